package mobi.alriro.lib.filter.gpu.blend;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageHardLightBlendFilter;
import mobi.alriro.lib.filter.gpu.filters.GpuBitmapFilter;

/**
 * Blends the picture set with setBitmap over the input (hard light); GPUImage's hard light blend.
 */
public class HardLightBlendFilter extends GpuBitmapFilter {
    public HardLightBlendFilter() {
        super(new GPUImageHardLightBlendFilter());
    }
}
