package fortune.camera.makemeselfiecamera.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ViewRecycler {

    /**
     * Clears the view and recycles the bitmap it showed, so the view must show a bitmap its
     * caller owns.
     */
    public static void recycle(ImageView view) {
        if (view == null) return;
        Drawable drawable = view.getDrawable();
        view.setImageDrawable(null);
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
