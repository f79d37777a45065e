package mobi.alriro.lib.filter.gpu.effect;

import mobi.alriro.lib.filter.gpu.filters.GpuBitmapFilter;

/**
 * Maps each channel through a curve image (set with setBitmap): the output red for input red r is
 * the red of the curve at (r, 0.5), and likewise for green and blue.
 */
public class ToneCurveMapFilter extends GpuBitmapFilter {
    public ToneCurveMapFilter() {
        super("varying highp vec2 textureCoordinate;\n"
                + "varying highp vec2 textureCoordinate2;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "uniform sampler2D inputImageTexture2;\n"
                + "void main() {\n"
                + "    lowp vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    gl_FragColor = vec4(texture2D(inputImageTexture2, vec2(c.r, 0.5)).r,\n"
                + "            texture2D(inputImageTexture2, vec2(c.g, 0.5)).g,\n"
                + "            texture2D(inputImageTexture2, vec2(c.b, 0.5)).b, c.a);\n"
                + "}\n");
    }
}
