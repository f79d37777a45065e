package mobi.alriro.lib.filter.gpu.art;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageKuwaharaFilter;
import mobi.alriro.lib.filter.gpu.base.BaseFilter;

/**
 * An oil-paint look over the given radius; GPUImage's Kuwahara filter.
 */
public class PaintStyleFilter extends BaseFilter {
    public PaintStyleFilter(int radius) {
        super(new GPUImageKuwaharaFilter(radius));
    }
}
