package com.zaltatro.framework.statistics.kpi;

import android.content.Context;

import com.zaltatro.common.statistics.trace.task.AbsStatisticsTask;

/** The result of a guess-you-like request (1 answered, 2 failed), sent to the statistics address. */
public class GuessFavouriteKpiTask extends AbsStatisticsTask {

    private final int result;

    public GuessFavouriteKpiTask(Context context, int result) {
        super(context);
        this.result = result;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "guess_favourite");
        mKeyValueList.add("result", String.valueOf(result));
    }
}
