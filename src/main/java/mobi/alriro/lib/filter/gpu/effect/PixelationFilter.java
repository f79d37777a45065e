/*
 * Wraps GPUImage's pixelation filter in a BaseFilter at that filter's default pixel size, which
 * nothing here changes.
 */
package mobi.alriro.lib.filter.gpu.effect;

import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import mobi.alriro.lib.filter.gpu.base.BaseFilter;

/**
 * Large square pixels; GPUImage's pixelation filter.
 */
public class PixelationFilter extends BaseFilter {
    public PixelationFilter() {
        super(new GPUImagePixelationFilter());
    }
}
