/*
 * Hands a GPUImageSharpenFilter to BaseFilter's delegate constructor, so GPUImage draws and
 * handles sizing.
 */
package mobi.alriro.lib.filter.gpu.adjust;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import mobi.alriro.lib.filter.gpu.base.BaseFilter;

/**
 * Sharpness from -4 to 4; GPUImage's sharpen filter.
 */
public class SharpenFilter extends BaseFilter {
    /**
     * Keeps GPUImage's own default sharpness.
     */
    public SharpenFilter() {
        super(new GPUImageSharpenFilter());
    }

    public SharpenFilter(float sharpness) {
        super(new GPUImageSharpenFilter(sharpness));
    }
}
