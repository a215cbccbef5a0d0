package com.zaltatro.framework.statistics.kpi;

import android.content.Context;

import com.zaltatro.common.statistics.trace.task.AbsStatisticsTask;

/** One round of matching local songs with albums: how many songs were sent and how many matched. */
public class LocalMatchStatisticsTask extends AbsStatisticsTask {

    private final int total;
    private final int matched;

    public LocalMatchStatisticsTask(Context context, int total, int matched) {
        super(context);
        this.total = total;
        this.matched = matched;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "local_album_match");
        mKeyValueList.add("total", String.valueOf(total));
        mKeyValueList.add("match", String.valueOf(matched));
    }
}
