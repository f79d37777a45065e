package fortune.camera.makemeselfiecamera.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mobi.alriro.lib.bitmap.BitmapCallback;

/**
 * Loads the picker's thumbnails: each Uri is decoded on a worker thread, sampled down to the grid's
 * cell (a third of the screen width), and handed to its callback on the main thread; a Uri that
 * cannot be read gives null. The bitmap then belongs to the caller. clear() stops the workers and
 * drops the loads still waiting.
 */
public class CacheManager {

    private static CacheManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ExecutorService workers;

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    /** True while workers run, from the first load until clear(). */
    public synchronized boolean isInitialized() {
        return workers != null;
    }

    /** True when the heap in use passes three quarters of what the app may take. */
    public boolean isMemoryLow() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.totalMemory() - runtime.freeMemory() > runtime.maxMemory() / 4 * 3;
    }

    /**
     * Queues the load. Returns true when this call starts the workers, the first time or after
     * clear() dropped the loads then waiting: the caller's other cells need binding anew.
     */
    public synchronized boolean loadBitmap(Context context, final Uri uri, final BitmapCallback callback) {
        boolean restarted = workers == null;
        if (restarted) {
            workers = Executors.newFixedThreadPool(2);
        }
        final Context appContext = context.getApplicationContext();
        final int side = context.getResources().getDisplayMetrics().widthPixels / 3;
        workers.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(appContext, uri, side);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBitmapLoaded(bitmap);
                    }
                });
            }
        });
        return restarted;
    }

    public synchronized void clear() {
        if (workers != null) {
            workers.shutdownNow();
            workers = null;
        }
    }

    private static Bitmap decode(Context context, Uri uri, int side) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            while (options.outWidth / (options.inSampleSize * 2) >= side
                    && options.outHeight / (options.inSampleSize * 2) >= side) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
