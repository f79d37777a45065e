/*
 * Turns assets, resources and Uris into bitmaps, and builds new bitmaps from existing ones. The
 * asset and resource overloads all end in getImageFromAssets or getImageFromRes, which catch any
 * exception and return null. loadUri first reads only the image size to pick a power-of-two
 * sample, then decodes through decode, which chooses a file path or the content resolver by the
 * Uri's scheme. flip, cropCenter and cropToAspect each draw into a new bitmap; only flip may
 * recycle its input, and only when asked.
 */
package mobi.alriro.lib.bitmap;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;

import java.io.InputStream;

/**
 * Bitmap decoding, flipping and cropping. The decoders return null when the image cannot be read;
 * an int after an asset path is the inSampleSize. Several names are the same job, kept for the
 * callers that use them.
 */
public class BitmapUtils {

    public static Bitmap getImageFromAssets(Resources resources, String path, int sampleSize) {
        try {
            InputStream is = resources.getAssets().open(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample of 2 keeps every second pixel on each side, so a 1000x800 asset comes out
            // 500x400; 1 keeps the full size.
            options.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
            is.close();
            return bitmap;
        } catch (Exception e) {
            // Any exception, including a missing asset, is printed and becomes null, so callers
            // need only a null check.
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap getImageFromAssets(Resources resources, String path) {
        return getImageFromAssets(resources, path, 1);
    }

    public static Bitmap getImageFromAssets(Context context, String path) {
        return getImageFromAssets(context.getResources(), path, 1);
    }

    public static Bitmap getImageFromAsset(Resources resources, String path) {
        return getImageFromAssets(resources, path, 1);
    }

    public static Bitmap loadAssetBitmap(Resources resources, String path) {
        return getImageFromAssets(resources, path, 1);
    }

    public static Bitmap loadAssetBitmap(Resources resources, String path, int sampleSize) {
        return getImageFromAssets(resources, path, sampleSize);
    }

    public static Bitmap decodeBitmap(Resources resources, String path) {
        return getImageFromAssets(resources, path, 1);
    }

    public static Bitmap getImageFromRes(Resources resources, int resId) {
        try {
            return BitmapFactory.decodeResource(resources, resId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap loadResourceBitmap(Resources resources, int resId) {
        return getImageFromRes(resources, resId);
    }

    public static Bitmap decodeResource(Resources resources, int resId) {
        return getImageFromRes(resources, resId);
    }

    public static Bitmap flipHorizontal(Bitmap src, boolean recycleSrc) {
        return flip(src, -1, 1, recycleSrc);
    }

    public static Bitmap flipVertical(Bitmap src, boolean recycleSrc) {
        return flip(src, 1, -1, recycleSrc);
    }

    /**
     * A scale of -1 on one axis mirrors the picture; createBitmap shifts the mirrored bounds back
     * to the origin, so the result keeps src's size.
     */
    private static Bitmap flip(Bitmap src, float sx, float sy, boolean recycleSrc) {
        Matrix matrix = new Matrix();
        matrix.setScale(sx, sy);
        Bitmap result = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        // src is recycled only when the caller gives it up and a different bitmap came back, so a
        // returned src is never recycled.
        if (recycleSrc && result != src) {
            src.recycle();
        }
        return result;
    }

    /**
     * A new, mutable width x height bitmap: src scaled to cover it, centred, the overflow cut off.
     */
    public static Bitmap cropCenter(Bitmap src, int width, int height) {
        if (src == null) return null;
        // max takes the larger ratio so that both sides are covered: 200x100 into 100x100 gives
        // scale 1 and a shift of -50 on x, cutting 50 px from each side.
        float scale = Math.max((float) width / src.getWidth(), (float) height / src.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - src.getWidth() * scale) / 2f, (height - src.getHeight() * scale) / 2f);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(src, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * A new, mutable copy of the largest centred part of src with the aspect width:height, at
     * src's own scale. src is left as it is.
     */
    public static Bitmap cropToAspect(Bitmap src, int width, int height) {
        if (src == null) return null;
        int w = src.getWidth();
        int h = src.getHeight();
        // Compares w/h with width/height by cross-multiplying in long, with no float division and
        // no int overflow. For 400x300 and aspect 1:1, 400 > 300, so the width is cut to 300.
        if ((long) w * height > (long) h * width) {
            w = Math.max(1, Math.round((float) h * width / height));
        } else {
            h = Math.max(1, Math.round((float) w * height / width));
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Negative offsets centre src and leave the overflow outside the result: in the 400x300
        // example it is drawn at (-50, 0).
        new Canvas(result).drawBitmap(src, (w - src.getWidth()) / 2f, (h - src.getHeight()) / 2f, null);
        return result;
    }

    /**
     * Decodes a content or file Uri (a bare path counts as a file) so that neither side exceeds
     * maxSide: power-of-two sampling, then a final scale. Null when it cannot be read.
     */
    public static Bitmap loadUri(Context context, Uri uri, int maxSide) {
        if (uri == null) return null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
            // allocated; a size of 0 or less means the data could not be read as an image.
            options.inJustDecodeBounds = true;
            decode(context, uri, options);
            int side = Math.max(options.outWidth, options.outHeight);
            if (side <= 0) return null;
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles the sample while the halved side still reaches maxSide: side 4000 with
            // maxSide 1000 gives 2, then 4, and stops before 8 because 500 < 1000. A maxSide of 0
            // or less keeps the full size.
            while (maxSide > 0 && side / (options.inSampleSize * 2) >= maxSide) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = decode(context, uri, options);
            if (bitmap == null) return null;
            side = Math.max(bitmap.getWidth(), bitmap.getHeight());
            // Sampling works only in powers of two, so the decoded side can still exceed maxSide;
            // this scale brings the larger side down to maxSide and keeps each side at least 1 px.
            if (maxSide > 0 && side > maxSide) {
                float scale = (float) maxSide / side;
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
                if (scaled != bitmap) bitmap.recycle();
                bitmap = scaled;
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws Exception {
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            // uri.getPath() gives the path for both file Uris and bare paths.
            return BitmapFactory.decodeFile(uri.getPath(), options);
        }
        InputStream is = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(is, null, options);
        } finally {
            // The stream is closed even when decoding throws, and the exception still reaches
            // loadUri's catch.
            is.close();
        }
    }
}
