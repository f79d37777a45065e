/*
 * An ImageView whose drawing catches every Throwable raised while it draws, so a failed draw never
 * reaches the caller. hasBitmap reports whether the current drawable is a BitmapDrawable that
 * still holds a bitmap.
 */
package mobi.alriro.lib.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 错误方式的绘图，不会强插成图片已经回收的异常。
 * IgnoreRecycleImageView.java
 *
 */
public class IgnoreRecycleImageView extends ImageView {
    public IgnoreRecycleImageView(Context context) {
        super(context);
    }


    public IgnoreRecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IgnoreRecycleImageView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns false for a null drawable or one that is not a BitmapDrawable, and true only when
     * getBitmap is non-null.
     */
    public boolean hasBitmap() {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            return false;

        } else {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            return bitmap != null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any Throwable from the normal draw is discarded, so that pass simply ends with whatever
        // was drawn before the failure.
        try {
            super.onDraw(canvas);
        } catch (Throwable e) {
        }

    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }
}
