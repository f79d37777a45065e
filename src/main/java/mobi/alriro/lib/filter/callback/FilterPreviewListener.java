package mobi.alriro.lib.filter.callback;

import android.graphics.Bitmap;

/**
 * A FilterCallback that also gets the result on the worker thread, before onFiltered.
 */
public interface FilterPreviewListener extends FilterCallback {
    void onFilteredInBackground(Bitmap bitmap);
}
