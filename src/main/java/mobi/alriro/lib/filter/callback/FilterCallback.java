package mobi.alriro.lib.filter.callback;

import android.graphics.Bitmap;

/**
 * Gets the result of a filter run on the thread that started it.
 */
public interface FilterCallback {
    void onFiltered(Bitmap bitmap);
}
