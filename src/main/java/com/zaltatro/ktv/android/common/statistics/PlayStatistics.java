/*
 * Statistics task that counts only events of type 79, 80 or 81; isCountableType reports every
 * other type to the AbsStatisticsTask base as not countable.
 */
package com.zaltatro.ktv.android.common.statistics;

import android.content.Context;

import com.zaltatro.common.statistics.trace.task.AbsStatisticsTask;
import com.zaltatro.common.statistics.entity.StatisticsData;

/**
 * 只统计特定事件类型的统计任务。
 */
public class PlayStatistics extends AbsStatisticsTask {

    public PlayStatistics(Context context, StatisticsData eventWrapper) {
        super(context, eventWrapper);
    }

    /**
     * 判断是否是可统计的事件类型
     */
    @Override
    protected boolean isCountableType() {
        boolean result = false;
        switch (getEvent().getType()) {

        case 79:
        case 80:
        case 81:
            result = true;
            break;

        default:
            break;
        }

        return result;
    }

}
