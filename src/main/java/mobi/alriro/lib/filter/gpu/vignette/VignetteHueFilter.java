package mobi.alriro.lib.filter.gpu.vignette;

import android.graphics.PointF;

/**
 * Turns the hue by degrees that run from the centre value to the edge value. Full edge value from
 * vignetteEnd outwards, centre value within vignetteStart of the centre.
 */
public class VignetteHueFilter extends mobi.alriro.lib.filter.gpu.effect.VignetteFilter {

    public VignetteHueFilter(PointF center, float centerValue, float edgeValue, float start, float end) {
        super(VignetteFilter.fragment("mediump vec3 yiq = mat3(0.299, 0.596, 0.211, 0.587, -0.274, -0.523, 0.114, -0.322, 0.312) * c.rgb;\n"
                + "    highp float a = radians(v);\n"
                + "    yiq.yz = mat2(cos(a), sin(a), -sin(a), cos(a)) * yiq.yz;\n"
                + "    gl_FragColor = vec4(mat3(1.0, 1.0, 1.0, 0.956, -0.272, -1.106, 0.621, -0.647, 1.703) * yiq, c.a);"), center, start, end);
        setUniform("centerValue", centerValue);
        setUniform("edgeValue", edgeValue);
    }
}
