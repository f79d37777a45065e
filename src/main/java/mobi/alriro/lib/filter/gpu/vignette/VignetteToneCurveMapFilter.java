/*
 * Passes each pixel's channels through a lookup image and blends the result in by a radial mask.
 * The mask comes from smoothstep over the distance to vignetteCenter, flipped when vignetteInvert
 * is 1. It mixes the original colour towards the looked-up one, so the curve applies fully only
 * where the mask is 1. The constructor sets the centre, the radii and an uninverted mask.
 */
package mobi.alriro.lib.filter.gpu.vignette;

import android.graphics.PointF;
import mobi.alriro.lib.filter.gpu.filters.GpuBitmapFilter;

/**
 * Maps each channel through a curve image (set with setBitmap), fully from vignetteEnd outwards and
 * not at all within vignetteStart of the centre.
 */
public class VignetteToneCurveMapFilter extends GpuBitmapFilter {
    public VignetteToneCurveMapFilter(PointF center, float start, float end) {
        // A red of 0.3 samples the curve image at (0.3, 0.5) and keeps that sample's red, while
        // green and blue read their own channels. One image therefore carries all three curves,
        // one per colour channel.
        super("varying highp vec2 textureCoordinate;\n"
                + "varying highp vec2 textureCoordinate2;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "uniform sampler2D inputImageTexture2;\n"
                + "uniform highp vec2 vignetteCenter;\n"
                + "uniform highp float vignetteStart;\n"
                + "uniform highp float vignetteEnd;\n"
                + "uniform lowp float vignetteInvert;\n"
                + "void main() {\n"
                + "    lowp vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    lowp float mask = smoothstep(vignetteStart, vignetteEnd, distance(textureCoordinate, vignetteCenter));\n"
                + "    mask = mix(mask, 1.0 - mask, vignetteInvert);\n"
                + "    lowp vec3 m = vec3(texture2D(inputImageTexture2, vec2(c.r, 0.5)).r,\n"
                + "            texture2D(inputImageTexture2, vec2(c.g, 0.5)).g,\n"
                + "            texture2D(inputImageTexture2, vec2(c.b, 0.5)).b);\n"
                + "    gl_FragColor = vec4(mix(c.rgb, m, mask), c.a);\n"
                + "}\n");
        // The mask is 0 up to start and 1 from end outwards, in texture-coordinate distance; start
        // must be below end for smoothstep to give that rise.
        setUniform("vignetteCenter", center.x, center.y);
        setUniform("vignetteStart", start);
        setUniform("vignetteEnd", end);
        setUniform("vignetteInvert", 0.0f);
    }
}
