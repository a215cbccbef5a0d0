/*
 * Fills one grid page of emoticon cells, each showing the drawable resource of the EmoticonItem at
 * its position. Child views are cached in a ViewHolder tag, and item storage and typed getItem
 * come from ListDataAdapter.
 */
package com.zaltatro.fanxing.liveroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.ListDataAdapter;
import com.zaltatro.fanxing.liveroom.entity.EmoticonItem;

import java.util.ArrayList;

/**
 * 颜文字 adapter
 * 
 */
public class EmoticonGridAdapter extends ListDataAdapter<EmoticonItem> {
	private LayoutInflater inflater = null;

	private class ViewHolder {
		ImageView iconView;
	}

	public EmoticonGridAdapter(Context context, ArrayList<EmoticonItem> datas) {
		super(datas);
		inflater = LayoutInflater.from(context); // 从系统服务中获得一个布局填充器
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// With a null parent, the root attributes in the item layout are not applied as layout
			// params.
			convertView = inflater.inflate(
					R.layout.fx_liveroom_emoticon_item, null);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.liveroom_emoticon_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		EmoticonItem entity = getItem(position);
		// The cell shows only the resource id; the item's name is used by the pager's click
		// handler.
		holder.iconView.setImageResource(entity.resId);
		return convertView;
	}
}
