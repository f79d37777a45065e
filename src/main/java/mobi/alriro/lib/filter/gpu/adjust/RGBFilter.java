package mobi.alriro.lib.filter.gpu.adjust;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import mobi.alriro.lib.filter.gpu.base.BaseFilter;

/**
 * Scales red, green and blue; GPUImage's RGB filter.
 */
public class RGBFilter extends BaseFilter {
    public RGBFilter(float red, float green, float blue) {
        super(new GPUImageRGBFilter(red, green, blue));
    }
}
