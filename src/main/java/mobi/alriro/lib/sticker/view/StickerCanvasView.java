package mobi.alriro.lib.sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.sticker.core.Sticker;
import mobi.alriro.lib.sticker.core.StickerItem;

/**
 * The layer that holds and draws the stickers, in the order they were added. The current item is
 * the one the remove, resize and handle calls act on; a new sticker becomes current.
 */
public class StickerCanvasView extends View {
    protected List<StickerItem> stickers = new ArrayList<StickerItem>();
    protected StickerItem current;
    /** Whether a touch on the blank canvas is consumed, so views beneath it don't get it. */
    protected boolean touchResult;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public StickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSticker(Sticker sticker, Matrix base, Matrix translate, Matrix scale) {
        current = new StickerItem(sticker, base, translate, scale);
        stickers.add(current);
        invalidate();
    }

    public List<StickerItem> getStickers() {
        return stickers;
    }

    public int getStickersCount() {
        return stickers.size();
    }

    public Sticker getCurRemoveSticker() {
        return current == null ? null : current.getSticker();
    }

    /** Removes the current sticker; with none current it removes nothing. */
    public void removeCurSticker() {
        stickers.remove(current);
        current = null;
        invalidate();
    }

    /** The current sticker's bitmap became width x height: it keeps its centre, scale and angle. */
    public void resizeCurrentSticker(int width, int height) {
        if (current != null) {
            current.resize(width, height);
            invalidate();
        }
    }

    public void refreshStickers() {
        invalidate();
    }

    public void setTouchResult(boolean touchResult) {
        this.touchResult = touchResult;
    }

    /** Every sticker drawn on a transparent bitmap of the view's size. */
    public Bitmap getResultBitmap() {
        Bitmap result = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        drawStickers(new Canvas(result));
        return result;
    }

    protected void drawStickers(Canvas canvas) {
        for (StickerItem item : stickers) {
            item.draw(canvas, paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawStickers(canvas);
    }
}
