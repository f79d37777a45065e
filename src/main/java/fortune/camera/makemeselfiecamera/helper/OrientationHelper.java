package fortune.camera.makemeselfiecamera.helper;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Follows the device's orientation for the camera screen, which turns it off when it pauses.
 */
public abstract class OrientationHelper extends OrientationEventListener {

    public OrientationHelper(Context context) {
        super(context);
    }
}
