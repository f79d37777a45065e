package mobi.alriro.lib.filter.gpu.blend;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBurnBlendFilter;
import mobi.alriro.lib.filter.gpu.filters.GpuBitmapFilter;

/**
 * Blends the picture set with setBitmap over the input (color burn); GPUImage's color burn blend.
 */
public class ColorBurnBlendFilter extends GpuBitmapFilter {
    public ColorBurnBlendFilter() {
        super(new GPUImageColorBurnBlendFilter());
    }
}
