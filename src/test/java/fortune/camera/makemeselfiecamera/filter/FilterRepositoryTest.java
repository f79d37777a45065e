package fortune.camera.makemeselfiecamera.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import mobi.alriro.filter.resource.FilterEffect;
import mobi.alriro.lib.filter.gpu.FilterType;
import mobi.alriro.lib.resource.BitmapListener;

@RunWith(RobolectricTestRunner.class)
public class FilterRepositoryTest {

    @Test
    public void aStripEntryShowsTheSourceRunThroughItsFilterAndReleaseLeavesTheSharedSource() throws Exception {
        FilterRepository repository = FilterRepository.getInstance(RuntimeEnvironment.getApplication());
        FilterEffect effect = (FilterEffect) repository.getItem(repository.indexOfFilter(FilterType.TONE_PINK));
        assertSame(FilterType.TONE_PINK, effect.getFilterType());
        Bitmap source = Bitmap.createBitmap(125, 125, Bitmap.Config.ARGB_8888);
        effect.setSourceBitmap(source);
        final List<Bitmap> shown = new ArrayList<>();
        effect.setBitmapListener(new BitmapListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                shown.add(bitmap);
            }
        });
        for (int i = 0; i < 100 && shown.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Without GL the filter run falls back to the source picture itself.
        assertSame(source, shown.get(0));
        repository.releaseFilters();
        assertFalse(source.isRecycled());
    }

    @Test
    public void aTypeTheStripLacksSelectsTheUnfilteredEntry() {
        FilterRepository repository = FilterRepository.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(0, repository.indexOfFilter(FilterType.Y1978));
        assertEquals(18, repository.indexOfFilter(FilterType.TONE_BLUE));
    }
}
