// Stand-in for the media picker's selection listener (vn.tungdx android media picker, served by no
// registry): the picker's host hears of every change of the selection.
package vn.tungdx.mediapicker;

import java.util.List;

public interface MediaSelectedListener {
    /** The selection, in the order it was made, while it holds something. */
    void onMediaSelected(List<MediaItem> medias);

    /** The selection has become empty. */
    void updateOkButton();
}
