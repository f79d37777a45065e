package mobi.alriro.cutoutlayout.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Lies over the photo being cut. In draw mode (the default) a finger traces a closed outline; in
 * shape mode a mask bitmap is moved with one finger and scaled with two. Its coordinates are those of
 * the image view beneath, whose matrix createResultBitmap uses to map the cut back onto the photo.
 */
public class CutoutView extends View {

	public interface PointerMoveListener {
		void onPointerMove();
	}

	private PointerMoveListener pointerMoveListener;
	private boolean draw = true;
	private final Path path = new Path();
	private boolean pathClosed;
	private Bitmap maskBitmap;
	private final Matrix maskMatrix = new Matrix();
	private boolean maskPlaced;
	private boolean horizontalOffset;
	private float offsetX, offsetY;
	private float lastX, lastY, lastSpan;
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public CutoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(6);
		linePaint.setColor(Color.parseColor("#4285f4"));
		maskPaint.setAlpha(160);
	}

	public void setOnPointerMoveListener(PointerMoveListener listener) {
		this.pointerMoveListener = listener;
	}

	/**
	 * Where this view sits inside its layout: the free space is left and right when horizontal,
	 * else above and below.
	 */
	public void setOffset(boolean horizontal, float dx, float dy) {
		horizontalOffset = horizontal;
		offsetX = dx;
		offsetY = dy;
	}

	public void setDraw(boolean draw) {
		this.draw = draw;
		invalidate();
	}

	/**
	 * The mask's alpha is what is kept. It starts centred at half the view's shorter side.
	 */
	public void setMaskBitmap(Bitmap maskBitmap) {
		this.maskBitmap = maskBitmap;
		maskPlaced = false;
		invalidate();
	}

	public boolean isReady() {
		return draw ? pathClosed : maskBitmap != null;
	}

	public Path getPath() {
		return new Path(path);
	}

	private void placeMask() {
		if (maskPlaced || maskBitmap == null || getWidth() == 0) {
			return;
		}
		float scale = Math.min(getWidth(), getHeight()) / 2f
				/ Math.max(maskBitmap.getWidth(), maskBitmap.getHeight());
		maskMatrix.setScale(scale, scale);
		maskMatrix.postTranslate((getWidth() - maskBitmap.getWidth() * scale) / 2f,
				(getHeight() - maskBitmap.getHeight() * scale) / 2f);
		maskPlaced = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (draw) {
			canvas.drawPath(path, linePaint);
		} else if (maskBitmap != null) {
			placeMask();
			canvas.drawBitmap(maskBitmap, maskMatrix, maskPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (draw) {
				path.reset();
				path.moveTo(x, y);
				pathClosed = false;
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastSpan = span(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (draw) {
				path.lineTo(x, y);
			} else if (maskBitmap != null) {
				placeMask();
				if (event.getPointerCount() > 1) {
					float span = span(event);
					if (lastSpan > 0) {
						maskMatrix.postScale(span / lastSpan, span / lastSpan, getWidth() / 2f, getHeight() / 2f);
					}
					lastSpan = span;
				} else {
					maskMatrix.postTranslate(x - lastX, y - lastY);
				}
			}
			if (pointerMoveListener != null) {
				pointerMoveListener.onPointerMove();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (draw) {
				path.close();
				pathClosed = !path.isEmpty();
			}
			break;
		}
		lastX = x;
		lastY = y;
		invalidate();
		return true;
	}

	private static float span(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}

	/**
	 * Runs off the UI thread and reads no view state: the outline or mask, kept in this view's
	 * coordinates, goes through the inverse of imageMatrix onto src. The result is cropped to the
	 * cut's bounds and transparent outside it.
	 */
	public Bitmap createResultBitmap(Bitmap src, Matrix imageMatrix, int viewW, int viewH) {
		Matrix toImage = new Matrix();
		imageMatrix.invert(toImage);
		Path cut = new Path();
		Matrix maskToImage = new Matrix();
		if (draw) {
			cut.set(path);
		} else {
			maskToImage.set(maskMatrix);
			cut.addRect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight(), Path.Direction.CW);
			cut.transform(maskMatrix);
		}
		cut.transform(toImage);
		maskToImage.postConcat(toImage);
		RectF bounds = new RectF();
		cut.computeBounds(bounds, true);
		if (!bounds.intersect(0, 0, src.getWidth(), src.getHeight())) {
			bounds.set(0, 0, src.getWidth(), src.getHeight());
		}
		int w = Math.max(1, Math.round(bounds.width()));
		int h = Math.max(1, Math.round(bounds.height()));
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.translate(-bounds.left, -bounds.top);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		if (draw) {
			canvas.drawPath(cut, paint);
		} else {
			canvas.drawBitmap(maskBitmap, maskToImage, paint);
		}
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, 0, 0, paint);
		return result;
	}
}
