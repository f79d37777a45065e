package mobi.alriro.lib.filter.gpu.blend;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageNormalBlendFilter;
import mobi.alriro.lib.filter.gpu.filters.GpuBitmapFilter;

/**
 * Blends the picture set with setBitmap over the input (normal); GPUImage's normal blend.
 */
public class NormalBlendFilter extends GpuBitmapFilter {
    public NormalBlendFilter() {
        super(new GPUImageNormalBlendFilter());
    }
}
