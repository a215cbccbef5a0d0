package com.zaltatro.framework.statistics.easytrace.task;

import android.support.v4.app.Fragment;

import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;

/** Traces an action of a page: the page's name and the action's number on that page. */
public class TraceEventTask extends TraceTask {

    public TraceEventTask(Fragment page, int action) {
        super(page.getActivity(), new EasyTraceEvent(page.getClass().getSimpleName()), String.valueOf(action));
    }
}
