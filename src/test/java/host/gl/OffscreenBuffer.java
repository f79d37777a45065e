package host.gl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.PixelBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Host-side stand-in for GPUImage's off-screen GL buffer (PixelBuffer), which cannot be made on the
 * host since GL does not render under Robolectric: a Robolectric shadow of PixelBuffer, not the app's
 * code. It draws nothing: getBitmap gives a new bitmap of the buffer's size holding the picture last
 * handed to the renderer set on it (setImageBitmap, remembered by {@link Image}), unfiltered. A test or
 * run registers both with {@code @Config(shadows = {OffscreenBuffer.class, OffscreenBuffer.Image.class})}.
 */
@Implements(PixelBuffer.class)
public class OffscreenBuffer {
    private int width;
    private int height;
    private GLSurfaceView.Renderer renderer;

    @Implementation
    protected void __constructor__(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    @Implementation
    protected Bitmap getBitmap() {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Bitmap picture = renderer instanceof GPUImageRenderer ? ((Image) Shadow.extract(renderer)).picture : null;
        if (picture != null && !picture.isRecycled()) {
            new Canvas(result).drawBitmap(picture, null, new Rect(0, 0, width, height), null);
        }
        return result;
    }

    @Implementation
    protected void destroy() {
    }

    /**
     * Shadow of GPUImage's renderer that remembers the picture handed to it, then lets the
     * renderer take it as it does.
     */
    @Implements(GPUImageRenderer.class)
    public static class Image {
        @RealObject
        private GPUImageRenderer renderer;
        private Bitmap picture;

        @Implementation
        protected void setImageBitmap(Bitmap bitmap, boolean recycle) {
            picture = bitmap;
            reflector(RendererReflector.class, renderer).setImageBitmap(bitmap, recycle);
        }
    }

    @ForType(GPUImageRenderer.class)
    interface RendererReflector {
        @Direct
        void setImageBitmap(Bitmap bitmap, boolean recycle);
    }
}
