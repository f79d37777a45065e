package mobi.alriro.lib.filter.gpu.blend;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationBlendFilter;
import mobi.alriro.lib.filter.gpu.filters.GpuBitmapFilter;

/**
 * Blends the picture set with setBitmap over the input (saturation); GPUImage's saturation blend.
 */
public class SaturationBlendFilter extends GpuBitmapFilter {
    public SaturationBlendFilter() {
        super(new GPUImageSaturationBlendFilter());
    }
}
