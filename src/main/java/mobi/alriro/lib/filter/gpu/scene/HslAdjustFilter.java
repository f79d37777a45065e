/*
 * Converts each pixel to hue, saturation and lightness, adjusts them inside a hue window, and
 * converts back, all in one fragment shader pass whose five uniforms are set together through
 * setValues.
 */
package mobi.alriro.lib.filter.gpu.scene;

import mobi.alriro.lib.filter.gpu.core.ImageFilter;

/**
 * Adjusts colours in hue, saturation and lightness: within a range of hues (0 to 1 is all of
 * them) the hue is turned by a fraction of the circle and saturation and lightness are scaled.
 */
public class HslAdjustFilter extends ImageFilter {
    public HslAdjustFilter() {
        // Hue h runs 0 to 1 and the window test is inclusive with no wrap, so hueStart above
        // hueEnd matches nothing; greys get h = 0 and s = 0, so only a window starting at 0 scales
        // their lightness. Pure red (1, 0, 0) gives l = 0.5, s = 1, h = 0; with hueShift 1/3 it
        // comes back as (0, 1, 0).
        super("varying highp vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "uniform mediump float hueShift;\n"
                + "uniform mediump float saturation;\n"
                + "uniform mediump float lightness;\n"
                + "uniform mediump float hueStart;\n"
                + "uniform mediump float hueEnd;\n"
                + "void main() {\n"
                + "    lowp vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    mediump float mx = max(max(c.r, c.g), c.b);\n"
                + "    mediump float mn = min(min(c.r, c.g), c.b);\n"
                + "    mediump float d = mx - mn;\n"
                + "    mediump float l = (mx + mn) / 2.0;\n"
                + "    mediump float s = d == 0.0 ? 0.0 : d / (1.0 - abs(2.0 * l - 1.0));\n"
                + "    mediump float h = 0.0;\n"
                + "    if (d > 0.0) {\n"
                + "        if (mx == c.r) h = mod((c.g - c.b) / d, 6.0);\n"
                + "        else if (mx == c.g) h = (c.b - c.r) / d + 2.0;\n"
                + "        else h = (c.r - c.g) / d + 4.0;\n"
                + "        h /= 6.0;\n"
                + "    }\n"
                + "    if (h >= hueStart && h <= hueEnd) {\n"
                + "        h = fract(h + hueShift);\n"
                + "        s = clamp(s * saturation, 0.0, 1.0);\n"
                + "        l = clamp(l * lightness, 0.0, 1.0);\n"
                + "    }\n"
                + "    mediump vec3 rgb = clamp(abs(mod(h * 6.0 + vec3(0.0, 4.0, 2.0), 6.0) - 3.0) - 1.0, 0.0, 1.0);\n"
                + "    gl_FragColor = vec4(l + s * (rgb - 0.5) * (1.0 - abs(2.0 * l - 1.0)), c.a);\n"
                + "}");
        // Identity defaults: no hue turn, scales of 1 and a window of every hue leave colours as
        // they are.
        setValues(0.0f, 1.0f, 1.0f, 0.0f, 1.0f);
    }

    public void setValues(float hueShift, float saturation, float lightness, float hueStart, float hueEnd) {
        setUniform("hueShift", hueShift);
        setUniform("saturation", saturation);
        setUniform("lightness", lightness);
        setUniform("hueStart", hueStart);
        setUniform("hueEnd", hueEnd);
    }
}
