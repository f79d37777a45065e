/*
 * Drives the selfie path from home through the camera to the photo editor. Robolectric shadows
 * replace the camera device and the offscreen GL buffer, and a red 40x60 photo is installed as the
 * shot. The camera's intent must carry the YOUNG filter. The editor must show the shot 60 pixels
 * wide, save it once into the app's folder, hand "edit" to both the share screen and the single
 * editor, and finish on a rightward swipe. Native graphics mode gives real pixels, so sizes and
 * colours are checked on actual bitmaps.
 */
package fortune.camera.makemeselfiecamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import fortune.camera.makemeselfiecamera.R;
import fortune.camera.makemeselfiecamera.TestPhotos;
import fortune.camera.makemeselfiecamera.view.EditView;
import host.camera.CameraDevice;
import host.gl.OffscreenBuffer;

import java.io.File;
import java.util.concurrent.TimeUnit;

import mobi.alriro.lib.cache.BitmapCache;
import mobi.alriro.lib.filter.gpu.FilterType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraDevice.class, OffscreenBuffer.class, OffscreenBuffer.Image.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BananaEditActivityTest {

    @Test
    public void shotWithTheCamerasFilterIsShownSavedSharedAndAdjusted() throws Exception {
        // home's selfie button, then a shot with the camera's default filter
        CameraDevice.install(RuntimeEnvironment.getApplication(), TestPhotos.solid("shot.jpg", 40, 60, Color.RED));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn_home_selfie).performClick();
        Activity camera = Robolectric.buildActivity(SelfieCarmeraActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Half a second of main-looper time lets the camera activity finish its start-up work
        // before the shutter is clicked.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        camera.findViewById(R.id.btn_shutter).performClick();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(camera).getNextStartedActivity();
        // YOUNG is the filter the camera sends when none was picked, and the editor receives it
        // through this same intent.
        assertEquals(FilterType.YOUNG, intent.getSerializableExtra("filterType"));
        final BananaEditActivity activity = Robolectric.buildActivity(BananaEditActivity.class, intent).setup().get();
        // Loading is over once the loading animation turns invisible; only then is the edit view's
        // bitmap read.
        TestPhotos.idleUntil(() -> activity.findViewById(R.id.anim_loading).getVisibility() == View.INVISIBLE);
        Bitmap shown = ((EditView) activity.findViewById(R.id.user_edit)).getBitmap();
        assertFalse(shown.isRecycled());
        // The installed shot is 40 wide and 60 high, yet the shown bitmap must be 60 wide, and its
        // pixel at (30, 20) must be strongly red, above 200 on the red channel.
        assertEquals(60, shown.getWidth());
        assertTrue(Color.red(shown.getPixel(30, 20)) > 200);

        activity.findViewById(R.id.btn_edit_save).performClick();
        // The tip appears at once on the click, while the toast only comes when saving completes,
        // hence the wait.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tips_right).getVisibility());
        TestPhotos.idleUntil(() -> "Save Done!".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one file must land in the folder named after app_name under external storage,
        // and it must decode 60 wide like the shown bitmap.
        File[] saved = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name)).listFiles();
        assertEquals(1, saved.length);
        assertEquals(60, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());

        activity.findViewById(R.id.btn_edit_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // Share and adjust both pass the literal "edit" rather than a file path; the cached result
        // bitmap's height of 40 matches the shown bitmap's other side.
        assertEquals("edit", share.getStringExtra("uri"));
        assertEquals(40, BitmapCache.resultBitmap.getHeight());

        activity.findViewById(R.id.btn_edit_adjust).performClick();
        Intent adjust = shadowOf(activity).getNextStartedActivity();
        assertEquals(SingletonEditActivity.class.getName(), adjust.getComponent().getClassName());
        assertEquals("edit", adjust.getStringExtra("uri"));
        // The single editor is built from the adjust intent alone and must show the same 60-wide
        // image.
        SingletonEditActivity editor = Robolectric.buildActivity(SingletonEditActivity.class, adjust).setup().get();
        assertEquals(60, ((EditView) editor.findViewById(R.id.view_singleton)).getBitmap().getWidth());

        // a swipe to the right leaves
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 200, 0));
        // The finger moves 180 px right and 20 px down, 500 ms after the down event, which must
        // count as a rightward swipe.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_MOVE, 200, 220, 0));
        assertTrue(activity.isFinishing());
    }
}
