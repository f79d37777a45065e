package fortune.camera.makemeselfiecamera.widget;

import vn.tungdx.mediapicker.MediaSelectedListener;

/**
 * Extends MediaSelectedListener with a callback carrying the selected item's position.
 */
public interface MediaItemListener extends MediaSelectedListener {
    void onItemSelected(int pos);
}
