/*
 * Draws an image rotated by an angle that animates toward a target at 270 degrees per second,
 * turning the shorter way round. setDegree records the start angle, direction and end time. onDraw
 * then works out the current angle from the animation clock on each frame and invalidates until
 * the end time passes. setBitmap crops the bitmap to the view's size and crossfades from the
 * previous image over 500 ms.
 */
package fortune.camera.makemeselfiecamera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.ThumbnailUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

/**
 * Animates the rotation transition of an {@link ImageView}.
 */
public class RotateImageView extends ImageView {
    private Drawable[] drawables;
    private TransitionDrawable transitionDrawable;
    private Bitmap thumbnail;

    private long animationEndTime = 0;
    private long animationStartTime = 0;
    private boolean clockwise = false;
    private int currentDegree = 0;
    private boolean animateChanges = true;
    private int startDegree = 0;
    private int targetDegree = 0;

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the target angle, not the angle shown on screen partway through an animation.
     */
    protected int getDegree() {
        return targetDegree;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        Rect bounds = drawable.getBounds();
        int w = bounds.right - bounds.left;
        int h = bounds.bottom - bounds.top;

        if (w == 0 || h == 0) {
            return; // nothing to draw
        }

        if (currentDegree != targetDegree) {
            long time = AnimationUtils.currentAnimationTimeMillis();
            if (time < animationEndTime) {
                int deltaTime = (int) (time - animationStartTime);
                // The angle moves 270 degrees per 1000 ms in the chosen direction. 100 ms after
                // starting from 0, clockwise gives 27 and counterclockwise gives -27.
                int degree = startDegree + (clockwise ? deltaTime : -deltaTime) * 270 / 1000;
                // Java's % keeps the sign, so negative results are lifted by 360: -27 becomes 333.
                degree = degree >= 0 ? degree % 360 : degree % 360 + 360;
                currentDegree = degree;
                // Requests another frame while the animation is still running.
                invalidate();
            } else {
                // Once the end time has passed, the angle snaps to the target, so rounding cannot
                // leave it short; no further invalidate is issued.
                currentDegree = targetDegree;
            }
        }

        int width = getWidth();
        int height = getHeight();

        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getPaddingRight();
        int bottom = getPaddingBottom();

        width -= left + right;
        height -= top + bottom;

        int saveCount = canvas.getSaveCount();

        // With FIT_CENTER, a drawable larger than the padded area is shrunk evenly. A 400x100
        // drawable in a 200x100 area gets ratio min(0.5, 1) = 0.5.
        if (getScaleType() == ScaleType.FIT_CENTER && (width < w || height < h)) {
            float ratio = Math.min((float) width / w, (float) height / h);
            canvas.scale(ratio, ratio, width / 2f, height / 2f);
        }
        // Moves to the center of the padded area, rotates opposite to currentDegree, then shifts
        // back by half the drawable so it turns about its own center.
        canvas.translate(left + width / 2, top + height / 2);
        canvas.rotate(-currentDegree);
        canvas.translate(-w / 2, -h / 2);
        drawable.draw(canvas);

        canvas.restoreToCount(saveCount);
    }

    public void setBitmap(Bitmap bitmap) {
        // A null bitmap clears the image and the crossfade history, then hides the view.
        if (bitmap == null) {
            this.thumbnail = null;
            drawables = null;
            setImageDrawable(null);
            setVisibility(View.GONE);
            return;
        }

        // The thumbnail size comes from the layout params' width and height less padding, so
        // params holding positive pixel sizes must be set before this is called.
        ViewGroup.LayoutParams param = getLayoutParams();
        int w = param.width - getPaddingLeft() - getPaddingRight();
        int h = param.height - getPaddingTop() - getPaddingBottom();
        // extractThumbnail scales and center-crops the bitmap to exactly w by h.
        this.thumbnail = ThumbnailUtils.extractThumbnail(bitmap, w, h);

        // The first bitmap, or any bitmap while animateChanges is false, is shown directly and
        // starts a fresh two-slot array with the new image in slot 1.
        if (drawables == null || !animateChanges) {
            drawables = new Drawable[2];
            drawables[1] = new BitmapDrawable(getContext().getResources(), this.thumbnail);
            setImageDrawable(drawables[1]);
        } else {
            // Otherwise the previous image moves to slot 0, and a TransitionDrawable fades from it
            // to the new one over 500 ms.
            drawables[0] = drawables[1];
            drawables[1] = new BitmapDrawable(getContext().getResources(), this.thumbnail);
            transitionDrawable = new TransitionDrawable(drawables);
            setImageDrawable(transitionDrawable);
            transitionDrawable.startTransition(500);
        }
        setVisibility(View.VISIBLE);
    }

    public void setDegree(int degree) {
        degree = degree >= 0 ? degree % 360 : degree % 360 + 360;
        if (degree != targetDegree) {
            targetDegree = degree;
            // Starting from the angle now on screen lets a rotation that is interrupted partway
            // carry on smoothly from there.
            startDegree = currentDegree;
            animationStartTime = AnimationUtils.currentAnimationTimeMillis();
            int diff = targetDegree - currentDegree;
            diff = diff >= 0 ? diff : 360 + diff; // make it in range [0, 359]
            // Make it in range [-179, 180]. That's the shortest distance between the two angles
            diff = diff > 180 ? diff - 360 : diff;
            clockwise = diff >= 0;
            // Duration follows the same 270 degrees per second: a 90 degree turn takes 333 ms and
            // a 180 degree turn takes 666 ms.
            animationEndTime = animationStartTime + Math.abs(diff) * 1000 / 270;
            invalidate();
        }
    }

    /**
     * Same as setDegree.
     */
    public void setOrientation(int degree) {
        setDegree(degree);
    }
}
