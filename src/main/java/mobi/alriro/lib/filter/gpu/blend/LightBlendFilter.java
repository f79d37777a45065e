package mobi.alriro.lib.filter.gpu.blend;

import mobi.alriro.lib.filter.gpu.filters.GpuBitmapFilter;

/**
 * Lays a light texture (set with setBitmap) over the picture with a screen blend weighted by its alpha.
 */
public class LightBlendFilter extends GpuBitmapFilter {
    public LightBlendFilter() {
        super("varying highp vec2 textureCoordinate;\n"
                + "varying highp vec2 textureCoordinate2;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "uniform sampler2D inputImageTexture2;\n"
                + "void main() {\n"
                + "    lowp vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    lowp vec4 l = texture2D(inputImageTexture2, textureCoordinate2);\n"
                + "    gl_FragColor = vec4(1.0 - (1.0 - c.rgb) * (1.0 - l.rgb * l.a), c.a);\n"
                + "}\n");
    }
}
