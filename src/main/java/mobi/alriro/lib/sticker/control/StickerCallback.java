package mobi.alriro.lib.sticker.control;

import mobi.alriro.lib.sticker.core.Sticker;

/**
 * What the sticker canvas tells its owner. Selected: a tap on a sticker. Touch: a finger went down
 * on a sticker. Mirror: the mirror handle flipped the current sticker. Remove, edit and copy: their
 * handles were tapped on the current sticker. Deselect: a tap on the blank canvas ended the
 * selection.
 */
public interface StickerCallback {
    void onStickerSelected(Sticker sticker);

    void onStickerTouch(Sticker sticker);

    void onStickerMirror(Sticker sticker);

    void onStickerRemove();

    void onStickerDeselect();

    void onStickerEdit();

    void onStickerCopy();
}
