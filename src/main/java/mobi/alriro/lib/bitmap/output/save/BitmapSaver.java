/*
 * Saves on a worker thread in two steps, encoding to a new file and then adding it to MediaStore,
 * and posts either the path and Uri or the exception to the listener through a main-looper
 * Handler. A failed MediaStore insert is caught inside register, so it never reaches onSaveFailed.
 */
package mobi.alriro.lib.bitmap.output.save;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

import fortune.camera.makemeselfiecamera.R;

/**
 * Writes a bitmap on a new thread into the save folder, registers the file with MediaStore and
 * reports on the main thread. The bitmap is left to the caller.
 */
public class BitmapSaver {

    public static void saveBitmap(final Context context, final Bitmap bitmap, final SaveDir dir,
                                  final Bitmap.CompressFormat format, final SaveDoneListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = save(context, bitmap, format);
                    final Uri contentUri = register(context, file, format);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // listener is called without a null check, so callers must pass one.
                            listener.onSaveDone(file.getAbsolutePath(), contentUri);
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSaveFailed(e);
                        }
                    });
                }
            }
        }).start();
    }

    private static File save(Context context, Bitmap bitmap, Bitmap.CompressFormat format) throws Exception {
        // The folder is named by the app_name string under the external storage root; mkdirs runs
        // only when that path is not yet a directory.
        File folder = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new Exception("Cannot create " + folder);
        }
        // The extension follows the format: .png for PNG and .jpg for every other format.
        File file = new File(folder, System.currentTimeMillis() + (format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg"));
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Quality 100 is the highest JPEG quality, and PNG ignores it; a false return means
            // the bitmap could not be encoded.
            if (!bitmap.compress(format, 100, out)) {
                throw new Exception("Cannot encode " + file);
            }
        } finally {
            // Closed even when compress fails or throws.
            out.close();
        }
        return file;
    }

    /**
     * The MediaStore Uri of the new image; the file's own Uri when no media provider answers.
     */
    private static Uri register(Context context, File file, Bitmap.CompressFormat format) {
        ContentValues values = new ContentValues();
        // DATA gives the provider the path of the file already written.
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.TITLE, file.getName());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, format == Bitmap.CompressFormat.PNG ? "image/png" : "image/jpeg");
        // DATE_TAKEN is in milliseconds since the epoch, the same unit as currentTimeMillis.
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        Uri uri = null;
        try {
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed or empty insert falls back to a file Uri, so a successful save always hands the
        // listener a non-null Uri.
        return uri != null ? uri : Uri.fromFile(file);
    }
}
