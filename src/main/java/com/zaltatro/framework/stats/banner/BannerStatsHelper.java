package com.zaltatro.framework.stats.banner;

import android.content.Context;

import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

/**
 * Traces a page's banners: each banner shown and each banner tapped, by its position, title, id
 * and an extra word.
 */
public class BannerStatsHelper {

    private final Context context;

    public BannerStatsHelper(Context context) {
        this.context = context;
    }

    public void onBannerExposed(int position, String title, int id, String extra) {
        post("BANNER_EXPOSED", position, title, id, extra);
    }

    public void onBannerClicked(int position, String title, int id, String extra) {
        post("BANNER_CLICKED", position, title, id, extra);
    }

    private void post(String name, int position, String title, int id, String extra) {
        StatisticsManager.post(new TraceTask(context, new EasyTraceEvent(name),
                position + "/" + title + "/" + id + "/" + extra));
    }
}
