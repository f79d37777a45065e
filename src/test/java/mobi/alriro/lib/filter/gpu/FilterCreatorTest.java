/*
 * Builds GPU filters through FilterCreator and FilterLoader under Robolectric and checks their
 * loaded images. The first test maps every AgeGroup to a FilterType. Original must give a
 * NoFilter, and every other choice must give a GpuFilterGroup whose image-fed members hold a
 * bitmap. The second test builds every FilterType and checks that image paths that give no picture
 * leave the filter's bitmap null rather than failing.
 */
package mobi.alriro.lib.filter.gpu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fortune.camera.makemeselfiecamera.util.FilterUtil;
import mobi.alriro.lib.filter.gpu.base.BaseFilter;
import mobi.alriro.lib.filter.gpu.base.GpuFilterGroup;
import mobi.alriro.lib.filter.gpu.effect.LookupFilter;
import mobi.alriro.lib.filter.gpu.effect.NoFilter;
import mobi.alriro.lib.filter.gpu.filters.GpuBitmapFilter;
import mobi.alriro.lib.filter.gpu.vignette.VignetteToneCurveMapFilter;

@RunWith(RobolectricTestRunner.class)
public class FilterCreatorTest {
    /**
     * The Robolectric application context, from which the filters load their images.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void everyChoiceOfTheBarsIsAChainWhosePictureFedFiltersHoldTheirPictures() {
        for (FilterUtil.AgeGroup age : FilterUtil.AgeGroup.values()) {
            BaseFilter filter = FilterCreator.createFilter(context, FilterUtil.getFilterType(age));
            if (age == FilterUtil.AgeGroup.Original) {
                assertTrue(filter instanceof NoFilter);
                continue;
            }
            // The cast expects every choice except Original to give a group; any other filter type
            // fails the test with a ClassCastException.
            for (BaseFilter member : ((GpuFilterGroup) filter).getFilters()) {
                if (member instanceof GpuBitmapFilter) {
                    // The age name is the failure message, so it shows which choice lost its
                    // picture.
                    assertNotNull(age.name(), ((GpuBitmapFilter) member).getBitmap());
                }
            }
        }
        LookupFilter young = (LookupFilter) ((GpuFilterGroup) FilterCreator.createFilter(context, FilterType.TONE_YOUNG))
                .getFilters().get(0);
        // The first member of the TONE_YOUNG chain is a lookup filter whose image must be 512 by
        // 512.
        assertEquals(512, young.getBitmap().getWidth());
        assertEquals(512, young.getBitmap().getHeight());
    }

    @Test
    public void everyFilterTypeBuildsAndMissingAssetsLeaveFiltersWithoutImages() {
        for (FilterType type : FilterType.values()) {
            assertNotNull(type.name(), FilterCreator.createFilter(context, type));
        }
        // A LookupFilter is still created for this path; only its bitmap is null.
        assertNull(((GpuBitmapFilter) FilterLoader.createImageFilter(context, "filter/none.png", LookupFilter.class)).getBitmap());
        BaseFilter vignette = FilterLoader.createVignetteFilter(context, "", new PointF(0.5f, 0.5f), 0.2f, 0.75f,
                VignetteToneCurveMapFilter.class);
        // An empty path likewise gives a vignette filter with a null bitmap.
        assertNull(((GpuBitmapFilter) vignette).getBitmap());
    }
}
