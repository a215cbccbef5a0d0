/*
 * Counts plays per opus ID in a static map, capped at 3, and reports a statistics event on the
 * third play. For one ID, call 1 stores 1, call 2 stores 2, and call 3 fires the event and stores
 * 3. Later calls change nothing, so the event fires once per ID for the process lifetime.
 */
package com.zaltatro.ktv.android.common.opus;

import android.content.Context;

import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.HashMap;

/**
 * 作品播放次数统计器
 */
public class OpusPlayCounter {

	public static final HashMap<Long, Integer> playCounts = new HashMap<Long, Integer>();

	/**
	 * 记录播放次数，第三次播放时上报统计
	 */
	public static void recordPlay(Context activity, long opusId) {
		if (playCounts.containsKey(opusId)) {
			int count = playCounts.get(opusId);
			if (count == 2) {
				KtvStatistics.onEvent(activity, "ktv_av_play_valid_multitime","1#"+opusId);
			}
			if (count < 3) {
				count++;
				playCounts.put(opusId, count);
			}
		} else {
			playCounts.put(opusId, 1);
		}
	}

}
