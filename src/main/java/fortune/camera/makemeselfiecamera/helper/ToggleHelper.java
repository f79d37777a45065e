package fortune.camera.makemeselfiecamera.helper;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Follows the device's orientation for the camera screen, which turns it off when it pauses.
 */
public abstract class ToggleHelper extends OrientationEventListener {

    public ToggleHelper(Context context) {
        super(context);
    }
}
