package mobi.alriro.lib.filter.gpu.effect;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import mobi.alriro.lib.filter.gpu.base.BaseFilter;

/**
 * Inverts the colours; GPUImage's colour invert filter.
 */
public class InvertFilter extends BaseFilter {
    public InvertFilter() {
        super(new GPUImageColorInvertFilter());
    }
}
