package com.zaltatro.framework.statistics.kpi;

import android.content.Context;

import com.zaltatro.common.statistics.trace.task.AbsStatisticsTask;

/**
 * A step of the MV page's security-app offer: 1 the offer was tapped, 2 the installer's description
 * was asked for, 3 its download was confirmed.
 */
public class QihooBdStatTask extends AbsStatisticsTask {

    private final int step;

    public QihooBdStatTask(Context context, int step) {
        super(context);
        this.step = step;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "qihoo_bd");
        mKeyValueList.add("type", String.valueOf(step));
    }
}
