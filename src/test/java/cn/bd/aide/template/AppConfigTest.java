/*
 * Checks that AppConfig.get hands back a stored value with the type of the default it is given,
 * and that set takes strings, ints, longs, booleans and floats.
 */
package cn.bd.aide.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void valuesComeBackWithTheTypeOfTheDefault() {
        // Nothing is stored under these keys yet, so get returns the default itself.
        assertEquals("2000-01-01", AppConfig.get("date", "2000-01-01"));
        assertEquals(3, AppConfig.get("count", 3));

        // Each row holds a key, the value to store and a default of the same type; 1L << 40 lies
        // beyond the int range.
        Object[][] values = {{"date", "2024-05-06", ""}, {"count", 7, 0}, {"time", 1L << 40, 0L},
                {"shown", true, false}, {"ratio", 1.5f, 0f}};
        for (Object[] value : values) {
            assertTrue(AppConfig.set((String) value[0], value[1]));
        }
        for (Object[] value : values) {
            assertEquals(value[1], AppConfig.get((String) value[0], value[2]));
        }
        // A double is not one of the types set takes, so the test expects it to return false.
        assertFalse(AppConfig.set("other", 2.5d));
    }
}
