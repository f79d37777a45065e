package mobi.alriro.lib.filter.gpu.blend;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageDarkenBlendFilter;
import mobi.alriro.lib.filter.gpu.filters.GpuBitmapFilter;

/**
 * Blends the picture set with setBitmap over the input (darken); GPUImage's darken blend.
 */
public class DarkenBlendFilter extends GpuBitmapFilter {
    public DarkenBlendFilter() {
        super(new GPUImageDarkenBlendFilter());
    }
}
