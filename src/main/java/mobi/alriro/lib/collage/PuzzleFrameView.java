/*
 * Draws the selection outline around the chosen collage cell and positions whichever of four edge
 * handles are present. setLocationRect must run before the adjust methods, setPaddingLayout,
 * setSelectedImageLayout or onDraw, since they read locationRect and paddedRect. The adjust
 * methods move one edge of both rects by a delta, resize the RelativeLayout params in place, and
 * reposition the handles. setShowButton looks the selected cell up in the puzzle's control groups
 * to decide which handles show. onDraw strokes either the selected polygon's path or a rectangle
 * inset by half the stroke.
 */
package mobi.alriro.lib.collage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import fortune.camera.makemeselfiecamera.R;

import mobi.alriro.lib.collage.json.PuzzleLayout;
import mobi.alriro.lib.collage.shape.GroupShape;
import mobi.alriro.lib.collage.shape.ImageLayoutView;
import mobi.alriro.lib.collage.shape.LayoutElement;
import mobi.alriro.lib.collage.shape.LayoutGroup;
import mobi.alriro.lib.collage.shape.PolygonLayout;
import mobi.alriro.lib.util.ScreenUtil;

@SuppressLint("NewApi")
public class PuzzleFrameView extends View implements LayoutElement {

	/**
	 * The cell's bounds in parent coordinates; the handles sit at the midpoints of its edges.
	 */
	private RectF locationRect;
	/**
	 * The bounds that drive this view's margins and size. setLocationRect grows it outward by
	 * padding, setPaddingLayout shrinks it inward by padding, and setSelectedImageLayout resets it
	 * to locationRect.
	 */
	private RectF paddedRect;

	private Paint paint = new Paint();

	private float padding;

	/**
	 * An int, so strokeWidth/2 below truncates; for example, a width of 7 gives an inset of 3.
	 */
	private int strokeWidth;


	private ViewGroup buttonContainer;
	private AnchorHandle bottomHandle;
	private AnchorHandle topHandle;
	private AnchorHandle leftHandle;
	private AnchorHandle rightHandle;

	private PuzzleLayout puzzleLayout;

	/**
	 * The cell being outlined. onDraw picks its branch from this cell's type, and setShowButton
	 * searches the groups for it.
	 */
	private ImageLayoutView selectedLayout;

	public PuzzleFrameView(Context context) {
		super(context);
		strokeWidth = ScreenUtil.dip2px(context, 2.25f);
		paint.setColor(context.getResources().getColor(R.color.colorAccent));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before the int cast, so a left of 10.6 becomes 11.
	 * The existing params are edited in place, so they must already be set.
	 */
	private void updateLayoutParams() {
		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) getLayoutParams();
		params.leftMargin = (int) (paddedRect.left + 0.5f);
		params.topMargin = (int) (paddedRect.top + 0.5f);
		params.width = (int) (paddedRect.width() + 0.5f);
		params.height = (int) (paddedRect.height() + 0.5f);
	}

	private void enableSoftwareLayer(View view) {
		// setLayerType exists only from Honeycomb onward, so older versions skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	private void createLayoutParams() {
		// The width and height passed here are overwritten just below by the rounded values.
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams((int) paddedRect.width(), (int) paddedRect.height());
		params.leftMargin = (int) (paddedRect.left + 0.5f);
		params.topMargin = (int) (paddedRect.top + 0.5f);
		params.width = (int) (paddedRect.width() + 0.5f);
		params.height = (int) (paddedRect.height() + 0.5f);

		setLayoutParams(params);
	}

	// Places each handle at the middle of its edge of the location rect
	private void updateHandles() {
		if (null != topHandle) {
			topHandle.setPosition(locationRect.left + locationRect.width() / 2,
					locationRect.top);
		}
		if (null != bottomHandle) {
			bottomHandle.setPosition(
					locationRect.left + locationRect.width() / 2,
					locationRect.bottom);
		}
		if (null != leftHandle) {
			leftHandle.setPosition(locationRect.left, locationRect.top
					+ locationRect.height() / 2);
		}
		if (null != rightHandle) {
			rightHandle.setPosition(locationRect.right, locationRect.top
					+ locationRect.height() / 2);
		}

	}

	@Override
	public void adjustTop(float dy) {
		// The margin is truncated, not rounded, and the height gets one extra pixel, so a height
		// of 199.3 becomes 200.
		locationRect.top += dy;
		paddedRect.top += dy;
		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) getLayoutParams();
		params.topMargin =(int) paddedRect.top;
		params.height = (int) (paddedRect.height() + 1);
		updateHandles();
	}

	/**
	 * The linking calls from LayoutElement do nothing here, and getName returns null.
	 */
	@Override
	public void attachTop(LayoutElement element) {

	}

	@Override
	public void getLocationRect(RectF rect) {
		rect.set(locationRect);
	}

	@Override
	public void adjustLeft(float dx) {
		locationRect.left += dx;
		paddedRect.left += dx;
		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) getLayoutParams();
		params.leftMargin = (int) paddedRect.left;
		params.width = (int) (paddedRect.width() + 1);
		updateHandles();
	}

	@Override
	public void addOuterChild(LayoutElement element) {
	}

	@Override
	public void adjustRight(float dx) {
		// Moving the right edge changes only the width; the left margin stays put.
		locationRect.right += dx;
		paddedRect.right += dx;
		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) getLayoutParams();
		params.width = (int) (paddedRect.width() + 1);
		updateHandles();
	}

	@Override
	public void attachRight(LayoutElement element) {

	}

	@Override
	public void adjustBottom(float dy) {
		// Moving the bottom edge changes only the height; the top margin stays put.
		locationRect.bottom += dy;
		paddedRect.bottom += dy;
		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) getLayoutParams();
		params.height = (int) (paddedRect.height() + 1);
		updateHandles();
	}

	@Override
	public void addChild(LayoutElement element) {

	}


	@Override
	public String getName() {
		return null;
	}

	public ImageLayoutView getSelectedImageLayout() {
		return this.selectedLayout;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (this.selectedLayout instanceof PolygonLayout) {
			// This sets the software layer again on every polygon draw.
			enableSoftwareLayer(this);
			paint.setStyle(Paint.Style.STROKE);
			PolygonLayout poly = (PolygonLayout) this.selectedLayout;
            Path path = new Path();
            // Copying into a new Path means the transform below leaves the polygon's own path
            // unchanged.
            path.addPath(poly.getPath());
			// Shrink the outline so the stroke stays inside the view
			Matrix matrix=new Matrix();
			// Example: width 200 and stroke 6 give an x scale of 194/200 = 0.97, then a 3-pixel
			// shift.
			matrix.setScale((locationRect.width() - strokeWidth) / locationRect.width(), (locationRect.height() - strokeWidth) / locationRect.height());
			matrix.postTranslate(strokeWidth/2,strokeWidth/2);
            path.transform(matrix);
			canvas.drawPath(path, paint);
			return;
		}
		// The rectangle uses view-local coordinates taken from the padded size, inset by half the
		// stroke on each side so the stroke is not clipped at the view's edge.
		if(locationRect!=null){
			canvas.drawRect(new RectF(strokeWidth/2, strokeWidth/2, paddedRect
					.width()-strokeWidth/2, paddedRect.height()-strokeWidth/2), paint);
		}
	}

	/**
	 * Each present handle is added to the container in top, bottom, left, right order.
	 */
	public void setBtnFather(ViewGroup btnFather) {
		buttonContainer = btnFather;
		if (null != topHandle) {
			buttonContainer.addView(topHandle);
		}
		if (null != bottomHandle) {
			buttonContainer.addView(bottomHandle);
		}
		if (null != leftHandle) {
			buttonContainer.addView(leftHandle);
		}
		if (null != rightHandle) {
			buttonContainer.addView(rightHandle);
		}
	}

	public void setLayoutPuzzle(PuzzleLayout puzzle) {
		this.puzzleLayout = puzzle;
	}

	@Override
	public void setLocationRect(RectF rect) {
		// The rect is copied, so later edits to the caller's rect do not move this frame. Here
		// paddedRect grows outward by padding on every side.
		locationRect = new RectF(rect);
		paddedRect = new RectF();
		paddedRect.left = locationRect.left - padding;
		paddedRect.right = locationRect.right + padding;
		paddedRect.top = locationRect.top - padding;
		paddedRect.bottom = locationRect.bottom + padding;
		createLayoutParams();
		updateHandles();
	}

	public void setName(String name) {
	}

	/**
	 * Unlike setLocationRect, this shrinks paddedRect inward: a location left of 100 with padding
	 * 8 gives a left of 108.
	 */
	public void setPaddingLayout(float padding) {
		this.padding = padding;
		paddedRect.left = locationRect.left + padding;
		paddedRect.right = locationRect.right - padding;
		paddedRect.top = locationRect.top + padding;
		paddedRect.bottom = locationRect.bottom - padding;
		updateLayoutParams();
	}

	public void setSelectedImageLayout(ImageLayoutView layoutElement) {
		selectedLayout = layoutElement;

		// Any padding is dropped, paddedRect equals locationRect, and the layout params are
		// replaced with new ones before the relayout request.
		paddedRect = new RectF();
		paddedRect.left = locationRect.left;
		paddedRect.right = locationRect.right;
		paddedRect.top = locationRect.top;
		paddedRect.bottom = locationRect.bottom;
		createLayoutParams();
		requestLayout();
	}

	// Shows only the handles whose edge the selected layout shares with a neighbour
	public void setShowButton(PuzzleLayout puzzle) {
		// Top and bottom come from membership in each image group's children and outer children.
		// Left and right come from each vertical control's side children and children. Hidden handles are
		// INVISIBLE, not GONE, so they still take up space.
		boolean isShowTop = false, isShowBottom = false, isShowLeft = false, isShowRight = false;
		for (LayoutGroup group : puzzle.getHorizontalControls()) {
			if (group.getOuterChildren().indexOf(selectedLayout) != -1) {
				isShowBottom = true;
			}
			if (group.getChildren().indexOf(selectedLayout) != -1) {
				isShowTop = true;
			}
		}
		for (GroupShape g : puzzle.getVerticalControls()) {
			if (g.getChildren().indexOf(selectedLayout) != -1) {
				isShowRight = true;
			}
			if (g.getSideChildren().indexOf(selectedLayout) != -1) {
				isShowLeft = true;
			}
		}
		// A cell found in no group leaves all four handles invisible.
		if (null != topHandle) {
			topHandle.setVisibility(isShowTop ? View.VISIBLE : View.INVISIBLE);
		}
		if (null != bottomHandle) {
			bottomHandle.setVisibility(isShowBottom ? View.VISIBLE : View.INVISIBLE);
		}
		if (null != leftHandle) {
			leftHandle.setVisibility(isShowLeft ? View.VISIBLE : View.INVISIBLE);
		}
		if (null != rightHandle) {
			rightHandle.setVisibility(isShowRight ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}
}
