/*
 * Turns raw touches on an OpenGL surface view into camera gestures. onTouchEvent feeds every event
 * to a GestureDetector, and the detector calls back into this class's listener methods. Long
 * presses, horizontal flings and taps are passed on to optional listeners set through the setters,
 * while down, scroll and show-press events are only logged. Taps are split into single and double
 * taps by comparing the times of the last two taps. Subclasses do the rendering and can reach the
 * surface holder through getSurfaceHolder.
 */
package fortune.camera.makemeselfiecamera.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import mobi.alriro.lib.util.ScreenUtil;

public abstract class BaseCameraView extends GLSurfaceView implements GestureDetector.OnGestureListener, SurfaceHolder.Callback {

    private Context context;
    private SurfaceHolder sh;
    private String tag = "CameraView";
    private GestureDetector detector;

    public BaseCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        sh = getHolder();
        // The detector is given this view as its listener, so the gesture callbacks below are the
        // ones it invokes.
        detector = new GestureDetector(this);
    }

    public SurfaceHolder getSurfaceHolder() {
        return sh;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        Log.d(tag, "onDown");
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        if (swipeLeftListener != null) {
            // A fling counts as a swipe once its horizontal travel exceeds a fifth of the screen
            // width that ScreenUtil reports. On a 1080 px wide screen, the start must lie more
            // than 216 px right of the end for a left swipe, or more than 216 px left of it for a
            // right swipe; shorter flings do nothing.
            if (e1.getX() - e2.getX() > ScreenUtil.getScreenWidth(getContext()) / 5) {
                //向左滑动
                swipeLeftListener.onSwipeLeft();
                Log.d(tag, "onFling:HorizontalLeft");
            } else if (e1.getX() - e2.getX() < -ScreenUtil.getScreenWidth(getContext()) / 5) {
                //向右滑动
                swipeRightListener.onSwipeRight();
                Log.d(tag, "onFling:HorizontalRight");
            }
        }

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        Log.d(tag, "onLongPress");
        if(longPressListener != null){
            longPressListener.onLongPress();
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Log.d(tag, "onScroll");
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        Log.d(tag, "onShowPress");
    }

    /**
     * Times in milliseconds of the two most recent taps; 0 in lastTapTime means no tap is waiting
     * to be paired.
     */
    private long lastTapTime, previousTapTime;

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        //判断双击区分双击与点击事件
        if (doubleClickListener != null || singleTapListener != null) {

            // Example: taps at 1000 ms and 1200 ms are 200 ms apart, so the second is a double
            // tap. A third tap at 1350 ms then sees previousTapTime 0 and counts as a single tap.
            previousTapTime = lastTapTime;
            lastTapTime = System.currentTimeMillis();
            // Two taps within 300 ms count as a double tap. previousTapTime > 0 excludes the very
            // first tap, and the tap that ends a double tap, which is forgotten. A single tap is
            // reported at once, so a double tap is preceded by a single-tap callback.
            if (lastTapTime - previousTapTime < 300 && previousTapTime > 0) {
                //双击事件
                Log.d(tag, "doubleClick");
                lastTapTime = 0;
                if (doubleClickListener != null) {
                    doubleClickListener.onDoubleClick();
                }
            } else {
                //单击事件
                if (singleTapListener != null) {
                    singleTapListener.onSingleTap();
                }
                Log.d(tag, "onSingleTapUp");
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Returning true consumes every event, ACTION_DOWN included, so the view goes on receiving
        // the rest of each gesture for the detector. GLSurfaceView's own touch handling is not
        // called.
        return true;
    }


    /**
     * While this is null, long presses are only logged.
     */
    private LongPressListener longPressListener;

    public void setLongPressListener(LongPressListener longPressListener) {
        this.longPressListener = longPressListener;
    }

    public interface LongPressListener {
        void onLongPress();
    }

    /**
     * Setting either this or the double-click listener turns on the tap timing in onSingleTapUp.
     */
    private SingleTapListener singleTapListener;

    public void setOnSingleTapListener(SingleTapListener singleTapListener) {
        this.singleTapListener = singleTapListener;
    }

    public interface SingleTapListener {
        void onSingleTap();
    }

    private DoubleClickListener doubleClickListener;

    public void setOnDoubleClickListener(DoubleClickListener doubleClickListener) {
        this.doubleClickListener = doubleClickListener;
    }

    public interface DoubleClickListener {
        void onDoubleClick();
    }

    private SwipeLeftListener swipeLeftListener;

    public void setOnSwipeLeftListener(SwipeLeftListener swipeLeftListener) {
        this.swipeLeftListener = swipeLeftListener;
    }

    public interface SwipeLeftListener {
        void onSwipeLeft();
    }

    /**
     * The right-swipe listener is reached only while a left-swipe listener is also set, because
     * onFling checks only that one.
     */
    private SwipeRightListener swipeRightListener;

    public void setOnSwipeRightListener(SwipeRightListener swipeRightListener) {
        this.swipeRightListener = swipeRightListener;
    }

    public interface SwipeRightListener {
        void onSwipeRight();
    }
}
