/*
 * A layout cell shaped as a polygon bounded by an ordered list of LayoutLines; each line meets the
 * next, wrapping from last to first, at one vertex. applyPaddedRect does the main work. It
 * intersects the lines to record the original vertices, then scales copies of the lines by scaleX
 * and scaleY. Each copy is then given a point offset by padding from its midpoint, with the side
 * chosen through paddingOrientation, and the copies are intersected again. locationRect is set to
 * the bounds of the result. The drawn path is rebuilt relative to those bounds, with quadratic
 * corners when layoutRound is set. setLayoutRound and setLineList do not rebuild; padding and
 * scale changes do.
 */
package mobi.alriro.lib.collage.shape;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mobi.alriro.lib.collage.PathMaskRenderer;
import mobi.alriro.lib.collage.ScaleManager;

@SuppressLint("NewApi")
public class PolygonLayout extends ImageLayoutView {
    /**
     * After applyPaddedRect, holds the scaled and padded vertices in parent coordinates, the same
     * space as pathBounds.
     */
    private List<PointF> vertexPointList;
    private List<PointF> bezierPointList;//多边形控制点
    private List<PointF> oriVertexPointList;//运算之前的顶点，缩放之后的但是未偏移的
    protected List<LayoutLine> lineList = new ArrayList<LayoutLine>();
    /**
     * On a padding change each adjuster gets the padding as its step and is then asked to update
     * its lines.
     */
    private List<LineAdjuster> handlers;

    private float scaleX = 1;//x方向缩放 影响path轨迹
    private float scaleY = 1;//y方向缩放 影响path轨迹

    private float layoutRound;//圆角
    private float padding = 0f;//LayoutView间隔。 影响locationRect区域
    /**
     * Bounds of the padded polygon. They become this view's location and serve as the origin for
     * path, containsPoint and getPaddedRect.
     */
    private RectF pathBounds = new RectF();
    /**
     * Reset and refilled by applyPaddedRect in coordinates relative to pathBounds' top-left; the
     * same object is given to drawHelper.
     */
    private Path path = new Path();
    private PathMaskRenderer drawHelper = new PathMaskRenderer(this, path);
    /**
     * Maps a line name to "top", "bottom", "left" or "right"; other values give setThrough(null),
     * and a null map skips setThrough for every line.
     */
    private Map<String, String> paddingOrientation;

    public PolygonLayout(Context context) {
        super(context);
        setLayoutDraw(drawHelper);
        vertexPointList = new ArrayList<PointF>();
        bezierPointList = new ArrayList<PointF>();
        oriVertexPointList = new ArrayList<PointF>();
    }


    @Override
    public void setPaddingLayout( float paddingLayout) {
        // Order matters: adjusters get the new step and update the lines before the geometry is
        // rebuilt from those lines.
        this.padding = paddingLayout;
        if (handlers != null) {
            for (LineAdjuster lineAdjuster : handlers) {
                lineAdjuster.setStep(paddingLayout);
            }
        }
        updateAdjusters();
        applyPaddedRect();
        invalidate();
    }

    private PointF intersect(LayoutLine l1, LayoutLine l2) {
        // Solves A·x + B·y + C = 0 for both lines by Cramer's rule. x = 2 (1,0,-2) and y = 3
        // (0,1,-3) meet at (2,3). Parallel lines make the denominator 0, which yields infinite or
        // NaN coordinates rather than an exception.
        float x = (l1.lineB * l2.lineC - l2.lineB * l1.lineC) / (l1.lineA * l2.lineB - l2.lineA * l1.lineB);
        float y = (l2.lineA * l1.lineC - l1.lineA * l2.lineC) / (l1.lineA * l2.lineB - l2.lineA * l1.lineB);
        return new PointF(x, y);
    }


    //线段偏移缩放,相交构建顶点
    public void applyPaddedRect() {
        //相交构建顶点，原始的
        vertexPointList.clear();
        bezierPointList.clear();
        oriVertexPointList.clear();
        path.reset();
        for (int i = 0; i < lineList.size(); i++) {
            LayoutLine line1 = lineList.get(i);
            // Vertex i is where line i meets line i+1, so vertex i lies on both; four lines give
            // four vertices. Both lines also receive the point through addCrossover.
            LayoutLine line2 = i == lineList.size() - 1 ? lineList.get(0) : lineList.get(i + 1);
            PointF point = intersect(line1, line2);
            line1.addCrossover(new PointF(point.x, point.y));//构建顶点数据
            line2.addCrossover(new PointF(point.x, point.y));//构建顶点数据
            if (point != null) {
                vertexPointList.add(point);
                oriVertexPointList.add(new PointF(point.x, point.y));
            }
        }

        // Only the copies in oriVertexPointList are scaled; vertexPointList is cleared and rebuilt
        // from the scaled lines below.
        for (PointF pointF : oriVertexPointList) {
            pointF.x = pointF.x*scaleX;
            pointF.y = pointF.y*scaleY;
        }
        // Works on copies so lineList keeps its original coordinates. scaleX and scaleY already
        // hold every accumulated factor, so scaling fresh copies applies each factor once.
        ArrayList<LayoutLine> lineListAfter = new ArrayList<>();
            for (LayoutLine layoutLine : lineList) {
                lineListAfter.add(layoutLine.copy());
            }

        //构建偏移xy缩放的线列表lineListAfter。
        for (int i = 0; i < lineListAfter.size(); i++) {
            LayoutLine layoutLine = lineListAfter.get(i);
            // Scales both endpoints; with scaleX 2 a start at (50,0) becomes (100,0).
            layoutLine.setPoints(//偏移，放大
                    layoutLine.getPointStart().x*scaleX, layoutLine.getPointStart().y*scaleY,
                    layoutLine.getPointEnd().x*scaleX, layoutLine.getPointEnd().y*scaleY);
            if(padding!=0f) {
                // Candidate through-points sit padding away from the midpoint: x for vertical
                // lines, y for horizontal ones. A horizontal line at y 100 with padding 10 gives
                // top (mx,90) and bottom (mx,110).
                PointF middleP = new PointF(
                        layoutLine.getPointStart().x + (layoutLine.getPointEnd().x - layoutLine.getPointStart().x) / 2,
                        layoutLine.getPointStart().y + (layoutLine.getPointEnd().y - layoutLine.getPointStart().y) / 2);

                //选择top还是bottom还是left还是right，选择线段中点的横纵坐标加offset。
                float offset = padding;
                PointF top;
                PointF bottom;
                if (layoutLine.getPointStart().x == layoutLine.getPointEnd().x) {//如果线段是垂直的
                    top = new PointF(middleP.x - offset, middleP.y);
                    bottom = new PointF(middleP.x + offset, middleP.y);
                } else if (layoutLine.getPointStart().y == layoutLine.getPointEnd().y) {//如果线段是水平的
                    top = new PointF(middleP.x, middleP.y - offset);
                    bottom = new PointF(middleP.x, middleP.y + offset);
                } else {//如果线段是斜的，根据斜率选择
                    // Since sin 90° is 1, distance equals the padding. It is split into x and y
                    // parts by the line's angle in degrees; 45° with padding 10 gives about 7.07
                    // each. The signs depend on slope, but top always gets the smaller y.
                    double distance = offset / Math.sin(Math.toRadians(90));
                    double offsetXDistance = Math.abs(distance * Math.sin(Math.toRadians(90 - layoutLine.angle)));
                    double offsetYDistance = Math.abs(distance * Math.sin(Math.toRadians(layoutLine.angle)));
                    if (layoutLine.slope < 0) {
                        top = new PointF(middleP.x - (float)offsetYDistance, middleP.y - (float)offsetXDistance);
                        bottom = new PointF(middleP.x + (float)offsetYDistance, middleP.y + (float)offsetXDistance);
                    } else {
                        top = new PointF(middleP.x + (float)offsetYDistance, middleP.y - (float)offsetXDistance);
                        bottom = new PointF(middleP.x - (float)offsetYDistance, middleP.y + (float)offsetXDistance);
                    }
                }
                //通过之前setOrientation的选择偏移方向
                if (paddingOrientation != null) {
                    String orientation = paddingOrientation.get(layoutLine.getName());
                    // "left" reuses top and "right" reuses bottom; for a vertical line top lies at
                    // the smaller x and bottom at the larger.
                    if ("top".equals(orientation)) {
                        layoutLine.setThrough(top);
                    } else if ("bottom".equals(orientation)) {
                        layoutLine.setThrough(bottom);
                    } else if ("left".equals(orientation)) {
                        layoutLine.setThrough(top);
                    } else if ("right".equals(orientation)) {
                        layoutLine.setThrough(bottom);
                    } else {
                        layoutLine.setThrough(null);
                    }
                }

            }
        }

        //利用缩放偏移的线再来一次相交构建顶点
        vertexPointList.clear();
        // The second pass intersects the padded copies. The path built here is used only to
        // measure bounds and is reset right after.
        path.reset();
        for (int i = 0; i < lineListAfter.size(); i++) {
            LayoutLine line1 = lineListAfter.get(i);
            LayoutLine line2 = i == lineListAfter.size() - 1 ? lineListAfter.get(0) : lineListAfter.get(i + 1);
            PointF point = intersect(line1, line2);
            if (point != null) {
                vertexPointList.add(point);
                if (i == 0) {
                    path.moveTo(point.x, point.y);
                } else {
                    path.lineTo(point.x, point.y);
                }
            }
        }
        path.close();
        pathBounds.set(0, 0, 0, 0);
        path.computeBounds(pathBounds, false);
        // The padded polygon's bounds become this view's location.
        setLocationRect(pathBounds);
        path.reset();
        //利用顶点来构建贝塞尔曲线，顶点间画贝塞尔曲线，roundSize大小
        if (layoutRound != 0) {
            // Each corner cut is layoutRound times ScaleManager's scaled 500, capped at half the
            // adjacent edge. If the scale returns 500, a round of 0.1 gives 50, and a 60-long edge
            // caps it at 30.
            final float roundSize =  ScaleManager.getInstance().scale(500.0f);

            boolean firstPoint = true;
            for (int i = 0; i < lineListAfter.size(); i++) {
                LayoutLine curLine = lineListAfter.get(i);
                PointF p1;
                LayoutLine nextLine;
                // p0 is the current vertex, p1 the next and p3 the previous, all local to
                // pathBounds. Because vertex i lies on line i and line i+1, the edge p3–p0 runs
                // along curLine and the edge p0–p1 runs along nextLine.
                PointF p0 = new PointF(vertexPointList.get(i).x - pathBounds.left, vertexPointList.get(i).y - pathBounds.top);//当前面顶点偏移
                if (i == lineListAfter.size() - 1) {
                    nextLine = lineListAfter.get(0);
                    p1 = new PointF(vertexPointList.get(0).x - pathBounds.left, vertexPointList.get(0).y - pathBounds.top);
                } else {
                    nextLine = lineListAfter.get(i + 1);
                    p1 = new PointF(vertexPointList.get(i + 1).x - pathBounds.left, vertexPointList.get(i + 1).y - pathBounds.top);
                }

                PointF p3;
                if (i == 0) {
                    p3 = new PointF(vertexPointList.get(vertexPointList.size() - 1).x - pathBounds.left, vertexPointList.get(vertexPointList.size() - 1).y - pathBounds.top);
                } else {
                    p3 = new PointF(vertexPointList.get(i - 1).x - pathBounds.left, vertexPointList.get(i - 1).y - pathBounds.top);
                }

                PointF t1 = new PointF(-1, -1);
                PointF t2 = new PointF(vertexPointList.get(i).x - pathBounds.left, vertexPointList.get(i).y - pathBounds.top);
                PointF t3 = new PointF(-1, -1);

                float angleSize = layoutRound * roundSize;

                double p0p3Distance = Math.sqrt(Math.pow(p0.x - p3.x, 2) + Math.pow(p0.y - p3.y, 2));
                // Capping at half the edge keeps the two corner cuts on the same edge from
                // crossing.
                if (p0p3Distance / 2.0 < angleSize) {
                    angleSize = (float) p0p3Distance / 2;
                }
                //判断顶点处 切线其中之一是水平alignY
                if (!(curLine.getPointStart().x == curLine.getPointEnd().x)) {//curLine非垂直
                    if ((curLine.getPointStart().y != curLine.getPointEnd().y)) {//curLine非水平
                        double distance = angleSize / Math.sin(Math.toRadians(90));
                        double oppositeCurXDistance = Math.abs(distance * Math.sin(Math.toRadians(90 - curLine.angle)));
                        double oppositeCurYDistance = Math.abs(distance * Math.sin(Math.toRadians(curLine.angle)));
                        if(curLine.slope<0){
                            t1.x = t2.x - (float)oppositeCurXDistance;
                            t1.y = t2.y + (float)oppositeCurYDistance;
                        }else{
                            t1.x = t2.x - (float)oppositeCurXDistance;
                            t1.y = t2.y - (float)oppositeCurYDistance;
                        }
                        //判断t1是否在p0p3范围内，如果不在，说明相反
                        if(!isWithinBounds(p0, p3, t1)){
                            if(curLine.slope<0){
                                t1.x = t2.x + (float)oppositeCurXDistance;
                                t1.y = t2.y - (float)oppositeCurYDistance;
                            }else{
                                t1.x = t2.x + (float)oppositeCurXDistance;
                                t1.y = t2.y + (float)oppositeCurYDistance;
                            }
                        }
                    }else{
                        t1.y = t2.y;
                        t1.x = t2.x - angleSize;
                        float minXofP0P3 = Math.min(p0.x,p3.x);
                        float maxXofP0P3 = Math.max(p0.x,p3.x);
                        if(minXofP0P3<=t1.x&&t1.x<maxXofP0P3) {
                        }else
                            t1.x = t2.x + angleSize;
                    }
                } else {
                    t1.x = t2.x;
                    t1.y = t2.y - angleSize;
                    float minYofP0P3 = Math.min(p0.y,p3.y);
                    float maxYofP0P3 = Math.max(p0.y,p3.y);
                    if(minYofP0P3<=t1.y&&t1.y<maxYofP0P3) {
                    }else
                        t1.y = t2.y + angleSize;
                }
                // Resets the cut length and repeats the placement for t3 along nextLine toward the
                // next vertex, capped by the p0–p1 length.
                angleSize = layoutRound * roundSize;
                double p0p1Distance = Math.sqrt(Math.pow(p0.x - p1.x, 2) + Math.pow(p0.y - p1.y, 2));
                if (p0p1Distance / 2.0 < angleSize) {
                    angleSize = (float) p0p1Distance / 2;
                }
                //判断顶点处 切线其中之一是水平alignY
                if(!(nextLine.getPointStart().x == nextLine.getPointEnd().x )){//nextLine非垂直
                    if((nextLine.getPointStart().y != nextLine.getPointEnd().y )){//nextLine非水平
                        double distance = angleSize / Math.sin(Math.toRadians(90));
                        double oppositeCurXDistance = Math.abs(distance * Math.sin(Math.toRadians(90 - nextLine.angle)));
                        double oppositeCurYDistance = Math.abs(distance * Math.sin(Math.toRadians(nextLine.angle)));
                        if(nextLine.slope<0) {
                            t3.x = t2.x + (float) oppositeCurXDistance;
                            t3.y = t2.y - (float) oppositeCurYDistance;
                        } else {
                            t3.x = t2.x + (float) oppositeCurXDistance;
                            t3.y = t2.y + (float) oppositeCurYDistance;
                        }
                        //判断t3是否在p0p1范围内，如果不在，说明相反
                        if(!isWithinBounds(p0, p1, t3)){
                            if(nextLine.slope<0){
                                t3.x = t2.x - (float)oppositeCurXDistance;
                                t3.y = t2.y + (float)oppositeCurYDistance;
                            }else{
                                t3.x = t2.x - (float)oppositeCurXDistance;
                                t3.y = t2.y - (float)oppositeCurYDistance;
                            }
                        }
                    }else{
                        t3.y = t2.y;
                        t3.x = t2.x - angleSize;
                        float minXofP0P1 = Math.min(p0.x,p1.x);
                        float maxXofP0P1 = Math.max(p0.x,p1.x);
                        if(minXofP0P1<=t3.x&&t3.x<maxXofP0P1){
                        }else
                            t3.x = t2.x + angleSize;
                    }
                }else{
                    t3.x = t2.x;
                    t3.y = t2.y - angleSize;
                    float minYofP0P1 = Math.min(p0.y,p1.y);
                    float maxYofP0P1 = Math.max(p0.y,p1.y);
                    if(minYofP0P1<=t3.y&&t3.y<maxYofP0P1){
                    }else
                        t3.y = t2.y + angleSize;
                }


                // Each corner draws a line from the previous corner's end to t1, then a quadratic
                // curve with the vertex as control point to t3. close() joins the last t3 back to
                // the first t1. A corner at (0,0) with t1 (0,20) and t3 (20,0) bows toward (0,0).
                if (firstPoint) {
                    path.moveTo(t1.x, t1.y);
                    firstPoint = false;
                } else {
                    path.lineTo(t1.x, t1.y);
                }
                path.quadTo(t2.x, t2.y, t3.x, t3.y);
                //加起点
                bezierPointList.add(new PointF(t1.x + pathBounds.left, t1.y + pathBounds.top));
                //加角点
                bezierPointList.add(new PointF(t2.x + pathBounds.left, t2.y + pathBounds.top));
                //加终点
                bezierPointList.add(new PointF(t3.x + pathBounds.left, t3.y + pathBounds.top));
            }
        }else {//顶点之间画直线
            // Without rounding, straight edges join the padded vertices, shifted into local
            // coordinates.
            boolean first = true;
            for (PointF p : vertexPointList) {
                if (first) {
                    path.moveTo(p.x - pathBounds.left, p.y - pathBounds.top);
                    first = false;
                } else {
                    path.lineTo(p.x - pathBounds.left, p.y - pathBounds.top);
                }
            }
        }
        path.close();
        // The software layer is applied on every rebuild.
        enableSoftwareLayer(this);
    }

    /**
     * 判断一个点是否在两个点构成的矩形范围内
     *
     * @param point1 第一个点
     * @param point2 第二个点
     * @param targetPoint 目标点
     * @return 如果目标点在矩形范围内，返回true，否则返回false
     */
    private boolean isWithinBounds(PointF point1, PointF point2, PointF targetPoint) {
        float minX = Math.min(point1.x, point2.x);
        float maxX = Math.max(point1.x, point2.x);
        float minY = Math.min(point1.y, point2.y);
        float maxY = Math.max(point1.y, point2.y);

        // Inclusive on all sides, so a point on a horizontal edge passes the y test even though
        // the minimum and maximum y are equal.
        return !(targetPoint.x < minX || targetPoint.x > maxX || targetPoint.y < minY || targetPoint.y > maxY);
    }


    @Override
    public void adjustTop(float yOffset) {

    }

    @Override
    public void adjustLeft(float xOffset) {

    }

    @Override
    public void adjustRight(float xOffset) {

    }

    @Override
    public void adjustBottom(float yOffset) {

    }


    @Override
    public void getPaddedRect(RectF outRect) {
        // Reports the padded polygon's bounds from the last applyPaddedRect.
        outRect.set(pathBounds);
    }

    // 通知每个线段调节器更新
    public void updateAdjusters() {

        // With no handlers set, this does nothing.
        if (handlers != null) {
            for (LineAdjuster h : handlers) {
                h.updateLines();
            }
        }
    }

    public void scaleWidth(float scaleX) {
        // Factors multiply, so scaleWidth(2) twice leaves scaleX at 4; the rebuild applies the
        // total to the original lines.
        this.scaleX*=scaleX;
        applyPaddedRect();
        invalidate();
    }
    public void scaleHeight(float scaleY) {
        this.scaleY*=scaleY;
        applyPaddedRect();
        invalidate();
    }


    @Override
    public boolean containsPoint(float x, float y) {
        Region r = new Region();
        if (path == null)
            return false;
        RectF rect = new RectF();
        // Same test as PathLayout, but against pathBounds, the space in which path was built.
        if (!pathBounds.contains(x, y)) {
            return false;
        }
        x -= pathBounds.left;
        y -= pathBounds.top;
        path.computeBounds(rect, true);
        r.setPath(path, new Region((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom));
        return r.contains((int) x, (int) y);
    }


    // 使用软件绘制层
    private void enableSoftwareLayer(View v) {
        // setLayerType only exists from API 11, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public List<PointF> getBezierPointList() {
        return bezierPointList;
    }

    public List<LineAdjuster> getHandlers() {
        return handlers;
    }

    public float getLayoutRound() {
        return layoutRound;
    }

    public List<LayoutLine> getLineList() {
        return lineList;
    }

    public List<PointF> getOriVertexPointList() {
        return oriVertexPointList;
    }

    @Override
    public float getPaddingLayout() {
        return padding;
    }

    public Path getPath() {
        return path;
    }

    public List<PointF> getVertexPointList() {
        return vertexPointList;
    }

    public void setHandlers(List<LineAdjuster> handlers) {
        this.handlers = handlers;
    }

    public void setLayoutRound(float layoutRound) {
        // Does not rebuild; the new rounding shows only after the next applyPaddedRect.
        this.layoutRound = layoutRound;
    }

    public void setLineList(List<LayoutLine> lineList) {
        // Stores the caller's list itself, not a copy, and does not rebuild.
        this.lineList = lineList;
    }

    public void setPaddingOrientation(Map<String, String> paddingOrientation) {
        this.paddingOrientation = paddingOrientation;
    }

    public void setPath(Path path) {
        // Swaps the path in both places so this view and the renderer keep sharing one object;
        // later rebuilds write into the new path.
        this.path = path;
        drawHelper.setPath(path);
    }

}
