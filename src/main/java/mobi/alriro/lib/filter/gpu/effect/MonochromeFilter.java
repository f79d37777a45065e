package mobi.alriro.lib.filter.gpu.effect;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import mobi.alriro.lib.filter.gpu.base.BaseFilter;

/**
 * One colour by luminance, at an intensity from 0 to 1; GPUImage's monochrome filter.
 */
public class MonochromeFilter extends BaseFilter {
    public MonochromeFilter(float intensity, float[] color) {
        super(new GPUImageMonochromeFilter(intensity, color));
    }
}
