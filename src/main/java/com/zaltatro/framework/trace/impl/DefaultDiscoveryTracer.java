package com.zaltatro.framework.trace.impl;

import android.content.Context;

import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;
import com.zaltatro.framework.trace.DiscoveryTracer;

/**
 * Sends the recommend page's taps as trace tasks: an entry by its position, a banner (tapped, turned
 * to or shown) by its position, title, online flag and picture.
 */
public class DefaultDiscoveryTracer implements DiscoveryTracer {

    private final Context context;

    public DefaultDiscoveryTracer(Context context) {
        this.context = context;
    }

    @Override
    public void traceEntryClick(int position) {
        StatisticsManager.post(new TraceTask(context, new EasyTraceEvent("DISCOVERY_ENTRY_CLICK"), String.valueOf(position)));
    }

    @Override
    public void traceBannerClick(int position, String title, int onlineFlag, String imageUrl) {
        StatisticsManager.post(new TraceTask(context, new EasyTraceEvent("DISCOVERY_BANNER_CLICK"),
                position + "/" + title + "/" + onlineFlag + "/" + imageUrl));
    }

    @Override
    public void traceBannerSelected(int position, String title, int onlineFlag, String imageUrl, String statKey) {
        StatisticsManager.post(new TraceTask(context, new EasyTraceEvent("DISCOVERY_BANNER_SELECTED"),
                position + "/" + title + "/" + onlineFlag + "/" + imageUrl + "/" + statKey));
    }

    @Override
    public void traceBannerShow(int position, String title, int onlineFlag, String imageUrl) {
        StatisticsManager.post(new TraceTask(context, new EasyTraceEvent("DISCOVERY_BANNER_SHOW"),
                position + "/" + title + "/" + onlineFlag + "/" + imageUrl));
    }
}
