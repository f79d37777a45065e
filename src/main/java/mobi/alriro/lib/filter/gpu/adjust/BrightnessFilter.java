/*
 * Hands a GPUImageBrightnessFilter to BaseFilter's delegate constructor, which forwards drawing
 * and sizing to it.
 */
package mobi.alriro.lib.filter.gpu.adjust;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import mobi.alriro.lib.filter.gpu.base.BaseFilter;

/**
 * Adds a brightness from -1 to 1; GPUImage's brightness filter.
 */
public class BrightnessFilter extends BaseFilter {
    /**
     * Keeps GPUImage's own default brightness.
     */
    public BrightnessFilter() {
        super(new GPUImageBrightnessFilter());
    }

    public BrightnessFilter(float brightness) {
        super(new GPUImageBrightnessFilter(brightness));
    }
}
