package com.zaltatro.framework.statistics.easytrace.task;

import android.content.Context;

import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;

/** A traced action with the page path it came from and a count (such as the items the page shows). */
public class SourceTraceTask extends TraceTask {

    public SourceTraceTask(Context context, EasyTraceEvent event, String sourcePath, int count) {
        super(context, event.withSourcePath(sourcePath), String.valueOf(count));
    }
}
