package mobi.alriro.lib.filter.gpu.blend;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorDodgeBlendFilter;
import mobi.alriro.lib.filter.gpu.filters.GpuBitmapFilter;

/**
 * Blends the picture set with setBitmap over the input (color dodge); GPUImage's color dodge blend.
 */
public class ColorDodgeBlendFilter extends GpuBitmapFilter {
    public ColorDodgeBlendFilter() {
        super(new GPUImageColorDodgeBlendFilter());
    }
}
