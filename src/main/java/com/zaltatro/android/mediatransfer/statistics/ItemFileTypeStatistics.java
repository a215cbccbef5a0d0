/*
 * Builds a statistics record from a StatEvent's code, name and category with a fixed ehc value of
 * -1, and appends the event's source and the fileType field only when each is present.
 */
package com.zaltatro.android.mediatransfer.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.statistics.trace.task.AbsStatisticsTask;

public class ItemFileTypeStatistics extends AbsStatisticsTask {
	private StatEvent item;
	private String fileType;

	public ItemFileTypeStatistics(Context context, StatEvent item) {
		super(context);
		this.item = item;
	}

	@Override
	protected void assembleKeyValueList() {
		mKeyValueList.add("a", item.getCode());
		mKeyValueList.add("b", item.getName());
		mKeyValueList.add("r", item.getCategory());
		mKeyValueList.add("ehc", "-1");

		// A source that is null or empty is left out rather than sent as a blank fo entry.
		if (item.getSource() != null && !TextUtils.isEmpty(item.getSource())) {
			mKeyValueList.add("fo", item.getSource());
		}

		if (fileType != null) {
			mKeyValueList.add("ft", fileType);
		}
	}
}
