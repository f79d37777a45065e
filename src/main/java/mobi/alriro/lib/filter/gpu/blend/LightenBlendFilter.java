package mobi.alriro.lib.filter.gpu.blend;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageLightenBlendFilter;
import mobi.alriro.lib.filter.gpu.filters.GpuBitmapFilter;

/**
 * Blends the picture set with setBitmap over the input (lighten); GPUImage's lighten blend.
 */
public class LightenBlendFilter extends GpuBitmapFilter {
    public LightenBlendFilter() {
        super(new GPUImageLightenBlendFilter());
    }
}
