package mobi.alriro.lib.filter.gpu.vignette;

import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import mobi.alriro.lib.filter.gpu.base.BaseFilter;

/**
 * A black vignette around the centre, from 0.3 of the way out to the given end; GPUImage's.
 */
public class NormalVignetteFilter extends BaseFilter {

    public NormalVignetteFilter(float end) {
        super(new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0.0f, 0.0f, 0.0f}, 0.3f, end));
    }
}
