/*
 * Scrolls a ListView so that a visible item keeps one menu-item height of space below it.
 */
package com.zaltatro.ktv.android.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ListView;

import com.zaltatro.ktv.R;

public class ListViewUtil {
	public static void scrollToItem(Context context, ListView listView, int position) {
		Resources res = context.getResources();
		int listviewVisibleHeight = listView.getHeight();
		float gridViewHeight = (float) res.getDimensionPixelSize(R.dimen.ktv_list_menu_item_height);

		// Position 0 and items not on screen are left alone. Only an item whose bottom plus one
		// item height passes the list's height is moved up, leaving exactly that gap.
		if (position > 0) {
			View v = getVisibleItemView(listView, position);
			if (v != null) {
				int gridBottom = v.getBottom() + (int) gridViewHeight;
				if (gridBottom > listviewVisibleHeight) {
					listView.setSelectionFromTop(listView.getHeaderViewsCount() + position, listviewVisibleHeight - v.getHeight() - (int)gridViewHeight);
				}
			}
		}
	}

	private static View getVisibleItemView(ListView listView, int dataPos) {
		// Example: with first visible adapter position 5 and one header, data position 4 is child
		// 0, so data position 7 is child 3.
		int firstPosition = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
		int wantedChild = dataPos - firstPosition;

		if (wantedChild < 0 || wantedChild >= listView.getChildCount()) {
			return null;
		}
		
		return listView.getChildAt(wantedChild);
	}
}
