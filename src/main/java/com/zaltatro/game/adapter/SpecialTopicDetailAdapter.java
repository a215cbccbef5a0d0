/*
 * Renders each SubAdInfo as a section with a title, detail text, and a GridView of its apps driven
 * by a nested SpecialAppAdapter. The nested adapter is created once per inflated row and reused,
 * and each bind empties it and refills it with the current item's apps. positionId, positionFrom
 * and zoneId are set only in the constructor and handed to every nested adapter when it is
 * created.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.entity.SubAdInfo;
import com.zaltatro.game.widgets.HomeItemTitleLayoutView;

public class SpecialTopicDetailAdapter extends ListAdapterBase<SubAdInfo> {

	int positionId;
	int positionFrom;
	private long zoneId;
	
	public SpecialTopicDetailAdapter(Context context, ViewGroup viewGroup, int positionid, int positionFrom, long zoneId) {
		super(context, viewGroup);
		this.positionId = positionid;
		this.positionFrom = positionFrom;
		this.zoneId = zoneId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SubAdInfo info = getItem(position);

		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.game_item_special_topic_detail_list, null);
			holder = new ViewHolder();
			holder.titleView = (HomeItemTitleLayoutView) convertView.findViewById(R.id.list_item_text_title);
			holder.bannerView = convertView.findViewById(R.id.banner_topic_detail);
			holder.bannerLineView = convertView.findViewById(R.id.banner_topic_detail_line);
			holder.introView = (TextView) convertView.findViewById(R.id.list_item_text_intro);
			holder.gridView = (GridView) convertView.findViewById(R.id.list_item_grid);
			// One nested adapter per inflated row, bound to that row's grid for the life of the
			// view.
			holder.appAdapter = new SpecialAppAdapter(context, holder.gridView, positionId, positionFrom, zoneId);
			holder.gridView.setAdapter(holder.appAdapter);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.titleView.setTitle(info.getSubTitle());
		holder.introView.setText(info.getSubDetail());
		// This runs before addItems on every bind because the nested adapter is reused, so a
		// recycled row's grid would otherwise keep the previous section's apps.
		holder.appAdapter.clearAndRefresh();
		holder.appAdapter.addItems(info.getApps());
		holder.appAdapter.notifyDataSetChanged();
		// 判断是否是最后一个元素，据此切换两种分割视图的显示
		if (position == getCount() - 1) {
			holder.bannerView.setVisibility(View.GONE);
			holder.bannerLineView.setVisibility(View.VISIBLE);
		} else {
			holder.bannerView.setVisibility(View.VISIBLE);
			holder.bannerLineView.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		HomeItemTitleLayoutView titleView;
		TextView introView;
		GridView gridView;
		SpecialAppAdapter appAdapter;
		View bannerView;
		View bannerLineView;
	}

}
