/*
 * Draws a horizontal row of dotsCount circles with a fixed radius of 8 px and a 7 px gap.
 * Measuring takes the width from the parent spec and sets the height to fit one dot plus padding.
 * The animator runnable moves activeIndex one step on each tick and asks for a redraw. onDraw
 * paints the dot at activeIndex with the light grey paint and every other dot with the translucent
 * white paint.
 */
package fortune.camera.makemeselfiecamera.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots in which one highlighted dot bounces back and forth every 300 ms. The animation
 * starts from the constructor and reposts itself until the view leaves its window.
 */
public class DotsProgressBar extends View {
    private Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float dotRadius;
    private int viewWidth;
    private int viewHeight;
    private Handler handler = new Handler();
    private int activeIndex = 0;
    private int dotSpacing = 7;
    private int dotsCount = 6;
    private int direction = 1;
    /**
     * With 6 dots, the index runs 0,1,2,3,4,5,4,3,2,1,0,1…, because stepping past either end
     * reflects it back one place. With a single dot, the index stays at 0.
     */
    private Runnable animator = new Runnable() {
        @Override
        public void run() {

            activeIndex += direction;
            if (activeIndex < 0) {
                activeIndex = 1;
                direction = 1;
            } else if (activeIndex > dotsCount - 1) {
                if (dotsCount - 2 >= 0) {
                    activeIndex = dotsCount - 2;
                    direction = -1;
                } else {
                    activeIndex = 0;
                    direction = 1;
                }
            }
            invalidate();
            handler.postDelayed(animator, 300);
        }
    };

    public DotsProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context);
    }

    public DotsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public DotsProgressBar(Context context) {
        super(context);
        initPaints(context);
    }

    private void initPaints(Context context) {

        dotRadius = 8;
        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setColor(Color.parseColor("#d3d3d3"));
        inactivePaint.setStyle(Paint.Style.FILL);
        inactivePaint.setColor(0x66FFFFFF);
        startAnimation();
    }

    public void startAnimation() {
        // Setting -1 makes the first tick land on dot 0 when moving forward. Removing pending
        // callbacks first keeps two loops from running at once.
        activeIndex = -1;
        handler.removeCallbacks(animator);
        handler.post(animator);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(animator);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The first dot is placed at half the width left after the dots and gaps. For width 200
        // that gives (200 − 6·16 − 5·7) / 2 = 34.5, and each later dot is 23 px further right.
        float x = (viewWidth - dotsCount * dotRadius * 2 - (dotsCount - 1) * dotSpacing) / 2;
        float y = viewHeight / 2;
        for (int i = 0; i < dotsCount; i++) {
            Paint p;
            if (i == activeIndex) {
                p = activePaint;
                canvas.drawCircle(x, y, dotRadius, p);
            } else {
                p = inactivePaint;
                canvas.drawCircle(x, y, dotRadius, p);
            }
            x += dotRadius * 2 + dotSpacing;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The height ignores the parent's height spec: 16 px for one dot plus top and bottom
        // padding.
        viewHeight = (int) dotRadius * 2 + getPaddingBottom() + getPaddingTop();
        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * No redraw or restart is requested, so a new count shows on the next animation tick.
     */
    public void setDotsCount(int dotsCount) {
        this.dotsCount = dotsCount;
    }
}
