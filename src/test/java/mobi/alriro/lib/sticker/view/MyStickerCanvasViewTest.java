/*
 * Drives MyStickerCanvasView with synthetic touches on a 300 by 300 canvas. add places a 100 by
 * 100 sticker, left half red and right half blue. touch turns coordinate pairs into a down, move
 * and up sequence. The owner callback logs each event name in calls, and its removal callback
 * removes the current sticker twice. With a sticker selected at (50, 50) to (150, 150), the tests
 * use the left-top corner as delete, right-top as mirror and right-bottom as scale and rotate. A
 * plain drag only moves the sticker, and a tap selects it.
 */
package mobi.alriro.lib.sticker.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.sticker.control.StickerCallback;
import mobi.alriro.lib.sticker.core.Sticker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class MyStickerCanvasViewTest {
    private MyStickerCanvasView canvas;
    private final List<String> calls = new ArrayList<>();

    /** Answers as the photo editor does: a removal takes the current sticker off, twice. */
    private final StickerCallback owner = new StickerCallback() {
        public void onStickerSelected(Sticker sticker) { calls.add("selected"); }
        public void onStickerTouch(Sticker sticker) { calls.add("touch"); }
        public void onStickerMirror(Sticker sticker) { calls.add("mirror"); }
        public void onStickerRemove() {
            calls.add("remove");
            // Removing twice shows that the second call, with no current sticker left, takes
            // nothing more: the other sticker must survive.
            canvas.removeCurSticker();
            canvas.removeCurSticker();
        }
        public void onStickerDeselect() { calls.add("deselect"); }
        public void onStickerEdit() { calls.add("edit"); }
        public void onStickerCopy() { calls.add("copy"); }
    };

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        canvas = new MyStickerCanvasView(activity, null);
        activity.setContentView(canvas, new ViewGroup.LayoutParams(300, 300));
        // Runs layout so the canvas has its size before initCanvas.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        canvas.initCanvas();
        canvas.setStickerCallBack(owner);
    }

    /** A 100 x 100 sticker, left half red and right half blue, with its left-top corner at (x, y). */
    private Sticker add(float x, float y) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int i = 50; i < 100; i++) {
            for (int j = 0; j < 100; j++) {
                bitmap.setPixel(i, j, Color.BLUE);
            }
        }
        Sticker sticker = new Sticker(300);
        sticker.setBitmap(bitmap);
        Matrix translate = new Matrix();
        translate.setTranslate(x, y);
        // Only the middle matrix moves the sticker, by (x, y); the other two are identity.
        canvas.addSticker(sticker, new Matrix(), translate, new Matrix());
        return sticker;
    }

    private void touch(float... points) {
        for (int i = 0; i < points.length; i += 2) {
            // The first pair is DOWN, the last UP and any between MOVE, so two pairs make a tap at
            // one point.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == points.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The pair index is used as the event time, so each gesture lasts only a few
            // milliseconds.
            canvas.dispatchTouchEvent(MotionEvent.obtain(0, i, action, points[i], points[i + 1], 0));
        }
    }

    private static void assertCorners(float[] expected, float[] actual) {
        assertArrayEquals(expected, actual, 0.5f);
    }

    @Test
    public void fingerOnStickerDragsIt_tapSelectsIt() {
        add(50, 50);
        // Down at (100, 100) and up at (130, 120) move the sticker by (30, 20): the left-top
        // corner goes from (50, 50) to (80, 70).
        touch(100, 100, 130, 120, 130, 120);
        assertCorners(new float[]{80, 70, 180, 70, 80, 170, 180, 170}, canvas.current.getCorners());
        // A drag reports touch but not selected.
        assertEquals("[touch]", calls.toString());

        touch(100, 100, 100, 100);
        // A tap without movement reports touch, then selected.
        assertEquals("[touch, touch, selected]", calls.toString());
    }

    @Test
    public void cornerHandleScalesAndRotatesAboutTheCentre() {
        add(50, 50);
        canvas.selectLastSticker();
        // The centre is (100, 100); pulling the handle from (150, 150) to (200, 200) doubles its
        // distance, so the box doubles to 200 by 200 about the centre.
        touch(150, 150, 200, 200, 200, 200);
        assertCorners(new float[]{0, 0, 200, 0, 0, 200, 200, 200}, canvas.current.getCorners());

        // a quarter turn: the handle goes from right-bottom to left-bottom of the centre
        touch(200, 200, 0, 200, 0, 200);
        assertCorners(new float[]{200, 0, 200, 200, 0, 0, 0, 200}, canvas.current.getCorners());
        // Handle drags raise no callbacks.
        assertTrue(calls.isEmpty());
    }

    @Test
    public void deleteHandleRemovesOnlyTheCurrentSticker() {
        Sticker first = add(0, 0);
        add(150, 150);
        canvas.selectLastSticker();
        // (150, 150) is the left-top corner of the second sticker, its delete handle.
        touch(150, 150, 150, 150);
        assertEquals("[remove]", calls.toString());
        assertEquals(1, canvas.getStickersCount());
        assertSame(first, canvas.getStickers().get(0).getSticker());

        // no handles without a current sticker: the old corner is blank canvas now
        touch(250, 250, 250, 250);
        assertEquals("[remove]", calls.toString());
    }

    @Test
    public void tapOnBlankCanvasDeselects() {
        add(50, 50);
        canvas.selectLastSticker();
        canvas.setTouchResult(false);
        // (250, 250) lies outside the sticker at 50 to 150; with setTouchResult(false) the
        // dispatch returns false.
        assertFalse(canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, 250, 0)));
        assertEquals("[deselect]", calls.toString());
        assertNull(canvas.getCurRemoveSticker());

        // the handle at (50, 50) is gone with the selection; the sticker itself is still there
        touch(50, 50, 50, 50);
        assertEquals("[deselect, touch, selected]", calls.toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mirrorHandleFlipsTheStickerInTheResult() {
        add(50, 50);
        canvas.selectLastSticker();
        // (150, 50) is the right-top corner, the mirror handle.
        touch(150, 50, 150, 50);
        assertEquals("[mirror]", calls.toString());

        Bitmap result = canvas.getResultBitmap();
        assertEquals(300, result.getWidth());
        // The sticker spans x 50 to 150; mirrored, blue is now on the left and red on the right,
        // and (250, 250), with no sticker, stays transparent.
        assertEquals(Color.BLUE, result.getPixel(60, 100));
        assertEquals(Color.RED, result.getPixel(140, 100));
        assertEquals(Color.TRANSPARENT, result.getPixel(250, 250));
    }
}
