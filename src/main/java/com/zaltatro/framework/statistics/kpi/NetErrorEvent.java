package com.zaltatro.framework.statistics.kpi;

import android.content.Context;

import com.zaltatro.common.statistics.trace.task.AbsStatisticsTask;

/**
 * How a list request of a page ended, for the network quality count: "a" is "net_error" and
 * "state" the outcome the caller gives (1 the request succeeded, 2 it failed).
 */
public class NetErrorEvent extends AbsStatisticsTask {

    private final int state;

    public NetErrorEvent(Context context, int state) {
        super(context);
        this.state = state;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "net_error");
        mKeyValueList.add("state", state);
    }
}
