package mobi.alriro.lib.filter.gpu.blend;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueBlendFilter;
import mobi.alriro.lib.filter.gpu.filters.GpuBitmapFilter;

/**
 * Blends the picture set with setBitmap over the input (hue); GPUImage's hue blend.
 */
public class HueBlendFilter extends GpuBitmapFilter {
    public HueBlendFilter() {
        super(new GPUImageHueBlendFilter());
    }
}
