package fortune.camera.makemeselfiecamera.widget;

import vn.tungdx.mediapicker.c;

/**
 * Extends c with a callback carrying the selected item's position.
 */
public interface MediaItemListener extends c {
    void onItemSelected(int pos);
}
