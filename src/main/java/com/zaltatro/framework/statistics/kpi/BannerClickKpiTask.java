package com.zaltatro.framework.statistics.kpi;

import android.content.Context;

import com.zaltatro.android.netmusic.bills.classfication.entity.BannerItem;
import com.zaltatro.common.statistics.trace.task.AbsStatisticsTask;

/** A click on a banner of the playlist category page: the banner's type, id and title. */
public class BannerClickKpiTask extends AbsStatisticsTask {

    private final BannerItem banner;

    public BannerClickKpiTask(Context context, BannerItem banner) {
        super(context);
        this.banner = banner;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "banner_click");
        mKeyValueList.add("type", String.valueOf(banner.getType()));
        mKeyValueList.add("id", String.valueOf(banner.getId()));
        mKeyValueList.add("title", String.valueOf(banner.getTitle()));
    }
}
