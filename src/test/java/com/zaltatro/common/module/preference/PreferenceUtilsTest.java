package com.zaltatro.common.module.preference;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {

    @Test
    public void historyListPutsTheNewestFirstWithoutRepeatsAndKeepsAtMostMax() {
        PreferenceUtils.addToStringList("history", "a", 3);
        PreferenceUtils.addToStringList("history", "b", 3);
        PreferenceUtils.addToStringList("history", "c", 3);
        PreferenceUtils.addToStringList("history", "a", 3);
        PreferenceUtils.addToStringList("history", "d", 3);

        assertEquals(Arrays.asList("d", "a", "c"), PreferenceUtils.getStringList("history"));

        // a key written as one plain value reads as a one-entry set
        PreferenceUtils.putString("replied", "42");
        assertEquals(Collections.singleton("42"), PreferenceUtils.getStringSet("replied"));
    }
}
