package com.zaltatro.framework.statistics.easytrace.task;

import android.content.Context;

import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;

/** Traces an action of a screen: the screen's name and the action's number on that screen. */
public class TraceEventTask extends TraceTask {

    public TraceEventTask(Context screen, int action) {
        super(screen, new EasyTraceEvent(screen.getClass().getSimpleName()), String.valueOf(action));
    }
}
