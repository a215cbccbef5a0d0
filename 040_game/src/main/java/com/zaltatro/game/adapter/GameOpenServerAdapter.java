/*
 * Shows rows for games with an upcoming server opening, using a dedicated layout and replacing the
 * intro line with the first server's name and its date in red. A second holder for the extra date
 * view is cached on the row under its own tag key, apart from the base holder, and the last row
 * drops its divider.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.game.R;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.ServerInfo;

import java.util.ArrayList;

public class GameOpenServerAdapter extends GameAppAdapter {

	public GameOpenServerAdapter(Context context, ViewGroup dropDownAnchor) {
		super(context, dropDownAnchor);
	}

	@Override
	protected View inflateItemView(LayoutInflater layoutInflater) {
		return inflater.inflate(R.layout.game_item_open_server, null);
	}

	@Override
	protected void bindExtraViews(int position, View convertView, GameAppViewHolder holder, AppInfo appInfo) {
		// A null argument skips all extra binding, leaving the row as the base adapter bound it.
		if (convertView == null || holder == null || appInfo == null)
			return;

		// Kept under R.id.tag_item_ext_cache so it does not overwrite the base holder stored under
		// R.id.tag_item_cache on the same view.
		OpenServerViewHolder extHolder = (OpenServerViewHolder) convertView.getTag(R.id.tag_item_ext_cache);
		if (extHolder == null) {
			extHolder = new OpenServerViewHolder();
			extHolder.openTimeText = (TextView) convertView.findViewById(R.id.tv_open_time);

			convertView.setTag(R.id.tag_item_ext_cache, extHolder);
		}
		ArrayList<ServerInfo> serverList = appInfo.getServerInfos();
		// Only the first ServerInfo is used; it overrides the introduction text the base bind set,
		// so the intro line shows the server name.
		if (serverList != null && serverList.size() > 0) {
			extHolder.openTimeText.setText(serverList.get(0).getServerDate());

			extHolder.openTimeText.setTextColor(context.getResources().getColor(R.color.common_red));
			holder.appIntroText.setText(serverList.get(0).getServerName());
		}

		// The last row hides its divider and every other row shows it, which also restores
		// dividers on recycled views that were last.
		if (position == getCount() - 1)
			convertView.findViewById(R.id.view_divider).setVisibility(View.GONE);
		else
			convertView.findViewById(R.id.view_divider).setVisibility(View.VISIBLE);

		// Undoes the base bind's hiding of the type label and its divider when the label has text.
		TextView textType = (TextView) convertView.findViewById(R.id.tv_app_type);
		if (textType != null && textType.getText() != null && textType.getText().toString().length() > 0) {
			textType.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.iv_divider1).setVisibility(View.VISIBLE);
		}
	}

	public static class OpenServerViewHolder {
		TextView openTimeText;
	}
}
