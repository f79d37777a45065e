/*
 * Shows a text-entry overlay with a seek bar that sets the black background alpha of the text, and
 * reports the outcome through SnapEditListener. A caller either edits a new tag or passes an
 * existing TextView to setSelectText, then calls show to focus the field and open the keyboard.
 * Pressing the OK button, choosing the IME Done action, or the keyboard closing on its own all end
 * the edit. The keyboard closing is detected as the view returning to its first measured height.
 */
package fortune.camera.makemeselfiecamera.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import fortune.camera.makemeselfiecamera.R;

import mobi.alriro.lib.instatextview.utils.SelectorImageView;

public class SnapEditView extends FrameLayout {
    public SnapEditView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_snap_edit, this, true);
        editText = findViewById(R.id.edit_tag_text);
        editText.setOnEditorActionListener(new EditorActionListener());
        alphaBar = findViewById(R.id.snap_seekbar);
        alphaBar.setOnSeekBarChangeListener(new AlphaSeekListener());
        okButton = findViewById(R.id.snap_edit_ok);
        okButton.setImgPath("text/text_ui/img_confirm.png");
        okButton.setImgPressedPath("text/text_ui/img_confirm_pressed.png");
        okButton.setOnClickListener(new OkClickListener());
        editLayout = findViewById(R.id.edit_tag_layout);
        inputMethod = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private EditText editText;
    private SeekBar alphaBar;
    private SelectorImageView okButton;
    private View editLayout;
    private Handler handler = new Handler();
    /**
     * Stays false until the first size change seen while the input method is active has been
     * handled, so that first resize is never taken as the keyboard closing.
     */
    private boolean ready = false;
    /**
     * Current background alpha, 0xaa (170) by default; the seek bar updates it live and it is
     * passed to the confirm callbacks.
     */
    private int alpha = 0xaa;
    /**
     * First height seen in onSizeChanged, treated as the height without the keyboard; zero means
     * nothing has been measured yet.
     */
    private int initialHeight = 0;


    /**
     * Posted 60 ms after show so the focus request has settled before the soft keyboard is asked
     * for.
     */
    class ShowKeyboardTask implements Runnable {
        @Override
        public void run() {
            inputMethod.showSoftInput(editText, 0);
        }
    }


    class OkClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            confirmEdit();
        }
    }

    /**
     * Hides the keyboard, then chooses a callback with two checks. For a new tag (no selected
     * text), non-empty input gives onTextConfirmed with the text and alpha, and empty input gives
     * onAlphaConfirmed only. For an existing tag, non-empty input is written back into it and then
     * onAlphaConfirmed fires, and empty input gives onTextRemoved. The OK image is released
     * whether or not a listener exists.
     */
    private void confirmEdit() {
        inputMethod.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
        if (listener != null) {
            if (selectedText == null) {
                if (editText.getText().length() > 0) {
                    listener.onTextConfirmed(editText.getText(), alpha);
                } else {
                    listener.onAlphaConfirmed(alpha);
                }
            } else {
                if (editText.getText().length() > 0) {
                    selectedText.setText(editText.getText());
                    listener.onAlphaConfirmed(alpha);
                } else {
                    listener.onTextRemoved();
                }
            }
        }
        okButton.releaseImage();
    }

    class EditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
            if (id == EditorInfo.IME_ACTION_DONE) {
                confirmEdit();
            }
            // Returns true for every action, so the field consumes all editor actions, not only
            // Done.
            return true;
        }
    }

    class AlphaSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // The raw progress becomes the alpha, so the seek bar's range bounds it; for example,
            // progress 0 makes the background fully transparent.
            alpha = i;
            editText.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
        }
    }

    private SnapEditListener listener;
    private InputMethodManager inputMethod;

    public interface SnapEditListener {
        void onTextRemoved();

        void onAlphaConfirmed(int alpha);

        void onTextConfirmed(CharSequence chars, int alpha);

    }

    /**
     * Reapplies the current alpha to both the field and the seek bar, so reopening shows the last
     * chosen transparency.
     */
    public void show() {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
        alphaBar.setProgress(alpha);
        okButton.loadImage();
        handler.postDelayed(new ShowKeyboardTask(), 60);
    }

    public void setListener(SnapEditListener listener) {
        this.listener = listener;
    }

    public int getSelectSnapAlpha() {
        if (selectedText != null) {
            // The selected TextView must hold its alpha as an Integer tag; the cast fails if the
            // tag is null or of another type.
            return (int) selectedText.getTag();
        }
        return 0xaa;
    }

    private TextView selectedText;

    /**
     * text must be non-null; its text and stored alpha are copied into the editor and the seek
     * bar.
     */
    public void setSelectText(TextView text) {
        this.selectedText = text;
        editText.setText(text.getText());
        alpha = getSelectSnapAlpha();
        alphaBar.setProgress(alpha);
    }

    /**
     * Each size change is handled one message later. Example: the first height is 1800 px. The
     * keyboard opens and the height drops to 1100, so delta is 700 and nothing is confirmed. The
     * keyboard closes and the height returns to 1800, so delta is 0 and onAlphaConfirmed fires as
     * if OK had been pressed, provided the view is visible and ready.
     */
    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        if (initialHeight == 0)
            initialHeight = h;

        handler.post(new Runnable() {
            public void run() {
                if (inputMethod != null && inputMethod.isActive()) {
                    // The edit layout is resized to match the view's new width and height.
                    editLayout.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
                    int delta = initialHeight - h;
                    //高度恢复到初始值（软键盘收起）时按确认处理
                    if (ready && getVisibility() == VISIBLE && delta == 0 && listener != null) {
                        listener.onAlphaConfirmed(alpha);
                    }
                    if (!ready) ready = true;
                }
            }
        });
    }
}
