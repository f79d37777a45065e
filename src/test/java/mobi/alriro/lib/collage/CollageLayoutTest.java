/*
 * Each test fixes the screen scale at 1000 × 1000 and puts a 1000 × 1000 CollageView into a fresh
 * activity. Templates are parsed from JSON by PuzzleJsonParser into a builder, giving a
 * PuzzleLayout of pieces, line controls and dividers. Template coordinates are on a 1000-unit
 * grid, so expected rectangles and touch points go through scale(). Touches are single-pointer
 * events dispatched straight to the view. The OffscreenBuffer shadows let a filtered photo reload
 * run on the host.
 */
package mobi.alriro.lib.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.concurrent.Callable;

import fortune.camera.makemeselfiecamera.filter.TemplateRepository;
import host.gl.OffscreenBuffer;
import mobi.alriro.lib.collage.json.CollageLayoutBuilder;
import mobi.alriro.lib.collage.json.PuzzleJsonParser;
import mobi.alriro.lib.collage.json.PuzzleLayout;
import mobi.alriro.lib.collage.json.PuzzleLayoutBuilder;
import mobi.alriro.lib.collage.shape.ImageLayoutView;
import mobi.alriro.lib.collage.shape.LayoutGroup;
import mobi.alriro.lib.collage.shape.PolygonLayout;
import mobi.alriro.lib.filter.gpu.FilterType;

import org.json.JSONObject;
import org.junit.Before;
import fortune.camera.makemeselfiecamera.TestPhotos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The rules under the collage screen: templates become cells, dividers move them, drops swap them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {OffscreenBuffer.class, OffscreenBuffer.Image.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageLayoutTest {
    private Activity activity;
    private CollageView collageView;

    @Before
    public void setUp() {
        // Set before anything is built, so scale() returns the same values for expectations,
        // touches and layout.
        ScaleManager.setScreenSize(1000, 1000);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        collageView = new CollageView(activity, null);
        activity.setContentView(collageView, new ViewGroup.LayoutParams(1000, 1000));
    }

    // Parses the template into a fresh PuzzleLayoutBuilder and returns the puzzle it built.
    private PuzzleLayout build(JSONObject template) {
        PuzzleLayoutBuilder builder = new PuzzleLayoutBuilder(activity);
        new PuzzleJsonParser().parsePuzzle(template, builder);
        return builder.getPuzzle();
    }

    private static float scale(float v) {
        return ScaleManager.getInstance().scale(v);
    }

    // getLocationRect fills the given rect with the cell's position in the view.
    private static RectF rect(ImageLayoutView cell) {
        RectF r = new RectF();
        cell.getLocationRect(r);
        return r;
    }

    // Down time and event time are the same instant, with no meta state.
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        collageView.dispatchTouchEvent(e);
        e.recycle();
    }

    // Polls up to 200 × 20 ms = 4 s, idling the main looper each round; the final assertion fails
    // the test if the condition never holds.
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void theFourPhotoGridTemplateBecomesFourCellsAroundOneDividerAndTwoHalfDividers() {
        PuzzleLayout puzzle = build(TemplateRepository.getInstance(activity).getGroup(4).get(0).getJson());

        assertEquals(4, puzzle.getPieces().size());
        // Piece 3 covers 500 to 1000 on both axes before scaling, the lower-right quarter.
        assertEquals(new RectF(scale(500), scale(500), scale(1000), scale(1000)), rect(puzzle.getPieces().get(3)));
        // The first horizontal control has three outer children and holds piece 2. Of the two
        // vertical controls, the second has piece 3 among its side children.
        LayoutGroup divider = puzzle.getHorizontalControls().get(0);
        assertEquals(3, divider.getOuterChildren().size());
        assertTrue(divider.getChildren().contains(puzzle.getPieces().get(2)));
        assertEquals(2, puzzle.getVerticalControls().size());
        assertTrue(puzzle.getVerticalControls().get(1).getSideChildren().contains(puzzle.getPieces().get(3)));
    }

    @Test
    public void draggingTheDividerMovesBothRowsAndALineJoinsPastItsLimit() throws Exception {
        // T, B, L and R are the frame's edges, and D is the vertical divider at x = 500 that the
        // test drags.
        String frame = "{\"name\":\"T\",\"position\":[0,0,1000,0]},{\"name\":\"B\",\"position\":[0,1000,1000,1000]},"
                + "{\"name\":\"L\",\"position\":[0,0,0,1000]},{\"name\":\"R\",\"position\":[1000,0,1000,1000]},"
                + "{\"name\":\"D\",\"position\":[500,0,500,1000]}";
        // Two polygon cells split at D. r2 carries a change rule on D with limit 550: past it, the
        // private line P from (900,1000) to (1000,900) is added after R. The tilt control t1 spans
        // 450 to 550 around D.
        PuzzleLayout puzzle = build(new JSONObject("{\"data\":{\"puzzle_extras\":{\"scaleWH\":1.0},"
                + "\"public_lines\":[" + frame + "],"
                + "\"private_lines\":[{\"name\":\"P\",\"position\":[900,1000,1000,900]}],"
                + "\"rect\":[{\"name\":\"r1\",\"position\":[0,0,500,1000],\"PathMaskFlag\":true,\"PathMaskType\":\"polygon\","
                + "\"line_order\":\"T,D,B,L\"},"
                + "{\"name\":\"r2\",\"position\":[500,0,1000,1000],\"PathMaskFlag\":true,\"PathMaskType\":\"polygon\","
                + "\"line_order\":\"T,R,B,D\",\"change_line\":[{\"name\":\"D\",\"limit\":550,\"greater_than\":\"add\","
                + "\"less_than\":\"del\",\"add_lines\":[{\"name\":\"P\",\"previous\":\"R\"}]}]}],"
                + "\"tilt_control\":[{\"name\":\"t1\",\"position\":[450,0,550,1000],\"line_name\":\"D\"}]}}"));
        collageView.setLayoutPuzzle(puzzle);
        final PolygonLayout left = (PolygonLayout) puzzle.getPieces().get(0);
        PolygonLayout right = (PolygonLayout) puzzle.getPieces().get(1);

        // The press lands on D; before the drag the right cell has four corners.
        touch(MotionEvent.ACTION_DOWN, scale(500), scale(500));
        assertEquals(4, right.getVertexPointList().size());
        // Moving D from 500 to 600 passes the 550 limit, so P joins the right cell.
        touch(MotionEvent.ACTION_MOVE, scale(600), scale(500));
        touch(MotionEvent.ACTION_UP, scale(600), scale(500));

        // After the drag the cells are 600 and 400 units wide (allowing 1 px), and the cut by P
        // gives the right cell a fifth vertex.
        assertEquals(scale(600), rect(left).width(), 1);
        assertEquals(scale(400), rect(right).width(), 1);
        assertEquals(5, right.getVertexPointList().size());
    }

    @Test
    public void aPolygonCellBoundedOnlyByItsOwnLinesBuildsForTheTemplateStripAndTheBoard() throws Exception {
        // The only lines here are the cell's own private lines, with no public lines.
        JSONObject template = new JSONObject("{\"data\":{\"puzzle_extras\":{\"scaleWH\":1.0},"
                + "\"private_lines\":[{\"name\":\"T\",\"position\":[0,0,1000,0]},{\"name\":\"R\",\"position\":[1000,0,1000,1000]},"
                + "{\"name\":\"B\",\"position\":[0,1000,1000,1000]},{\"name\":\"L\",\"position\":[0,0,0,1000]}],"
                + "\"rect\":[{\"name\":\"r1\",\"position\":[0,0,1000,1000],\"PathMaskFlag\":true,\"PathMaskType\":\"polygon\","
                + "\"line_order\":\"T,R,B,L\"}]}}");
        // The same template is parsed by both builders, and each must give the cell all four
        // lines.
        CollageLayoutBuilder strip = new CollageLayoutBuilder(activity, 90);
        new PuzzleJsonParser().parsePuzzle(template, strip);
        assertEquals(4, ((PolygonLayout) strip.getLayout().getPieces().get(0)).getLineList().size());
        assertEquals(4, ((PolygonLayout) build(template).getPieces().get(0)).getLineList().size());
    }

    @Test
    public void droppingACellOnAnotherOfADifferentSizeReloadsBothPhotosSwappedWithTheirFilter() throws Exception {
        // The second template of the two-photo group.
        PuzzleLayout puzzle = build(TemplateRepository.getInstance(activity).getGroup(2).get(1).getJson());
        collageView.setLayoutPuzzle(puzzle);
        final ImageLayoutView first = puzzle.getPieces().get(0);
        final ImageLayoutView second = puzzle.getPieces().get(1);
        // The photo files are solid 60 × 40 colours, while show puts blank bitmaps in the cells.
        // After the swap, the pixel colour can only come from reloading the swapped file.
        Uri red = photo("red.jpg", Color.RED);
        Uri blue = photo("blue.jpg", Color.BLUE);
        show(first, red, 200);
        show(second, blue, 400);
        second.setGpuFilterType(FilterType.TONE_BLUE);
        shadowOf(Looper.getMainLooper()).idle();

        // The first cell's image is cleared before the drag, so the swap must load both cells'
        // bitmaps again.
        puzzle.clearPieceImage(first);
        shadowOf(Looper.getMainLooper()).idle();
        RectF target = rect(second);
        // The drag ends at the centre of the second cell's rectangle, dropping the first cell onto
        // it.
        touch(MotionEvent.ACTION_DOWN, scale(250), scale(500));
        touch(MotionEvent.ACTION_MOVE, target.centerX(), target.centerY());
        touch(MotionEvent.ACTION_UP, target.centerX(), target.centerY());
        // The swapped photos reload asynchronously, so the test waits until both cells hold
        // bitmaps again.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return first.getBitmap() != null && second.getBitmap() != null;
            }
        });

        assertEquals(blue, first.getOriImageUri());
        assertEquals(red, second.getOriImageUri());
        // The filter moves with its photo: the first cell now carries blue.jpg and TONE_BLUE.
        assertSame(FilterType.TONE_BLUE, first.getGpuFilterType());
        assertFalse(first.getBitmap().isRecycled());
        assertFalse(second.getBitmap().isRecycled());
        // The GL shadow returns the picture unfiltered, so the blue channel of blue.jpg is still
        // above 200 here.
        assertTrue(Color.blue(first.getBitmap().getPixel(5, 5)) > 200);
    }

    @Test
    public void touchingTheBoardBeforeALayoutIsSetOrAfterItIsClearedIsIgnored() {
        // Touches arrive first with no layout, then after a layout is set and cleared with null.
        // Raw coordinates are used since there is nothing to hit; the board must add no children.
        touch(MotionEvent.ACTION_DOWN, 500, 500);
        touch(MotionEvent.ACTION_UP, 500, 500);
        collageView.setLayoutPuzzle(build(TemplateRepository.getInstance(activity).getGroup(2).get(1).getJson()));
        collageView.setLayoutPuzzle(null);
        touch(MotionEvent.ACTION_DOWN, 500, 500);
        touch(MotionEvent.ACTION_MOVE, 520, 500);
        touch(MotionEvent.ACTION_UP, 520, 500);
        assertEquals(0, collageView.getChildCount());
    }

    // Sets a blank size × size bitmap, the image size and the URI, which is what the swap reloads
    // from.
    private void show(ImageLayoutView cell, Uri uri, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        cell.setImageSize(size);
        cell.setOriImageUri(uri);
        cell.setImageBitmap(bitmap);
    }

    // A solid 60 × 40 JPEG of the given colour, as a file URI.
    private static Uri photo(String name, int color) throws Exception {
        return Uri.fromFile(TestPhotos.solid(name, 60, 40, color));
    }
}
