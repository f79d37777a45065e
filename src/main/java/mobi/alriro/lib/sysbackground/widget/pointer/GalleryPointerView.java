/*
 * Draws a stroked frame of one item's size, centred across the view, against the bottom edge or
 * the top edge, and a filled triangle just outside it that points at the frame. setItemSize takes
 * dp and keeps pixels; the triangle's size and the stroke width both derive from the item height.
 */
package mobi.alriro.lib.sysbackground.widget.pointer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import mobi.alriro.lib.util.ScreenUtil;

/**
 * Marks the middle item of a gallery: a frame of the item's size and a triangle beside it that
 * points at the item, from above when the items are at the bottom, else from below.
 */
public class GalleryPointerView extends View {
    private int itemWidth;
    private int itemHeight;
    private boolean pointToBottom = true;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GalleryPointerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    /** Sizes in dp. */
    public void setItemSize(int width, int height) {
        itemWidth = ScreenUtil.dip2px(getContext(), width);
        itemHeight = ScreenUtil.dip2px(getContext(), height);
        invalidate();
    }

    public void setPointToBottom(boolean pointToBottom) {
        this.pointToBottom = pointToBottom;
        invalidate();
    }

    public void setTriangleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = getWidth() / 2f;
        float top = pointToBottom ? getHeight() - itemHeight : 0;
        // side is both half the triangle's base and its height, a quarter of the item height, and
        // the stroke is a sixteenth of that height. Example: an item 80 px high gives a triangle
        // 20 px tall and 40 px wide and a 5 px stroke.
        float side = itemHeight / 4f;
        // With pointToBottom the frame rests on the bottom edge, the tip touches its top edge and
        // the base lies side pixels above it; otherwise the same shape is mirrored at the top.
        float tip = pointToBottom ? top : top + itemHeight;
        float base = pointToBottom ? tip - side : tip + side;
        // One paint serves both shapes, so its style is set before each one is drawn.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(side / 4);
        canvas.drawRect(center - itemWidth / 2f, top, center + itemWidth / 2f, top + itemHeight, paint);
        Path triangle = new Path();
        triangle.moveTo(center, tip);
        triangle.lineTo(center - side, base);
        triangle.lineTo(center + side, base);
        triangle.close();
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(triangle, paint);
    }
}
