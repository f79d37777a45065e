package mobi.alriro.lib.filter.gpu.blend;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSourceOverBlendFilter;
import mobi.alriro.lib.filter.gpu.filters.GpuBitmapFilter;

/**
 * Blends the picture set with setBitmap over the input (source over); GPUImage's source over blend.
 */
public class SourceOverBlendFilter extends GpuBitmapFilter {
    public SourceOverBlendFilter() {
        super(new GPUImageSourceOverBlendFilter());
    }
}
