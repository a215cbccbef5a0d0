/*
 * Records a transfer failure: type 1 selects the link-error event, type 2 the sender-error event,
 * and the failure reason is attached in either case.
 */
package com.zaltatro.android.mediatransfer.statistics;

import android.content.Context;

import com.zaltatro.common.statistics.trace.task.AbsStatisticsTask;

public class TransferErrorStatistics extends AbsStatisticsTask {

	private int type;
	private String failReason;

	public TransferErrorStatistics(Context context, int type, String failReason) {
		super(context);
		this.type = type;
		this.failReason = failReason;
	}

	@Override
	protected void assembleKeyValueList() {
		if (type == 1) {
			mKeyValueList.add("a", StatEvent.TRANSFER_LINK_ERROR.getCode());
			mKeyValueList.add("b", StatEvent.TRANSFER_LINK_ERROR.getName());
			mKeyValueList.add("r", StatEvent.TRANSFER_LINK_ERROR.getCategory());
		}else if (type == 2) {
			mKeyValueList.add("a", StatEvent.TRANSFER_SENDER_ERROR.getCode());
			mKeyValueList.add("b", StatEvent.TRANSFER_SENDER_ERROR.getName());
			mKeyValueList.add("r", StatEvent.TRANSFER_SENDER_ERROR.getCategory());
		}
		// This line sits outside the type checks, so a type other than 1 or 2 still produces a
		// record holding only svar1, with no a, b or r keys.
		mKeyValueList.add("svar1", failReason);
	}
}
