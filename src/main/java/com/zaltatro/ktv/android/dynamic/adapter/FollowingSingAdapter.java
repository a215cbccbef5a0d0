/*
 * Binds each followed-user entry into a list row: round avatar loaded through the ImageLoader,
 * star badge, nickname, sex icon and an opus line. The showType value picks the opus line's form.
 * Up to 1, the opus and its publish time appear only when the opus data is complete. Above 1, the
 * line always appears, with the follow time.
 */
package com.zaltatro.ktv.android.dynamic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.event.EventPlayer;
import com.zaltatro.dto.sing.event.FllowingSingEventInfo;
import com.zaltatro.dto.sing.event.FollowingSingOpusBaseInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.GenericListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;

public class FollowingSingAdapter extends GenericListAdapter<FllowingSingEventInfo> {

	private ImageLoader imageLoader;

	public FollowingSingAdapter(Context mContext, ImageLoader imageLoader) {
		super(mContext);
		this.imageLoader = imageLoader;
	}

	@Override
	public int[] getViewIds(int type) {
		// Every id that bindItemView looks up through the ViewHolderCache is listed here.
		return new int[] { R.id.ktv_friend_head_img, R.id.ktv_auth_icon_star_img, R.id.ktv_nickname,
				R.id.ktv_sex_img, R.id.ktv_opus_song_layout, R.id.ktv_opusname, R.id.ktv_opus_song_name_img,
						R.id.ktv_createtime };
	}

	@Override
	public View createItemView(LayoutInflater inflater, int type) {
		return inflater.inflate(R.layout.ktv_friendattention_item, null);
	}

	@Override
	public void bindItemView(int position, View convertView, ViewHolderCache vh) {
		FllowingSingEventInfo fllowingSingEventInfo = getItemAt(position);
		EventPlayer eventPlayer = fllowingSingEventInfo.getEventPlayer();
		FollowingSingOpusBaseInfo followingSingOpusBaseInfo = fllowingSingEventInfo.getFollowingSingOpusBaseInfo();
		int showType = fllowingSingEventInfo.getShowType();
		long focusTime = fllowingSingEventInfo.getFocusTime();
		NetworkImageView ktv_friend_head_img = (NetworkImageView) vh.findView(R.id.ktv_friend_head_img);
		ktv_friend_head_img.setImageRound(true);
		ktv_friend_head_img.setDefaultImageResId(R.drawable.icon_user_image_default);
		ImageView ktv_auth_icon_star_img = (ImageView) vh.findView(R.id.ktv_auth_icon_star_img);
		ImageView ktv_opus_song_name_img = (ImageView) vh.findView(R.id.ktv_opus_song_name_img);
		TextView ktv_nickname = (TextView) vh.findView(R.id.ktv_nickname);
		ImageView ktv_sex_img = (ImageView) vh.findView(R.id.ktv_sex_img);
		View ktv_opus_song_layout = (View) vh.findView(R.id.ktv_opus_song_layout);
		TextView ktv_opusname = (TextView) vh.findView(R.id.ktv_opusname);
		TextView ktv_createtime = (TextView) vh.findView(R.id.ktv_createtime);

		// If there is no head image URL, the default set above is shown.
		if (!TextUtils.isEmpty(eventPlayer.getHeadImg()) && imageLoader != null) {
			ktv_friend_head_img.setImageUrl((ImageUrlUtils.getImageUrl(eventPlayer.getHeadImg())), imageLoader);
		} else {
			ktv_friend_head_img.setImageUrl(null, imageLoader);
		}
		// Only isStar == 1 shows the badge; any other value hides it.
		if (1 == eventPlayer.getIsStar()) {
			ktv_auth_icon_star_img.setVisibility(View.VISIBLE);
		} else {
			ktv_auth_icon_star_img.setVisibility(View.GONE);
		}
		ktv_nickname.setText(eventPlayer.getNickname());
		// Sex 1 shows the male icon, 0 the female icon, and any other value hides the icon.
		if (1 == eventPlayer.getSex()) {
			ktv_sex_img.setVisibility(View.VISIBLE);
			ktv_sex_img.setImageResource(R.drawable.ktv_male_icon);
		} else if (eventPlayer.getSex() == 0) {
			ktv_sex_img.setVisibility(View.VISIBLE);
			ktv_sex_img.setImageResource(R.drawable.ktv_female_icon);
		} else {
			ktv_sex_img.setVisibility(View.GONE);
		}
		// For showType 1 or below, the opus shows only when name, create time and opus id are all
		// present; otherwise the whole opus line is hidden.
		if (showType <= 1) {
			if (followingSingOpusBaseInfo != null && !TextUtils.isEmpty(followingSingOpusBaseInfo.getOpusName())
					&& followingSingOpusBaseInfo.getCreateTime() != 0
					&& followingSingOpusBaseInfo.getOpusId() != 0) {
				ktv_opus_song_layout.setVisibility(View.VISIBLE);
				ktv_opusname.setVisibility(View.VISIBLE);
				ktv_opus_song_name_img.setVisibility(View.VISIBLE);
				ktv_opusname.setText(followingSingOpusBaseInfo.getOpusName());
				// In this branch the time comes from the opus's create time, not from focusTime,
				// and carries the 发布 suffix.
				ktv_createtime.setText(String.format("%s 发布", TimeFormatter.formatRelativeTime(followingSingOpusBaseInfo
						.getCreateTime())));
			} else {
				ktv_opus_song_layout.setVisibility(View.GONE);
			}

		} else {
			// For any higher showType the opus line is always visible and shows focusTime with the
			// 关注 suffix, even when there is no opus.
			ktv_opus_song_layout.setVisibility(View.VISIBLE);
			if (followingSingOpusBaseInfo != null && !TextUtils.isEmpty(followingSingOpusBaseInfo.getOpusName())) {
				ktv_opusname.setText(followingSingOpusBaseInfo.getOpusName());
				ktv_opus_song_name_img.setVisibility(View.VISIBLE);
				ktv_opusname.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the space the name and icon take, unlike GONE.
				ktv_opusname.setVisibility(View.INVISIBLE);
				ktv_opus_song_name_img.setVisibility(View.INVISIBLE);
			}
			ktv_createtime.setText(String.format("%s 关注", TimeFormatter.formatRelativeTime(focusTime)));
		}
	}
}
