package fortune.camera.makemeselfiecamera.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

public class ImageUtils {

    public static DisplayMetrics getScreenMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Decodes JPEG bytes with the smallest power-of-two sample whose ARGB_8888 result
     * (width x height x 4 bytes) fits in maxBytes. Null when the bytes are not an image.
     */
    public static Bitmap decodeSampledBitmap(byte[] jpeg, int maxBytes) {
        if (jpeg == null || jpeg.length == 0) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;
        int sample = 1;
        while ((long) ((options.outWidth + sample - 1) / sample) * ((options.outHeight + sample - 1) / sample) * 4 > maxBytes) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
    }
}
