package mobi.alriro.lib.filter.gpu.blend;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageMultiplyBlendFilter;
import mobi.alriro.lib.filter.gpu.filters.GpuBitmapFilter;

/**
 * Blends the picture set with setBitmap over the input (multiply); GPUImage's multiply blend.
 */
public class MultiplyBlendFilter extends GpuBitmapFilter {
    public MultiplyBlendFilter() {
        super(new GPUImageMultiplyBlendFilter());
    }
}
