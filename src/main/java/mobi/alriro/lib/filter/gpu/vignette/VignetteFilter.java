package mobi.alriro.lib.filter.gpu.vignette;

import android.graphics.PointF;

/**
 * Darkens towards a colour from vignetteStart to vignetteEnd away from the centre.
 */
public class VignetteFilter extends mobi.alriro.lib.filter.gpu.effect.VignetteFilter {

    public VignetteFilter(float[] color, PointF center, float start, float end) {
        super(fragment("gl_FragColor = vec4(mix(c.rgb, vignetteColor, mask), c.a);"), center, start, end);
        setUniform("vignetteColor", color);
    }

    /**
     * A vignette fragment shader around the body, which reads the pixel c, the mask (0 within
     * vignetteStart of the centre, 1 from vignetteEnd on) and v, the uniform centerValue blended
     * into edgeValue by the mask.
     */
    static String fragment(String body) {
        return "varying highp vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "uniform highp vec2 texelSize;\n"
                + "uniform highp vec2 vignetteCenter;\n"
                + "uniform highp float vignetteStart;\n"
                + "uniform highp float vignetteEnd;\n"
                + "uniform lowp float vignetteInvert;\n"
                + "uniform lowp vec3 vignetteColor;\n"
                + "uniform highp float centerValue;\n"
                + "uniform highp float edgeValue;\n"
                + "void main() {\n"
                + "    lowp vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    lowp float mask = smoothstep(vignetteStart, vignetteEnd, distance(textureCoordinate, vignetteCenter));\n"
                + "    mask = mix(mask, 1.0 - mask, vignetteInvert);\n"
                + "    highp float v = mix(centerValue, edgeValue, mask);\n"
                + "    " + body + "\n"
                + "}";
    }
}
