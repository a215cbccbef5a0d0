/*
 * Starts recording for the song id in songid when the link's type is "1", using RecordLauncher
 * with the application context.
 */
package com.zaltatro.ktv.android.app.deeplink;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.ktv.android.record.activity.RecordLauncher;

import java.util.Map;

/**
 * 录歌额外入口
 * 
 */
public class RecordSongStringEntrance extends StringTypeEntrance {

	private int songId = 0;

	public RecordSongStringEntrance() {
		super("1");
	}

	@Override
	protected void parseParams(Map<String, String> params) {
		try {
			songId = Integer.valueOf(params.get("songid"));
		} catch (Exception e) {
			songId = 0;
		}
	}

	@Override
	protected void execute() {
		// Only 0 is rejected, so a negative parsed id still reaches launchRecord. The channel id
		// and text are passed as 0 and null.
		if (songId != 0) {
			RecordLauncher recordLauncher = new RecordLauncher(
					KGCommonApplication.getContext());
			recordLauncher.launchRecord(songId,0,null);
		}
	}
}
