/*
 * Runs statistics reports off the calling thread: the constructor starts one dedicated handler
 * thread, and each dispatch posts a task there that passes the action id and parameters to the
 * given sender, so reports run one at a time in the order they were posted.
 */
package com.zaltatro.fanxing_v2.common.base.statistics;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.Map;

public class StatisticsDispatcher {
	private Handler handler;

	public StatisticsDispatcher() {
		HandlerThread statisticsThread = new HandlerThread("FxStatistics");
		statisticsThread.start();
		handler = new Handler(statisticsThread.getLooper());
	}

	/**
	 * @param sender
	 *            报送器
	 * @param actionId
	 *            统计活动id
	 * @param params
	 *            统计附加参数定键值对
	 */

	public void dispatch(final StatisticsSender sender, final String actionId, final Map<String, String> params) {

		handler.post(new Runnable() {
			@Override
			public void run() {
				sender.reportAction(actionId, params);
			}

		});
	}

}
