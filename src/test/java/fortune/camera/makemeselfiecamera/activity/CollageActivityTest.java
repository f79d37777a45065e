/*
 * Builds a two-photo collage from solid-colour photos and drives the collage editor with synthetic
 * touches and clicks. The tests cover template choice, dividers, zoom and pan, swapping, the
 * single-photo bar, background, border, corners, shadow, filters, text, stickers, saving and
 * leaving. Each test starts from the same setup, which loads the first two photos and waits until
 * every cell holds a bitmap. The gesture helpers share one clock in downTime and eventTime, so
 * each event is stamped 60 ms after the last and every event of a gesture carries its down event's
 * time. Colours are checked on a bitmap's centre pixel with a tolerance of 40 per channel.
 */
package fortune.camera.makemeselfiecamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static fortune.camera.makemeselfiecamera.TestPhotos.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import fortune.camera.makemeselfiecamera.R;
import fortune.camera.makemeselfiecamera.TestPhotos;
import fortune.camera.makemeselfiecamera.filter.FilterRepository;
import fortune.camera.makemeselfiecamera.view.CollageOperationView;
import host.gl.OffscreenBuffer;
import mobi.alriro.filter.resource.FilterEffect;
import mobi.alriro.lib.collage.CircleMaskRenderer;
import mobi.alriro.lib.collage.RoundRectRenderer;
import mobi.alriro.lib.collage.shape.ImageLayoutView;
import mobi.alriro.lib.filter.gpu.FilterType;
import mobi.alriro.stickeremoji.activity.StickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The collage maker's jobs, from the picker's OK on photos the test makes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {OffscreenBuffer.class, OffscreenBuffer.Image.class}, qualifiers = "w360dp-h640dp-xhdpi")
public class CollageActivityTest {
    // Index i gives photo i's colour; the first two go into the collage, and the third is used
    // only as the replacement photo.
    private static final int[] COLOURS = {Color.RED, Color.GREEN, Color.BLUE};
    // File URI strings in COLOURS order, compared against each cell's getOriImageUri().
    private final ArrayList<String> photos = new ArrayList<>();
    private CollageActivity activity;
    private CollageOperationView collage;

    @Before
    public void openTwoPhotos() throws Exception {
        // Home sets the collage area on start.
        Robolectric.buildActivity(HomeActivity.class).setup();
        for (int i = 0; i < COLOURS.length; i++) {
            photos.add(photo("photo" + i + ".jpg", COLOURS[i]));
        }
        Intent picked = new Intent(RuntimeEnvironment.getApplication(), CollageActivity.class)
                .putStringArrayListExtra("uris", new ArrayList<>(photos.subList(0, 2)))
                .putExtra("image_Number", 2);
        // Two URIs in "uris" together with image_Number 2 open the collage with two cells.
        activity = Robolectric.buildActivity(CollageActivity.class, picked).setup().get();
        collage = activity.findViewById(R.id.collage_operation);
        // Photos load asynchronously, so the looper runs until the puzzle exists and loaded()
        // finds a bitmap in every cell.
        idleUntil(() -> collage.getPuzzle() != null && loaded(collage.getPuzzle().getPieces()));
    }

    @Test
    public void opensTheFirstTemplateWithEachPhotoInItsCellAndATappedThumbnailAppliesAnother() throws Exception {
        List<ImageLayoutView> cells = collage.getPuzzle().getPieces();
        assertEquals(2, cells.size());
        for (int i = 0; i < 2; i++) {
            assertEquals(photos.get(i), cells.get(i).getOriImageUri().toString());
            assertColour(COLOURS[i], cells.get(i).getBitmap());
        }
        // Each photo fills its own cell on screen.
        Bitmap screen = screen();
        for (int i = 0; i < 2; i++) {
            RectF cell = new RectF();
            cells.get(i).getPaddedRect(cell);
            // its centre and its corner
            assertColour(COLOURS[i], Bitmap.createBitmap(screen, (int) cell.centerX(), (int) cell.centerY(), 1, 1));
            // One pixel inside the padded rect's top-left corner, so a photo covering only the
            // middle of its cell fails here.
            assertColour(COLOURS[i], Bitmap.createBitmap(screen, (int) cell.left + 1, (int) cell.top + 1, 1, 1));
        }
        RectF firstCell = rect(cells.get(0));
        final RecyclerView strip = activity.findViewById(R.id.icon_list_view);
        // The template strip must offer 14 entries.
        assertEquals(14, strip.getAdapter().getItemCount());
        // The wait ends once the second child of item 1's container holds a bitmap, so the click
        // lands on a thumbnail that has finished drawing.
        idleUntil(() -> ((ImageLayoutView) ((ViewGroup) strip.getChildAt(1).findViewById(R.id.conteneur))
                .getChildAt(1)).getBitmap() != null);

        strip.getChildAt(1).performClick();
        idleUntil(() -> loaded(collage.getPuzzle().getPieces()));
        // A different template must move the first cell, so its location rect can no longer equal
        // the one from the opening template.
        assertNotEquals(firstCell, rect(collage.getPuzzle().getPieces().get(0)));
    }

    @Test
    public void dragsTheDividerPansAZoomedPhotoAndSwapsTwoPhotosByLongPressAndDrop() throws Exception {
        View board = activity.findViewById(R.id.collage_view);
        final ImageLayoutView top = collage.getPuzzle().getPieces().get(0);
        ImageLayoutView bottom = collage.getPuzzle().getPieces().get(1);
        RectF before = rect(top);
        // The drag starts on the shared edge at the top cell's bottom centre and moves it 40 px
        // down.
        drag(board, before.centerX(), before.bottom, before.centerX(), before.bottom + 40);
        // Both sides of the divider follow within 1 px: the top cell's bottom and the bottom
        // cell's top both move down by 40.
        assertEquals(before.bottom + 40, rect(top).bottom, 1);
        assertEquals(before.bottom + 40, rect(bottom).top, 1);

        // A double tap zooms the photo in the lower cell, a drag then pans it.
        RectF cell = rect(bottom);
        tap(board, cell.centerX(), cell.centerY());
        tap(board, cell.centerX(), cell.centerY());
        // One second of looper time lets the double-tap zoom finish before its scale is read.
        idle(1000);
        assertTrue(bottom.getScale() > 1);
        float[] zoomed = values(bottom);
        drag(board, cell.centerX(), cell.centerY(), cell.centerX() - 30, cell.centerY() - 20);
        // Matrix value 2 is the x translation, and a 30 px pan to the left must shift it by more
        // than 1.
        assertNotEquals(zoomed[2], values(bottom)[2], 1);

        // A long press lifts the top photo, the drop on the bottom cell swaps the two.
        RectF from = rect(top);
        touch(board, MotionEvent.ACTION_DOWN, from.centerX(), from.centerY());
        // Holding still for a second of looper time passes the long-press timeout before the
        // finger moves.
        idle(1000);
        touch(board, MotionEvent.ACTION_MOVE, cell.centerX(), cell.centerY());
        touch(board, MotionEvent.ACTION_UP, cell.centerX(), cell.centerY());
        // The swap must trade both the URIs and the loaded bitmaps between the two cells.
        idle(100);
        assertEquals(photos.get(1), top.getOriImageUri().toString());
        assertEquals(photos.get(0), bottom.getOriImageUri().toString());
        assertColour(COLOURS[1], top.getBitmap());
        assertColour(COLOURS[0], bottom.getBitmap());

        // A pinch zooms the lower cell's photo.
        float scale = bottom.getScale();
        // The two fingers start 400 px apart and end 640 px apart around the lower cell's centre,
        // a spread of 240 px.
        pinch(board, cell.centerX(), cell.centerY(), 400, 640);
        idle(1000);
        assertTrue(bottom.getScale() > scale);
    }

    @Test
    public void editsOneCellFromTheSinglePhotoBar() throws Exception {
        final ImageLayoutView cell = collage.getPuzzle().getPieces().get(0);
        ImageLayoutView other = collage.getPuzzle().getPieces().get(1);
        RectF r = rect(cell);
        tap(activity.findViewById(R.id.collage_view), r.centerX(), r.centerY());
        // A single tap on the first cell opens the single-photo bar, and half a second lets it lay
        // out before single_pic_layout is looked up.
        idle(500);
        assertNotNull(activity.findViewById(R.id.single_pic_layout));

        click(R.id.btn_flip);
        // Flip must make the matrix's vertical scale negative, and mirror its horizontal scale.
        assertTrue(values(cell)[Matrix.MSCALE_Y] < 0);
        click(R.id.btn_mirror);
        assertTrue(values(cell)[Matrix.MSCALE_X] < 0);
        int height = cell.getBitmap().getHeight();
        click(R.id.btn_rotate);
        // Rotate swaps the bitmap's sides, so its old height becomes its width.
        assertEquals(height, cell.getBitmap().getWidth());
        click(R.id.btn_circular);
        assertTrue(cell.getLayoutDraw() instanceof CircleMaskRenderer);
        float scale = cell.getScale();
        click(R.id.btn_zoom_in);
        // Zoom in adds 0.15 to the scale, taking 1.0 to 1.15, and zoom out takes it back.
        assertEquals(scale + 0.15f, cell.getScale(), 0.01f);
        click(R.id.btn_zoom_out);
        assertEquals(scale, cell.getScale(), 0.01f);

        // The expected filter is read from the repository at the same index as the clicked row, so
        // the check holds whatever the filter order.
        final FilterType chosen = ((FilterEffect) FilterRepository.getInstance(activity).getItem(2)).getFilterType();
        barList().getChildAt(2).performClick();
        idleUntil(() -> cell.getGpuFilterType() == chosen);
        // The filter reaches only the selected cell, and the other cell keeps NOFILTER.
        assertEquals(FilterType.NOFILTER, other.getGpuFilterType());

        click(R.id.btn_replace);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GalleryActivity.class.getName(), picker.getComponent().getClassName());
        // The gallery is started for a result with start_activity_key 2, and the result is fed
        // back as if the third photo had been picked.
        assertEquals(2, picker.getIntExtra("start_activity_key", 0));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("select_single_result_key", photos.get(2)));
        // Replacing reloads the cell asynchronously, so the wait ends when its URI matches the
        // third photo.
        idleUntil(() -> photos.get(2).equals(cell.getOriImageUri().toString()));
        assertColour(COLOURS[2], cell.getBitmap());
        // the new photo stays in its cell after the bar closes
        click(R.id.btn_hide);
        Bitmap screen = screen();
        // r is the cell's rect from before the bar opened, so the third photo's colour must be
        // painted at that same centre.
        assertColour(COLOURS[2], Bitmap.createBitmap(screen, (int) r.centerX(), (int) r.centerY(), 1, 1));
    }

    @Test
    public void changesTheBackgroundTheBorderTheCornersAndTheShadow() throws Exception {
        final ImageView background = collage.findViewById(R.id.bg_image);
        click(R.id.btn_blur);
        click(R.id.img_4);
        // After btn_blur, img_4 and img_9 each put a plain colour on the background image view.
        assertColour(0xff4285f4, shown(background));
        click(R.id.img_9);
        assertColour(0xff8d6e63, shown(background));
        click(R.id.img_blur_item);
        // The blur item fills the bar list with two rows, and the second row's result is applied
        // asynchronously, so the wait watches the green channel at (5, 5).
        idleUntil(() -> barList().getChildCount() == 2);
        barList().getChildAt(1).performClick();
        idleUntil(() -> Color.green(shown(background).getPixel(5, 5)) > 200);
        assertColour(Color.rgb(51, 255, 51), shown(background));

        ImageLayoutView cell = collage.getPuzzle().getPieces().get(0);
        RectF padded = new RectF();
        click(R.id.btn_adjust);
        // The Border panel spans the screen; a drag along each seek bar's track moves it.
        SeekBar border = activity.findViewById(R.id.adjust_seek_bar_in);
        View panel = (View) activity.findViewById(R.id.btn_padding_model).getParent();
        // The Border panel must be exactly as wide as the window's decor view.
        assertEquals(activity.getWindow().getDecorView().getWidth(), panel.getWidth());
        int start = border.getProgress();
        slide(border, 0.6f);
        // Sliding to 0.6 of the track must raise the progress by more than 20.
        assertTrue(border.getProgress() > start + 20);
        cell.getPaddedRect(padded);
        // The padding is half the progress in pixels, so a progress of 60 insets the padded rect
        // 30 px from the location rect.
        assertEquals(rect(cell).left + border.getProgress() * 0.5f, padded.left, 1);
        slide((SeekBar) activity.findViewById(R.id.adjust_seek_bar_round), 0.5f);
        // A drag on the round bar switches the cell's drawing to rounded corners.
        assertTrue(cell.getLayoutDraw() instanceof RoundRectRenderer);
        click(R.id.btn_padding_model);
        cell.getPaddedRect(padded);
        // After btn_padding_model the padded left edge must equal the location rect's left edge
        // again.
        assertEquals(rect(cell).left, padded.left, 1);

        View shadow = collage.findViewById(R.id.shadow_view);
        click(R.id.btn_shadow);
        assertEquals(View.VISIBLE, shadow.getVisibility());
        click(R.id.btn_shadow);
        // The shadow button toggles: the first click shows the shadow view and the second sets it
        // to GONE.
        assertEquals(View.GONE, shadow.getVisibility());
    }

    @Test
    public void filtersTheWholeCollageAndPutsTextAndAStickerOnIt() throws Exception {
        click(R.id.btn_filter);
        final FilterType chosen = ((FilterEffect) FilterRepository.getInstance(activity).getItem(3)).getFilterType();
        barList().getChildAt(3).performClick();
        // The whole-collage filter must reach both cells, so the wait checks each cell's GPU
        // filter type.
        idleUntil(() -> collage.getPuzzle().getPieces().get(0).getGpuFilterType() == chosen
                && collage.getPuzzle().getPieces().get(1).getGpuFilterType() == chosen);

        click(R.id.btn_font);
        TextView text = activity.findViewById(R.id.editText1);
        text.setText("Hello");
        // Finishing the text panel with "Hello" adds the text as the collage's first sticker.
        click(R.id.bottom_finish);
        assertEquals(1, collage.getStickerCount());

        click(R.id.btn_sticker);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picker is built from the intent started for a result; its first grid item is chosen
        // and confirmed, and its own result code and intent are passed back unchanged.
        StickerActivity picker = Robolectric.buildActivity(StickerActivity.class, pick).setup().get();
        ((GridView) picker.findViewById(R.id.grid_sticker)).performItemClick(null, 0, 0);
        picker.findViewById(R.id.btn_sticker_right).performClick();
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle(100);
        // The text and the sticker together make two.
        assertEquals(2, collage.getStickerCount());
    }

    @Test
    public void theFilterBarShowsEachFiltersOwnPreviewAfterAQuickScrollAwayAndBack() throws Exception {
        click(R.id.btn_filter);
        final RecyclerView list = barList();
        // The wait targets the last visible row's image drawable, so the visible rows have their
        // previews before the scroll.
        idleUntil(() -> ((ImageView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.list_item_image))
                .getDrawable() != null);
        // the rows further on start their previews, and the list is back before those are ready
        list.scrollBy(list.getWidth(), 0);
        list.scrollBy(-list.getWidth(), 0);
        // Real sleeps give other threads time, and the looper runs what they post: 20 rounds of 20
        // ms on each clock.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            idle(20);
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            final Bitmap[] preview = new Bitmap[1];
            ((FilterEffect) FilterRepository.getInstance(activity).getItem(list.getChildAdapterPosition(row)))
                    .setBitmapListener(bitmap -> preview[0] = bitmap);
            // assertSame compares identity, so each row must show the very bitmap its own filter
            // hands to a listener, and a row showing another filter's preview fails.
            assertSame(preview[0], shown((ImageView) row.findViewById(R.id.list_item_image)));
        }
    }

    @Test
    public void saveWritesAPngIntoTheSaveFolderAndOpensShareAndBackLeaves() throws Exception {
        click(R.id.btn_share);
        // The wait ends once a started activity is queued, since Share starts only after saving.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The "uri" extra is parsed as a URI, and its path must point into the folder named after
        // app_name under external storage.
        File saved = new File(Uri.parse(share.getStringExtra("uri")).getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name)),
                saved.getParentFile());
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        // The saved PNG's width is DeviceUtils.getMaxBitmapSide(), not the board's width.
        assertEquals(DeviceUtils.getMaxBitmapSide(), png.getWidth());
        // Each cell's centre holds its photo, not the mask colour.
        float f = (float) png.getWidth() / activity.findViewById(R.id.collage_view).getWidth();
        for (int i = 0; i < 2; i++) {
            RectF cell = rect(collage.getPuzzle().getPieces().get(i));
            // f maps board pixels to PNG pixels; with a PNG twice the board's width, f is 2 and a
            // cell centre at x 150 is read at x 300.
            assertColour(COLOURS[i], Bitmap.createBitmap(png, (int) (cell.centerX() * f), (int) (cell.centerY() * f), 1, 1));
        }
        assertTrue(saved.getName().endsWith(".png"));
        // The delete must succeed, which also shows the file existed at that path.
        assertTrue(saved.delete());

        click(R.id.btn_back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void opensAndClosesWithoutPhotos() {
        Intent none = new Intent(RuntimeEnvironment.getApplication(), CollageActivity.class);
        Intent empty = new Intent(none).putStringArrayListExtra("uris", new ArrayList<String>());
        // Both an intent without "uris" and one with an empty list must open without error and
        // close on the back key.
        for (Intent intent : new Intent[]{none, empty}) {
            ActivityController<CollageActivity> controller = Robolectric.buildActivity(CollageActivity.class, intent).setup();
            controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(controller.get().isFinishing());
            // Running pause, stop and destroy checks that teardown also copes with no photos.
            controller.pause().stop().destroy();
        }
    }

    // Time of the current gesture's down event; fingers() sets it on ACTION_DOWN, and every later
    // event of that gesture carries it.
    private long downTime;
    // Time stamp of the last synthetic event; each new event adds 60 ms, and idle() never lets it
    // fall behind the clock.
    private long eventTime = SystemClock.uptimeMillis();

    private void touch(View view, int action, float x, float y) {
        // One pointer with no spread, so it sits exactly at (x, y).
        fingers(view, action, 1, x, y, 0);
    }

    private void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // Down and up at the same point, stamped 60 ms apart.
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    private void drag(View view, float x0, float y0, float x1, float y1) {
        touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        // A midpoint move, then the end move, so every drag sends two move events before its up.
        touch(view, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(view, MotionEvent.ACTION_MOVE, x1, y1);
        touch(view, MotionEvent.ACTION_UP, x1, y1);
    }

    /** Drags the seek bar's thumb from the track's start to the given fraction of it. */
    private void slide(SeekBar bar, float fraction) {
        float y = bar.getHeight() / 2f;
        // A 300 px bar with 20 px padding on each side has a 260 px track, and a fraction of 0.6
        // ends the drag at 20 + 156 = 176.
        float track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        // Starting at the left padding puts the finger on the track's start.
        drag(bar, bar.getPaddingLeft(), y, bar.getPaddingLeft() + track * fraction, y);
    }

    /** Two fingers about (x, y) on a line, moved from d0 to d1 apart. */
    private void pinch(View view, float x, float y, float d0, float d1) {
        fingers(view, MotionEvent.ACTION_DOWN, 1, x, y, d0);
        // The second finger's down carries pointer index 1 in the action's index bits.
        fingers(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, d0);
        for (int i = 1; i <= 4; i++) {
            // Four moves spread the distance in equal steps, so 400 to 640 gives 460, 520, 580 and
            // 640.
            fingers(view, MotionEvent.ACTION_MOVE, 2, x, y, d0 + (d1 - d0) * i / 4);
        }
        fingers(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, d1);
        fingers(view, MotionEvent.ACTION_UP, 1, x, y, d1);
    }

    /** One event of count fingers about (x, y) on a line, apart from each other. */
    private void fingers(View view, int action, int count, float x, float y, float apart) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            // Pointer 0 sits apart/2 left of x and any other pointer apart/2 right of it; with
            // apart 0 a single finger sits at x.
            at[i].x = x + (i == 0 ? -apart : apart) / 2;
            at[i].y = y;
        }
        // Each event comes 60 ms after the previous one, and a down event starts a new gesture's
        // downTime.
        eventTime += 60;
        if (action == MotionEvent.ACTION_DOWN) downTime = eventTime;
        MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, count, ids, at, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_CLASS_POINTER, 0);
        view.dispatchTouchEvent(event);
        // Dispatch is synchronous, so the event can be recycled straight after, and then 30 ms of
        // looper time run whatever it posted.
        event.recycle();
        idle(30);
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        // Idling advances the clock, and eventTime is pulled up to it so later events never
        // predate the looper's time.
        eventTime = Math.max(eventTime, SystemClock.uptimeMillis());
    }

    /** What the collage board shows now. */
    private Bitmap screen() {
        View board = activity.findViewById(R.id.collage_view);
        // ARGB_8888 at the board's own size, so pixel coordinates match the board's.
        Bitmap screen = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(screen));
        return screen;
    }

    private static float[] values(ImageLayoutView cell) {
        float[] values = new float[9];
        // In Matrix's layout, values 0 and 4 are the x and y scales and value 2 is the x
        // translation.
        cell.getImageViewMatrix().getValues(values);
        return values;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Half a second after each click lets animations and posted work finish.
        idle(500);
    }

    /** The list in the bar shown over the template strip. */
    private RecyclerView barList() {
        // The list is looked up inside secondary_menu, so it is whichever panel's list currently
        // fills that bar.
        return ((View) activity.findViewById(R.id.secondary_menu)).findViewById(R.id.recycler_view);
    }

    private static Bitmap shown(ImageView view) {
        // The drawable must be a BitmapDrawable, or the cast throws.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static RectF rect(ImageLayoutView cell) {
        RectF r = new RectF();
        // The location rect, as against the padded rect from getPaddedRect.
        cell.getLocationRect(r);
        return r;
    }

    private static boolean loaded(List<ImageLayoutView> cells) {
        for (ImageLayoutView cell : cells) {
            // An empty list counts as loaded.
            if (cell.getBitmap() == null) return false;
        }
        return true;
    }

    private static void assertColour(int expected, Bitmap bitmap) {
        // Only the centre pixel is sampled, and each channel may be off by up to 40, so a red of
        // 220 still passes for 255.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        assertEquals(Color.red(expected), Color.red(pixel), 40);
        assertEquals(Color.green(expected), Color.green(pixel), 40);
        assertEquals(Color.blue(expected), Color.blue(pixel), 40);
    }


    private static String photo(String name, int colour) throws Exception {
        // A solid 400x300 photo, returned as a file URI string.
        return Uri.fromFile(TestPhotos.solid(name, 400, 300, colour)).toString();
    }
}
