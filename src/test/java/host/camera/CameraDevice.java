package host.camera;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host-side stand-in for the phone's camera device, which Robolectric does not have: a Robolectric
 * shadow of android.hardware.Camera, not the app's code. {@link #install} gives the run a back
 * camera (id 0) and a front camera (id 1) and declares the camera feature and OpenGL ES 2.0;
 * takePicture hands the JPEG callback the bytes of the JPEG file the run names, and
 * {@link #feedFrame} hands the preview callback the app set one preview frame. A test or run
 * registers it with {@code @Config(shadows = CameraDevice.class)}.
 */
@Implements(Camera.class)
public class CameraDevice extends ShadowCamera {
    private static File picture;
    private static Camera opened;

    @RealObject
    private Camera camera;

    /**
     * Sets up the phone's cameras; picture is the JPEG file each shot gives.
     */
    public static void install(Context context, File picture) {
        CameraDevice.picture = picture;
        opened = null;
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        ShadowCamera.clearCameraInfo();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
    }

    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    /**
     * The camera the app opened last, or null.
     */
    public static Camera opened() {
        return opened;
    }

    /**
     * Hands one frame (NV21 bytes at the preview size) to the preview callback the app set on the
     * camera it opened last.
     */
    public static void feedFrame(byte[] frame) {
        shadowOf(opened).invokePreviewCallback(frame);
    }

    @Implementation
    protected static Camera open(int cameraId) {
        opened = ShadowCamera.open(cameraId);
        return opened;
    }

    @Override
    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(picture.toPath());
        } catch (IOException e) {
            throw new IllegalStateException("the camera's picture cannot be read: " + picture, e);
        }
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(bytes, camera);
        }
    }
}
