/*
 * Holds one shared, lazily built list of FilterEffect objects, one for NOFILTER and one for each
 * of the 18 TONE_ types, and serves them by position through ItemProvider. The list is filled once
 * in the private constructor and its size never changes afterwards, so getCount is 19 and getItem
 * accepts 0 to 18. indexOfFilter maps a type back to its position, and releaseFilters calls
 * release on each effect without removing it.
 */
package fortune.camera.makemeselfiecamera.filter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.filter.resource.FilterEffect;
import mobi.alriro.lib.filter.gpu.FilterType;
import mobi.alriro.lib.resource.BitmapSource;
import mobi.alriro.lib.resource.manager.ItemProvider;

public class FilterRepository implements ItemProvider {

    private static FilterRepository instance;
    private List<FilterEffect> filters;
    private Context context;

    private FilterRepository(Context context) {
        filters = new ArrayList<>();
        // The context is stored before the first createFilter call, because createFilter copies
        // this field into each effect.
        this.context = context;
        filters.add(createFilter("f0", FilterType.NOFILTER,"-"));
        filters.add(createFilter("f1", FilterType.TONE_YOUNG,"A1"));
        filters.add(createFilter("f2", FilterType.TONE_WARM,"A2"));
        filters.add(createFilter("f3", FilterType.TONE_NATURAL,"A3"));
        filters.add(createFilter("f4", FilterType.TONE_ROMANCE,"A4"));
        filters.add(createFilter("f5", FilterType.TONE_PURE,"A5"));
        filters.add(createFilter("f6", FilterType.TONE_TIME,"A6"));
        filters.add(createFilter("f7", FilterType.TONE_MORNING,"A7"));
        filters.add(createFilter("f8", FilterType.TONE_ONCE,"A8"));
        filters.add(createFilter("f9", FilterType.TONE_CUPCAKE,"A9"));
        filters.add(createFilter("f10", FilterType.TONE_FROYO,"A10"));
        filters.add(createFilter("f11", FilterType.TONE_ECLAIR,"A11"));
        filters.add(createFilter("f12", FilterType.TONE_APPLE,"A12"));
        filters.add(createFilter("f13", FilterType.TONE_CHERRY,"A13"));
        filters.add(createFilter("f14", FilterType.TONE_COCONUT,"A14"));
        filters.add(createFilter("f15", FilterType.TONE_PINK, "A15"));
        filters.add(createFilter("f16", FilterType.TONE_YELLOW, "A16"));
        filters.add(createFilter("f17", FilterType.TONE_HULK, "A17"));
        filters.add(createFilter("f18", FilterType.TONE_BLUE,"A18"));
    }

    /**
     * Only the first call's context reaches the effects; contexts passed in later calls are
     * ignored once the instance exists.
     */
    public static FilterRepository getInstance(Context context) {
        if (instance == null) {
            instance = new FilterRepository(context);
        }
        return instance;
    }

    @Override
    public int getCount() {
        return filters.size();
    }

    /**
     * Each effect is enabled and marked FILTERED. The constructor passes the keys f0 to f18, with
     * label "-" for NOFILTER and AN for fN otherwise.
     */
    protected FilterEffect createFilter(String cacheKey, FilterType type,String label) {
        FilterEffect e=new FilterEffect();
        e.setContext(context);
        e.setCacheKey(cacheKey);
        e.setSourceType(BitmapSource.SourceType.FILTERED);
        e.setFilterType(type);
        e.setEnabled(true);
        e.setRotation(-1);
        e.setLabel(label);
        return e;
    }

    @Override
    public BitmapSource getItem(int i) {
        // i must be 0 to 18; outside that range ArrayList.get throws IndexOutOfBoundsException.
        return filters.get(i);
    }

    /**
     * The released effects stay in the list, so getItem and indexOfFilter still return them
     * afterwards.
     */
    public void releaseFilters() {
        if (filters != null) {
            for (FilterEffect e : filters) {
                e.release();
            }
        }
    }


    // Falls back to the first entry when the type is not in the list
    public int indexOfFilter(FilterType filterType) {
        // The scan stops at the first match. TONE_PINK gives 15, while Y1978, which has no entry
        // here, gives 0, the same as NOFILTER.
        for (int i = 0; i < filters.size(); i++) {
            if(filters.get(i).getFilterType()==filterType) {
                return i;
            }
        }
        return 0;
    }
}
