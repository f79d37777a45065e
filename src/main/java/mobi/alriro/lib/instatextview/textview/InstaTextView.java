package mobi.alriro.lib.instatextview.textview;

import android.graphics.Matrix;
import android.graphics.Typeface;
import android.view.View;

import java.util.List;

import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.lib.instatextview.text.draw.sticker.TextSticker;
import mobi.alriro.lib.sticker.core.StickerItem;
import mobi.alriro.lib.sticker.view.StickerCanvasView;

/**
 * Where edited texts are shown: the sticker canvas of the screen. It also holds the typefaces the
 * application loads at its start, in font list order.
 */
public class InstaTextView {
    private static List<Typeface> tfList;

    private TextEditorView editorView;
    private StickerCanvasView stickerCanvasView;

    InstaTextView(TextEditorView editorView) {
        this.editorView = editorView;
    }

    public static void setTfList(List<Typeface> list) {
        tfList = list;
    }

    public static List<Typeface> getTfList() {
        return tfList;
    }

    /** The keyboard tab is the one highlighted when the editor opens. */
    public static boolean isSelectKeyTab() {
        return true;
    }

    /** The frames under the tab icons stay hidden; the icons show the selected tab. */
    public static int getEditSelectRectVisibility() {
        return View.GONE;
    }

    public void setStickerCanvasView(StickerCanvasView stickerCanvasView) {
        this.stickerCanvasView = stickerCanvasView;
    }

    public void setIsTouchResult(boolean touchResult) {
        stickerCanvasView.setTouchResult(touchResult);
    }

    public void refreshShowView() {
        if (stickerCanvasView != null) {
            stickerCanvasView.refreshStickers();
        }
    }

    public void invalidateShowView() {
        if (stickerCanvasView != null) {
            stickerCanvasView.invalidate();
        }
    }

    /**
     * Ends the editing of a text: a new, not empty text is put on the middle of the canvas (a text
     * already there is updated by its screen), the canvas is shown again and the editor closes.
     */
    public void finishEdit(TextDrawer textDrawer) {
        if (stickerCanvasView != null) {
            if (textDrawer != null && textDrawer.getText().trim().length() > 0 && !isShown(textDrawer)) {
                TextSticker sticker = new TextSticker(stickerCanvasView.getWidth(), textDrawer);
                Matrix translate = new Matrix();
                translate.setTranslate((stickerCanvasView.getWidth() - sticker.getWidth()) / 2f,
                        (stickerCanvasView.getHeight() - sticker.getHeight()) / 2f);
                stickerCanvasView.addSticker(sticker, new Matrix(), translate, new Matrix());
            }
            stickerCanvasView.setVisibility(View.VISIBLE);
        }
        editorView.onEditFinished();
    }

    private boolean isShown(TextDrawer textDrawer) {
        for (StickerItem item : stickerCanvasView.getStickers()) {
            if (item.getSticker() instanceof TextSticker && ((TextSticker) item.getSticker()).getText() == textDrawer) {
                return true;
            }
        }
        return false;
    }
}
