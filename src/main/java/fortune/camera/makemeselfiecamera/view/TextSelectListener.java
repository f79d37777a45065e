package fortune.camera.makemeselfiecamera.view;

import mobi.alriro.lib.instatextview.text.TextDrawer;

/**
 * Receives the TextDrawer of the text just selected.
 */
public interface TextSelectListener {
    void onTextSelected(TextDrawer selectText);
}
