/*
 * Keeps the row at a given data position, plus one menu-row height of space below it, inside a
 * ListView's visible area. The list scrolls only when that space would run past the list's bottom
 * edge, and only for rows that currently have a child view.
 */
package com.zaltatro.ktv.android.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ListView;

import com.zaltatro.ktv.R;

/**
 * 用于手动处理ListView列表的滚动
 */
public class ListScrollHelper {

    public static void scrollToPosition(final Context context, final ListView listView, final int position) {
        Resources res = context.getResources();
        int listviewVisibleHeight = listView.getHeight();
        float gridViewHeight = res.getDimensionPixelSize(R.dimen.ktv_list_menu_item_height);

        // Position 0 and negative positions never cause a scroll.
        if (position > 0) {
            final View gridItemView = findChildView(listView, position);

            if (gridItemView != null) {
                int gridBottom = gridItemView.getBottom() + (int) gridViewHeight; // 底部边缘
                if (gridBottom > listviewVisibleHeight) {
                    // Header count turns the data position into a list position; e.g. list height
                    // 800, row height 100, dimen 100 places the row's top at 600, leaving one row
                    // of space below it.
                    listView.setSelectionFromTop(listView.getHeaderViewsCount() + position, listviewVisibleHeight - gridItemView.getHeight() - (int) gridViewHeight);
                }
            }
        }
    }

    private static View findChildView(final ListView mListView, int dataPosition) {
        // Maps a data position to a child index; e.g. first visible 5 with one header gives
        // adapterFirst 4, so position 6 is child 2, and off-screen rows give null.
        int adapterFirst = mListView.getFirstVisiblePosition() - mListView.getHeaderViewsCount();
        int childAt = dataPosition - adapterFirst;
        if (childAt >= 0 && childAt < mListView.getChildCount()) {
            return mListView.getChildAt(childAt);
        }
        return null;
    }
}
