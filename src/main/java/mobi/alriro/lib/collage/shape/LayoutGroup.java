/*
 * A named horizontal band that links other LayoutElements as children and outer children. Its
 * vertical adjust methods move the whole band up or down by the absolute distance and pass the
 * move on. Nested groups have their rect shifted directly, one level deep, and other elements get
 * adjust calls. Horizontal adjustments move one edge only and are not passed on. Hit-testing
 * covers the band plus bands of the same height centred on edges of linked PathLayout elements.
 */
package mobi.alriro.lib.collage.shape;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class LayoutGroup implements LayoutElement {
    private String name;
    /**
     * Linked elements whose top edges containsPoint tests around. Duplicates are allowed.
     */
    private List<LayoutElement> children = new ArrayList<>();
    private RectF rect = new RectF();
    private RectF tmpRect = new RectF();
    /**
     * Linked elements whose bottom edges containsPoint tests around. Duplicates are allowed.
     */
    private List<LayoutElement> outerChildren = new ArrayList<>();
    /**
     * Rebuilt on every containsPoint call. Its first entry is the group's own rect, by reference.
     */
    private List<RectF> hitRects = new ArrayList<>();


    public List<LayoutElement> getOuterChildren() {
        return outerChildren;
    }

    /**
     * Moves the band up by |distance|, whatever the sign: with distance 10, top 100 becomes 90 and
     * bottom 140 becomes 130. Child groups shift only their own rect, and their children are not
     * visited. Other children get adjustTop, and other outer children get adjustBottom, both with
     * the original signed distance.
     */
    @Override
    public void adjustTop(float distance) {
        rect.top=rect.top-Math.abs(distance);
        rect.bottom=rect.bottom-Math.abs(distance);
        for (LayoutElement e:children){
            if(e instanceof LayoutGroup){
                LayoutGroup tmp= (LayoutGroup) e;
                tmp.rect.top=tmp.rect.top-Math.abs(distance);
                tmp.rect.bottom=tmp.rect.bottom-Math.abs(distance);
            }else{
                e.adjustTop(distance);
            }
        }
        for(LayoutElement e:outerChildren){
            if(e instanceof LayoutGroup){
                LayoutGroup tmp= (LayoutGroup) e;
                tmp.rect.top=tmp.rect.top-Math.abs(distance);
                tmp.rect.bottom=tmp.rect.bottom-Math.abs(distance);
            }else{
                e.adjustBottom(distance);
            }
        }

    }

    /**
     * Copies into the caller's rect.
     */
    @Override
    public void getLocationRect(RectF rect) {
        rect.set(this.rect);
    }

    public void setName(String groupName) {
        this.name = groupName;
    }

    @Override
    public void attachTop(LayoutElement target) {

    }

    /**
     * Each extra band is as tall as this group and spans the same x range. For a group (0, 100,
     * 300, 110), an outer PathLayout with bottom 100 adds (0, 95, 300, 105). Only PathLayout
     * elements add bands. The search stops at the first hit.
     */
    public boolean containsPoint(float x, float y) {
        hitRects = new ArrayList<>();
        hitRects.add(rect);
        for(LayoutElement tmp:outerChildren){
            if(tmp instanceof PathLayout){
                RectF rectF1=new RectF();
                tmp.getLocationRect(rectF1);
                    float value1=rectF1.bottom;
                    RectF rectF3=new RectF();
                    rectF3.top=value1-rect.height()/2;
                    rectF3.bottom=value1+rect.height()/2;
                    rectF3.left=rect.left;
                    rectF3.right=rect.right;
                    hitRects.add(rectF3);
            }
        }
        for (LayoutElement element:children){
            if(element instanceof PathLayout){
                RectF rectF2=new RectF();
                element.getLocationRect(rectF2);
                float value2=rectF2.top;
                RectF rectF4=new RectF();
                rectF4.top=value2-rect.height()/2;
                rectF4.bottom=value2+rect.height()/2;
                rectF4.left=rect.left;
                rectF4.right=rect.right;
                hitRects.add(rectF4);
            }
        }
        boolean contains = false;
        for (RectF rectF : hitRects) {
            contains = rectF.contains(x, y);
            if (contains) {
                break;
            }
        }
        return contains;
    }

    public List<LayoutElement> getChildren() {
        return children;
    }

    /**
     * Null is ignored. The same element can be added twice.
     */
    @Override
    public void addOuterChild(LayoutElement element) {
        if (element != null) {
            outerChildren.add(element);
        }
    }

    /**
     * Moves only the left edge, by the signed distance. Linked elements are left alone.
     */
    @Override
    public void adjustLeft(float distance) {
        rect.left += distance;
    }

    @Override
    public void adjustRight(float distance) {
        rect.right += distance;
    }

    @Override
    public void attachRight(LayoutElement Target) {

    }

    /**
     * Mirrors adjustTop but moves the band down by |distance|. Non-group children still get
     * adjustTop, and non-group outer children get adjustBottom.
     */
    @Override
    public void adjustBottom(float distance) {
        rect.top=rect.top+ Math.abs(distance);
        rect.bottom=rect.bottom+Math.abs(distance);
        for(LayoutElement element:children){
            if(element instanceof LayoutGroup){
                LayoutGroup tmp= (LayoutGroup) element;
                tmp.rect.top=tmp.rect.top+ Math.abs(distance);
                tmp.rect.bottom=tmp.rect.bottom+Math.abs(distance);
            }else{
                element.adjustTop(distance);
            }
        }
        for(LayoutElement element:outerChildren){
            if(element instanceof LayoutGroup){
                LayoutGroup tmp= (LayoutGroup) element;
                tmp.rect.top=tmp.rect.top+ Math.abs(distance);
                tmp.rect.bottom=tmp.rect.bottom+Math.abs(distance);
            }else{
                element.adjustBottom(distance);
            }
        }
    }

    /**
     * Null is ignored. The same element can be added twice.
     */
    @Override
    public void addChild(LayoutElement element) {
        if (element != null) {
            children.add(element);
        }
    }

    /**
     * Equal to any LayoutElement with the same non-null name. With a null name only the same
     * instance is equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LayoutElement) {
            return this == obj || (name != null && name.equals(((LayoutElement) obj).getName()));
        }
        return this == obj;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Copies the bounds. Linked elements are not moved.
     */
    @Override
    public void setLocationRect(RectF locationRect) {
        rect.set(locationRect);
    }
}
