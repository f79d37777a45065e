/*
 * Recolours every pixel in one fragment shader pass over the plain vertex shader.
 */
package mobi.alriro.lib.filter.gpu.effect;

import mobi.alriro.lib.filter.gpu.core.ImageFilter;

/**
 * A warm, rosy tone: red lifted, blue lowered.
 */
public class AbaoFilter extends ImageFilter {
    public AbaoFilter() {
        // Only red is capped at 1.0; red 0.5 becomes 0.5 × 1.08 + 0.02 = 0.56.
        super("varying highp vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "void main() {\n"
                + "    lowp vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    gl_FragColor = vec4(min(c.r * 1.08 + 0.02, 1.0), c.g * 1.02, c.b * 0.92, c.a);\n"
                + "}");
    }
}
