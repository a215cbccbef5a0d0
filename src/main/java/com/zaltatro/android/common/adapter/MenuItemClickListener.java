package com.zaltatro.android.common.adapter;

import android.view.MenuItem;
import android.view.View;

/**
 * Told that an item of a song row's quick menu was tapped: the item, the row's position and the
 * row's view (where the song's animation starts).
 */
public interface MenuItemClickListener {

    void onMenuItemClick(MenuItem item, int position, View view);
}
