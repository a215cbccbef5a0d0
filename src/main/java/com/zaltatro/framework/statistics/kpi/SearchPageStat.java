package com.zaltatro.framework.statistics.kpi;

import android.content.Context;

import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.statistics.trace.task.AbsStatisticsTask;

/** The search page's record: the page was entered (type {@link #TYPE_ENTER}), with the record's fields. */
public class SearchPageStat extends AbsStatisticsTask {

    public static final int TYPE_ENTER = 1;

    public SearchPageStat(Context context, StatisticsData entity) {
        super(context, entity);
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "search_page");
        mKeyValueList.add("type", String.valueOf(getEntity().getType()));
    }
}
