package fortune.camera.makemeselfiecamera.shadow;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A soft dark shape drawn under a collage piece: drawInRect places it around the piece's rect,
 * draw paints it.
 */
public abstract class ShadowShape {
    protected final RectF bounds = new RectF();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShadowShape() {
        paint.setColor(0x55000000);
    }

    public void drawInRect(ShadowConfig config, int left, int top, int right, int bottom) {
        bounds.set(left - config.left, top - config.top, right + config.right, bottom + config.bottom);
        float blur = Math.max(Math.max(config.left, config.right), Math.max(config.top, config.bottom));
        paint.setMaskFilter(blur > 0 ? new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL) : null);
    }

    public abstract void draw(Canvas canvas);
}
