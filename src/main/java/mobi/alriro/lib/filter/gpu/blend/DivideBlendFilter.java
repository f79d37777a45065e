package mobi.alriro.lib.filter.gpu.blend;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageDivideBlendFilter;
import mobi.alriro.lib.filter.gpu.filters.GpuBitmapFilter;

/**
 * Blends the picture set with setBitmap over the input (divide); GPUImage's divide blend.
 */
public class DivideBlendFilter extends GpuBitmapFilter {
    public DivideBlendFilter() {
        super(new GPUImageDivideBlendFilter());
    }
}
