/*
 * Wraps GPUImage's posterize filter in a BaseFilter at that filter's default colour level count,
 * unchanged here.
 */
package mobi.alriro.lib.filter.gpu.effect;

import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import mobi.alriro.lib.filter.gpu.base.BaseFilter;

/**
 * Few colour levels; GPUImage's posterize filter.
 */
public class PosterizeFilter extends BaseFilter {
    public PosterizeFilter() {
        super(new GPUImagePosterizeFilter());
    }
}
