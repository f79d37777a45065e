/*
 * The editor adds finished text to the canvas as a sticker, restyles it with the panels, places
 * the caret on a tap and closes on back. setUp puts a 300 by 300 sticker canvas in a FrameLayout
 * root. open attaches a new TextEditorView for new or existing text, hands it the canvas and
 * returns the edit field. The tests then type and finish through the bottom button or the back
 * key. Fields root, canvas, editor and closed are shared between the helpers and the tests, and
 * each step is followed by idle so that posted work runs.
 */
package mobi.alriro.lib.instatextview.textview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ListView;

import fortune.camera.makemeselfiecamera.R;

import java.time.Duration;

import mobi.alriro.lib.instatextview.edit.TextFixedView;
import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.lib.instatextview.text.draw.sticker.TextSticker;
import mobi.alriro.lib.sticker.view.MyStickerCanvasView;
import mobi.alriro.lib.sysbackground.colors.ColorPalette;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The text editor laid over a screen with a sticker canvas, opened and closed as the photo editor
 * does it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextEditorViewTest {
    private FrameLayout root;
    private MyStickerCanvasView canvas;
    private TextEditorView editor;
    /**
     * Counts onEditClose calls; the same callback also detaches the editor from root.
     */
    private int closed;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        canvas = new MyStickerCanvasView(activity, null);
        // With 300 by 300 the canvas centre, where a new text sticker should sit, is (150, 150).
        root.addView(canvas, new FrameLayout.LayoutParams(300, 300));
        activity.setContentView(root);
        canvas.initCanvas();
        idle();
    }

    private static void idle() {
        // Advances the paused main looper by 100 ms and runs whatever falls due, including layout
        // and delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private TextFixedView open(TextDrawer text) {
        editor = new TextEditorView(root.getContext().getApplicationContext());
        editor.setFinishEditTextCall(new TextEditorView.FinishEditTextCall() {
            public void onEditDone() {
            }

            public void onEditClose() {
                root.removeView(editor);
                closed++;
            }
        });
        root.addView(editor);
        // Null means new text through addNewText; otherwise editText works on the given drawer
        // itself.
        if (text == null) {
            editor.addNewText();
        } else {
            editor.editText(text);
        }
        // Gives the editor's text view the canvas that finishing puts the sticker on.
        editor.getShowTextView().setStickerCanvasView(canvas);
        // Hidden while editing; the tests check that closing the editor makes it visible again.
        canvas.setVisibility(View.INVISIBLE);
        idle();
        return (TextFixedView) editor.findViewById(R.id.editText1);
    }

    private void finish() {
        editor.findViewById(R.id.bottom_finish).performClick();
        idle();
    }

    private TextSticker onlySticker() {
        // Exactly one sticker must exist before the cast.
        assertEquals(1, canvas.getStickersCount());
        return (TextSticker) canvas.getStickers().get(0).getSticker();
    }

    @Test
    public void typedTextStandsOnTheCanvasAsATextSticker() {
        open(null).append("Hello");
        finish();

        TextSticker sticker = onlySticker();
        assertEquals("Hello", sticker.getText().getText());
        assertEquals(View.VISIBLE, canvas.getVisibility());
        assertEquals(1, closed);
        float[] center = canvas.getStickers().get(0).getCenter();
        // Within one pixel of the canvas centre.
        assertEquals(150, center[0], 1);
        assertEquals(150, center[1], 1);
    }

    @Test
    public void editedTextStickerGrowsAboutItsCentre() {
        open(null).append("Hi");
        finish();
        TextSticker sticker = onlySticker();
        // The size before editing, to compare with after the text grows.
        int width = sticker.getWidth();
        int height = sticker.getHeight();

        // the sticker's edit handle hands its text to a new editor; closing it updates the sticker
        open(sticker.getText()).append(" there\nfriend");
        finish();
        // Re-measures the sticker from its changed text, then resizes the current sticker on the
        // canvas to match.
        sticker.updateText();
        canvas.resizeCurrentSticker(sticker.getWidth(), sticker.getHeight());

        assertSame(sticker, onlySticker());
        assertEquals("Hi there\nfriend", sticker.getText().getText());
        assertTrue(sticker.getWidth() > width);
        assertTrue(sticker.getHeight() > height);
        float[] corners = canvas.getStickers().get(0).getCorners();
        // Corners run left-top, right-top, left-bottom, right-bottom as x, y pairs, so entries 0,
        // 1 and 6, 7 are opposite corners and their midpoint stays at the centre.
        assertEquals(150, (corners[0] + corners[6]) / 2, 1);
        assertEquals(150, (corners[1] + corners[7]) / 2, 1);
        // The box width equals the new text width, so the sticker was resized, not scaled.
        assertEquals(sticker.getWidth(), corners[6] - corners[0], 1);
    }

    @Test
    public void fontColourAndShadowPickedInThePanelsStyleTheText() {
        TextFixedView text = open(null);
        text.append("Hi");

        editor.findViewById(R.id.bottom_typeface).performClick();
        idle();
        ListView fonts = (ListView) editor.findViewById(R.id.font_list_view);
        assertEquals(View.VISIBLE, fonts.getVisibility());
        // The third font row (index 2) should become typeface index 2.
        fonts.getChildAt(2).findViewById(R.id.font_name1).performClick();

        editor.findViewById(R.id.bottom_color).performClick();
        idle();
        ((Gallery) editor.findViewById(R.id.gallery)).setSelection(3);
        idle();

        editor.findViewById(R.id.bottom_setting).performClick();
        idle();
        View shadowBar = ((FrameLayout) editor.findViewById(R.id.edit_setting_view)).getChildAt(0);
        // The width less 30 dp, split into nine steps and moved four steps from x = 0; the test
        // expects this to read as shadow level 4.
        float x = (shadowBar.getWidth() - 30 * shadowBar.getResources().getDisplayMetrics().density) / 9 * 4;
        long now = SystemClock.uptimeMillis();
        shadowBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 10, 0));
        shadowBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, 10, 0));
        idle();

        // The same drawer object must end up in the sticker, checked at the end.
        TextDrawer drawer = text.getTextDrawer();
        finish();
        assertEquals(2, drawer.getTypefaceIndex());
        assertSame(InstaTextView.getTfList().get(2), drawer.getPaint().getTypeface());
        assertEquals(ColorPalette.getColor(3), drawer.getPaint().getColor());
        assertEquals(4, drawer.getPaintShadowLayer());
        assertSame(drawer, onlySticker().getText());
    }

    @Test
    public void aTapLowInTheFirstLinePutsTheCaretInThatLine() {
        TextFixedView text = open(null);
        text.append("Wow...\nsuper");
        // Lets layout run so the character rectangles exist.
        idle();
        // a tap just right of the middle of the second dot, near the bottom of the first line
        RectF at = text.getProperRect();
        // Character 4 of "Wow...\nsuper" is the second dot.
        Rect dot = text.getDrawTextRects()[4];
        // Just right of the dot's centre, so the caret goes after it at index 5; 85% of the dot's
        // height puts the tap low in line one, near line two.
        float x = at.left + dot.centerX() + 1, y = at.top + dot.top + dot.height() * .85f;
        long now = SystemClock.uptimeMillis();
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(5, text.getSelectionStart());
    }

    @Test
    public void backWithAnEmptyTextClosesTheEditorWithoutASticker() {
        open(null);
        // True means back was handled: empty text closes the editor.
        assertTrue(editor.handleBackKey());
        idle();
        // Empty text leaves no sticker.
        assertEquals(0, canvas.getStickersCount());
        assertEquals(View.VISIBLE, canvas.getVisibility());
        assertEquals(1, closed);
        // Once closed, the editor no longer handles back.
        assertFalse(editor.handleBackKey());
    }
}
