package mobi.alriro.lib.filter.gpu.blend;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSubtractBlendFilter;
import mobi.alriro.lib.filter.gpu.filters.GpuBitmapFilter;

/**
 * Blends the picture set with setBitmap over the input (subtract); GPUImage's subtract blend.
 */
public class SubtractBlendFilter extends GpuBitmapFilter {
    public SubtractBlendFilter() {
        super(new GPUImageSubtractBlendFilter());
    }
}
