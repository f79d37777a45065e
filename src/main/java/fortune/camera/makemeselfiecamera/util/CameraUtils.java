package fortune.camera.makemeselfiecamera.util;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.Camera;

import java.util.List;

/**
 * What the camera screens ask of the device: OpenGL ES 2.0 for the filtered preview, and the
 * picture and preview sizes to open the camera with.
 */
public class CameraUtils {

    public static boolean isGlSupported(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }

    public static Camera.Size getPictureSize(Camera camera) {
        return largest(camera.getParameters().getSupportedPictureSizes());
    }

    public static Camera.Size getPreviewSize(Camera camera) {
        return largest(camera.getParameters().getSupportedPreviewSizes());
    }

    /**
     * The size with the most pixels of those the camera lists.
     */
    private static Camera.Size largest(List<Camera.Size> sizes) {
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            if (best == null || size.width * size.height > best.width * best.height) {
                best = size;
            }
        }
        return best;
    }
}
