/*
 * Shows a game's server list that collapses to its first entry. While collapsed, getCount reports
 * a single row; a tap on that row flips expanded and notifies the list, which then asks for every
 * row. The first row always shows the tag view. When there is more than one server, the first row
 * also gets an arrow that reflects the current state, plus the toggle listener. Every other row
 * shows the time line and is not clickable.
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

public class ServerInfoAdapter extends ListAdapterBase<ServerInfo> {

	/**
	 * Starts false, so the list opens collapsed.
	 */
	private boolean expanded;
	
	public ServerInfoAdapter(Context context) {
		super(context, null);
	}
	
	@Override
	public int getCount() {
		// With 5 servers this returns 1 while collapsed and 5 once expanded.
		return expanded ? super.getCount() : 1;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.game_item_server_list, null);
            viewHolder = new ViewHolder();
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_server_time);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_server_name);
            viewHolder.arrowView = (SkinCommonImageView) convertView.findViewById(R.id.iv_game_intro_arrow);
            viewHolder.tagView = (TextView) convertView.findViewById(R.id.tv_server_tag);
            viewHolder.timeLineLayout = (RelativeLayout) convertView.findViewById(R.id.layout_time_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        ServerInfo serverInfo = getItem(position);
        viewHolder.timeView.setText(serverInfo.getServerDate());
        viewHolder.nameView.setText(serverInfo.getServerName());
        if (position == 0) {
        	// With a single server, no arrow or toggle is set up, since there would be nothing to
        	// expand.
        	if (dataList.size() > 1) {
        		viewHolder.arrowView.setVisibility(View.VISIBLE);
        		convertView.setOnClickListener(toggleListener);
        		if (expanded) {
        			viewHolder.arrowView.setImageResource(R.drawable.game_icon_expand_up);
        		} else {
        			viewHolder.arrowView.setImageResource(R.drawable.game_icon_expand_down);
        		}
        	}
        	viewHolder.tagView.setVisibility(View.VISIBLE);
        	viewHolder.timeLineLayout.setVisibility(View.GONE);
        } else {
        	// Each property the first row may have set is reset here, because views are recycled
        	// between positions.
        	viewHolder.arrowView.setVisibility(View.GONE);
        	viewHolder.tagView.setVisibility(View.GONE);
        	viewHolder.timeLineLayout.setVisibility(View.VISIBLE);
        	// Clearing the listener and the clickable flag stops a recycled first-row view from
        	// toggling the list.
        	convertView.setOnClickListener(null);
        	convertView.setClickable(false);
        }
        
        return convertView;
	}
	
	/**
	 * Shared by the first row. notifyDataSetChanged makes the list call getCount again and pick up
	 * the new size.
	 */
	View.OnClickListener toggleListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			expanded = !expanded;
			notifyDataSetChanged();
		}
	};
	
	public static class ViewHolder {
		TextView timeView;
		TextView nameView;
		TextView tagView;
		RelativeLayout timeLineLayout;
		SkinCommonImageView arrowView;
	}
}
