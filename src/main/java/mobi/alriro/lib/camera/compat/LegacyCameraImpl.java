/*
 * Backend for SDK levels below Gingerbread, where cameras cannot be listed by id. It reports one
 * camera when the device declares the camera feature and none otherwise. It opens the default
 * camera and fills in fixed info for a back-facing camera mounted at 90 degrees.
 */
package mobi.alriro.lib.camera.compat;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

public class LegacyCameraImpl implements CameraCompat.CameraBackend {

    private final Context context;

    public LegacyCameraImpl(Context context) {
        this.context = context;
    }

    private boolean hasCameraFeature() {
        return context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA);
    }

    @Override
    public int getCameraCount() {
        return hasCameraFeature() ? 1 : 0;
    }

    @Override
    public Camera openCamera(int cameraId) {
        // cameraId is ignored, because the no-argument open returns the default camera.
        return Camera.open();
    }

    @Override
    public void readCameraInfo(int cameraId, CameraCompat.CameraInfo cameraInfo) {
        cameraInfo.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        cameraInfo.orientation = 90;
    }

}
