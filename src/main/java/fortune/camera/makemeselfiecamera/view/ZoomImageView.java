package fortune.camera.makemeselfiecamera.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view that places its drawable to fit inside or fill the view, and lets the user zoom it
 * with two fingers and move it with one. The drawn placement is getImageViewMatrix().
 */
public class ZoomImageView extends ImageView {

    public enum DisplayType {FIT_TO_SCREEN, FILL_TO_SCREEN}

    private DisplayType displayType = DisplayType.FIT_TO_SCREEN;
    /** Placement of the drawable for the display type; the user's zoom and move come after it. */
    private Matrix baseMatrix;
    private Matrix userMatrix;
    private float maxScale = 1;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    protected void init(Context context, AttributeSet attrs, int defStyle) {
        baseMatrix = new Matrix();
        userMatrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getUserScale() * detector.getScaleFactor();
                scale = Math.max(1, Math.min(maxScale, scale));
                float factor = scale / getUserScale();
                userMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                userMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    /**
     * Scales the drawable to fit inside the view (FIT_TO_SCREEN) or to cover it (FILL_TO_SCREEN),
     * centred. The user may zoom up to four times the larger of the drawable's sides over the
     * view's.
     */
    protected void applyFit(Drawable drawable, Matrix imageMatrix, float viewWidth, float viewHeight) {
        float width = drawable.getIntrinsicWidth();
        float height = drawable.getIntrinsicHeight();
        float scale = displayType == DisplayType.FIT_TO_SCREEN
                ? Math.min(viewWidth / width, viewHeight / height)
                : Math.max(viewWidth / width, viewHeight / height);
        imageMatrix.reset();
        imageMatrix.postScale(scale, scale);
        imageMatrix.postTranslate((viewWidth - width * scale) / 2, (viewHeight - height * scale) / 2);
        maxScale = Math.max(1, Math.max(width / viewWidth, height / viewHeight) * 4);
    }

    public float getMaxScale() {
        return maxScale;
    }

    public DisplayType getDisplayType() {
        return displayType;
    }

    public void setDisplayType(DisplayType displayType) {
        this.displayType = displayType;
    }

    /** Places the drawable again for the display type and drops the user's zoom and move. */
    public void refresh() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        applyFit(drawable, baseMatrix, getWidth(), getHeight());
        userMatrix.reset();
        applyMatrix();
    }

    public Matrix getImageViewMatrix() {
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(userMatrix);
        return matrix;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            refresh();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private float getUserScale() {
        float[] values = new float[9];
        userMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Keeps the image on the view: a side smaller than the view is centred on it, a larger side
     * leaves no gap at either edge.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            getImageViewMatrix().mapRect(rect);
            userMatrix.postTranslate(shift(rect.left, rect.right, getWidth()), shift(rect.top, rect.bottom, getHeight()));
        }
        setImageMatrix(getImageViewMatrix());
    }

    private static float shift(float start, float end, float size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        return start > 0 ? -start : end < size ? size - end : 0;
    }
}
