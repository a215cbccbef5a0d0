/*
 * Binds one invite achievement per list row. Each row shows an opus's name, its description with
 * emoticons parsed in, its play, praise, comment and gift counts, its creation date, and two
 * players' round heads and nicknames with sex icons. createItemView inflates the row and
 * bindItemView fills it. A tap on the content area reports the opus id to the OpusClickListener
 * set through setOpusClickListener; with none set, taps do nothing.
 */
package com.zaltatro.ktv.android.invitesong.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.utils.DateUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.invite.InviteAchievementInfo;
import com.zaltatro.dto.sing.opus.PBOpusInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.adapter.BaseItemAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.zone.adapter.EmoticonHelper;

public class AchievementAdapter extends BaseItemAdapter<InviteAchievementInfo> {

	private Context mContext;

	private ImageLoader imageLoader;

	private OpusClickListener listener;

	public AchievementAdapter(Context context, ImageLoader kgImageLoader) {
		super(context);
		this.mContext = context;
		this.imageLoader = kgImageLoader;
	}

	@Override
	public int[] getViewIds(int type) {
		// Every id that bindItemView looks up through the ViewHolder appears in this list; the two
		// head layouts and the opus info layout are listed but not read there.
		return new int[] { R.id.sender_head_img, R.id.sender_nickname_text, R.id.receiver_head_img,
				R.id.receiver_nickname_text, R.id.invite_song_name,R.id.invite_song_desc, R.id.play_count,
				R.id.praise_count,R.id.comment_count, R.id.gift_count, R.id.invite_date,
				R.id.ktv_user_head_sender_layout,R.id.ktv_user_head_receiver_layout,R.id.opus_info_layout,
				R.id.ktv_achievement_content_layout };
	}

	@Override
	public View createItemView(LayoutInflater inflater, int type) {
		return inflater.inflate(R.layout.ktv_invite_achievement_item_layout, null);
	}

	@Override
	public void bindItemView(int position, View convertView, ViewHolder viewHolder) {
		InviteAchievementInfo inviteInfo = getItemAt(position);
		final PBOpusInfo opusInfo = inviteInfo.getOpusInfo();
		if (inviteInfo != null) {
			NetworkImageView senderHeadImg = (NetworkImageView) viewHolder.findView(R.id.sender_head_img);
			TextView senderName = (TextView) viewHolder.findView(R.id.sender_nickname_text);
			NetworkImageView receiverHeadImg = (NetworkImageView) viewHolder.findView(R.id.receiver_head_img);
			TextView receiverName = (TextView) viewHolder.findView(R.id.receiver_nickname_text);
			TextView songName = (TextView) viewHolder.findView(R.id.invite_song_name);
			TextView songDesc = (TextView) viewHolder.findView(R.id.invite_song_desc);
			TextView playCount = (TextView) viewHolder.findView(R.id.play_count);
			TextView praiseCount = (TextView) viewHolder.findView(R.id.praise_count);
			TextView commentCount = (TextView) viewHolder.findView(R.id.comment_count);
			TextView giftCount = (TextView) viewHolder.findView(R.id.gift_count);
			TextView inviteDate = (TextView) viewHolder.findView(R.id.invite_date);
			View contentLayout = (View) viewHolder.findView(R.id.ktv_achievement_content_layout);

			// The spannable is built from the opus description with the target TextView passed in,
			// before any text is set.
			SpannableString emoticonDesc = EmoticonHelper
					.parseEmoticon(mContext, songDesc, opusInfo.getBaseInfo().getDescr());

			songName.setText(opusInfo.getBaseInfo().getOpusName());

			// If setting the spannable throws, the same text is set as a plain string so the row
			// still shows a description.
			try {
				songDesc.setText(emoticonDesc);
			} catch (Exception e) {
				songDesc.setText(emoticonDesc.toString());
			}


			playCount.setText(String.valueOf(opusInfo.getListenNum()));
			praiseCount.setText(String.valueOf(opusInfo.getPraiseNum()));
			commentCount.setText(String.valueOf(opusInfo.getCommentNum()));
			giftCount.setText(String.valueOf(opusInfo.getGiftNum()));
			// The date shown is the opus's creation time as formatted by DateUtil, not a separate
			// invite time.
			inviteDate.setText(DateUtil.formatDate(opusInfo.getBaseInfo().getCreateTime()));

			senderHeadImg.setImageRound(true);
			// The sender slot shows the opus's own player; the receiver slot below shows the
			// inviter player.
			PlayerBase player = opusInfo.getBaseInfo().getPlayer();
			// The default head shows while the image loads, and the same image replaces it if the
			// load fails.
			senderHeadImg.setDefaultImageResId(R.drawable.ktv_zone_head_default_img);
			senderHeadImg.setErrorImageResId(R.drawable.ktv_zone_head_default_img);
			senderHeadImg.setImageUrl(ImageUrlUtils.getImageUrl(player.getHeadImg()), imageLoader);
			// Sex 0 shows the female icon, 1 the male icon; other values show no icon.
			if (player.getSex() == 0) {
				senderName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_female_icon, 0);
			} else if (player.getSex() == 1) {
				senderName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_male_icon, 0);
			} else {
				senderName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			senderName.setText(player.getNickname());

			receiverHeadImg.setImageRound(true);
			receiverHeadImg.setDefaultImageResId(R.drawable.ktv_zone_head_default_img);
			receiverHeadImg.setErrorImageResId(R.drawable.ktv_zone_head_default_img);
			// The receiver slot uses the same round head, default image and sex-icon rules as the
			// sender slot, applied to getInviterPlayer.
			PlayerBase inviter = opusInfo.getBaseInfo().getInviterPlayer();
			receiverHeadImg.setImageUrl(ImageUrlUtils.getImageUrl(inviter.getHeadImg()), imageLoader);
			if (inviter.getSex() == 0) {
				receiverName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_female_icon, 0);
			} else if (inviter.getSex() == 1) {
				receiverName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_male_icon, 0);
			} else {
				receiverName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			receiverName.setText(inviter.getNickname());
			
			// listener is read at click time, so a listener set after binding still receives
			// clicks; opusInfo is final, so each row reports its own opus id.
			contentLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onOpusClick(opusInfo.getBaseInfo().getOpusId());
					}
				}
			});
		}
	}

	public void setOpusClickListener(OpusClickListener onItemClickListener) {
		this.listener = onItemClickListener;
	}

	public interface OpusClickListener {
		void onOpusClick(long opusId);
	}
}
