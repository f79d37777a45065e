package mobi.alriro.lib.filter.gpu.blend;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageDifferenceBlendFilter;
import mobi.alriro.lib.filter.gpu.filters.GpuBitmapFilter;

/**
 * Blends the picture set with setBitmap over the input (difference); GPUImage's difference blend.
 */
public class DifferenceBlendFilter extends GpuBitmapFilter {
    public DifferenceBlendFilter() {
        super(new GPUImageDifferenceBlendFilter());
    }
}
