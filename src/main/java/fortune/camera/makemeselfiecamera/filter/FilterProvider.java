/*
 * Builds the full filter menu as a list of FilterItem objects. Each item pairs an icon asset path,
 * an AgeGroup category and the GPU FilterType to apply. Each item takes BananaApp.appContext, so
 * calling this before BananaApp.onCreate has run gives every item a null context. The caller owns
 * the list and this method fills it in place, so the same list object sees the new contents.
 */
package fortune.camera.makemeselfiecamera.filter;

import fortune.camera.makemeselfiecamera.application.BananaApp;
import fortune.camera.makemeselfiecamera.resource.FilterItem;
import fortune.camera.makemeselfiecamera.util.FilterUtil;

import java.util.List;

import mobi.alriro.lib.filter.gpu.FilterType;

public class FilterProvider {
    /**
     * Clears the list, then adds 33 items: the unfiltered original at index 0, followed by filter1
     * to filter32 at indices 1 to 32. Every item starts with active and enabled both false.
     */
    public static void fillFilterList( List<FilterItem> filterItems){
        // Any earlier contents are dropped, so calling this twice does not duplicate entries.
        filterItems.clear();
        // Index 0 is NOFILTER, so a selection of 0 leaves the image unchanged.
        FilterItem originalFilter=new FilterItem(BananaApp.appContext ,"filter/icon/orignal.jpg" ,FilterUtil.AgeGroup.Original,FilterType.NOFILTER, false, false);
        FilterItem filter1=   new FilterItem(BananaApp.appContext ,"filter/icon/1.png"  ,FilterUtil.AgeGroup.Young, FilterType.TONE_YOUNG, false, false);
        FilterItem filter2=   new FilterItem(BananaApp.appContext ,"filter/icon/2.png"  ,FilterUtil.AgeGroup.Warm, FilterType.TONE_WARM, false, false);
        FilterItem filter3=   new FilterItem(BananaApp.appContext ,"filter/icon/3.png"  ,FilterUtil.AgeGroup.Natural, FilterType.TONE_NATURAL, false, false);
        FilterItem filter4=   new FilterItem(BananaApp.appContext ,"filter/icon/4.png"  ,FilterUtil.AgeGroup.Romance, FilterType.TONE_ROMANCE, false, false);
        FilterItem filter5=   new FilterItem(BananaApp.appContext ,"filter/icon/5.png"  ,FilterUtil.AgeGroup.Pure, FilterType.TONE_PURE, false, false);
        FilterItem filter6=   new FilterItem(BananaApp.appContext ,"filter/icon/6.png"  ,FilterUtil.AgeGroup.Time, FilterType.TONE_TIME, false, false);
        FilterItem filter7=   new FilterItem(BananaApp.appContext ,"filter/icon/7.png"  ,FilterUtil.AgeGroup.Morning, FilterType.TONE_MORNING, false, false);
        FilterItem filter8=   new FilterItem(BananaApp.appContext ,"filter/icon/8.png"  ,FilterUtil.AgeGroup.Once, FilterType.TONE_ONCE, false, false);
        FilterItem filter9=   new FilterItem(BananaApp.appContext ,"filter/icon/9.png"  ,FilterUtil.AgeGroup.Cupcake, FilterType.TONE_CUPCAKE, false, false);
        FilterItem filter10=   new FilterItem(BananaApp.appContext ,"filter/icon/10.png"  ,FilterUtil.AgeGroup.Froyo, FilterType.TONE_FROYO, false, false);
        FilterItem filter11=   new FilterItem(BananaApp.appContext ,"filter/icon/11.png"  ,FilterUtil.AgeGroup.Eclair, FilterType.TONE_ECLAIR, false, false);
        FilterItem filter12= new FilterItem(BananaApp.appContext ,"filter/icon/12.png"  ,FilterUtil.AgeGroup.Apple, FilterType.TONE_APPLE, false, false);
        FilterItem filter13= new FilterItem(BananaApp.appContext ,"filter/icon/13.png"  ,FilterUtil.AgeGroup.Cherry, FilterType.TONE_CHERRY, false, false);
        FilterItem filter14=new FilterItem(BananaApp.appContext ,"filter/icon/14.png"  ,FilterUtil.AgeGroup.Coconut, FilterType.TONE_COCONUT, false, false);
        FilterItem filter15=   new FilterItem(BananaApp.appContext ,"filter/icon/15.png"  ,FilterUtil.AgeGroup.Pink, FilterType.TONE_PINK, false, false);
        FilterItem filter16=   new FilterItem(BananaApp.appContext ,"filter/icon/16.png"  ,FilterUtil.AgeGroup.Yellow, FilterType.TONE_YELLOW, false, false);
        FilterItem filter17=   new FilterItem(BananaApp.appContext ,"filter/icon/17.png"  ,FilterUtil.AgeGroup.Hulk, FilterType.TONE_HULK, false, false);
        FilterItem filter18=    new FilterItem(BananaApp.appContext ,"filter/icon/18.png"  ,FilterUtil.AgeGroup.Blue, FilterType.TONE_BLUE, false, false);
        // The blend types do not follow the icon numbering: icon 19 maps to BLEND_2, 20 to BLEND_3
        // and 21 to BLEND_1, and these three icons are jpg rather than png.
        FilterItem filter19=  new FilterItem(BananaApp.appContext ,"filter/icon/19.jpg"  ,FilterUtil.AgeGroup.Star, FilterType.BLEND_2, false, false);
        FilterItem filter20= new FilterItem(BananaApp.appContext ,"filter/icon/20.jpg"  ,FilterUtil.AgeGroup.Skylight, FilterType.BLEND_3, false, false);
        FilterItem filter21=   new FilterItem(BananaApp.appContext ,"filter/icon/21.jpg"  ,FilterUtil.AgeGroup.Galaxy, FilterType.BLEND_1, false, false);
        // Light filters run from 22 to 27 with non-consecutive LIGHT types, for example 22 maps to
        // LIGHT_21 and 27 to LIGHT_3.
        FilterItem filter22=    new FilterItem(BananaApp.appContext ,"filter/icon/22.png"  ,FilterUtil.AgeGroup.Party, FilterType.LIGHT_21, false,false);
        FilterItem filter23=    new FilterItem(BananaApp.appContext ,"filter/icon/23.png"  ,FilterUtil.AgeGroup.Dawn, FilterType.LIGHT_19, false,false);
        FilterItem filter24=     new FilterItem(BananaApp.appContext ,"filter/icon/24.png"  ,FilterUtil.AgeGroup.Sunshine, FilterType.LIGHT_12, false,false);
        FilterItem filter25=     new FilterItem(BananaApp.appContext ,"filter/icon/25.png"  ,FilterUtil.AgeGroup.Flame, FilterType.LIGHT_9, false,false);
        FilterItem filter26=     new FilterItem(BananaApp.appContext ,"filter/icon/26.png"  ,FilterUtil.AgeGroup.Jeans, FilterType.LIGHT_8, false,false);
        FilterItem filter27=     new FilterItem(BananaApp.appContext ,"filter/icon/27.png"  ,FilterUtil.AgeGroup.Aurora, FilterType.LIGHT_3, false,false);
        // From here to the end, each category and filter type share a name, as in Y1978 and ALONE,
        // with MOMORY paired to AgeGroup.Memory.
        FilterItem filter28=     new FilterItem(BananaApp.appContext ,"filter/icon/28.png"  ,FilterUtil.AgeGroup.Y1978, FilterType.Y1978, false,false);
        FilterItem filter29=      new FilterItem(BananaApp.appContext ,"filter/icon/29.png"  ,FilterUtil.AgeGroup.Alone, FilterType.ALONE, false,false);
        FilterItem filter30=      new FilterItem(BananaApp.appContext ,"filter/icon/30.png"  ,FilterUtil.AgeGroup.Dream, FilterType.DREAM, false,false);
        FilterItem filter31=      new FilterItem(BananaApp.appContext ,"filter/icon/31.png"  ,FilterUtil.AgeGroup.Memory, FilterType.MOMORY, false,false);
        FilterItem filter32=      new FilterItem(BananaApp.appContext ,"filter/icon/32.png"  ,FilterUtil.AgeGroup.Miss, FilterType.MISS, false, false);

        // The add order, not the construction order, sets each item's index. A new filter needs
        // both a construction and an add here, and the add's position becomes its index; for
        // example, filter19 lands at index 19.
        filterItems.add(originalFilter);
        filterItems.add(filter1);
        filterItems.add(filter2);
        filterItems.add(filter3);
        filterItems.add(filter4);
        filterItems.add(filter5);
        filterItems.add(filter6);
        filterItems.add(filter7);
        filterItems.add(filter8);
        filterItems.add(filter9);
        filterItems.add(filter10);
        filterItems.add(filter11);
        filterItems.add(filter12);
        filterItems.add(filter13);
       filterItems.add(filter14);
        filterItems.add(filter15);
        filterItems.add(filter16);
        filterItems.add(filter17);
        filterItems.add(filter18);
        filterItems.add(filter19);
        filterItems.add(filter20);
        filterItems.add(filter21);
        filterItems.add(filter22);
        filterItems.add(filter23);
        filterItems.add(filter24);
        filterItems.add(filter25);
        filterItems.add(filter26);
        filterItems.add(filter27);
        filterItems.add(filter28);
        filterItems.add(filter29);
        filterItems.add(filter30);
        filterItems.add(filter31);
        filterItems.add(filter32);
    }
}
