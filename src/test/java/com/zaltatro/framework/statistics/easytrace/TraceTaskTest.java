package com.zaltatro.framework.statistics.easytrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TraceTaskTest {

    @Test
    public void aTraceSendsTheActionItsPageAndValueAndTheConstantStaysBare() {
        EasyTraceEvent event = EasyTraceEvent.REPLY_COMMENT.withSourcePath("乐库/歌单").withValue(3);
        TraceTask task = new TraceTask(RuntimeEnvironment.getApplication(), event);
        task.initParams();
        Map<String, Object> params = task.getParams();
        assertEquals("REPLY_COMMENT", params.get("a"));
        assertEquals("乐库/歌单", params.get("fo"));
        assertEquals("3", params.get("svar1"));

        TraceTask bare = new TraceTask(RuntimeEnvironment.getApplication(), EasyTraceEvent.REPLY_COMMENT, "x");
        bare.initParams();
        assertFalse(bare.getParams().containsKey("fo"));
        assertEquals("x", bare.getParams().get("svar1"));
    }
}
