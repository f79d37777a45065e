/*
 * Models a rectangular group in a collage layout that holds two lists of neighbouring elements,
 * one filled by attachTop and one by attachRight. Horizontal moves shift the group's own bounds by
 * the absolute amount and pass the shift on to each element in both lists, while top and bottom
 * edits change only its own bounds. hitTest builds a set of rectangles from the bounds and from
 * bands around the edges of the PathLayout elements in both lists. equals and hashCode identify
 * groups by name when one is set.
 */
package mobi.alriro.lib.collage.shape;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class GroupShape implements LayoutElement {

    /**
     * Own rectangle, copied in by setLocationRect and out by getLocationRect; vertical edits move
     * one edge each, while horizontal edits move both edges and so keep the width.
     */
    private RectF bounds = new RectF();//四边
    private List<LayoutElement> children = new ArrayList<>();
    /**
     * Filled by attachRight; in hitTest its PathLayout members add a band centred on their left
     * edge, while children use their right edge.
     */
    private List<LayoutElement> sideChildren = new ArrayList<>();
    private RectF spareBounds = new RectF();
    private String name;
    /**
     * Rebuilt on every hitTest call, and it holds the bounds object itself rather than a copy.
     */
    private List<RectF> hitRects = new ArrayList<>();

    public List<LayoutElement> getChildren() {
        return children;
    }

    @Override
    public void adjustTop(float adjustNum) {
        // The signed amount is added, so a negative value moves the top edge up.
        bounds.top += adjustNum;
    }

    @Override
    public void getLocationRect(RectF rectF) {
        rectF.set(bounds);
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void attachTop(LayoutElement bestLayoutElement) {
        // Null arguments are dropped, so the list never holds null; duplicates are not checked.
        if (bestLayoutElement != null) {
            children.add(bestLayoutElement);
        }
    }

    public boolean hitTest(float x, float y) {
        hitRects = new ArrayList<>();
        hitRects.add(bounds);
        for (LayoutElement layoutElement : children) {
            if (layoutElement instanceof PathLayout) {
                RectF rectF = new RectF();
                layoutElement.getLocationRect(rectF);
                float v = rectF.right;
                RectF hitRect = new RectF();
                // The band is as wide as this group, centred on the child's right edge and
                // spanning the group's own height: a width of 40 and a right edge at 100 give 80
                // to 120.
                hitRect.left = v - bounds.width() / 2;
                hitRect.right = v + bounds.width() / 2;
                hitRect.top = bounds.top;
                hitRect.bottom = bounds.bottom;
                hitRects.add(hitRect);
            }

        }

        for (LayoutElement layoutElement : sideChildren) {
            if (layoutElement instanceof PathLayout) {
                RectF rectF = new RectF();
                layoutElement.getLocationRect(rectF);
                float v = rectF.left;
                RectF hitRect = new RectF();
                hitRect.left = v - bounds.width() / 2;
                hitRect.right = v + bounds.width() / 2;
                hitRect.top = bounds.top;
                hitRect.bottom = bounds.bottom;
                hitRects.add(hitRect);
            }

        }

        // Stays false when no rectangle contains the point; the loop stops at the first match.
        boolean hit = false;
        for (RectF hitRect : hitRects) {
            hit = hitRect.contains(x, y);
            if (hit) {
                break;
            }
        }
        return hit;
    }

    public List<LayoutElement> getSideChildren() {
        return sideChildren;
    }

    @Override
    public void adjustLeft(float adjustNum) {
        // The absolute value fixes the direction whatever the sign: both -5 and 5 move the group 5
        // to the left.
        bounds.left -= Math.abs(adjustNum);
        bounds.right -= Math.abs(adjustNum);
        // Nested groups have only their own bounds shifted, not their members; other children
        // receive adjustRight and side children adjustLeft with the unchanged amount, the same
        // calls adjustRight makes.
        for (LayoutElement layoutElement : children) {
            if (layoutElement instanceof GroupShape) {
                GroupShape groupClippingPath = (GroupShape) layoutElement;
                groupClippingPath.bounds.left -= Math.abs(adjustNum);
                groupClippingPath.bounds.right -= Math.abs(adjustNum);
            } else {
                layoutElement.adjustRight(adjustNum);
            }
        }
        for (LayoutElement layoutElement : sideChildren) {
            if (layoutElement instanceof GroupShape) {
                GroupShape groupClippingPath = (GroupShape) layoutElement;
                groupClippingPath.bounds.left -= Math.abs(adjustNum);
                groupClippingPath.bounds.right -= Math.abs(adjustNum);
            } else {
                layoutElement.adjustLeft(adjustNum);
            }
        }
    }

    @Override
    public void addOuterChild(LayoutElement layoutElement) {

    }

    @Override
    public void adjustRight(float adjustNum) {
        // Mirror of adjustLeft: both edges move right by the absolute amount.
        bounds.left += Math.abs(adjustNum);
        bounds.right += Math.abs(adjustNum);
        for (LayoutElement layoutElement : children) {
            if (layoutElement instanceof GroupShape) {
                GroupShape groupClippingPath = (GroupShape) layoutElement;
                groupClippingPath.bounds.left += Math.abs(adjustNum);
                groupClippingPath.bounds.right += Math.abs(adjustNum);
            } else {
                layoutElement.adjustRight(adjustNum);
            }
        }
        for (LayoutElement layoutElement : sideChildren) {
            if (layoutElement instanceof GroupShape) {
                GroupShape groupClippingPath = (GroupShape) layoutElement;
                groupClippingPath.bounds.left += Math.abs(adjustNum);
                groupClippingPath.bounds.right += Math.abs(adjustNum);
            } else {
                layoutElement.adjustLeft(adjustNum);
            }
        }
    }

    @Override
    public void attachRight(LayoutElement bestLayoutElement) {
        if (bestLayoutElement != null) {
            sideChildren.add(bestLayoutElement);
        }
    }

    @Override
    public void adjustBottom(float adjustNum) {
        // Unlike the horizontal adjustments, the signed amount is added, so a negative value
        // raises the bottom edge.
        bounds.bottom += adjustNum;
    }

    @Override
    public void addChild(LayoutElement layoutElement) {

    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LayoutElement) {
            // Two elements match when they are the same object or when this group has a name equal
            // to the other's getName; a null name falls back to identity.
            return this == obj || (name != null && name.equals(((LayoutElement) obj).getName()));
        }
        return this == obj;
    }

    @Override
    public int hashCode() {
        // Kept in step with equals: named groups hash by name, unnamed ones by identity.
        return name != null ? name.hashCode() : super.hashCode();
    }

    @Override
    public void setLocationRect(RectF rect) {
        bounds.set(rect);
    }
}
