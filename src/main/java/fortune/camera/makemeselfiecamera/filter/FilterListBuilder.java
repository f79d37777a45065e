/*
 * Fills a list the caller passes in with the filter choices, each pairing an icon asset path, a
 * FilterUtil.AgeGroup value and a FilterType, and each built with the context held in
 * BananaApp.appContext. The one static method clears the list first, so every call leaves the same
 * 24 entries in the same fixed order. The first 19 entries, NOFILTER through TONE_BLUE, are in the
 * same order as in FilterRepository, so for those types a position here agrees with
 * FilterRepository.indexOfFilter.
 */
package fortune.camera.makemeselfiecamera.filter;

import fortune.camera.makemeselfiecamera.application.BananaApp;
import fortune.camera.makemeselfiecamera.resource.FilterItem;
import fortune.camera.makemeselfiecamera.util.FilterUtil;

import java.util.List;

import mobi.alriro.lib.filter.gpu.FilterType;

public class FilterListBuilder {
    /**
     * filterItemList must be non-null and modifiable, and every entry receives whatever
     * BananaApp.appContext holds at the moment of the call.
     */
    public static void populateFilters(List<FilterItem> filterItemList) {

        // Clearing first makes repeated calls on one list leave exactly 24 entries instead of
        // piling up 48, 72 and so on.
        filterItemList.clear();

        // Index 0 is the unfiltered entry with FilterType.NOFILTER; the two trailing false
        // arguments are the same for every entry in this list.
        filterItemList.add(new FilterItem(BananaApp.appContext, "filter/icon/orignal.jpg", FilterUtil.AgeGroup.Original, FilterType.NOFILTER, false, false));
        filterItemList.add(new FilterItem(BananaApp.appContext, "filter/icon/1.png", FilterUtil.AgeGroup.Young, FilterType.TONE_YOUNG,
                false, false));
        filterItemList.add(new FilterItem(BananaApp.appContext, "filter/icon/2.png", FilterUtil.AgeGroup.Warm, FilterType.TONE_WARM,
                false, false));
        filterItemList.add(new FilterItem(BananaApp.appContext, "filter/icon/3.png", FilterUtil.AgeGroup.Natural, FilterType.TONE_NATURAL,
                false, false));
        filterItemList.add(new FilterItem(BananaApp.appContext, "filter/icon/4.png", FilterUtil.AgeGroup.Romance, FilterType.TONE_ROMANCE,
                false, false));
        filterItemList.add(new FilterItem(BananaApp.appContext, "filter/icon/5.png", FilterUtil.AgeGroup.Pure, FilterType.TONE_PURE,
                false, false));
        filterItemList.add(new FilterItem(BananaApp.appContext, "filter/icon/6.png", FilterUtil.AgeGroup.Time, FilterType.TONE_TIME,
                false, false));
        filterItemList.add(new FilterItem(BananaApp.appContext, "filter/icon/7.png", FilterUtil.AgeGroup.Morning, FilterType.TONE_MORNING,
                false, false));
        filterItemList.add(new FilterItem(BananaApp.appContext, "filter/icon/8.png", FilterUtil.AgeGroup.Once, FilterType.TONE_ONCE,
                false, false));
        filterItemList.add(new FilterItem(BananaApp.appContext, "filter/icon/9.png", FilterUtil.AgeGroup.Cupcake, FilterType.TONE_CUPCAKE,
                false, false));
        filterItemList.add(new FilterItem(BananaApp.appContext, "filter/icon/10.png", FilterUtil.AgeGroup.Froyo, FilterType.TONE_FROYO,
                false, false));
        filterItemList.add(new FilterItem(BananaApp.appContext, "filter/icon/11.png", FilterUtil.AgeGroup.Eclair, FilterType.TONE_ECLAIR,
                false, false));
        filterItemList.add(new FilterItem(BananaApp.appContext, "filter/icon/12.png", FilterUtil.AgeGroup.Apple, FilterType.TONE_APPLE,
                false, false));
        filterItemList.add(new FilterItem(BananaApp.appContext, "filter/icon/13.png", FilterUtil.AgeGroup.Cherry, FilterType.TONE_CHERRY,
                false, false));
        filterItemList.add(new FilterItem(BananaApp.appContext, "filter/icon/14.png", FilterUtil.AgeGroup.Coconut, FilterType.TONE_COCONUT,
                false, false));
        filterItemList.add(new FilterItem(BananaApp.appContext, "filter/icon/15.png", FilterUtil.AgeGroup.Pink, FilterType.TONE_PINK,
                false, false));
        filterItemList.add(new FilterItem(BananaApp.appContext, "filter/icon/16.png", FilterUtil.AgeGroup.Yellow, FilterType.TONE_YELLOW,
                false, false));
        filterItemList.add(new FilterItem(BananaApp.appContext, "filter/icon/17.png", FilterUtil.AgeGroup.Hulk, FilterType.TONE_HULK,
                false, false));
        filterItemList.add(new FilterItem(BananaApp.appContext, "filter/icon/18.png", FilterUtil.AgeGroup.Blue, FilterType.TONE_BLUE,
                false, false));
        // From here the icon files are numbered 28 to 32 rather than following on from 18.png.
        // These five types (Y1978, ALONE, DREAM, MOMORY, MISS) have no entry in FilterRepository,
        // whose indexOfFilter gives 0 for them.
        filterItemList.add(new FilterItem(BananaApp.appContext, "filter/icon/28.png", FilterUtil.AgeGroup.Y1978, FilterType.Y1978,
                false, false));
        filterItemList.add(new FilterItem(BananaApp.appContext, "filter/icon/29.png", FilterUtil.AgeGroup.Alone, FilterType.ALONE,
                false, false));
        filterItemList.add(new FilterItem(BananaApp.appContext, "filter/icon/30.png", FilterUtil.AgeGroup.Dream, FilterType.DREAM,
                false, false));
        filterItemList.add(new FilterItem(BananaApp.appContext, "filter/icon/31.png", FilterUtil.AgeGroup.Memory, FilterType.MOMORY,
                false, false));
        // The last entry lands at index 23, so an entry appended after it would get index 24.
        filterItemList.add(new FilterItem(BananaApp.appContext, "filter/icon/32.png", FilterUtil.AgeGroup.Miss, FilterType.MISS,
                false, false));
    }

}
