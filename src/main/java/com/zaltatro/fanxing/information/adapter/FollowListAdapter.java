/*
 * Renders each FansInfo item as a followed-user row with avatar, nickname, star and rich level
 * icons and a live marker. getView inflates the row only when no recycled view is supplied, and
 * keeps its child lookups in a FollowViewHolder stored as the view's tag. Items come from
 * ListDataAdapter's getItem, and avatars load through the loader shared by ImageLoadController.
 */
package com.zaltatro.fanxing.information.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.ListDataAdapter;
import com.zaltatro.fanxing.information.protocol.FansInfo;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.UserLevelUtil;

/**
 *
 * 关注列表
 */
public class FollowListAdapter extends ListDataAdapter<FansInfo> {
	/**
	 * Needed to inflate rows and resolve level drawables.
	 */
	private Context context;

	public FollowListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FollowViewHolder viewHolder;
		// Inflation and child lookups happen once per new row; recycled rows get the holder back
		// from their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fx_information_follow_list_item,
					parent, false);
			viewHolder = new FollowViewHolder();
			viewHolder.itemContainer = convertView.findViewById(R.id.item_container);
			viewHolder.avatarImage = (NetworkImageView) convertView.findViewById(R.id.image);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.text);
			viewHolder.expIcon = (ImageViewCompat) convertView.findViewById(R.id.exp_icon);
			viewHolder.moneyIcon = (ImageViewCompat) convertView.findViewById(R.id.money_icon);
			viewHolder.liveIcon = convertView.findViewById(R.id.live_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FollowViewHolder) convertView.getTag();
		}

		FansInfo followInfo = getItem(position);
		// The live icon shows only when isLive is 1; recycled rows need both branches so stale
		// visibility never carries over.
		if(followInfo != null && followInfo.getIsLive() == 1) {
			viewHolder.liveIcon.setVisibility(View.VISIBLE);
		}else {
			viewHolder.liveIcon.setVisibility(View.GONE);
		}
		ImageLoader mVolleyLoader = ImageLoadController.getImageLoader();
		// The default avatar is set first so it appears until the URL finishes loading.
		viewHolder.avatarImage.setDefaultImageResId(R.drawable.fx_icon_user_default_106);
		viewHolder.avatarImage.setImageUrl(followInfo.getUserLogo(), mVolleyLoader);
		viewHolder.nameText.setText(followInfo.getNickName());
		// Star and rich levels are turned into drawable ids by UserLevelUtil.
		viewHolder.expIcon.setImageResource(UserLevelUtil.getStarLevelResId(context, followInfo.getStarLevel()));
		viewHolder.moneyIcon.setImageResource(UserLevelUtil.getRichLevelResId(context, followInfo.getRichLevel()));
		return convertView;
	}

	/**
	 * liveIcon is held as a plain View because only its visibility is changed.
	 */
	static class FollowViewHolder {
		View itemContainer;
		com.zaltatro.common.volley.toolbox.NetworkImageView avatarImage;
		TextView nameText;
		com.zaltatro.common.widget.ImageViewCompat expIcon;
		com.zaltatro.common.widget.ImageViewCompat moneyIcon;
		View liveIcon;
	}
}
