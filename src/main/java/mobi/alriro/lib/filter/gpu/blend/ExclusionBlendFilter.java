package mobi.alriro.lib.filter.gpu.blend;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageExclusionBlendFilter;
import mobi.alriro.lib.filter.gpu.filters.GpuBitmapFilter;

/**
 * Blends the picture set with setBitmap over the input (exclusion); GPUImage's exclusion blend.
 */
public class ExclusionBlendFilter extends GpuBitmapFilter {
    public ExclusionBlendFilter() {
        super(new GPUImageExclusionBlendFilter());
    }
}
