package com.zaltatro.ktv.android.app.deeplink;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.ktv.android.record.activity.RecordLauncher;

import java.util.Map;

/**
 * 录歌房间首页额外入口
 * 
 * 
 */
public class RecordRoomEntrance extends IntIdEntrance {

	private int roomSongId = 0;
	private int channelId=0;
	private String channelText;

	public RecordRoomEntrance() {
		super(2008);
	}

	@Override
	protected void parseParams(Map<String, String> params) {
		try {
			// If channelId fails to parse, it falls back to 0 and the launch still goes ahead;
			// if the song id fails to parse, channelText stays at its previous value.
			roomSongId = Integer.valueOf(params.get("kanchangparams"));
			try {
				channelId=Integer.valueOf(params.get("channelId"));
			} catch (Exception e) {
				channelId=0;
			}
			channelText=params.get("channelText");
		} catch (Exception e) {
			roomSongId = 0;
		}
	}

	@Override
	protected void execute() {
		// Unlike the other entrances, a negative song id still launches.
		if (roomSongId != 0) {
			RecordLauncher recordLauncher = new RecordLauncher(
					KGCommonApplication.getContext());
			recordLauncher.launchRecord(roomSongId,channelId,channelText);
		}
	}
}
