package mobi.alriro.lib.bitmap;

import android.content.Context;
import android.net.Uri;

public class BitmapLoaderHelper {

    /**
     * One BitmapLoader run: the callback gets the bitmap on the main thread.
     */
    public static void loadBitmap(Context context, Uri uri, int maxSide, BitmapCallback callback) {
        BitmapLoader loader = new BitmapLoader();
        loader.setSource(context, uri, maxSide);
        loader.setCallback(callback);
        loader.start();
    }
}
