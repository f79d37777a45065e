package mobi.alriro.lib.filter.gpu.core;

import mobi.alriro.lib.filter.gpu.base.BaseFilter;

/**
 * A filter made of one fragment shader over the plain vertex shader.
 */
public class ImageFilter extends BaseFilter {

    public ImageFilter(String fragmentShader) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
    }
}
