/*
 * Callback that receives a bound item view and its adapter position.
 */
package com.zaltatro.fanxing.mobilelive.viewer.helper;

import android.view.View;

public interface OnItemBoundListener {
	public void onItemBound(View v, int adapterPosition);
}
