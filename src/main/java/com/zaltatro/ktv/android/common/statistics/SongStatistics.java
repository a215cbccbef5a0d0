/*
 * Statistics task that reports only entries whose id is 43, 47 or 48; shouldReport skips every
 * other id.
 */
package com.zaltatro.ktv.android.common.statistics;

import android.content.Context;

import com.zaltatro.common.statistics.trace.task.AbsStatisticsTask;
import com.zaltatro.common.statistics.entity.StatisticsData;

public class SongStatistics extends AbsStatisticsTask {

	public SongStatistics(Context context, StatisticsData entity) {
		super(context, entity);
	}

	@Override
	protected boolean shouldReport() {
		boolean result = false;
		switch(getEntity().getId()) {
		case 43:
		case 47:
		case 48:
			result = true;
			break;
		}
		return result;
	}
}
