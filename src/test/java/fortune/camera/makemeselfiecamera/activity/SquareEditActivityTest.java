/*
 * Robolectric tests of the square-edit screen, which is opened with a photo URI in its "uri"
 * extra. Each test starts the activity on a generated photo, runs the main looper until the square
 * view holds the decoded picture, then checks the image matrix scale, the blurred background, the
 * share intent and the written file. The last test presses back before a large photo has loaded
 * and then runs whatever arrives afterwards; it passes only if that late delivery does not throw.
 * Native graphics mode makes bitmaps decode and draw for real.
 */
package fortune.camera.makemeselfiecamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;

import fortune.camera.makemeselfiecamera.R;
import fortune.camera.makemeselfiecamera.TestPhotos;
import fortune.camera.makemeselfiecamera.view.SquareView;
import fortune.camera.makemeselfiecamera.view.ZoomImageView;
import fortune.camera.makemeselfiecamera.widget.SquareLayout;

import java.io.File;

import mobi.alriro.lib.io.ImageFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SquareEditActivityTest {

    /**
     * MSCALE_X is the factor from photo pixels to view pixels, so the tests can compare it against
     * view width / 80 or view height / 40.
     */
    private static float scaleOf(SquareView view) {
        float[] values = new float[9];
        view.getImageViewMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void fitsTheWidePhotoThenFillsAndSharesTheSquareToInstagram() throws Exception {
        TestPhotos.forgetShareFolders();
        // A package with this name is installed on the shadow package manager below, so the share
        // step finds it and targets it (checked by the assertion on the intent's package).
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        // An 80 × 40 photo, twice as wide as high, so fitting and filling give different scales.
        Intent intent = new Intent().putExtra("uri", Uri.fromFile(EditorPhotos.photo(80, 40)).toString());
        final SquareEditActivity activity = Robolectric.buildActivity(SquareEditActivity.class, intent).setup().get();
        shadowOf(activity.getPackageManager()).installPackage(instagram);
        final SquareView square = activity.findViewById(R.id.view_square);
        // Both the drawable and a laid-out width are needed, since the expected scale is derived
        // from the measured square.
        TestPhotos.idleUntil(() -> square.getDrawable() != null && square.getWidth() > 0);

        // fit: the whole 80 px width spans the square, over the blurred centre crop
        assertEquals(square.getWidth() / 80f, scaleOf(square), 0.01f);
        // The background bitmap is read from view_bg, and its width is expected to be 400 px
        // whatever the 80 px source width is.
        Bitmap background = ((android.graphics.drawable.BitmapDrawable)
                ((ImageView) activity.findViewById(R.id.view_bg)).getDrawable()).getBitmap();
        assertEquals(400, background.getWidth());

        // Switching to fill makes the 40 px height span the square: for a 400 px square the scale
        // goes from 400/80 = 5 to 400/40 = 10.
        activity.findViewById(R.id.btn_square).performClick();
        assertEquals(square.getHeight() / 40f, scaleOf(square), 0.01f);

        activity.findViewById(R.id.btn_square_enter).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.copy_button).performClick();
        // The share finishes asynchronously, so the looper is idled until an activity start is
        // queued.
        TestPhotos.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.instagram.android", sent.getPackage());
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // The image written to the cache as share.jpg must be square and at least as wide as the
        // on-screen square.
        Bitmap shared = BitmapFactory.decodeFile(ImageFiles.getCacheDirectory() + "/share.jpg");
        assertEquals(shared.getWidth(), shared.getHeight());
        assertTrue(shared.getWidth() >= square.getWidth());
    }

    @Test
    public void reportsFitWhileTheOpenedPhotoIsFitted() throws Exception {
        Intent intent = new Intent().putExtra("uri", Uri.fromFile(EditorPhotos.photo(80, 40)).toString());
        SquareEditActivity activity = Robolectric.buildActivity(SquareEditActivity.class, intent).setup().get();
        final SquareView square = activity.findViewById(R.id.view_square);
        TestPhotos.idleUntil(() -> square.getDrawable() != null);
        assertEquals(ZoomImageView.DisplayType.FIT_TO_SCREEN, square.getDisplayType());
        assertFalse(((SquareLayout) activity.findViewById(R.id.layout_square)).isFilled());
    }

    @Test
    public void backBeforeThePhotoHasLoadedClosesTheScreen() throws Exception {
        // A 4000 × 3000 photo takes long enough to load that the back key lands before it arrives.
        File photo = TestPhotos.solid("large.jpg", 4000, 3000, Color.GRAY);
        // Built step by step rather than with setup, keeping the controller so the test can pause,
        // stop and destroy the activity itself.
        ActivityController<SquareEditActivity> controller = Robolectric.buildActivity(SquareEditActivity.class,
                new Intent().putExtra("uri", Uri.fromFile(photo).toString())).create().start().resume();
        controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        // the photo arrives after the screen has gone
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        // Runs the posted result against the destroyed activity.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
