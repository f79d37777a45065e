package fortune.camera.makemeselfiecamera.view;

/**
 * The collage screen's side of the text stickers: it re-edits a tapped text sticker.
 */
public interface TextStickerInterface extends TextSelectListener {
    void onTextStickerAdd();
}
