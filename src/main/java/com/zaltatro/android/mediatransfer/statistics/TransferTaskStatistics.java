/*
 * Describes one transfer task by two independent choices: taskType picks the begin or over event,
 * and transferType adds one of three fixed fo labels.
 */
package com.zaltatro.android.mediatransfer.statistics;

import android.content.Context;

import com.zaltatro.common.statistics.trace.task.AbsStatisticsTask;

public class TransferTaskStatistics extends AbsStatisticsTask {

	private int taskType;
	private int transferType;

	public TransferTaskStatistics(Context context, int taskType, int transferType) {
		super(context);
		this.taskType = taskType;
		this.transferType = transferType;
	}

	@Override
	protected void assembleKeyValueList() {
		if (taskType == 1) {
			mKeyValueList.add("a", StatEvent.TRANSFER_BEGIN.getCode());
			mKeyValueList.add("b", StatEvent.TRANSFER_BEGIN.getName());
			mKeyValueList.add("r", StatEvent.TRANSFER_BEGIN.getCategory());
		}else if(taskType == 2){
			mKeyValueList.add("a", StatEvent.TRANSFER_OVER.getCode());
			mKeyValueList.add("b", StatEvent.TRANSFER_OVER.getName());
			mKeyValueList.add("r", StatEvent.TRANSFER_OVER.getCategory());
		}
		
		// This is checked separately from taskType. So taskType 2 with transferType 3 gives the
		// TRANSFER_OVER fields plus the third label, and taskType 0 with transferType 1 gives only
		// fo. Values outside 1 to 3 add no fo.
		if (transferType == 1) {
			mKeyValueList.add("fo", "我要发送");
		}else if (transferType == 2) {
			mKeyValueList.add("fo", "我要接收");
		}else if (transferType == 3) {
			mKeyValueList.add("fo", "蓝牙传歌");
		}
	}
}
