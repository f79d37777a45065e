package mobi.alriro.lib.filter.gpu.adjust;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import mobi.alriro.lib.filter.gpu.base.BaseFilter;

/**
 * Lifts shadows (0 leaves them) and lowers highlights (1 leaves them); GPUImage's filter.
 */
public class HighlightShadowFilter extends BaseFilter {
    public HighlightShadowFilter(float shadows, float highlights) {
        super(new GPUImageHighlightShadowFilter(shadows, highlights));
    }

    public HighlightShadowFilter(float shadows) {
        super(new GPUImageHighlightShadowFilter(shadows, 1.0f));
    }
}
