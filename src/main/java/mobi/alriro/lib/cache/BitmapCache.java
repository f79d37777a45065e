package mobi.alriro.lib.cache;

import android.graphics.Bitmap;

/**
 * Hands bitmaps from one screen to the next in memory. The camera writes sourceBitmap for the
 * camera editor; the camera editor writes resultBitmap for the editor, the share screen and the
 * square editor. Whoever reads a field and clears it owns the bitmap.
 */
public class BitmapCache {
    public static Bitmap sourceBitmap;
    public static Bitmap resultBitmap;
    public static Bitmap editBitmap;
    public static Bitmap tempBitmap;
    public static Bitmap originalBitmap;
}
