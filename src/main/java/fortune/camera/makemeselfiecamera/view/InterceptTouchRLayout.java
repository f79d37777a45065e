/*
 * A relative layout that hands every touch reaching its own onTouchEvent to an optional listener
 * and always reports the event as consumed.
 */
package fortune.camera.makemeselfiecamera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class InterceptTouchRLayout extends RelativeLayout {

    private TouchEventListener touchListener;

    public InterceptTouchRLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            touchListener.dispatchEvent(ev);
        }

        // Returning true keeps the rest of the gesture, such as moves and the final up, coming to
        // this layout even with no listener set.
        return true;
    }


    public void setTouchEventCall(TouchEventListener listener) {
        this.touchListener = listener;
    }

    public interface TouchEventListener {
        void dispatchEvent(MotionEvent ev);
    }

    public TouchEventListener getTouchEventCall() {
        return touchListener;
    }

}
