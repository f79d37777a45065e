/*
 * Checks BoxBlur.blur on a 9 by 9 black bitmap with one white pixel in the centre, reading the red
 * channel to trace the blur weights. The third argument chooses between blurring a copy (false)
 * and blurring the given bitmap itself (true). A radius below one and a null bitmap both give
 * null.
 */
package mobi.alriro.lib.filter.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BoxBlurTest {

    private static Bitmap whiteDotOnBlack() {
        // Nine pixels across leaves four pixels on each side of the dot, more than the two-pixel
        // spread of radius 2, so the edges stay black.
        Bitmap bitmap = Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        bitmap.setPixel(4, 4, Color.WHITE);
        return bitmap;
    }

    @Test
    public void spreadsADotWithTentWeightsOnACopy() {
        Bitmap source = whiteDotOnBlack();
        Bitmap blurred = BoxBlur.blur(source, 2, false);

        // With false the result is a new bitmap, and the source keeps its white dot.
        assertNotSame(source, blurred);
        assertEquals(Color.WHITE, source.getPixel(4, 4));
        // Weights 1,2,3,2,1 over 9 in each pass: the centre keeps 255*3/9*3/9, its neighbour 255*3/9*2/9.
        assertEquals(28, Color.red(blurred.getPixel(4, 4)));
        assertEquals(18, Color.red(blurred.getPixel(5, 4)));
        // Three pixels from the dot lies outside the weights, so the value is 0.
        assertEquals(0, Color.red(blurred.getPixel(7, 4)));
        assertEquals(0, Color.red(blurred.getPixel(0, 0)));
    }

    @Test
    public void clipBlursInPlaceAndARadiusBelowOneGivesNothing() {
        Bitmap source = whiteDotOnBlack();
        // With true the same bitmap object comes back, blurred.
        assertSame(source, BoxBlur.blur(source, 1, true));
        // Weights 1,2,1 over 4 in each pass.
        assertEquals(63, Color.red(source.getPixel(4, 4)));
        assertNull(BoxBlur.blur(whiteDotOnBlack(), 0, false));
        assertNull(BoxBlur.blur(null, 2, false));
    }
}
