/*
 * Drives the single-photo editor through Robolectric with native graphics and OffscreenBuffer
 * shadows, opening it on small photos from EditorPhotos. It checks both on-screen state and the
 * PNG the editor saves. The controller, the activity and its EditView are shared fields set by
 * open, so every test calls open before anything else. The click helper draws a frame and idles
 * the looper around each click, as the display does between taps. Tests cover rotation, stickers
 * and their corner handles, text and captions, the filter bar, fitting after rotation, and the
 * back-key confirm.
 */
package fortune.camera.makemeselfiecamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import fortune.camera.makemeselfiecamera.R;
import fortune.camera.makemeselfiecamera.TestPhotos;
import fortune.camera.makemeselfiecamera.view.DragSnapView;
import fortune.camera.makemeselfiecamera.view.EditImageViewTouch;
import fortune.camera.makemeselfiecamera.view.EditView;
import fortune.camera.makemeselfiecamera.widget.EditFilterBar;
import host.gl.OffscreenBuffer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import mobi.alriro.lib.instatextview.edit.TextFixedView;
import mobi.alriro.lib.instatextview.text.draw.sticker.TextSticker;
import mobi.alriro.lib.resource.BitmapSource.SourceType;
import mobi.alriro.lib.sticker.view.MyStickerCanvasView;
import mobi.alriro.stickeremoji.activity.StickerActivity;
import mobi.alriro.stickeremoji.model.StickerData;
import mobi.alriro.stickeremoji.model.StickerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {OffscreenBuffer.class, OffscreenBuffer.Image.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SingletonEditActivityTest {
    private ActivityController<SingletonEditActivity> controller;
    private SingletonEditActivity activity;
    private EditView editView;

    /** Opens the editor as the picker does, with the photo's Uri, and waits until it shows. */
    private void open(int width, int height) throws Exception {
        // Uri.fromFile yields a file Uri, whose string form becomes the "uri" extra the editor
        // reads.
        open(new Intent().putExtra("uri", Uri.fromFile(EditorPhotos.photo(width, height)).toString()));
    }

    private void open(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(SingletonEditActivity.class, intent).setup();
        activity = controller.get();
        editView = activity.findViewById(R.id.view_singleton);
        // Waits until the photo has loaded into the EditView. A frame and an idle then let
        // layout-dependent state settle.
        TestPhotos.idleUntil(() -> editView.getBitmap() != null);
        frame();
        idle();
    }

    private static void idle() {
        // Half a second of main-looper time runs posts that are due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Draws the screen once, as the display does between the user's taps. */
    private void frame() {
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size. Bitmap.createBitmap throws if either side is
        // zero, so this needs a laid-out window.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private void click(int id) {
        // Frame, idle, frame: work the click posts runs between two draws, so the second draw
        // shows its outcome.
        activity.findViewById(id).performClick();
        frame();
        idle();
        frame();
    }

    /** Opens the sticker picker and hands back the sticker it returns. */
    private void pickSticker() throws Exception {
        click(R.id.btn_singleton_emoji);
        // The sticker picker is started for a result with "remove" set to true.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(StickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertTrue(picker.intent.getBooleanExtra("remove", false));
        // Clears the started-activity queue, so later reads see only what follows.
        shadowOf(activity).clearNextStartedActivities();
        // a sticker cut out of a photo, as the picker lists it
        String path = EditorPhotos.write("sticker.png", 80, 80, Color.GREEN, Color.GREEN).getPath();
        StickerItem sticker = new StickerItem();
        sticker.setCacheKey("diy_1");
        sticker.setAssetPath(path);
        sticker.setSourceType(SourceType.CACHE);
        sticker.setImagePath(path);
        sticker.setImageSourceType(SourceType.CACHE);
        // The result intent is empty, so the one 80x80 green sticker placed in the static
        // StickerData.items list is the one the editor is expected to add.
        StickerData.items = new ArrayList<StickerItem>();
        StickerData.items.add(sticker);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
        idle();
    }

    @Test
    public void rotatedPhotoWithStickerAndCaptionIsSavedAndShared() throws Exception {
        // A 60x40 photo becomes 40x60 after one rotation, as the saved PNG checks below.
        open(60, 40);
        click(R.id.btn_singleton_rotate);

        pickSticker();
        assertEquals(1, editView.getStickerCount());

        click(R.id.btn_singleton_snap);
        ((EditText) activity.findViewById(R.id.edit_tag_text)).setText("Caption");
        click(R.id.snap_edit_ok);
        DragSnapView snap = activity.findViewById(R.id.snap_view);
        assertEquals("Caption", ((TextView) snap.getChildAt(0)).getText().toString());

        click(R.id.btn_singleton_save);
        // Saving finishes later, so the test waits until the share screen has been started.
        TestPhotos.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // Here "uri" carries a plain file path inside the app-named folder on external storage.
        File saved = new File(share.getStringExtra("uri"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name)),
                saved.getParentFile());
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(40, png.getWidth());
        assertEquals(60, png.getHeight());
        // a quarter turn clockwise: the red top half is now on the right
        assertEquals(Color.RED, png.getPixel(38, 2));
        assertEquals(Color.BLUE, png.getPixel(1, 2));
        // the caption's dark band across the middle, the sticker above and below it
        assertTrue(Color.blue(png.getPixel(1, 30)) < 200);
        assertEquals(Color.GREEN, png.getPixel(20, 24));

        // once the editor closes, its progress dots post nothing more
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // A next task time of ZERO means nothing is left on the main looper's queue.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    /** A finger's tap at (x, y) on view, at time t in ms. */
    private static void tap(View view, float x, float y, long t) {
        // A down and an up 50 ms apart at the same point. The t argument lets callers space taps
        // apart in event time.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void stickerHandlesCopyAndDeleteTheStickerOnThePhoto() throws Exception {
        open(60, 40);
        pickSticker();
        MyStickerCanvasView canvas = (MyStickerCanvasView) editView.getSurfaceView();
        mobi.alriro.lib.sticker.core.StickerItem first = canvas.getStickers().get(0);

        // copy at the left-bottom corner, delete at the left-top one of the copy
        tap(canvas, first.getCorners()[4], first.getCorners()[5], 0);
        idle();
        assertEquals(2, canvas.getStickersCount());
        // Uses the first sticker's left-top corner again. assertSame proves the copy was removed
        // and the original kept.
        tap(canvas, first.getCorners()[0], first.getCorners()[1], 1000);
        idle();
        assertEquals(1, canvas.getStickersCount());
        assertSame(first, canvas.getStickers().get(0));
    }

    @Test
    public void textAndCaptionStandOnThePhotoAndATapEditsThemAgain() throws Exception {
        // a photo shared from another app
        open(new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(EditorPhotos.photo(60, 40))));
        click(R.id.btn_singleton_text);
        ((TextFixedView) activity.findViewById(R.id.editText1)).append("Hi");
        click(R.id.bottom_finish);
        MyStickerCanvasView canvas = (MyStickerCanvasView) editView.getSurfaceView();
        assertEquals(View.VISIBLE, canvas.getVisibility());
        mobi.alriro.lib.sticker.core.StickerItem text = canvas.getStickers().get(0);
        // a tap selects the text, its right-top handle opens it in the text editor again
        float[] centre = text.getCenter();
        // The centre tap at t 0 selects the text. The handle tap at 1000 reopens it for editing.
        tap(canvas, centre[0], centre[1], 0);
        idle();
        tap(canvas, text.getCorners()[2], text.getCorners()[3], 1000);
        idle();
        ((TextFixedView) activity.findViewById(R.id.editText1)).append(" there");
        click(R.id.bottom_finish);
        assertEquals(1, canvas.getStickersCount());
        // Editing changes the same sticker object in place, so the count stays at one and its text
        // becomes "Hi there".
        assertEquals("Hi there", ((TextSticker) text.getSticker()).getText().getText());

        click(R.id.btn_singleton_snap);
        ((EditText) activity.findViewById(R.id.edit_tag_text)).setText("Caption");
        click(R.id.snap_edit_ok);
        TextView label = (TextView) ((DragSnapView) activity.findViewById(R.id.snap_view)).getChildAt(0);
        // Two taps 150 ms apart on the caption label reopen the caption panel filled with the
        // current text.
        tap(label, 10, 10, 2000);
        tap(label, 10, 10, 2150);
        idle();
        EditText panel = activity.findViewById(R.id.edit_tag_text);
        assertEquals("Caption", panel.getText().toString());
        panel.setText("New caption");
        click(R.id.snap_edit_ok);
        assertEquals("New caption", label.getText().toString());
    }

    private RecyclerView filterList() {
        // The filter list is reached through the EditFilterBar child. Null means the bar is not
        // shown, which the toggle check relies on.
        for (int i = 0; i < editView.getChildCount(); i++) {
            if (editView.getChildAt(i) instanceof EditFilterBar) {
                return editView.getChildAt(i).findViewById(R.id.filter_list);
            }
        }
        return null;
    }

    private View filterRow(int position) {
        RecyclerView list = filterList();
        // Scrolling first gives row position a view holder. findViewHolderForAdapterPosition
        // returns null for rows that are not laid out.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void filterBarAppliesTheTappedFilterAndReopensOnIt() throws Exception {
        open(60, 40);
        click(R.id.btn_singleton_filter);
        // Row 20 is the "Alone" filter.
        View row = filterRow(20);
        assertEquals("Alone", ((TextView) row.findViewById(R.id.name_edit_filter)).getText().toString());
        row.performClick();
        // The sleep and idle give the tapped filter time to be applied before the bar is toggled.
        Thread.sleep(300);
        idle();

        // The first click closes the bar, so filterList returns null. The second click reopens it
        // with the selection marker on row 20 and hidden on row 0.
        click(R.id.btn_singleton_filter);
        assertEquals(null, filterList());
        click(R.id.btn_singleton_filter);
        assertEquals(View.VISIBLE, filterRow(20).findViewById(R.id.select_edit_filter).getVisibility());
        assertEquals(View.INVISIBLE, filterRow(0).findViewById(R.id.select_edit_filter).getVisibility());
    }

    @Test
    public void aQuarterTurnKeepsTheWholePhotoInTheEditingArea() throws Exception {
        // a photo a little wider than tall, in the taller editing area
        open(60, 56);
        // One rotation turns the 60x56 photo to 56x60. Its edit rectangle must stay inside the
        // image view on every side.
        click(R.id.btn_singleton_rotate);
        EditImageViewTouch image = activity.findViewById(R.id.img_user_edit);
        RectF shown = image.getEditRectF();
        assertTrue(shown.left >= 0 && shown.right <= image.getWidth());
        assertTrue(shown.top >= 0 && shown.bottom <= image.getHeight());
    }

    @Test
    public void backWithUnsavedChangesAsksBeforeLeaving() throws Exception {
        open(60, 40);
        // A mirror counts as an unsaved change, so back shows a dialog instead of finishing.
        click(R.id.btn_singleton_mirror);

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        // The positive button leaves the editor with result code 3.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(3, shadowOf(activity).getResultCode());
    }
}
