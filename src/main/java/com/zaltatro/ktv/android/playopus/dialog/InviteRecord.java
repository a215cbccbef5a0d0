/*
 * Tracks the distinct works played per player and which players have already been shown the guide;
 * shouldShow combines the two.
 */
package com.zaltatro.ktv.android.playopus.dialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @Description : 记录每个玩家已播放的作品以及已展示过关注引导的玩家
 */
public class InviteRecord {
	
	private Map<Integer, Set<Long>> opusRecords = new HashMap<>();
	
	private List<Integer> shownPlayers = new ArrayList<>();
	
	public void recordOpus(int playerId, long opusId) {
		// Non-positive ids are ignored, and a repeated opus id does not raise the count; for
		// example, opus 5, 5, 7 counts as 2.
		if (playerId <= 0 || opusId <= 0) return;
		Set<Long> opus = opusRecords.get(playerId);
		if (opus == null) {
			opus = new HashSet<Long>();
		}
		opus.add(opusId);
		opusRecords.put(playerId, opus);
	}
	
	// 同一玩家至少记录了 3 个作品且尚未展示过引导时才展示
	public boolean shouldShow(int playerId) {
		boolean show = false;
		if (opusRecords.containsKey(playerId)) {
			Set<Long> opusSet = opusRecords.get(playerId);
			if (opusSet != null && opusSet.size() >= 3) {
				if (!shownPlayers.contains(playerId)) {
					show = true;
				}
			}
		}
		return show;
	}
	
	/**
	 * There is no duplicate check, so adding a player twice only lengthens the list.
	 */
	public void markShown(int playerId) {
		shownPlayers.add(playerId);
	}
	

}
