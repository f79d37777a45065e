/*
 * Tints in one fragment shader pass whose tint and intensity uniforms are set through setUniform.
 */
package mobi.alriro.lib.filter.gpu.effect;

import android.graphics.Color;

import mobi.alriro.lib.filter.gpu.core.ImageFilter;

/**
 * Soft-light tints the picture with a colour, mixed in at an intensity from 0 to 1.
 */
public class ShadeTintFilter extends ImageFilter {
    public ShadeTintFilter(int color) {
        // Per channel s = (1 − 2t)c² + 2tc, so a tint of 0.5 leaves c as it is, while t = 1 turns
        // c = 0.5 into 0.75.
        super("varying highp vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "uniform lowp vec3 tint;\n"
                + "uniform lowp float intensity;\n"
                + "void main() {\n"
                + "    lowp vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    lowp vec3 s = (1.0 - 2.0 * tint) * c.rgb * c.rgb + 2.0 * tint * c.rgb;\n"
                + "    gl_FragColor = vec4(mix(c.rgb, s, intensity), c.a);\n"
                + "}");
        // Color channels run 0 to 255; dividing by 255f gives the 0 to 1 range of the vec3 tint.
        setUniform("tint", Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f);
        setIntensity(1.0f);
    }

    public void setIntensity(float intensity) {
        setUniform("intensity", intensity);
    }
}
