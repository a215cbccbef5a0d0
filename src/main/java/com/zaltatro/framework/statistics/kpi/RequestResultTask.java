package com.zaltatro.framework.statistics.kpi;

import android.content.Context;

import com.zaltatro.common.statistics.trace.task.AbsStatisticsTask;

/** The result of a list request (1 answered, 2 failed), sent to the statistics address. */
public class RequestResultTask extends AbsStatisticsTask {

    private final int result;

    public RequestResultTask(Context context, int result) {
        super(context);
        this.result = result;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "request_result");
        mKeyValueList.add("result", String.valueOf(result));
    }
}
