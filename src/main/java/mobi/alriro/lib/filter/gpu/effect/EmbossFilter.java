/*
 * Wraps GPUImage's emboss filter in a BaseFilter, built at that filter's default strength with no
 * setter here.
 */
package mobi.alriro.lib.filter.gpu.effect;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import mobi.alriro.lib.filter.gpu.base.BaseFilter;

/**
 * Embossed relief; GPUImage's emboss filter.
 */
public class EmbossFilter extends BaseFilter {
    public EmbossFilter() {
        super(new GPUImageEmbossFilter());
    }
}
