/*
 * Writes the code, name and category of one of two song-transfer events, chosen by type: 1 for the
 * sender-song event and 2 for the send-success event.
 */
package com.zaltatro.android.mediatransfer.statistics;

import android.content.Context;

import com.zaltatro.common.statistics.trace.task.AbsStatisticsTask;

public class TransferSongStatistics extends AbsStatisticsTask {

	private int type;

	public TransferSongStatistics(Context context, int type) {
		super(context);
		this.type = type;
	}

	@Override
	protected void assembleKeyValueList() {
		// Any other type value adds nothing, so the resulting record has no keys at all.
		if (type == 1) {
			mKeyValueList.add("a", StatEvent.TRANSFER_SENDER_SONG.getCode());
			mKeyValueList.add("b", StatEvent.TRANSFER_SENDER_SONG.getName());
			mKeyValueList.add("r", StatEvent.TRANSFER_SENDER_SONG.getCategory());
		}else if (type == 2) {
			mKeyValueList.add("a", StatEvent.TRANSFER_SEND_SUCCESS.getCode());
			mKeyValueList.add("b", StatEvent.TRANSFER_SEND_SUCCESS.getName());
			mKeyValueList.add("r", StatEvent.TRANSFER_SEND_SUCCESS.getCategory());
		}
	}
}
