package com.zaltatro.framework.statistics.easytrace.task;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;

/** Traces an action on a playlist: the kind of playlist as its value, the page it happened on as its source. */
public class EasyTraceHelper {

    public static void trace(EasyTraceEvent event, String value, String sourcePath) {
        BackgroundServiceUtil.trace(new TraceTask(KGCommonApplication.getContext(), event.withSourcePath(sourcePath), value));
    }

    public static void traceMenuItem(EasyTraceEvent event, String value, String sourcePath) {
        trace(event, value, sourcePath);
    }
}
