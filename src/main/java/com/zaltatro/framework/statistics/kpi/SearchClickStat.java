package com.zaltatro.framework.statistics.kpi;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.statistics.trace.task.AbsStatisticsTask;

/** A search started from a tip (the history tip: type 1), with the page and place it came from. */
public class SearchClickStat extends AbsStatisticsTask {

    private final String page;
    private final int index;
    private final String id;
    private final int position;
    private final int type;

    public SearchClickStat(String page, int index, String id, int position, int type) {
        super(KGCommonApplication.getContext());
        this.page = page;
        this.index = index;
        this.id = id;
        this.position = position;
        this.type = type;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "search_click");
        mKeyValueList.add("type", String.valueOf(type));
        mKeyValueList.add("page", String.valueOf(page));
        mKeyValueList.add("index", String.valueOf(index));
        mKeyValueList.add("id", String.valueOf(id));
        mKeyValueList.add("pos", String.valueOf(position));
    }
}
