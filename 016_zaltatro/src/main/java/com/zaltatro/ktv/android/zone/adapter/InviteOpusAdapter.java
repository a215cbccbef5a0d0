/*
 * Binds invite-song duet cards in a list. getViewIds lists the card's view ids, createItemView
 * inflates a card, and bindItemView fills a reused card from the InviteOpusItem at a position. The
 * space host's player id and head URL must be set through the setters before binding. They decide
 * which side of the duet gets the host mark and has its head image replaced. A tap anywhere on the
 * card reports the opus id to the registered OnItemClickListener.
 */
package com.zaltatro.ktv.android.zone.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.invite.InviteOpusInfo;
import com.zaltatro.dto.sing.invite.InviteOpusItem;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.adapter.BaseItemAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.framework.common.util.TimeUtils;

public class InviteOpusAdapter extends BaseItemAdapter<InviteOpusItem> {
	private OnItemClickListener listener;
	/**
	 * Head image URL written into the host's PlayerBase during binding; it stays empty until
	 * setHeadUrl is called.
	 */
	private String headUrl = "";
	private ImageLoader imageLoader;
	/**
	 * 空间主人playerId
	 */
	private int zoneHostPlayerId;
	/**
	 * Kept to build the emoticon description text in bindItemView.
	 */
	private Context context20;

	public InviteOpusAdapter(Context context, ImageLoader imageLoader) {
		super(context);
		this.imageLoader = imageLoader;
		this.context20 = context;
	}
	
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public void setZoneHostPlayerId(int zoneHostPlayerId) {
		this.zoneHostPlayerId = zoneHostPlayerId;
	}

	@Override
	public int[] getViewIds(int position) {
		// Includes every id that bindItemView later passes to holder.findView, down to both
		// host-mark images.
		return new int[] {
				// 合唱者头像
				R.id.sender_head_img,
				// 合唱者昵称
				R.id.sender_nickname_text,
				// 邀唱者头像
				R.id.receiver_head_img,
				// 邀唱者昵称
				R.id.receiver_nickname_text,
				// 作品名称
				R.id.invite_song_name,
				// 作品描述
				R.id.invite_song_desc,
				// 播放量
				R.id.play_count,
				// 点赞数
				R.id.praise_count,
				// 评论数
				R.id.comment_count,
				// 礼物数目
				R.id.gift_count,
				// 邀唱时间
				R.id.invite_date,
				// 合唱左边头像布局
				R.id.ktv_user_head_sender_layout,
				// 合唱右边头像布局
		        R.id.ktv_user_head_receiver_layout,
		        //邀唱卡片底layout
		        R.id.opus_info_layout,
		        //邀唱卡片根布局
		        R.id.ktv_whole_invite_content_layout,
		        //空间主人标记
		        R.id.ktv_zone_host_mark_left,
		        R.id.ktv_zone_host_mark_right
		        
		};
	}

	@Override
	public View createItemView(LayoutInflater inflater, int position) {
		// Inflated with no parent, so the root's layout parameters from the XML are not applied at
		// inflation time.
		return inflater.inflate(R.layout.ktv_nearby_invite_song_item_layout,
				null);
	}

	@Override
	public void bindItemView(int position, View convertView, ViewHolder holder) {
		final InviteOpusItem itemAt = getItemAt(position);
		final InviteOpusInfo opusInfo = itemAt.getOpusInfo();
		// Leaves the card untouched when the holder, opus info, base info, sender or inviter is
		// missing, so each later dereference of them works on a non-null object.
		if (holder == null || itemAt == null || opusInfo == null || opusInfo.getBaseInfo() == null || 
				opusInfo.getBaseInfo().getInviterPlayer() == null || opusInfo.getBaseInfo().getPlayer() == null) {
			return;
		}
		NetworkImageView senderHeadImg = (NetworkImageView) holder
				.findView(R.id.sender_head_img);
		TextView senderName = (TextView) holder
				.findView(R.id.sender_nickname_text);
		NetworkImageView receiverHeadImg = (NetworkImageView) holder
				.findView(R.id.receiver_head_img);
		TextView receiverName = (TextView) holder
				.findView(R.id.receiver_nickname_text);
		TextView movieName = ((TextView) holder.findView(R.id.invite_song_name));
		TextView movieDesc = ((TextView) holder.findView(R.id.invite_song_desc));
		TextView playCount = (TextView) holder.findView(R.id.play_count);
		TextView praiseCount = (TextView) holder.findView(R.id.praise_count);
		TextView commentCount = (TextView) holder.findView(R.id.comment_count);
		TextView giftCount = (TextView) holder.findView(R.id.gift_count);
		TextView inviteDate = ((TextView) holder.findView(R.id.invite_date));
		View allContent = (View) holder.findView(R.id.ktv_whole_invite_content_layout);
		ImageView zoneHostMarkLeft = (ImageView) holder.findView(R.id.ktv_zone_host_mark_left);
		ImageView zoneHostMarkRight = (ImageView) holder.findView(R.id.ktv_zone_host_mark_right);
		
		// Both marks are hidden first because cards are reused, and only the host's side is
		// switched back on further down.
		zoneHostMarkLeft.setVisibility(View.GONE);
		zoneHostMarkRight.setVisibility(View.GONE);
		
		SpannableString s = EmoticonHelper.buildEmoticonText(context20, movieDesc, opusInfo.getBaseInfo().getDescr());
		movieName.setText(opusInfo.getBaseInfo().getOpusName());
		// If setting the emoticon span throws, the description falls back to the same text without
		// spans.
		try {
			movieDesc.setText(s);
		} catch (Exception e) {
			movieDesc.setText(s.toString());
		}
		playCount.setText(String.valueOf(opusInfo.getListenNum()));
		praiseCount.setText(String.valueOf(opusInfo.getPraiseNum()));
		commentCount.setText(String.valueOf(opusInfo.getCommentNum()));
		giftCount.setText(String.valueOf(opusInfo.getGiftNum()));
		inviteDate
				.setText(TimeUtils.formatRelative(opusInfo.getBaseInfo().getCreateTime()));
		senderHeadImg.setImageRound(true);
		senderHeadImg.setDefaultImageResId(R.drawable.ktv_zone_head_default_img);
		senderHeadImg.setErrorImageResId(R.drawable.ktv_zone_head_default_img);
		senderHeadImg.setBackgroundResource(R.drawable.ktv_headcircle_bg_big);
		
		final PlayerBase player = opusInfo.getBaseInfo().getPlayer();
		// The host's head URL is written into the item's own PlayerBase, so the change stays on
		// the model object and not only on this view.
		if(zoneHostPlayerId > 0 && zoneHostPlayerId == player.getPlayerId()){
			player.setHeadImg(headUrl);
		}
		senderHeadImg.setImageUrl(
				ImageUrlUtils.getImageUrl(player
						.getHeadImg()), imageLoader);
		// Sex 0 puts the female icon at the right end of the nickname and 1 the male icon; this
		// code sets no icon for any other value.
		if (player.getSex()==0) {
			senderName.setCompoundDrawablesWithIntrinsicBounds(0,
					0, R.drawable.ktv_female_icon, 0);
		} else if (player.getSex() == 1) {
			senderName.setCompoundDrawablesWithIntrinsicBounds(0,
					0, R.drawable.ktv_male_icon, 0);
		}
		senderName.setText(player.getNickname());
		
		receiverHeadImg.setImageRound(true);
		receiverHeadImg.setDefaultImageResId(R.drawable.ktv_zone_head_default_img);
		receiverHeadImg.setErrorImageResId(R.drawable.ktv_zone_head_default_img);
		receiverHeadImg.setBackgroundResource(R.drawable.ktv_headcircle_bg_big);
		final PlayerBase inviter = opusInfo.getBaseInfo().getInviterPlayer();
		if(zoneHostPlayerId > 0 && zoneHostPlayerId == inviter.getPlayerId()){
			inviter.setHeadImg(headUrl);
		}
		receiverHeadImg.setImageUrl(
				ImageUrlUtils.getImageUrl(inviter
						.getHeadImg()), imageLoader);
		if (inviter.getSex()==0) {
			receiverName.setCompoundDrawablesWithIntrinsicBounds(0,
					0, R.drawable.ktv_female_icon, 0);
		} else if (inviter.getSex() == 1) {
			receiverName.setCompoundDrawablesWithIntrinsicBounds(0,
					0, R.drawable.ktv_male_icon, 0);
		}
		receiverName.setText(inviter.getNickname());
		
		// Only one mark is shown, and the sender side is checked first. Example: host 42, sender
		// 42, inviter 7 shows the left mark and the host head background on the sender.
		if(zoneHostPlayerId > 0 && zoneHostPlayerId == player.getPlayerId()){
			zoneHostMarkLeft.setVisibility(View.VISIBLE);
			senderHeadImg.setBackgroundResource(R.drawable.ktv_zone_host_head_bg);
		}else if(zoneHostPlayerId > 0 && zoneHostPlayerId == inviter.getPlayerId()){
			zoneHostMarkRight.setVisibility(View.VISIBLE);
			receiverHeadImg.setBackgroundResource(R.drawable.ktv_zone_host_head_bg);
		}
		
		
		// The listener is read at click time, so it may be set after binding; with none set a tap
		// does nothing.
		allContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(opusInfo.getBaseInfo().getOpusId());
				}
			}
		});

	}

	/***
	 * 类描述：卡片点击事件回调
	 */
	public interface OnItemClickListener {
		public void onItemClick(long opusId);
	}
	
	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.listener = itemClickListener;
	}
}
