/*
 * Represents a movable dividing line in a collage layout, pairing a LayoutLine with a rectangle, a
 * centre point and a drawable Path. setLocationRect must run before any adjust call, because it
 * creates the centre that those calls move. Each adjust shifts the centre by the absolute amount
 * and asks the line to pass through it. If the line refuses, the move is reverted, and the path is
 * rebuilt either way. hitTest accepts a touch near the line within the endpoints' range, using the
 * offset to match the shifted path.
 */
package mobi.alriro.lib.collage.shape;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.collage.ScaleManager;

public class LineShape implements LayoutElement {
    private RectF bounds = new RectF(); //矩形大小
    private PointF center;//中心点
    private float angle;//旋转角度
    private List<PolygonLayout> children = new ArrayList<>();
    private LayoutLine line;
    private Path path = new Path();//路径
    /**
     * Largest distance, in the units of the line coefficients, at which a touch still counts as
     * hitting the line.
     */
    private int tolerance = 100;//点击容差量
    /**
     * Subtracted from both coordinates of the drawn path and added back to touch coordinates in
     * hitTest.
     */
    private float offset;//偏移量

    private void updatePath() {
        path.reset();
        // With no line the path is left empty.
        if (line != null) {
            path.moveTo(line.getSExtremePoint().x - offset, line.getSExtremePoint().y - offset);
            path.lineTo(line.getEExtremePoint().x - offset, line.getEExtremePoint().y - offset);
        }
        path.close();
    }

    public LayoutLine getLine() {
        return line;
    }

    @Override
    public void adjustTop(float adjustNum) {
        center.y -= Math.abs(adjustNum);
        // A false result from setThrough rejects the position, so the centre is moved back and the
        // line keeps its previous place.
        if (!line.setThrough(center)) {
            center.y += Math.abs(adjustNum);
        }
        updatePath();
    }

    @Override
    public void getLocationRect(RectF rectF) {
        rectF.set(bounds);
    }

    @Override
    public String getName() {
        return null;
    }

    public void setName(String name) {
    }

    @Override
    public void attachTop(LayoutElement bestLayoutElement) {
        // Only PolygonLayout elements are kept; anything else, including null, is ignored.
        if (bestLayoutElement instanceof PolygonLayout) {
            children.add((PolygonLayout) bestLayoutElement);
        }
    }

    public void setLine(LayoutLine line) {
        this.line = line;
        updatePath();
    }

    public boolean hitTest(float x, float y) {
        x += offset;
        y += offset;
        ScaleManager scaleManager = ScaleManager.getInstance();
        // Each axis defaults to the range 0 to the scaled baseWidth and narrows to the endpoints'
        // span only when their rounded coordinates differ. A vertical line is therefore not
        // limited on x, and endpoints at x 49.6 and 50.4 count as vertical.
        float minX = 0;
        float maxX = scaleManager.scale(ScaleManager.baseWidth);
        float minY = 0;
        float maxY = scaleManager.scale(ScaleManager.baseWidth);
        if ((Math.round(line.getSExtremePoint().x)) != (Math.round(line.getEExtremePoint().x))) {
            minX = Math.min(line.getSExtremePoint().x, line.getEExtremePoint().x);
            maxX = Math.max(line.getSExtremePoint().x, line.getEExtremePoint().x);
        }

        if ((Math.round(line.getSExtremePoint().y)) != (Math.round(line.getEExtremePoint().y))) {
            minY = Math.min(line.getSExtremePoint().y, line.getEExtremePoint().y);
            maxY = Math.max(line.getSExtremePoint().y, line.getEExtremePoint().y);
        }

        if (minX > x || x > maxX) {
            return false;
        }

        if (minY > y || y > maxY) {
            return false;
        }
        // Perpendicular distance |Ax + By + C| / sqrt(A squared + B squared): for the line x = 50
        // (A 1, B 0, C -50), a touch at x 80 is 30 away, under the tolerance of 100.
        double v = line.lineA * x + line.lineB * y + line.lineC;
        double v1 = Math.sqrt(line.lineA * line.lineA + line.lineB * line.lineB);

        double distance = Math.abs(v) / v1;
        return distance < tolerance;
    }

    @Override
    public void adjustLeft(float adjustNum) {
        center.x -= Math.abs(adjustNum);
        if (!line.setThrough(center)) {
            center.x += Math.abs(adjustNum);
        }
        updatePath();
    }

    @Override
    public void addOuterChild(LayoutElement layoutElement) {

    }

    @Override
    public void adjustRight(float adjustNum) {
        center.x += Math.abs(adjustNum);
        if (!line.setThrough(center)) {
            center.x -= Math.abs(adjustNum);
        }
        updatePath();
    }

    @Override
    public void attachRight(LayoutElement bestLayoutElement) {

    }

    @Override
    public void adjustBottom(float adjustNum) {
        center.y += Math.abs(adjustNum);
        if (!line.setThrough(center)) {
            center.y -= Math.abs(adjustNum);
        }
        updatePath();
    }

    @Override
    public void addChild(LayoutElement layoutElement) {

    }

    @Override
    public void setLocationRect(RectF rect) {
        bounds.set(rect);
        float abs = Math.abs(rect.left - rect.right);
        float abs1 = Math.abs(rect.top - rect.bottom);
        double sqrt = Math.sqrt(abs * abs + abs1 * abs1);
        // Angle of the rect's diagonal from the horizontal in whole degrees: a 30 by 30 rect gives
        // asin(30 / 42.43), which is 45.
        angle = (Math.round((float) (Math.asin(abs1 / sqrt) / Math.PI * 180)));

        // A new centre object replaces the old one, placed at the rect's midpoint.
        center = new PointF(rect.left + rect.width() / 2, rect.top + rect.height() / 2);
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }
}
