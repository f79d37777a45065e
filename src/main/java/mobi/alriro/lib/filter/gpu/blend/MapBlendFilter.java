/*
 * An overlay blend, picked per channel by the input's own level.
 */
package mobi.alriro.lib.filter.gpu.blend;

import mobi.alriro.lib.filter.gpu.filters.GpuBitmapFilter;

/**
 * Overlays the map picture (set with setBitmap) on the input, weighted by the map's alpha.
 */
public class MapBlendFilter extends GpuBitmapFilter {
    public MapBlendFilter() {
        // Below 0.5 a channel gives 2·c·m, otherwise 1 − 2(1−c)(1−m). With a map value of 0.5, c =
        // 0.25 stays 0.25 and c = 0.75 stays 0.75. A map alpha of 0 keeps the input, and 1 takes
        // the blend in full.
        super("varying highp vec2 textureCoordinate;\n"
                + "varying highp vec2 textureCoordinate2;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "uniform sampler2D inputImageTexture2;\n"
                + "void main() {\n"
                + "    lowp vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    lowp vec4 m = texture2D(inputImageTexture2, textureCoordinate2);\n"
                + "    lowp vec3 o = mix(2.0 * c.rgb * m.rgb, 1.0 - 2.0 * (1.0 - c.rgb) * (1.0 - m.rgb), step(0.5, c.rgb));\n"
                + "    gl_FragColor = vec4(mix(c.rgb, o, m.a), c.a);\n"
                + "}\n");
    }
}
