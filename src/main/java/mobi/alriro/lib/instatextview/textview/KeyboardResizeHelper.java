/*
 * Resizes an activity's first content child so it stays above the soft keyboard, using the
 * window's visible display frame as a signal. attach builds a helper whose global layout listener
 * runs adjustForKeyboard on every layout pass. Layout params change only when the visible height
 * differs from the previous pass.
 */
package mobi.alriro.lib.instatextview.textview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardResizeHelper {

    public static void attach(Activity activity) {
        // The instance is not stored; it stays reachable through the layout listener registered on
        // the view tree.
        new KeyboardResizeHelper(activity);
    }

    private View contentView;

    private FrameLayout.LayoutParams contentParams;

    /**
     * Starts at zero, so the first layout pass always applies a height.
     */
    private int lastVisibleHeight;

    /**
     * Requires the content frame to have at least one child, or contentView is null and the
     * listener registration throws.
     */
    private KeyboardResizeHelper(Activity screen) {
        FrameLayout content = screen.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener());
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void adjustForKeyboard() {
        int visibleHeight = visibleFrameHeight();
        // Guard needed because requestLayout causes another global layout; with an unchanged
        // height that pass does nothing, which stops a loop.
        if (visibleHeight != lastVisibleHeight) {
            int rootViewHeight = contentView.getRootView().getHeight();
            int heightDiff = rootViewHeight - visibleHeight;
            // Example: root 2000 px, visible 1200 px gives a difference of 800, above 500, so the
            // child height becomes 1200.
            if (heightDiff > rootViewHeight / 4) {
                // keyboard probably just became visible
                contentParams.height = rootViewHeight - heightDiff;
            } else {
                // keyboard probably just became hidden
                contentParams.height = rootViewHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }

    private int visibleFrameHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }

    class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            adjustForKeyboard();
        }
    }

}
