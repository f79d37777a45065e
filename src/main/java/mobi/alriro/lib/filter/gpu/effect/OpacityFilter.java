/*
 * Wraps GPUImage's opacity filter in a BaseFilter; the value given at construction multiplies each
 * pixel's alpha.
 */
package mobi.alriro.lib.filter.gpu.effect;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageOpacityFilter;
import mobi.alriro.lib.filter.gpu.base.BaseFilter;

/**
 * Scales the alpha; GPUImage's opacity filter.
 */
public class OpacityFilter extends BaseFilter {
    public OpacityFilter(float opacity) {
        super(new GPUImageOpacityFilter(opacity));
    }
}
