/*
 * Holds a string and a Paint, and lays the string out as lines split at line breaks. Lines are
 * stacked by font spacing plus lineSpaceOffset and aligned within the widest line. Content size,
 * per-character rects and drawing all derive from getTextLines and lineLeft, so they agree with
 * one another. The constructor takes the first of InstaTextView's typefaces when any are loaded;
 * typefaceIndex is only stored here.
 */
package mobi.alriro.lib.instatextview.text;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.List;

import mobi.alriro.lib.instatextview.textview.InstaTextView;

/**
 * One text with its style (typeface, colour, shadow) and its layout: lines split at line breaks,
 * one under the other, each aligned within the widest. The editor and the text sticker share it.
 */
public class TextDrawer {
    private String text = "";
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int typefaceIndex = 0;
    private int shadowIndex = 0;
    private int lineSpaceOffset = 0;
    private Paint.Align textAlign = Paint.Align.CENTER;

    /** White text in the first typeface of the list. */
    public TextDrawer(float textSize) {
        paint.setTextSize(textSize);
        paint.setColor(Color.WHITE);
        List<Typeface> typefaces = InstaTextView.getTfList();
        if (typefaces != null && !typefaces.isEmpty()) {
            paint.setTypeface(typefaces.get(0));
        }
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Paint getPaint() {
        return paint;
    }

    public int getTypefaceIndex() {
        return typefaceIndex;
    }

    public void setTypefaceIndex(int typefaceIndex) {
        this.typefaceIndex = typefaceIndex;
    }

    public int getLineSpaceOffset() {
        return lineSpaceOffset;
    }

    public Paint.Align getTextAlign() {
        return textAlign;
    }

    /** The shadow preset, 0 (none) to 9 (the widest blur). */
    public int getPaintShadowLayer() {
        return shadowIndex;
    }

    public void setPaintShadowLayer(int shadowIndex) {
        this.shadowIndex = shadowIndex;
        float size = paint.getTextSize();
        if (shadowIndex == 0) {
            paint.clearShadowLayer();
        } else {
            // The blur grows with both preset and text size, and the offset is a twentieth of the
            // size: at size 60 and preset 3 the blur is 4 and the shadow sits 3 pixels right and
            // down.
            paint.setShadowLayer(shadowIndex * size / 45, size / 20, size / 20, Color.BLACK);
        }
    }

    public String[] getTextLines() {
        // The limit -1 keeps trailing empty strings, so "ab\n" gives two lines and the empty text
        // one empty line; the line count is the number of breaks plus one.
        return text.split("\n", -1);
    }

    private float lineHeight() {
        return paint.getFontSpacing() + lineSpaceOffset;
    }

    public int getContentWidth() {
        // Starting at 1 gives an empty text a width of one pixel.
        float width = 1;
        for (String line : getTextLines()) {
            width = Math.max(width, paint.measureText(line));
        }
        return (int) Math.ceil(width);
    }

    public int getContentHeight() {
        // The offset falls between lines but not after the last: three lines of spacing 40 with
        // offset 10 give 3 × 50 − 10 = 140.
        return (int) Math.ceil(getTextLines().length * lineHeight() - lineSpaceOffset);
    }

    private float lineLeft(String line) {
        // The free space of a line within the widest: centred lines take half of it on the left,
        // right-aligned lines all of it, left-aligned none.
        float space = getContentWidth() - paint.measureText(line);
        return textAlign == Paint.Align.CENTER ? space / 2 : textAlign == Paint.Align.RIGHT ? space : 0;
    }

    /** One rect a character (line breaks left out): its advance across the line's height. */
    public Rect[] getDrawTextRects() {
        String[] lines = getTextLines();
        // The text length less the breaks: with lines.length − 1 breaks, this is the count of
        // visible characters, filled line by line.
        Rect[] rects = new Rect[text.length() - lines.length + 1];
        int n = 0;
        for (int i = 0; i < lines.length; i++) {
            float left = lineLeft(lines[i]);
            int top = (int) (i * lineHeight());
            for (int j = 0; j < lines[i].length(); j++) {
                // The rect spans the prefix widths before and after the character, offset by the
                // same lineLeft that draw uses, so it matches where the glyph is painted.
                rects[n++] = new Rect((int) (left + paint.measureText(lines[i], 0, j)), top,
                        (int) (left + paint.measureText(lines[i], 0, j + 1)), top + (int) paint.getFontSpacing());
            }
        }
        return rects;
    }

    /** One rect a character, as getDrawTextRects: the ink bounds about its own origin. */
    public Rect[] getBoundsTextRects() {
        // Same count and order as getDrawTextRects, but each rect is relative to the character's
        // own baseline origin, not its place in the content.
        Rect[] rects = new Rect[text.length() - getTextLines().length + 1];
        int n = 0;
        for (String line : getTextLines()) {
            for (int j = 0; j < line.length(); j++) {
                rects[n] = new Rect();
                paint.getTextBounds(line, j, j + 1, rects[n++]);
            }
        }
        return rects;
    }

    public void draw(Canvas canvas, float left, float top) {
        String[] lines = getTextLines();
        // The ascent is negative, so placing each baseline at the line's top minus the ascent puts
        // the top of the first line at the given top.
        float ascent = paint.getFontMetrics().ascent;
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], left + lineLeft(lines[i]), top + i * lineHeight() - ascent, paint);
        }
    }
}
