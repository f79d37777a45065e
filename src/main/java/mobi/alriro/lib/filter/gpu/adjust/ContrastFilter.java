/*
 * Hands a GPUImageContrastFilter to BaseFilter's delegate constructor, so GPUImage's shader does
 * the drawing.
 */
package mobi.alriro.lib.filter.gpu.adjust;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import mobi.alriro.lib.filter.gpu.base.BaseFilter;

/**
 * Scales contrast, 1 leaves it; GPUImage's contrast filter.
 */
public class ContrastFilter extends BaseFilter {
    /**
     * Keeps GPUImage's own default contrast.
     */
    public ContrastFilter() {
        super(new GPUImageContrastFilter());
    }

    public ContrastFilter(float contrast) {
        super(new GPUImageContrastFilter(contrast));
    }
}
