/*
 * Shows the user's sent song invitations in a list, one SendInviteSongInfo per row. bindItemView
 * fills the profile, gift, song and date views. It then calls updateStatus, which works out the
 * current status and also writes the shared fields operateText, operateIcon and operateBg.
 * bindItemView reads those fields straight afterwards to style the action button, so the two calls
 * must stay in that order. Clicks on the head, nickname and button go to an
 * OnSendInviteClickListener. updateInviteStatus lets outside code patch one invite and redraw the
 * list.
 */
package com.zaltatro.ktv.android.invitesong.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DateUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.invite.SendInviteSongInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseItemAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.util.FlagUtil;
import com.zaltatro.ktv.android.common.widget.SquareLayout;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.TimeUtil;
import com.zaltatro.ktv.framework.common.util.TimeUtils;

public class SendInviteSongAdapter extends BaseItemAdapter<SendInviteSongInfo> {

	/**
	 * May be null. Every click handler checks for null before calling it.
	 */
	private OnSendInviteClickListener itemClickListener;
	/**
	 * Loaded once in the constructor and shared by all rows. operateIcon is instead reassigned by
	 * updateStatus for each row.
	 */
	private Drawable timeIcon, refuseIcon, receiveSuccessIcon, outOfDateIcon, receiveSongIcon, toListenIcon, chatIcon,
			operateIcon;
	private int enableTextColor, mainTextColor, successTextColor;
	/**
	 * Scratch state passed from updateStatus to bindItemView for the row being bound. An empty
	 * string means the row has no action button.
	 */
	private String operateText = "";
	private Drawable chatBtnBg, receiveBtnBg, operateBg, privateChatBg;
	private ImageLoader imageLoader;

	/**
	 * Kept separately from the superclass context and used for every resource and string lookup in
	 * this adapter.
	 */
	private Context context16;

	public SendInviteSongAdapter(Context context, ImageLoader kgImageLoader) {
		super(context);
		this.imageLoader = kgImageLoader;
		this.context16 = context;

		loadResources();
	}

	/**
	 * Bounds are set on each icon because setCompoundDrawables draws a drawable at its current
	 * bounds. Without them the status and button icons would not appear. The three backgrounds get
	 * no bounds because setBackgroundDrawable sizes them to the view.
	 */
	private void loadResources() {
		timeIcon = context16.getResources().getDrawable(R.drawable.ktv_invite_time_icon);
		timeIcon.setBounds(0, 0, timeIcon.getMinimumWidth(), timeIcon.getMinimumHeight());
		refuseIcon = context16.getResources().getDrawable(R.drawable.ktv_invite_refuse_icon);
		refuseIcon.setBounds(0, 0, refuseIcon.getMinimumWidth(), refuseIcon.getMinimumHeight());
		receiveSuccessIcon = context16.getResources().getDrawable(R.drawable.ktv_invite_receive_success_icon);
		receiveSuccessIcon.setBounds(0, 0, receiveSuccessIcon.getMinimumWidth(), receiveSuccessIcon.getMinimumHeight());
		outOfDateIcon = context16.getResources().getDrawable(R.drawable.ktv_invite_out_of_date_icon);
		outOfDateIcon.setBounds(0, 0, outOfDateIcon.getMinimumWidth(), outOfDateIcon.getMinimumHeight());
		receiveSongIcon = context16.getResources().getDrawable(R.drawable.ktv_invite_receive_song_icon);
		receiveSongIcon.setBounds(0, 0, receiveSongIcon.getMinimumWidth(), receiveSongIcon.getMinimumHeight());
		toListenIcon = context16.getResources().getDrawable(R.drawable.ktv_invite_to_listen_icon);
		toListenIcon.setBounds(0, 0, toListenIcon.getMinimumWidth(), toListenIcon.getMinimumHeight());
		chatIcon = context16.getResources().getDrawable(R.drawable.ktv_invite_chat_icon);
		chatIcon.setBounds(0, 0, chatIcon.getMinimumWidth(), chatIcon.getMinimumHeight());
		enableTextColor = context16.getResources().getColor(R.color.ktv_invite_status_enable);
		mainTextColor = context16.getResources().getColor(R.color.ktv_main_text_color);
		successTextColor = context16.getResources().getColor(R.color.ktv_invite_status_success);
		chatBtnBg = context16.getResources().getDrawable(R.drawable.ktv_invite_chat_btn_bg);
		receiveBtnBg = context16.getResources().getDrawable(R.drawable.ktv_receive_invite_btn_bg);
		privateChatBg = context16.getResources().getDrawable(R.drawable.ktv_btn_private_chat_bg_selector);
	}

	/**
	 * Applies the current skin filter colour in place. A null drawable is ignored.
	 */
	public void tintDrawable(Drawable drawable) {
		if (drawable != null) {
			drawable.setColorFilter(SkinManager.getFilterColor());
		}
	}

	@Override
	public int[] getViewIds(int position) {
		int headImg = R.id.ktv_invite_head_img;
		int authFxIcon = R.id.ktv_auth_icon_fx;
		int authStar = R.id.ktv_auth_icon_star;
		int nickName = R.id.ktv_send_invite_song_nick_name;
		int songName = R.id.ktv_send_invite_song_name;
		int giftImg = R.id.ktv_send_invite_song_gift_img;
		int giftName = R.id.ktv_send_invite_song_gift_name;
		int sendDate = R.id.ktv_send_invite_song_date;
		int currentStatus = R.id.ktv_send_invite_song_status;
		int leftTime = R.id.ktv_send_invite_song_left_time;
		int receiveOrChat = R.id.ktv_send_invite_song_operate;
		int refuseReason = R.id.ktv_send_invite_refuse_reason;
		return new int[] { headImg, authFxIcon, authStar, nickName, songName, giftImg, giftName, sendDate,
				currentStatus, leftTime, receiveOrChat, refuseReason };
	}

	@Override
	public View createItemView(LayoutInflater layoutInflater, int position) {
		return layoutInflater.inflate(R.layout.ktv_send_invite_song_item_layout, null);
	}

	@Override
	public void bindItemView(int position, View convertView, ViewHolder holder) {
		// A missing item returns before any view is touched.
		final SendInviteSongInfo sendInfo = this.getItemAt(position);
		if (sendInfo == null) {
			return;
		}
		NetworkImageView headImg = (NetworkImageView) holder.findView(R.id.ktv_invite_head_img);
		ImageView authFxIcon = (ImageView) holder.findView(R.id.ktv_auth_icon_fx);
		ImageView authStar = (ImageView) holder.findView(R.id.ktv_auth_icon_star);
		TextView nickName = (TextView) holder.findView(R.id.ktv_send_invite_song_nick_name);
		TextView songName = (TextView) holder.findView(R.id.ktv_send_invite_song_name);
		SquareLayout squareLayout = (SquareLayout) holder.findView(R.id.ktv_send_invite_song_gift_layout);
		NetworkImageView giftImg = (NetworkImageView) holder.findView(R.id.ktv_send_invite_song_gift_img);
		TextView giftName = (TextView) holder.findView(R.id.ktv_send_invite_song_gift_name);
		TextView sendDate = (TextView) holder.findView(R.id.ktv_send_invite_song_date);
		TextView currentStatus = (TextView) holder.findView(R.id.ktv_send_invite_song_status);
		TextView leftTime = (TextView) holder.findView(R.id.ktv_send_invite_song_left_time);
		Button receiveOrChat = (Button) holder.findView(R.id.ktv_send_invite_song_operate);
		TextView refuseReason = (TextView) holder.findView(R.id.ktv_send_invite_refuse_reason);

		PlayerBase playerBase = sendInfo.getPlayerBase();

		giftImg.setImageUrl(ImageUrlUtils.getImageUrl(sendInfo.getGiftIcon()), imageLoader);
		giftName.setText(sendInfo.getGiftName());

		headImg.setImageRound(true);
		headImg.setDefaultImageResId(R.drawable.ktv_zone_head_default_img);
		headImg.setErrorImageResId(R.drawable.ktv_zone_head_default_img);
		headImg.setImageUrl(ImageUrlUtils.getImageUrl(playerBase.getHeadImg()), imageLoader);
		// The star badge wins over the fx badge, and at most one of the two is shown.
		if (FlagUtil.isStarred(playerBase.getIsStar())) {
			authStar.setVisibility(View.VISIBLE);
			authFxIcon.setVisibility(View.GONE);
		} else if (FlagUtil.isFxEnabled(playerBase.getIsFx(), playerBase.getShowFxIcon())) {
			authFxIcon.setVisibility(View.VISIBLE);
			authStar.setVisibility(View.GONE);
		} else {
			authFxIcon.setVisibility(View.GONE);
			authStar.setVisibility(View.GONE);
		}

		nickName.setText(playerBase.getNickname());
		// Sex 0 gets the female icon and 1 the male icon. Any other value clears the icon.
		if (playerBase.getSex() == 0) {
			nickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_female_icon, 0);
		} else if (playerBase.getSex() == 1) {
			nickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_male_icon, 0);
		} else {
			nickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}

		// With a singer the text reads "Opus-Singer"; without one it is the opus name alone.
		if (TextUtils.isEmpty(sendInfo.getSingerName())) {
			songName.setText(sendInfo.getOpusName());
		} else {
			songName.setText(sendInfo.getOpusName() + "-" + sendInfo.getSingerName());
		}
		sendDate.setText(DateUtil.format("MM月dd日 HH:mm", sendInfo.getCreateTime()));

		// Must run before the button code below, because it sets operateText, operateIcon and
		// operateBg for this row.
		updateStatus(currentStatus, leftTime, sendInfo);

		// An empty operateText, set for expired, refused and unknown statuses, hides the button
		// entirely.
		if (TextUtils.equals("", operateText)) {
			receiveOrChat.setVisibility(View.GONE);
		} else {
			receiveOrChat.setVisibility(View.VISIBLE);
			receiveOrChat.setText(operateText);

			// Identity comparison: operateBg still equals chatBtnBg unless updateStatus chose
			// privateChatBg for status 1003. The chat style uses theme-coloured text and a tinted
			// icon.
			if (operateBg == chatBtnBg) {
				// 聊天背景每次取新的实例再着色
				operateBg = context16.getResources().getDrawable(R.drawable.ktv_invite_chat_btn_bg);
				receiveOrChat.setTextColor(SkinManager.getThemeColor(context16));
				tintDrawable(operateIcon);

			} else {
				receiveOrChat.setTextColor(Color.WHITE);
				operateIcon = receiveSongIcon;
				operateBg = context16.getResources().getDrawable(R.drawable.ktv_btn_private_chat_bg_selector);
			}

			receiveOrChat.setCompoundDrawables(operateIcon, null, null, null);
			receiveOrChat.setBackgroundDrawable(operateBg);
			// The background is read back from the button and tinted after it is set, so both
			// button styles get the skin colour.
			Drawable bg = receiveOrChat.getBackground();
			tintDrawable(bg);
		}

		// The refusal reason is shown only when the status text contains the refuse-receive
		// string. That string is what status 1005 sets in updateStatus.
		if (currentStatus.getText() != null
				&& currentStatus.getText().toString()
						.contains(context16.getString(R.string.ktv_invite_status_refuse_receive_song))) {
			refuseReason.setVisibility(View.VISIBLE);
			refuseReason.setText(
					context16.getString(R.string.ktv_invite_refuse_receive_song_reason, sendInfo.getReason()));
		} else {
			refuseReason.setVisibility(View.GONE);
		}

		// Each bind installs new listeners that capture this row's item. A reused view therefore
		// always reports the item it currently shows.
		headImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onProfileClick(sendInfo);
				}
			}
		});

		nickName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onProfileClick(sendInfo);
				}
			}
		});

		receiveOrChat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onOperateClick(sendInfo);
				}

			}
		});
	}

	/**
	 * Sets the status text, colour and icon, and as a side effect sets operateText, operateIcon
	 * and operateBg for the caller. Status codes not listed leave the text empty and the icon
	 * null, clear operateText and hide the left time.
	 */
	public void updateStatus(TextView currentStatus, TextView leftTime, SendInviteSongInfo sendInfo) {
		String currentStatusStr = "";
		int currentStatusColor = enableTextColor;
		Drawable statusDrawable = null;
		int sendStatus = sendInfo.getStatus();
		// The server's remaining seconds minus the elapsed milliseconds converted to seconds. For
		// example, 3600 and 5000 give 3595, while 10 and 12000 give -2.
		final int remainingTime = sendInfo.getRemainingTime() - (int) (sendInfo.getTimeInterval() / 1000);
		// Once time has run out, statuses that depend on time are changed locally before the
		// switch. The item's stored status is not altered.
		if (remainingTime <= 0) {
			if (sendStatus == 1001) {
				sendStatus = 1006;// 等待超时，视为过期
			} else if (sendStatus == 1003) {
				sendStatus = 1004;// 过期以后，自动变成常规接收歌曲状态
			}
		}

		leftTime.setVisibility(View.VISIBLE);
		// The chat background is the default. Only case 1003 replaces it, which is what the
		// identity check in bindItemView relies on.
		operateBg = chatBtnBg;
		// Only 1001 leaves the left-time view visible. Every other case hides it.
		switch (sendStatus) {
		case 1001:// 等待对方
			currentStatusStr = context16.getResources().getString(R.string.ktv_invite_status_waiting_other_sing);
			operateText = context16.getResources().getString(R.string.ktv_invite_chat_text);
			statusDrawable = timeIcon;
			operateIcon = chatIcon;
			leftTime.setText(
					context16.getString(R.string.ktv_send_invite_song_left_time, TimeUtil.formatDurationCn(remainingTime)));
			break;
		case 1003:// 等待接收
			currentStatusStr = context16.getResources().getString(R.string.ktv_invite_status_waiting_receive,
					TimeUtil.formatDurationCn(remainingTime));
			operateText = context16.getResources().getString(R.string.ktv_invite_receive_song);
			statusDrawable = timeIcon;
			operateIcon = receiveSongIcon;
			operateBg = privateChatBg;
			leftTime.setVisibility(View.GONE);
			break;
		case 1004:// 对方已接收
			currentStatusStr = context16.getResources().getString(R.string.ktv_invite_status_success);
			operateText = context16.getResources().getString(R.string.ktv_invite_to_listen);
			currentStatusColor = successTextColor;
			statusDrawable = receiveSuccessIcon;
			operateIcon = toListenIcon;
			leftTime.setVisibility(View.GONE);
			break;
		case 1005:// 拒收
			currentStatusStr = context16.getString(R.string.ktv_invite_status_refuse_receive_song);
			statusDrawable = refuseIcon;
			currentStatusColor = mainTextColor;
			operateText = "";
			leftTime.setVisibility(View.GONE);
			break;
		case 1006:// 邀请过期
			currentStatusStr = context16.getResources().getString(R.string.ktv_invite_status_out_of_date);
			statusDrawable = outOfDateIcon;
			currentStatusColor = mainTextColor;
			operateText = "";
			leftTime.setVisibility(View.GONE);
			break;
		case 1007:// 拒绝
			currentStatusStr = context16.getString(R.string.ktv_invite_status_other_refused_invite,
					sendInfo.getReason());
			statusDrawable = refuseIcon;
			currentStatusColor = mainTextColor;
			operateText = "";
			leftTime.setVisibility(View.GONE);
			break;
		case 1008:
			currentStatusStr = context16.getString(R.string.ktv_invite_status_other_stating);
			statusDrawable = refuseIcon;
			currentStatusColor = mainTextColor;
			operateText = "";
			leftTime.setVisibility(View.GONE);
			break;
		case 1009:
			currentStatusStr = context16.getString(R.string.ktv_invite_status_other_state_fail);
			statusDrawable = refuseIcon;
			currentStatusColor = mainTextColor;
			operateText = "";
			leftTime.setVisibility(View.GONE);
			break;
		// Unknown codes give an empty status text with no icon.
		default:
			operateText = "";
			leftTime.setVisibility(View.GONE);
			break;

		}
		currentStatus.setText(currentStatusStr);
		currentStatus.setTextColor(currentStatusColor);
		currentStatus.setCompoundDrawables(statusDrawable, null, null, null);
	}

	public void setOnItemClickListener(OnSendInviteClickListener onItemClickListener) {
		this.itemClickListener = onItemClickListener;
	}

	/**
	 * Updates the first item whose inviteId matches, then redraws the list. On the ongoing tab the
	 * item is removed. The loop breaks right after, since the for-each iterator cannot continue
	 * once the list has been changed.
	 */
	public void updateInviteStatus(long inviteId, String reason, int status, Long opusId, boolean isOngoingTab) {
		if (ListUtils.isNotEmpty(this.items)) {
			for (SendInviteSongInfo info : items) {
				if (inviteId == info.getInviteId()) {
					info.setStatus(status);
					info.setReason(reason);
					// An opusId of 0 keeps the item's existing opus id.
					if ((opusId.longValue()) != 0) {
						info.setOpusId(opusId.longValue());
					}
					// 在进行中的列表里，状态变化后将该条移除
					if (isOngoingTab) {
						this.items.remove(info);
					}
					notifyDataSetChanged();
					break;
				}
			}
		}
	}

	/**
	 * onOperateClick fires from the action button. onProfileClick fires from the head image or the
	 * nickname.
	 */
	public interface OnSendInviteClickListener {
		void onOperateClick(SendInviteSongInfo info);

		void onProfileClick(SendInviteSongInfo info);
	}

}
