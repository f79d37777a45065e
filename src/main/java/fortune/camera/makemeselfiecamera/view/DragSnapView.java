package fortune.camera.makemeselfiecamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The snap captions over the photo: each is a full-width label of white text on a black band
 * whose alpha is kept in the label's tag. A label is dragged up and down, and a double tap on it
 * is handed to the SnapListener. drawLabels paints them into the saved image.
 */
public class DragSnapView extends FrameLayout {

    public interface SnapListener {
        void onSnapRemoved();

        void onLabelDoubleTapped(TextView label);
    }

    private SnapListener snapListener;
    /** The label added or double-tapped last: setSnapAlpha and clear act on it. */
    private TextView currentLabel;
    private RectF bounds = new RectF();

    public DragSnapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSnapListener(SnapListener snapListener) {
        this.snapListener = snapListener;
    }

    public void addText(CharSequence text) {
        final TextView label = new TextView(getContext());
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        label.setPadding(0, 8, 0, 8);
        final GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                currentLabel = label;
                if (snapListener != null) {
                    snapListener.onLabelDoubleTapped(label);
                }
                return true;
            }
        });
        label.setOnTouchListener(new OnTouchListener() {
            private float lastY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    float y = v.getTranslationY() + event.getRawY() - lastY;
                    float limit = (getHeight() - v.getHeight()) / 2f;
                    v.setTranslationY(Math.max(-limit, Math.min(limit, y)));
                }
                lastY = event.getRawY();
                return true;
            }
        });
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        currentLabel = label;
    }

    public void setSnapAlpha(int alpha) {
        if (currentLabel != null) {
            currentLabel.setTag(alpha);
            currentLabel.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
        }
    }

    /** Removes the current label. */
    public void clear() {
        if (currentLabel != null) {
            removeView(currentLabel);
            currentLabel = null;
            if (snapListener != null) {
                snapListener.onSnapRemoved();
            }
        }
    }

    /** The photo's drawn area changed (e.g. rotated): the labels keep their place relative to its height. */
    public void scaleToBounds(RectF rect) {
        if (bounds.height() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View label = getChildAt(i);
                label.setTranslationY(label.getTranslationY() * rect.height() / bounds.height());
            }
        }
        bounds.set(rect);
    }

    /** Draws the labels onto canvas, scaled from this view's size to the canvas's. */
    public void drawLabels(Canvas canvas) {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View label = getChildAt(i);
            canvas.save();
            canvas.scale(canvas.getWidth() / (float) getWidth(), canvas.getHeight() / (float) getHeight());
            canvas.translate(label.getX(), label.getY());
            label.draw(canvas);
            canvas.restore();
        }
    }
}
