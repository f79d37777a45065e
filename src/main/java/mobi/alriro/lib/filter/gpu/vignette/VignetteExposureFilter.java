package mobi.alriro.lib.filter.gpu.vignette;

import android.graphics.PointF;

/**
 * Exposure in stops that runs from the centre value to the edge value. Full edge value from
 * vignetteEnd outwards, centre value within vignetteStart of the centre.
 */
public class VignetteExposureFilter extends mobi.alriro.lib.filter.gpu.effect.VignetteFilter {

    public VignetteExposureFilter(PointF center, float centerValue, float edgeValue, float start, float end) {
        super(VignetteFilter.fragment("gl_FragColor = vec4(c.rgb * pow(2.0, v), c.a);"), center, start, end);
        setUniform("centerValue", centerValue);
        setUniform("edgeValue", edgeValue);
    }
}
