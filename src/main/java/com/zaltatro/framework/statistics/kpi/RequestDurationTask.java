package com.zaltatro.framework.statistics.kpi;

import android.content.Context;

import com.zaltatro.common.statistics.trace.task.AbsStatisticsTask;

/**
 * How long a list request took from sending to its answer (milliseconds), sent to the statistics
 * address.
 */
public class RequestDurationTask extends AbsStatisticsTask {

    private final long duration;

    public RequestDurationTask(Context context, long duration) {
        super(context);
        this.duration = duration;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "request_duration");
        mKeyValueList.add("time", String.valueOf(duration));
    }
}
