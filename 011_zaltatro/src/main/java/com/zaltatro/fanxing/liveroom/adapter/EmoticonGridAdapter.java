/*
 * Shows one page of emoticons as a grid: each cell is an ImageView set to the resource id of the
 * EmoticonEntity at that position, and cells are reused through the holder pattern.
 */
package com.zaltatro.fanxing.liveroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseListAdapter;
import com.zaltatro.fanxing.liveroom.entity.EmoticonEntity;

import java.util.ArrayList;

public class EmoticonGridAdapter extends BaseListAdapter<EmoticonEntity>
{

	private LayoutInflater inflater = null;

	public EmoticonGridAdapter(Context context, ArrayList<EmoticonEntity> datas) {
		super(datas);
		this.inflater = LayoutInflater.from(context);
	}

	@Override public View getView(int position, View convertView, ViewGroup parent) {
		EmoticonHolder holder;
		// A new cell is inflated only when none is recycled; the holder is stored as its tag so
		// later binds skip findViewById.
		if (convertView == null) {
			holder = new EmoticonHolder();
			convertView = inflater.inflate(R.layout.fx_liveroom_emoticon_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.liveroom_emoticon_img);
			convertView.setTag(holder);
		} else {
			holder = (EmoticonHolder) convertView.getTag();
		}
		EmoticonEntity entity = getItem(position);
		holder.icon.setImageResource(entity.resId);
		return convertView;
	}

	private class EmoticonHolder
	{

		ImageView icon;
	}

}
