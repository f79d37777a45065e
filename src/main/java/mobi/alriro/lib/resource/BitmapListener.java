/*
 * Callback handed a bitmap once it is ready.
 */
package mobi.alriro.lib.resource;

import android.graphics.Bitmap;

public interface BitmapListener {
    void onBitmapReady(Bitmap bitmap);
}
