package fortune.camera.makemeselfiecamera.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;

/**
 * The camera screen's preview: the gesture-aware GL surface the renderer draws the camera into,
 * told which camera it shows.
 */
public class CameraView extends BaseCameraView {
    private Camera camera;
    private int cameraId;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * camera is null when none could be opened.
     */
    public void setCameraInfo(Camera camera, int cameraId) {
        this.camera = camera;
        this.cameraId = cameraId;
    }
}
