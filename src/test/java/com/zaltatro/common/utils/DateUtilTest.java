package com.zaltatro.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

    private TimeZone saved;

    @Before
    public void setUp() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void serverTimeReadsBackInTheLocalZoneAndBadTextGivesMinusOne() {
        // 2015-03-01 08:05:09 in Shanghai (UTC+8) is 00:05:09 UTC.
        long time = DateUtil.parseTime("2015-03-01 08:05:09");
        assertEquals(1425168309000L, time);
        assertEquals("03月01日 08:05", DateUtil.format("MM月dd日 HH:mm", time));
        assertEquals(1, DateUtil.getField(time, 5));
        assertEquals(-1, DateUtil.parseTime("yesterday"));
    }

    @Test
    public void durationsAndPace() {
        assertEquals("03:35", DateUtil.formatSeconds(215));
        assertEquals("1:00:05", DateUtil.formatSeconds(3605));
        assertEquals("5'07\"", DateUtil.formatPace(307));
    }
}
