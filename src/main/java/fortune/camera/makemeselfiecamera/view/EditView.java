/*
 * Stacks the photo view, a sticker canvas, a brush overlay, a watermark and a snap label view from
 * an inflated layout, and receives the sticker canvas's callbacks. setImageBitmap loads the photo,
 * then, 100 ms later, sizes the brush, sticker and snap views to the area the photo was drawn in.
 * applyBitmap adds image stickers, and the callbacks track the current image and text sticker,
 * switch editable flags and post touch-result changes to the handler. createResultBitmap
 * composites photo, stickers, brush and labels into a new bitmap, and release recycles sticker
 * bitmaps.
 */
package fortune.camera.makemeselfiecamera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import fortune.camera.makemeselfiecamera.R;
import fortune.camera.makemeselfiecamera.activity.DeviceUtils;
import fortune.camera.makemeselfiecamera.activity.SingletonEditActivity;
import fortune.camera.makemeselfiecamera.widget.ImageSticker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.alriro.brushcanvas.OverlayBrushView;
import mobi.alriro.lib.instatextview.text.draw.sticker.TextSticker;
import mobi.alriro.lib.util.ScreenUtil;
import mobi.alriro.lib.sticker.core.Sticker;
import mobi.alriro.lib.sticker.core.StickerItem;
import mobi.alriro.lib.sticker.control.ImageTransformPanel;
import mobi.alriro.lib.sticker.control.StickerCallback;
import mobi.alriro.lib.sticker.view.MyStickerCanvasView;
import mobi.alriro.lib.sticker.view.StickerCanvasView;
import mobi.alriro.lib.view.image.IgnoreRecycleImageView;

public class EditView extends FrameLayout implements StickerCallback {
	
	private EditImageViewTouch editImageView;
	private Bitmap cachedBitmap;
	private MyStickerCanvasView stickerView;
	private OverlayBrushView brushView;
	private IgnoreRecycleImageView watermarkView;
	private DragSnapView snapView;
	private SingletonEditActivity activity;
	/**
	 * Runs posted work later on the thread that built this view, after the calling method has
	 * returned.
	 */
	private Handler handler = new Handler();
	private TextSticker currentTextSticker;
	private ImageSticker currentImageSticker;
	private ImageTransformPanel imageTransformPanel;
	private float offset = 0;
	private float scale = 1;
	/**
	 * Matrices rebuilt on each applyBitmap and passed to addSticker; these fields keep the last
	 * set.
	 */
	private Matrix baseMatrix;
	private Matrix scaleMatrix;
	private Matrix translateMatrix;
	/**
	 * Starts as 5 dp and is converted to pixels once in initViews.
	 */
	private int padding = 5;
	private int mode = 1;
	
	public EditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	/**
	 * The inflated layout must supply every id looked up here; registering this view as the
	 * sticker callback routes selection, removal, mirror, edit and copy events back to the methods
	 * below.
	 */
	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_edit_view, this, true);
		editImageView = findViewById(R.id.img_user_edit);
		stickerView = findViewById(R.id.img_sticker_edit);
		stickerView.initCanvas();
		stickerView.setStickerCallBack(this);
		stickerView.setVisibility(View.VISIBLE);
		padding = ScreenUtil.dpToPx(getContext(), padding);
		brushView = findViewById(R.id.brush_view);
		brushView.setScreenScale(0.4f);
		watermarkView = findViewById(R.id.img_watermark);
		snapView = findViewById(R.id.snap_view);
	}

	/**
	 * width and height describe the unrotated output; for a quarter turn they are swapped, so a
	 * 1000x800 request with rotation 90 yields an 800x1000 bitmap. Layers are drawn photo,
	 * stickers, brush, then labels, each on top of the last.
	 */
	public Bitmap createResultBitmap(int width, int height) {

		final Paint paint = new Paint();
		paint.setDither(true);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		int rotate = editImageView.getRotate();
		if (editImageView != null && (rotate == 90 || rotate == 270)) {
			int temp = width;
			width = height;
			height = temp;
		}

		Bitmap cacheBitmap = null;
		// fall back to smaller bitmaps when the allocation fails
		try {
			// Each retry halves both sides again: a 2000x1600 request falls back to 1000x800 in
			// ARGB_8888, then 500x400 in ARGB_4444, and after a third failure the result is null.
			cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			try {
				width /= 2;
				height /= 2;
				cacheBitmap = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_8888);
			} catch (OutOfMemoryError e1) {
				e1.printStackTrace();
				try {
					width /= 2;
					height /= 2;
					cacheBitmap = Bitmap.createBitmap(width, height,
							Bitmap.Config.ARGB_4444);
				} catch (OutOfMemoryError e2) {
					e2.printStackTrace();
					cacheBitmap = null;
				}

			}
		}

		final Bitmap resultBitmap = cacheBitmap;
		final Map<String, String> data = new HashMap<String, String>();

		Canvas canvas = new Canvas(resultBitmap);
		
		// Turns on bitmap filtering and anti-aliasing for every draw on this canvas, including the
		// stretched sticker layer.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));

		canvas.drawColor(Color.TRANSPARENT);
		if (editImageView != null) {
			Bitmap photo = ((BitmapDrawable) editImageView.getDrawable()).getBitmap();
			// Mirrors and rotates the photo about its own center, then moves that center to the
			// output center at the photo's pixel size; an 800x600 photo in a 1000x800 output is
			// shifted by (100, 100).
			Matrix matrix = new Matrix();
			if (editImageView.isMirror()) {
				matrix.postScale(-1, 1, photo.getWidth()/2, photo.getHeight()/2);
			}
			matrix.postRotate(rotate, photo.getWidth()/2, photo.getHeight()/2);
			matrix.postTranslate((width - photo.getWidth()) / 2, (height - photo.getHeight()) / 2);
			canvas.drawBitmap(photo, matrix, paint);
		}
		if (getStickerCount() != 0) {
			final Bitmap stickerBitmap = stickerView.getResultBitmap();
			// The sticker layer is stretched from its own size to the full output; its recycling
			// is posted so it runs after this method returns.
			Rect src = new Rect(0, 0, stickerBitmap.getWidth(),stickerBitmap.getHeight());
			Rect dst = new Rect(0, 0, width,height);
			canvas.drawBitmap(stickerBitmap, src, dst, paint);
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					if (!stickerBitmap.isRecycled()) {
						stickerBitmap.recycle();
					}
				}
			});
			data.put("sticker", "YES");
		} else {
			data.put("sticker", "NO");
		}

		if (brushView.isBrushShown()
				&& brushView.isBrushShown()) {
			brushView.drawBrush(canvas);
		}
		
		snapView.drawLabels(canvas);

		return resultBitmap;
	}

	public void clearBrush() {
		brushView.clearBrush();
	}

	/**
	 * Copies the bitmap into a new ARGB_8888 bitmap owned by the sticker, clears editable on all
	 * existing image stickers so only the new one is editable, and scales its frame to a share of
	 * the view width. Example: view 1000 wide, sticker 500 wide, normal screen gives 1000/4/500 =
	 * 0.5; small screens use 2.5 instead of 4. Exceptions are printed and swallowed, and
	 * refreshStickerPanels runs through finally.
	 */
	public void applyBitmap(Bitmap bitmap) {
		try {
			List<StickerItem> items = stickerView.getStickers();
			Sticker sticker;
			for (StickerItem item : items) {
				sticker = item.getSticker();
				if (sticker instanceof ImageSticker) {
					((ImageSticker) sticker).setEditable(false);
				}
			}
			final ImageSticker imageSticker = new ImageSticker(getWidth());
			imageSticker.setEditable(true);
			Bitmap copy = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas copyCanvas = new Canvas(copy);
			copyCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
					 Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));

			copyCanvas.drawBitmap(bitmap, 0, 0, null);
			if (bitmap != null && bitmap.isRecycled()) {
				bitmap.recycle();
			}
			imageSticker.setBitmap(copy);
			float frameScale = 1;
			if (DeviceUtils.isSmallScreen()) {
				frameScale = getWidth() / 2.5f / imageSticker.getWidth();
			} else {
				frameScale = getWidth() / 4f / imageSticker.getWidth();
			}
			currentImageSticker = imageSticker;
			baseMatrix = new Matrix();
			translateMatrix = new Matrix();
			scaleMatrix = new Matrix();
			scaleMatrix.postScale(frameScale, frameScale);
			
			// Centers the sticker's unscaled box on the photo's edit area using the sizes recorded
			// by the photo view's last draw; before any draw those are zero.
			translateMatrix.postTranslate(editImageView.getEditWidth() / 2 - imageSticker.getWidth() / 2, 
					editImageView.getEditHeight() / 2 - imageSticker.getHeight() / 2);
			stickerView.addSticker(imageSticker, baseMatrix, translateMatrix, scaleMatrix);
			
			if (stickerView.getVisibility() != View.VISIBLE) {
				stickerView.setVisibility(View.VISIBLE);
			}
			onStickerChanged(currentImageSticker);
			stickerView.selectLastSticker();
			stickerView.refreshStickers();
			
			// Posted so focus, selection and touch result apply after the add and refresh above.
			handler.post(new FocusRunnable());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			refreshStickerPanels();
		}
	}
	
	class FocusRunnable implements Runnable {

		@Override
		public void run() {
			stickerView.invalidate();
			stickerView.findFocus();
			stickerView.setSelected(true);
			stickerView.setTouchResult(true);
		}
	}
	
	public void setSnapText(CharSequence combination) {
		snapView.addText(combination);
	}

	@Override
	public void onStickerSelected(Sticker sticker) {
		imageTransformPanel = stickerView.getImageTransformPanel();
		boolean isImageSticker = sticker instanceof ImageSticker;
		if (isImageSticker) {
			imageTransformPanel.setImageMode(true);
		} else if (sticker instanceof TextSticker) {
			imageTransformPanel.setImageMode(false);
		}
		stickerView.refreshStickers();
		
		if (isImageSticker) {
			currentImageSticker = (ImageSticker) sticker;
			// Read before the loop below clears every flag; without this order each tap would look
			// like a first tap.
			boolean currentEditable = currentImageSticker.isEditable();
			List<StickerItem> itemList = stickerView.getStickers();
			for (StickerItem item : itemList) {
				Sticker cacheSticker = item.getSticker();
				if (cacheSticker instanceof ImageSticker) {
					((ImageSticker) cacheSticker).setEditable(false);
				}
			}
			// a second tap on an editable sticker ends editing
			if (currentEditable) {
				stickerView.cancelSelection();
				handler.post(new TouchOffRunnable());
			} else {
				currentImageSticker.setEditable(true);
				handler.post(new TouchOnRunnable());
			}
		} else {
			if (sticker instanceof TextSticker) {
				currentTextSticker = (TextSticker) sticker;
			}
			handler.post(new TouchEnableRunnable());
		}
	}
	
	class TouchOnRunnable implements Runnable {

		@Override
		public void run() {
			stickerView.setTouchResult(true);
		}
	}
	
	class TouchOffRunnable implements Runnable {

		@Override
		public void run() {
			stickerView.setTouchResult(false);
		}
	}
	
	class TouchEnableRunnable implements Runnable {

		@Override
		public void run() {
			stickerView.setTouchResult(true);
		}
	}
	
	public void clearBrushHide() {
		brushView.clearBrushHide();
	}

	@Override
	public void onStickerTouch(Sticker sticker) {
		imageTransformPanel = stickerView.getImageTransformPanel();
		if (sticker instanceof ImageSticker) {
			currentImageSticker = (ImageSticker) sticker;
			imageTransformPanel.setImageMode(true);
		} else if (sticker instanceof TextSticker) {
			imageTransformPanel.setImageMode(false);
		} else {
			return;
		}
	}

	@Override
	public void onStickerMirror(Sticker sticker) {
		imageTransformPanel = stickerView.getImageTransformPanel();
		boolean showMirror = sticker instanceof ImageSticker;
		if (showMirror) {
			imageTransformPanel.setImageMode(true);
		} else if (sticker instanceof TextSticker) {
			imageTransformPanel.setImageMode(false);
		}
		if (showMirror) {
			currentImageSticker = (ImageSticker) sticker;
			currentImageSticker.setMirrored(true);
			handler.post(new RefreshRunnable());
		}
	}
	
	class RefreshRunnable implements Runnable {

		@Override
		public void run() {
			onStickerChanged(currentImageSticker);
		}
	}

	public boolean isBrushVisible() {
		return brushView.isBrushShown();
	}

	public void onReset() {

	}

	public void onStickerChanged(Sticker current) {
		int w = getWidth();
		int h = getHeight();
		
	}

	/**
	 * Sizes the brush overlay to this whole view, centered.
	 */
	public void centerBrushView() {
		FrameLayout.LayoutParams centerLayoutParams = new FrameLayout.LayoutParams(
				getWidth(), getHeight());
		centerLayoutParams.gravity = Gravity.CENTER;
		brushView.setLayoutParams(centerLayoutParams);
	}

	/**
	 * Sizes the sticker canvas to the photo's drawn area so sticker positions line up with the
	 * photo. Before the photo view has drawn, the drawable's bounds times the image matrix scale
	 * are used: bounds 1000x800 with scale 0.5 give 500x400. With no drawable and no draw yet the
	 * edit size is zero, giving a 0x0 canvas.
	 */
	public void layoutStickerView() {
		
		int w = getWidth();
		int h = getHeight();
		int defaultWidth = w;
		int defaultHeight = h;
		if (editImageView != null) {
			if (editImageView.getEditWidth() == 0 && editImageView.getDrawable() != null) {
				int srcWidth = editImageView.getDrawable().getBounds().width();
				int srcHeight = editImageView.getDrawable().getBounds().height();
				// getValues fills the first 9 entries, so any array of at least 9 works.
				float[] values = new float[10];
				editImageView.getImageMatrix().getValues(values);
				defaultWidth = (int) (srcWidth * values[Matrix.MSCALE_X]);
				defaultHeight = (int) (srcHeight * values[Matrix.MSCALE_Y]);
			} else {
				defaultWidth = editImageView.getEditWidth();
				defaultHeight = editImageView.getEditHeight();
			}
		}
		FrameLayout.LayoutParams layoutParams;
		layoutParams = new FrameLayout.LayoutParams(defaultWidth, defaultHeight);
		layoutParams.gravity = Gravity.CENTER;
		stickerView.setLayoutParams(layoutParams);
	}

	public void clearStickerFocus() {
		if (editImageView != null) {
			MyStickerCanvasView view = stickerView;
		}
	}

	/**
	 * Null when there is no drawable or it is not a BitmapDrawable, since the failed cast is
	 * caught.
	 */
	public Bitmap getBitmap() {
		BitmapDrawable drawable = null;
		try {
			drawable = (BitmapDrawable) editImageView.getDrawable();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		if (drawable == null) {
			return null;
		}
		return drawable.getBitmap();
	}

	public int getStickerCount() {
		if (stickerView != null) {
			return stickerView.getStickersCount();
		}
		return 0;
	}

	public StickerCanvasView getSurfaceView() {
		return stickerView;
	}

	public void clearStickerHighlight() {
		if (editImageView != null) {
			MyStickerCanvasView view = stickerView;
		}
	}

	/**
	 * Passes the photo view's own rectangle instance, as recorded by its last draw.
	 */
	public void updateSnapRect() {
		if (editImageView != null) {
			snapView.scaleToBounds(editImageView.getEditRectF());
		}
	}

	/**
	 * Sizes the snap view with the same rule as layoutStickerView, so both overlays cover the same
	 * area.
	 */
	public void layoutSnapView() {
		int w = getWidth();
		int h = getHeight();
		int defaultWidth = w;
		int defaultHeight = h;
		if (editImageView != null) {
			if (editImageView.getEditWidth() == 0 && editImageView.getDrawable() != null) {
				int srcWidth = editImageView.getDrawable().getBounds().width();
				int srcHeight = editImageView.getDrawable().getBounds().height();
				float[] values = new float[10];
				editImageView.getImageMatrix().getValues(values);
				defaultWidth = (int) (srcWidth * values[Matrix.MSCALE_X]);
				defaultHeight = (int) (srcHeight * values[Matrix.MSCALE_Y]);
			} else {
				defaultWidth = editImageView.getEditWidth();
				defaultHeight = editImageView.getEditHeight();
			}
		}
		FrameLayout.LayoutParams layoutParams;
		layoutParams = new FrameLayout.LayoutParams(defaultWidth, defaultHeight);
		layoutParams.gravity = Gravity.CENTER;
		snapView.setLayoutParams(layoutParams);
	}

	/**
	 * Recycles every sticker's bitmap, so stickers must not be drawn again afterwards.
	 */
	public void release() {

		if (stickerView != null && getStickerCount() > 0) {
			List<StickerItem> stickerItems = stickerView.getStickers();
			if (stickerItems != null) {
				Sticker sticker = null;
				for (StickerItem item : stickerItems) {
					sticker = item.getSticker();
					Bitmap bitmap = sticker.getBitmap();
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
			}
		}
		brushView.release();
		if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
			cachedBitmap.recycle();
			cachedBitmap = null;
		}
	}

	/**
	 * Re-renders the current text sticker and resizes the selected sticker to its new bounds;
	 * errors are printed and ignored.
	 */
	public void applyTextChanges() {
		try {
			if (currentTextSticker != null) {
				currentTextSticker.updateText();
				stickerView.resizeCurrentSticker(currentTextSticker.getWidth(), currentTextSticker.getHeight());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clearSnap() {
		snapView.clear();
	}

	@Override
	public void onStickerRemove() {
		Sticker tail = stickerView.getCurRemoveSticker();
		if (tail != null) {
			if (tail instanceof ImageSticker) {
				currentImageSticker = (ImageSticker) tail;
				stickerView.removeCurSticker();
				currentImageSticker = null;
				List<StickerItem> itemList = stickerView.getStickers();
				for (StickerItem item : itemList) {
					Sticker cacheSticker = item.getSticker();
					if (cacheSticker instanceof ImageSticker) {
						((ImageSticker) cacheSticker).setEditable(false);
					}
				}
			} else if (tail instanceof TextSticker) {
				((TextSticker)tail).release();
				if (currentTextSticker != null && currentTextSticker != tail) {
					currentTextSticker.release();
				}
				currentTextSticker = null;
				stickerView.removeCurSticker();
			}
			stickerView.removeCurSticker();
			// Posted so the touch result resets and the view redraws after removal finishes.
			handler.post(new InvalidateRunnable());
		}
		System.gc();
	}
	
	class InvalidateRunnable implements Runnable {
		@Override
		public void run() {
			stickerView.setTouchResult(false);
			invalidate();
		}
		
	}

	@Override
	public void onStickerDeselect() {
		List<StickerItem> list = stickerView.getStickers();
		Sticker sticker;
		for (StickerItem item : list) {
			sticker = item.getSticker();
			if (sticker instanceof ImageSticker) {
				((ImageSticker) sticker).setEditable(false);
			}
		}
		stickerView.cancelSelection();
		handler.postDelayed(new ResetTouchRunnable(), 200);
	}
	
	class ResetTouchRunnable implements Runnable {

		public void run() {
			stickerView.setTouchResult(false);
		}
	}

	@Override
	public void onStickerEdit() {
		if (stickerView != null) {
			if (currentTextSticker == stickerView.getCurRemoveSticker() && currentTextSticker != null) {
				if (activity != null) {
					activity.addTextSticker(currentTextSticker.getText());
				}
			}
		}
	}
	
	@Override
	public void onStickerCopy() {
		if (imageTransformPanel.imageMode) {
			if (currentImageSticker instanceof ImageSticker) {
				applyBitmap(currentImageSticker.getBitmap());
			}
		}
	}

	public void showSnap() {
		snapView.setVisibility(View.VISIBLE);
	}

	public void hideSnap() {
		snapView.setVisibility(View.GONE);
	}

	public void setActivity(SingletonEditActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Ignores a null bitmap; the overlays are laid out 100 ms later so they read the size the
	 * photo view records when it next draws.
	 */
	public void setImageBitmap(Bitmap bm) {
		if (editImageView != null && bm != null) {
			editImageView.setImageBitmap(null);
			editImageView.setImageBitmap(bm);
			new Handler().postDelayed(new LayoutRunnable(), 100);
		}
	}
	
	class LayoutRunnable implements Runnable {
		/**
		 * Does nothing until setActivity has been called.
		 */
		public void run() {
			if (activity != null) {
				onReset();
				centerBrushView();
				layoutStickerView();
				layoutSnapView();
			}
		}
	}

	public void setSnapAlpha(int i) {
		snapView.setSnapAlpha(i);
	}

	public void setSnapListener(DragSnapView.SnapListener snapListener) {
		snapView.setSnapListener(snapListener);
	}
	
	/**
	 * Panel mode ends up matching the last image or text sticker in the list; an empty list leaves
	 * the mode as it was.
	 */
	public void refreshStickerPanels() {
		imageTransformPanel = stickerView.getImageTransformPanel();
		List<StickerItem> itemList = stickerView.getStickers();
		if (imageTransformPanel == null) {
			return;
		}
		Sticker cacheSticker;
		for (StickerItem item : itemList) {
			cacheSticker = item.getSticker();
			if (cacheSticker instanceof ImageSticker) {
				imageTransformPanel.setImageMode(true);
			} else if (cacheSticker instanceof TextSticker) {
				imageTransformPanel.setImageMode(false);
			}
		}
	}
}
