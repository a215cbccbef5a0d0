/*
 * Partial DataAdapter that returns no drop-down view and keeps registered DataSetObservers in a
 * list; subclasses supply getCount and getView.
 */
package com.zaltatro.fanxing.information;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseDataAdapter implements DataAdapter {

	private List<DataSetObserver> observers;

	@Override
	public View getDropDownView(View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// The list is created on the first registration, so unregistering before any registration
		// does nothing.
		if (observers == null) {
			observers = new LinkedList<DataSetObserver>();
		}
		
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observers != null) {
			observers.remove(observer);
		}
	}

}
