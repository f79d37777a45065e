/*
 * Draws an image view's bitmap clipped to a rounded rectangle, both on the view's own canvas and
 * scaled onto another canvas. The corner radius is baseRadius times cornerRatio, passed through
 * ScaleManager; with the default ratio of 0 the corners are square. Each draw fills the shape in
 * an offscreen layer and then composites the bitmap with SRC_IN, so only pixels inside the rounded
 * rectangle remain.
 */
package mobi.alriro.lib.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import it.sephiroth.android.library.imagezoom.graphics.FastBitmapDrawable;
import mobi.alriro.lib.collage.shape.ImageLayoutView;

public class RoundRectRenderer implements ShapeRenderer {

	private ImageLayoutView layout;

	private float cornerRatio = 0;
	private RectF bounds;

	public RoundRectRenderer(ImageLayoutView layout) {
		this.layout = layout;
		bounds = new RectF();
	}

	public void setCornerRatio(float cornerRatio) {
		this.cornerRatio = cornerRatio;
	}

	@Override
	public void drawShape(Canvas canvas) {

		int sc = canvas.saveLayer(0, 0, layout.getWidth(), layout.getHeight(),
				null, Canvas.ALL_SAVE_FLAG);
		Paint paint = new Paint();
		paint.setColor(0xffffffff);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		bounds.set(0, 0, layout.getWidth(), layout.getHeight());
		// baseRadius starts as ScaleManager.baseWidth, so a cornerRatio of 0.1 asks for a tenth of
		// that width before scaling.
		float radius = ScaleManager.getInstance().scale(baseRadius * cornerRatio);
		canvas.drawRoundRect(bounds, radius, radius, paint);

		// Only the part of the bitmap inside the rounded rectangle stays visible
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Bitmap b = layout.getBitmap();
		if (null != b && !b.isRecycled() && canvas != null) {
			canvas.drawBitmap(b, layout.getImageMatrix(), paint);
		}

		paint.setXfermode(null);
		canvas.restoreToCount(sc);

		// The shape fills the whole view, so dimming covers the whole canvas.
		if (layout.isDimmed()) {
			canvas.drawColor(0x99000000);
		}

		if (layout.isMaskColorEnabled()) {
			canvas.drawColor(layout.getMaskColor());
		}

	}

	/**
	 * This field initialiser runs at construction, before the constructor body; setBaseRadius
	 * overrides it later.
	 */
	private float baseRadius = ScaleManager.baseWidth;

	@Override
	public void drawShapeInRect(Canvas canvas, int w, int h, int width,
			int height) {
		RectF rect2 = new RectF();
		layout.getPaddedRect(rect2);
		ScaleManager sm = ScaleManager.getInstance();
		// The padded rect is mapped into output pixels, x with w and width and y with h and
		// height.
		RectF bds = new RectF(ScaleManager.scaleValue(rect2.left, w, width),
				ScaleManager.scaleValue(rect2.top, h, height),
				ScaleManager.scaleValue(rect2.right, w, width),
				ScaleManager.scaleValue(rect2.bottom, h, height));

		FastBitmapDrawable d = (FastBitmapDrawable) layout.getDrawable();
		// A missing drawable, or a null or recycled bitmap, returns before saveLayer, so no
		// restore is needed.
		if (null == d) {
			return;
		}
		Bitmap b = d.getBitmap();
		if (null == b || b.isRecycled()) {
			return;
		}
        Matrix m = layout.getImageViewMatrix();
        Matrix newM = new Matrix();
        newM.set(m);

		Paint paint = new Paint();
		paint.setColor(0xff0000ff);
		paint.setStyle(Paint.Style.FILL);

		int sc = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(),
				null, Canvas.ALL_SAVE_FLAG);
		bounds.set(bds);
		// For export, the radius is scaled against the larger side of the output canvas, not
		// through scale() as on screen.
		float radius = sm.scaleToBase(baseRadius * cornerRatio, Math.max(
				canvas.getWidth(), canvas.getHeight()));
		canvas.drawRoundRect(bounds, radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Matrix order matters: the image is offset by the padded origin and then scaled, so a
        // left of 50 with scale 2 places the image origin at 100.
        float scale = (float) w / width;
        newM.postTranslate(rect2.left, rect2.top);
        newM.postScale(scale, scale);
        canvas.drawBitmap(b, newM, paint);

		canvas.restoreToCount(sc);
	}

	

	public void setBaseRadius(float radius) {
		this.baseRadius = radius;
	}

}
