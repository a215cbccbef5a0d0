/*
 * Draws one search result per FriendInfo: a round head image loaded through the ImageLoader that
 * the fragment passes in, at most one badge, and the nickname with a sex icon. getViewIds lists
 * the four child ids that bindItemView later fetches through the ViewHolder, and createItemView
 * inflates the row layout.
 */
package com.zaltatro.ktv.android.friend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseItemAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.FlagUtil;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;

public class SearchFriendAdapter extends BaseItemAdapter<FriendInfo> {

	private ImageLoader imageLoader;

	/**
	 * The loader is owned by the fragment, which destroys it in onDestroyView.
	 */
	public SearchFriendAdapter(Context context, ImageLoader imageLoader) {
		super(context);
		this.imageLoader = imageLoader;
	}

	@Override
	public int[] getViewIds(int position) {
		return new int[]{ R.id.ktv_star_img, R.id.ktv_star_vip, R.id.ktv_zhubo_vip,
				R.id.ktv_star_name };
	}

	@Override
	public View createItemView(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ktv_search_friend_item, null);
	}

	@Override
	public void bindItemView(int position, View convertView, ViewHolder viewHolder) {
		FriendInfo info = getItemAt(position);
		NetworkImageView img = (NetworkImageView) viewHolder.findView(R.id.ktv_star_img);
		ImageView vipImg = (ImageView) viewHolder.findView(R.id.ktv_star_vip);
		ImageView zhuboImg = (ImageView) viewHolder.findView(R.id.ktv_zhubo_vip);
		TextView name = (TextView) viewHolder.findView(R.id.ktv_star_name);
		// The same round default image is used while the head loads and when it fails.
		img.setDefaultImageResId(R.drawable.ktv_circular_head_size_96);
		img.setErrorImageResId(R.drawable.ktv_circular_head_size_96);
		img.setImageRound(true);
		img.setImageUrl(ImageUrlUtils.getImageUrl(info.getHeadImg()), imageLoader);
		// The star badge wins over the fx badge. Every branch sets both badges, so no badge left
		// over from an earlier bind stays visible.
		if (FlagUtil.isStarred(info.getIsStar())) {
			vipImg.setVisibility(View.VISIBLE);
			zhuboImg.setVisibility(View.GONE);
		} else if (FlagUtil.isFxEnabled(info.getIsFx(), info.getShowFxIcon())){
			vipImg.setVisibility(View.GONE);
			zhuboImg.setVisibility(View.VISIBLE);
		} else {
			vipImg.setVisibility(View.GONE);
			zhuboImg.setVisibility(View.GONE);
		}
		name.setText(info.getNickname());
		// A sex value of 0 puts the female icon to the right of the name; any other value puts the
		// male icon there.
		if(info.getSex() == 0){
			name.setCompoundDrawablesWithIntrinsicBounds(null, null,
					context.getResources().getDrawable(R.drawable.ktv_female_icon), null);
		}else{
			name.setCompoundDrawablesWithIntrinsicBounds(null, null,
					context.getResources().getDrawable(R.drawable.ktv_male_icon), null);
		}
	}
}
