/*
 * Desaturates each pixel in one fragment shader pass.
 */
package mobi.alriro.lib.filter.gpu.scene;

import mobi.alriro.lib.filter.gpu.core.ImageFilter;

/**
 * Lowers the saturation to 60 percent.
 */
public class LowSaturationFilter extends ImageFilter {
    public LowSaturationFilter() {
        // Keeps 0.6 of the colour and 0.4 of its luminance grey: pure red, grey 0.2125, becomes
        // (0.685, 0.085, 0.085).
        super("varying highp vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "void main() {\n"
                + "    lowp vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    gl_FragColor = vec4(mix(vec3(dot(c.rgb, vec3(0.2125, 0.7154, 0.0721))), c.rgb, 0.6), c.a);\n"
                + "}");
    }
}
