package com.zaltatro.fanxing_v2.common.base.statistics;

import java.util.Map;

/**
 * Sends the concert pages' statistics events: each goes, on the dispatcher's own thread, through
 * the statistics reporter to the statistics server. {@code type} names the pages' channel (1).
 */
public class StatsReporter {

	private static StatisticsDispatcher dispatcher;

	private static StatisticsReporter reporter;

	public static synchronized void report(int type, String actionId, Map<String, String> params) {
		if (dispatcher == null) {
			dispatcher = new StatisticsDispatcher();
			reporter = new StatisticsReporter();
		}
		dispatcher.dispatch(reporter, actionId, params);
	}
}
