package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.widget.FrameLayout;

import mobi.alriro.lib.instatextview.edit.TextEditView;
import mobi.alriro.lib.instatextview.text.TextDrawer;

/**
 * The text editor a screen lays over itself: it edits a new text or one taken from a text sticker,
 * and when the user finishes, the text stands on the screen's sticker canvas (see InstaTextView).
 */
public class TextEditorView extends FrameLayout {

    /** onEditDone comes first when editing ends, onEditClose last; the screen removes the editor. */
    public interface FinishEditTextCall {
        void onEditDone();

        void onEditClose();
    }

    public interface OnFinishListener {
        void onFinish();
    }

    private TextEditView textEditView;
    private InstaTextView instaTextView;
    private TextDrawer textDrawer;
    private FinishEditTextCall finishEditTextCall;
    private OnFinishListener onFinishListener;

    public TextEditorView(Context context) {
        super(context);
        instaTextView = new InstaTextView(this);
        textEditView = new TextEditView(context);
        textEditView.setInstaTextView(instaTextView);
        addView(textEditView);
    }

    public void setFinishEditTextCall(FinishEditTextCall finishEditTextCall) {
        this.finishEditTextCall = finishEditTextCall;
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    public InstaTextView getShowTextView() {
        return instaTextView;
    }

    public void addNewText() {
        editText(new TextDrawer(30 * getResources().getDisplayMetrics().density));
    }

    public void editText(TextDrawer textDrawer) {
        this.textDrawer = textDrawer;
        textEditView.setVisibility(VISIBLE);
        textEditView.showText(textDrawer);
    }

    /** Back ends the editing as the finish tab does; false once it has ended. */
    public boolean handleBackKey() {
        if (textDrawer == null) {
            return false;
        }
        textEditView.hideText(textDrawer);
        return true;
    }

    void onEditFinished() {
        textDrawer = null;
        textEditView.setVisibility(INVISIBLE);
        if (finishEditTextCall != null) {
            finishEditTextCall.onEditDone();
        }
        if (onFinishListener != null) {
            onFinishListener.onFinish();
        }
        if (finishEditTextCall != null) {
            finishEditTextCall.onEditClose();
        }
    }

    public void release() {
        if (textDrawer != null) {
            textEditView.setVisibility(INVISIBLE);
        }
    }
}
