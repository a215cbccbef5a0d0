/*
 * Template for ItemListAdapter subclasses. getView asks createItemView for each new row, stores
 * the views found at the ids from getFindViewByIDs in a ViewHolder set as the row's tag, and calls
 * renderData on each bind only when the position lies inside mList. Inflation goes through
 * createItemView, so getLayout is not used here.
 */
package com.zaltatro.ktv.android.match.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.ktv.android.common.adapter.ItemListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.List;

/**
 * 把常用的一些ListAdapter弄成模板
 *
 */
public abstract class SimpleListAdapter<TItem> extends ItemListAdapter<TItem> {

	public SimpleListAdapter(Context context, List list) {
		super(context, list);
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		// This class's getView builds rows through createItemView and never calls this method.
		return null;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			ViewHolder vh = new ViewHolder();
			// inflate a view
			convertView = createItemView(inflater, parent, position);
			if (convertView == null) {
				return null;
			}

			// find the cached views
			int[] idAry = getFindViewByIDs(position);
			if (idAry == null) {
				// A null id list is treated as empty, so the holder caches no views.
				idAry = new int[] {};
			}

			int icnt = idAry.length;
			for (int i = 0; i < icnt; i++) {
				int id = idAry[i];
				vh.putView(id, convertView.findViewById(id));
			}

			convertView.setTag(vh);

		}

		ViewHolder vh = (ViewHolder) convertView.getTag();

		// When the position is out of range or the list is empty, the row is returned unrendered
		// and a recycled view keeps its old content.
		if (position < 0 || ListUtils.isEmpty(mList) || position >= mList.size()) {
			return convertView; // skip render data
		}

		// render the data.
		renderData(position, convertView, vh);
		return convertView;
	}

	/**
	 * create item view
	 * 
	 * @param pos
	 *            position
	 */
	public abstract View createItemView(LayoutInflater inflater, ViewGroup parent, int pos);

	/**
	 * 寻找需要缓存的View的id
	 * 
	 * @param pos
	 *            position
	 * 
	 * @return id列表
	 */
	@Override
	public abstract int[] getFindViewByIDs(int pos);

	/***
	 * 渲染view
	 * 
	 * @param pos
	 *            position
	 * 
	 * @param itemView
	 *            要渲染的view
	 * 
	 * @param vh
	 *            holder
	 */
	@Override
	public abstract void renderData(final int pos, final View itemView, final ViewHolder vh);
}
