/*
 * Lists players with their avatar and nickname, one row each. The list is kept by reference, not
 * copied, so changes the caller makes appear once the adapter is notified. Rows are recycled: a
 * new view is inflated only when none is offered, and its looked-up child views are kept in a
 * FanViewHolder on the view's tag.
 */
package com.zaltatro.ktv.android.zone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.SafeBaseAdapter;
import com.zaltatro.ktv.android.common.util.UrlUtils;
import com.zaltatro.ktv.android.zone.entity.PlayerBaseEntity;

import java.util.List;

public class FansAdapter extends SafeBaseAdapter {
	private Context context;
	private ImageLoader imageLoader;
	/**
	 * Must be non-null; getCount and getView read it without checks.
	 */
	private List<PlayerBaseEntity> players;

	public FansAdapter(Context context, ImageLoader imageLoader, final List<PlayerBaseEntity> players) {
		this.context = context;
		this.imageLoader = imageLoader;
		this.players = players;
	}

	@Override
	public int getCount() {
		return players.size();
	}

	@Override
	public Object getItem(int position) {
		return players.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FanViewHolder holder;
		// Only a fresh view is inflated and searched; a recycled one reuses the holder from its
		// tag.
		if (convertView == null) {
			holder = new FanViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.ktv_zone_fans_follow_item, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.zone_fans_follow_item_head);
			holder.nickname = (TextView) convertView.findViewById(R.id.zone_fans_follow_item_nickname);
			convertView.setTag(holder);
		} else {
			holder = (FanViewHolder) convertView.getTag();
		}

		// The loader passed in by the caller draws the 160-size thumbnail of the avatar.
		imageLoader.loadImage(UrlUtils.getThumb160Url(players.get(position).avatarUrl), holder.avatar);
		holder.nickname.setText(players.get(position).nickname);

		return convertView;
	}

	class FanViewHolder {
		ImageView avatar;
		TextView nickname;
	}
}
