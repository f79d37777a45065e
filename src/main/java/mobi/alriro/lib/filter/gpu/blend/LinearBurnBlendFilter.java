package mobi.alriro.lib.filter.gpu.blend;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageLinearBurnBlendFilter;
import mobi.alriro.lib.filter.gpu.filters.GpuBitmapFilter;

/**
 * Blends the picture set with setBitmap over the input (linear burn); GPUImage's linear burn blend.
 */
public class LinearBurnBlendFilter extends GpuBitmapFilter {
    public LinearBurnBlendFilter() {
        super(new GPUImageLinearBurnBlendFilter());
    }
}
