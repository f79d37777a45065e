/*
 * Draws a view's bitmap clipped to a circle. A white filled circle is drawn into an offscreen
 * layer, the bitmap is composited over it with SRC_IN so only pixels inside the circle remain, and
 * the layer is then merged back. drawShape renders at the view's own size and adds optional dim
 * and mask-colour overlays. drawShapeInRect renders the same shape into a canvas of another size
 * by scaling the view's padded rect and image matrix.
 */
package mobi.alriro.lib.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import mobi.alriro.lib.collage.shape.ImageLayoutView;
import it.sephiroth.android.library.imagezoom.graphics.FastBitmapDrawable;

//圆形的渲染器
public class CircleMaskRenderer implements ShapeRenderer {

	private ImageLayoutView view;
	public CircleMaskRenderer(ImageLayoutView view) {
		this.view = view;
	}
	@Override
	public void drawShape(Canvas canvas) {		
		// The separate layer makes SRC_IN composite against the circle alone rather than against
		// what is already on the canvas; restoreToCount merges it back.
		int count = canvas.saveLayer(0, 0, view.getWidth(), view.getHeight(), null, 
				Canvas.ALL_SAVE_FLAG
				);
		
		Paint paint = new Paint();
		
		paint.setColor(0xffffffff);
		paint.setStyle(Paint.Style.FILL);
		// The radius is half the shorter side, so the circle fits inside the view; e.g. a 300x200
		// view gets radius 100 centred at (150, 100).
		int radius = view.getWidth()>view.getHeight()?view.getHeight()/2:view.getWidth()/2;
		canvas.drawCircle(view.getWidth()/2, view.getHeight()/2, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Bitmap bitmap = view.getBitmap();
		if (bitmap != null && !bitmap.isRecycled() && canvas!=null) {//判断，防止出现空图片错误
			canvas.drawBitmap(bitmap, view.getImageMatrix(), paint);
		}		
		
		paint.setXfermode(null);
		canvas.restoreToCount(count);
		
		// The overlays are drawn after the layer is restored, so they fill the whole canvas clip
		// rather than only the circle.
		if(view.isDimmed()){
			canvas.drawColor(Color.parseColor("#99000000"));
		}
		if(view.isMaskColorEnabled()){
			canvas.drawColor(view.getMaskColor());
		}
	}
	@Override
	public void drawShapeInRect(Canvas canvas, int w0, int h0, int width,
			int height) {
		RectF rect = new RectF();
		view.getPaddedRect(rect);		
		// Each edge is multiplied by w0/width or h0/height through scaleValue; e.g. left 100 with
		// w0 2000 and width 1000 becomes 200.
		RectF rectScaled = new RectF(ScaleManager.getInstance().scaleValue(rect.left, w0, width),
				ScaleManager.getInstance().scaleValue(rect.top, h0, height),
				ScaleManager.getInstance().scaleValue(rect.right, w0, width),
				ScaleManager.getInstance().scaleValue(rect.bottom, h0, height));
		// The drawable must be a FastBitmapDrawable, since any other type makes this cast throw.
		FastBitmapDrawable drawable = (FastBitmapDrawable) view.getDrawable();
		if(drawable != null){
			Bitmap bitmap = drawable.getBitmap();
			if(bitmap!= null && !bitmap.isRecycled()){
				Matrix matrix = view.getImageViewMatrix();
				Matrix m = new Matrix();
				m.set(matrix);
				Paint paint = new Paint();
				paint.setColor(Color.BLUE);
				paint.setStyle(Paint.Style.FILL);				
				int count = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, 
						Canvas.ALL_SAVE_FLAG
						);				
				canvas.drawCircle(rectScaled.width()/2+rectScaled.left, rectScaled.height()/2+rectScaled.top, rectScaled.width()>rectScaled.height()?rectScaled.height()/2:rectScaled.width()/2, paint);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				// The horizontal ratio is used for both axes, so the image keeps its proportions.
				// The translate comes before the scale, so the offset is scaled too; e.g.
				// rect.left 100 with sx 2 ends at 200.
				float sx = ((float)w0)/(float)width;
				m.postTranslate(rect.left, rect.top);
				m.postScale(sx, sx);
				canvas.drawBitmap(bitmap, m, paint);
				canvas.restoreToCount(count);
			}
		}
	}
	
}
