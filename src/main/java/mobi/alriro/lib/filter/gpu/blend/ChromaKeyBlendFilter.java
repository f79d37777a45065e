package mobi.alriro.lib.filter.gpu.blend;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageChromaKeyBlendFilter;
import mobi.alriro.lib.filter.gpu.filters.GpuBitmapFilter;

/**
 * Blends the picture set with setBitmap over the input (chroma key); GPUImage's chroma key blend.
 */
public class ChromaKeyBlendFilter extends GpuBitmapFilter {
    public ChromaKeyBlendFilter() {
        super(new GPUImageChromaKeyBlendFilter());
    }
}
