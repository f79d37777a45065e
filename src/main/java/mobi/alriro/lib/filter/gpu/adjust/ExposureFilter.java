/*
 * Hands a GPUImageExposureFilter to BaseFilter's delegate constructor, so GPUImage's shader does
 * the drawing.
 */
package mobi.alriro.lib.filter.gpu.adjust;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import mobi.alriro.lib.filter.gpu.base.BaseFilter;

/**
 * Exposure in stops; GPUImage's exposure filter.
 */
public class ExposureFilter extends BaseFilter {
    /**
     * Keeps GPUImage's own default exposure.
     */
    public ExposureFilter() {
        super(new GPUImageExposureFilter());
    }

    public ExposureFilter(float exposure) {
        super(new GPUImageExposureFilter(exposure));
    }
}
