/*
 * Turns a numeric source type into one PC-transfer statistics record. Each of the five known
 * values picks a fixed StatEvent whose code, name and category are written, plus either a
 * timestamp or the caller's count. Types outside 0 to 4 leave the key-value list untouched.
 */
package com.zaltatro.android.mediatransfer.statistics;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.statistics.trace.task.AbsStatisticsTask;

public class PcTransferStatistics extends AbsStatisticsTask {

	/**
	 * Selects the event in assembleKeyValueList, where only the values 0 to 4 are handled.
	 */
	private int sourceType;
	/**
	 * Only read for source types 2, 3 and 4, and ignored for 0 and 1.
	 */
	private int count;
	
	public PcTransferStatistics(int sourceType, int count) {
		super(KGCommonApplication.getContext());
		// keeps a reference to the Nuwa hotfix class
		System.out.println(Hack.class);
		this.sourceType = sourceType;
		this.count = count;
	}

	@Override
	protected void assembleKeyValueList() {
		switch (sourceType) {
		case 0:
			mKeyValueList.add("a",StatEvent.PC_TRANSFER_SCAN_CODE.getCode());
			mKeyValueList.add("b",StatEvent.PC_TRANSFER_SCAN_CODE.getName());
			mKeyValueList.add("r", StatEvent.PC_TRANSFER_SCAN_CODE.getCategory());
			// The timestamp is taken when the list is assembled, not when the object is built, and
			// is sent as the current time in milliseconds written as a decimal string.
			mKeyValueList.add("svar1", String.valueOf(System.currentTimeMillis()));
			break;
		case 1:
			mKeyValueList.add("a",StatEvent.PC_TRANSFER_ENTER_RECEIVER.getCode());
			mKeyValueList.add("b",StatEvent.PC_TRANSFER_ENTER_RECEIVER.getName());
			mKeyValueList.add("r", StatEvent.PC_TRANSFER_ENTER_RECEIVER.getCategory());
			mKeyValueList.add("svar1", String.valueOf(System.currentTimeMillis()));
			break;
		case 2:
			mKeyValueList.add("a",StatEvent.PC_TRANSFER_CODE_LINK.getCode());
			mKeyValueList.add("b",StatEvent.PC_TRANSFER_CODE_LINK.getName());
			mKeyValueList.add("r", StatEvent.PC_TRANSFER_CODE_LINK.getCategory());
			// For types 2 to 4 the count is sent as the int value ivar1. For example, new
			// PcTransferStatistics(2, 5) yields the PC_TRANSFER_CODE_LINK fields plus ivar1 = 5.
			mKeyValueList.add("ivar1", count);
			break;
		case 3:
			mKeyValueList.add("a",StatEvent.PC_TRANSFER_CODE_RECEIVER_LINK.getCode());
			mKeyValueList.add("b",StatEvent.PC_TRANSFER_CODE_RECEIVER_LINK.getName());
			mKeyValueList.add("r", StatEvent.PC_TRANSFER_CODE_RECEIVER_LINK.getCategory());
			mKeyValueList.add("ivar1", count);
			break;
		case 4:
			mKeyValueList.add("a",StatEvent.PC_TRANSFER_ULINK_SUCCESS_EACH.getCode());
			mKeyValueList.add("b",StatEvent.PC_TRANSFER_ULINK_SUCCESS_EACH.getName());
			mKeyValueList.add("r", StatEvent.PC_TRANSFER_ULINK_SUCCESS_EACH.getCategory());
			mKeyValueList.add("ivar1", count);
			break;
		// Unknown types add nothing, so the record carries no a, b or r keys.
		default:
			break;
		}

	}

}
