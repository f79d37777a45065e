package mobi.alriro.lib.filter.gpu.adjust;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import mobi.alriro.lib.filter.gpu.base.BaseFilter;

/**
 * Gamma, 1 leaves the picture; GPUImage's gamma filter.
 */
public class GammaFilter extends BaseFilter {
    public GammaFilter() {
        super(new GPUImageGammaFilter());
    }
}
