package mobi.alriro.lib.filter.gpu.effect;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelEdgeDetectionFilter;
import mobi.alriro.lib.filter.gpu.base.BaseFilter;

/**
 * White edges on black; GPUImage's Sobel edge detection.
 */
public class SobelEdgeDetectionFilter extends BaseFilter {
    public SobelEdgeDetectionFilter() {
        super(new GPUImageSobelEdgeDetectionFilter());
    }
}
