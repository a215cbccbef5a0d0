/*
 * Lists ready-made rank detail views, returning each stored view itself as its row rather than
 * inflating or recycling one. getView marks the first three rows with rank backgrounds and numbers
 * every row from 1.
 */
package com.zaltatro.fanxing.livehall.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.livehall.bean.view.BaseRankDetailItemView;

import java.util.List;

public class RankDetailAdapter extends BaseAdapter {
	public List<BaseRankDetailItemView> items;

	public RankDetailAdapter(List<BaseRankDetailItemView> items) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getRankItem(position);
	}

	public BaseRankDetailItemView getRankItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseRankDetailItemView view = items.get(position);
		// Only positions 0 to 2 get a rank background. Position 0 gets background 0 and index 1.
		if(position < 3) {
			view.setRankBackground(position);
		}
		view.setIndex(position+1);
		return view;
	}
}
