package mobi.alriro.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Decodes a content or file Uri on a new thread, to at most maxSide on each side, and hands the
 * result to the callback on the main thread.
 */
public class BitmapLoader {
    private Context context;
    private Uri uri;
    private int maxSide;
    private BitmapCallback callback;

    public void setSource(Context context, Uri uri, int maxSide) {
        this.context = context;
        this.uri = uri;
        this.maxSide = maxSide;
    }

    public void setCallback(BitmapCallback callback) {
        this.callback = callback;
    }

    public void start() {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapUtils.loadUri(context, uri, maxSide);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onBitmapLoaded(bitmap);
                        }
                    }
                });
            }
        }).start();
    }
}
