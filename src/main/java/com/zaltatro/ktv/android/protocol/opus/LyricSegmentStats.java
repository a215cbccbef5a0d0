/*
 * Holds a lyric id and the start and end times of a recorded segment, and reports them as one
 * statistics entity. Callers set the three values and then call reportStats; reporting does not
 * clear them, so resetParams must be called to start over.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.statistics.cscc.entity.CsccEntity;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.ktv.util.click.ClickThrottle;

import java.util.HashMap;

public class LyricSegmentStats {
	private int krcId;
	private long startTime;
	private long endTime;

	private Context context;

	public LyricSegmentStats(Context context) {
		this.context = context;
	}

	/**
	 * Before building the entity it calls markLyricStatsReset and ClickThrottle.throttle. The keys
	 * krcid, starttime and endtime take the current field values, which are 0 if never set.
	 */
	public void reportStats() {
		CommonSettings.getInstance().markLyricStatsReset();
		ClickThrottle.throttle(context);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("krcid", krcId);
		params.put("starttime", startTime);
		params.put("endtime", endTime);
		CsccEntity entity = new CsccEntity(20000, null, params, true);

		LogUtil.i("report", "录片段歌词分段记录统计上报");
		StatisticsManager.report(entity, false);
	}

	public void resetParams() {
		this.krcId = 0;
		this.startTime = 0;
		this.endTime = 0;
	}

	public void setKrcId(int krcid) {
		this.krcId = krcid;
	}

	public void setStartTime(long starttime) {
		this.startTime = starttime;
	}

	public void setEndTime(long endtime) {
		this.endTime = endtime;
	}

}
