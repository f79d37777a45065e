/*
 * Lays out its one child rotated by 0, 90, 180 or 270 degrees. For 90 and 270, onMeasure swaps the
 * measure specs so that the layout takes the rotated size. It then rotates the child about its
 * top-left corner and translates it back into bounds, while onLayout gives the child its unrotated
 * size. setOrientation starts a new pass whenever the angle changes.
 */
package fortune.camera.makemeselfiecamera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A layout that rotates its children by a specified degree. The size of this
 * layout will change according to the orientation of the degree.
 */

public class RotateLayout extends ViewGroup {
    private int orientation;
    private View child;

    public RotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(android.R.color.transparent);
    }

    @Override
    protected void onFinishInflate() {
        // Only the first child is used. Its pivot is set to the top-left corner, which is what the
        // translations in onMeasure assume.
        child = getChildAt(0);
        child.setPivotX(0);
        child.setPivotY(0);
    }

    @Override
    protected void onLayout(boolean change, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;

        switch (orientation) {
            case 0:
            case 180:
                child.layout(0, 0, w, h);
                break;
            case 90:
            case 270:
                // For 90 and 270 the child is laid out with width and height swapped, so once
                // rotated it fills w by h.
                child.layout(0, 0, h, w);
                break;
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int w = 0;
        int h = 0;
        switch (orientation) {
            case 0:
            case 180:
                measureChild(child, widthSpec, heightSpec);
                w = child.getMeasuredWidth();
                h = child.getMeasuredHeight();
                break;
            case 90:
            case 270:
                measureChild(child, heightSpec, widthSpec);
                w = child.getMeasuredHeight();
                h = child.getMeasuredWidth();
                break;
        }
        setMeasuredDimension(w, h);

        //饶左上角旋转，则平移
        switch (orientation) {
            case 0:
                child.setTranslationX(0);
                child.setTranslationY(0);
                break;
            case 90:
                // Example for 90: rotating a child of width h and height w by -90 about its origin
                // moves it to y in [-h, 0], so shifting it down by h brings it back to [0, h].
                child.setTranslationX(0);
                child.setTranslationY(h);
                break;
            case 180:
                child.setTranslationX(w);
                child.setTranslationY(h);
                break;
            case 270:
                child.setTranslationX(w);
                child.setTranslationY(0);
                break;
        }

        child.setRotation(-orientation);
    }

    public void setOrientation(int orientation) {
        // The angle is reduced modulo 360, and a relayout is requested only when it changes;
        // measuring then applies the new rotation.
        orientation = orientation % 360;
        if (this.orientation != orientation) {
            this.orientation = orientation;
            requestLayout();
        }
    }
}
