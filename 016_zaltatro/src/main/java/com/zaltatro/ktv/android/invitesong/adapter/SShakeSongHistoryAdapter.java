/*
 * Fills each row of a shake-song history list from an SShakeSongHistory record, using the record's
 * source to choose between two looks in one item layout. Sources 1 and 2 show a person: round head
 * image, nickname with a gender icon, an optional distance from the device's location, and a text
 * built from opus or invite counts. Source 3 shows a gift: gift image, name, price and an expiry
 * text. Visibility is set in every branch because a row view may be reused for a record of the
 * other kind.
 */
package com.zaltatro.ktv.android.invitesong.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.invite.SShakeSongHistory;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseItemAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.DistanceUtil;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.util.LbsLocationManager;
import com.zaltatro.ktv.framework.common.util.TimeUtils;

public class SShakeSongHistoryAdapter extends BaseItemAdapter<SShakeSongHistory> {
	/**
	 * Supplied by the caller and used for both the head images and the gift images.
	 */
	private ImageLoader imageLoader;

	public SShakeSongHistoryAdapter(Context context,ImageLoader kgImageLoader) {
		super(context);
		this.imageLoader = kgImageLoader;
	}

	@Override
	public int[] getViewIds(int position) {
		int kuHeadImg = R.id.ktv_shake_song_history_head_img;
		int giftImg = R.id.ktv_shake_song_history_gift_img;
		int nickName= R.id.ktv_shake_song_history_nickname;
		int giftPrice = R.id.ktv_shake_song_history_gift_price;
		int shakePerson = R.id.ktv_shake_song_history_distance;
		int date = R.id.ktv_shake_song_history_desc;
		return new int[] {kuHeadImg,giftImg,nickName,giftPrice,shakePerson,date};
	}

	@Override
	public View createItemView(LayoutInflater layoutInflater, int position) {
		// Inflated with no parent, so the row's size comes from how the list lays it out.
		return layoutInflater.inflate( R.layout.ktv_shake_song_history_item, null );
	}

	@Override
	public void bindItemView(int position, View convertView, ViewHolder holder) {
		// A missing record returns early and leaves the row's views exactly as they were.
		final SShakeSongHistory entity = this.getItemAt(position);
		if (entity == null) {
			return;
		}
		
		
		NetworkImageView headImg = (NetworkImageView) holder.findView(R.id.ktv_shake_song_history_head_img);
		NetworkImageView giftImg = (NetworkImageView) holder.findView(R.id.ktv_shake_song_history_gift_img);
		TextView nickName = (TextView) holder.findView(R.id.ktv_shake_song_history_nickname);
		TextView giftPrice = (TextView) holder.findView(R.id.ktv_shake_song_history_gift_price);
		TextView distance = (TextView) holder.findView(R.id.ktv_shake_song_history_distance);
		TextView description = (TextView) holder.findView(R.id.ktv_shake_song_history_desc);
		int source = entity.getSource();
		// Only sources 1, 2 and 3 are handled; any other value leaves every view unchanged.
		if (source == 1 || source == 2) {
			headImg.setVisibility(View.VISIBLE);
			giftImg.setVisibility(View.GONE);
			giftPrice.setVisibility(View.GONE);
			
			// With no PlayerBase, only the visibility changes above apply and the text views keep
			// their earlier content.
			if (entity.getPlayerBase() != null) {
				PlayerBase playerBase = entity.getPlayerBase();
				headImg.setImageRound(true);
				headImg.setDefaultImageResId(R.drawable.ktv_circular_head_size_96);
				headImg.setErrorImageResId(R.drawable.ktv_circular_head_size_96);
				headImg.setImageUrl(ImageUrlUtils.getImageUrl(entity.getPlayerBase().getHeadImg()), imageLoader);
				
				nickName.setText(playerBase.getNickname());
				int sex = playerBase.getSex();
				
				int defaultIcon = R.drawable.ktv_female_icon;
				// Any sex value other than 1 gets the female icon, including unset values.
				if (sex == 1) {
					defaultIcon = R.drawable.ktv_male_icon;
				}
				
				nickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, defaultIcon, 0);
				// The distance is shown only if the device location is available and the record's
				// coordinates fall in range; otherwise it is hidden.
				if (LbsLocationManager.getInstance(context).isLocationAvailable()) {
					if (entity.getLongitude() >= -180.0F && entity.getLongitude() <= 180.0F && entity.getLatitude() > -90.0F && entity.getLatitude() <= 90.0F) {
						float locationDistance = DistanceUtil.calculateDistance(entity.getLatitude(), entity.getLongitude(), LbsLocationManager.getInstance(context).getLatitude(), LbsLocationManager.getInstance(context).getLongitude());
						// The float distance is cut to an int before formatting, so 1234.9 becomes
						// 1234.
						distance.setText(DistanceUtil.formatDistance((int)locationDistance));
						distance.setVisibility(View.VISIBLE);
					} else {
						distance.setVisibility(View.GONE);
					}
				} else {
					distance.setVisibility(View.GONE);
				}
				
				
				String descriptionText = "";
				// Source 1 shows the latest opus name, or a fixed message when the name is empty.
				// Source 2 shows the successful invite count.
				if (source == 1) {
					if (TextUtils.isEmpty(entity.getOpusName())) {
						descriptionText = "还没有上传过作品";
					} else {
						descriptionText = "最新作品：《" + entity.getOpusName() + "》";
					}
				} else {
					descriptionText = "成功约歌："+entity.getInviteNum()+"次";
					// The count of malicious rejections is appended only when it is above zero.
					// The whole string is rebuilt rather than extended.
					if (entity.getEvilRejectNum() > 0) {
						descriptionText = "成功约歌："+entity.getInviteNum()+"次；3个月内恶意拒收："+entity.getEvilRejectNum()+"次";
					}
				}
				description.setText(descriptionText);
				
			}
		} else if(source == 3) {// 礼物来源
			headImg.setVisibility(View.GONE);
			giftImg.setVisibility(View.VISIBLE);
			giftPrice.setVisibility(View.VISIBLE);
			distance.setVisibility(View.GONE);
			
			giftImg.setDefaultImageResId(R.drawable.ktv_gift_default);
			giftImg.setErrorImageResId(R.drawable.ktv_circular_head_size_96);
			giftImg.setImageUrl(ImageUrlUtils.getImageUrl(entity.getGiftImg()), imageLoader);
			
			nickName.setText(entity.getGiftName());
			nickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			
			// A price of 50 shows as "（价值50唱币）". A price of zero or below shows the free label.
			if (entity.getGiftPrice() > 0) {
				giftPrice.setText("（价值"+entity.getGiftPrice()+"唱币）");
			} else {
				giftPrice.setText("（免费）");
			}
			
			String overTimeText = "";
			// A negative overTime marks a gift with no expiry. Any other value is formatted as a
			// date and time.
			if (entity.getOverTime() < 0) {
				overTimeText = "永久有效";
			} else {
				overTimeText = TimeUtils.formatDateTime(entity.getOverTime(), false, true);
			}
			
			String inviteGenderInfo = "";
			// Invite type 3 or 2 appends a note on which singers the gift can invite. Other types
			// append nothing.
			if (entity.getInviteType() == 3) {
				inviteGenderInfo = "，可约女歌友";
			} else if (entity.getInviteType() == 2) {
				inviteGenderInfo = "，可约男歌友";
			}
			
			// The "valid until" prefix is added only for a dated expiry, so the no-expiry text
			// stays unprefixed.
			if (entity.getOverTime() < 0) {
				overTimeText = overTimeText+inviteGenderInfo;
			} else {
				overTimeText = "有效期至"+overTimeText+inviteGenderInfo;
			}
			
			description.setText(overTimeText);
		}
	}

}
