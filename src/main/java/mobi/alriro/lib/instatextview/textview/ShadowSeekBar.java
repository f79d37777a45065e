/*
 * Draws a horizontal ruler whose thumb shows one of ten shadow bitmaps and snaps to ten evenly
 * spaced positions as the user drags. A touch move picks the nearest snap point, updates
 * currentIndex, posts a listener notification and starts an eased animation of thumbPosition on
 * the handler. Drawing is shifted right by half the thumb width, so positions 0 to getBarWidth()
 * lie on the bar. loadShadowBitmaps must run before the first draw, because onDraw indexes
 * shadowBitmaps without a null check.
 */
package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import anim.easing.tween.curve.math.core.DefaultEasing;
import anim.easing.tween.curve.math.core.EasingFunction;

import fortune.camera.makemeselfiecamera.R;

import mobi.alriro.lib.bitmap.BitmapUtils;
import mobi.alriro.lib.util.ScreenUtil;

public class ShadowSeekBar extends View {

    /**
     * The sizes below are in dp and are turned into pixels once, in initSizes. 37 ticks make 36
     * gaps; every fourth tick is tall, which lands the ten tall ticks on the ten snap points.
     */
    private int tickCount = 37;
    private int indicatorWidth = 3;
    private int indicatorHeight = 30;
    private int tallTickLength = 15;
    private int shortTickLength = 8;
    private int tickStrokeWidth = 1;
    private int barStrokeWidth = 2;
    private int trackHeight = 30;
    private int thumbHeight = 23;
    private int trackTop = 30;

    private Paint barPaint = new Paint();
    private Paint thumbPaint = new Paint();

    /**
     * Reused by onDraw for every line it draws, so drawing allocates no new points.
     */
    private PointF barStart;

    private PointF barEnd;

    private int touchX;

    /**
     * Ends at 10 when a move matches no snap point.
     */
    private int touchIndex = 0;

    private RectF barRect;

    private RectF thumbRect;

    private Bitmap[] shadowBitmaps;

    private Handler handler = new Handler();

    private int thumbWidth = 30;

    private PositionListener listener;

    public interface PositionListener {
        void onPositionSelected(int index);
    }

    private boolean touching;

    /**
     * Thumb centre in pixels, measured from the start of the bar after the draw translation.
     */
    private int thumbPosition = 0;

    public ShadowSeekBar(Context context) {
        this(context, null);
    }

    public ShadowSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSizes();
    }

    /**
     * The compound assignment narrows the sum to int, dropping fractions on each step. This is why
     * animateTo writes the exact final position when it ends.
     */
    private void shiftPosition(double offsetX, double offsetY) {
        thumbPosition += offsetX;
        invalidate();
    }

    /**
     * Snap index from 0 to 9. It picks the drawn shadow bitmap and is the value reported to the
     * listener.
     */
    private int currentIndex = 0;

    private void initSizes() {
        indicatorWidth = ScreenUtil.dip2px(getContext(), indicatorWidth);
        indicatorHeight = ScreenUtil.dip2px(getContext(), indicatorHeight);
        tallTickLength = ScreenUtil.dip2px(getContext(), tallTickLength);
        shortTickLength = ScreenUtil.dip2px(getContext(), shortTickLength);
        tickStrokeWidth = ScreenUtil.dip2px(getContext(), tickStrokeWidth);
        barStrokeWidth = ScreenUtil.dip2px(getContext(), barStrokeWidth);
        trackHeight = ScreenUtil.dip2px(getContext(), trackHeight);
        thumbWidth = ScreenUtil.dip2px(getContext(), thumbWidth);
        thumbHeight = ScreenUtil.dip2px(getContext(), thumbHeight);
        trackTop = ScreenUtil.dip2px(getContext(), trackTop);

        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setColor(getContext().getResources().getColor(R.color.edit_shadow_seekbar_color));

        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(getContext().getResources().getColor(R.color.colorAccent));
        
        barStart = new PointF();
        
        barEnd = new PointF();
        
        barRect = new RectF();
        
        thumbRect = new RectF();
    }

    /**
     * Reserving a thumb width keeps a thumb centred at either end inside the view. The value is
     * zero before layout.
     */
    private int getBarWidth() {
        return getWidth() - thumbWidth;
    }

    /**
     * Array slot i holds asset file i+1, one bitmap per snap index.
     */
    public void loadShadowBitmaps() {
        shadowBitmaps = new Bitmap[10];
        shadowBitmaps[0] = BitmapUtils.loadAssetBitmap(getResources(), "text/shadows/01.png");
        shadowBitmaps[1] = BitmapUtils.loadAssetBitmap(getResources(), "text/shadows/02.png");
        shadowBitmaps[2] = BitmapUtils.loadAssetBitmap(getResources(), "text/shadows/03.png");
        shadowBitmaps[3] = BitmapUtils.loadAssetBitmap(getResources(), "text/shadows/04.png");
        shadowBitmaps[4] = BitmapUtils.loadAssetBitmap(getResources(), "text/shadows/05.png");
        shadowBitmaps[5] = BitmapUtils.loadAssetBitmap(getResources(), "text/shadows/06.png");
        shadowBitmaps[6] = BitmapUtils.loadAssetBitmap(getResources(), "text/shadows/07.png");
        shadowBitmaps[7] = BitmapUtils.loadAssetBitmap(getResources(), "text/shadows/08.png");
        shadowBitmaps[8] = BitmapUtils.loadAssetBitmap(getResources(), "text/shadows/09.png");
        shadowBitmaps[9] = BitmapUtils.loadAssetBitmap(getResources(), "text/shadows/10.png");
    }

    private EasingFunction easing = new DefaultEasing();

    private boolean animating;

    /**
     * Each run eases from 0 toward the full offset at the elapsed time and applies only the change
     * since the previous run. The runnable then reposts itself until the duration has passed. The
     * animating flag makes touch moves ignore snaps until it clears.
     */
    protected void animateTo(final float offsetX, final float offsetY, final double duration,
            final int finalPosition) {
        animating = true;
        handler.post(new Runnable() {
            private double lastX = 0;
            private double lastY = 0;
            private long startTime = System.currentTimeMillis();

            @Override
            public void run() {
                // Clamping to the duration makes the last step reach the full offset and ends the
                // loop.
                double t = Math.min(duration, System.currentTimeMillis() - startTime);
                double x = easing.ease(t, 0, offsetX, duration);
                double y = easing.ease(t, 0, offsetY, duration);
                double dx = x - lastX;
                double dy = y - lastY;

                shiftPosition(dx, dy);
                lastX = x;
                lastY = y;
                if (t < duration) {
                    handler.post(this);
                } else {
                    animating = false;
                    thumbPosition = finalPosition;
                    invalidate();
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 移动到0 点处 剩下的操作都是 相对于横向移动radius 个点的。

        canvas.translate(thumbWidth / 2f, 0);

        // Draw the bar
        barStart.x = 0;
        // The bar runs along the vertical middle of the track band, which starts at trackTop.
        barStart.y = trackTop + trackHeight / 2f;
        barEnd.x = getBarWidth();
        barEnd.y = trackTop + trackHeight / 2f;
        barPaint.setStrokeWidth(barStrokeWidth);
        canvas.drawLine(barStart.x, barStart.y, barEnd.x, barEnd.y, barPaint);

        // Draw the ticks
        barPaint.setStrokeWidth(tickStrokeWidth);
        for (int i = 0; i < tickCount; i++) {
            // Example: with barWidth 900, ticks fall every 25 px, and tick 4k sits at 100k px, the
            // same as snap point k.
            float x = (float) getBarWidth() / (tickCount - 1) * i;
            if (i % 4 == 0) {
                barStart.y = trackTop + (trackHeight - tallTickLength) / 2f;
                barEnd.y = barStart.y + tallTickLength;
            } else {
                barStart.y = trackTop + (trackHeight - shortTickLength) / 2f;
                barEnd.y = barStart.y + shortTickLength;
            }
            barStart.x = x;
            barEnd.x = x;
            canvas.drawLine(barStart.x, barStart.y, barEnd.x, barEnd.y, barPaint);
        }

        // Draw the indicator bar int the bar track

        barRect.set(thumbPosition - indicatorWidth / 2f, trackTop,
                thumbPosition + indicatorWidth / 2f, trackTop + indicatorHeight);
        canvas.drawRoundRect(barRect, indicatorWidth / 2f, indicatorWidth / 2f, thumbPaint);

        // The thumb occupies the band from 0 to thumbHeight. The chosen bitmap is scaled to fill
        // it.
        thumbRect.set(thumbPosition - thumbWidth / 2f, 0, thumbPosition + thumbWidth / 2f,
                thumbHeight);
        Bitmap bitmap = shadowBitmaps[currentIndex];
        // A missing or recycled bitmap leaves the thumb undrawn; the bar and indicator still
        // appear.
        if ((bitmap != null) && (!bitmap.isRecycled())) {
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), thumbRect, null);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning true on ACTION_DOWN keeps the later move events coming. ACTION_UP returns
        // false.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            touching = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            touchX = Math.round(event.getX());
            touchIndex = 0;
            float x = -1;

            // find the snap position the touch is closest to
            for (; touchIndex < 10; touchIndex++) {
                float point = getBarWidth() / 9f * touchIndex;
                if (Math.abs(touchX - point) < getBarWidth() / 9f/2f) {
                    x = point;
                    break;
                }
            }

            // Moves are ignored while animating, when no snap point matched, or when the index is
            // unchanged.
            if (!animating && x != -1 && touchIndex != currentIndex) {
                currentIndex = touchIndex;

                // The notifier reads currentIndex when it runs; moves leave it alone while the
                // thumb animates.
                handler.post(new PositionNotifier());
                // The offset is relative to the current thumb, and the animation lasts 80 ms.
                animateTo(x - thumbPosition, 0, 80, Math.round(x));
            }
        }

        return touching;
    }

    class PositionNotifier implements Runnable {
        @Override
        public void run() {
            if (listener != null) {
                listener.onPositionSelected(currentIndex);
            }
        }
    }

    public void setListener(PositionListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the thumb directly, with no animation and no listener call. The width is read now, so
     * calling before layout places the thumb at 0. onDraw uses the index into shadowBitmaps, so it
     * must be 0 to 9.
     */
    public void setNowPosition(int nowPosition) {
        currentIndex = nowPosition;
        thumbPosition = Math.round((getBarWidth()) / 9f * nowPosition);
        invalidate();
    }
}
