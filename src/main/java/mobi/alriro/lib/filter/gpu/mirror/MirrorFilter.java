/*
 * Samples the input at a mirrored coordinate in one fragment shader pass.
 */
package mobi.alriro.lib.filter.gpu.mirror;

import mobi.alriro.lib.filter.gpu.core.ImageFilter;

/**
 * Mirrors the left half of the picture onto the right.
 */
public class MirrorFilter extends ImageFilter {
    public MirrorFilter() {
        // x = 0.8 samples at 0.2, so each right-half pixel copies its partner on the left; x = 0.5
        // is kept.
        super("varying highp vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "void main() {\n"
                + "    highp vec2 p = textureCoordinate;\n"
                + "    p.x = p.x > 0.5 ? 1.0 - p.x : p.x;\n"
                + "    gl_FragColor = texture2D(inputImageTexture, p);\n"
                + "}");
    }
}
