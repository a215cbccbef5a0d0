package com.zaltatro.framework.statistics.easytrace.task;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;

/**
 * Traces a count of the local list: "type" says which (3 the songs when the list opens, 4 after a
 * scan, 5 after a change, 7 the songs a match found), "count" the number, "total" what it is of.
 */
public class CountTraceTask extends TraceTask {

    private final int type;
    private final int count;
    private final int total;

    public CountTraceTask(int type, int count) {
        this(type, count, -1);
    }

    public CountTraceTask(int type, int count, int total) {
        super(KGCommonApplication.getContext(), new EasyTraceEvent("COUNT"), String.valueOf(count));
        this.type = type;
        this.count = count;
        this.total = total;
    }

    @Override
    protected void assembleKeyValueList() {
        super.assembleKeyValueList();
        mKeyValueList.add("type", type);
        mKeyValueList.add("count", count);
        if (total >= 0) {
            mKeyValueList.add("total", total);
        }
    }
}
