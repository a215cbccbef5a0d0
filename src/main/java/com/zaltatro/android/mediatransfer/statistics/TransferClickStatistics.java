/*
 * Maps a click type from 1 to 4 onto one transfer StatEvent and writes its code, name and
 * category, and types 3 and 4 also carry the caller-supplied time. Any other type leaves the
 * key-value list empty.
 */
package com.zaltatro.android.mediatransfer.statistics;

import android.content.Context;

import com.zaltatro.common.statistics.trace.task.AbsStatisticsTask;

public class TransferClickStatistics extends AbsStatisticsTask {

	private int type;
	/**
	 * Supplied by the caller rather than read from the clock, and only used for types 3 and 4.
	 * Types 1 and 2 ignore it.
	 */
	private long timeMillis;

	public TransferClickStatistics(Context context, int type, long timeMillis) {
		super(context);
		this.type = type;
		this.timeMillis = timeMillis;
	}

	@Override
	protected void assembleKeyValueList() {
		if (type == 1) {
			mKeyValueList.add("a", StatEvent.TRANSFER_SENDER_CLICK.getCode());
			mKeyValueList.add("b", StatEvent.TRANSFER_SENDER_CLICK.getName());
			mKeyValueList.add("r", StatEvent.TRANSFER_SENDER_CLICK.getCategory());
		}else if (type == 2) {
			mKeyValueList.add("a", StatEvent.TRANSFER_RECIVER_CLICK.getCode());
			mKeyValueList.add("b", StatEvent.TRANSFER_RECIVER_CLICK.getName());
			mKeyValueList.add("r", StatEvent.TRANSFER_RECIVER_CLICK.getCategory());
		}else if (type == 3) {
			mKeyValueList.add("a", StatEvent.TRANSFER_ENTER_START.getCode());
			mKeyValueList.add("b", StatEvent.TRANSFER_ENTER_START.getName());
			mKeyValueList.add("r", StatEvent.TRANSFER_ENTER_START.getCategory());
			// Sent as a decimal string, so a timeMillis of 1500 becomes svar1 = "1500".
			mKeyValueList.add("svar1", String.valueOf(timeMillis));
		}else if (type == 4) {
			mKeyValueList.add("a", StatEvent.TRANSFER_ENTER_RECEIVER.getCode());
			mKeyValueList.add("b", StatEvent.TRANSFER_ENTER_RECEIVER.getName());
			mKeyValueList.add("r", StatEvent.TRANSFER_ENTER_RECEIVER.getCategory());
			mKeyValueList.add("svar1", String.valueOf(timeMillis));
		}
	}
}
