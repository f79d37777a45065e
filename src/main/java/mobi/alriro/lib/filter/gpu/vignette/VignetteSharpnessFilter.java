package mobi.alriro.lib.filter.gpu.vignette;

import android.graphics.PointF;

/**
 * Sharpens (or softens, below 0) by an amount that runs from the centre value to the edge value.
 * Full edge value from vignetteEnd outwards, centre value within vignetteStart of the centre.
 */
public class VignetteSharpnessFilter extends mobi.alriro.lib.filter.gpu.effect.VignetteFilter {

    public VignetteSharpnessFilter(PointF center, float centerValue, float edgeValue, float start, float end) {
        super(VignetteFilter.fragment("mediump vec3 n = texture2D(inputImageTexture, textureCoordinate + vec2(texelSize.x, 0.0)).rgb\n"
                + "            + texture2D(inputImageTexture, textureCoordinate - vec2(texelSize.x, 0.0)).rgb\n"
                + "            + texture2D(inputImageTexture, textureCoordinate + vec2(0.0, texelSize.y)).rgb\n"
                + "            + texture2D(inputImageTexture, textureCoordinate - vec2(0.0, texelSize.y)).rgb;\n"
                + "    gl_FragColor = vec4(c.rgb + (4.0 * c.rgb - n) * v, c.a);"), center, start, end);
        setUniform("centerValue", centerValue);
        setUniform("edgeValue", edgeValue);
    }
}
