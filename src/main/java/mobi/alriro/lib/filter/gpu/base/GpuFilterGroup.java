package mobi.alriro.lib.filter.gpu.base;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

/**
 * Runs its filters one after another. getFilters() is the live list the group was built with:
 * callers reorder and add to it before the group is handed to a renderer. The chain is read when
 * the group is initialised, with nested groups flattened into it.
 */
public class GpuFilterGroup extends BaseFilter {
    private final List<BaseFilter> filters;

    public GpuFilterGroup(List<BaseFilter> filters) {
        super();
        this.filters = filters;
    }

    public List<BaseFilter> getFilters() {
        return filters;
    }

    public void addFilter(BaseFilter filter) {
        filters.add(filter);
    }

    @Override
    public void onInit() {
        List<GPUImageFilter> chain = new ArrayList<GPUImageFilter>();
        flatten(this, chain);
        delegate = new GPUImageFilterGroup(chain);
        super.onInit();
    }

    private static void flatten(GpuFilterGroup group, List<GPUImageFilter> chain) {
        for (BaseFilter filter : group.filters) {
            if (filter instanceof GpuFilterGroup) {
                flatten((GpuFilterGroup) filter, chain);
            } else {
                chain.add(filter);
            }
        }
    }
}
