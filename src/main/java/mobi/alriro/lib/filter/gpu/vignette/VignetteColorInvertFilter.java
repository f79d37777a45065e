package mobi.alriro.lib.filter.gpu.vignette;

import android.graphics.PointF;

/**
 * Inverts the colours by an amount that runs from the centre value to the edge value. Full edge
 * value from vignetteEnd outwards, centre value within vignetteStart of the centre.
 */
public class VignetteColorInvertFilter extends mobi.alriro.lib.filter.gpu.effect.VignetteFilter {

    public VignetteColorInvertFilter(PointF center, float centerValue, float edgeValue, float start, float end) {
        super(VignetteFilter.fragment("gl_FragColor = vec4(mix(c.rgb, 1.0 - c.rgb, v), c.a);"), center, start, end);
        setUniform("centerValue", centerValue);
        setUniform("edgeValue", edgeValue);
    }
}
