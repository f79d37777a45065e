package mobi.alriro.lib.filter.gpu.vignette;

import android.graphics.PointF;

/**
 * Scales contrast by a factor that runs from the centre value to the edge value. Full edge value
 * from vignetteEnd outwards, centre value within vignetteStart of the centre.
 */
public class VignetteContrastFilter extends mobi.alriro.lib.filter.gpu.effect.VignetteFilter {

    public VignetteContrastFilter(PointF center, float centerValue, float edgeValue, float start, float end) {
        super(VignetteFilter.fragment("gl_FragColor = vec4((c.rgb - 0.5) * v + 0.5, c.a);"), center, start, end);
        setUniform("centerValue", centerValue);
        setUniform("edgeValue", edgeValue);
    }
}
