package mobi.alriro.lib.filter.gpu.render;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import mobi.alriro.lib.filter.gpu.base.BaseFilter;
import mobi.alriro.lib.filter.gpu.util.Rotation;

/**
 * Draws a picture or the camera preview through a filter, on a GLSurfaceView or an off-screen
 * PixelBuffer.
 */
public class GpuRenderer extends GPUImageRenderer {
    private GLSurfaceView view;

    public GpuRenderer(BaseFilter filter) {
        super(filter);
    }

    /** Starts with a pass-through filter until setFilter is called. */
    public GpuRenderer(Context context) {
        this(new BaseFilter());
    }

    public void setView(GLSurfaceView view, Boolean preserveContext) {
        this.view = view;
        view.setEGLContextClientVersion(2);
        view.setPreserveEGLContextOnPause(preserveContext);
        view.setRenderer(this);
    }

    /**
     * Shows the camera's preview, turned by the display orientation in degrees and mirrored for a
     * front camera.
     */
    public void setCamera(Camera camera, int degrees, boolean flipHorizontal, boolean flipVertical) {
        if (view != null) {
            view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        }
        setUpSurfaceTexture(camera);
        setRotationCamera(jp.co.cyberagent.android.gpuimage.util.Rotation.values()[(degrees / 90) % 4],
                flipHorizontal, flipVertical);
    }

    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        setRotation(jp.co.cyberagent.android.gpuimage.util.Rotation.values()[rotation.ordinal()],
                flipHorizontal, flipVertical);
    }
}
