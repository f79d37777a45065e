package fortune.camera.makemeselfiecamera.util;

import mobi.alriro.lib.filter.gpu.FilterType;

/**
 * The filters the camera offers by name, in the order of its filter bar.
 */
public class FilterUtil {

    /**
     * One entry of the camera's filter bar. Original comes first and Miss last: swiping past
     * either end wraps round. getName() is the name of the FilterType it shows.
     */
    public enum AgeGroup {
        Original(FilterType.NOFILTER), Young(FilterType.TONE_YOUNG), Warm(FilterType.TONE_WARM),
        Natural(FilterType.TONE_NATURAL), Romance(FilterType.TONE_ROMANCE), Pure(FilterType.TONE_PURE),
        Time(FilterType.TONE_TIME), Morning(FilterType.TONE_MORNING), Once(FilterType.TONE_ONCE),
        Cupcake(FilterType.TONE_CUPCAKE), Froyo(FilterType.TONE_FROYO), Eclair(FilterType.TONE_ECLAIR),
        Apple(FilterType.TONE_APPLE), Cherry(FilterType.TONE_CHERRY), Coconut(FilterType.TONE_COCONUT),
        Pink(FilterType.TONE_PINK), Yellow(FilterType.TONE_YELLOW), Hulk(FilterType.TONE_HULK),
        Blue(FilterType.TONE_BLUE), Star(FilterType.BLEND_2), Skylight(FilterType.BLEND_3),
        Galaxy(FilterType.BLEND_1), Party(FilterType.LIGHT_21), Dawn(FilterType.LIGHT_19),
        Sunshine(FilterType.LIGHT_12), Flame(FilterType.LIGHT_9), Jeans(FilterType.LIGHT_8),
        Aurora(FilterType.LIGHT_3), Y1978(FilterType.Y1978), Alone(FilterType.ALONE), Dream(FilterType.DREAM),
        Memory(FilterType.MOMORY), Miss(FilterType.MISS);

        private final FilterType filterType;

        AgeGroup(FilterType filterType) {
            this.filterType = filterType;
        }

        public String getName() {
            return filterType.name();
        }
    }

    /** The name of the entry at the index. */
    public static String getFilterName(int index) {
        return AgeGroup.values()[index].name();
    }

    /** The filter of the entry with that name. */
    public static FilterType getFilterType(String ageName) {
        return getFilterType(AgeGroup.valueOf(ageName));
    }

    public static FilterType getFilterType(AgeGroup age) {
        return age.filterType;
    }
}
