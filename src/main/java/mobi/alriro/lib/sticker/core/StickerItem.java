package mobi.alriro.lib.sticker.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * A sticker on the canvas with its place: the matrix maps the sticker's bitmap to the view, the
 * mirror flips it inside that place, and width and height are the bitmap size the matrix was made
 * for.
 */
public class StickerItem {
    private Sticker sticker;
    public final Matrix matrix = new Matrix();
    public boolean mirrored;
    public int width;
    public int height;

    /**
     * The bitmap is first taken through base, then scaled by scale about its own centre, then
     * moved by translate. A translate that centres the unscaled bitmap thus centres the sticker.
     */
    public StickerItem(Sticker sticker, Matrix base, Matrix translate, Matrix scale) {
        this.sticker = sticker;
        width = sticker.getWidth();
        height = sticker.getHeight();
        matrix.set(base);
        matrix.postTranslate(-width / 2f, -height / 2f);
        matrix.postConcat(scale);
        matrix.postTranslate(width / 2f, height / 2f);
        matrix.postConcat(translate);
    }

    public Sticker getSticker() {
        return sticker;
    }

    /** The view positions of the corners: left-top, right-top, left-bottom, right-bottom. */
    public float[] getCorners() {
        float[] points = {0, 0, width, 0, 0, height, width, height};
        matrix.mapPoints(points);
        return points;
    }

    public float[] getCenter() {
        float[] center = {width / 2f, height / 2f};
        matrix.mapPoints(center);
        return center;
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= width && point[1] >= 0 && point[1] <= height;
    }

    /** A new bitmap size keeps the sticker's centre, scale and angle. */
    public void resize(int newWidth, int newHeight) {
        matrix.preTranslate((width - newWidth) / 2f, (height - newHeight) / 2f);
        width = newWidth;
        height = newHeight;
    }

    public void draw(Canvas canvas, Paint paint) {
        Bitmap bitmap = sticker.getBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Matrix drawMatrix = new Matrix(matrix);
        if (mirrored) {
            drawMatrix.preScale(-1, 1, width / 2f, height / 2f);
        }
        // A bitmap replaced by one of another size before resize is drawn into the old place.
        drawMatrix.preScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        canvas.drawBitmap(bitmap, drawMatrix, paint);
    }
}
