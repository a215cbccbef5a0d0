/*
 * Single-method callback that receives a FloatPlayController when an item is clicked.
 */
package com.zaltatro.ktv.android.zone.helper;

import com.zaltatro.ktv.android.dynamic.adapter.FloatPlayController;

public interface DynamicItemListener {
	void onDynamicItemClick(FloatPlayController playController);
}
