package com.zaltatro.ktv.android.song.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.zaltatro.ktv.android.common.widget.anim.listViewAnimations.util.Insertable;

/**
 * Wraps a list's adapter so that an item inserted while the list is shown (insertSong) fades in at
 * its row; every other call goes to the wrapped adapter.
 */
public class ListWrapperAdapter<T extends BaseAdapter & Insertable> extends BaseAdapter {
	private final T adapter;
	private AbsListView listView;
	private int insertedPosition = -1;

	public ListWrapperAdapter(T adapter) {
		this.adapter = adapter;
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	public void attachListView(AbsListView listView) {
		this.listView = listView;
	}

	public void insertSong(int index, Object item) {
		insertedPosition = listView == null ? -1 : index;
		adapter.add(index, item);
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	@Override
	public int getViewTypeCount() {
		return adapter.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return adapter.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = adapter.getView(position, convertView, parent);
		if (position == insertedPosition && view != null) {
			insertedPosition = -1;
			AlphaAnimation fade = new AlphaAnimation(0f, 1f);
			fade.setDuration(300);
			view.startAnimation(fade);
		}
		return view;
	}
}
