/*
 * Renders each FansInfo item as a fan list row with avatar, nickname, star and rich level icons
 * and a live marker. getView inflates the row layout only when no recycled view is passed in, and
 * caches its child views in a FansViewHolder kept as the row's tag so later binds reuse those
 * lookups. Items come from the inherited getItem of ListDataAdapter, and avatars load through the
 * shared loader from ImageLoadController.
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
 *粉丝
 * @FileName FansListAdapter.java
 */
public class FansListAdapter extends ListDataAdapter<FansInfo> {
	/**
	 * Used both to inflate rows and to resolve level icon resources.
	 */
	private Context context;

	public FansListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FansViewHolder viewHolder;
		// With no recycled row, the layout is inflated and its children are looked up once; the
		// holder set as the tag is what the else branch reads back.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fx_infotmation_fans_list_item,
					parent, false);
			viewHolder = new FansViewHolder();
			viewHolder.itemContainer = convertView.findViewById(R.id.item_container);
			viewHolder.avatarImage = (NetworkImageView) convertView.findViewById(R.id.image);
			viewHolder.liveIcon = (ImageViewCompat) convertView.findViewById(R.id.live_img);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.text);
			viewHolder.expIcon = (ImageViewCompat) convertView.findViewById(R.id.exp_icon);
			viewHolder.moneyIcon = (ImageViewCompat) convertView.findViewById(R.id.money_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FansViewHolder) convertView.getTag();
		}

		FansInfo fansInfo = getItem(position);
		// Only isLive equal to 1 shows the live icon. Rows are recycled, so both branches set
		// visibility or a row would keep the previous item's state.
		if(fansInfo != null && fansInfo.getIsLive() == 1) {
			viewHolder.liveIcon.setVisibility(View.VISIBLE);
		}else {
			viewHolder.liveIcon.setVisibility(View.GONE);
		}
		ImageLoader mVolleyLoader = ImageLoadController.getImageLoader();
		// The placeholder is set before the URL so it shows while the avatar loads.
		viewHolder.avatarImage.setDefaultImageResId(R.drawable.fx_icon_user_default_106);
		viewHolder.avatarImage.setImageUrl(fansInfo.getUserLogo(), mVolleyLoader);
		viewHolder.nameText.setText(fansInfo.getNickName());
		// UserLevelUtil maps each numeric level to a drawable id for the icon.
		viewHolder.expIcon.setImageResource(UserLevelUtil.getStarLevelResId(context, fansInfo.getStarLevel()));
		viewHolder.moneyIcon.setImageResource(UserLevelUtil.getRichLevelResId(context, fansInfo.getRichLevel()));
		return convertView;
	}

	/**
	 * Child views of one row, cached so findViewById runs once per inflated row.
	 */
	static class FansViewHolder {
		View itemContainer;
		com.zaltatro.common.volley.toolbox.NetworkImageView avatarImage;
		TextView nameText;
		com.zaltatro.common.widget.ImageViewCompat expIcon;
		com.zaltatro.common.widget.ImageViewCompat moneyIcon;
		com.zaltatro.common.widget.ImageViewCompat liveIcon;
	}
}
