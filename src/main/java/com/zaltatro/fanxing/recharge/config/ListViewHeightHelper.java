/*
 * Sizes a ListView so every row shows at once by measuring each adapter row unconstrained, summing
 * the heights, adding the dividers between rows and writing the total into the list's layout
 * params.
 */
package com.zaltatro.fanxing.recharge.config;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewHeightHelper {

	public static void adjustListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter != null) {

			// 逐项测量每一行子项，然后将高度相加
			int totalHeight = 0;
			for (int i = 0; i < adapter.getCount(); i++) {
				View listItem = adapter.getView(i, null, listView);
				listItem.measure(0, 0); // 计算填充每一行的子项
				totalHeight += listItem.getMeasuredHeight(); // 累加
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// With n rows there are n-1 dividers, and max keeps an empty adapter at 0. For
			// example, 3 rows of 40px with a 2px divider give 120 + 4 = 124.
			params.height = totalHeight
					+ (listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0));
			listView.setLayoutParams(params);
		}
	}
}
