/*
 * Wraps GPUImage's sepia tone filter in a BaseFilter at that filter's default intensity, unchanged
 * here.
 */
package mobi.alriro.lib.filter.gpu.effect;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import mobi.alriro.lib.filter.gpu.base.BaseFilter;

/**
 * Sepia tone; GPUImage's sepia filter.
 */
public class SepiaFilter extends BaseFilter {
    public SepiaFilter() {
        super(new GPUImageSepiaToneFilter());
    }
}
