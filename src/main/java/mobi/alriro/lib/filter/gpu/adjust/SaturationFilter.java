/*
 * Hands a GPUImageSaturationFilter to BaseFilter's delegate constructor, so GPUImage's shader does
 * the drawing.
 */
package mobi.alriro.lib.filter.gpu.adjust;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import mobi.alriro.lib.filter.gpu.base.BaseFilter;

/**
 * Scales saturation, 0 gives grey; GPUImage's saturation filter.
 */
public class SaturationFilter extends BaseFilter {
    /**
     * Keeps GPUImage's own default saturation.
     */
    public SaturationFilter() {
        super(new GPUImageSaturationFilter());
    }

    public SaturationFilter(float saturation) {
        super(new GPUImageSaturationFilter(saturation));
    }
}
