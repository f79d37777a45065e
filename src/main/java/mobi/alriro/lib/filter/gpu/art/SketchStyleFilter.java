package mobi.alriro.lib.filter.gpu.art;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import mobi.alriro.lib.filter.gpu.base.BaseFilter;

/**
 * A pencil sketch of the edges; GPUImage's sketch filter.
 */
public class SketchStyleFilter extends BaseFilter {
    public SketchStyleFilter() {
        super(new GPUImageSketchFilter());
    }
}
