package mobi.alriro.lib.filter.gpu.vignette;

import android.graphics.PointF;

/**
 * Scales saturation by a factor that runs from the centre value to the edge value; 0 is grey. Full
 * edge value from vignetteEnd outwards, centre value within vignetteStart of the centre.
 */
public class VignetteGrayscaleFilter extends mobi.alriro.lib.filter.gpu.effect.VignetteFilter {

    public VignetteGrayscaleFilter(PointF center, float centerValue, float edgeValue, float start, float end) {
        super(VignetteFilter.fragment("gl_FragColor = vec4(mix(vec3(dot(c.rgb, vec3(0.2125, 0.7154, 0.0721))), c.rgb, v), c.a);"), center, start, end);
        setUniform("centerValue", centerValue);
        setUniform("edgeValue", edgeValue);
    }
}
