package mobi.alriro.lib.filter.gpu.vignette;

import android.graphics.PointF;

/**
 * Blurs with samples a distance apart (a fraction of the picture) that runs from the centre value
 * to the edge value. Full edge value from vignetteEnd outwards, centre value within vignetteStart
 * of the centre.
 */
public class VignetteGaussianBlurFilter extends mobi.alriro.lib.filter.gpu.effect.VignetteFilter {

    public VignetteGaussianBlurFilter(PointF center, float centerValue, float edgeValue, float start, float end) {
        super(VignetteFilter.fragment("lowp vec3 sum = c.rgb * 0.25;\n"
                + "    for (int x = -1; x <= 1; x++) {\n"
                + "        for (int y = -1; y <= 1; y++) {\n"
                + "            if (x != 0 || y != 0) {\n"
                + "                sum += texture2D(inputImageTexture, textureCoordinate + vec2(float(x), float(y)) * v).rgb * (x * y == 0 ? 0.125 : 0.0625);\n"
                + "            }\n"
                + "        }\n"
                + "    }\n"
                + "    gl_FragColor = vec4(sum, c.a);"), center, start, end);
        setUniform("centerValue", centerValue);
        setUniform("edgeValue", edgeValue);
    }
}
