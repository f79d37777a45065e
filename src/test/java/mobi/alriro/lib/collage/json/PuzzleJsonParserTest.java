/*
 * Tests that PuzzleJsonParser turns a collage template into an ordered series of calls on a
 * LayoutSink. RecordingSink logs each call as a short string and keeps the background options,
 * cell rectangles and cell configs, so a test can check both the call order and the values. The
 * first test feeds a two-cell template and checks that the background comes first, then the guide
 * line, the cells, the control and its binding. The second test leaves out the cell array and
 * checks that only the background reaches the sink.
 */
package mobi.alriro.lib.collage.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.collage.CollageItemConfig;
import mobi.alriro.lib.collage.ImageLayoutOptions;

import org.json.JSONObject;
import org.junit.Test;

public class PuzzleJsonParserTest {

    /** Records what the parser hands on, in order. */
    static class RecordingSink implements LayoutSink {
        /**
         * One entry per sink call, in arrival order, so a test compares the whole sequence through
         * its toString form.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Set only by applyBackground; stays null if the parser never applies a background.
         */
        ImageLayoutOptions options;
        final List<CollageItemConfig> configs = new ArrayList<>();
        final List<Rect> rects = new ArrayList<>();

        public void addPublicLine(String name, Rect rect, boolean borderFromYFlag, float minBorder, float maxBorder) {
            // The first test expects 100.0 from border_min and -1.0 for the border_max it leaves
            // out.
            calls.add("guide " + name + " " + rect.toShortString() + " " + minBorder + " " + maxBorder);
        }
        public void addElement(String name, Rect rect, CollageItemConfig config) {
            calls.add("element " + name);
            // Rects and configs are filled in the same order as the element calls, so index 0 is
            // the first cell.
            rects.add(rect);
            configs.add(config);
        }
        public void addVerticalBinding(String caller, List<String> leftRefers, List<String> rightRefers) {
            calls.add("link " + caller + " " + leftRefers + " " + rightRefers);
        }
        public void addVerticalControl(String name, Rect rect) { calls.add("vertical " + name); }
        public void addHorizontalControl(String name, Rect rect) { calls.add("horizontal " + name); }
        public void addSticker(String name, Rect rect, String source) { calls.add("sticker " + name); }
        public void addHorizontalBinding(String caller, List<String> outerGroups, List<String> innerGroups) {
            calls.add("groups " + caller);
        }
        public void addTiltControl(String name, Rect rect, String lineName) { calls.add("tilt " + name); }
        public void applyBackground(ImageLayoutOptions imageLayoutOptions) {
            calls.add("background");
            options = imageLayoutOptions;
        }
        public void addPrivateLine(String name, Rect rect) { calls.add("private " + name); }
    }

    /**
     * Two cells split a 1000 by 1000 area at x = 500, with guide L1 and control v1 on the split
     * and v1 bound to r1 on the left and r2 on the right. isImageBackground and isMaskImage are
     * false, yet imageName and maskImagePath are given, so the test can show both are ignored.
     */
    private static final String TWO_CELLS = "{\"data\":{"
            + "\"puzzle_extras\":{\"scaleWH\":1.5,\"blur_background\":true,\"blur_image_number\":2,"
            + "\"isImageBackground\":false,\"imageName\":\"bg_1\",\"isMaskImage\":false,\"maskImagePath\":\"masks/x.png\"},"
            + "\"public_lines\":[{\"name\":\"L1\",\"position\":[500,0,500,1000],\"border_min\":100}],"
            + "\"rect\":[{\"name\":\"r1\",\"position\":[0,0,500,1000],\"image\":1,\"flip_horizontal\":true,"
            + "\"line_order\":\"L0,L5,L1,L6\"},"
            + "{\"name\":\"r2\",\"position\":[500,0,1000,1000],\"image\":2}],"
            + "\"vertical_control\":[{\"name\":\"v1\",\"position\":[500,0,500,1000]}],"
            + "\"vertical_binding\":[{\"name\":\"v1\",\"left_rect\":[\"r1\"],\"right_rect\":[\"r2\"]}]}}";

    @Test
    public void templateReachesTheSinkBackgroundFirstThenLinesCellsAndControls() throws Exception {
        RecordingSink sink = new RecordingSink();
        new PuzzleJsonParser().parsePuzzle(new JSONObject(TWO_CELLS), sink);

        // Position [500,0,500,1000] becomes Rect(500, 0, 500, 1000), which toShortString prints as
        // [500,0][500,1000].
        assertEquals("[background, guide L1 [500,0][500,1000] 100.0 -1.0, element r1, element r2, vertical v1,"
                + " link v1 [r1] [r2]]", sink.calls.toString());
        assertEquals(1.5f, sink.options.getScale(), 0f);
        assertTrue(sink.options.isBlurBackground());
        assertEquals(2, sink.options.getBlurImageNumber());
        // The mask path is read only for mask images, the image name only for image backgrounds.
        assertNull(sink.options.getMaskImagePath());
        assertNull(sink.options.getImageName());

        // Position arrays are read as left, top, right, bottom.
        assertEquals(new Rect(0, 0, 500, 1000), sink.rects.get(0));
        CollageItemConfig first = sink.configs.get(0);
        assertTrue(first.isFlipHorizontal());
        // flip_vertical is absent from r1 and reads as false.
        assertFalse(first.isFlipVertical());
        // The cell's "image" number becomes its layer index: 1 for r1 and 2 for r2.
        assertEquals(1, first.getLayerIndex());
        // line_order is handed on unchanged as one string.
        assertEquals("L0,L5,L1,L6", first.getLineOrder());
        assertEquals(2, sink.configs.get(1).getLayerIndex());
    }

    @Test
    public void missingCellsEndParsingBeforeTheControls() throws Exception {
        RecordingSink sink = new RecordingSink();
        // The template has a sticker but no "rect" array and no puzzle_extras.
        new PuzzleJsonParser().parsePuzzle(new JSONObject("{\"data\":{"
                + "\"stickers\":[{\"name\":\"s1\",\"position\":[0,0,1,1],\"sticker_path\":\"a.png\"}]}}"), sink);

        // The background is still applied, but the sticker never reaches the sink because parsing
        // ends at the missing cells.
        assertEquals("[background]", sink.calls.toString());
        // Without puzzle_extras, blur_background falls back to false.
        assertFalse(sink.options.isBlurBackground());
    }
}
