/*
 * Records a StatEvent together with a caller-given item name and source, using the
 * application-wide context instead of one passed in.
 */
package com.zaltatro.android.mediatransfer.statistics;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.statistics.trace.task.AbsStatisticsTask;

public class ItemSourceStatistics extends AbsStatisticsTask {
	private StatEvent item;
	private String itemName;

	public ItemSourceStatistics(String itemName, String source, StatEvent item) {
		super(KGCommonApplication.getContext());
		// keeps a reference to the Nuwa hotfix class
		System.out.println(Hack.class);
		this.item = item;
		// Stores the source on the passed StatEvent object itself, so assembleKeyValueList reads
		// it back from there, and any other holder of that same object sees it too.
		item.setSource(source);
		this.itemName = itemName;
	}

	@Override
	protected void assembleKeyValueList() {
		mKeyValueList.add("a", item.getCode());
		mKeyValueList.add("b", item.getName());
		mKeyValueList.add("r", item.getCategory());
		mKeyValueList.add("svar3", itemName);
		mKeyValueList.add("ehc", "-1");
		// Only null is skipped here, so an empty source is still sent as fo.
		if (item.getSource() != null)
			mKeyValueList.add("fo", item.getSource());
	}
}
