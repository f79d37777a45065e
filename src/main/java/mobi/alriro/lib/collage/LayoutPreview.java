/*
 * A drag preview of a collage cell, made by ImageLayoutView.createPreview. It draws the source
 * cell's bitmap through that cell's live image matrix, so it shows the same crop, zoom and flip.
 * It claims every touch, and it moves by shifting its RelativeLayout margins. It needs
 * RelativeLayout params, which setLocationRect installs, and it needs a source cell set before it
 * draws a bitmap.
 */
package mobi.alriro.lib.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import mobi.alriro.lib.collage.shape.ImageLayoutView;

public class LayoutPreview extends ImageLayoutView {

    /**
     * The cell this preview copies. onDraw reads its image matrix whenever a bitmap is present, so
     * it must be set before the first draw.
     */
    private ImageLayoutView imageLayout;

    public LayoutPreview(Context context) {
        super(context, null);
    }




    /**
     * Moves the preview up. The sign of distance is dropped, so the direction comes only from
     * which adjust method is called: -12.7 and 12.7 both lower topMargin by 12.
     */
    @Override
    public void adjustTop(float distance) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.topMargin = layoutParams.topMargin - (int) Math.abs(distance);
        setLayoutParams(layoutParams);
    }

    @Override
    public void adjustLeft(float distance) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.leftMargin = layoutParams.leftMargin - (int) Math.abs(distance);
        setLayoutParams(layoutParams);
    }

    /**
     * Moves the whole preview right by shifting leftMargin. The width stays as it is.
     */
    @Override
    public void adjustRight(float distance) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.leftMargin = layoutParams.leftMargin + (int) Math.abs(distance);
        setLayoutParams(layoutParams);
    }

    /**
     * Moves the preview down by |distance|, truncated to whole pixels.
     */
    @Override
    public void adjustBottom(float distance) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.topMargin = layoutParams.topMargin + (int) Math.abs(distance);
        setLayoutParams(layoutParams);
    }

    public ImageLayoutView getImageLayout() {
        return imageLayout;
    }


    @Override
    public void onDraw(Canvas canvas) {
        if (getBitmap() == null || getBitmap().isRecycled() || canvas == null) {
            return;
        }
        // The matrix comes from the source cell rather than this view. Later pans or zooms on that
        // cell show up here on the next draw.
        canvas.drawBitmap(getBitmap(), imageLayout.getImageMatrix(), null);
    }

    /**
     * Claims every gesture without calling super, so the base class's pan and zoom never run on
     * the preview.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public void setImageLayout(ImageLayoutView imageLayout) {
        this.imageLayout = imageLayout;
    }
}
