/*
 * Checks the preference helpers: an unset string key reads as an empty string, a saved one reads
 * back, and an unset int key gives the default passed in.
 */
package com.norsalor.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommUtilsTest {

    @Test
    public void preferenceNeverSavedReadsEmptyAndSavedOneReadsBack() {
        assertEquals("", CommUtils.getPreference("never-saved"));
        CommUtils.savePreference("userName", "lin");
        assertEquals("lin", CommUtils.getPreference("userName"));
        assertEquals(-1, CommUtils.getPreferenceInt("addressPosition", -1));
    }
}
