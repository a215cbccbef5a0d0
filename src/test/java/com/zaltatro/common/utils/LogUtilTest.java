package com.zaltatro.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {

    @After
    public void restore() {
        LogUtil.setDebug(true);
    }

    @Test
    public void debugOutputIsOffWhileTheFlagIsOffButErrorsAreWritten() {
        LogUtil.setDebug(false);
        LogUtil.debug("T", "hidden");
        LogUtil.info("T", "hidden");
        LogUtil.error("T", "shown");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("T");
        assertEquals(1, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertEquals("shown", logs.get(0).msg);

        LogUtil.setDebug(true);
        assertTrue(LogUtil.enabled && LogUtil.DEBUG && LogUtil.isEnabled);
        LogUtil.d("T", "now shown");
        assertEquals(2, ShadowLog.getLogsForTag("T").size());
        assertEquals(Log.DEBUG, ShadowLog.getLogsForTag("T").get(1).type);
    }
}
