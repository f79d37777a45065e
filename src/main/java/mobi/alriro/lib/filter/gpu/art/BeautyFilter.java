/*
 * An edge-keeping blur in a single shader. Its texelSize uniform is set by BaseFilter each time
 * the output size changes.
 */
package mobi.alriro.lib.filter.gpu.art;

import mobi.alriro.lib.filter.gpu.core.ImageFilter;

/**
 * Smooths skin: averages the neighbours whose colour is close to the pixel's, so edges stay
 * sharp, and brightens a little.
 */
public class BeautyFilter extends ImageFilter {
    public BeautyFilter() {
        // Samples a 5×5 grid spaced two texels apart, reaching four texels out. The centre counts
        // twice: sum starts with it, and the (0,0) sample adds it again. A neighbour 0.1 away in
        // colour weighs 1 − 0.4 = 0.6, and one 0.25 or more away weighs 0. The mean is then raised
        // 5% and capped at 1.
        super("varying highp vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "uniform highp vec2 texelSize;\n"
                + "void main() {\n"
                + "    lowp vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    mediump vec3 sum = c.rgb;\n"
                + "    mediump float weights = 1.0;\n"
                + "    for (int x = -2; x <= 2; x++) {\n"
                + "        for (int y = -2; y <= 2; y++) {\n"
                + "            lowp vec3 s = texture2D(inputImageTexture, textureCoordinate + vec2(float(x), float(y)) * texelSize * 2.0).rgb;\n"
                + "            mediump float w = 1.0 - min(distance(s, c.rgb) * 4.0, 1.0);\n"
                + "            sum += s * w;\n"
                + "            weights += w;\n"
                + "        }\n"
                + "    }\n"
                + "    gl_FragColor = vec4(min(sum / weights * 1.05, 1.0), c.a);\n"
                + "}");
    }
}
