/*
 * Robolectric tests drive the sticker picker (StickerActivity) and the cutout screen
 * (CutoutActivity) through taps, touches and activity results, and check what comes back. Both
 * screens post work to the main looper, and the cutout loads and saves on other threads, so each
 * helper idles the looper and polls before the test checks anything. What a run leaves behind is
 * shared between steps: the static StickerData.items list holds what the last picker or cutout
 * returned, StickerHistory counts uses for the Recent tab, and DIY stickers stay on disk until
 * deleted. For that reason the last test deletes its two cutouts, so the DIY tab is empty again.
 */
package mobi.alriro.stickeremoji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import fortune.camera.makemeselfiecamera.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import mobi.alriro.stickeremoji.model.StickerData;
import mobi.alriro.stickeremoji.model.StickerGridAdapter.StickerCategory;
import mobi.alriro.stickeremoji.model.StickerHistory;
import mobi.alriro.stickeremoji.model.StickerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The sticker picker, its Recent tab and the DIY cutout, each started with the intent that the
 * editor and the collage send, on a screen tall enough that the tab column lays out every tab.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h1400dp")
public class StickerActivityTest {

    /**
     * Runs every task already due on the main looper, such as posted layout or adapter loads,
     * without moving the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens a picker through create, start, resume and visible, then idles so its tabs and first
     * grid are laid out before any tap.
     */
    private static ActivityController<StickerActivity> openPicker() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerActivity.class)
                .putExtra("remove", true);
        ActivityController<StickerActivity> controller =
                Robolectric.buildActivity(StickerActivity.class, intent).setup();
        idle();
        return controller;
    }

    /** Taps the tab of that name in the tab column and returns the grid it shows. */
    private static GridView tapTab(Activity picker, String name) {
        // Only tabs that are laid out are children of the list, which is why the class asks for a
        // tall screen; each child's tag is the StickerItem whose cache key names the tab.
        RecyclerView tabs = picker.findViewById(R.id.menu_list);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            if (name.equals(((StickerItem) tab.getTag()).getCacheKey())) {
                tab.performClick();
                idle();
                return shownGrid(picker);
            }
        }
        // Reached only when no child's cache key equals the name, so a renamed or off-screen tab
        // fails the test here.
        throw new AssertionError("no tab " + name);
    }

    private static GridView shownGrid(Activity picker) {
        // The content's first child holds either the grid itself or a layout with target_gridview
        // inside it, and both cases are handled.
        View content = ((ViewGroup) ((ViewGroup) picker.findViewById(R.id.sticker_content)).getChildAt(0)).getChildAt(0);
        return content instanceof GridView ? (GridView) content : (GridView) content.findViewById(R.id.target_gridview);
    }

    private static boolean ticked(GridView grid, int position) {
        // Builds a fresh cell from the adapter, so the tick reflects the adapter's selection
        // state, not a cell that may be stale on screen.
        View cell = grid.getAdapter().getView(position, null, grid);
        return cell.findViewById(R.id.image_right_select).getVisibility() == View.VISIBLE;
    }

    /** A red photo in a file, as the gallery hands it back. */
    private static Uri redPhoto() throws Exception {
        // Always the same cache file, so each call overwrites the last 400x300 red PNG.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap red = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(photo);
    }

    /** Starts the cutout screen and waits until the photo shows and the views are fitted to it. */
    private static CutoutActivity openCutout(Intent intent) throws InterruptedException {
        CutoutActivity cutout = Robolectric.buildActivity(CutoutActivity.class, intent).setup().get();
        ImageView photoView = cutout.findViewById(R.id.img_edit);
        // The photo is set from work outside the looper: up to 500 rounds of 10 ms, about five
        // seconds of real time, each followed by idling so a posted result can run.
        for (int i = 0; i < 500 && photoView.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        // Moving the clock 300 ms runs the delayed posts that fit the views to the photo, so
        // widths read afterwards are final.
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        idle();
        return cutout;
    }

    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta state, so each call is a single
        // independent event.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** Taps confirm and waits for the save, which runs on a worker thread. */
    private static void confirm(CutoutActivity cutout) throws InterruptedException {
        cutout.findViewById(R.id.btn_cutout).performClick();
        // The save finishes on a worker and then finishes the activity, so this polls for up to
        // about five seconds, idling so the posted finish can run.
        for (int i = 0; i < 500 && !cutout.isFinishing(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(cutout.isFinishing());
        // The cutout reports success with the same result code, 4097, that the picker returns on
        // Done.
        assertEquals(4097, shadowOf(cutout).getResultCode());
    }

    private static Bitmap decode(String path) throws Exception {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** What the editor and the collage do with the stickers the picker hands back. */
    private static void useReturnedStickers() {
        // Each sticker the last picker or cutout returned is recorded once in the history that the
        // Recent tab ranks.
        for (StickerItem item : StickerData.items) {
            StickerHistory.getInstance(RuntimeEnvironment.getApplication()).addUsage(item);
        }
    }

    @Test
    public void picksUpToTwentyStickersAcrossTabsAndDoneReturnsThem() {
        StickerActivity picker = openPicker().get();
        GridView emoji = picker.findViewById(R.id.grid_sticker);
        // Clicks through the grid's listener with no view, position 0 and id 0, as a tap on the
        // first sticker would.
        emoji.performItemClick(null, 0, 0);
        assertTrue(ticked(emoji, 0));
        // Emoji's tick stays in Emoji's row: another tab's grid shows none, Emoji's shows it again.
        assertFalse(ticked(tapTab(picker, "Popular"), 0));
        assertTrue(ticked(tapTab(picker, "Emoji"), 0));
        for (String name : new String[] {"Emoji", "Smiley", "Sweet", "Golden", "Makeup", "Giddy", "Queen"}) {
            GridView grid = tapTab(picker, name);
            // The first Emoji sticker is already ticked, so Emoji starts at 1 and every tap
            // selects something new until the limit is reached.
            for (int i = name.equals("Emoji") ? 1 : 0; i < grid.getCount(); i++) {
                grid.performItemClick(null, i, i);
            }
        }
        // The tap past the twentieth is refused with this toast, and the counter stays at 20.
        assertEquals("Can not choose more than 20", ShadowToast.getTextOfLatestToast());
        assertEquals("20", ((TextView) picker.findViewById(R.id.txt_selected)).getText().toString());
        // Position 2 of the last grid, Queen, came after the limit and so stays unticked.
        assertFalse(ticked(shownGrid(picker), 2));

        picker.findViewById(R.id.btn_sticker_right).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(4097, shadowOf(picker).getResultCode());
        assertNotNull(shadowOf(picker).getResultIntent());
        // Exactly the twenty chosen come back, in the order they were chosen, the first being the
        // first Emoji sticker, each with its bitmap loaded.
        assertEquals(20, StickerData.items.size());
        assertEquals("emoji_001.png", StickerData.items.get(0).getCacheKey());
        assertNotNull(StickerData.items.get(19).getBitmap());
    }

    @Test
    public void closeReturnsNothing() {
        StickerActivity picker = openPicker().get();
        ((GridView) picker.findViewById(R.id.grid_sticker)).performItemClick(null, 0, 0);
        picker.findViewById(R.id.btn_sticker_left).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertNull(shadowOf(picker).getResultIntent());
    }

    @Test
    public void recentTabListsUsedStickersMostUsedFirst() {
        StickerActivity picker = openPicker().get();
        // First round: Smiley's position 1 is used once.
        tapTab(picker, "Smiley").performItemClick(null, 1, 1);
        picker.findViewById(R.id.btn_sticker_right).performClick();
        useReturnedStickers();

        picker = openPicker().get();
        // Second round: Popular's position 2 and Smiley's position 1 again, so Smiley's sticker
        // now has two uses and Popular's one.
        tapTab(picker, "Popular").performItemClick(null, 2, 2);
        tapTab(picker, "Smiley").performItemClick(null, 1, 1);
        picker.findViewById(R.id.btn_sticker_right).performClick();
        useReturnedStickers();

        picker = openPicker().get();
        GridView recent = tapTab(picker, "Recent");
        assertEquals(2, recent.getCount());
        // With two uses against one, cute_02.png ranks ahead of snap_18.png.
        assertEquals("cute_02.png", StickerCategory.RECENT.loader.getItem(0).getCacheKey());
        assertEquals("snap_18.png", StickerCategory.RECENT.loader.getItem(1).getCacheKey());
        recent.performItemClick(null, 0, 0);
        picker.findViewById(R.id.btn_sticker_right).performClick();
        // A sticker picked from Recent comes back with its asset path, stickers/cute/02.png for
        // cute_02.png.
        assertEquals("stickers/cute/02.png", StickerData.items.get(0).getImagePath());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void diyStickerIsCutOutOfAPhotoSavedListedAndDeleted() throws Exception {
        ActivityController<StickerActivity> pickerController = openPicker();
        StickerActivity picker = pickerController.get();
        GridView diy = tapTab(picker, "DIY Sticker");
        // Nothing has been cut out yet, so the DIY grid starts empty.
        assertEquals(0, diy.getCount());
        picker.findViewById(R.id.btn_cutout).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers the gallery pick with the red photo's file Uri, which makes the picker start the
        // cutout screen next.
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(redPhoto()));

        ShadowActivity.IntentForResult cut = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(CutoutActivity.class.getName(), cut.intent.getComponent().getClassName());
        CutoutActivity cutout = openCutout(cut.intent);
        // A triangle traced inside the photo as it is shown.
        View cutoutView = cutout.findViewById(R.id.cutout_view);
        float w = cutoutView.getWidth(), h = cutoutView.getHeight();
        assertTrue(w > 0 && h > 0);
        // The trace runs from the bottom left (0.2w, 0.8h) to the top middle (0.5w, 0.2h) and on
        // to the bottom right (0.8w, 0.8h).
        touch(cutoutView, MotionEvent.ACTION_DOWN, w * .2f, h * .8f);
        touch(cutoutView, MotionEvent.ACTION_MOVE, w * .5f, h * .2f);
        touch(cutoutView, MotionEvent.ACTION_MOVE, w * .8f, h * .8f);
        touch(cutoutView, MotionEvent.ACTION_UP, w * .8f, h * .8f);
        confirm(cutout);

        String path = StickerData.items.get(0).getImagePath();
        String folder = new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.app_name)).getPath();
        // The sticker is saved straight under a folder named after the app's name in external
        // storage.
        assertEquals(folder, new File(path).getParent());
        Bitmap sticker = decode(path);
        // The middle column at three quarters of the height lies inside the traced triangle, while
        // pixel (1, 1) lies outside it and must be fully transparent.
        assertEquals(Color.RED, sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() * 3 / 4));
        assertEquals(0, Color.alpha(sticker.getPixel(1, 1)));

        // The picker hands the DIY sticker on to its caller.
        shadowOf(picker).receiveResult(cut.intent, 4097, shadowOf(cutout).getResultIntent());
        assertTrue(picker.isFinishing());
        assertEquals(4097, shadowOf(picker).getResultCode());
        // The picker is taken down fully so the next one is built fresh and reloads the DIY tab
        // from disk.
        pickerController.pause().stop().destroy();

        picker = openPicker().get();
        diy = tapTab(picker, "DIY Sticker");
        assertEquals(1, diy.getCount());
        // Delete mode gives each DIY cell a delete icon; tapping it removes the file and hides the
        // cell.
        picker.findViewById(R.id.btn_diy_delete).performClick();
        View cell = diy.getAdapter().getView(0, null, diy);
        cell.findViewById(R.id.image_left_del).performClick();
        assertFalse(new File(path).exists());
        assertEquals(View.GONE, cell.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shapeCutKeepsThePickedMasksOutline() throws Exception {
        CutoutActivity cutout = openCutout(new Intent(RuntimeEnvironment.getApplication(), CutoutActivity.class)
                .putExtra("uri", redPhoto().toString()));
        View cutoutView = cutout.findViewById(R.id.cutout_view);
        cutout.findViewById(R.id.btn_shape).performClick();
        // 100 ms of clock lets the panel appear before its visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        idle();
        RecyclerView shapes = cutout.findViewById(R.id.shape_list);
        View panel = (View) shapes.getParent();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Chooses the fourth mask in the list.
        shapes.getChildAt(3).performClick();
        // A finger on the mask hides the panel.
        float x = cutoutView.getWidth() / 2f, y = cutoutView.getHeight() / 2f;
        // A down, move and up at the centre count as a touch on the mask.
        touch(cutoutView, MotionEvent.ACTION_DOWN, x, y);
        touch(cutoutView, MotionEvent.ACTION_MOVE, x, y);
        touch(cutoutView, MotionEvent.ACTION_UP, x, y);
        assertEquals(View.INVISIBLE, panel.getVisibility());

        confirm(cutout);
        Bitmap sticker = decode(StickerData.items.get(0).getImagePath());
        int w = sticker.getWidth(), h = sticker.getHeight();
        assertEquals(Color.RED, sticker.getPixel(w / 2, h / 2));
        // The heart's notch at the top and the corners stay clear.
        assertEquals(0, Color.alpha(sticker.getPixel(w / 2, h / 10)));
        assertEquals(0, Color.alpha(sticker.getPixel(1, h - 2)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void quickTapsOnTheCutoutScreenSaveOneSticker() throws Exception {
        CutoutActivity cutout = openCutout(new Intent(RuntimeEnvironment.getApplication(), CutoutActivity.class)
                .putExtra("uri", redPhoto().toString()));
        // Draw straight after Shape, before the shape panel slides in.
        cutout.findViewById(R.id.btn_shape).performClick();
        // Draw is tapped straight after Shape, while the panel is still sliding in, and Shape is
        // tapped again once the clock has moved.
        cutout.findViewById(R.id.btn_draw).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        cutout.findViewById(R.id.btn_shape).performClick();
        // Done tapped twice: one save, one sticker.
        cutout.findViewById(R.id.btn_cutout).performClick();
        // confirm taps Done a second time, so the screen sees two taps in a row.
        confirm(cutout);
        // A real 300 ms wait and an idle give any second save on the worker time to land before
        // the count is checked.
        Thread.sleep(300);
        idle();
        assertEquals(1, StickerData.items.size());
    }

    /** Cuts a shape out of a photo from the picker's DIY tab, as the DIY test does with a trace. */
    private static void cutOutFromPicker() throws Exception {
        ActivityController<StickerActivity> controller = openPicker();
        StickerActivity picker = controller.get();
        tapTab(picker, "DIY Sticker");
        picker.findViewById(R.id.btn_cutout).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(redPhoto()));
        ShadowActivity.IntentForResult cut = shadowOf(picker).getNextStartedActivityForResult();
        CutoutActivity cutout = openCutout(cut.intent);
        // Shape is tapped but no mask is chosen, so the cut uses whatever the screen starts with.
        cutout.findViewById(R.id.btn_shape).performClick();
        confirm(cutout);
        // Passes the cutout's result to the picker as the DIY test does, then tears the picker
        // down so the next one starts fresh.
        shadowOf(picker).receiveResult(cut.intent, 4097, shadowOf(cutout).getResultIntent());
        controller.pause().stop().destroy();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDiyStickerUsedBeforeAndAfterAnotherCutoutIsOneRecentEntry() throws Exception {
        // Each of the two rounds cuts a new sticker, then picks DIY position 0 and records its
        // use.
        for (int i = 0; i < 2; i++) {
            cutOutFromPicker();
            ActivityController<StickerActivity> controller = openPicker();
            tapTab(controller.get(), "DIY Sticker").performItemClick(null, 0, 0);
            controller.get().findViewById(R.id.btn_sticker_right).performClick();
            controller.pause().stop().destroy();
            useReturnedStickers();
        }
        // Two uses in two rounds giving one Recent entry shows that both rounds picked and counted
        // the same sticker.
        assertEquals(1, tapTab(openPicker().get(), "Recent").getCount());

        // Both deleted, so the DIY tab is empty again for the next picker.
        ActivityController<StickerActivity> controller = openPicker();
        GridView diy = tapTab(controller.get(), "DIY Sticker");
        controller.get().findViewById(R.id.btn_diy_delete).performClick();
        // Both cells, at positions 0 and 1, are built fresh and their delete icons tapped,
        // removing both saved files.
        for (int i = 0; i < 2; i++) {
            diy.getAdapter().getView(i, null, diy).findViewById(R.id.image_left_del).performClick();
        }
        controller.pause().stop().destroy();
    }
}
