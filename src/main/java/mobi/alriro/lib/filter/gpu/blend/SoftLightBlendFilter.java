package mobi.alriro.lib.filter.gpu.blend;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSoftLightBlendFilter;
import mobi.alriro.lib.filter.gpu.filters.GpuBitmapFilter;

/**
 * Blends the picture set with setBitmap over the input (soft light); GPUImage's soft light blend.
 */
public class SoftLightBlendFilter extends GpuBitmapFilter {
    public SoftLightBlendFilter() {
        super(new GPUImageSoftLightBlendFilter());
    }
}
