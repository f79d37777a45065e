/*
 * Extends ZoomImageView with touch and zoom settings. init reads the system touch slop and sets
 * mode to 1, and each fit sets the double-tap scale to a third of the maximum scale. A Handler
 * created along with the view marks a timeout and tells the public callback when it receives
 * message 0, while message 1 is ignored. getDegree always reports 0.
 */
package fortune.camera.makemeselfiecamera.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewConfiguration;

public class SquareView extends ZoomImageView {

    protected boolean doubleTapEnabled = true;
    protected int mode;
    protected float doubleTapScale;
    protected boolean scaleEnabled = true;
    protected boolean swipeEnabled = true;
    private boolean dragEnabled = true;
    private int radius = 30;
    private boolean bounds;
    private float zoomStep = 1;
    private int frameDelay = 16;
    private float scrollThreshold = 5;

    protected boolean touchLocked = false;

    private boolean timeoutReached = false;
    private int counter = 0;
    /* flags the timeout and notifies the callback
	 * when message 0 arrives
	 */
    private Handler timeoutHandler = new TimeoutHandler();

    /**
     * Distance in pixels, scaled for the display, that a touch may move before it counts as a
     * drag.
     */
    protected int touchSlop;

    public SquareView(Context context) {
        super(context);
    }

    public SquareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareView(Context context, AttributeSet attrs,
                      int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        super.init(context, attrs, defStyle);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        mode = 1;
    }

    @Override
    protected void applyFit(Drawable drawable, Matrix imageMatrix, float viewWidth, float viewHeight) {
        super.applyFit(drawable, imageMatrix, viewWidth, viewHeight);
        // Runs after every fit, so it follows the current maximum scale: a maximum of 6 gives a
        // double-tap scale of 2.
        doubleTapScale = getMaxScale() / 3;
    }

    public float getDegree() {
        return 0;
    }

    public boolean getDoubleTapEnabled() {
        return doubleTapEnabled;
    }

    public int getRadius() {
        return this.radius;
    }

    public void setBounds(boolean bounds) {
        this.bounds = bounds;
    }

    public void setLockTouch(boolean locked) {
        touchLocked = locked;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public static interface OnTimeoutListener {
        public void onTimeout(int source);
    }

    /**
     * Notified with source 0 when the timeout message arrives; it may be null.
     */
    public OnTimeoutListener callback;

    boolean animating = false;

    class TimeoutHandler extends Handler {

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0: {
                    // The flag is set before the callback runs, even when no callback is
                    // registered.
                    timeoutReached = true;
                    if (callback != null) {
                        callback.onTimeout(0);
                    }
                    break;
                }
                case 1: {
                    break;
                }
            }
        }
    }

}
