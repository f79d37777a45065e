/*
 * Builds the mask path for a layout cell from an ordered list of PathItems and paints through a
 * PathMaskRenderer that is constructed with the same drawPath instance. drawPath is only ever
 * reset and refilled in place, never replaced. Every change to location, padding, an edge or the
 * rounding calls rebuildDrawPath, which works in coordinates local to paddedRect. Edge-aligned
 * items are scaled to span their edge, and the rest of the rect is added as a rectangle. Centered
 * and unaligned items are clipped through Regions. containsPoint hit-tests against the same path.
 */
package mobi.alriro.lib.collage.shape;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.RegionIterator;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.collage.PathMaskRenderer;
import mobi.alriro.lib.collage.ScaleManager;

public class PathLayout extends ImageLayoutView {
    /**
     * Never reassigned; rebuildDrawPath resets and refills this instance, which is the one handed
     * to the PathMaskRenderer.
     */
    private Path drawPath = new Path();
    /**
     * Corner radius as a fraction of width; 0 gives square corners. For example 0.1 on a 200-wide
     * rect gives a radius of 20.
     */
    private float layoutRound;
    private PathMaskRenderer drawHelper;
    /**
     * Processed in insertion order; each edge-aligned item trims the leftover rect in turn.
     */
    private List<PathItem> pathItems = new ArrayList<PathItem>();

    public PathLayout(Context context) {
        super(context);
        drawHelper = new PathMaskRenderer(this, drawPath);
        setLayoutDraw(drawHelper);
    }

    @Override
    public void adjustTop(float yOffset) {
        // Each edge adjustment lets the base class move the edge first, then rebuilds so the mask
        // follows the new paddedRect.
        super.adjustTop(yOffset);
        rebuildDrawPath();
    }

    public void addPathItem(PathItem pathItem) {
        // Does not rebuild; the item only takes effect on the next rebuildDrawPath, for example
        // through setLocationRect.
        pathItems.add(pathItem);
    }

    @Override
    public void adjustLeft(float xOffset) {
        super.adjustLeft(xOffset);
        rebuildDrawPath();
    }

    @Override
    public void adjustRight(float xOffset) {
        super.adjustRight(xOffset);
        rebuildDrawPath();
    }

    @Override
    public void adjustBottom(float yOffset) {
        super.adjustBottom(yOffset);
        rebuildDrawPath();
    }

    

    @Override
    public boolean containsPoint(float x, float y) {
        Region r = new Region();
        if (drawPath == null)
            return false;
        RectF rect = new RectF();
        // Takes parent coordinates, rejects anything outside locationRect, then shifts into the
        // path's local space. Region tests are integer-based, so the point and the clip bounds are
        // truncated; x 10.9 is tested as 10.
        if (!locationRect.contains(x, y)) {
            return false;
        }
        x -= locationRect.left;
        y -= locationRect.top;
        drawPath.computeBounds(rect, true);
        r.setPath(drawPath, new Region((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom));
        return r.contains((int) x, (int) y);
    }


    public Path getDrawPath() {
        return drawPath;
    }


    public void rebuildDrawPath() {
        // Moves paddedRect to the origin: (20,30,220,180) becomes (0,0,200,150), and offsetX and
        // offsetY keep 20 and 30 for the unaligned case.
        RectF originalPaddedRect = new RectF();//添加0偏移的padded
        originalPaddedRect.set(paddedRect);
        float offsetX = originalPaddedRect.left;
        float offsetY = originalPaddedRect.top;
        originalPaddedRect.top -= offsetY;
        originalPaddedRect.bottom -= offsetY;
        originalPaddedRect.left -= offsetX;
        originalPaddedRect.right -= offsetX;

        // Starts as the whole local rect; edge-aligned items shrink it to the area left for the
        // main body.
        RectF rect = new RectF(originalPaddedRect);
        drawPath.reset();
        for (PathItem pathItem : pathItems) {
            Path path = pathItem.getPath();
            int gravity = pathItem.getOrientation();
            // Transforms act on a copy, so the stored PathItem path keeps its original size across
            // rebuilds.
            Path itemPath = new Path(path);
            RectF rect1 = new RectF();
            itemPath.computeBounds(rect1, false);
            if (gravity == Gravity.TOP) {
                Matrix matrix = new Matrix();
                // TOP scales the item evenly so its width matches the local width. An item 100
                // wide in a 200-wide cell scales by 2, so a height of 30 becomes 60 and rect.top
                // moves down by 60.
                float widthScale = (originalPaddedRect.right - originalPaddedRect.left)/ (rect1.width());
                matrix.setScale(widthScale, widthScale);
                itemPath.transform(matrix);
                itemPath.computeBounds(rect1, false);
                rect.top += rect1.height();
                Matrix matrix2 = new Matrix();
                matrix2.setTranslate(0,0);
                itemPath.transform(matrix2);
                drawPath.addPath(itemPath);
            }else if (gravity == Gravity.BOTTOM) {
                float widthScale = (originalPaddedRect.right - originalPaddedRect.left)/ rect1.width();
                Matrix matrix = new Matrix();
                matrix.setScale(widthScale, widthScale);
                itemPath.transform(matrix);
                itemPath.computeBounds(rect1, false);
                // BOTTOM scales the same way, then moves the item down by local height minus item
                // height: 150 - 60 = 90. rect.bottom rises by the item height.
                float ty = (originalPaddedRect.bottom - originalPaddedRect.top)-rect1.height();
                rect.bottom -= rect1.height();
                Matrix matrix2 = new Matrix();
                matrix2.setTranslate(0,ty);
                itemPath.transform(matrix2);
                drawPath.addPath(itemPath);
            }else if (gravity == Gravity.LEFT) {
                // LEFT and RIGHT mirror TOP and BOTTOM with height as the fitted side; RIGHT
                // shifts the item by local width minus item width and pulls rect.right in by the
                // item width.
                float heightScale = (originalPaddedRect.bottom - originalPaddedRect.top)/ rect1.height();
                Matrix matrix = new Matrix();
                matrix.setScale(heightScale, heightScale);
                itemPath.transform(matrix);
                itemPath.computeBounds(rect1, false);
                rect.left += rect1.width();
                Matrix matrix2 = new Matrix();
                matrix2.setTranslate(0,0);
                itemPath.transform(matrix2);
                drawPath.addPath(itemPath);
            }else if (gravity == Gravity.RIGHT) {
                float heightScale = (originalPaddedRect.bottom - originalPaddedRect.top)/ rect1.height();
                Matrix matrix = new Matrix();
                matrix.setScale(heightScale, heightScale);
                itemPath.transform(matrix);
                itemPath.computeBounds(rect1, false);
                float tx = (originalPaddedRect.right - originalPaddedRect.left)-rect1.width();
                rect.right -= rect1.width();
                Matrix matrix2 = new Matrix();
                matrix2.setTranslate(tx,0);
                itemPath.transform(matrix2);
                drawPath.addPath(itemPath);
            }else if (gravity == Gravity.CENTER) {
                // CENTER fits the item to the shorter side and centers it along the longer one. In
                // a 200x150 cell a 100x100 item scales by 1.5 to 150x150 and shifts 25 in x.
                if(originalPaddedRect.width()<originalPaddedRect.height()){//选择最短边
                    float scale = originalPaddedRect.width()/rect1.width();
                    Matrix matrix = new Matrix();
                    matrix.setScale(scale, scale);
                    matrix.postTranslate(0,(originalPaddedRect.height()-rect1.height()*scale)/2);
                    itemPath.transform(matrix);
                }else{
                    float scale = originalPaddedRect.height()/rect1.height();
                    Matrix matrix = new Matrix();
                    matrix.setScale(scale, scale);
                    matrix.postTranslate((originalPaddedRect.width()-rect1.width()*scale)/2,0);
                    itemPath.transform(matrix);
                }
                itemPath.computeBounds(rect1, false);
                Path clipPath = new Path();
                // When rounded, the fitted item is intersected with the rounded local rect inside
                // a square of the longer side. The result is rebuilt from the region's rectangles,
                // so its edges become axis-aligned steps. Unrounded, the fitted path is added as
                // is.
                if (layoutRound != 0) {
                    float corner = originalPaddedRect.width()*layoutRound;
                    clipPath.addRoundRect(originalPaddedRect,corner, corner,  Path.Direction.CCW);
                    Rect clipRect = new Rect(0,0,((int) Math.max(originalPaddedRect.width(), originalPaddedRect.height())),(int)Math.max(originalPaddedRect.width(), originalPaddedRect.height()));
                    Region region = new Region(clipRect);
                    Region region2 = new Region(clipRect);
                    region.setPath(itemPath,new Region(clipRect));
                    region2.setPath(clipPath,new Region(clipRect));
                    region.op(region2, Region.Op.INTERSECT); // 将多边形和矩形的交集保存到 region 中
                    RegionIterator regionIterator = new RegionIterator(region);
                    Rect rect2 = new Rect();
                    Path intersection = new Path();
                    while (regionIterator.next(rect2)) {
                        intersection.addRect(new RectF(rect2), Path.Direction.CCW);
                    }
                    drawPath.addPath(intersection);
                }else{
                    drawPath.addPath(itemPath);
                }
            }else if(gravity == Gravity.NO_GRAVITY) {
                // The item is shifted back by the padding and clipped to paddedRect, rounded when
                // layoutRound is set, within a clipSize square at the origin. It is then moved by
                // paddedRect's top-left into local space.
                float clipSize = ScaleManager.getInstance().scale(ScaleManager.baseWidth);
                Matrix matrix = new Matrix();
                matrix.postTranslate(-getPaddingLayout(), -getPaddingLayout());
                itemPath.transform(matrix);
                itemPath.computeBounds(rect1, false);
                Path clipPath = new Path();
                if(layoutRound!=0) {
                    float corner = paddedRect.width()*layoutRound;
                    clipPath.addRoundRect(paddedRect,corner,corner,  Path.Direction.CCW);
                }else{
                  clipPath.addRect(paddedRect, Path.Direction.CCW);
                }
                // clipSize comes from ScaleManager's scaled base width; any part of the item
                // outside that square at the origin is dropped by the Region clip.
                Rect clipRect = new Rect(0,0,(int) clipSize,(int) clipSize);
                Region region = new Region(clipRect);
                Region region2 = new Region(clipRect);
                region.setPath(itemPath,new Region(clipRect));
                region2.setPath(clipPath,new Region(clipRect));
                region.op(region2, Region.Op.INTERSECT); // 将多边形和矩形的交集保存到 region 中
                RegionIterator regionIterator = new RegionIterator(region);
                Rect rect2 = new Rect();
                Path intersection = new Path();
                while (regionIterator.next(rect2)) {
                    intersection.addRect(new RectF(rect2), Path.Direction.CCW);
                }
                Matrix matrix3 = new Matrix();
                matrix3.setTranslate(-offsetX,-offsetY);
                intersection.transform(matrix3);
                drawPath.addPath(intersection);
            }
        }
        // With rounding and exactly one edge item, the leftover rect is added with only the
        // corners away from the item rounded. Radii go in pairs for top-left, top-right,
        // bottom-right and bottom-left, so BOTTOM rounds the top two. The radius comes from the
        // leftover rect's width. A single CENTER or NO_GRAVITY item adds no rect in either branch,
        // so that item alone forms the mask.
        if(layoutRound!=0&&pathItems.size()==1){
            int singleGravity = pathItems.get(0).getOrientation();
            float corner = rect.width()*layoutRound;
            if (singleGravity == Gravity.BOTTOM) {
                drawPath.addRoundRect(rect,new float[]{corner,corner,corner,corner,0f,0f,0f,0f},Path.Direction.CCW);
            }else if (singleGravity == Gravity.TOP) {
                drawPath.addRoundRect(rect,new float[]{0f,0f,0f,0f,corner,corner,corner,corner},Path.Direction.CCW);
            }else if (singleGravity == Gravity.RIGHT) {
                drawPath.addRoundRect(rect,new float[]{corner,corner,0f,0f,0f,0f,corner,corner},Path.Direction.CCW);
            }else if (singleGravity == Gravity.LEFT) {
                drawPath.addRoundRect(rect,new float[]{0f,0f,corner,corner,corner,corner,0f,0f},Path.Direction.CCW);
            }
        } else if (pathItems.size() == 1&&(pathItems.get(0).getOrientation() == Gravity.CENTER||pathItems.get(0).getOrientation() == Gravity.NO_GRAVITY)) {
        } else {
            // Reached with several items, no items (the full local rect), or one edge item without
            // rounding; the leftover rect is added with square corners.
            drawPath.addRect(rect,Path.Direction.CCW);
        }
        drawPath.close();
    }




    public void setLayoutRound(float layoutRound) {
        // Rebuilds and invalidates so the new corners are drawn at once.
        this.layoutRound = layoutRound;
        rebuildDrawPath();
        invalidate();
    }

    @Override
    public void setLocationRect(RectF locationRect) {
        // The base class records the new location first; the rebuild then reads paddedRect from
        // it.
        super.setLocationRect(locationRect);
        rebuildDrawPath();
    }


    @Override
    public void setPaddingLayout( float offset) {
        // Rebuild and requestLayout follow the base class storing the padding, so the mask and the
        // layout reflect the new value.
        super.setPaddingLayout(offset);

        rebuildDrawPath();
        requestLayout();
    }

}
