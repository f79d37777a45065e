/*
 * Collects the layers and borders that make up one face sticker and, through its BitmapSource
 * base, the picture that represents it, whose cache key doubles as its name. recycle frees the
 * bitmaps the layers and borders have cached, and brighten produces a lightened copy of the
 * representative picture.
 */
package mobi.alriro.facedetection.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.bitmap.BitmapUtils;
import mobi.alriro.lib.resource.BitmapSource;

public class StickerGroup extends BitmapSource {
    private List<StickerLayer> layers;
    private List<StickerBorder> borders;


    public StickerGroup() {
        layers = new ArrayList<>();
        borders = new ArrayList<>();
    }

    public List<StickerLayer> getLayers() {
        return layers;
    }

    public void addLayer(StickerLayer l) {
        layers.add(l);
    }

    public void addBorder(StickerBorder b) {
        borders.add(b);
    }

    public List<StickerBorder> getBorders() {
        return borders;
    }

    /**
     * The name is the cache key StickerProvider gives the group: "no_sticker" or "face_sticker_N".
     */
    public String getName() {
        return getCacheKey();
    }

    /**
     * Only layer and border bitmaps are released; the lists stay filled, so each layer and border
     * can load its bitmap again.
     */
    public void recycle() {
        for(StickerLayer l : layers) {
            l.recycle();
        }
        for(StickerBorder b : borders) {
            b.recycle();
        }
    }

    /**
     * Returns null when no asset path is set or when the source type is neither RES nor ASSERT;
     * otherwise the loaded bitmap is recycled after drawing, so the caller holds only the returned
     * copy.
     */
    public Bitmap brighten() {
        if(getAssetPath() == null) {
            return null;
        }

        Bitmap bitmap = null;
        if(getSourceType() == SourceType.RES) {
            bitmap = BitmapUtils.loadResourceBitmap(getResources(), getResId());
        }else if(getSourceType() == SourceType.ASSERT) {
            bitmap = BitmapUtils.loadAssetBitmap(getResources(), getAssetPath());
        }

        if(bitmap == null || bitmap.isRecycled()) return bitmap;

        Bitmap bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        //亮度
        ColorMatrix colorMatrix = new ColorMatrix();
        // Adds 128 to red, green and blue and keeps alpha, with results clamped to 255: a pixel of
        // 100, 200, 50 becomes 228, 255, 178.
        float[] values = {
                1, 0, 0, 0, 128,
                0, 1, 0, 0, 128,
                0, 0, 1, 0, 128,
                0, 0, 0, 1, 0
        };
        colorMatrix.set(values);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        Canvas canvas = new Canvas(bmp);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        bitmap.recycle();
        return bmp;
    }
}
