package fortune.camera.makemeselfiecamera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

import host.media.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Photos the tests make under external storage, served through the MediaStore stand-in. */
public class TestPhotos {

    /** Registers the MediaStore stand-in for the running test, over a folder of its own. */
    public static void serveMediaStore() throws IOException {
        // A fresh external storage folder of the test's own, outside Robolectric's temporary folders: those
        // of an earlier test may still be in use or being deleted, and a folder that is gone is made anew.
        ShadowEnvironment.setExternalStorageDirectory(Files.createTempDirectory("external-storage"));
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * Writes a JPEG of random pixels, width by height, at folder/name under external storage, dated
     * the given second. From 256 by 256 it passes the 100000 bytes the picker's folder list asks for.
     */
    public static File write(String folder, String name, int width, int height, long second) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        file.getParentFile().mkdirs();
        int[] pixels = new int[width * height];
        Random random = new Random(second);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        file.setLastModified(second * 1000);
        return file;
    }

    /** Writes a JPEG of one colour, width by height, into the app's cache folder. */
    public static File solid(String name, int width, int height, int colour) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /**
     * Makes the share FileProvider read its folders again: it keeps the external storage folder
     * it first saw, and each Robolectric test has its own.
     */
    public static void forgetShareFolders() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The MediaStore item Uri the stand-in gives the photo. */
    public static String uriOf(File photo) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=?", new String[]{photo.getAbsolutePath()}, null);
        cursor.moveToFirst();
        String uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)).toString();
        cursor.close();
        return uri;
    }

    /** Runs the main looper, 10 ms of its clock at a time, until the condition holds, while worker threads load. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(condition.getAsBoolean());
    }
}
