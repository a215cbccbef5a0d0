/*
 * Opens the opus player when the link's type is "0", reading the long opus id from opusid.
 */
package com.zaltatro.ktv.android.app.deeplink;

import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;

import java.util.Map;

/**
 * 播放作品页面额外入口
 * 
 */
public class PlayOpusStringEntrance extends StringTypeEntrance {

	private long opusId = 0;

	public PlayOpusStringEntrance() {
		super("0");
	}

	@Override
	protected void parseParams(Map<String, String> params) {
		try {
			opusId = Long.parseLong(params.get("opusid"));
		} catch (Exception e) {
			opusId = 0;
		}
	}

	@Override
	protected void execute() {
		// Non-positive ids skip the launch, including the 0 that is set when opusid is absent or
		// not a number.
		if (opusId > 0) {
			Bundle args = new Bundle();
			args.putLong("PLAY_OPUS_ID_KEY", opusId);
			FragmentLauncher.startFragment(PlayOpusFragment.class, args);
		}
	}

}
