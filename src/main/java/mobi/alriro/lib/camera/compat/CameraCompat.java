/*
 * Chooses a camera backend once, at construction, from the running SDK level, then forwards camera
 * count, info lookup and opening to it. On Gingerbread and later the per-id backend is used; below
 * that a single-camera backend reports fixed values. getDisplayOrientation combines the screen
 * rotation with the camera's reported facing and mounting angle to give the angle for the preview.
 */
package mobi.alriro.lib.camera.compat;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.view.Surface;

/**
 * A wrapper class to implement 'Camera Interface' across multiple Android versions.
 */
public class CameraCompat {

    public interface CameraBackend {
        public int getCameraCount();

        public void readCameraInfo(int cameraId, CameraInfo cameraInfo);

        public Camera openCamera(int cameraId);
    }

    public static class CameraInfo {
        public int orientation;
        public int facing;
    }

    private final CameraBackend backend;

    public CameraCompat(Context context) {
        // This SDK check is the only place the backend is picked, and the field is final, so the
        // choice holds for this object's lifetime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            backend = new ModernCamera(context);
        } else {
            backend = new LegacyCameraImpl(context);
        }
    }

    public int getCameraCount() {
        return backend.getCameraCount();
    }

    public int getDisplayOrientation(Activity activity, int cameraId) {
        int rotation = activity.getWindowManager().getDefaultDisplay()
                .getRotation();
        // A rotation value outside the four cases leaves degrees at 0.
        int degrees = 0;
        switch (rotation) {
        case Surface.ROTATION_0:
            degrees = 0;
            break;
        case Surface.ROTATION_90:
            degrees = 90;
            break;
        case Surface.ROTATION_180:
            degrees = 180;
            break;
        case Surface.ROTATION_270:
            degrees = 270;
            break;
        }
        CameraInfo info = new CameraInfo();
        readCameraInfo(cameraId, info);
        int result;
        // For a front camera the screen rotation is added to the mounting angle; for a back camera
        // it is subtracted. Example: a front camera at 270 with the screen at 90 gives (270 + 90)
        // % 360 = 0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
        } else {
            // The + 360 keeps the difference non-negative before the modulo. Example: a back
            // camera at 90 with the screen at 270 gives (90 - 270 + 360) % 360 = 180.
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    public void readCameraInfo(int cameraId, CameraInfo cameraInfo) {
        backend.readCameraInfo(cameraId, cameraInfo);
    }

    public Camera openCamera(int cameraId) {
        return backend.openCamera(cameraId);
    }

}
