package mobi.alriro.lib.bitmap.output.save;

import android.net.Uri;

/**
 * Called on the main thread once saving ends.
 */
public interface SaveDoneListener {
    void onSaveFailed(Exception e);

    void onSaveDone(String path, Uri contentUri);
}
