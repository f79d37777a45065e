package mobi.alriro.lib.filter.gpu.vignette;

import android.graphics.PointF;

/**
 * Gamma that runs from the centre value to the edge value. Full edge value from vignetteEnd
 * outwards, centre value within vignetteStart of the centre.
 */
public class VignetteGammaFilter extends mobi.alriro.lib.filter.gpu.effect.VignetteFilter {

    public VignetteGammaFilter(PointF center, float centerValue, float edgeValue, float start, float end) {
        super(VignetteFilter.fragment("gl_FragColor = vec4(pow(c.rgb, vec3(v)), c.a);"), center, start, end);
        setUniform("centerValue", centerValue);
        setUniform("edgeValue", edgeValue);
    }
}
