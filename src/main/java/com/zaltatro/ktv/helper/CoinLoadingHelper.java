package com.zaltatro.ktv.helper;

import android.content.Context;

import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * Reports whether a page's data loaded: the page's id is the event, 1 or 0 its value.
 */
public class CoinLoadingHelper {

	public static void reportSuccess(Context context, int pageId) {
		KtvStatistics.onEvent(context, String.valueOf(pageId), "1");
	}

	public static void reportFail(Context context, int pageId) {
		KtvStatistics.onEvent(context, String.valueOf(pageId), "0");
	}
}
