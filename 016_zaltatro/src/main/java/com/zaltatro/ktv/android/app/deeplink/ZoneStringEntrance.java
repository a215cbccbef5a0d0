/*
 * Opens a player's zone page when the link's type is "2", reading the id from playerid.
 */
package com.zaltatro.ktv.android.app.deeplink;

import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;

import java.util.Map;

/**
 * 个人页面额外入口
 * 
 * 
 */
public class ZoneStringEntrance extends StringTypeEntrance {

	private int playerId = 0;

	public ZoneStringEntrance() {
		super("2");
	}

	@Override
	protected void parseParams(Map<String, String> params) {
		try {
			// A missing or non-numeric playerid sets 0, which execute rejects along with negative
			// ids.
			playerId = Integer.valueOf(params.get("playerid"));
		} catch (Exception e) {
			playerId = 0;
		}
	}

	@Override
	protected void execute() {
		if (playerId > 0) {
			Bundle bundle = new Bundle();
			bundle.putInt("zone_player_id", playerId);
			bundle.putBoolean("flag_new_instance", true);
			FragmentLauncher.startFragment(ZoneFragment.class, bundle);
		}
	}
}
