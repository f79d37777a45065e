/*
 * Exercises the selfie camera under Robolectric with native graphics, with CameraDevice and
 * OffscreenBuffer registered as shadows. Before each test a solid 800x600 image is installed as
 * the camera's picture. The tests change the filter through swipes, the filter bar and the random
 * button, and toggle the settings popup. They take shots through the shutter and by double tap,
 * and run the image-capture path whose result goes back to the calling app. Some work finishes on
 * other threads, so the tests either idle the main looper for a fixed span or poll with short
 * sleeps until the expected state appears.
 */
package fortune.camera.makemeselfiecamera.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import fortune.camera.makemeselfiecamera.R;
import fortune.camera.makemeselfiecamera.TestPhotos;
import fortune.camera.makemeselfiecamera.widget.IntentBar;
import host.camera.CameraDevice;
import host.gl.OffscreenBuffer;
import mobi.alriro.lib.cache.BitmapCache;
import mobi.alriro.lib.filter.gpu.FilterType;
import mobi.alriro.lib.util.PreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The selfie camera as home's selfie button starts it, and as another app starts it with
 * ACTION_IMAGE_CAPTURE, on the stand-in camera device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraDevice.class, OffscreenBuffer.class, OffscreenBuffer.Image.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelfieCarmeraActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Every test sees the same 800x600 shot. The capture tests expect it back as 600x800 once
        // it is turned upright.
        CameraDevice.install(app, TestPhotos.solid("camera.jpg", 800, 600, Color.rgb(200, 120, 40)));
    }

    private SelfieCarmeraActivity start(Intent intent) {
        SelfieCarmeraActivity activity = Robolectric.buildActivity(SelfieCarmeraActivity.class, intent).setup().get();
        // Half a second of looper time lets the delayed posts from start-up run before any
        // assertion.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return activity;
    }

    private static void touch(View view, int action, long downTime, long time, float x) {
        // Every event uses y 300 and meta state 0 and varies only x, so each gesture is
        // horizontal.
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, 300, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, t, t, fromX);
        // A midpoint move sits between the down and the up, 20 ms apart. For example, swipe(view,
        // 300, 20) moves through 160 and ends at 20.
        touch(view, MotionEvent.ACTION_MOVE, t, t + 20, (fromX + toX) / 2);
        touch(view, MotionEvent.ACTION_UP, t, t + 40, toX);
    }

    private static void tap(View view, float x) {
        long t = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, t, t, x);
        // The down and up land at the same x 30 ms apart, so the view sees a tap rather than a
        // drag.
        touch(view, MotionEvent.ACTION_UP, t, t + 30, x);
    }

    private static int iconOf(View view) {
        // getCreatedFromResId returns the drawable resource the ImageView was set from, so icons
        // can be compared with R.drawable ids.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void barSwipeAndRandomChangeTheFilterAndShowItsName() {
        SelfieCarmeraActivity activity = start(new Intent(app, SelfieCarmeraActivity.class));
        TextView tip = activity.findViewById(R.id.txt_tips);
        // With no saved filter the camera starts on "Young".
        assertEquals("Young", tip.getText().toString());

        View preview = activity.findViewById(R.id.view_camera);
        // A swipe from 300 to 20 moves one filter forward, to "Warm". Two swipes the other way
        // step back two places and end on "Original".
        swipe(preview, 300, 20);
        assertEquals("Warm", tip.getText().toString());
        swipe(preview, 20, 300);
        swipe(preview, 20, 300);
        assertEquals("Original", tip.getText().toString());

        activity.findViewById(R.id.btn_filter).performClick();
        // Waits for the bar to come in before its width and children are measured.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        RecyclerView list = activity.findViewById(R.id.action_list);
        // the bar spans the screen and shows several filters
        assertEquals(activity.getWindow().getDecorView().getWidth(), list.getWidth());
        assertTrue(list.getChildCount() > 2);
        int itemWidth = list.getChildAt(0).getWidth();
        // Adapter position 3 is "Natural". Picking it shows that name and sets filterType to
        // TONE_NATURAL.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals("Natural", tip.getText().toString());
        assertEquals(FilterType.TONE_NATURAL, activity.filterType);
        // after a pick and a drag along the bar, the items keep their width
        ShadowLooper.idleMainLooper();
        // After a pick, drags along the bar and picks again. Every visible item must keep the
        // width measured before the first pick.
        swipe(list, 600, 100);
        ShadowLooper.idleMainLooper();
        list.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(list.getChildCount() > 4);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(itemWidth, list.getChildAt(i).getWidth());
        }

        // Closes the bar first. The random pick then shows the chosen style's name and stores "1"
        // under the "random" preference's "tag".
        activity.findViewById(R.id.btn_list_down).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        activity.findViewById(R.id.btn_random).performClick();
        // Y1978 is shown as "1978"
        assertEquals(activity.filterStyle.name().replace("Y1978", "1978"), tip.getText().toString());
        assertEquals("1", PreferencesUtil.get(app, "random", "tag"));
    }

    @Test
    public void settingsCycleTimerBlurVignetteAndTheBackCamerasFlash() {
        SelfieCarmeraActivity activity = start(new Intent(app, SelfieCarmeraActivity.class));
        activity.findViewById(R.id.btn_set).performClick();
        View settings = activity.settingsPopup.getContentView();
        // One click each sets the timer to 3, blur to level 1 and vignette to off. Flash stays off
        // while the front camera is open.
        settings.findViewById(R.id.btn_set_timer).performClick();
        settings.findViewById(R.id.btn_set_blur).performClick();
        settings.findViewById(R.id.btn_set_vgi).performClick();
        settings.findViewById(R.id.btn_set_flash).performClick();
        assertEquals(R.drawable.img_timer_3, iconOf(settings.findViewById(R.id.img_set_timer)));
        assertEquals(R.drawable.img_blurry1, iconOf(settings.findViewById(R.id.img_set_blur)));
        assertEquals(R.drawable.img_shadowoff, iconOf(settings.findViewById(R.id.img_set_vgi)));
        // the front camera has no flash
        assertEquals(R.drawable.img_flashoff, iconOf(settings.findViewById(R.id.img_set_flash)));

        // Switching reopens camera 0 and shows the rear-camera icon. On that camera the flash
        // click turns the icon on and puts FLASH_MODE_TORCH in the opened camera's parameters.
        activity.findViewById(R.id.btn_switch).performClick();
        assertEquals(0, CameraDevice.getLastOpenedCameraId());
        assertEquals(R.drawable.img_postposition, iconOf(activity.findViewById(R.id.img_switch)));
        settings.findViewById(R.id.btn_set_flash).performClick();
        assertEquals(R.drawable.img_flashon, iconOf(settings.findViewById(R.id.img_set_flash)));
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, CameraDevice.opened().getParameters().getFlashMode());
    }

    @Test
    public void shutterCountsDownAndOpensTheEditorWithTheShotAndTheChoices() {
        // A saved name of "Warm" is restored at start. One swipe then moves to "Natural", which is
        // written back under "saveFilter" once the shot is taken.
        PreferencesUtil.save(app, "saveFilter", "name", "Warm");
        SelfieCarmeraActivity activity = start(new Intent(app, SelfieCarmeraActivity.class));
        TextView tip = activity.findViewById(R.id.txt_tips);
        assertEquals("Warm", tip.getText().toString());
        swipe(activity.findViewById(R.id.view_camera), 300, 20);
        activity.findViewById(R.id.btn_set).performClick();
        View settings = activity.settingsPopup.getContentView();
        // The timer becomes 3 and blur becomes BLUR_1. Vignette is not touched, so the editor
        // receives its default of ON.
        settings.findViewById(R.id.btn_set_timer).performClick();
        settings.findViewById(R.id.btn_set_blur).performClick();

        final List<String> countdown = new ArrayList<>();
        ((TextView) activity.findViewById(R.id.txt_delay)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                countdown.add(s.toString());
            }
        });
        activity.findViewById(R.id.btn_shutter).performClick();
        // Four seconds of looper time covers the 3-second countdown plus the capture that follows
        // it.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("3", "2", "1"), countdown);

        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(BananaEditActivity.class.getName(), editor.getComponent().getClassName());
        // The editor receives the filter, blur mode and vignette mode as serializable extras,
        // which match the choices made above.
        assertEquals(FilterType.TONE_NATURAL, editor.getSerializableExtra("filterType"));
        assertEquals(CameraOptions.BlurMode.BLUR_1, editor.getSerializableExtra("blurMode"));
        assertEquals(CameraOptions.ShadowMode.ON, editor.getSerializableExtra("vgniMode"));
        // the 800x600 shot, turned upright
        assertEquals(600, BitmapCache.sourceBitmap.getWidth());
        assertEquals(800, BitmapCache.sourceBitmap.getHeight());
        assertEquals("Natural", PreferencesUtil.get(app, "saveFilter", "name"));
    }

    @Test
    public void tapFocusesAndDoubleTapShoots() throws InterruptedException {
        SelfieCarmeraActivity activity = start(new Intent(app, SelfieCarmeraActivity.class));
        View preview = activity.findViewById(R.id.view_camera);
        // A single tap shows the focus marker and leaves the focus mode at continuous picture.
        tap(preview, 200);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_focus).getVisibility());
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, CameraDevice.opened().getParameters().getFocusMode());
        // A second tap at the same point shoots and opens the editor.
        tap(preview, 200);
        ShadowLooper.idleMainLooper();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(BananaEditActivity.class.getName(), editor.getComponent().getClassName());
        // The autofocus request arrives later. The loop polls up to 500 times with 20 ms sleeps,
        // about ten seconds in all, idling the main looper each round.
        for (int i = 0; i < 500 && !shadowOf(CameraDevice.opened()).hasRequestedAutoFocus(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(shadowOf(CameraDevice.opened()).hasRequestedAutoFocus());
    }

    @Test
    public void captureForAnotherAppSavesTheShotToItsUriAndOkReturnsResultOk() throws InterruptedException {
        // The calling app names its output file through EXTRA_OUTPUT, here a PNG in the cache
        // directory.
        File output = new File(app.getCacheDir(), "for-caller.png");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        // the selfie camera alone takes the other app's intent
        List<ResolveInfo> cameras = app.getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(1, cameras.size());
        assertEquals(SelfieCarmeraActivity.class.getName(), cameras.get(0).activityInfo.name);
        // Starts the camera as the resolved component, the way the system would hand it the other
        // app's intent.
        SelfieCarmeraActivity activity = start(intent.setClassName(app, cameras.get(0).activityInfo.name));
        activity.findViewById(R.id.btn_shutter).performClick();
        // After the shutter, the test polls until the first child of cameraBar is an IntentBar,
        // the bar that carries the confirm button.
        for (int i = 0; i < 500 && !(activity.cameraBar.getChildAt(0) instanceof IntentBar); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Confirming writes the shot to the caller's file and finishes with RESULT_OK. The file
        // decodes at the same upright 600x800.
        activity.findViewById(R.id.btn_bar_enter).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        Bitmap saved = BitmapFactory.decodeFile(output.getPath());
        assertEquals(600, saved.getWidth());
        assertEquals(800, saved.getHeight());
    }

    @Test
    public void backReturnsResultCanceledToTheOtherApp() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .setClass(app, SelfieCarmeraActivity.class)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(app.getCacheDir(), "unused.png")));
        SelfieCarmeraActivity activity = start(intent);
        // Back in capture mode finishes with RESULT_CANCELED for the calling app.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutOpenGlEs2ItSaysSoAndExitClosesIt() {
        // An empty ConfigurationInfo reports no OpenGL ES version, so start-up shows the
        // unsupported dialog instead of the camera.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(new ConfigurationInfo());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .setClass(app, SelfieCarmeraActivity.class)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(app.getCacheDir(), "unused.png")));
        ActivityController<SelfieCarmeraActivity> controller = Robolectric.buildActivity(SelfieCarmeraActivity.class, intent).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("OpenGL ES 2.0 is not supported on this phone,please uninstall!", shadowOf(dialog).getMessage().toString());
        // The negative button closes the camera. The controller is then taken through pause, stop
        // and destroy.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }
}
