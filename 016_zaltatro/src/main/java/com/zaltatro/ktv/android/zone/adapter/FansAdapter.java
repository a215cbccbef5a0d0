/*
 * Shows a list of players as rows with an avatar, a nickname and at most one badge icon. The
 * caller supplies both the list and the ImageLoader, and the adapter keeps them as given. Rows are
 * reused through a FansViewHolder stored as the view tag. The star badge takes precedence over the
 * fx badge, and a row that qualifies for neither shows no badge.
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
import com.zaltatro.ktv.android.common.util.FlagUtil;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.zone.entity.PlayerBaseEntity;

import java.util.List;

/**
 * 粉丝适配器
 *
 */
public class FansAdapter extends SafeBaseAdapter {
	
	private Context context;
	private ImageLoader imageLoader;
	private List<PlayerBaseEntity> players;
	
	/**
	 * The list is kept by reference, so the caller's later changes show up after
	 * notifyDataSetChanged.
	 */
	public FansAdapter(Context context, ImageLoader imageLoader, List<PlayerBaseEntity> players){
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FansViewHolder viewHolder = null;
		// Only a missing view is inflated; a recycled view is assumed to already carry a
		// FansViewHolder tag.
		if (convertView == null) {
			viewHolder = new FansViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.ktv_zone_fans_follow_item, null);
			viewHolder.avatar = (ImageView) convertView.findViewById(R.id.zone_fans_follow_item_head);
			viewHolder.nickname = (TextView) convertView.findViewById(R.id.zone_fans_follow_item_nickname);
			viewHolder.authIconFx = convertView.findViewById(R.id.ktv_auth_icon_fx);
			viewHolder.authIconStar = convertView.findViewById(R.id.ktv_auth_icon_star);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FansViewHolder) convertView.getTag();
		}
		// Every field is set again on each bind, because the view may come from a row that showed
		// another player.
		imageLoader.displayImage(ImageUrlUtils.getImageUrl(players.get(position).headUrl), viewHolder.avatar);
		viewHolder.nickname.setText(players.get(position).nickname);
		// Each branch sets both icons' visibility, so a recycled row never keeps a badge from the
		// player it showed before.
		if (FlagUtil.isStarred(players.get(position).starFlag)) {
			viewHolder.authIconStar.setVisibility(View.VISIBLE);
			viewHolder.authIconFx.setVisibility(View.GONE);
		}else if(FlagUtil.isFxEnabled(players.get(position).fxFlag, players.get(position).fxType)){
			viewHolder.authIconFx.setVisibility(View.VISIBLE);
			viewHolder.authIconStar.setVisibility(View.GONE);
		}else{
			viewHolder.authIconFx.setVisibility(View.GONE);
			viewHolder.authIconStar.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	class FansViewHolder {
		ImageView avatar;
		TextView nickname;
		View authIconFx;
		View authIconStar;
	}
}
