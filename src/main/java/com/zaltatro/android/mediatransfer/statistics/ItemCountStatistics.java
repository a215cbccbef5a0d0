/*
 * Builds one statistics record from a StatEvent by writing its code, name and category into the
 * inherited key-value list, and adds a count only for the two songlist click events.
 */
package com.zaltatro.android.mediatransfer.statistics;

import android.content.Context;

import com.zaltatro.common.statistics.trace.task.AbsStatisticsTask;

public class ItemCountStatistics extends AbsStatisticsTask {
	private StatEvent item;
	private int count;

	/**
	 * Leaves count at its default of 0, so a songlist event built through this constructor reports
	 * ivar1 as 0.
	 */
	public ItemCountStatistics(Context context, StatEvent item) {
		super(context);
		this.item = item;
	}

	public ItemCountStatistics(Context context, StatEvent item, int count) {
		super(context);
		this.item = item;
		this.count = count;
	}

	@Override
	protected void assembleKeyValueList() {
		mKeyValueList.add("a", item.getCode());
		mKeyValueList.add("b", item.getName());
		mKeyValueList.add("r", item.getCategory());
		// The match is on the code value, so any StatEvent whose code equals one of these two
		// codes also gets ivar1.
		if (item.getCode() == StatEvent.CLICK_USB_SONGLIST.getCode() || item.getCode() == StatEvent.CLICK_WIRELESS_SONGLIST.getCode()) {
			mKeyValueList.add("ivar1", count);
		}
	}
}
