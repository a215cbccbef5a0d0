/*
 * Opens the opus player for the long id in kanchangparams when kanchangid is 2001.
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
public class PlayOpusEntrance extends IntIdEntrance {
	private long opusId = 0;

	public PlayOpusEntrance() {
		super(2001);
	}

	@Override
	protected void parseParams(Map<String, String> params) {
		try {
			opusId = Long.parseLong(params.get("kanchangparams"));
		} catch (Exception e) {
			opusId = 0;
		}
	}

	@Override
	protected void execute() {
		// A parse failure leaves opusId at 0, so nothing opens, although handle has already
		// reported the link as handled.
		if (opusId > 0) {
			Bundle args = new Bundle();
			args.putLong("PLAY_OPUS_ID_KEY", opusId);
			FragmentLauncher.startFragment(PlayOpusFragment.class, args);
		}
	}

}
