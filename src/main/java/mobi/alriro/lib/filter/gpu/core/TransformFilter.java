package mobi.alriro.lib.filter.gpu.core;

import mobi.alriro.lib.filter.gpu.base.BaseFilter;

/**
 * A filter whose vertex shader moves the picture by its transformMatrix uniform, left at identity.
 */
public class TransformFilter extends BaseFilter {

    public TransformFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        setUniform("transformMatrix", 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1);
    }
}
