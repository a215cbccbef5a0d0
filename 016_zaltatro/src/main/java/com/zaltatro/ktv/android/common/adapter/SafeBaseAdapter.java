/*
 * BaseAdapter base whose unregisterDataSetObserver ignores a null observer instead of passing it
 * to BaseAdapter.
 */
package com.zaltatro.ktv.android.common.adapter;

import android.database.DataSetObserver;
import android.widget.BaseAdapter;

public abstract class SafeBaseAdapter extends BaseAdapter {

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		 if (observer != null) {
			 super.unregisterDataSetObserver(observer);
	        }
	}
	
	
}
