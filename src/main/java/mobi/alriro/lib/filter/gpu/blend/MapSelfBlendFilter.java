package mobi.alriro.lib.filter.gpu.blend;

import mobi.alriro.lib.filter.gpu.filters.GpuBitmapFilter;

/**
 * Overlays the picture on itself; a map picture (set with setBitmap) keeps the original where it
 * is white. Without a map the whole picture is blended.
 */
public class MapSelfBlendFilter extends GpuBitmapFilter {
    public MapSelfBlendFilter() {
        super("varying highp vec2 textureCoordinate;\n"
                + "varying highp vec2 textureCoordinate2;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "uniform sampler2D inputImageTexture2;\n"
                + "void main() {\n"
                + "    lowp vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    lowp float keep = texture2D(inputImageTexture2, textureCoordinate2).r;\n"
                + "    lowp vec3 o = mix(2.0 * c.rgb * c.rgb, 1.0 - 2.0 * (1.0 - c.rgb) * (1.0 - c.rgb), step(0.5, c.rgb));\n"
                + "    gl_FragColor = vec4(mix(o, c.rgb, keep), c.a);\n"
                + "}\n");
    }
}
