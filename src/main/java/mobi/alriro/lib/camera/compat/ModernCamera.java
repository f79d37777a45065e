/*
 * Backend that passes camera ids straight to the per-id camera API of Gingerbread and later, so
 * the count, opening and info come from each camera the platform reports.
 */
package mobi.alriro.lib.camera.compat;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.GINGERBREAD) public class ModernCamera implements
        CameraCompat.CameraBackend {

    private final Context context;

    public ModernCamera(Context context) {
        this.context = context;
    }

    @Override
    public int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    @Override
    public Camera openCamera(int cameraId) {
        return Camera.open(cameraId);
    }

    @Override
    public void readCameraInfo(int cameraId, CameraCompat.CameraInfo cameraInfo) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The platform struct is filled first, and then its facing and orientation are copied into
        // the library's own CameraInfo.
        Camera.getCameraInfo(cameraId, info);
        cameraInfo.facing = info.facing;
        cameraInfo.orientation = info.orientation;
    }

}
