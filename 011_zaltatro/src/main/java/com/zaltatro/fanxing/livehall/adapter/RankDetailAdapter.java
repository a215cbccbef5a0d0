/*
 * Hands out a list of prebuilt rank detail views directly and ignores convertView. On each bind it
 * gives the first three views a top style and every view its one-based rank index.
 */
package com.zaltatro.fanxing.livehall.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zaltatro.fanxing.livehall.bean.view.BaseRankDetailItemView;

import java.util.List;

/**
 * 排行榜详情界面ListView适配器
 */
public class RankDetailAdapter extends BaseAdapter{

	private List<BaseRankDetailItemView> itemViews;

	public RankDetailAdapter(List<BaseRankDetailItemView> mItemViewList) {
		this.itemViews = mItemViewList;
	}

	@Override
	public int getCount() {
		return itemViews.size();
	}

	@Override public Object getItem(int x0) {
		return this.getItemView(x0);
	}

	public BaseRankDetailItemView getItemView(int position) {
		return itemViews.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseRankDetailItemView itemView = itemViews.get(position);
		// Only positions 0 to 2 get setTopStyle; the index is the position plus one, so position 0
		// shows rank 1.
		if(position < 3){
			itemView.setTopStyle(position);
		}
		itemView.setIndex(position + 1);
		return itemView;
	}

}
