package mobi.alriro.lib.filter.gpu.camera;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import mobi.alriro.facedetection.detector.CameraPreviewRenderer;
import mobi.alriro.lib.filter.gpu.base.BaseFilter;
import mobi.alriro.lib.filter.gpu.render.GpuRenderer;

/**
 * The face camera's renderer as CameraActivity sees it: it hands the view, the camera and the
 * filter on to the CameraPreviewRenderer, which draws the preview and feeds face detection.
 */
public class GpuCameraHelper extends GpuRenderer {
    private final CameraPreviewRenderer previewRenderer;

    public GpuCameraHelper(Context context, CameraPreviewRenderer previewRenderer, BaseFilter filter) {
        super(filter);
        this.previewRenderer = previewRenderer;
    }

    @Override
    public void setView(GLSurfaceView view, Boolean preserveContext) {
        previewRenderer.setView(view, preserveContext);
    }

    @Override
    public void setCamera(Camera camera, int degrees, boolean flipHorizontal, boolean flipVertical) {
        previewRenderer.setCamera(camera, degrees, flipHorizontal, flipVertical);
    }

    @Override
    public void setFilter(GPUImageFilter filter) {
        previewRenderer.setFilter(filter);
    }
}
