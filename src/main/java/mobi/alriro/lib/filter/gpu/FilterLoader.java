package mobi.alriro.lib.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;

import java.io.IOException;
import java.io.InputStream;

import mobi.alriro.lib.filter.gpu.base.BaseFilter;
import mobi.alriro.lib.filter.gpu.effect.ToneCurveFilter;
import mobi.alriro.lib.filter.gpu.effect.ToneCurveMapFilter;
import mobi.alriro.lib.filter.gpu.filters.GpuBitmapFilter;

/**
 * Makes the filters that read an asset. A missing or unreadable asset is printed and the filter
 * comes back without it.
 */
public class FilterLoader {

    /** A filter of the class, fed the picture at the asset path when it takes one. */
    public static BaseFilter createImageFilter(Context context, String asset, Class<? extends BaseFilter> filterClass) {
        BaseFilter filter = createFilterOfClass(context, filterClass);
        setImage(context, filter, asset);
        return filter;
    }

    public static BaseFilter createBlendFilter(Context context, Class<? extends BaseFilter> filterClass, String asset) {
        return createImageFilter(context, asset, filterClass);
    }

    /** A tone curve read from a Photoshop .acv file. */
    public static BaseFilter createAcvFilter(Context context, String asset) {
        ToneCurveFilter filter = new ToneCurveFilter();
        try {
            InputStream in = context.getAssets().open(asset);
            filter.setFromCurveFileInputStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return filter;
    }

    /** A tone curve read from a .dat file: 256 red, then 256 green, then 256 blue levels. */
    public static BaseFilter createDatFilter(Context context, String asset) {
        ToneCurveMapFilter filter = new ToneCurveMapFilter();
        try {
            InputStream in = context.getAssets().open(asset);
            filter.setBitmap(readDatCurve(in));
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return filter;
    }

    public static BaseFilter createFilterOfClass(Context context, Class<? extends BaseFilter> filterClass) {
        try {
            return filterClass.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(filterClass.getName(), e);
        }
    }

    /** A vignette filter of the class, fed the picture at the asset path unless it is empty. */
    public static BaseFilter createVignetteFilter(Context context, String asset, PointF center, float start, float end,
                                                  Class<? extends BaseFilter> filterClass) {
        BaseFilter filter;
        try {
            filter = filterClass.getConstructor(PointF.class, float.class, float.class).newInstance(center, start, end);
        } catch (Exception e) {
            throw new IllegalArgumentException(filterClass.getName(), e);
        }
        if (!asset.isEmpty()) {
            setImage(context, filter, asset);
        }
        return filter;
    }

    /** The curve as a 256×1 map whose pixel i holds the red, green and blue levels for input i. */
    public static Bitmap readDatCurve(InputStream in) throws IOException {
        byte[] levels = new byte[768];
        int read = 0;
        while (read < levels.length) {
            int n = in.read(levels, read, levels.length - read);
            if (n < 0) {
                throw new IOException("A curve needs 768 bytes, got " + read);
            }
            read += n;
        }
        int[] pixels = new int[256];
        for (int i = 0; i < 256; i++) {
            pixels[i] = Color.rgb(levels[i] & 0xff, levels[256 + i] & 0xff, levels[512 + i] & 0xff);
        }
        return Bitmap.createBitmap(pixels, 256, 1, Bitmap.Config.ARGB_8888);
    }

    private static void setImage(Context context, BaseFilter filter, String asset) {
        if (!(filter instanceof GpuBitmapFilter)) {
            return;
        }
        try {
            InputStream in = context.getAssets().open(asset);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            ((GpuBitmapFilter) filter).setBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
