package mobi.alriro.lib.filter.gpu.effect;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import mobi.alriro.lib.filter.gpu.filters.GpuBitmapFilter;

/**
 * Recolours through a 512×512 lookup table (set with setBitmap) of 8×8 tiles; GPUImage's lookup
 * filter.
 */
public class LookupFilter extends GpuBitmapFilter {
    public LookupFilter() {
        super(new GPUImageLookupFilter());
    }
}
