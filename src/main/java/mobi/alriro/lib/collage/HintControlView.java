/*
 * Draws drag hints over the collage's dividers, and is placed as a RelativeLayout child through
 * setLocationRect. In ALL mode onDraw walks the layout's vertical, horizontal and tilt controls
 * and draws a hint on each. In SINGLE mode it draws hints only on the edges of the item from
 * setImageLayout that getShowOrientation flags as shared, and on public edges when that item is a
 * PolygonLayout. Each hint is a thin accent line inset by endInset at both ends, with a short
 * centred handle on it. The LayoutElement methods other than setLocationRect do nothing, and real
 * visibility changes play a show or hide animation.
 */
package mobi.alriro.lib.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import fortune.camera.makemeselfiecamera.R;

import java.util.List;

import mobi.alriro.lib.bitmap.BitmapUtils;
import mobi.alriro.lib.collage.json.PuzzleLayout;
import mobi.alriro.lib.collage.shape.GroupShape;
import mobi.alriro.lib.collage.shape.ImageLayoutView;
import mobi.alriro.lib.collage.shape.LayoutElement;
import mobi.alriro.lib.collage.shape.LayoutGroup;
import mobi.alriro.lib.collage.shape.LayoutLine;
import mobi.alriro.lib.collage.shape.LineShape;
import mobi.alriro.lib.collage.shape.PolygonLayout;
import mobi.alriro.lib.util.ScreenUtil;

/**
 * Draws divider hints over the collage. ALL draws a handle on every vertical, horizontal and
 * tilt control line. SINGLE draws only the shared edges of the item given to setImageLayout.
 */
public class HintControlView extends View implements LayoutElement {
	/**
	 * Supplies the vertical, horizontal and tilt controls, which are read on every draw and by
	 * getShowOrientation.
	 */
	private PuzzleLayout layout;
	/**
	 * Outset added on every side of the target rect to get hintBounds in setLocationRect.
	 */
	private float padding;

	/**
	 * Item whose shared edges are hinted in SINGLE mode; while it is null, SINGLE mode draws
	 * nothing.
	 */
	private ImageLayoutView imageItem;
	/**
	 * Target rect grown by padding; its origin and size become the view's margins and size in
	 * updateLayoutParams.
	 */
	private RectF hintBounds;
	/**
	 * Thin accent stroke for the full-length divider line.
	 */
	private Paint segmentPaint;
	/**
	 * Thick accent stroke under the handle; the narrower whitePaint stroke (4 dp over 6 dp) drawn
	 * on top leaves accent edges about 1 dp wide around a white core.
	 */
	private Paint accentPaint;
	private Paint whitePaint;
	/**
	 * Decoded lazily in onDraw, and decoded again whenever it is null or recycled.
	 */
	private Bitmap pullButtonBitmap;

	private HintMode hintMode = HintMode.ALL;

	public enum HintMode {
		ALL, SINGLE
	}

	/**
	 * Cumulative factors from scaleHorizontal and scaleVertical, applied only to tilt-line
	 * endpoints in ALL mode.
	 */
	private float scaleX = 1;
	private float scaleY = 1;

	/**
	 * Holds the rect from setLocationRect; in SINGLE mode each draw overwrites it with the item's
	 * location.
	 */
	private RectF targetRect;

	/**
	 * 边缘线的端点向内距离
	 */
	private float endInset = 10;
	/**
	 * Widths are given in dp and converted to pixels in the constructor.
	 */
	private float thinStroke = 2.5f;
	private float thickStroke = 6;
	private float highlightStroke = 4;
	/**
	 * Fraction of a hint's length trimmed from each end to form the handle; 0.42 leaves the middle
	 * 16% (1 - 2 × 0.42), so a 100 px line gets a handle from 42 to 58.
	 */
	private float ratio = 0.42f;

	/*******
	 * constructed
	 *********/

	public HintControlView(Context context, PuzzleLayout layout) {
		super(context);
		this.layout = layout;

		// Convert the dp values to pixels once; ratio is a plain fraction and is left as is.
		endInset = ScreenUtil.dp2px(context, endInset);
		thinStroke = ScreenUtil.dp2px(context, thinStroke);
		thickStroke = ScreenUtil.dp2px(context, thickStroke);
		highlightStroke = ScreenUtil.dp2px(context, highlightStroke);

		segmentPaint = new Paint();
		segmentPaint.setColor(context.getResources().getColor(
				R.color.colorAccent));
		segmentPaint.setStrokeWidth(thinStroke);
		segmentPaint.setStrokeCap(Paint.Cap.ROUND);

		accentPaint = new Paint();
		accentPaint.setColor(context.getResources().getColor(
				R.color.colorAccent));
		accentPaint.setStrokeWidth(thickStroke);
		accentPaint.setStrokeCap(Paint.Cap.ROUND);

		whitePaint = new Paint();
		whitePaint.setColor(Color.parseColor("#ffffff"));
		whitePaint.setStrokeWidth(highlightStroke);
		whitePaint.setStrokeCap(Paint.Cap.ROUND);

		targetRect = new RectF();
	}

	/***************************** Control Method *************************************/
	/**
	 * @param state
	 *            hint mode
	 */
	public void setHintControlState(HintMode state) {
		// Takes effect on the next onDraw; nothing here invalidates the view.
		this.hintMode = state;
	}

	/***************************** Private Method *************************/
	private void updateLayoutParams() {
		// The constructor's truncated sizes are then replaced with values rounded to the nearest
		// pixel, e.g. a left edge of 10.6 gives a margin of 11.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				(int) hintBounds.width(), (int) hintBounds.height());
		lp.leftMargin = (int) (hintBounds.left + 0.5f);
		lp.topMargin = (int) (hintBounds.top + 0.5f);
		lp.width = (int) (hintBounds.width() + 0.5f);
		lp.height = (int) (hintBounds.height() + 0.5f);
		setLayoutParams(lp);
	}

	/**
	 * @param slope
	 *            its sign decides the direction of the offset
	 * @param point1
	 *            line first point
	 * @param point2
	 *            line last point
	 **/
	private void drawOffsetLine(Canvas canvas, float slope, PointF point1,
			PointF point2) {
		float x1, y1, x2, y2;

		PointF a = new PointF();
		PointF b = new PointF();

		// Order the endpoints so that a has the smaller rounded x, or the smaller y when the
		// rounded x values match; the signed offsets below assume a is the left or upper end.
		if (Math.round(point1.x) < Math.round(point2.x)
				|| (Math.round(point1.x) == Math.round(point2.x) && point1.y < point2.y)) {
			a.set(point1);
			b.set(point2);
		} else {
			a.set(point2);
			b.set(point1);
		}

		// 第一条线
		double length = Math.sqrt(Math.pow(a.x - b.x, 2)
				+ Math.pow(a.y - b.y, 2));
		// Each end moves inward by endInset along the line. With a=(0,0), b=(100,0) and endInset
		// 10, keptFraction is 0.9 and dx is 90, so the segment runs from x=90 back to x=10.
		double keptFraction = (length - endInset) / length;
		float dx = Math.abs(b.x - a.x) * (float) keptFraction;
		float dy = Math.abs(b.y - a.y) * (float) keptFraction;

		// A slope of zero or less is handled as b lying above a (smaller y), so y steps are
		// subtracted at a and added at b; a positive slope does the reverse.
		if (slope <= 0) {
			x1 = a.x + dx;
			y1 = a.y - dy;
			x2 = b.x - dx;
			y2 = b.y + dy;
		} else {
			// For a vertical line (same rounded x), the ends are inset straight along y by
			// endInset.
			if (Math.round(a.x) == Math.round(b.x)) {
				x1 = a.x;
				y1 = a.y + endInset;
				x2 = b.x;
				y2 = b.y - endInset;
			} else {
				x1 = a.x + dx;
				y1 = a.y + dy;
				x2 = b.x - dx;
				y2 = b.y - dy;
			}
		}

		drawSegment(canvas, new PointF(x1, y1), new PointF(x2, y2));

		// 第二条线
		dx = Math.abs(Math.abs(b.x) - Math.abs(a.x)) * ratio;
		dy = Math.abs(Math.abs(b.y) - Math.abs(a.y)) * ratio;

		if (slope <= 0) {
			x1 = a.x + dx;
			y1 = a.y - dy;
			x2 = b.x - dx;
			y2 = b.y + dy;
		} else {
			if (Math.round(a.x) == Math.round(b.x)) {
				x1 = a.x;
				y1 = a.y + dy;

				x2 = b.x;
				y2 = b.y - dy;
			} else {
				x1 = a.x + dx;
				y1 = a.y + dy;

				x2 = b.x - dx;
				y2 = b.y - dy;
			}
		}
		canvas.drawLine(x1, y1, x2, y2, accentPaint);
		canvas.drawLine(x1, y1, x2, y2, whitePaint);
	}

	private void drawSegment(Canvas canvas, PointF point1, PointF point2) {
		PointF a = new PointF();
		PointF b = new PointF();
		// Same endpoint ordering as drawOffsetLine; the drawn line is the same in either order.
		if (Math.round(point1.x) < Math.round(point2.x)
				|| (Math.round(point1.x) == Math.round(point2.x) && point1.y < point2.y)) {
			a.set(point1);
			b.set(point2);
		} else {
			a.set(point2);
			b.set(point1);
		}
		canvas.drawLine(a.x, a.y, b.x, b.y, segmentPaint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Lazily decode the pull-button bitmap, and decode it again if it has been recycled.
		if (pullButtonBitmap == null || pullButtonBitmap.isRecycled())
			pullButtonBitmap = BitmapUtils.decodeResource(getResources(),
					R.drawable.img_pull_btn_h);

		if (hintMode == HintMode.ALL) {
			RectF locationRect = new RectF();

			// Vertical controls: a line down the centre of the group's rect, inset endInset at top
			// and bottom, then a handle that starts height × ratio in from each end.
			for (GroupShape groupShape : layout.getVerticalControls()) {
				groupShape.getLocationRect(locationRect);

				PointF p1 = new PointF(
						locationRect.left + locationRect.width() / 2,
						locationRect.top + endInset);

				PointF p2 = new PointF(
						locationRect.left + locationRect.width() / 2,
						locationRect.bottom - endInset);

				// 画分割线
				drawSegment(canvas, p1, p2);

				// 画两头按钮
				p1.y = locationRect.top + locationRect.height() * ratio;
				p2.y = locationRect.bottom - locationRect.height() * ratio;

				canvas.drawLine(p1.x, p1.y, p2.x, p2.y, accentPaint);
				canvas.drawLine(p1.x, p1.y, p2.x, p2.y, whitePaint);
			}

			// Horizontal controls mirror the vertical case along x.
			for (LayoutGroup layoutGroup : layout.getHorizontalControls()) {
				layoutGroup.getLocationRect(locationRect);

				PointF p1 = new PointF(locationRect.left + endInset,
						locationRect.top + locationRect.height() / 2);
				PointF p2 = new PointF(locationRect.right - endInset,
						locationRect.top + locationRect.height() / 2);

				drawSegment(canvas, p1, p2);

				p1.x = locationRect.left + locationRect.width() * ratio;
				p2.x = locationRect.right - locationRect.width() * ratio;

				canvas.drawLine(p1.x, p1.y, p2.x, p2.y, accentPaint);
				canvas.drawLine(p1.x, p1.y, p2.x, p2.y, whitePaint);
			}

			// Tilt lines use their extreme points scaled by scaleX and scaleY, and the line's
			// slope picks the offset direction; the rect-based controls above are not scaled.
			for (LineShape lineShape : layout.getTiltControls()) {
				LayoutLine line = lineShape.getLine();

				PointF startPoint = new PointF();
				startPoint.set(line.getSExtremePoint());
				startPoint.x *= scaleX;
				startPoint.y *= scaleY;

				PointF endPoint = new PointF();
				endPoint.set(line.getEExtremePoint());
				endPoint.x *= scaleX;
				endPoint.y *= scaleY;

				drawOffsetLine(canvas, line.slope, startPoint, endPoint);
			}
		} else if (hintMode == HintMode.SINGLE) {
			if (imageItem == null)
				return;

			// Each side flagged 1 gets a hint along that edge of the item's current location rect.
			Rect show = getShowOrientation();

			imageItem.getLocationRect(targetRect);

			PointF p1 = new PointF();
			PointF p2 = new PointF();

			if (show.left == 1) {
				// LEFT
				p1.x = targetRect.left;
				p1.y = targetRect.top + endInset;

				p2.x = targetRect.left;
				p2.y = targetRect.bottom - endInset;

				// 画分割线
				drawSegment(canvas, p1, p2);

				// 画两头按钮
				p1.y = targetRect.top + targetRect.height() * ratio;
				p2.y = targetRect.bottom - targetRect.height() * ratio;

				canvas.drawLine(p1.x, p1.y, p2.x, p2.y, accentPaint);
				canvas.drawLine(p1.x, p1.y, p2.x, p2.y, whitePaint);
			}

			if (show.right == 1) {
				// RIGHT
				p1.x = targetRect.right;
				p1.y = targetRect.top + endInset;

				p2.x = targetRect.right;
				p2.y = targetRect.bottom - endInset;

				// 画分割线
				drawSegment(canvas, p1, p2);

				// 画两头按钮
				p1.y = targetRect.top + targetRect.height() * ratio;
				p2.y = targetRect.bottom - targetRect.height() * ratio;

				canvas.drawLine(p1.x, p1.y, p2.x, p2.y, accentPaint);
				canvas.drawLine(p1.x, p1.y, p2.x, p2.y, whitePaint);
			}

			if (show.top == 1) {
				// TOP
				p1.x = targetRect.left + endInset;
				p1.y = targetRect.top;

				p2.x = targetRect.right - endInset;
				p2.y = targetRect.top;

				// 画分割线
				drawSegment(canvas, p1, p2);

				// 画两头按钮
				p1.x = targetRect.left + targetRect.width() * ratio;
				p2.x = targetRect.right - targetRect.width() * ratio;

				canvas.drawLine(p1.x, p1.y, p2.x, p2.y, accentPaint);
				canvas.drawLine(p1.x, p1.y, p2.x, p2.y, whitePaint);
			}

			if (show.bottom == 1) {
				// BOTTOM
				p1.x = targetRect.left + endInset;
				p1.y = targetRect.bottom;

				p2.x = targetRect.right - endInset;
				p2.y = targetRect.bottom;

				// 画分割线
				drawSegment(canvas, p1, p2);

				// 画两头按钮
				p1.x = targetRect.left + targetRect.width() * ratio;
				p2.x = targetRect.right - targetRect.width() * ratio;

				canvas.drawLine(p1.x, p1.y, p2.x, p2.y, accentPaint);
				canvas.drawLine(p1.x, p1.y, p2.x, p2.y, whitePaint);
			}

			// Polygon items also hint their public edges. Edge i runs from vertex i-1 to vertex i,
			// and vertex 0 pairs with the last vertex, so the line list needs at least as many
			// entries as the vertex list.
			if (imageItem instanceof PolygonLayout) {
				if (pullButtonBitmap == null || pullButtonBitmap.isRecycled())
					pullButtonBitmap = BitmapUtils.decodeResource(getResources(),
							R.drawable.img_pull_btn_h);

				// This fill style stays set on segmentPaint for all later draws.
				segmentPaint.setStyle(Paint.Style.FILL);
				PolygonLayout polygonLayout = (PolygonLayout) imageItem;
				List<PointF> oriVertexPointList = polygonLayout
						.getOriVertexPointList();
				List<LayoutLine> mLineList = polygonLayout.getLineList();
				for (int i = 0; i < oriVertexPointList.size(); i++) {
					LayoutLine layoutLine = mLineList.get(i);
					if (layoutLine.isPublicLine()) {
						PointF pe = oriVertexPointList.get(i);
						PointF ps = i == 0 ? oriVertexPointList
								.get(oriVertexPointList.size() - 1)
								: oriVertexPointList.get(i - 1);

						drawOffsetLine(canvas, layoutLine.slope, ps, pe);
					}
				}
			}
		}
	}

	/**
	 * The Rect is used as four flags, not as geometry: 1 marks a side shared with a neighbour. All
	 * fields stay 0 when imageItem appears in no horizontal or vertical control.
	 */
	public Rect getShowOrientation() {
		PuzzleLayout puzzleLayout = layout;

		Rect mResult = new Rect();

		// An item among a horizontal control's outer children gets a bottom flag and one among its
		// children gets a top flag; for vertical controls, children give right and side children
		// give left. Membership is tested with indexOf, so it follows the elements' equals.
		for (LayoutGroup layoutGroup : puzzleLayout.getHorizontalControls()) {
			if (layoutGroup.getOuterChildren().indexOf(imageItem) != -1)
				mResult.bottom = 1;
			if (layoutGroup.getChildren().indexOf(imageItem) != -1)
				mResult.top = 1;
		}

		for (GroupShape groupShape : puzzleLayout.getVerticalControls()) {
			if (groupShape.getChildren().indexOf(imageItem) != -1)
				mResult.right = 1;
			if (groupShape.getSideChildren().indexOf(imageItem) != -1)
				mResult.left = 1;
		}

		return mResult;
	}

	/*********************** Set && Get Method ******************************/
	public void setImageLayout(ImageLayoutView imageItem) {
		this.imageItem = imageItem;
	}

	/***************************** Implement **************************************/

	public void setName(String name) {

	}

	/**
	 * This view has no name.
	 */
	@Override
	public String getName() {
		return null;
	}

	@Override
	public void addOuterChild(LayoutElement c) {

	}

	@Override
	public void addChild(LayoutElement c) {

	}

	@Override
	public void attachTop(LayoutElement c) {

	}

	@Override
	public void attachRight(LayoutElement c) {

	}

	/**
	 * outRect is left unchanged.
	 */
	@Override
	public void getLocationRect(RectF outRect) {

	}

	@Override
	public void setLocationRect(RectF r) {
		// Copy r so that later changes to the caller's rect do not move the hint.
		targetRect = new RectF(r);
		hintBounds = new RectF();

		// Grow by padding on every side, e.g. r=(10,20,110,220) with padding 5 gives
		// (5,15,115,225).
		hintBounds.left = targetRect.left - padding;
		hintBounds.right = targetRect.right + padding;
		hintBounds.top = targetRect.top - padding;
		hintBounds.bottom = targetRect.bottom + padding;

		updateLayoutParams();
	}

	public void scaleHorizontal(float factor) {
		// Factors compound, so two calls with 2 give a scaleX of 4.
		this.scaleX *= factor;
	}

	public void scaleVertical(float factor) {
		this.scaleY *= factor;
	}

	@Override
	public void adjustTop(float dy) {

	}

	@Override
	public void adjustBottom(float dy) {

	}

	@Override
	public void adjustLeft(float dx) {

	}

	@Override
	public void adjustRight(float dx) {

	}

	public void setVisibilityNow(int visibility) {
		// Dropping any running animation first makes the change appear at once.
		clearAnimation();
		super.setVisibility(visibility);
	}

	@Override
	public void setVisibility(int visibility) {
		// When visibility is unchanged, the value is passed on without an animation.
		if (visibility == getVisibility()) {
			super.setVisibility(visibility);
		} else {
			clearAnimation();
			// On a real change, the show or hide animation is attached before the visibility
			// switch.
			if (visibility == View.VISIBLE) {
				setAnimation(AnimationUtils.loadAnimation(getContext(),
						R.anim.show_hint_control_anim));
			} else {
				setAnimation(AnimationUtils.loadAnimation(getContext(),
						R.anim.hide_hint_control_anim));
			}
			super.setVisibility(visibility);
		}
	}
}
