// Stand-in for the media picker's thumbnail view (vn.tungdx android media picker, served by no
// registry): an image view that, after drawing its picture, lets a subclass paint over it through
// drawOverlay(Canvas).
package vn.tungdx.mediapicker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import mobi.alriro.lib.view.image.IgnoreRecycleImageView;

public class PickerImageView extends IgnoreRecycleImageView {

    public PickerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawOverlay(canvas);
    }

    /** Paints over the drawn picture; nothing here, subclasses mark the selection. */
    protected void drawOverlay(Canvas canvas) {
    }
}
