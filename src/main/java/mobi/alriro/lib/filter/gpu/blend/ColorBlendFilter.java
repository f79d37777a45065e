package mobi.alriro.lib.filter.gpu.blend;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBlendFilter;
import mobi.alriro.lib.filter.gpu.filters.GpuBitmapFilter;

/**
 * Blends the picture set with setBitmap over the input (color); GPUImage's color blend.
 */
public class ColorBlendFilter extends GpuBitmapFilter {
    public ColorBlendFilter() {
        super(new GPUImageColorBlendFilter());
    }
}
