package mobi.alriro.lib.filter.gpu.blend;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageScreenBlendFilter;
import mobi.alriro.lib.filter.gpu.filters.GpuBitmapFilter;

/**
 * Blends the picture set with setBitmap over the input (screen); GPUImage's screen blend.
 */
public class ScreenBlendFilter extends GpuBitmapFilter {
    public ScreenBlendFilter() {
        super(new GPUImageScreenBlendFilter());
    }
}
