/*
 * Checks the round trip between AgeGroup entries and filter types. A name saved from an entry maps
 * to a FilterType through getFilterType, and back to the entry whose getName equals that type's
 * name; the tests also pin the order and size of the bar.
 */
package fortune.camera.makemeselfiecamera.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import fortune.camera.makemeselfiecamera.util.FilterUtil.AgeGroup;
import mobi.alriro.lib.filter.gpu.FilterType;

public class FilterUtilTest {

    /** As the camera restores the filter saved under an entry's name. */
    private static AgeGroup restore(String savedName) {
        // Scans every entry and keeps the last one whose getName matches, returning null when none
        // does, so assertSame fails on a missing mapping.
        FilterType type = FilterUtil.getFilterType(savedName);
        AgeGroup restored = null;
        for (AgeGroup age : AgeGroup.values()) {
            if (age.getName().equals(type.name())) {
                restored = age;
            }
        }
        return restored;
    }

    @Test
    public void everySavedEntryRestoresToItselfAndItsFilter() {
        for (AgeGroup age : AgeGroup.values()) {
            assertSame(age, restore(age.name()));
            // The name looked up by position must be the enum constant's own name.
            assertEquals(age.name(), FilterUtil.getFilterName(age.ordinal()));
        }
    }

    @Test
    public void theBarRunsFromOriginalToMiss() {
        assertSame(FilterType.NOFILTER, FilterUtil.getFilterType(AgeGroup.values()[0]));
        assertSame(AgeGroup.Miss, AgeGroup.values()[AgeGroup.values().length - 1]);
        // The bar holds exactly 33 entries.
        assertEquals(33, AgeGroup.values().length);
    }
}
