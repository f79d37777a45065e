package mobi.alriro.lib.filter.gpu.adjust;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import mobi.alriro.lib.filter.gpu.base.BaseFilter;

/**
 * Gaussian blur; GPUImage's, run at its default size or with samples the given fraction of the
 * picture apart.
 */
public class GaussianBlurFilter extends BaseFilter {
    public GaussianBlurFilter() {
        super(new GPUImageGaussianBlurFilter());
    }

    public GaussianBlurFilter(final float texelOffset) {
        super(new GPUImageGaussianBlurFilter() {
            @Override
            public float getVerticalTexelOffsetRatio() {
                return texelOffset * getOutputHeight();
            }

            @Override
            public float getHorizontalTexelOffsetRatio() {
                return texelOffset * getOutputWidth();
            }
        });
    }
}
