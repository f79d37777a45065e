/*
 * Hosts the pieces, stickers, selection frame and hint overlay of a PuzzleLayout, and routes
 * touches among them. dispatchTouchEvent picks a mode per gesture. While a drag-swap preview is
 * set, every event goes to handleDragEvent and exchangeLayouts. Otherwise ACTION_DOWN hit-tests
 * the horizontal, vertical and tilt controls, and ACTION_MOVE shifts the grabbed ones by the
 * finger delta through moveVertical, moveHorizontal and moveCorner. onSelected places the
 * PuzzleFrameView over a tapped piece, and the selection commands act on that frame's piece.
 * drawAll renders pieces then stickers into an output canvas scaled from view size, and
 * setLayoutPuzzle must run before most methods because they dereference puzzleLayout.
 */
package mobi.alriro.lib.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import it.sephiroth.android.library.imagezoom.graphics.FastBitmapDrawable;
import mobi.alriro.filter.FilterHelper;
import mobi.alriro.lib.bitmap.BitmapCallback;
import mobi.alriro.lib.bitmap.BitmapLoader;
import mobi.alriro.lib.collage.json.PuzzleLayout;
import mobi.alriro.lib.collage.shape.GroupShape;
import mobi.alriro.lib.collage.shape.ImageLayoutView;
import mobi.alriro.lib.collage.shape.ImageSlot;
import mobi.alriro.lib.collage.shape.LayoutElement;
import mobi.alriro.lib.collage.shape.LayoutGroup;
import mobi.alriro.lib.collage.shape.LayoutLine;
import mobi.alriro.lib.collage.shape.LineShape;
import mobi.alriro.lib.collage.shape.PathLayout;
import mobi.alriro.lib.collage.shape.PolygonLayout;
import mobi.alriro.lib.filter.gpu.FilterType;
import mobi.alriro.lib.filter.callback.FilterCallback;

/**
 * 拼图核心显示控件
 */
public class CollageView extends RelativeLayout implements ImageLayoutView.SelectedListener {

	/**
	 * Set lazily to the current view size by the first scaleWidth or scaleHeight, then multiplied
	 * by each rate, so repeated scaling accumulates on this float rather than on the rounded
	 * layout params; setLayoutPuzzle resets it to null.
	 */
	private PointF viewSize;

	/**
	 * 上次触摸的位置
	 */
	private PointF touchPoint = new PointF();
	/**
	 * 是否按住非图片位置进行拖动
	 */
	private boolean canTouch = true;

	/**
	 * Created on the constructing thread; defers adding the drag preview and runs the delayed
	 * refresh and hint hide scheduled by setLayoutPuzzle.
	 */
	private Handler handler = new Handler();

	/**
	 * Holds the raw padding last passed to setAllpadding; drawAll only tests it against zero.
	 */
	private float paddingLayout;

	/**
	 * Zero means no rounded corners; any other value is the corner ratio handed to
	 * RoundRectRenderer by setLayoutRound and toggleCircleSelected.
	 */
	private float layoutRoundScale = 0;
	/**
	 * 选中某个图片位置后，显示器显示状态
	 */
	private PuzzleFrameView selectedLayout;

	/**
	 * Optional external container; when set before setLayoutPuzzle, the selection frame and hint
	 * view are added to it instead of to this view.
	 */
	private RelativeLayout selectedLayoutCan;

	/**
	 * Replaced on every setLayoutPuzzle; the 3-second runnable compares against it to detect that
	 * a newer layout has been loaded.
	 */
	private HintControlView hintView;
	/**
	 * 拼图布局对象
	 */
	private PuzzleLayout puzzleLayout;

	/**
	 * Set when an ACTION_DOWN grabs any control and cleared only by setLayoutPuzzle; while true,
	 * the delayed runnable leaves the hint visible.
	 */
	private boolean isTouching = false;

	/**
	 * Scratch rect reused by the move checks to avoid allocating on every move event; its contents
	 * mean something only between a getLocationRect call and the bounds test that follows it.
	 */
	private RectF tempRect = new RectF();

	/**
	 * 拖动交换时，保存目前拖动的位置布局View
	 */
	LayoutPreview dragLayout;

	/**
	 * 拖动监听
	 */
	public interface DragFinishedListener {
		/**
		 * Called by moveByEvent on every control-drag move event, so it fires many times in one
		 * gesture, even when no control was grabbed.
		 */
		void onDragFinished();
	}

	private DragFinishedListener dragListener;

	/**
	 * Trial copy for the move checks: each element's rect is loaded, shifted by the pending delta
	 * and tested before any real control moves.
	 */
	private LocationRect boundaryChecker;

	/**
	 * Configures a blue 5-pixel stroke paint; no layout is attached until setLayoutPuzzle.
	 */
	public CollageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.BLUE);
		paint.setStrokeWidth(5);

		boundaryChecker = new LocationRect();
	}

	/**
	 * 参照移动的位置，移动所有的边缘
	 *
	 * @param event
	 */
	private void moveByEvent(MotionEvent event) {

		// Deltas are measured from touchPoint, which dispatchTouchEvent advances after each move,
		// so they are per-event increments: DOWN at y=100, MOVE at 104 gives 4, and the next MOVE
		// at 110 gives 6.
		float yy = event.getY() - touchPoint.y;
		moveVertical(yy);

		float xx = event.getX() - touchPoint.x;
		moveHorizontal(xx);
		// Each move method does nothing when its control is null, so only the controls grabbed on
		// ACTION_DOWN react, and one touch can move several.
		moveCorner(xx, yy);

		if (dragListener != null) {
			dragListener.onDragFinished();
		}
	}

	/**
	 * Hides only the frame; the frame's selected piece stays set, so the selection commands below
	 * still act on it.
	 */
	public void hideSelectedPanel() {
		if (selectedLayout != null) {
			selectedLayout.setVisibility(INVISIBLE);
		}
	}

	public void moveVertical(float y) {

		ScaleManager scaleManager = ScaleManager.getInstance();

		// A single failing element vetoes the whole move, so the line moves entirely or not at
		// all.
		boolean canTop = true;
		if (horizontalLine != null) {

			// Elements on the outer side: groups are shifted on both edges, anything else only has
			// its bottom edge moved.
			List<LayoutElement> outerList = horizontalLine.getOuterChildren();
			for (LayoutElement layout : outerList) {

				layout.getLocationRect(tempRect);
				boundaryChecker.setLocationRect(tempRect);

				if (layout instanceof LayoutGroup) {
					boundaryChecker.adjustBottom(y);
					boundaryChecker.adjustTop(y);
				} else {
					boundaryChecker.adjustBottom(y);
				}

				boundaryChecker.getLocationRect(tempRect);
				// Accepted only if the trial height exceeds ScaleManager's font size and the rect
				// stays between 0 and the display height; bottom is truncated to int first, so a
				// bottom of 1920.7 against a height of 1920 still passes.
				if (boundaryChecker.getHeight() > scaleManager.getFontSize() && tempRect.top >= 0 && ((int) tempRect.bottom <= scaleManager.getDisplayHeight())) {
					continue;
				} else {
					canTop = false;
					break;
				}
			}

			// Elements on the other side: groups are shifted on both edges, anything else only has
			// its top edge moved.
			List<LayoutElement> children = horizontalLine.getChildren();

			for (LayoutElement layout : children) {
				layout.getLocationRect(tempRect);
				boundaryChecker.setLocationRect(tempRect);
				if (layout instanceof LayoutGroup) {
					boundaryChecker.adjustBottom(y);
				}
				boundaryChecker.adjustTop(y);

				boundaryChecker.getLocationRect(tempRect);
				if (boundaryChecker.getHeight() > scaleManager.getFontSize() && tempRect.top >= 0 && ((int) tempRect.bottom <= scaleManager.getDisplayHeight())) {
					continue;
				} else {
					canTop = false;
					break;
				}
			}

			// The sign picks the group method: a zero or negative delta goes to adjustTop, a
			// positive one to adjustBottom, with the same delta either way.
			if (canTop) {
				if (y <= 0) {
					horizontalLine.adjustTop(y);
				} else {
					horizontalLine.adjustBottom(y);
				}
			}
		}
	}

	public void moveHorizontal(float x) {

		ScaleManager scaleManager = ScaleManager.getInstance();

		boolean canLeft = true;
		if (verticalLine != null) {
			// Mirror of moveVertical: here getChildren has its right edge moved (GroupShape
			// children also their left), and getSideChildren has its left edge moved.
			List<LayoutElement> outerList = verticalLine.getChildren();
			for (LayoutElement layout : outerList) {

				layout.getLocationRect(tempRect);
				boundaryChecker.setLocationRect(tempRect);

				if (layout instanceof GroupShape) {
					boundaryChecker.adjustLeft(x);
				}
				boundaryChecker.adjustRight(x);

				boundaryChecker.getLocationRect(tempRect);
				// Same acceptance rule as the vertical case, applied to width against the font
				// size and to left and truncated right against the display width.
				if (boundaryChecker.getWidth() > scaleManager.getFontSize() && tempRect.left >= 0 && ((int) tempRect.right <= scaleManager.getDisplayWidth())) {
					continue;
				} else {
					canLeft = false;
					break;
				}
			}

			List<LayoutElement> children = verticalLine.getSideChildren();

			for (LayoutElement layout : children) {
				layout.getLocationRect(tempRect);
				boundaryChecker.setLocationRect(tempRect);
				if (layout instanceof GroupShape) {
					boundaryChecker.adjustLeft(x);
					boundaryChecker.adjustRight(x);
				} else {
					boundaryChecker.adjustLeft(x);
				}

				boundaryChecker.getLocationRect(tempRect);
				if (boundaryChecker.getWidth() > scaleManager.getFontSize() && tempRect.left >= 0 && ((int) tempRect.right <= scaleManager.getDisplayWidth())) {
					continue;
				} else {
					canLeft = false;
					break;
				}
			}

			if (canLeft) {

				// A zero or negative delta goes to adjustLeft, a positive one to adjustRight.
				if (x <= 0) {
					verticalLine.adjustLeft(x);
				} else {
					verticalLine.adjustRight(x);
				}
			}
		}
	}

	/**
	 * Tilt lines are moved without any bounds check; a zero delta takes the adjustLeft or
	 * adjustTop branch.
	 */
	public void moveCorner(float x, float y) {
		if (cornerPoint != null) {

			if (x > 0) {
				cornerPoint.adjustRight(x);
			} else {
				cornerPoint.adjustLeft(x);
			}

			if (y > 0) {
				cornerPoint.adjustBottom(y);
			} else {
				cornerPoint.adjustTop(y);
			}

			// Moving a tilt line changes polygon pieces, so adjusters and line extremes are
			// rebuilt at once.
			refreshAll();
		}
	}

	public void drawAll(Canvas canvas, int realWidth, int realHeight) {
		boolean isFilter = false;
		boolean isRound = false;
		boolean isIrregular = false;

		// Pieces are drawn in list order, and stickers after them so they end up on top; the flags
		// gathered here only feed the maps at the end and do not change drawing.
		for (ImageLayoutView imageView : puzzleLayout.getPieces()) {
			if (imageView.getGpuFilterType() != FilterType.NOFILTER) {
				isFilter = true;
			}
			if (imageView.getLayoutDraw() instanceof CircleMaskRenderer || imageView.getLayoutDraw() instanceof RoundRectRenderer) {
				isRound = true;
			}
			if (imageView.getLayoutDraw() instanceof PathMaskRenderer) {
				isIrregular = true;
			}
			drawLayout(imageView, canvas, realWidth, realHeight);
		}

		for (ImageSlot imageSlot : puzzleLayout.getStickers()) {
			RectF rect = new RectF();
			imageSlot.getLocationRect(rect);
			ScaleManager scaleManager = ScaleManager.getInstance();

			// Each edge is converted from view space to output space through scaleValue, x against
			// the widths and y against the heights.
			RectF showRectF = new RectF(scaleManager.scaleValue(rect.left, realWidth, getWidth()),
					scaleManager.scaleValue(rect.top, realHeight, getHeight()),
					scaleManager.scaleValue(rect.right, realWidth, getWidth()),
					scaleManager.scaleValue(rect.bottom, realHeight, getHeight()));

			Bitmap bitmap = imageSlot.getBitmap();
			// Missing or recycled sticker bitmaps are skipped without drawing anything.
			if (bitmap != null && !bitmap.isRecycled()) {
				Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
				canvas.drawBitmap(bitmap, src, showRectF, null);
			}
		}

		Map<String, String> eventTypeMap = new HashMap<String, String>();
		eventTypeMap.put("isFilter", isFilter ? "YES" : "NO");
		eventTypeMap.put("isPadding", paddingLayout == 0 ? "NO" : "YES");
		eventTypeMap.put("isRound", isRound ? "YES" : "NO");
		eventTypeMap.put("isIrregular", isIrregular ? "YES" : "NO");
		// Any output that is not square is labelled 5:4 whatever its real ratio.
		eventTypeMap.put("isScale", realWidth == realHeight ? "1:1" : "5:4");

		Map<String, String> eventNameMap = new HashMap<String, String>();
		String templateName = puzzleLayout.getBackgroundPath();
		eventNameMap.put("templateName", templateName);
	}

	@Override
	public void onSelected(ImageLayoutView image) {
		image.invalidate();
		// Does nothing before setLayoutPuzzle, when frame and hint are still null.
		if (selectedLayout != null && hintView != null) {
			// Tapping the piece that is already shown as selected toggles the selection off and
			// puts the hint back into ALL mode.
			if (selectedLayout.getVisibility() == VISIBLE && selectedLayout.getSelectedImageLayout() == image) {
				hintView.setHintControlState(HintControlView.HintMode.ALL);
				selectedLayout.setVisibility(INVISIBLE);
				hintView.setVisibilityNow(INVISIBLE);
				if (editListener == null) {
					return;
				}
				// Reports whether the frame is now shown, which is false in this branch.
				editListener.onEditStateChanged(selectedLayout.getVisibility() != GONE
						&& selectedLayout.getVisibility() != INVISIBLE);
			} else {
				RectF rectF = new RectF();
				// The frame is placed over the padded rect, the area the piece actually draws in.
				image.getPaddedRect(rectF);
				selectedLayout.setLocationRect(rectF);

				// Only the selected piece keeps the frame as its layout listener; the previous one
				// is unhooked so it no longer moves the frame.
				ImageLayoutView selected = selectedLayout.getSelectedImageLayout();
				if (selected != null) {
					selected.setLayoutListener(null);
				}

				image.setLayoutListener(selectedLayout);

				selectedLayout.setSelectedImageLayout(image);
				hintView.setHintControlState(HintControlView.HintMode.SINGLE);

				hintView.setImageLayout(image);
				selectedLayout.setVisibility(VISIBLE);
				hintView.setVisibilityNow(VISIBLE);
				hintView.invalidate();

				if (editListener == null) {
					return;
				}
				// Reports true here, since the frame was just made visible.
				editListener.onEditStateChanged(selectedLayout.getVisibility() != GONE
						&& selectedLayout.getVisibility() != INVISIBLE);
			}
		}
	}

	private Paint paint = new Paint();

	/**
	 * 根据位置显示图片
	 *
	 * @param imageView
	 * @param canvas
	 * @param realWidth
	 * @param realHeight
	 */
	public void drawLayout(ImageLayoutView imageView, Canvas canvas, int realWidth, int realHeight) {

		// The save/restore pair scopes the clip, so one piece's clip does not carry over to the
		// next piece or to the stickers.
		canvas.save();

		RectF realLoction = new RectF();
		imageView.getPaddedRect(realLoction);

		ScaleManager scaleManager = ScaleManager.getInstance();


		RectF showRectF = new RectF(scaleManager.scaleValue(realLoction.left, realWidth, getWidth()),
				scaleManager.scaleValue(realLoction.top, realHeight, getHeight()),
				scaleManager.scaleValue(realLoction.right, realWidth, getWidth()),
				scaleManager.scaleValue(realLoction.bottom, realHeight, getHeight()));

		canvas.clipRect(showRectF);

		// A shape renderer draws the whole piece itself from both sizes; without one, the bitmap
		// is drawn through the piece's matrix.
		if (imageView.getLayoutDraw() != null) {
			imageView.getLayoutDraw().drawShapeInRect(canvas, realWidth, realHeight, getWidth(), getHeight());
		} else {
			// The drawable must be a FastBitmapDrawable; any other type makes this cast throw.
			FastBitmapDrawable bitmapDrawable = (FastBitmapDrawable) imageView.getDrawable();
			if (bitmapDrawable != null) {
				Bitmap bitmap = bitmapDrawable.getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					Matrix showMatrix = imageView.getImageViewMatrix();
					Matrix drawMatrix = new Matrix();
					drawMatrix.set(showMatrix);
					// The horizontal ratio alone scales both axes. With a view width of 540 and an
					// output of 1080, f is 2, so a piece at left 100 with an identity matrix lands
					// at x=200.
					float f = (float) realWidth / getWidth();
					drawMatrix.postTranslate(realLoction.left, realLoction.top);
					drawMatrix.postScale(f, f);
					canvas.drawBitmap(bitmap, drawMatrix, null);
				}
			}
		}
		// The mask color fills the whole clipped area over the image.
		if (imageView.isMaskColorEnabled()) {
			canvas.drawColor(imageView.getMaskColor());
		}
		canvas.restore();
	}

	/**
	 * 拖动交换图片
	 *
	 * @param layout
	 */
	public void setDragLayout(final LayoutPreview layout) {
		// Posted, so the preview is added and pieces are dimmed on a later handler turn; a second
		// preview while one is active is ignored.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (layout != null && dragLayout == null) {
					dragLayout = layout;
					addView(dragLayout);
					for (ImageLayoutView pieceView : puzzleLayout.getPieces()) {
						pieceView.setDimmed(true);
						pieceView.invalidate();
					}
				}
			}
		});
	}

	/**
	 * 拖动交换时的触摸事件
	 *
	 * @param event
	 * @return
	 */
	public boolean handleDragEvent(MotionEvent event) {

		// ACTION_DOWN only records the start point; the preview does not move yet.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchPoint.set(event.getX(), event.getY());
			return true;
		}

		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float yy = event.getY() - touchPoint.y;
			// The preview is shifted by the incremental delta, with the sign choosing which edge
			// method is called.
			if (yy > 0) {
				dragLayout.adjustBottom(yy);
			} else {
				dragLayout.adjustTop(yy);
			}

			float xx = event.getX() - touchPoint.x;
			if (xx > 0) {
				dragLayout.adjustRight(xx);
			} else {
				dragLayout.adjustLeft(xx);
			}

			// Only the piece under the finger is drawn undimmed, which marks it as
			// the drop target.
			for (ImageLayoutView pieceView : puzzleLayout.getPieces()) {
				if (pieceView.containsPoint(event.getX(), event.getY())) {
					pieceView.setDimmed(false);
				} else {
					pieceView.setDimmed(true);
				}
				pieceView.invalidate();
			}

			touchPoint.x = event.getX();
			touchPoint.y = event.getY();

			invalidate();
			return true;
		}

		// On release every piece is undimmed. A piece under the finger swaps with the preview; if
		// none is hit, the preview swaps back with its own source piece.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			boolean tempFlag = true;
			for (ImageLayoutView pieceView : puzzleLayout.getPieces()) {
				pieceView.setDimmed(false);
				pieceView.invalidate();
				if (dragLayout != null && pieceView.containsPoint(event.getX(), event.getY())) {
					tempFlag = false;
					exchangeLayouts(pieceView);
				}
			}
			if (tempFlag && dragLayout != null) {
				exchangeLayouts(dragLayout.getImageLayout());
			}
			invalidate();
		}
		// Any other action, such as a cancel, is consumed without change and leaves drag mode
		// active.
		return true;
	}

	/**
	 * 交换图片
	 *
	 * @param imageLayout
	 */
	private void exchangeLayouts(ImageLayoutView imageLayout) {
		// dragLayout must be non-null on entry. The target takes the mask, original URI and filter
		// type the preview carries, and the preview's source piece takes the target's.
		ImageLayoutView tempImageView;

		//掩码色赋值
		dragLayout.getImageLayout().setIsMaskColor(imageLayout.isMaskColorEnabled());
		dragLayout.getImageLayout().setMaskColor(imageLayout.getMaskColor());
		//交换原图路径
		dragLayout.getImageLayout().setOriImageUri(imageLayout.getOriImageUri());
		//交换滤镜类型
		dragLayout.getImageLayout().setGpuFilterType(imageLayout.getGpuFilterType());

		imageLayout.setIsMaskColor(dragLayout.isMaskColorEnabled());
		imageLayout.setMaskColor(dragLayout.getMaskColor());
		//交换数据源
		imageLayout.setOriImageUri(dragLayout.getOriImageUri());
		imageLayout.setGpuFilterType(dragLayout.getGpuFilterType());

		// Ratio of the smaller image size to the larger: sizes 900 and 1000 give 0.9 and swap
		// bitmaps directly, while 800 and 1000 give exactly 0.8 and reload. Two zero sizes give
		// NaN, which also reloads.
		float percent = Math.min(imageLayout.getImageSize(), dragLayout.getImageSize())
				/ (float) Math.max(imageLayout.getImageSize(), dragLayout.getImageSize());

		//两张图片大小接近时直接交换Bitmap，否则按原图重新加载
		if (percent > 0.8) {
			// Bitmaps and display matrices are exchanged as they are, and drag mode ends at once.
			tempImageView = dragLayout.getImageLayout();

			tempImageView.showBitmap(imageLayout.getBitmap(), imageLayout.getDisplayMatrix());
			imageLayout.showBitmap(dragLayout.getBitmap(), dragLayout.getDisplayMatrix());
			imageLayout.invalidate();
			tempImageView.invalidate();
			removeView(dragLayout);
			dragLayout = null;
		} else {
			// Each bitmap is detached from its view before being recycled, so neither view draws a
			// recycled bitmap.
			final Bitmap bitmap = imageLayout.getBitmap();
			imageLayout.clear();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}

			final Bitmap dragBitmap = dragLayout.getBitmap();
			dragLayout.clear();
			if (dragBitmap != null && !dragBitmap.isRecycled()) {
				dragBitmap.recycle();
			}

			// Each loader reads the URI already swapped above, sized by that piece's own image
			// size.
			final BitmapLoader dragLoader = new BitmapLoader();
			dragLoader.setSource(getContext(), dragLayout.getImageLayout().getOriImageUri(),dragLayout.getImageLayout().getImageSize());
			final BitmapLoader layoutLoader = new BitmapLoader();
			layoutLoader.setSource(getContext(),imageLayout.getOriImageUri(),imageLayout.getImageSize());

			// The drag loader's callback starts layoutLoader, so the two loads run one after the
			// other; returning early on a null dragLayout also skips the second load.
			dragLoader.setCallback(new BitmapCallback() {
				@Override
				public void onBitmapLoaded(final Bitmap bitmap) {
					if(dragLayout==null||dragLayout.getImageLayout()==null){
						return;
					}
					FilterType type = dragLayout.getImageLayout().getGpuFilterType();
					if (type == FilterType.NOFILTER) {
						// The source piece is shown with the target's display matrix.
						dragLayout.getImageLayout().showBitmap(bitmap, imageLayout.getDisplayMatrix());
					} else {
						FilterHelper.applyFilter(getContext(), bitmap, type, new FilterCallback() {
							// Initialized when the callback is built, so it targets the source
							// piece even if dragLayout is null by the time the filter finishes.
							private final ImageLayoutView targetLayout;

							{
								// Captured when the callback is created; onFiltered may run
								// after dragLayout has been reset to null.
								targetLayout = dragLayout.getImageLayout();
							}

							@Override
							public void onFiltered(Bitmap mBitmap) {
								// The filter may return a new bitmap; the unfiltered input is
								// recycled only when it is a different object.
								if (bitmap != mBitmap && bitmap != null && !bitmap.isRecycled()) {
									bitmap.recycle();
								}
								targetLayout.showBitmap(mBitmap, imageLayout.getDisplayMatrix());
							}
						});
					}
					layoutLoader.start();
				}
			});
			layoutLoader.setCallback(new BitmapCallback() {
				@Override
				public void onBitmapLoaded(final Bitmap bitmap) {
					// Until this callback ends drag mode, dragLayout stays set, so
					// dispatchTouchEvent keeps sending every touch to handleDragEvent.
					if(dragLayout==null){
						return;
					}

					FilterType type = dragLayout.getGpuFilterType();
					if (type != FilterType.NOFILTER) {
						FilterHelper.applyFilter(getContext(), bitmap, type, new FilterCallback() {
							private final Matrix displayMatrix;

							{
								// Read while dragLayout is still set, since onFiltered clears that
								// field.
								displayMatrix = dragLayout.getDisplayMatrix();
							}

							@Override
							public void onFiltered(Bitmap mBitmap) {
								if (bitmap != mBitmap && bitmap != null && !bitmap.isRecycled()) {
									bitmap.recycle();
								}
								imageLayout.showBitmap(mBitmap, displayMatrix);
								// Clearing the field ends drag mode only after the target piece
								// has its image.
								dragLayout=null;
							}
						});
					} else {
						imageLayout.showBitmap(bitmap, dragLayout.getDisplayMatrix());
						dragLayout=null;
					}
				}
			});

			dragLoader.start();

			// The preview leaves the view tree now, while the field stays set until the loads
			// finish.
			removeView(dragLayout);
		}
	}

	/**
	 * Controls grabbed by the current gesture, reset on every ACTION_DOWN; a null entry means that
	 * axis does not move.
	 */
	private LayoutGroup horizontalLine;
	private GroupShape verticalLine;
	private LineShape cornerPoint;

	/**
	 * Order matters: crossovers are cleared, polygon pieces then recompute their adjusters and
	 * padded rects, and only then do lines recompute their extremes from the updated polygons.
	 */
	private void refreshAll() {
		// reset all lines
		for (LayoutLine line : puzzleLayout.getLines()) {
			line.clearCrossovers();
		}

		// re-apply polygon layouts
		for (final ImageLayoutView pieceView : puzzleLayout.getPieces()) {
			if (pieceView instanceof PolygonLayout) {
				((PolygonLayout) pieceView).updateAdjusters();
				((PolygonLayout) pieceView).applyPaddedRect();
			}
		}

		// recompute all lines
		for (LayoutLine line : puzzleLayout.getLines()) {
			line.computeExtremePoints();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// Pieces are told the pointer count only while two or more fingers are down; single-finger
		// events leave the last value in place.
		if (event.getPointerCount() >= 2 && puzzleLayout != null) {
			for (final ImageLayoutView pieceView : puzzleLayout.getPieces()) {
				pieceView.setPoint(event.getPointerCount());
			}
		}

		// Drag-swap mode takes priority over every other handling below.
		if (dragLayout != null) {
			return handleDragEvent(event);
		}

		// With no layout, or a disabled one, events pass to the children unchanged.
		canTouch = puzzleLayout != null && puzzleLayout.isEnabled();
		if (!canTouch) {
			return super.dispatchTouchEvent(event);
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			horizontalLine = null;
			verticalLine = null;
			cornerPoint = null;

			touchPoint.set(event.getX(), event.getY());

			// The first match wins in each list, so one touch can grab a horizontal, a vertical
			// and a tilt control together.
			for (LayoutGroup group : puzzleLayout.getHorizontalControls()) {
				if (group.containsPoint(event.getX(), event.getY())) {
					horizontalLine = group;
					break;
				}
			}

			for (GroupShape groupShape : puzzleLayout.getVerticalControls()) {
				if (groupShape.hitTest(event.getX(), event.getY())) {
					verticalLine = groupShape;
					break;
				}
			}

			// Lines are refreshed before the tilt hit-test so it uses their current positions.
			if (puzzleLayout.getTiltControls() != null) {
				refreshAll();
			}

			for (LineShape line : puzzleLayout.getTiltControls()) {
				if (line.hitTest(event.getX(), event.getY())) {
					cornerPoint = line;
					break;
				}
			}

			// Grabbing any control turns off dragging, which makes this method consume the rest of
			// the gesture so the pieces never see it.
			if (horizontalLine != null || verticalLine != null
					|| cornerPoint != null) {
				isTouching = true;
				puzzleLayout.setDraggable(false);
				if (hintView != null) {

					hintView.setVisibility(VISIBLE);
				}
			}

		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Runs even when nothing was grabbed; then only the drag listener fires.
			moveByEvent(event);
			touchPoint.x = event.getX();
			touchPoint.y = event.getY();

		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Dragging is restored before the check at the end, so the release itself reaches the
			// children; the hint is hidden only when no selection frame is showing.
			puzzleLayout.setDraggable(true);
			if (selectedLayout != null && hintView != null
					&& selectedLayout.getVisibility() == INVISIBLE) {
				hintView.setVisibility(INVISIBLE);
			}
		}

		if (hintView != null) {
			hintView.invalidate();
		}

		if (!puzzleLayout.isDraggable()) {
			// block all sub control events, by consuming them
			requestLayout();
			return true;
		} else {
			return super.dispatchTouchEvent(event);

		}
	}

	/**
	 * 把当前选中的图片放大
	 */
	public void enlargeSelected() {
		// Acts on the frame's last selected piece even while the frame is hidden. Each call adds
		// 0.15 to the current scale over 100 ms, so 1.0 becomes 1.15.
		if (selectedLayout != null) {
			ImageLayoutView layout = selectedLayout.getSelectedImageLayout();
			if (layout != null) {
				float scale = layout.getScale() + 0.15f;
				layout.zoomTo(scale, 100L);
			}
		}
	}

	/**
	 * 把当前选中位置的图片缩小
	 */
	public void shrinkSelected() {
		if (selectedLayout != null) {
			ImageLayoutView layout = selectedLayout.getSelectedImageLayout();
			if (layout != null) {
				// No lower bound is applied here; 1.0 becomes 0.85.
				float scale = layout.getScale() - 0.15f;
				layout.zoomTo(scale, 100L);
			}
		}
	}

	/**
	 * 把当前选中的图片旋转90度
	 */
	public void rotateSelected() {
		if (selectedLayout != null) {
			ImageLayoutView layout = selectedLayout.getSelectedImageLayout();
			if (layout != null) {
				Bitmap bitmap = layout.getBitmap();

				if (bitmap != null && !bitmap.isRecycled()) {
					Matrix matrix = new Matrix();
					// Rotating 90 degrees about the center makes createBitmap return a bitmap with
					// width and height swapped for non-square images.
					matrix.postRotate(90, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
					Bitmap bitmapRtn = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					// The old bitmap is detached before recycling and is recycled only when
					// createBitmap returned a new object.
					if (bitmap != bitmapRtn && bitmap != null && !bitmap.isRecycled()) {
						layout.setImageBitmap(null);
						bitmap.recycle();
					}
					layout.showBitmapScaled(bitmapRtn, layout.getDisplayMatrix(), 1, 4);
				}
			}
		}
	}

	/**
	 * 切换选中图片的圆形显示
	 */
	public void toggleCircleSelected() {
		if (selectedLayout != null) {
			ImageLayoutView layout = selectedLayout.getSelectedImageLayout();
			if (layout != null) {
				ShapeRenderer drawer;
				// Any renderer other than the circle turns into a circle. Toggling back restores
				// the piece's own shape: its path for path and polygon pieces, a rounded rect when
				// a corner ratio is set, or no renderer, which gives plain bitmap drawing.
				if (!(layout.getLayoutDraw() instanceof CircleMaskRenderer)) {
					drawer = new CircleMaskRenderer(layout);
				} else if (layout instanceof PathLayout) {
					drawer = new PathMaskRenderer(layout, ((PathLayout) layout).getDrawPath());
				} else if (layout instanceof PolygonLayout) {
					drawer = new PathMaskRenderer(layout, ((PolygonLayout) layout).getPath());
				} else if (layoutRoundScale != 0) {
					RoundRectRenderer roundDrawer = new RoundRectRenderer(layout);
					drawer = roundDrawer;
					roundDrawer.setCornerRatio(layoutRoundScale);
					roundDrawer.setBaseRadius(puzzleLayout.getScale());
				} else {
					drawer = null;
				}
				layout.setLayoutDraw(drawer);
				layout.invalidate();
			}
		}
	}

	public float getLayoutRoundScale() {
		return layoutRoundScale;
	}

	public float getPaddingLayout() {
		return paddingLayout;
	}

	public PuzzleFrameView getSelectedLayout() {
		return selectedLayout;
	}


	@Override
	public void invalidate() {
		super.invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * Pieces and horizontal groups are stretched horizontally. Layout params get the accumulated
	 * width rounded to the nearest pixel: 540 at rate 1.2 becomes 648.
	 */
	public void scaleWidth(float rate) {
		ScaleManager scaleManager = ScaleManager.getInstance();

		RectF temp = new RectF();

		for (final ImageLayoutView pieceView : puzzleLayout.getPieces()) {
			pieceView.getLocationRect(temp);
			scaleManager.scaleRect(temp, rate, 1);

			pieceView.setLocationRect(temp);
			if (pieceView instanceof PolygonLayout) {
				((PolygonLayout) pieceView).scaleWidth(rate);
			}
		}
		for (LayoutGroup layout : puzzleLayout.getHorizontalControls()) {
			layout.getLocationRect(temp);
			scaleManager.scaleRect(temp, rate, 1);
			layout.setLocationRect(temp);
		}
		for (GroupShape layout : puzzleLayout.getVerticalControls()) {

			layout.getLocationRect(temp);
			// Vertical controls keep their width and only move their center. Example: left 100, width 20,
			// rate 2 gives a center of 220 and a rect of 210..230.
			float centerX = scaleManager.multiply(temp.left + temp.width() / 2, rate);
			float halfWidth = temp.width() / 2;
			temp.left = centerX - halfWidth;
			temp.right = centerX + halfWidth;
			layout.setLocationRect(temp);

		}
		if (viewSize == null) {
			viewSize = new PointF(getWidth(), getHeight());
		}
		RelativeLayout.LayoutParams params = (LayoutParams) getLayoutParams();
		viewSize.x = scaleManager.multiply(viewSize.x, rate);
		params.width = (int) (viewSize.x + 0.5f);
		if (hintView != null) {
			hintView.scaleHorizontal(rate);
		}
	}

	/**
	 * Mirror of scaleWidth for the vertical axis; here the vertical controls stretch and the
	 * horizontal groups only move.
	 */
	public void scaleHeight(float rate) {
		ScaleManager scaleManager = ScaleManager.getInstance();

		RectF temp = new RectF();

		for (final ImageLayoutView pieceView : puzzleLayout.getPieces()) {
			pieceView.getLocationRect(temp);
			scaleManager.scaleRect(temp, 1, rate);

			pieceView.setLocationRect(temp);
			if (pieceView instanceof PolygonLayout) {
				((PolygonLayout) pieceView).scaleHeight(rate);
			}
		}
		for (LayoutGroup layout : puzzleLayout.getHorizontalControls()) {
			layout.getLocationRect(temp);
			// Groups keep their height here, the mirror of vertical controls in scaleWidth.
			float centerY = scaleManager.multiply(temp.top + temp.height() / 2, rate);
			float halfHeight = temp.height() / 2;
			temp.top = centerY - halfHeight;
			temp.bottom = centerY + halfHeight;
			layout.setLocationRect(temp);
		}
		for (GroupShape layout : puzzleLayout.getVerticalControls()) {
			layout.getLocationRect(temp);
			scaleManager.scaleRect(temp, 1, rate);
			layout.setLocationRect(temp);

		}
		if (viewSize == null) {
			viewSize = new PointF(getWidth(), getHeight());
		}
		RelativeLayout.LayoutParams params = (LayoutParams) getLayoutParams();
		viewSize.y = scaleManager.multiply(viewSize.y, rate);
		params.height = (int) (viewSize.y + 0.5f);
		if (hintView != null) {
			hintView.scaleVertical(rate);
		}
	}

	/**
	 * Acts on the frame's last selected piece, which stays set after the frame is hidden.
	 */
	public void flipSelectedVertical() {
		if (selectedLayout != null) {
			ImageLayoutView layout = selectedLayout.getSelectedImageLayout();
			if (layout != null) {
				layout.flipHorizontal();
			}
		}
	}

	public void flipSelectedHorizontal() {
		if (selectedLayout != null) {
			ImageLayoutView layout = selectedLayout.getSelectedImageLayout();
			if (layout != null) {
				layout.flipVertical();
			}
		}
	}

	/**
	 * Pieces and tilt controls all receive the same raw padding value.
	 */
	public void setAllpadding(float padding) {
		ScaleManager scaleManager = ScaleManager.getInstance();
		paddingLayout = scaleManager.scale(padding);
		paddingLayout = padding;

		for (ImageLayoutView pieceView : puzzleLayout.getPieces()) {
			pieceView.setPaddingLayout(padding);
		}

		if (puzzleLayout.getTiltControls() != null) {
			for (LineShape control : puzzleLayout.getTiltControls()) {
				control.setOffset(padding);
			}
		}
	}

	public void setLayoutPuzzle(PuzzleLayout puzzleLayout) {
		// Tears down the previous layout: piece bitmaps are detached and then recycled, sticker
		// bitmaps are recycled, and all views, the frame and the hint are dropped.
		if (this.puzzleLayout != null) {

			for (ImageLayoutView pieceView : this.puzzleLayout.getPieces()) {
				if (pieceView != null) {
					pieceView.setVisibility(INVISIBLE);
					Bitmap bitmap = pieceView.getBitmap();
					pieceView.setImageBitmap(null);
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}

			}

			for (ImageSlot sticker : this.puzzleLayout.getStickers()) {
				sticker.recycleBitmap();
			}
			removeAllViews();

			selectedLayout = null;
			if (selectedLayoutCan != null) {
				selectedLayoutCan.removeAllViews();
			}
			hintView = null;
		}


		this.puzzleLayout = puzzleLayout;
		// Passing null only tears down the previous layout.
		if (this.puzzleLayout == null) {
			return;
		}
		isTouching = false;
		puzzleLayout.setCollageView(this);

		// Pieces are added before stickers, so stickers sit above them, and the frame and hint are
		// added last, on top.
		for (ImageLayoutView pieceView : puzzleLayout.getPieces()) {
			addView(pieceView);
			pieceView.setSelectedLayoutListener(CollageView.this);
		}

		for (ImageSlot sticker : puzzleLayout.getStickers()) {
			sticker.loadBitmap();
			addView(sticker);
		}

		selectedLayout = new PuzzleFrameView(getContext());
		selectedLayout.setLayoutPuzzle(puzzleLayout);
		selectedLayout.setVisibility(INVISIBLE);

		hintView = new HintControlView(getContext(), puzzleLayout);
		// Cleared so the next scale call starts from the real view size of the new layout.
		viewSize = null;
		if (selectedLayoutCan != null) {

			selectedLayoutCan.addView(selectedLayout);
			selectedLayoutCan.addView(hintView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		} else {
			addView(selectedLayout);
			addView(hintView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Runs half a second later and reads the field then, so it refreshes whichever
				// layout is current at that moment.
				if (CollageView.this.puzzleLayout.getLines() != null) {
					refreshAll();
					requestLayout();
				}
			}

		}, 500);


		handler.postDelayed(new Runnable() {
			// Captured now, so the hide is skipped if a later setLayoutPuzzle has replaced the
			// hint.
			private HintControlView capturedHint = hintView;

			@Override
			public void run() {
				if (!isTouching && hintView != null && selectedLayout != null
						&& capturedHint == hintView) {
					// The hint stays up when a piece is selected; otherwise it is hidden three
					// seconds after loading.
					if (selectedLayout.getVisibility() != VISIBLE) {
						hintView.setVisibility(INVISIBLE);
					}
				}
			}
		}, 3000);
		invalidate();
	}

	public void setLayoutRound(float round) {
		layoutRoundScale = round;


		// Zero removes only rounded-rect renderers; circle and path renderers stay.
		if (layoutRoundScale == 0) {
			for (ImageLayoutView pieceView : puzzleLayout.getPieces()) {
				ShapeRenderer drawer = pieceView.getLayoutDraw();
				if (drawer instanceof RoundRectRenderer) {
					pieceView.setLayoutDraw(null);
					pieceView.invalidate();
				}
			}
		} else {
			for (ImageLayoutView pieceView : puzzleLayout.getPieces()) {
				ShapeRenderer drawer = pieceView.getLayoutDraw();
				// Only pieces without a renderer get a rounded rect; the next loop then gives the
				// new ratio to every rounded-rect renderer, including older ones.
				if (drawer == null) {
					drawer = new RoundRectRenderer(pieceView);
					((RoundRectRenderer) drawer).setBaseRadius(puzzleLayout.getScale());
					pieceView.setLayoutDraw(drawer);
				}
			}
			for (ImageLayoutView pieceView : puzzleLayout.getPieces()) {
				ShapeRenderer drawer = pieceView.getLayoutDraw();

				if (drawer instanceof RoundRectRenderer) {
					((RoundRectRenderer) drawer).setCornerRatio(layoutRoundScale);
					pieceView.invalidate();
				}
			}
		}

		// Path and polygon pieces take the value directly, and their lines are rebuilt afterwards.
		for (ImageLayoutView pieceView : puzzleLayout.getPieces()) {
			if (pieceView instanceof PolygonLayout) {
				((PolygonLayout) pieceView).setLayoutRound(round);
			}
			if (pieceView instanceof PathLayout){
				((PathLayout)pieceView).setLayoutRound(round);
			}
		}

		if (puzzleLayout.getLines() != null) {
			refreshAll();
		}
	}

	/**
	 * 编辑状态变化的监听器
	 */
	public interface SelectedEditListener {
		/**
		 * True when the selection frame has just been shown, false when it has been hidden.
		 */
		void onEditStateChanged(boolean isEdit);
	}

	/**
	 * 图片操作变化监听实体对象
	 */
	private SelectedEditListener editListener;

	public void setSelectedEditListener(SelectedEditListener editListener) {
		this.editListener = editListener;
	}

	/**
	 * Takes effect only for layouts set afterwards, since setLayoutPuzzle decides where the frame
	 * and hint are added.
	 */
	public void setSelectedLayoutCan(RelativeLayout selectedLayoutCan) {
		this.selectedLayoutCan = selectedLayoutCan;
	}

	/**
	 * 设置被选中图片的掩码色
	 *
	 * @param maskColor -1表示无掩码色
	 */
	public void setSelectedLayoutColor(int maskColor) {
		// Applies only while the frame is visible; -1 turns the mask off and keeps the stored
		// color.
		if (selectedLayout != null && selectedLayout.getVisibility() == VISIBLE) {
			ImageLayoutView imageLayout = selectedLayout.getSelectedImageLayout();
			if (imageLayout != null) {
				if (maskColor == -1) {
					imageLayout.setIsMaskColor(false);
				} else {
					imageLayout.setIsMaskColor(true);
					imageLayout.setMaskColor(maskColor);
				}
				imageLayout.invalidate();
			}
		}
	}
}
