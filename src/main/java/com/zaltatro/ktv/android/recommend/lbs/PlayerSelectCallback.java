/*
 * Callback for a selected player, given as an id, an id with a name, or a PlayerBase object.
 */
package com.zaltatro.ktv.android.recommend.lbs;

import com.zaltatro.dto.sing.scommon.PlayerBase;

/**
 * 用户选择接口
 * 
 *
 */
public interface PlayerSelectCallback {

	public void onUserSelected(long playerId);
	
	public void onUserSelected(long playerId, String playerName);
	
	public void onPlayerSelected(PlayerBase player);
}
