package mobi.alriro.lib.filter.gpu.blend;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageDissolveBlendFilter;
import mobi.alriro.lib.filter.gpu.filters.GpuBitmapFilter;

/**
 * Blends the picture set with setBitmap over the input (dissolve); GPUImage's dissolve blend.
 */
public class DissolveBlendFilter extends GpuBitmapFilter {
    public DissolveBlendFilter() {
        super(new GPUImageDissolveBlendFilter());
    }
}
