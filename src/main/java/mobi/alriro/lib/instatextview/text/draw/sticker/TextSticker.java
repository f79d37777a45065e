package mobi.alriro.lib.instatextview.text.draw.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.lib.sticker.core.Sticker;

/**
 * A text on the sticker canvas: its bitmap is the text drawn with a margin that holds the shadow.
 */
public class TextSticker extends Sticker {
    private TextDrawer textDrawer;

    public TextSticker(int canvasWidth, TextDrawer textDrawer) {
        super(canvasWidth);
        this.textDrawer = textDrawer;
        updateText();
    }

    public TextDrawer getText() {
        return textDrawer;
    }

    /** Draws the text again, after an edit; the size follows the text. */
    public void updateText() {
        int margin = (int) (textDrawer.getPaint().getTextSize() / 4);
        Bitmap bitmap = Bitmap.createBitmap(textDrawer.getContentWidth() + 2 * margin,
                textDrawer.getContentHeight() + 2 * margin, Bitmap.Config.ARGB_8888);
        textDrawer.draw(new Canvas(bitmap), margin, margin);
        release();
        setBitmap(bitmap);
    }

    /** A released text is drawn again when its bitmap is next needed. */
    @Override
    public Bitmap getBitmap() {
        Bitmap bitmap = super.getBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            updateText();
        }
        return super.getBitmap();
    }

    public void release() {
        Bitmap bitmap = super.getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
