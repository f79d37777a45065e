/*
 * Renders a solid colour instead of reading a file: loadBitmap gives a 20×20 bitmap and getBitmap
 * a 10×10 one, both ARGB_8888 and filled with color.
 */
package fortune.camera.makemeselfiecamera.resource;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class ColorItem extends ResourceItem {
    /**
     * Packed ARGB int; stays 0, fully transparent, until setColor is called.
     */
    protected int color;

    @Override
    public Bitmap loadBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(this.color);
        return bitmap;
    }


    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(this.color);
        return bitmap;
    }
}
