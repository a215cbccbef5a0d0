package com.zaltatro.ktv.statistics;

import android.content.Context;

import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.StatisticsTask;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.config.RequestTag;

/**
 * The karaoke module's event statistics: each event (with its value, if any) is sent to the
 * karaoke statistics server in the settings (ktv.stats.url.event) on the statistics thread.
 */
public class KtvStatistics {

	private static final RequestTag EVENT_URL = new RequestTag("ktv.stats.url.event");

	public static void onEvent(Context context, String event) {
		onEvent(context, event, null);
	}

	public static void onEvent(final Context context, final String event, final String value) {
		if (context == null || event == null) {
			return;
		}
		StatisticsManager.post(new StatisticsTask(context.getApplicationContext()) {
			@Override
			public String getUrl() {
				return ConfigManager.getInstance().getUrl(EVENT_URL);
			}

			@Override
			public String getRequestType() {
				return "GET";
			}

			@Override
			public void initParams() {
				mParams.put("event", event);
				if (value != null) {
					mParams.put("value", value);
				}
			}
		});
	}

	/** Where a recording started from the listening side ("ktv_ting…"): the source is the event. */
	public static void reportTingSource(Context context, String source) {
		onEvent(context, source);
	}

	/** Where a share link came from: the link's "from" is the event, its "value" the value. */
	public static void reportEnterSource(Context context, String from, String value) {
		onEvent(context, from, value);
	}
}
