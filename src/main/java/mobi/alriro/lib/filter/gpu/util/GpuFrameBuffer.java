package mobi.alriro.lib.filter.gpu.util;

import jp.co.cyberagent.android.gpuimage.PixelBuffer;

/**
 * An off-screen EGL surface of the given size; getBitmap() draws one frame of the renderer set on
 * it and reads the pixels back.
 */
public class GpuFrameBuffer extends PixelBuffer {

    public GpuFrameBuffer(int width, int height) {
        super(width, height);
    }
}
