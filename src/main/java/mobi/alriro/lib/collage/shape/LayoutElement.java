/*
 * A contract shared by collage cells and groups: edge adjustments by a distance, getting and
 * setting a bounds rectangle, linking to other elements, and a name that implementations compare
 * in equals.
 */
package mobi.alriro.lib.collage.shape;

import android.graphics.RectF;

public interface LayoutElement {
    public void adjustTop(float distance);//调整大小
    public void getLocationRect(RectF rect);//定位
    public void attachTop(LayoutElement target);
    public void adjustLeft(float distance);
    public void addOuterChild(LayoutElement outerChild);
    public void adjustRight(float distance);
    public void attachRight(LayoutElement target);//附加
    public void adjustBottom(float distance);
    public void addChild(LayoutElement child);
    public void setLocationRect(RectF rect);//定位
    public String getName();
}
