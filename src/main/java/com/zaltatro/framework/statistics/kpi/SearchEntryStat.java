package com.zaltatro.framework.statistics.kpi;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.statistics.trace.task.AbsStatisticsTask;

/**
 * The third-party search entry's record: the entry was shown, clicked, searched with, or a song
 * was downloaded through it, with the keyword.
 */
public class SearchEntryStat extends AbsStatisticsTask {

    public static final int TYPE_SHOW = 1;
    public static final int TYPE_CLICK = 2;
    public static final int TYPE_SEARCH = 3;
    public static final int TYPE_DOWNLOAD = 4;

    private final int type;
    private final String keyword;

    public SearchEntryStat(int type, String keyword) {
        super(KGCommonApplication.getContext());
        this.type = type;
        this.keyword = keyword;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "search_third_entry");
        mKeyValueList.add("type", String.valueOf(type));
        if (keyword != null) {
            mKeyValueList.add("keyword", keyword);
        }
    }
}
