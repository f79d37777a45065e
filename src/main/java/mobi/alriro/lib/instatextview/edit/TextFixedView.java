/*
 * An edit field whose text is mirrored into a TextDrawer and painted by that drawer instead of by
 * the field itself. Text edits copy into the drawer and move the caret, as do selection and size
 * changes. onDraw centres the drawer's content and draws the caret over it. A drawer must be set
 * before the style setters and geometry getters, which use it without a null check; until then
 * touches are consumed and nothing is drawn.
 */
package mobi.alriro.lib.instatextview.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.lib.sysbackground.widget.colorgallery.ColorGalleryView;
import mobi.alriro.lib.sysbackground.widget.listener.ColorChangeListener;

/**
 * The text being edited: the keyboard writes into it, it keeps its text drawer in step, and it
 * draws the drawer's text in its middle with its own caret; a tap moves the caret.
 */
public class TextFixedView extends EditText implements ColorChangeListener {
    private TextDrawer textDrawer;
    private TextCaret caret;
    private TextTouchSelector touchSelector;

    public TextFixedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        caret = new TextCaret(this);
        touchSelector = new TextTouchSelector(this);
    }

    public TextDrawer getTextDrawer() {
        return textDrawer;
    }

    /** The text of the drawer is put in the view with the caret at its end; null keeps the text. */
    public void setTextDrawer(TextDrawer textDrawer) {
        this.textDrawer = textDrawer;
        if (textDrawer != null) {
            // setText runs onTextChanged, which writes the same text back into the drawer and
            // places the caret; setSelection then moves the caret to the end through
            // onSelectionChanged.
            setText(textDrawer.getText());
            setSelection(length());
        }
        invalidate();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (textDrawer != null) {
            // Each edit, typed or set, replaces the drawer's whole text, which keeps the drawer
            // matching the field.
            textDrawer.setText(text.toString());
            updateCaret(getSelectionStart());
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        updateCaret(selStart);
    }

    private void updateCaret(int index) {
        // EditText can call onSelectionChanged from its own constructor, before the caret field is
        // assigned, so a null caret is skipped here.
        if (caret == null || textDrawer == null) {
            return;
        }
        // With an empty text the caret is laid out again from the view's size before it is placed
        // at the index.
        if (textDrawer.getText().length() == 0) {
            caret.layoutCaret(getWidth(), getHeight());
        }
        caret.updateCaret(index);
    }

    public boolean isShowCaretFlag() {
        return caret.isCaretEnabled();
    }

    public void setShowCaretFlag(boolean show) {
        caret.setCaretEnabled(show);
    }

    public void setPaintShadowLayer(int shadowIndex) {
        textDrawer.setPaintShadowLayer(shadowIndex);
        invalidate();
    }

    public void startEdit() {
        caret.startBlink();
    }

    public void stopEdit() {
        caret.stopBlink();
    }

    public void setTextTypeface(Typeface typeface) {
        textDrawer.getPaint().setTypeface(typeface);
        // A new typeface changes character widths, so the caret is placed again at the selection.
        updateCaret(getSelectionStart());
    }

    @Override
    public void onColorChanged(int color, ColorGalleryView view) {
        if (textDrawer != null) {
            textDrawer.getPaint().setColor(color);
            invalidate();
        }
    }

    public String[] getTextLines() {
        return textDrawer.getTextLines();
    }

    /** Where the text stands in this view: its content, centred. */
    public RectF getProperRect() {
        // For a 600×200 view and a 300×80 text the rect is (150, 60, 450, 140); a text wider than
        // the view gets a negative left.
        float left = (getWidth() - textDrawer.getContentWidth()) / 2f;
        float top = (getHeight() - textDrawer.getContentHeight()) / 2f;
        return new RectF(left, top, left + textDrawer.getContentWidth(), top + textDrawer.getContentHeight());
    }

    public Rect[] getDrawTextRects() {
        return textDrawer.getDrawTextRects();
    }

    public Rect[] getBoundsTextRects() {
        return textDrawer.getBoundsTextRects();
    }

    public Paint getTextPaint() {
        return textDrawer == null ? null : textDrawer.getPaint();
    }

    public Rect getContentRects() {
        return new Rect(0, 0, textDrawer.getContentWidth(), textDrawer.getContentHeight());
    }

    public Paint.Align getTextAlign() {
        return textDrawer.getTextAlign();
    }

    public int getLineSpaceOffset() {
        return textDrawer.getLineSpaceOffset();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The caret is laid out for the new size first, and only then placed at the selection.
        caret.layoutCaret(w, h);
        updateCaret(getSelectionStart());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a drawer every touch is consumed and ignored; with one, the selector's result
        // decides whether the event counts as handled.
        return textDrawer == null || touchSelector.touch(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so the field's own text never shows; only the drawer's text
        // and the caret are drawn, at the centred rect.
        if (textDrawer != null) {
            RectF rect = getProperRect();
            textDrawer.draw(canvas, rect.left, rect.top);
            caret.drawCaret(canvas);
        }
    }
}
