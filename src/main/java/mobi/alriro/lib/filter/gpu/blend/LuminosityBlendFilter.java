package mobi.alriro.lib.filter.gpu.blend;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageLuminosityBlendFilter;
import mobi.alriro.lib.filter.gpu.filters.GpuBitmapFilter;

/**
 * Blends the picture set with setBitmap over the input (luminosity); GPUImage's luminosity blend.
 */
public class LuminosityBlendFilter extends GpuBitmapFilter {
    public LuminosityBlendFilter() {
        super(new GPUImageLuminosityBlendFilter());
    }
}
