package mobi.alriro.lib.filter.gpu.adjust;

import mobi.alriro.lib.filter.gpu.core.ImageFilter;

/**
 * A fixed lift of saturation and contrast that readies a photo for a light or paint effect.
 */
public class PresetAdjustFilter extends ImageFilter {
    public PresetAdjustFilter() {
        super("varying highp vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "void main() {\n"
                + "    lowp vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    lowp vec3 s = mix(vec3(dot(c.rgb, vec3(0.2125, 0.7154, 0.0721))), c.rgb, 1.15);\n"
                + "    gl_FragColor = vec4((s - 0.5) * 1.1 + 0.5, c.a);\n"
                + "}");
    }
}
