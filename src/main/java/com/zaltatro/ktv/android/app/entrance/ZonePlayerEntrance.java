/*
 * Handles type "2" links by opening a zone page for the playerid parameter.
 */
package com.zaltatro.ktv.android.app.entrance;

import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;

import java.util.Map;

/**
 * 空间入口
 * 
 */
public class ZonePlayerEntrance extends TypeMatchEntrance {
	private int playerId = 0;

	public ZonePlayerEntrance() {
		super("2");
	}

	@Override
	protected void parse(Map<String, String> params) {
		try {
			// A missing or non-numeric playerid resets to 0.
			playerId = Integer.valueOf(params.get("playerid"));
		} catch (Exception e) {
			playerId = 0;
		}
	}

	@Override
	protected void execute() {
		if (playerId > 0) {
			Bundle arg = new Bundle();
			arg.putInt("zone_player_id", playerId);
			// Same arguments as the kanchangid 2002 entrance; only positive ids reach this point.
			arg.putBoolean("flag_new_instance", true);
			FragmentLauncher.launch(ZoneFragment.class, arg);
		}
	}
}
