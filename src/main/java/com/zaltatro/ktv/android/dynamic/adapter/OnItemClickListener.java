/*
 * Callback for a click on a list row, given the row position and the clicked view.
 */
package com.zaltatro.ktv.android.dynamic.adapter;

import android.view.View;

public interface OnItemClickListener {
	public void onClick(int position, View v);
}
