package com.zaltatro.framework.statistics.kpi;

import android.content.Context;

import com.zaltatro.common.statistics.trace.task.AbsStatisticsTask;

/**
 * The search's performance record: which step of a search happened ("type": the request was
 * sent, answered, failed, …), sent to the statistics address.
 */
public class SearchKpiTask extends AbsStatisticsTask {

    private final String type;

    public SearchKpiTask(Context context) {
        this(context, "0");
    }

    public SearchKpiTask(Context context, int type) {
        this(context, String.valueOf(type));
    }

    public SearchKpiTask(Context context, String type) {
        super(context);
        this.type = type;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "search_kpi");
        mKeyValueList.add("type", type);
    }
}
