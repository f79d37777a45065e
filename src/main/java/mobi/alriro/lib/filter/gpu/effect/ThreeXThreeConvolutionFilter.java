/*
 * Wraps GPUImage's 3×3 convolution filter and exposes its kernel setter.
 */
package mobi.alriro.lib.filter.gpu.effect;

import jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3ConvolutionFilter;
import mobi.alriro.lib.filter.gpu.base.BaseFilter;

/**
 * Convolves with a 3×3 kernel; GPUImage's convolution filter.
 */
public class ThreeXThreeConvolutionFilter extends BaseFilter {
    private final GPUImage3x3ConvolutionFilter convolution;

    public ThreeXThreeConvolutionFilter() {
        this(new GPUImage3x3ConvolutionFilter());
    }

    /**
     * The same instance goes to super, which draws it, and to the field, so kernel changes reach
     * the drawn filter.
     */
    private ThreeXThreeConvolutionFilter(GPUImage3x3ConvolutionFilter convolution) {
        super(convolution);
        this.convolution = convolution;
    }

    public void setConvolutionKernel(float[] kernel) {
        convolution.setConvolutionKernel(kernel);
    }
}
