/*
 * Draws a bitmap stretched into a bounds rectangle. Example: a 100x50 bitmap into 200x200 bounds
 * at (10,20) scales by 2 and 4, then moves by 10,20. Nothing is drawn until both are set.
 */
package mobi.alriro.facedetection.detector;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

public class BitmapOverlay {
    private Bitmap bitmap;
    private RectF bounds;
    private Matrix matrix = new Matrix();

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void drawOn(Canvas canvas) {
        if(bitmap == null || bounds == null) return;
        float scaleX = bounds.width() / bitmap.getWidth();
        float scaleY = bounds.height() / bitmap.getHeight();
        matrix.reset();
        matrix.postScale(scaleX, scaleY);
        matrix.postTranslate(bounds.left, bounds.top);
        canvas.drawBitmap(bitmap, matrix, null);
    }

    public void setBounds(RectF bounds) {
        this.bounds = bounds;
    }
}
