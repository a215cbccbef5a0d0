package com.zaltatro.android.common.adapter;

import android.view.MenuItem;
import android.view.View;

/** The quick menu of a row of a two-level list (the music zone's playlist groups). */
public class AdapterMenu {

    /** Told that an item of the open row's menu was tapped: the item, the row's group and child, its view. */
    public interface OnMenuSelectedListener {
        void onMenuSelected(MenuItem item, int groupPosition, int childPosition, View view);
    }
}
