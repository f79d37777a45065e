package mobi.alriro.lib.filter.gpu.adjust;

import mobi.alriro.lib.filter.gpu.core.ImageFilter;

/**
 * Soft-light blends the picture with a softened copy of itself: the copy averages samples the
 * given fraction of the picture apart and is shifted by a brightness, and the result is mixed in
 * at the given amount.
 */
public class SoftLightFilter extends ImageFilter {
    public SoftLightFilter() {
        this(0.002f, 0.0f, 0.5f);
    }

    public SoftLightFilter(float offset, float brightness, float amount) {
        super("varying highp vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "uniform highp float offset;\n"
                + "uniform lowp float brightness;\n"
                + "uniform lowp float amount;\n"
                + "void main() {\n"
                + "    lowp vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    lowp vec3 b = c.rgb;\n"
                + "    b += texture2D(inputImageTexture, textureCoordinate + vec2(offset, 0.0)).rgb;\n"
                + "    b += texture2D(inputImageTexture, textureCoordinate - vec2(offset, 0.0)).rgb;\n"
                + "    b += texture2D(inputImageTexture, textureCoordinate + vec2(0.0, offset)).rgb;\n"
                + "    b += texture2D(inputImageTexture, textureCoordinate - vec2(0.0, offset)).rgb;\n"
                + "    b = clamp(b / 5.0 + brightness, 0.0, 1.0);\n"
                + "    lowp vec3 s = (1.0 - 2.0 * b) * c.rgb * c.rgb + 2.0 * b * c.rgb;\n"
                + "    gl_FragColor = vec4(mix(c.rgb, s, amount), c.a);\n"
                + "}");
        setUniform("offset", offset);
        setUniform("brightness", brightness);
        setUniform("amount", amount);
    }
}
