/*
 * Shows a game's server list folded to its first entry. getCount reports at most one item until
 * the first row is tapped, and each tap flips expanded and redraws the list. The first row carries
 * the tag. When there is more than one server, it also shows an arrow for the fold state. The
 * other rows show a timeline instead. Rows are reused through a holder stored as the row's tag.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.skinpro.widget.SkinCommonImageView;
import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.entity.ServerInfo;

public class ServerListAdapter extends ListAdapterBase<ServerInfo> {

	/**
	 * Starts false, so the list starts folded.
	 */
	private boolean expanded;
	View.OnClickListener toggleListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			expanded = !expanded;
			notifyDataSetChanged();
		}
	};

	public ServerListAdapter(Context context) {
		// No list view is given to the base adapter.
		super(context, null);
	}

	@Override
	public int getCount() {
		// Example: with 5 servers this returns 1 while folded and 5 while expanded; with none it
		// returns 0.
		return expanded ? super.getCount() : Math.min(1, super.getCount());
	} // 模拟折叠效果，即折叠状态只显示一项数据

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ServerViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.game_item_server_list, null);
			viewHolder = new ServerViewHolder();
			viewHolder.timeText = (TextView) convertView
					.findViewById(R.id.tv_server_time);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.tv_server_name);
			viewHolder.arrowIcon = (SkinCommonImageView) convertView
					.findViewById(R.id.iv_game_intro_arrow);
			viewHolder.tagText = (TextView) convertView
					.findViewById(R.id.tv_server_tag);
			viewHolder.timeLineLayout = (RelativeLayout) convertView
					.findViewById(R.id.layout_time_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ServerViewHolder) convertView.getTag();
		}

		ServerInfo serverInfo = getItem(position);
		viewHolder.timeText.setText(serverInfo.getServiceTime());
		viewHolder.nameText.setText(serverInfo.getServerName());
		if (position == 0) {
			// Checks dataList rather than getCount so the arrow and toggle appear while the list
			// is folded.
			if (dataList.size() > 1) {
				viewHolder.arrowIcon.setVisibility(View.VISIBLE);
				convertView.setOnClickListener(toggleListener);
				if (expanded) {
					viewHolder.arrowIcon
							.setImageResource(R.drawable.game_icon_expand_up);
				} else {
					viewHolder.arrowIcon
							.setImageResource(R.drawable.game_icon_expand_down);
				}
			}
			viewHolder.tagText.setVisibility(View.VISIBLE);
			viewHolder.timeLineLayout.setVisibility(View.GONE);

		} else {
			// Rows below the first hide the arrow and tag and show the timeline, the reverse of
			// the first row.
			viewHolder.arrowIcon.setVisibility(View.GONE);
			viewHolder.tagText.setVisibility(View.GONE);
			viewHolder.timeLineLayout.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	public static class ServerViewHolder {
		TextView timeText;
		TextView nameText;
		SkinCommonImageView arrowIcon;
		TextView tagText;
		RelativeLayout timeLineLayout;
	}

}
