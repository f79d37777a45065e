package mobi.alriro.lib.bitmap.async;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Holder of the listener for loads that yield several bitmaps.
 */
public class AsyncBitmapLoader {

    public interface LoadListener {
        void onLoadStart();

        void onBitmapsLoaded(List<Bitmap> bitmaps);

        void onLoadEnd();
    }
}
