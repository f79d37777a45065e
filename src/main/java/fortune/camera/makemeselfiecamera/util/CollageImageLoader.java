package fortune.camera.makemeselfiecamera.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.bitmap.BitmapUtils;
import mobi.alriro.lib.bitmap.async.AsyncBitmapLoader;

/**
 * Decodes the collage's photos as small thumbnails for the template strip, off the main thread,
 * and hands them to the listener on the main thread in the order of the Uris.
 */
public class CollageImageLoader {

    public static void loadThumbnails(final Context context, final List<Uri> uris, final int sidePx,
                                      final AsyncBitmapLoader.LoadListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        listener.onLoadStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Bitmap> bitmaps = new ArrayList<>();
                for (Uri uri : uris) {
                    bitmaps.add(BitmapUtils.loadUri(context, uri, sidePx));
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBitmapsLoaded(bitmaps);
                        listener.onLoadEnd();
                    }
                });
            }
        }).start();
    }
}
