/*
 * A named straight line, stored as two points and in general form A·x + B·y + C = 0, together with
 * its slope and its angle to the horizontal. setThrough moves the line parallel so it passes a
 * given point and stretches it across a span set by the scaled base width. Crossover points
 * collected with addCrossover feed computeExtremePoints, which keeps the farthest-apart pair.
 * equals and hashCode depend only on the name.
 */
package mobi.alriro.lib.collage.shape;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.collage.ScaleManager;

public class LayoutLine implements Cloneable {
    /**
     * Coefficients of A·x + B·y + C = 0, recomputed by setPoints.
     */
    public float lineA;
    public float lineB;
    public float lineC;
    /**
     * Set only in the constructor. setThrough keeps the same direction, so the value still holds
     * afterwards. A vertical line gives float division by zero: dx 0 and dy 5 give +Infinity.
     */
    public float slope;
    /**
     * Whole degrees from 0 to 90 measured from the horizontal. It ignores direction, so rising and
     * falling lines of the same steepness match.
     */
    public float angle;
    private boolean borderFromY;
    private LayoutLine previousLine;
    private PointF eExtremePoint = new PointF();
    private boolean isPublic = false;
    /**
     * −1 means no border has been set.
     */
    private float maxBorder = -1;
    private float minBorder = -1;
    private String name;
    private PointF pointEnd = new PointF();
    private PointF pointStart = new PointF();
    private PointF sExtremePoint = new PointF();
    private List<PointF> crossoverList;

    /**
     *  定义一个线的对象
     *
     * @param name 名称
     * @param pointStartX 开始X
     * @param pointStartY 开始Y
     * @param pointStopX 结束X
     * @param pointStopY 结束Y
     */
    public LayoutLine(String name, float pointStartX, float pointStartY, float pointStopX, float pointStopY) {
        // The slope comes from the raw arguments after setPoints has stored the points.
        this.name = name;
        crossoverList = new ArrayList<>();
        setPoints(pointStartX, pointStartY, pointStopX, pointStopY);
        slope = (pointStopY - pointStartY) / (pointStopX - pointStartX);
    }

    public LayoutLine getPreviousLine() {
        return previousLine;
    }

    public void setMinBorder(float minBorder) {
        this.minBorder = minBorder;
    }

    /**
     * init
     *
     * @param pointStartX
     * @param pointStartY
     * @param pointStopX
     * @param pointStopY
     */
    public void setPoints(float pointStartX, float pointStartY, float pointStopX, float pointStopY) {
        this.pointStart = new PointF(pointStartX, pointStartY);
        this.pointEnd = new PointF(pointStopX, pointStopY);
        // For (0, 0)–(10, 5) this gives A = 5, B = −10, C = 0, so 5x − 10y = 0 holds at both
        // points.
        lineA = pointStopY - pointStartY;
        lineB = pointStartX - pointStopX;
        lineC = (pointStopX * pointStartY) - (pointStartX * pointStopY);
        float disA = Math.abs(pointStart.x - pointEnd.x);
        float disB = Math.abs(pointStart.y - pointEnd.y);
        // For (0, 0)–(4, 3), asin(3 / 5) is 36.87°, which rounds to 37. Two identical points give
        // 0/0 = NaN, and Math.round turns that into 0.
        angle = Math.round((float) (Math.asin(disB / Math.sqrt((disA * disA) + (disB * disB))) / Math.PI * 180.0d));
    }

    public void setPreviousLine(LayoutLine previousLine) {
        this.previousLine = previousLine;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    /**
     * Returns false only for a null point. A vertical line becomes x = point.x from y 0 to the
     * scaled base width, and a horizontal line becomes y = point.y from x 0 to that width.
     * Otherwise j = y − slope·x is the y at x = 0: slope 0.5 through (100, 80) gives j = 30, so
     * the line runs from (0, 30) to (W, 30 + 0.5W).
     */
    public boolean setThrough(PointF point) {
        if (point == null) {
            return false;
        }
        PointF oldStart;
        PointF oldEnd;
        ScaleManager scaleManager = ScaleManager.getInstance();
        if (pointStart.x == pointEnd.x) {
            oldStart = new PointF(point.x, 0);
            oldEnd = new PointF(point.x, scaleManager.scale(ScaleManager.baseWidth));//scale
        } else if (pointStart.y == pointEnd.y) {
            oldStart = new PointF(0, point.y);
            oldEnd = new PointF(scaleManager.scale(ScaleManager.baseWidth), point.y);//scale
        } else {
            float newX2;
            float newY2;
            float j = point.y - (slope * point.x);
            newX2 = scaleManager.scale(ScaleManager.baseWidth);//scale
            newY2 = j + (slope * newX2);
            oldStart = new PointF(0, j);
            oldEnd = new PointF(newX2, newY2);
        }
        if ( isPublic && minBorder != -1 && maxBorder != -1) {
            LayoutLine layoutLine = this.copy();
            layoutLine.isPublic = false;
            layoutLine.setThrough(point);
            if (borderFromY) {
                float start = layoutLine.getYIntercept();
                if(minBorder<=start && start<maxBorder){
                }
            } else {
                float start = layoutLine.getXIntercept();
                if(minBorder <= start ){
                }
            }

        }
        // Recomputes A, B, C and angle from the new endpoints. The slope is kept.
        setPoints(oldStart.x,oldStart.y,oldEnd.x,oldEnd.y);
        return  true;

    }

    public PointF getPointStart() {
        return pointStart;
    }

    public void setMaxBorder(float maxBorder) {
        this.maxBorder = maxBorder;
    }

     /**
      * Points are kept by reference, and duplicates are allowed.
      */
     public void addCrossover(PointF crossover) {
        crossoverList.add(crossover);
    }

    public void setBorderFromYFlag(boolean fy) {
        borderFromY = fy;
    }

    public PointF getPointEnd() {
        return pointEnd;
    }

    /**
     * 复制出一个新的对象
     * @return
     */
    @Override
    public Object clone() {
        return copy();
    }

   /**
    * Only the name, the endpoints and copies of the extreme points carry over. The previous line,
    * public flag, borders, border axis and crossovers start at their defaults. The slope is
    * recomputed from the endpoints.
    */
   public LayoutLine copy() {
        LayoutLine myclone=new LayoutLine(name ,  pointStart.x, pointStart.y, pointEnd.x, pointEnd.y);
        myclone.sExtremePoint = new PointF(this.sExtremePoint.x, this.sExtremePoint.y);
        myclone.eExtremePoint = new PointF(this.eExtremePoint.x, this.eExtremePoint.y);
        return myclone;
    }

    public String getName() {
        return name;
    }

    /**
     * Lines of the same class with equal names are equal whatever their geometry, which matches
     * hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        LayoutLine e = (LayoutLine) obj;
        if (name != null) {
            return name.equals(e.name);
        } else {
            return e.name == null;
        }
    }

   public PointF getSExtremePoint() {
        return sExtremePoint;
    }

    /**
     * 清空列表
     */
    public void clearCrossovers() {
        crossoverList.clear();
    }

    /**
     * 获取X坐标交点
     *
     * @return float
     */
    public float getXIntercept() {
        // The x where y = 0. For (2, 0)–(2, 10), A = 10 and C = −20, which gives 2. A horizontal
        // line has A = 0, which gives an infinite or NaN result.
        return -(lineC / lineA);
    }

    @Override
    public int hashCode() {
        if (name != null) {
            return name.hashCode();
        }
        return 0;
    }

    /**
     * 获取Y坐标交点
     *
     * @return float
     */
    public float getYIntercept() {
        // The y where x = 0. For (0, 30)–(10, 35), B = −10 and C = 300, which gives 30.
        return -(lineC / lineB);
    }

    /**
     * 找出交点中距离最远的两个点
     *
     */
    public void computeExtremePoints() {
        double length = 0.0d;
        for (int i = 0; i < crossoverList.size(); i++) {
            for (int j = 0; j < crossoverList.size(); j++) {
                double distance = Math.abs(Math.pow(crossoverList.get(i).y - crossoverList.get(j).y, 2.0d) + Math.pow(crossoverList.get(i).x - crossoverList.get(j).x, 2.0d));
                if (distance > length) {
                    length = distance;
                    if (crossoverList.get(i).x < crossoverList.get(j).x) {
                        this.sExtremePoint = crossoverList.get(i);
                        this.eExtremePoint = crossoverList.get(j);
                    } else {
                        this.sExtremePoint = crossoverList.get(j);
                        this.eExtremePoint = crossoverList.get(i);
                    }
                }
            }
        }
    }

    public PointF getEExtremePoint() {
        return eExtremePoint;
    }

    public boolean isPublicLine() {
        return isPublic;
    }

    @Override
    public String toString() {
        // previousLine is printed with its own toString, so a chain of lines prints in full.
        return "LayoutLine{name='" + name + "', previousLine=" + previousLine + ", pointStart=" + pointStart + ", pointEnd=" + pointEnd
                + ", sExtremePoint=" + sExtremePoint + ", eExtremePoint=" + eExtremePoint + ", crossoverList=" + crossoverList + ", isPublic=" + isPublic
                + ", isBorderFromY=" + borderFromY + ", minBorder=" + minBorder + ", maxBorder=" + maxBorder + ", A=" + lineA + ", B=" + lineB + ", C="
                + lineC + ", K=" + slope + ", angle=" + angle + "}";
    }
}
