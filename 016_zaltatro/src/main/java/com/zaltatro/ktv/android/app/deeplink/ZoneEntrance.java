/*
 * Opens a player's zone page for the id in kanchangparams when kanchangid is 2002.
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
public class ZoneEntrance extends IntIdEntrance {

	private int playerId = 0;

	public ZoneEntrance() {
		super(2002);
	}

	@Override
	protected void parseParams(Map<String, String> params) {
		try {
			playerId = Integer.valueOf(params.get("kanchangparams"));
		} catch (Exception e) {
			playerId = 0;
		}
	}

	@Override
	protected void execute() {
		if (playerId > 0) {
			Bundle bundle = new Bundle();
			// The id goes under zone_player_id, with flag_new_instance set to true. A zero or
			// failed id skips the launch.
			bundle.putInt("zone_player_id", playerId);
			bundle.putBoolean("flag_new_instance", true);
			FragmentLauncher.startFragment(ZoneFragment.class, bundle);
		}
	}
}
