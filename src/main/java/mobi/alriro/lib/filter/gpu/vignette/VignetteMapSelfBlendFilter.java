/*
 * Blends each pixel towards an overlay of itself, weighted by a radial mask and held back by a
 * second texture. The shader turns the distance from vignetteCenter into a mask with smoothstep
 * and flips it when vignetteInvert is 1. It reads the map's red channel as how much to keep, and
 * mixes by mask times one minus keep. The constructor sets all four vignette uniforms.
 */
package mobi.alriro.lib.filter.gpu.vignette;

import android.graphics.PointF;
import mobi.alriro.lib.filter.gpu.filters.GpuBitmapFilter;

/**
 * Overlays the picture on itself from vignetteEnd outwards, fading out towards vignetteStart; a map
 * picture (set with setBitmap) keeps the original where it is white.
 */
public class VignetteMapSelfBlendFilter extends GpuBitmapFilter {
    public VignetteMapSelfBlendFilter(PointF center, float start, float end) {
        // The overlay is 2c² per channel below 0.5 and 1 − 2(1 − c)² from 0.5 up, so 0.25 becomes
        // 0.125 and 0.75 becomes 0.875. A red of 1 in the map, or a mask of 0, leaves the pixel as
        // it was.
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
                + "    lowp float keep = texture2D(inputImageTexture2, textureCoordinate2).r;\n"
                + "    lowp vec3 o = mix(2.0 * c.rgb * c.rgb, 1.0 - 2.0 * (1.0 - c.rgb) * (1.0 - c.rgb), step(0.5, c.rgb));\n"
                + "    gl_FragColor = vec4(mix(c.rgb, o, mask * (1.0 - keep)), c.a);\n"
                + "}\n");
        // Centre and radii are in texture coordinates, so they are fractions of the picture;
        // smoothstep needs start below end for the mask to rise outwards, and vignetteInvert 0
        // keeps that direction.
        setUniform("vignetteCenter", center.x, center.y);
        setUniform("vignetteStart", start);
        setUniform("vignetteEnd", end);
        setUniform("vignetteInvert", 0.0f);
    }
}
