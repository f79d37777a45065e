package mobi.alriro.lib.filter.gpu.blend;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter;
import mobi.alriro.lib.filter.gpu.filters.GpuBitmapFilter;

/**
 * Blends the picture set with setBitmap over the input (overlay); GPUImage's overlay blend.
 */
public class OverlayBlendFilter extends GpuBitmapFilter {
    public OverlayBlendFilter() {
        super(new GPUImageOverlayBlendFilter());
    }
}
