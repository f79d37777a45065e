package mobi.alriro.lib.sticker.core;

import android.graphics.Bitmap;

/**
 * One picture placed on the sticker canvas. Its size is the size of its bitmap, 0 without one.
 */
public class Sticker {
    protected int canvasWidth;
    private Bitmap bitmap;

    public Sticker(int canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }
}
