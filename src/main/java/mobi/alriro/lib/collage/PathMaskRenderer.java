/*
 * Draws an image view's bitmap clipped to a path. drawShape works on the view's own canvas: it
 * fills the stored path into an offscreen layer, composites the bitmap with SRC_IN so only pixels
 * under the path survive, restores the layer, then adds dimming and the mask colour on top.
 * drawShapeInRect redraws the clipped image onto another canvas whose width is w, scaling from the
 * layout's coordinate width. It rebuilds the outline from a polygon's points or from a path
 * layout's draw path. setPath replaces the path that drawShape uses.
 */
package mobi.alriro.lib.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Log;

import java.util.List;

import it.sephiroth.android.library.imagezoom.graphics.FastBitmapDrawable;
import mobi.alriro.lib.collage.shape.ImageLayoutView;
import mobi.alriro.lib.collage.shape.PathLayout;
import mobi.alriro.lib.collage.shape.PolygonLayout;

public class PathMaskRenderer implements ShapeRenderer {

	private ImageLayoutView draw;
	private Path path;

	public PathMaskRenderer(ImageLayoutView draw, Path path) {
		this.draw = draw;
		this.path = path;
	}

	@Override
	public void drawShape(Canvas canvas) {
		// saveLayer gives an offscreen buffer the size of the view, so SRC_IN composites against
		// the filled path alone and not against what the canvas already holds. restoreToCount(sc)
		// merges the buffer back.
		int sc = canvas.saveLayer(0, 0, draw.getWidth(), draw.getHeight(),
				null, Canvas.ALL_SAVE_FLAG);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));
		Paint paint = new Paint();
		paint.setColor(0xffffffff);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(100);
		paint.setAntiAlias(true);
		// With a null path nothing is filled, so the SRC_IN bitmap draw has no destination alpha
		// and the layer stays empty.
		if (path != null) {
			canvas.drawPath(path, paint);
		}

		// Only the part of the bitmap covered by the path stays visible
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Bitmap b = draw.getBitmap();
		// A null or recycled bitmap skips the image, but the layer is still restored below.
		if (null != b && !b.isRecycled()) {
			canvas.drawBitmap(b, draw.getImageMatrix(), paint);
		}

		paint.setXfermode(null);
		canvas.restoreToCount(sc);

		// Dimming and the mask colour are drawn after the restore, so they lie on top of the
		// masked image. Other layouts, and a polygon or path layout without a path, darken the whole
		// canvas.
		if (draw.isDimmed()) {
			if (((draw instanceof PolygonLayout)
					|| (draw instanceof PathLayout)) && path != null) {
				Paint darkerPaint = new Paint();
				darkerPaint.setStyle(Paint.Style.FILL);
				darkerPaint.setColor(Color.parseColor("#99000000"));
				canvas.drawPath(path, darkerPaint);
			} else {
				canvas.drawColor(0x99000000);
			}
		}

		if (draw.isMaskColorEnabled()) {
			// The mask colour covers the whole canvas after any dimming, so its own alpha decides
			// how much of the image shows through.
			canvas.drawColor(draw.getMaskColor());
		}
	}

	@Override
	public void drawShapeInRect(Canvas canvas, int w, int h, int width,
			int height) {
		// Only PolygonLayout and PathLayout are handled; for any other layout this method draws
		// nothing.
		if (draw instanceof PolygonLayout) {
			PolygonLayout layout = (PolygonLayout) draw;
			RectF rect2 = new RectF();
			layout.getPaddedRect(rect2);
			ScaleManager.getInstance();

			// A missing drawable, or a null or recycled bitmap, returns before any layer is saved,
			// so no restore is needed on those paths.
			FastBitmapDrawable d = (FastBitmapDrawable) layout
					.getDrawable();
			if (null == d) {
				return;
			}
			Bitmap b = d.getBitmap();
			if (null == b || b.isRecycled()) {
				return;
			}
			Matrix m = layout.getImageViewMatrix();
			Matrix newM = new Matrix();
			// The post-transforms below act on this copy and leave m unchanged.
			newM.set(m);

			Paint paint = new Paint();
			// The fill colour never shows: SRC_IN keeps the bitmap's colours and uses only this
			// shape's alpha.
			paint.setColor(0xff0000ff);
			paint.setStyle(Paint.Style.FILL);
			int sc = canvas.saveLayer(0, 0, canvas.getWidth(),
					canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
			Path path = new Path();
			float t = layout.getLayoutRound();
			boolean first = true;
			// A nonzero round value reads the Bezier list in groups of three: a start point
			// reached by lineTo, then a control point and an end point for quadTo. The list length
			// must be a multiple of three, or get(i + 2) runs past the end.
			if (t != 0) {
				// Rounded outline: every three points form a line and a quadratic curve
				List<PointF> borderList = layout.getBezierPointList();
				for (int i = 0; i < borderList.size(); i += 3) {
					float x0 = borderList.get(i).x;
					float y0 = borderList.get(i).y;
					// Both coordinates are scaled with the horizontal pair w and width, so the
					// outline keeps its aspect ratio.
					x0 = ScaleManager.scaleValue(x0, w, width);
					y0 = ScaleManager.scaleValue(y0, w, width);
					if (first) {
						path.moveTo(x0, y0);
						first = false;
					}
					// On the first point, moveTo and lineTo hit the same spot, which adds only a
					// zero-length segment.
					path.lineTo(x0, y0);
					x0 = borderList.get(i + 1).x;
					y0 = borderList.get(i + 1).y;
					x0 = ScaleManager.scaleValue(x0, w, width);
					y0 = ScaleManager.scaleValue(y0, w, width);
					path.quadTo(x0, y0, ScaleManager.scaleValue(borderList
							.get(i + 2).x, w, width), ScaleManager
							.scaleValue(borderList.get(i + 2).y, w, width));
				}
			} else {
				List<PointF> borderList = layout.getVertexPointList();
				for (int i = 0; i < borderList.size(); i++) {
					float x0 = borderList.get(i).x;
					float y0 = borderList.get(i).y;

					x0 = ScaleManager.scaleValue(x0, w, width);
					y0 = ScaleManager.scaleValue(y0, w, width);
                    if (first) {
                        path.moveTo(x0, y0);
                        first = false;
                    }
                    Log.i("MyData", "name "+layout.getName()+" x "+x0+" y "+y0);
                    path.lineTo(x0, y0);
				}
			}
			// close joins the last point back to the first, so the fill covers the whole outline.
			path.close();
			canvas.drawPath(path, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // Example: w 1080 and width 360 give scale 3. The image matrix is shifted by the
            // padded rect's origin first and then scaled, so that offset is multiplied by 3 along
            // with the image.
            float scale = (float) w / width;
            newM.postTranslate(rect2.left, rect2.top);
            newM.postScale(scale, scale);
            canvas.drawBitmap(b, newM, paint);

            canvas.restoreToCount(sc);
            return;

        }else if(draw instanceof PathLayout){
		    PathLayout layout = (PathLayout) this.draw;
            RectF rect2 = new RectF();
            layout.getPaddedRect(rect2);
            ScaleManager.getInstance();

            FastBitmapDrawable d = (FastBitmapDrawable) layout
                    .getDrawable();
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
            int sc = canvas.saveLayer(0, 0, canvas.getWidth(),
                    canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
            // The Path copy constructor is used so that transform below does not change the
            // layout's stored draw path.
            Path pathScale = new Path(layout.getDrawPath());
            float scale = (float)w/(float)width;
            Matrix mat = new Matrix();
            mat.setScale(scale,scale);
            RectF aRectF = new RectF();
            layout.getPaddedRect(aRectF);
            // The path itself is scaled by w/width on both axes, but its offset scales top with h
            // and height. The offset is added after the scale, so it is not multiplied again.
            mat.postTranslate(ScaleManager.scaleValue(aRectF.left,w,width),ScaleManager.scaleValue(aRectF.top,h,height));
            pathScale.transform(mat);
            pathScale.close();
            canvas.drawPath(pathScale, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            newM.postTranslate(rect2.left, rect2.top);
            newM.postScale(scale, scale);
            canvas.drawBitmap(b, newM, paint);

            canvas.restoreToCount(sc);

        }


	}


	/**
	 * A null path makes drawShape draw no image; dimming then darkens the whole canvas.
	 */
	public void setPath(Path path) {
		this.path = path;
	}

}
