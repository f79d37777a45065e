package fortune.camera.makemeselfiecamera.view;

import mobi.alriro.lib.instatextview.text.TextInfo;

/**
 * Receives the TextInfo of the text just selected.
 */
public interface TextSelectListener {
    void onTextSelected(TextInfo selectText);
}
