/*
 * Checks the repository's filter lookup: a type with no entry in the strip maps to index 0, the
 * unfiltered entry.
 */
package fortune.camera.makemeselfiecamera.filter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobi.alriro.lib.filter.gpu.FilterType;

@RunWith(RobolectricTestRunner.class)
public class FilterRepositoryTest {

    @Test
    public void aTypeTheStripLacksSelectsTheUnfilteredEntry() {
        FilterRepository repository = FilterRepository.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(0, repository.indexOfFilter(FilterType.Y1978));
        // A type that is listed resolves to its own position, here 18.
        assertEquals(18, repository.indexOfFilter(FilterType.TONE_BLUE));
    }
}
