/*
 * Wraps GPUImage's tone curve filter and exposes its curve-file loader.
 */
package mobi.alriro.lib.filter.gpu.effect;

import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import mobi.alriro.lib.filter.gpu.base.BaseFilter;

/**
 * Tone curves; GPUImage's tone curve filter, which reads Photoshop .acv files.
 */
public class ToneCurveFilter extends BaseFilter {
    private final GPUImageToneCurveFilter curves;

    public ToneCurveFilter() {
        this(new GPUImageToneCurveFilter());
    }

    /**
     * One instance serves as the drawn filter passed to super and as the field that later receives
     * the curves.
     */
    private ToneCurveFilter(GPUImageToneCurveFilter curves) {
        super(curves);
        this.curves = curves;
    }

    public void setFromCurveFileInputStream(InputStream input) {
        curves.setFromCurveFileInputStream(input);
    }
}
