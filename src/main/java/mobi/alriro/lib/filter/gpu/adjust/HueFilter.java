package mobi.alriro.lib.filter.gpu.adjust;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import mobi.alriro.lib.filter.gpu.base.BaseFilter;

/**
 * Turns the hue by degrees; GPUImage's hue filter.
 */
public class HueFilter extends BaseFilter {
    public HueFilter() {
        super(new GPUImageHueFilter());
    }

    public HueFilter(float degrees) {
        super(new GPUImageHueFilter(degrees));
    }
}
