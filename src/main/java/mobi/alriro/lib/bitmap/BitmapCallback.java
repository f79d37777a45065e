package mobi.alriro.lib.bitmap;

import android.graphics.Bitmap;

/**
 * Receives a loaded bitmap on the main thread, or null when the source could not be read. The
 * bitmap belongs to the receiver.
 */
public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
