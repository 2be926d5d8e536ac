/*
 * Checks the numeric lookup of ObjectLevel and the level ranges built between two levels.
 */
package ru.cg.fias.search.core.client.bean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ObjectLevelTest {

    @Test
    public void valueOfMatchesLevelNumbers() {
        // valueOf takes a level number, not the digits of a constant's name: 9 gives LEVEL_90, 10
        // gives LEVEL_91 and 90 gives null.
        assertEquals(ObjectLevel.LEVEL_90, ObjectLevel.valueOf(9));
        assertEquals(ObjectLevel.LEVEL_91, ObjectLevel.valueOf(10));
        assertNull(ObjectLevel.valueOf(90));
    }

    @Test
    public void intervalIsInclusiveAndEmptyWhenReversed() {
        // Both ends are included, and a minimum above the maximum yields an empty array rather
        // than an error.
        assertArrayEquals(new int[]{7, 8, 9, 10},
                ObjectLevel.getInterval(ObjectLevel.getMinLevelByStreet(), ObjectLevel.getMaxLevelByStreet()));
        assertArrayEquals(new int[]{4, 5, 6},
                ObjectLevel.getInterval(ObjectLevel.getMinLevelByCity(), ObjectLevel.getMaxLevelByCity()));
        assertArrayEquals(new int[0], ObjectLevel.getInterval(ObjectLevel.LEVEL_7, ObjectLevel.LEVEL_3));
    }
}
