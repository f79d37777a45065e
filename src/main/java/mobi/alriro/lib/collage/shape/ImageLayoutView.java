/*
 * A collage cell that shows a zoomable photo. It keeps the cell's bounds in parent coordinates and
 * a copy inset by a padding, and it writes them into RelativeLayout margins and size. Each edge
 * adjustment and location change is also forwarded to an optional linked LayoutElement, so a
 * linked element follows the cell. A touch starts a gesture only when the puzzle layout allows
 * dragging and the down point lies inside the cell's shape. During a move the puzzle is disabled,
 * and on release it is enabled again. The cell can also flip its image, fill its cell with the
 * photo, and build a LayoutPreview copy for dragging.
 */
package mobi.alriro.lib.collage.shape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import mobi.alriro.lib.collage.CollageItemConfig;
import mobi.alriro.lib.collage.LayoutPreview;
import mobi.alriro.lib.collage.PathShapeRenderer;
import mobi.alriro.lib.collage.ShapeRenderer;
import mobi.alriro.lib.collage.json.PuzzleLayout;
import mobi.alriro.lib.filter.gpu.FilterType;

public class ImageLayoutView extends ImageViewTouch implements ImageViewTouch.OnImageViewTouchSingleTapListener, LayoutElement {
    /**
     * The cell bounds in parent coordinates. It is null until setLocationRect runs, and the adjust
     * methods, containsPoint and setPaddingLayout all read it.
     */
    protected RectF locationRect;
    /**
     * locationRect inset by paddingLayout on every side. The layout params follow this rect after
     * padding or edge changes.
     */
    protected RectF paddedRect;
    private CollageItemConfig imageExtras;
    private FilterType gpuFilterType = FilterType.NOFILTER;
    private Bitmap bitmap;
    private ShapeRenderer layoutDraw;
    private PuzzleLayout layoutPuzzle;
    private boolean dimmed = false;
    private int maskColor;
    private int imageSize;
    private Uri oriImageUri;
    /**
     * Receives every forwarded edge adjustment, location change and link call. When it is null,
     * those calls only change this cell.
     */
    private LayoutElement layoutListener;
    private SelectedListener selectedListener;
    private boolean maskColorEnabled;
    /**
     * When true, the minimum zoom drops from 1 to 0.1 for bitmaps set afterwards, and panning
     * translates the matrix directly.
     */
    private boolean freeMove = false;
    private String name = null;
    /**
     * A long press resets this to 0 when it is above 1, and does nothing else.
     */
    private int point = 0;
    private float paddingLayout;
    private MotionEvent lastEvent;
    /**
     * The first rect passed to setLocationRect. Later calls never replace it.
     */
    private RectF initialRect;




    /**
     * Both constructors call this, so long press and single tap are wired whichever one is used.
     */
    private void initListeners() {
        setOnLongClickListener(new LongPressListener());
        setSingleTapListener(this);
    }

    public ImageLayoutView(Context context) {
        super(context, null);
        initListeners();
    }

    public ImageLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }
    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, so 10.6 becomes 11. The current
     * params object is changed in place. It is skipped when the padding inverts the rect: a
     * 20px-wide cell with padding 12 has left above right.
     */
    private void applyPaddedRect() {
        if (paddedRect.left <= paddedRect.right && paddedRect.top <= paddedRect.bottom) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
            lp.leftMargin = (int) (paddedRect.left+0.5f);
            lp.topMargin = (int) (paddedRect.top+0.5f);

            lp.width = (int) (paddedRect.width()+0.5f);
            lp.height = (int) (paddedRect.height()+0.5f);
        }
    }

    /**
     * Always installs fresh RelativeLayout params, which the adjust methods later cast to. The
     * size given to the constructor is then overwritten with rounded values: left 10.4 becomes 10,
     * and width 99.6 becomes 100.
     */
    private void applyLocationRect() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) locationRect.width(), (int) locationRect.height());
        layoutParams.leftMargin = (int) (locationRect.left+0.5f);
        layoutParams.topMargin = (int) (locationRect.top+0.5f);
        layoutParams.width = (int) (locationRect.width()+0.5f);
        layoutParams.height = (int) (locationRect.height()+0.5f);
        setLayoutParams(layoutParams);
    }


    /**
     * A confirmed single tap reports this cell as the selected one.
     */
    @Override
    public void onSingleTapConfirmed() {
        if (selectedListener != null) {
            selectedListener.onSelected(this);
        }
    }

    @Override
    protected void panBy(double dx, double dy) {
        // In free-move mode the image matrix is translated straight by the delta instead of going
        // through the base class pan.
        if (freeMove) {
            postTranslate((float) dx, (float) dy);
        } else {
            super.panBy(dx, dy);
        }
    }


    /**
     * widget adjusts interfaces
     *
     * @param distance
     */
    @Override
    public void adjustTop(float distance) {
        // The signed distance moves the top edge of both rects. The params follow only while the
        // padded rect keeps a positive height. Adding 1 before truncating makes 49.3 become 50 and
        // 50 become 51. The same distance then goes to the linked element.
        locationRect.top += distance;
        paddedRect.top += distance;
        if (paddedRect.top < paddedRect.bottom) {
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) this.getLayoutParams();
            p.topMargin = (int) paddedRect.top;
            p.height = (int) (paddedRect.height() + 1);
        }
        if (layoutListener != null) {
            layoutListener.adjustTop(distance);
        }
    }



    /**
     * Zoom is limited to 1–4, or to 0.1–4 in free-move mode.
     */
    public void showBitmap(Bitmap bitmap, Matrix matrix) {
        setImageBitmap(bitmap,matrix,freeMove ? 0.1f : 1f, 4f);
    }

    public void showBitmap(Bitmap bitmap, Matrix matrix, float minZoom, float maxZoom) {
        setImageBitmap(bitmap, matrix, minZoom, maxZoom);
    }

    /**
     * Behaves exactly like the four-argument showBitmap.
     */
    public void showBitmapScaled(Bitmap bitmap, Matrix matrix, float minZoom, float maxZoom) {
        setImageBitmap(bitmap, matrix, minZoom, maxZoom);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap, Matrix matrix, float minZoom, float maxZoom) {
        // The bitmap is kept here because createPreview and getBitmap read it back.
        this.bitmap=bitmap;
        setDisplayType(ImageViewTouchBase.DisplayType.NONE);
        super.setImageBitmap(bitmap, matrix, minZoom, maxZoom);
    }

    /**
     * Copies into the caller's rect, so the caller cannot change this cell's bounds through it.
     */
    @Override
    public void getLocationRect(RectF rect) {
        rect.set(locationRect);
    }

    /**
     * Only forwarded. Without a linked element this does nothing.
     */
    @Override
    public void attachTop(LayoutElement target) {
        if (layoutListener != null) {
            layoutListener.attachTop(target);
        }
    }

    @Override
    public void adjustLeft(float distance) {
        // Moves the left edge. leftMargin is truncated rather than rounded, and the width is
        // recomputed with the same +1 as adjustTop.
        locationRect.left += distance;
        paddedRect.left += distance;
        if (paddedRect.left < paddedRect.right) {
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) this.getLayoutParams();
            p.leftMargin = (int) paddedRect.left;
            p.width = (int) (paddedRect.width() + 1);
        }
        if (layoutListener != null) {
            layoutListener.adjustLeft(distance);
        }
    }

    public void getPaddedRect(RectF rectF) {
        rectF.set(paddedRect);
    }

    @Override
    public void addOuterChild(LayoutElement outerChild) {
        if (layoutListener != null) {
            layoutListener.addOuterChild(outerChild);
        }
    }

    /**
     * Only the width changes, because the left margin is unaffected by the right edge.
     */
    @Override
    public void adjustRight(float distance) {
        locationRect.right += distance;
        paddedRect.right += distance;
        if (paddedRect.left < paddedRect.right) {
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) this.getLayoutParams();
            p.width = (int) (paddedRect.width() + 1);
        }
        if (layoutListener != null) {
            layoutListener.adjustRight(distance);
        }
    }


    @Override
    public void attachRight(LayoutElement target) {
        if (layoutListener != null) {
            layoutListener.attachRight(target);
        }
    }

    /**
     * Only the height changes. The top margin stays where it is.
     */
    @Override
    public void adjustBottom(float distance) {
        locationRect.bottom += distance;
        paddedRect.bottom += distance;
        if (paddedRect.top < paddedRect.bottom) {
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) this.getLayoutParams();
            p.height = (int) (paddedRect.height() + 1);
        }
        if (layoutListener != null) {
            layoutListener.adjustBottom(distance);
        }
    }

    @Override
    public void addChild(LayoutElement child) {
        if (layoutListener != null) {
            layoutListener.addChild(child);
        }
    }

    /**
     * Any LayoutElement with the same non-null name counts as equal, including a preview from
     * createPreview, which copies the name. With a null name only the same instance is equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LayoutElement) {
            return this == obj || (name != null && name.equals(((LayoutElement) obj).getName()));
        }
        return this == obj;
    }

    /**
     * Takes parent coordinates. A path-shaped cell is tested in cell-local coordinates: with the
     * cell at left 100 and top 50, the point (130, 80) is tested as (30, 30). Any other renderer,
     * or none, falls back to the rectangle.
     */
    public boolean containsPoint(float x, float y) {
        if (!(getLayoutDraw() instanceof PathShapeRenderer)) {
            RectF rect = new RectF();
            getLocationRect(rect);
            return rect.contains(x, y);
        }
        PathShapeRenderer pathShapeRenderer = (PathShapeRenderer) getLayoutDraw();
        return pathShapeRenderer.containsPoint(x - locationRect.left, y - locationRect.top);
    }

    /**
     * The preview gets RelativeLayout params through setLocationRect, which its own adjust methods
     * need. The bitmap is set with this cell's current display matrix and zoom limits of 1–4. The
     * back link lets the preview draw through this cell's live image matrix. The linked element is
     * not copied, so the preview's location changes go nowhere else.
     */
    public LayoutPreview createPreview() {
        LayoutPreview layoutPreview = new LayoutPreview(getContext());
        RectF r = new RectF();
        getLocationRect(r);
        layoutPreview.setLocationRect(r);
        layoutPreview.setName(getName());
        layoutPreview.setImageBitmap(bitmap, getDisplayMatrix(), 1, 4);
        layoutPreview.setImageLayout(this);
        layoutPreview.setIsMaskColor(maskColorEnabled);
        layoutPreview.setMaskColor(maskColor);
        layoutPreview.setOriImageUri(oriImageUri);
        layoutPreview.setImageSize(imageSize);
        layoutPreview.setGpuFilterType(gpuFilterType);
        return layoutPreview;
    }

    public FilterType getGpuFilterType() {
        return gpuFilterType;
    }

    public CollageItemConfig getImageExtras() {
        return imageExtras;
    }

    public int getImageSize() {
        return imageSize;
    }

    public ShapeRenderer getLayoutDraw() {
        return layoutDraw;
    }

    public int getMaskColor() {
        return maskColor;
    }

    @Override
    public String getName() {
        return name;
    }

    public Uri getOriImageUri() {
        return oriImageUri;
    }

    public float getPaddingLayout() {
        return paddingLayout;
    }

    public int getPoint() {
        return point;
    }

    /**
     * This is the bitmap last passed to setImageBitmap or setBitmap. A LayoutPreview's onDraw
     * reads it.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The cell's own bounds: ImageViewTouch hands its place in the parent, and the collage's matrices are relative to the cell. */
    @Override
    protected void onViewPortChanged(float left, float top, float right, float bottom) {
        // For example, the viewport (100, 50, 300, 250) is passed on as (0, 0, 200, 200).
        super.onViewPortChanged(0, 0, right - left, bottom - top);
    }

    /** The photo fills its cell, centred, rather than fitting inside it. */
    @Override
    protected void getProperBaseMatrix(Drawable drawable, Matrix matrix, RectF rect) {
        float w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
        // Taking the larger ratio covers the whole cell. A 400x200 photo in a 200x200 cell gets
        // scale max(0.5, 1) = 1 and is shifted by (200 − 400) / 2 = −100 in x, so its middle
        // shows.
        float scale = Math.max(rect.width() / w, rect.height() / h);
        matrix.setScale(scale, scale);
        matrix.postTranslate((rect.width() - w * scale) / 2, (rect.height() - h * scale) / 2);
    }

    /** Mirrors the picture about the view's centre by the given factors. */
    protected void postScale(float sx, float sy) {
        // Pivoting on the view centre keeps a mirrored image in place. The combined matrix is then
        // applied straight away.
        mSuppMatrix.postScale(sx, sy, getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(getImageViewMatrix());
    }

    /** The zoom of a matrix whatever its mirroring, so that a flipped picture still zooms from its size. */
    @Override
    protected float getScale(Matrix matrix) {
        // A horizontally flipped image at zoom 2 has MSCALE_X −2 and MSKEW_Y 0, which gives hypot
        // = 2 instead of −2.
        return (float) Math.hypot(getValue(matrix, Matrix.MSCALE_X), getValue(matrix, Matrix.MSKEW_Y));
    }

    /**
     * Mirrors top to bottom, then zooms to the scale the image already has. getScale ignores the
     * mirror's sign, so the size stays the same.
     */
    public void flipVertical() {
        postScale(1.0f, -1.0f);
        zoomTo(getScale());
        invalidate();
    }

    public void flipHorizontal() {
        postScale(-1.0f, 1.0f);
        zoomTo(getScale());
        invalidate();
    }

    public boolean isDimmed() {
        return dimmed;
    }

    public boolean isMaskColorEnabled() {
        return maskColorEnabled;
    }

    /**
     * A shape renderer takes over drawing completely, so the plain image, the dim layer and the
     * mask colour are all skipped. Otherwise the image is drawn first, then the translucent black
     * dim, then the mask colour over both.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (layoutDraw != null) {
            layoutDraw.drawShape(canvas);
            return;
        }
        super.onDraw(canvas);
        if (dimmed) {
            canvas.drawColor(Color.parseColor("#99000000"));
        }
        if (maskColorEnabled) {
            canvas.drawColor(maskColor);
        }
    }

    /**
     * layoutPuzzle is read before any null check, so it must be set before touches arrive. On
     * down, view-local coordinates are shifted by the cell's left and top to parent coordinates
     * for containsPoint. Only a hit starts a gesture. A move lets the base class pan or zoom and
     * disables the puzzle. Up re-enables the puzzle before the base class finishes. Any other
     * action is ignored.
     */
    @Override
    public boolean onTouchEvent(MotionEvent lastEvent) {
        this.lastEvent = lastEvent;
        if (!layoutPuzzle.isDraggable()) {
            return false;
        } else if (lastEvent.getAction() == MotionEvent.ACTION_DOWN) {
            boolean insideItem = containsPoint(lastEvent.getX() + locationRect.left, lastEvent.getY() + locationRect.top);
            if (insideItem) {
                super.onTouchEvent(lastEvent);
                return insideItem;
            } else {
                return insideItem;
            }
        } else if (lastEvent.getAction() == MotionEvent.ACTION_MOVE) {
            super.onTouchEvent(lastEvent);
            if (layoutPuzzle == null) {
                return false;
            }
            layoutPuzzle.setEnabled(false);
            return false;
        } else if (lastEvent.getAction() == MotionEvent.ACTION_UP) {
            if (layoutPuzzle != null) {
                layoutPuzzle.setEnabled(true);
            }
            super.onTouchEvent(lastEvent);
            return false;
        }

        return false;
    }

    /**
     * Changes panning at once, but changes zoom limits only for bitmaps set afterwards.
     */
    public void setFreeMove(boolean freeMove) {
        this.freeMove = freeMove;
    }

    public void setGpuFilterType(FilterType gpuFilterType) {
        this.gpuFilterType = gpuFilterType;
    }

    /**
     * A null matrix is passed, so no initial matrix is supplied.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap,null,freeMove ? 0.1f : 1f, 4f);
    }

    public void setImageExtras(CollageItemConfig imageExtras) {
        this.imageExtras = imageExtras;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public void setDimmed(boolean dimmed) {
        this.dimmed = dimmed;
    }

    public void setIsMaskColor(boolean isMaskColor) {
        maskColorEnabled = isMaskColor;
    }

    public void setLayoutDraw(ShapeRenderer layoutDraw) {
        this.layoutDraw = layoutDraw;
    }

    public void setLayoutListener(LayoutElement layoutListener) {
        this.layoutListener = layoutListener;
    }

    public void setLayoutPuzzle(PuzzleLayout layoutPuzzle) {
        this.layoutPuzzle = layoutPuzzle;
    }

    /**
     * Copies the argument, so later changes by the caller do not move the cell. The padded rect is
     * rebuilt from the current padding: (0, 0, 200, 100) with padding 5 gives (5, 5, 195, 95). The
     * original argument is what gets forwarded.
     */
    @Override
    public void setLocationRect(RectF locationRect) {
        if (initialRect == null) {
            initialRect = new RectF(locationRect);
        }
        this.locationRect = new RectF(locationRect);
        this.paddedRect = new RectF();
        this.paddedRect.left = this.locationRect.left + paddingLayout;
        this.paddedRect.right = this.locationRect.right - paddingLayout;
        this.paddedRect.top = this.locationRect.top + paddingLayout;
        this.paddedRect.bottom = this.locationRect.bottom - paddingLayout;
        applyLocationRect();
        if (layoutListener != null) {
            layoutListener.setLocationRect(locationRect);
        }
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriImageUri(Uri oriImageUri) {
        this.oriImageUri = oriImageUri;
    }

    /**
     * setLocationRect must run first, because both rects are read here. The inset is always taken
     * from locationRect, so repeated calls do not add up: padding 8 on (0, 0, 200, 100) gives
     * margins 8 and a size of 184x84.
     */
    public void setPaddingLayout(float padding) {
        this.paddingLayout = padding;
        this.paddedRect.left = this.locationRect.left + paddingLayout;
        this.paddedRect.right = this.locationRect.right - paddingLayout;
        this.paddedRect.top = this.locationRect.top + paddingLayout;
        this.paddedRect.bottom = this.locationRect.bottom - paddingLayout;
        applyPaddedRect();
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setSelectedLayoutListener(SelectedListener listener) {
        this.selectedListener = listener;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Told which cell a confirmed single tap selected.
     */
    public interface SelectedListener {
        void onSelected(ImageLayoutView selectedLayout);
    }

    /**
     * With point at 1 or below, a long press re-enables the puzzle and asks it to clear this
     * cell's image. It always returns false, so the long click is not reported as consumed.
     */
    class LongPressListener implements View.OnLongClickListener {
        LongPressListener() {
        }

        @Override
        public boolean onLongClick(View v) {
            if (ImageLayoutView.this.point > 1) {
                ImageLayoutView.this.point = 0;
                return false;
            }
            if (ImageLayoutView.this.layoutPuzzle != null) {
                ImageLayoutView.this.layoutPuzzle.setEnabled(true);
                ImageLayoutView.this.layoutPuzzle.clearPieceImage(ImageLayoutView.this);
            }
            return false;
        }
    }
}
