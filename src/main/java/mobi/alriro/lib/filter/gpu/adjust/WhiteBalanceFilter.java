package mobi.alriro.lib.filter.gpu.adjust;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;
import mobi.alriro.lib.filter.gpu.base.BaseFilter;

/**
 * White balance to a colour temperature in kelvin; GPUImage's white balance filter.
 */
public class WhiteBalanceFilter extends BaseFilter {
    public WhiteBalanceFilter() {
        super(new GPUImageWhiteBalanceFilter());
    }

    public WhiteBalanceFilter(float temperature) {
        super(new GPUImageWhiteBalanceFilter(temperature, 0.0f));
    }
}
