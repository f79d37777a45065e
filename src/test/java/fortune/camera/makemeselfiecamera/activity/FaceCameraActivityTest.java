/*
 * Runs the face camera with the camera device shadowed and a solid 800x600 photo installed as its
 * output. The first test checks the sticker bar's layout and picks sticker 1. It then feeds a
 * blank preview frame so the no-face hint appears, and reports a face straight to the sticker view
 * so the hint goes. Last it shoots: the editor must start with NOFILTER, and
 * BitmapCache.sourceBitmap must carry the sticker over the shot. The second test takes away OpenGL
 * ES 2 support and expects a dialog whose OK button closes the activity.
 */
package fortune.camera.makemeselfiecamera.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Rect;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import fortune.camera.makemeselfiecamera.R;
import fortune.camera.makemeselfiecamera.TestPhotos;
import host.camera.CameraDevice;
import mobi.alriro.facedetection.view.StickerView;
import mobi.alriro.lib.cache.BitmapCache;
import mobi.alriro.lib.filter.gpu.FilterType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The face camera as home's face button starts it, on the stand-in camera device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraDevice.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceCameraActivityTest {

    @Test
    public void framesGoThroughTheDetectorAndTheShotGetsTheStickers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CameraDevice.install(app, TestPhotos.solid("camera.jpg", 800, 600, Color.rgb(200, 120, 40)));
        ActivityController<FaceCameraActivity> controller =
                Robolectric.buildActivity(FaceCameraActivity.class, new Intent(app, FaceCameraActivity.class)).setup();
        FaceCameraActivity activity = controller.get();
        // Half a second of looper time lets the activity finish its start-up work before the
        // sticker bar is used.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        RecyclerView stickers = activity.findViewById(R.id.select_face_recycler_view);
        // the sticker bar spans the screen, with Shoot in its middle
        View bar = (View) stickers.getParent();
        View shoot = bar.findViewById(R.id.btn_shutter);
        assertEquals(activity.getWindow().getDecorView().getWidth(), bar.getWidth());
        // Shoot's centre must sit on the bar's midpoint, both measured in integer pixels.
        assertEquals(bar.getWidth() / 2, (shoot.getLeft() + shoot.getRight()) / 2);
        // Adapter position 1 must select the sticker named face_sticker_1.
        stickers.findViewHolderForAdapterPosition(1).itemView.performClick();
        StickerView stickerView = activity.findViewById(R.id.view_sticker);
        assertEquals("face_sticker_1", stickerView.getFaceSticker().getName());

        // a blank preview frame: the detector finds no face, and the hint shows
        ViewGroup layout = activity.findViewById(R.id.layout_camera);
        // The hint is taken as the last child of layout_camera.
        View hint = layout.getChildAt(layout.getChildCount() - 1);
        // A zero-filled frame of 640 * 480 * 3 / 2 = 460800 bytes, which must yield no face.
        CameraDevice.feedFrame(new byte[640 * 480 * 3 / 2]);
        // Up to 500 rounds of a 20 ms real sleep and a looper idle, about 10 seconds at most; the
        // loop ends as soon as the hint is visible.
        for (int i = 0; i < 500 && hint.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, hint.getVisibility());

        // the detector finds an upright face in its 120x160 frame: the hint goes
        stickerView.onRotationChanged(0);
        // OpenCV's Rect takes x, y, width and height, so the face spans x 30 to 90 and y 40 to 120
        // of the 120x160 frame.
        stickerView.onFacesDetected(new Rect[]{new Rect(30, 40, 60, 80)}, 120, 160);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, hint.getVisibility());

        activity.findViewById(R.id.btn_shutter).performClick();
        ShadowLooper.idleMainLooper();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(BananaEditActivity.class.getName(), editor.getComponent().getClassName());
        // The face camera passes NOFILTER, where the selfie camera passes YOUNG.
        assertEquals(FilterType.NOFILTER, editor.getSerializableExtra("filterType"));
        Bitmap shot = BitmapCache.sourceBitmap;
        // The shot is 600 wide, five times the frame's 120, so the face maps to x 150 to 450 and y
        // 200 to 600, and (265, 452) falls inside it.
        assertEquals(600, shot.getWidth());
        // the nose layer (lime) lies on the face, five times the frame's scale; the rest is the shot
        int nose = shot.getPixel(265, 452);
        assertTrue(Color.green(nose) > 150 && Color.blue(nose) < 90);
        int corner = shot.getPixel(20, 20);
        // The corner keeps the photo's green of 120 to within 20, so the shot away from the
        // sticker is unchanged.
        assertTrue(Math.abs(Color.green(corner) - 120) < 20);
        controller.pause();
    }

    @Test
    public void withoutOpenGlEs2ItSaysSoAndOkClosesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CameraDevice.install(app, TestPhotos.solid("camera.jpg", 800, 600, Color.rgb(200, 120, 40)));
        // A new ConfigurationInfo reports reqGlEsVersion 0, so the activity finds no OpenGL ES 2.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(new ConfigurationInfo());
        ActivityController<FaceCameraActivity> controller =
                Robolectric.buildActivity(FaceCameraActivity.class, new Intent(app, FaceCameraActivity.class)).setup();
        // The dialog is already showing once setup returns.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(controller.get().isFinishing());
        // Full teardown after the finish checks that the activity also shuts down without throwing
        // when GL is missing.
        controller.pause().stop().destroy();
    }
}
