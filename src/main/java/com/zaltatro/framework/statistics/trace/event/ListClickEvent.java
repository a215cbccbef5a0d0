package com.zaltatro.framework.statistics.trace.event;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

/**
 * A tap on an item of a list (a chart, a radio channel): the action with the item's name and
 * the page path of the list.
 */
public class ListClickEvent extends TraceTask {

    public ListClickEvent(String itemName, String sourcePath, EasyTraceEvent event) {
        super(KGCommonApplication.getContext(), event.withSourcePath(sourcePath), itemName);
    }
}
