/*
 * Tests sharing a picture out to other apps. Four package names are installed into Robolectric's
 * package manager so that the share buttons find targets. Each sent intent is checked to be an
 * ACTION_SEND aimed at its package, carrying a content Uri from the app's FileProvider that
 * decodes back to the picture. The picture comes from a media store Uri, a file path, or
 * BitmapCache.resultBitmap under the "edit" value. TestPhotos.forgetShareFolders runs both before
 * and after each test.
 */
package fortune.camera.makemeselfiecamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import fortune.camera.makemeselfiecamera.R;
import fortune.camera.makemeselfiecamera.TestPhotos;

import java.io.File;
import java.io.InputStream;

import mobi.alriro.lib.cache.BitmapCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void installApps() throws Exception {
        TestPhotos.serveMediaStore();
        TestPhotos.forgetShareFolders();
        for (String name : new String[]{"com.facebook.katana", "com.facebook.orca", "com.whatsapp", "com.instagram.android"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            // Installs each package so the share screen finds that app present on the device.
            shadowOf(context.getPackageManager()).installPackage(info);
        }
    }

    @After
    public void forgetShareFolders() throws Exception {
        TestPhotos.forgetShareFolders();
    }

    private ShareActivity start(String uri) {
        // watermarkId 7 is passed in only to check that the square editor receives the same value.
        Intent intent = new Intent(context, ShareActivity.class).putExtra("uri", uri).putExtra("watermarkId", 7);
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    /** Taps the button until the loaded picture goes out, and returns what was started. */
    private static Intent send(ShareActivity activity, int button) throws Exception {
        // The one-element array lets the lambda hand out the intent it found. Clicks made before
        // the picture has loaded start nothing, so the button is clicked again until something is
        // started.
        Intent[] sent = new Intent[1];
        TestPhotos.idleUntil(() -> {
            activity.findViewById(button).performClick();
            sent[0] = shadowOf(activity).getNextStartedActivity();
            return sent[0] != null;
        });
        return sent[0];
    }

    /** The picture an app receives: a content Uri of the app's FileProvider that opens as the image. */
    private Bitmap received(Intent intent, String packageName) throws Exception {
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals(packageName, intent.getPackage());
        Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        // Scheme and authority must together name the app's FileProvider.
        assertEquals("content://fortune.camera.makemeselfiecamera.fileprovider", stream.getScheme() + "://" + stream.getAuthority());
        // Opening the stream through the content resolver checks that the provider really serves
        // the image bytes.
        InputStream in = context.getContentResolver().openInputStream(stream);
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        in.close();
        return bitmap;
    }

    @Test
    public void sendsAContentUriPictureToEachApp() throws Exception {
        File photo = TestPhotos.write("DCIM/Camera", "a.jpg", 300, 200, 1000);
        ShareActivity activity = start(TestPhotos.uriOf(photo));

        // Each direct button targets its own package. The decoded width of 300 or height of 200
        // matches the 300x200 photo.
        assertEquals(300, received(send(activity, R.id.btn_share_face), "com.facebook.katana").getWidth());
        assertEquals(200, received(send(activity, R.id.btn_share_messenger), "com.facebook.orca").getHeight());
        assertEquals(300, received(send(activity, R.id.btn_share_whats), "com.whatsapp").getWidth());
        Intent more = send(activity, R.id.btn_share_more);
        assertEquals(Intent.ACTION_CHOOSER, more.getAction());
        // "More" wraps the send intent in a chooser. The inner intent has no package, so null is
        // expected.
        assertEquals(300, received((Intent) more.getParcelableExtra(Intent.EXTRA_INTENT), null).getWidth());
    }

    @Test
    public void squarePictureCopiesTheCaptionThenGoesToInstagram() throws Exception {
        // A 200x200 square photo in the app's folder is passed as a plain path rather than a
        // content Uri.
        File photo = TestPhotos.write(context.getString(R.string.app_name), "a.jpg", 200, 200, 1000);
        ShareActivity activity = start(photo.getAbsolutePath());
        // Clicks until the caption dialog appears, since clicks made before loading show nothing.
        TestPhotos.idleUntil(() -> {
            activity.findViewById(R.id.btn_share_ins).performClick();
            return ShadowDialog.getLatestDialog() != null;
        });

        // The copy button puts a caption starting with "#" on the clipboard and then starts the
        // send to that app.
        ShadowDialog.getLatestDialog().findViewById(R.id.copy_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("#"));
        assertEquals(200, received(shadowOf(activity).getNextStartedActivity(), "com.instagram.android").getWidth());

        activity.findViewById(R.id.btn_share_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherInMemoryPictureGoesToTheSquareEditor() throws Exception {
        // A 300x200 picture in memory, reached through the "edit" value, is not square. The same
        // button then opens SquareEditActivity instead of sending.
        BitmapCache.resultBitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        ShareActivity activity = start("edit");

        activity.findViewById(R.id.btn_share_ins).performClick();
        Intent square = shadowOf(activity).getNextStartedActivity();
        assertEquals(SquareEditActivity.class.getName(), square.getComponent().getClassName());
        assertEquals("edit", square.getStringExtra("uri"));
        assertEquals(7, square.getIntExtra("watermarkId", 0));

        // Back-home starts HomeActivity and finishes the share screen.
        activity.findViewById(R.id.btn_share_backhome).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
