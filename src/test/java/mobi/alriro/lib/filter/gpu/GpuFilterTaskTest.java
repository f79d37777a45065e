/*
 * Runs GpuFilterTask.process with a TONE_BLUE filter under Robolectric. Per the test name, there
 * is no GL there, so the task hands back the source bitmap itself. The listener must first be
 * called off the main looper and then on it. The test polls the main looper until the result
 * arrives.
 */
package mobi.alriro.lib.filter.gpu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.filter.callback.FilterPreviewListener;

@RunWith(RobolectricTestRunner.class)
public class GpuFilterTaskTest {

    @Test
    public void withoutGlTheRunHandsBackTheSourceFirstInBackgroundThenOnTheLooper() throws Exception {
        final Bitmap source = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        final List<String> calls = new ArrayList<>();
        final List<Bitmap> results = new ArrayList<>();
        GpuFilterTask.process(source, FilterCreator.createFilter(RuntimeEnvironment.getApplication(), FilterType.TONE_BLUE),
                new FilterPreviewListener() {
                    @Override
                    public void onFilteredInBackground(Bitmap bitmap) {
                        // Records a different string if the background callback runs on the main
                        // looper, so the expected order fails in that case.
                        calls.add(Looper.myLooper() == Looper.getMainLooper() ? "background on main" : "background");
                    }

                    @Override
                    public void onFiltered(Bitmap bitmap) {
                        calls.add("filtered");
                        results.add(bitmap);
                    }
                });
        // Up to 100 rounds of 50 ms, about five seconds in all, stopping as soon as onFiltered has
        // delivered a result.
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(50);
            // Work posted to the main looper runs only when the test idles it, so onFiltered can
            // only arrive here.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[background, filtered]", calls.toString());
        // Same object, not a copy: no filtering happened.
        assertSame(source, results.get(0));
    }
}
