package mobi.alriro.lib.filter.gpu.blend;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageAddBlendFilter;
import mobi.alriro.lib.filter.gpu.filters.GpuBitmapFilter;

/**
 * Blends the picture set with setBitmap over the input (add); GPUImage's add blend.
 */
public class AddBlendFilter extends GpuBitmapFilter {
    public AddBlendFilter() {
        super(new GPUImageAddBlendFilter());
    }
}
