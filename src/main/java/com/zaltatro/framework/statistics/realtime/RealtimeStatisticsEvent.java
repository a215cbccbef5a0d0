package com.zaltatro.framework.statistics.realtime;

import android.content.Context;

import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.statistics.trace.task.AbsStatisticsTask;

/**
 * A record sent as soon as it is measured (how a request or a page load went): "a" is
 * "realtime", then the record's fields in the order they were set.
 */
public class RealtimeStatisticsEvent extends AbsStatisticsTask {

    public RealtimeStatisticsEvent(Context context, StatisticsData data) {
        super(context, data);
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "realtime");
        super.assembleKeyValueList();
    }
}
