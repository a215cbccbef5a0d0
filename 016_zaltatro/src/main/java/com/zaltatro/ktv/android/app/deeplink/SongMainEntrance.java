/*
 * Opens the song main page when kanchangid is 2003, ignoring every other parameter.
 */
package com.zaltatro.ktv.android.app.deeplink;

import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;

import java.util.Map;

/**
 * 首页额外入口
 * 
 */
public class SongMainEntrance extends IntIdEntrance {

	public SongMainEntrance() {
		super(2003);
	}

	@Override
	protected void parseParams(Map<String, String> params) {

	}

	@Override
	protected void execute() {
		Bundle arguments = new Bundle();
		// The index is always 0 under KtvIntent.SONG_MAIN_INDEX_KEY, whatever the link carries.
		arguments.putInt(KtvIntent.SONG_MAIN_INDEX_KEY, 0);
		FragmentLauncher.startFragment(SongMainFragment.class, arguments);
	}
}
