package com.zaltatro.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinyinUtilsTest {

    @Test
    public void eachCharacterGivesItsToneFreeSyllable() {
        // The local-music search highlights by these lengths: "你" covers 2 letters, "好" 3.
        assertEquals("ni", PinyinUtils.toPinyin("你"));
        assertEquals("nihao", PinyinUtils.toPinyin("你好"));
        assertEquals("abc", PinyinUtils.toPinyin("ABC"));
    }
}
