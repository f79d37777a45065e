/*
 * Draws its drawable's bitmap itself instead of leaving it to the image view: the bitmap is fitted
 * into the view, centered, optionally mirrored and rotated about the view center, and the size and
 * rectangle it covers on screen are recorded. Rotation and mirroring are set through the setters
 * and take effect on the next draw. The edit width, height and rectangle change only inside
 * drawEditBitmap, so callers must read them after at least one draw; before that they are zero and
 * empty.
 */
package fortune.camera.makemeselfiecamera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import mobi.alriro.lib.view.image.IgnoreRecycleImageView;

public class EditImageViewTouch extends IgnoreRecycleImageView {

	/**
	 * Last bitmap taken from the drawable in onDraw; recycleBitmap recycles it and clears this
	 * field.
	 */
	private Bitmap bitmap;
	/**
	 * Degrees turned about the view center; only 90 and 270 swap the fitted width and height.
	 */
	private int rotate = 0;
	private boolean mirror = false;
	/**
	 * Area the drawn image covers, in view coordinates; getEditRectF hands out this same instance,
	 * so holders see each later redraw.
	 */
	private RectF editRect = new RectF();
	private int editWidth;
	private int editHeight;
	
	public EditImageViewTouch(Context context) {
		super(context);
	}
	
	public EditImageViewTouch(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EditImageViewTouch(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Builds one matrix that scales, centers, mirrors and rotates, draws with it, and stores the
	 * resulting on-screen size in editWidth, editHeight and editRect for the getters.
	 */
	public void drawEditBitmap(Bitmap bitmap, Canvas canvas) {
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		float bmpWidth = bitmap.getWidth();
		float bmpHeight = bitmap.getHeight();
		float canvasWidth = getWidth();
		float canvasHeight = getHeight();
		Paint paint = new Paint();
		paint.setDither(true);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		Matrix displayMatrix = new Matrix();
		float bh = bmpHeight;
		float bw = bmpWidth;
		float scale;
		// fit the bitmap inside the view
		if (bmpWidth < bmpHeight){
			// Portrait example: 600x800 in a 1080x1200 view gives 1200/800 = 1.5, and 600*1.5 =
			// 900 fits 1080, so 1.5 stays; landscape 1600x900 gives 1080/1600 = 0.675, and
			// 900*0.675 = 607.5 fits 1200.
			scale = canvasHeight / bh;
			if  (bw * scale > canvasWidth) {
				scale = canvasWidth / bw;
			}
		} else {
			scale = canvasWidth / bw;
			if  (bh * scale > canvasHeight) {
				scale = canvasHeight / bh;
			}
		}
		displayMatrix.postScale(scale,scale);
		float scaledWidth = bw * scale;
		float scaledHeight = bh * scale;
		// Centers the scaled image; a 900-wide image in a 1080-wide view is shifted by 90.
		displayMatrix.postTranslate((canvasWidth - scaledWidth) / 2, (canvasHeight - scaledHeight) / 2);
		// Mirror and rotation are applied after centering and about the view center, so the image
		// flips and turns in place.
		if (mirror) {
			displayMatrix.postScale(-1, 1, canvasWidth / 2, canvasHeight / 2);
		}
		displayMatrix.postRotate(rotate, canvasWidth / 2, canvasHeight / 2);

		// Unrotated size, kept as is for 0 and 180 degrees or any angle other than a quarter turn.
		editWidth = (int) scaledWidth;
		editHeight = (int) scaledHeight;
		// a quarter turn swaps width and height, so scale again to fit both sides
		if (this.rotate == 90 || this.rotate == 270) {
			// Quarter turn example: a 900x1200 image in a 1080x1200 view gives imgScale =
			// min(1080/1200, 1200/900) = 0.9, so the edit size becomes 1080x810 with width and
			// height swapped.
			float imgScale = Math.min(canvasWidth / scaledHeight, canvasHeight / scaledWidth);
			displayMatrix.postScale(imgScale, imgScale, canvasWidth / 2, canvasHeight / 2);
			editHeight = (int) (scaledWidth * imgScale);
			editWidth = (int) (scaledHeight * imgScale);
		}
		canvas.drawBitmap(bitmap, displayMatrix, paint);
		// The rectangle shares the view's center, matching the centering done by the matrix.
		editRect.left = (canvasWidth - editWidth) / 2;
		editRect.top = (canvasHeight - editHeight) / 2;
		editRect.right = (canvasWidth - editWidth) / 2 + editWidth;
		editRect.bottom = (canvasHeight - editHeight) / 2 + editHeight;
	}
	
	public boolean isMirror() {
		return mirror;
	}
	
	public void recycleBitmap() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}
	
	public int getEditHeight() {
		return editHeight;
	}
	
	public RectF getEditRectF() {
		return editRect;
	}
	
	public int getEditWidth() {
		return editWidth;
	}
	
	public int getRotate() {
		return rotate;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		BitmapDrawable drawable = (BitmapDrawable) getDrawable();
		if (drawable != null) {
			bitmap = drawable.getBitmap();
			drawEditBitmap(bitmap, canvas);
		}
	}

	public void setMirrorImg(boolean mirror) {
		this.mirror = mirror;
	}
	
	public void setRotate(int degrees) {
		rotate = degrees;
	}
}
