/*
 * Supplies the near-page row view ids and passes each row expand or collapse request on to
 * ListItemExpansion.
 */
package com.zaltatro.fm.nearpage;

import android.widget.ListView;

import com.zaltatro.app.R;

public class NearListHelper {
	
	/**
	 * The adapter passes currPosition -1 when it only collapses the row at oldPosition.
	 */
	public static void refresh(int currPosition, int oldPosition, final ListView listview) {
		ListItemExpansion.toggle(currPosition, oldPosition, listview, true, NearListHelper.childViewId(), NearListHelper.moreButtonId(), NearListHelper.secondaryButtonId());
	}
	
	protected static int childViewId() {
		return R.id.fm_list_item_child_view;
	}
	
	protected static int moreButtonId() {
		return R.id.fm_near_more_btn_view;
	}

	protected static int secondaryButtonId() {
		return R.id.fm_near_more_btn_view;
	}
}
