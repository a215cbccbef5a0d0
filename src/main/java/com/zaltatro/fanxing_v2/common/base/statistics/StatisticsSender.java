package com.zaltatro.fanxing_v2.common.base.statistics;

import java.util.Map;

/** Sends one statistics action with its parameters (run on the dispatcher's thread). */
public interface StatisticsSender {

	void reportAction(String actionId, Map<String, String> extras);
}
