package mobi.alriro.brushcanvas;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The brush layer over the photo in the editor. Its strokes are kept in view coordinates and
 * drawBrush scales them onto the output canvas. Nothing in the app adds strokes, so it stays hidden.
 */
public class OverlayBrushView extends View {
	private final Path brushPath = new Path();
	private final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean brushShown;
	private float screenScale = 1f;

	public OverlayBrushView(Context context, AttributeSet attrs) {
		super(context, attrs);
		brushPaint.setStyle(Paint.Style.STROKE);
		brushPaint.setColor(Color.WHITE);
	}

	/** Strokes are 20 px wide at scale 1. */
	public void setScreenScale(float screenScale) {
		this.screenScale = screenScale;
		brushPaint.setStrokeWidth(20 * screenScale);
	}

	public boolean isBrushShown() {
		return brushShown;
	}

	public void drawBrush(Canvas canvas) {
		if (getWidth() == 0) {
			return;
		}
		canvas.save();
		canvas.scale(canvas.getWidth() / (float) getWidth(), canvas.getHeight() / (float) getHeight());
		canvas.drawPath(brushPath, brushPaint);
		canvas.restore();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawPath(brushPath, brushPaint);
	}

	public void clearBrush() {
		brushPath.reset();
		invalidate();
	}

	public void clearBrushHide() {
		clearBrush();
		brushShown = false;
	}

	public void release() {
		brushPath.reset();
	}
}
