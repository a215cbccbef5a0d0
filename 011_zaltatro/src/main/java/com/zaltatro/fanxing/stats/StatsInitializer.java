/*
 * Runs the stats setup once: a 1,800,000 ms (30*60*1000) upload interval, report mode 1, the
 * channel-id identifier, then the online report.
 */
package com.zaltatro.fanxing.stats;

import android.content.Context;

import com.zaltatro.fanxing.stats.common.ChannelUtil;
import com.zaltatro.fanxing.util.FxLog;

/** 分析器初始化 */
public class StatsInitializer {

	private static boolean initialized = false;

	public static void init(Context context) {
		if (!initialized) {
			Analytics.setInterval(30 * 60 * 1000);
			Analytics.setReportModel(context, 1);
			Analytics.getIdentifier(context, ChannelUtil.getChannelId(context));
			// Must be set before reportOnline, which Analytics drops while uninitialized.
			initialized = true;
			FxLog.info("StatsDev", "启动事件");
			// 启动事件
			Analytics.reportOnline(context);
		}
	}

	public static boolean isInitialized() {
		return initialized;
	}

}
