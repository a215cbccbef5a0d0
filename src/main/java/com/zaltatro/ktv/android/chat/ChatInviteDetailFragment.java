/*
 * Shows the details of one sing invite, named by the "inviteId" argument, and lets the current
 * user act on it. The details are fetched once, the first time the fragment starts. bindInviteInfo
 * compares the inviter's id with the session player to take the status from either the inviter
 * side or the invitee side, then picks one of two detail layouts. updateStatus turns the status
 * code into the status text, icon, buttons and top-panel height. The receive button's click is
 * routed by that same status code, and accept and reject responses can overwrite it and redraw the
 * panel. The empty view shows the loading and error states, and a tap on it retries the load.
 */
package com.zaltatro.ktv.android.chat;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.utils.DateUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.invite.AcceptInvite;
import com.zaltatro.dto.sing.invite.RejectInviteResponse;
import com.zaltatro.dto.sing.news.ChatInviteDetailInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.dto.sing.song.songs.RespSongSpecify;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.dialog.DialogFactory;
import com.zaltatro.ktv.android.common.dialog.KtvDialog;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.invitesong.InviteAppealEditFragment;
import com.zaltatro.ktv.android.invitesong.InviteRandomSongSelectToUploadFragment;
import com.zaltatro.ktv.android.invitesong.PlayOpusCheckAcceptFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.invite.AcceptInviteProtocol;
import com.zaltatro.ktv.android.protocol.invite.RejectInviteProtocol;
import com.zaltatro.ktv.android.protocol.message.ChatInviteDetailRequest;
import com.zaltatro.ktv.android.protocol.song2.SongSpecifyProtocol;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.android.zone.adapter.EmoticonHelper;
import com.zaltatro.ktv.framework.common.entity.InviteMsgSongInfo;
import com.zaltatro.ktv.framework.common.util.TimeUtil;
import com.zaltatro.ktv.framework.common.util.TimeUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * One onClick handles the refuse and receive buttons, the three profile rows and the empty view's
 * retry areas, telling them apart by view id.
 */
public class ChatInviteDetailFragment extends KtvBaseTitleFragment implements View.OnClickListener {

	/**
	 * The status panel at the top, hidden until content loads. setTopHeight resizes it for each
	 * status layout.
	 */
	private View topLayout;
	private TextView statusText;
	private TextView inviteInfoText;
	private TextView awardKbText;
	/**
	 * Visible only in the layout that showStatusWithAccept sets up; no other method in this class
	 * makes it visible.
	 */
	private Button refuseButton;
	/**
	 * One button reused for every action. updateStatus sets its label and onClick picks its
	 * action, both keyed on inviteStatus.
	 */
	private Button receiveButton;

	private TextView giftNameText;
	private TextView inviteDateText;
	private TextView songNameText;
	private NetworkImageView giftImg;
	private TextView inviteMsgText;
	private NetworkImageView othersHeadImg;
	private TextView othersNicknameText;
	private RelativeLayout othersInfoLayout;
	private TextView rejectInfoText;
	/**
	 * Second status line for the remaining time or the refuse reason. Some updateStatus cases fill
	 * it before calling a show helper and some after, which works because the helpers change only
	 * its visibility.
	 */
	private TextView attachInfoText;
	private View dotLine;
	private View awardKbLayout;
	/**
	 * Gift and award layout, used for the six status codes listed in bindInviteInfo.
	 */
	private View detailLayout;

	// 双方
	private NetworkImageView singerHeadImg2;
	private TextView singerNicknameText2;
	private NetworkImageView inviterHeadImg2;
	private TextView inviterNicknameText2;
	private TextView opusNameText2;
	private TextView opusDescText;
	private RelativeLayout singerInfoLayout;
	private RelativeLayout inviterInfoLayout;
	/**
	 * Two-party layout showing singer, inviter, opus name and description, used for every other
	 * status code.
	 */
	private LinearLayout detailLayout2;

	private LinearLayout operateBtnLayout;
	private KtvEmptyView emptyView;
	/**
	 * Stored only once both players in the response are non-null. Click handlers dereference it,
	 * and the views that trigger them are hidden until content loads.
	 */
	private ChatInviteDetailInfo inviteInfo;
	private ImageLoader imageLoader;
	/**
	 * Read from the fragment arguments; stays 0 when none are supplied.
	 */
	private long inviteId;
	/**
	 * Opus id from the loaded detail, passed to the playback, check and appeal screens.
	 */
	private long opusId;
	/**
	 * Compared with the session player id to decide which side the current user is on. It is 0
	 * until a detail is bound.
	 */
	private int inviterPlayerId;
	/**
	 * Server status code: 1xxx for the inviter side, 2xxx for the invitee side. Set from the
	 * loaded detail and replaced by accept or reject responses. It drives both updateStatus and
	 * the receive-button dispatch.
	 */
	private int inviteStatus;

	/**
	 * Pixel heights from dimension resources. High is for the attach line plus buttons, mid is for
	 * one of the two, and low is for the status text alone.
	 */
	private int topHeightHigh;
	private int topHeightMid;
	private int topHeightLow;

	/**
	 * Text of the reason currently ticked in the reject dialog, rewritten by each reason tap and
	 * read when confirm is tapped.
	 */
	private String rejectReason;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_chat_invite_detail_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Without arguments inviteId keeps its default of 0, and that value is still sent in the
		// detail request.
		if (getArguments() != null) {
			inviteId = getArguments().getLong("inviteId", 0);
		}
		// Views must be bound here before onFragmentFirstStart starts the load, because the load
		// callbacks write into them.
		initViews(view);
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// Loads only on the first start; resuming does not reload. Later refreshes come from retry
		// taps or from accept and reject responses.
		loadInviteDetail();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
	}

	public boolean hasMenu() {
		return false;
	}

	protected void initContent() {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The loader created in initViews is paused and then released, so it lives as long as the
		// view does.
		imageLoader.pause();
		imageLoader.release();
	}

	private void initViews(View view) {
		initTitleBar();
		getTitleBar().setTitle("约歌详情");
		getTitleBar().enableBack();
		getTitleBar().hideRightButton();

		// A single ImageLoader serves every NetworkImageView here.
		imageLoader = new ImageLoader(activity, "ktv_image");
		statusText = (TextView) view.findViewById(R.id.invite_status);
		refuseButton = (Button) view.findViewById(R.id.refuse_btn);
		receiveButton = (Button) view.findViewById(R.id.receive_btn);
		othersHeadImg = (NetworkImageView) view.findViewById(R.id.others_headimg);
		othersNicknameText = (TextView) view.findViewById(R.id.others_nickname);
		inviteInfoText = (TextView) view.findViewById(R.id.ktv_chat_invite_info);
		giftImg = (NetworkImageView) view.findViewById(R.id.invite_song_gift_img);
		giftNameText = (TextView) view.findViewById(R.id.invite_song_gift_name);
		awardKbText = (TextView) view.findViewById(R.id.invite_song_award_kb);
		inviteDateText = (TextView) view.findViewById(R.id.invite_song_date);
		inviteMsgText = (TextView) view.findViewById(R.id.invite_song_msg);
		rejectInfoText = (TextView) view.findViewById(R.id.reject_info);
		songNameText = (TextView) view.findViewById(R.id.invite_song_name);
		operateBtnLayout = (LinearLayout) view.findViewById(R.id.operate_btn_layout);
		attachInfoText = (TextView) view.findViewById(R.id.attach_info);
		awardKbLayout = view.findViewById(R.id.award_kb_layout);
		dotLine = view.findViewById(R.id.dot_line);
		emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_empty_view);
		detailLayout = view.findViewById(R.id.invite_detail_layout);
		topLayout = view.findViewById(R.id.top_layout);
		othersInfoLayout = (RelativeLayout) view.findViewById(R.id.others_info);

		// The refuse and receive buttons and the counterpart's profile row all report to this
		// fragment's onClick.
		refuseButton.setOnClickListener(this);
		receiveButton.setOnClickListener(this);
		othersInfoLayout.setOnClickListener(this);
		othersHeadImg.setImageRound(true);
		othersHeadImg.setDefaultImageResId(R.drawable.ktv_chat_invite_detail_default_headimg);
		othersHeadImg.setErrorImageResId(R.drawable.ktv_chat_invite_detail_default_headimg);

		// Binds the two-party layout's views before the hide block below runs, so detailLayout2 is
		// found there rather than null.
		initSingerViews(view);

		// getDimension returns float pixels; the int cast drops the fraction.
		topHeightHigh = (int) (activity.getResources().getDimension(R.dimen.ktv_chat_invite_detail_top_height_high));
		topHeightMid = (int) (activity.getResources().getDimension(R.dimen.ktv_chat_invite_detail_top_height_mid));
		topHeightLow = (int) (activity.getResources().getDimension(R.dimen.ktv_chat_invite_detail_top_height_low));

		// Starts in the loading state. Registering this fragment as the error-view listener lets
		// onClick catch the empty-view ids for a retry.
		emptyView.hideAllView();
		emptyView.showLoading();
		emptyView.setErrorViewClickListener(this);

		// The panel and both detail layouts stay hidden until showContentState and bindInviteInfo
		// reveal the right ones.
		if (topLayout != null) {
			topLayout.setVisibility(View.GONE);
		}
		if (detailLayout != null) {
			detailLayout.setVisibility(View.GONE);
		}
		if (detailLayout2 != null) {
			detailLayout2.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds the two-party layout. Both avatars are round and share one default and error image.
	 * Both profile rows route to onClick, which opens that person's zone.
	 */
	public void initSingerViews(View view) {
		singerHeadImg2 = (NetworkImageView) view.findViewById(R.id.singer_headimg);
		singerNicknameText2 = (TextView) view.findViewById(R.id.singer_nickname);
		inviterHeadImg2 = (NetworkImageView) view.findViewById(R.id.inviter_headimg);
		inviterNicknameText2 = (TextView) view.findViewById(R.id.inviter_nickname);
		opusNameText2 = (TextView) view.findViewById(R.id.invite_song_name2);
		opusDescText = (TextView) view.findViewById(R.id.invite_song_desc);
		singerInfoLayout = (RelativeLayout) view.findViewById(R.id.singer_info);
		inviterInfoLayout = (RelativeLayout) view.findViewById(R.id.inviter_info);
		detailLayout2 = (LinearLayout) view.findViewById(R.id.invite_detail_layout2);
		singerHeadImg2.setImageRound(true);
		singerHeadImg2.setDefaultImageResId(R.drawable.ktv_chat_invite_detail_default_headimg);
		singerHeadImg2.setErrorImageResId(R.drawable.ktv_chat_invite_detail_default_headimg);

		inviterHeadImg2.setImageRound(true);
		inviterHeadImg2.setDefaultImageResId(R.drawable.ktv_chat_invite_detail_default_headimg);
		inviterHeadImg2.setErrorImageResId(R.drawable.ktv_chat_invite_detail_default_headimg);

		singerInfoLayout.setOnClickListener(this);
		inviterInfoLayout.setOnClickListener(this);
	}

	/**
	 * Writes the height into the LayoutParams object topLayout already holds instead of assigning
	 * new params.
	 */
	private void setTopHeight(int height) {
		ViewGroup.LayoutParams layoutParams = topLayout.getLayoutParams();
		layoutParams.height = height;
	}

	/**
	 * If either the player or the inviter is missing, it returns without storing anything.
	 * loadInviteDetail still switches to the content state afterwards, with no detail layout
	 * shown.
	 */
	private void bindInviteInfo(ChatInviteDetailInfo detailInfo) {
		PlayerBase player = detailInfo.getPlayerBase();
		PlayerBase inviter = detailInfo.getInviterPlayer();
		if (player == null || inviter == null) {
			return;
		}
		this.inviteInfo = detailInfo;
		// Must be set before isCurrentUserInviter runs two lines below, since that call reads it.
		inviterPlayerId = inviter.getPlayerId();
		opusId = detailInfo.getOpusId();
		// The side is decided by player id. For example, if the session id equals the inviter's
		// id, inviterStatus (a 1xxx code) is used; otherwise beInviteStatus (a 2xxx code) is used.
		if (isCurrentUserInviter()) {
			inviteStatus = detailInfo.getInviterStatus();
		} else {
			inviteStatus = detailInfo.getBeInviteStatus();
		}

		// Draws the top panel from the status chosen just above, with the remaining time and
		// reason taken from the response.
		updateStatus(detailInfo.getRemainTime(), detailInfo.getReason());
		// The codes 1001, 1006 and 1007 (inviter side) and 2001, 2002 and 2010 (invitee side) get
		// the gift and award layout. Any other code, such as 2004, gets the two-party layout.
		if (inviteStatus == 1001
				|| inviteStatus == 1007
				|| inviteStatus == 2001
				|| inviteStatus == 2002
				|| inviteStatus == 2010
				|| inviteStatus == 1006) {
			showInviteDetail(player, inviter);
		} else {
			showSingerInviterDetail(player, inviter);
		}
	}

	/**
	 * Shows the counterpart: the singer (player) when the current user is the inviter, otherwise
	 * the inviter. The invitation line is chosen by the counterpart's sex, 0 or 1. Any other value
	 * leaves the layout's own text.
	 */
	public void showInviteDetail(PlayerBase player, PlayerBase inviter) {
		detailLayout.setVisibility(View.VISIBLE);
		detailLayout2.setVisibility(View.GONE);
		if (isCurrentUserInviter()) {
			othersNicknameText.setText(player.getNickname());
			othersHeadImg.setImageUrl(ImageUrlUtils.getImageUrl(player.getHeadImg()), imageLoader);
			if (player.getSex() == 0) {
				inviteInfoText.setText("约她为我唱首歌");
			} else if (player.getSex() == 1) {
				inviteInfoText.setText("约他为我唱首歌");
			}
		} else {
			othersNicknameText.setText(inviter.getNickname());
			othersHeadImg.setImageUrl(ImageUrlUtils.getImageUrl(inviter.getHeadImg()), imageLoader);
			if (inviter.getSex() == 0) {
				inviteInfoText.setText("约我为她唱首歌");
			} else if (inviter.getSex() == 1) {
				inviteInfoText.setText("约我为他唱首歌");
			}
		}
		// The award text is always filled, but its row is shown only on the invitee side.
		awardKbText.setText(activity.getString(R.string.ktv_invite_song_award_kb, String.valueOf(inviteInfo.getKbAward())));
		if (isCurrentUserInviter()) {
			rejectInfoText.setVisibility(View.GONE);
			awardKbLayout.setVisibility(View.GONE);
			dotLine.setVisibility(View.GONE);
		} else {
			awardKbLayout.setVisibility(View.VISIBLE);
			// A count of zero hides the refusal note and its divider. Otherwise the count is put
			// into an HTML string resource and rendered with Html.fromHtml.
			int count = inviteInfo.getEvilRejectCount();
			if (count == 0) {
				rejectInfoText.setVisibility(View.GONE);
				dotLine.setVisibility(View.GONE);
			} else {
				rejectInfoText.setVisibility(View.VISIBLE);
				dotLine.setVisibility(View.VISIBLE);
				rejectInfoText
						.setText(Html.fromHtml(activity.getString(R.string.ktv_receive_invite_item_refuse_info, String.valueOf(count))));
			}
		}
		// TextUtils.isEmpty covers both null and "", so either case shows the opus name alone.
		// Otherwise the label is opus name, "-", singer name.
		if (TextUtils.isEmpty(inviteInfo.getSingerName())) {
			songNameText.setText(inviteInfo.getOpusName());
		} else {
			songNameText.setText(inviteInfo.getOpusName() + "-" + inviteInfo.getSingerName());
		}
		giftImg.setImageUrl(ImageUrlUtils.getImageUrl(inviteInfo.getGiftImg()), imageLoader);
		giftNameText.setText(activity.getString(R.string.ktv_chat_invite_detail_gift_name, inviteInfo.getGiftName()));
		// Builds a spannable with emoticons for the invite message. If setting it throws, the
		// plain-text form is shown instead.
		SpannableString emotionString = EmoticonHelper.buildEmoticonText(activity, inviteMsgText, inviteInfo.getContent());
		try {
			inviteMsgText.setText(emotionString);
		} catch (Exception e) {
			e.printStackTrace();
			inviteMsgText.setText(emotionString.toString());

		}
		// inviterTime is passed straight to DateUtil with a month, day, hour and minute pattern,
		// with no year.
		inviteDateText.setText(DateUtil.format("MM月dd日 HH:mm", inviteInfo.getInviterTime()));
	}

	/**
	 * Always shows player as the singer and inviter as the inviter, whichever side the user is on.
	 * Unlike showInviteDetail, it joins opus and singer names with "-" even when the singer name
	 * is empty.
	 */
	public void showSingerInviterDetail(PlayerBase player, PlayerBase inviter) {
		detailLayout.setVisibility(View.GONE);
		detailLayout2.setVisibility(View.VISIBLE);
		singerNicknameText2.setText(player.getNickname());
		singerHeadImg2.setImageUrl(ImageUrlUtils.getImageUrl(player.getHeadImg()), imageLoader);
		inviterNicknameText2.setText(inviter.getNickname());
		inviterHeadImg2.setImageUrl(ImageUrlUtils.getImageUrl(inviter.getHeadImg()), imageLoader);
		opusNameText2.setText(inviteInfo.getOpusName() + "-" + inviteInfo.getSingerName());
		// The same emoticon fallback as in showInviteDetail, here for the opus description.
		SpannableString emotionString = EmoticonHelper.buildEmoticonText(activity, opusDescText, inviteInfo.getOpusDesc());
		try {
			opusDescText.setText(emotionString);
		} catch (Exception e) {
			e.printStackTrace();
			opusDescText.setText(emotionString.toString());
		}
	}

	// 邀请方状态为1xxx，被邀请方状态为2xxx
	public void updateStatus(int leftTime, String reason) {
		// Each case picks a text, calls one show helper (which sets the attach line, the buttons
		// and the panel height) and sets the icon. A code not listed under the current side hits
		// default and leaves the panel as it was.
		String statusString;
		// The switch is chosen by player id, not by the code's prefix. So a 2xxx code while the
		// user is the inviter changes nothing.
		if (isCurrentUserInviter()) {
			switch (inviteStatus) {
			case 1001:
				statusString = activity.getResources().getString(R.string.ktv_chat_invite_status_waiting_sing);
				showStatusOnly(statusString);
				// showStatusOnly has already made the attach line visible; it is filled with the
				// remaining time, formatted by TimeUtil.formatDurationCn.
				attachInfoText.setText(activity.getString(R.string.ktv_chat_invite_song_left_time, TimeUtil
						.formatDurationCn(leftTime)));
				setStatusIcon(R.drawable.ktv_chat_invite_detail_time_icon);
				break;
			case 1003:
				statusString = activity.getResources().getString(R.string.ktv_invite_status_waiting_receive,
						TimeUtil.formatDurationCn(leftTime));
				// Both 1003 and 1004 give the receive button a literal label; onClick later picks
				// the action from the same code.
				showStatusWithButton(statusString, "去收歌");
				setStatusIcon(R.drawable.ktv_chat_invite_detail_time_icon);
				break;
			case 1004:
				statusString = activity.getResources().getString(R.string.ktv_invite_status_success);
				showStatusWithButton(statusString, "去听听");
				setStatusIcon(R.drawable.ktv_chat_invite_detail_confirm_icon);
				break;
			case 1005:
				statusString = activity.getString(R.string.ktv_invite_status_refuse_receive_song);
				showStatusOnly(statusString);
				// When called from bindInviteInfo, the reason is the server's; after a reject
				// response it is the reason the user picked.
				attachInfoText.setText(activity.getString(R.string.ktv_chat_invite_refuse_reason2, reason));
				setStatusIcon(R.drawable.ktv_chat_invite_detail_refuse_icon);
				break;
			case 1006:
				statusString = activity.getResources().getString(R.string.ktv_chat_invite_status_out_of_date);
				showStatusNoButtons(statusString);
				setStatusIcon(R.drawable.ktv_chat_invite_detail_refuse_icon);
				break;
			case 1007:
				statusString = activity.getString(R.string.ktv_chat_invite_refuse_reason2, reason);
				// statusText gets this literal text, and the formatted refuse reason goes to the
				// attach line below.
				statusString = "对方已拒绝录唱";
				showStatusOnly(statusString);
				attachInfoText.setText(activity.getString(R.string.ktv_chat_invite_refuse_reason2, reason));
				setStatusIcon(R.drawable.ktv_chat_invite_detail_refuse_icon);
				break;
			case 1008:
				statusString = activity.getString(R.string.ktv_chat_invite_status_other_stating);
				showStatusNoButtons(statusString);
				setStatusIcon(R.drawable.ktv_chat_invite_detail_state_icon);
				break;
			case 1009:
				statusString = activity.getString(R.string.ktv_invite_status_other_state_fail);
				showStatusNoButtons(statusString);
				setStatusIcon(R.drawable.ktv_chat_invite_detail_refuse_icon);
				break;
			default:
				break;
			}
		} else {
			switch (inviteStatus) {
			case 2001:
				// This is the only state with the refuse button. Here the remaining time is part
				// of the status text instead of the attach line.
				statusString = activity.getString(R.string.ktv_chat_invite_left_time_tip, TimeUtil.formatDurationCn(leftTime));
				showStatusWithAccept(statusString);
				setStatusIcon(R.drawable.ktv_chat_invite_detail_time_icon);
				break;
			case 2003:
				statusString = activity.getResources().getString(R.string.ktv_chat_invite_status_waiting_receive,
						TimeUtil.formatDurationCn(leftTime));
				// The button gets the listen label, but for 2003 onClick opens
				// PlayOpusCheckAcceptFragment with isFromReceiver set.
				showStatusWithListen("等待对方收歌");
				attachInfoText.setText(statusString);
				setStatusIcon(R.drawable.ktv_chat_invite_detail_time_icon);
				break;
			case 2004:
				statusString = activity.getResources().getString(R.string.ktv_invite_status_success);
				showStatusWithButton(statusString, "去听听");
				setStatusIcon(R.drawable.ktv_chat_invite_detail_confirm_icon);
				break;
			case 2005: // 对方已拒绝收歌
				statusString = activity.getString(R.string.ktv_chat_invite_refuse_reason2, reason);
				// Filled before the helper runs; showStatusWithStateButton then makes this line
				// visible.
				attachInfoText.setText(statusString);
				showStatusWithStateButton("对方已拒绝收歌");
				setStatusIcon(R.drawable.ktv_chat_invite_detail_refuse_icon);
				break;
			case 2009: // 对方已拒绝收歌
				statusString = activity.getString(R.string.ktv_chat_invite_refuse_reason2, reason);
				attachInfoText.setText(statusString);
				showStatusWithStateButton("对方已拒绝收歌");
				setStatusIcon(R.drawable.ktv_chat_invite_detail_refuse_icon);
				// 2009 also greys the receive button, and onClick answers a tap with a toast only.
				// No other case here touches the button's color or background.
				receiveButton.setTextColor(Color.parseColor("#b9b9b9"));
				receiveButton.setBackgroundResource(R.drawable.ktv_chat_invite_detail_state_disable_bg);
				break;
			case 2002:
				statusString = activity.getString(R.string.ktv_chat_invite_refuse_reason2, reason);
				statusString = "我已拒绝录唱";
				showStatusOnly(statusString);
				attachInfoText.setText(activity.getString(R.string.ktv_chat_invite_refuse_reason2, reason));
				setStatusIcon(R.drawable.ktv_chat_invite_detail_refuse_icon);
				break;
			case 2006:
				statusString = activity.getString(R.string.ktv_chat_invite_status_my_stating);
				showStatusNoButtons(statusString);
				setStatusIcon(R.drawable.ktv_chat_invite_detail_state_icon);
				break;
			case 2007:
				statusString = activity.getResources().getString(R.string.ktv_invite_status_state_success);
				showStatusNoButtons(statusString);
				setStatusIcon(R.drawable.ktv_chat_invite_detail_confirm_icon);
				break;
			case 2008:
				statusString = activity.getResources().getString(R.string.ktv_invite_status_state_fail);
				showStatusNoButtons(statusString);
				setStatusIcon(R.drawable.ktv_chat_invite_detail_refuse_icon);
				break;
			case 2010:
				statusString = activity.getResources().getString(R.string.ktv_chat_invite_status_out_of_date);
				showStatusNoButtons(statusString);
				setStatusIcon(R.drawable.ktv_chat_invite_detail_refuse_icon);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Places the drawable at the left of the status text at its intrinsic size, clearing any other
	 * compound drawables.
	 */
	private void setStatusIcon(int resId) {
		Drawable timeIcon = activity.getResources().getDrawable(resId);
		statusText.setCompoundDrawablesWithIntrinsicBounds(timeIcon, null, null, null);
	}

	/**
	 * 只有状态信息
	 */
	private void showStatusOnly(String statusString) {
		// Attach line shown, button row hidden, medium height. Used for 1001, 1005, 1007 and 2002.
		statusText.setText(statusString);
		attachInfoText.setVisibility(View.VISIBLE);
		operateBtnLayout.setVisibility(View.GONE);
		setTopHeight(topHeightMid);
	}

	/**
	 * 去听听
	 */
	private void showStatusWithListen(String statusString) {
		// Attach line and receive button shown with the listen label, refuse hidden, high height.
		// Used only for 2003.
		statusText.setText(statusString);
		attachInfoText.setVisibility(View.VISIBLE);
		operateBtnLayout.setVisibility(View.VISIBLE);
		refuseButton.setVisibility(View.GONE);
		receiveButton.setText(activity.getString(R.string.ktv_invite_to_listen));
		setTopHeight(topHeightHigh);
	}

	/**
	 * 被邀态：接受邀请
	 */
	private void showStatusWithAccept(String statusString) {
		// Button row with both refuse and accept, attach line hidden, medium height. Used only for
		// 2001.
		attachInfoText.setVisibility(View.GONE);
		statusText.setText(statusString);
		operateBtnLayout.setVisibility(View.VISIBLE);
		refuseButton.setVisibility(View.VISIBLE);
		receiveButton.setText(activity.getString(R.string.ktv_invite_status_accept_invite));
		setTopHeight(topHeightMid);
	}

	/**
	 * One button labelled by the caller, no refuse button, no attach line, medium height. Used for
	 * 1003, 1004 and 2004.
	 */
	private void showStatusWithButton(String statusString, String buttonText) {
		attachInfoText.setVisibility(View.GONE);
		statusText.setText(statusString);
		operateBtnLayout.setVisibility(View.VISIBLE);
		refuseButton.setVisibility(View.GONE);
		receiveButton.setText(buttonText);
		setTopHeight(topHeightMid);
	}

	/**
	 * Like showStatusWithButton, but keeps the attach line for the refuse reason and uses the high
	 * height. The label comes from a string resource. Used for 2005 and 2009.
	 */
	private void showStatusWithStateButton(String statusString) {
		attachInfoText.setVisibility(View.VISIBLE);
		statusText.setText(statusString);
		operateBtnLayout.setVisibility(View.VISIBLE);
		refuseButton.setVisibility(View.GONE);
		receiveButton.setText(activity.getString(R.string.ktv_invite_status_to_state));
		setTopHeight(topHeightHigh);
	}

	/**
	 * Status text alone at the lowest height, with the attach line and button row hidden.
	 */
	private void showStatusNoButtons(String statusString) {
		attachInfoText.setVisibility(View.GONE);
		statusText.setText(statusString);
		operateBtnLayout.setVisibility(View.GONE);
		setTopHeight(topHeightLow);
	}

	/**
	 * Requests the detail for the session player and inviteId. A null success result leaves the
	 * loading view showing. A failure logs and, while the fragment is alive, shows the error
	 * state.
	 */
	public void loadInviteDetail() {
		ChatInviteDetailRequest protocol = new ChatInviteDetailRequest(getActivity());
		protocol.loadChatInviteDetail(UserSession.getPlayerId(), inviteId, new ChatInviteDetailRequest.ChatInviteDetailCallback() {

			@Override
			public void onSuccess(ChatInviteDetailInfo object) {
				if (object != null) {
					bindInviteInfo(object);
					showContentState();
				}
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType type) {
				LogUtil.debug(ChatInviteDetailFragment.class.getName(), msg);
				if (isAlive()) {
					// The server's message is only logged; the text shown is chosen by
					// showLoadError.
					showLoadError(msg);
				}
			}
		});
	}

	private void showLoadError(String msg) {
		String message;
		// With a network, the generic load-failure text is shown; without one, the no-network text
		// is shown.
		if (NetworkUtils.isNetworkAvailable(activity)) {
			message = getResources().getString(R.string.ktv_loading_data_fail);
		} else {
			message = getResources().getString(R.string.ktv_no_network);
		}
		emptyView.setErrorMessage(message);
		showErrorState();
	}

	private void showErrorState() {
		if (topLayout != null) {
			topLayout.setVisibility(View.GONE);
		}
		if (detailLayout != null) {
			detailLayout.setVisibility(View.GONE);
		}
		if (detailLayout2 != null) {
			detailLayout2.setVisibility(View.GONE);
		}
		// Hides the panel and both detail layouts, then shows the empty view's error state, whose
		// tap onClick treats as a retry.
		emptyView.showError();
	}

	private void showContentState() {
		// Reveals only the top panel; the detail layout was already shown by bindInviteInfo's show
		// call.
		if (topLayout != null) {
			topLayout.setVisibility(View.VISIBLE);
		}
		emptyView.hideAllView();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Both empty-view areas reset to loading and reload. Their ids come from KtvEmptyView,
		// which reports to this listener.
		if (viewId == R.id.ktv_emptylayout_view_empty_wrap) {
			emptyView.hideAllView();
			emptyView.showLoading();
			loadInviteDetail();
		} else if (viewId == R.id.ktv_emptylayout_view_error_wrap) {
			emptyView.hideAllView();
			emptyView.showLoading();
			loadInviteDetail();
		} else if (viewId == R.id.others_info) {
			KtvStatistics.onEvent(activity, "ktv_message_click_photo");
			Bundle arguments = new Bundle();
			if (isCurrentUserInviter()) {
				arguments.putInt("zone_player_id", inviteInfo.getPlayerBase().getPlayerId());
			} else {
				arguments.putInt("zone_player_id", inviteInfo.getInviterPlayer().getPlayerId());
			}
			replaceFragment(ZoneFragment.class, arguments);
		} else if (viewId == R.id.singer_info) {
			KtvStatistics.onEvent(activity, "ktv_message_click_photo");
			Bundle arguments2 = new Bundle();
			arguments2.putInt("zone_player_id", inviteInfo.getPlayerBase().getPlayerId());
			replaceFragment(ZoneFragment.class, arguments2);
		} else if (viewId == R.id.inviter_info) {
			KtvStatistics.onEvent(activity, "ktv_message_click_photo");
			Bundle arguments3 = new Bundle();
			arguments3.putInt("zone_player_id", inviteInfo.getInviterPlayer().getPlayerId());
			replaceFragment(ZoneFragment.class, arguments3);
		} else if (viewId == R.id.refuse_btn) {
			// The reject dialog opens with the first reason ticked.
			showRejectReasonDialog(inviteInfo, 0);
		} else if (viewId == R.id.receive_btn) {
			// Reads inviteStatus at tap time, so a status replaced by an accept or reject response
			// changes what this button does.
			switch (inviteStatus) {
			case 2001:
				// Song id -1 accepts straight away and, on success, leads to the upload screen.
				// Any other id is first checked to exist.
				if (inviteInfo.getSongId() == -1) {
					acceptInviteIfValid(inviteInfo);
				} else {
					checkSongThenAccept(inviteInfo);
				}
				break;
			case 2003:
				Bundle bundle = new Bundle();
				// 1003 and 2003 both open the check screen for this opus; only 2003 adds
				// isFromReceiver=true.
				bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
				bundle.putBoolean("isFromReceiver", true);
				replaceFragment(PlayOpusCheckAcceptFragment.class, bundle);
				break;
			case 1004:
			case 2004:
				Bundle bundlelisten = new Bundle();
				bundlelisten.putLong("PLAY_OPUS_ID_KEY", opusId);
				replaceFragment(PlayOpusFragment.class, bundlelisten);
				break;
			case 1003:
				Bundle bundleRecord = new Bundle();
				bundleRecord.putLong("PLAY_OPUS_ID_KEY", opusId);
				replaceFragment(PlayOpusCheckAcceptFragment.class, bundleRecord);
				break;
			case 2005:
				Bundle bundleAp = new Bundle();
				bundleAp.putLong("inviteId", inviteId);
				bundleAp.putLong("inviteOpusId", opusId);
				replaceFragment(InviteAppealEditFragment.class, bundleAp);
				break;
			case 2009:
				// For 2009 a tap only shows a toast with an icon.
				ToastUtils.showToastWithIcon(activity, R.string.ktv_invite_status_state_date_passed, R.drawable.ktv_chat_invite_state_passed);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Looks up the invite's song by id with an empty hash. It accepts only when the response holds
	 * a song; otherwise it shows the accompaniment-offline toast. A failure toasts the server's
	 * error text.
	 */
	private void checkSongThenAccept(final ChatInviteDetailInfo info) {
		SongSpecifyProtocol protocol = new SongSpecifyProtocol(activity);
		protocol.requestSongSpecifyWithHash(info.getSongId(), "", new SongSpecifyProtocol.Callback() {
			@Override
			public void onSuccess(RespSongSpecify object) {
				if (isAlive()) {
					if (object != null && object.getSong() != null) {
						acceptInviteIfValid(info);
					} else {
						ToastUtils.showToast(activity, activity.getString(R.string.ktv_invite_message_accompaniment_offline));
					}
				}
			}

			@Override
			public void onFail(int errorCode, String error, ErrorType errorType) {
				ToastUtils.showToast(activity, error);
			}
		});
	}

	private void acceptInviteIfValid(ChatInviteDetailInfo info) {
		// A null info does nothing; no request is sent.
		if (info != null) {
			requestAcceptInvite(info);
		}
	}

	/**
	 * 接受邀请
	 */
	private void requestAcceptInvite(final ChatInviteDetailInfo info) {
		// A result of 1 counts as accepted and opens upload (song id -1) or record. Any other
		// result takes the response's status and time, redraws the top panel and shows the
		// server's reason in a dialog. The detail layout picked earlier is not changed.
		AcceptInviteProtocol protocol = new AcceptInviteProtocol(activity);
		protocol.acceptInvite(UserSession.getPlayerId(), info.getInviteId(), new AcceptInviteProtocol.AcceptInviteCallback() {
			@Override
			public void onSuccess(AcceptInvite object) {
				if (object != null && isAlive()) {
					if (object.getResult() == 1) {
						if (info.getSongId() == -1) {
							openUploadFragment(info);
						} else {
							openRecordFragment(info);
						}
					} else {
						inviteStatus = object.getStatus();
						// An empty reason is passed, so a refuse-reason case hit here shows the
						// reason format with nothing in it.
						updateStatus(object.getRemainingTime(), "");
						String errorMsg = object.getReason();
						KtvDialog dialog = new KtvDialog.Builder(getActivity())
								.setMessage(errorMsg)
								.setPositiveButton(getResources().getString(R.string.ktv_accept_invite_isok_msg),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}).create();
						dialog.show();
					}
				}
			}

			@Override
			public void onFail(int error, String errorMsg, ErrorType errorType) {
				ToastUtils.showErrorToast(activity, errorMsg);
			}
		});
	}

	private void openRecordFragment(ChatInviteDetailInfo info) {
		// Record replaces this fragment via replaceFragment, while upload below is opened with
		// startFragment.
		Bundle buildSongBundle = buildSongBundle(info);
		replaceFragment(RecordFragment.class, buildSongBundle);
	}

	private void openUploadFragment(ChatInviteDetailInfo info) {
		Bundle buildSongBundle = buildSongBundle(info);
		startFragment(InviteRandomSongSelectToUploadFragment.class, buildSongBundle);
	}

	private Bundle buildSongBundle(ChatInviteDetailInfo info) {
		// Copies the invite fields and the inviter's id, nickname and sex into one parcelable
		// under KtvIntent.INVITE_SONG_INFO. It needs a non-null inviter, which bindInviteInfo
		// checks before storing the info.
		InviteMsgSongInfo msgInfo = new InviteMsgSongInfo();
		msgInfo.setInviteId(info.getInviteId());
		msgInfo.setAwardKCoin(info.getKbAward());
		msgInfo.setContent(info.getContent());
		msgInfo.setGiftName(info.getGiftName());
		msgInfo.setInvitePlayerId(info.getInviterPlayer().getPlayerId());
		msgInfo.setInviteSongId(info.getSongId());
		msgInfo.setNickName(info.getInviterPlayer().getNickname());
		msgInfo.setSex(info.getInviterPlayer().getSex());
		Bundle bundle = new Bundle();
		bundle.putParcelable(KtvIntent.INVITE_SONG_INFO, msgInfo);
		return bundle;
	}

	private void showRejectReasonDialog(final ChatInviteDetailInfo info, int defaultReason) {
		// The dialog's view is inflated without a parent and handed to DialogFactory. Every
		// listener below captures this view and dialog.
		final View view = LayoutInflater.from(activity).inflate(R.layout.ktv_select_invite_reject_reason_dialog_layout, null);
		final Dialog dialog = DialogFactory.createDialog(activity, view);

		TextView reasonOne = (TextView) view.findViewById(R.id.ktv_invite_reject_reason_one);
		TextView reasonTwo = (TextView) view.findViewById(R.id.ktv_invite_reject_reason_two);
		TextView reasonThree = (TextView) view.findViewById(R.id.ktv_invite_reject_reason_three);
		Drawable drawable = getResources().getDrawable(R.drawable.ktv_edit_information_checked);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

		// Ticks the default reason and stores its text, so confirming without a tap still sends
		// the first reason.
		rejectReason = selectRejectReason(view, defaultReason);
		view.findViewById(R.id.ktv_invite_reject_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.ktv_invite_reject_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reads the field at confirm time, so the last reason tapped is the one sent, then
				// the dialog closes.
				rejectInvite(UserSession.getPlayerId(), info, rejectReason);
				dialog.dismiss();
			}
		});

		// Each reason tap re-ticks exactly one row and rewrites rejectReason through
		// selectRejectReason.
		reasonOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rejectReason = selectRejectReason(view, 0);
			}
		});
		reasonTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rejectReason = selectRejectReason(view, 1);
			}
		});
		reasonThree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rejectReason = selectRejectReason(view, 2);
			}
		});
	}

	/**
	 * Ticks the chosen row, unticks the other two and returns that row's string. An index outside
	 * 0 to 2 changes no row and returns "".
	 */
	private String selectRejectReason(View view, int selectIndex) {
		String reason = "";
		TextView reasonOne = (TextView) view.findViewById(R.id.ktv_invite_reject_reason_one);
		TextView reasonTwo = (TextView) view.findViewById(R.id.ktv_invite_reject_reason_two);
		TextView reasonThree = (TextView) view.findViewById(R.id.ktv_invite_reject_reason_three);

		switch (selectIndex) {
		case 0:
			setReasonChecked(reasonOne, true);
			setReasonChecked(reasonTwo, false);
			setReasonChecked(reasonThree, false);
			reason = activity.getString(R.string.ktv_invite_reject_reason_one);
			break;
		case 1:
			setReasonChecked(reasonTwo, true);
			setReasonChecked(reasonOne, false);
			setReasonChecked(reasonThree, false);
			reason = activity.getString(R.string.ktv_invite_reject_reason_two);
			break;
		case 2:
			setReasonChecked(reasonThree, true);
			setReasonChecked(reasonOne, false);
			setReasonChecked(reasonTwo, false);
			reason = activity.getString(R.string.ktv_invite_reject_reason_three);
			break;
		default:
			break;
		}
		return reason;
	}

	/**
	 * A selected row gets the theme color and a check mark on its right; an unselected one gets a
	 * fixed grey and no drawable. setCompoundDrawables uses the drawable's own bounds, which is
	 * why they are set just before.
	 */
	private void setReasonChecked(TextView selectedText, boolean selected) {
		if (selected) {
			Drawable drawable = getResources().getDrawable(R.drawable.ktv_edit_information_checked);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			selectedText.setTextColor(SkinResources.getThemeColor(activity));
			selectedText.setCompoundDrawables(null, null, drawable, null);
		} else {
			selectedText.setTextColor(Color.parseColor("#333333"));
			selectedText.setCompoundDrawables(null, null, null, null);
		}
	}

	/**
	 * 拒绝邀请
	 */
	private void rejectInvite(int playerId, final ChatInviteDetailInfo info, final String reason) {
		// Shows a progress dialog; both callbacks dismiss it before doing anything else.
		showDialog(null);
		RejectInviteProtocol rejectProtocol = new RejectInviteProtocol(activity);
		rejectProtocol.rejectInvite(playerId, info.getInviteId(), reason, new RejectInviteProtocol.RejectInviteCallback() {
			@Override
			public void onSuccess(RejectInviteResponse object) {
				dismissDialog();
				if (object != null && isAlive()) {
					// A result of 1 sets 2002 locally and redraws with the chosen reason, which
					// then shows in the attach line. Other results take the server's status,
					// redraw and show the server's reason in a dialog.
					if (object.getResult() == 1) {
						inviteStatus = 2002;
						updateStatus(object.getRemainingTime(), reason);
					} else {
						inviteStatus = object.getStatus();
						updateStatus(object.getRemainingTime(), reason);
						String errorMsg = object.getReason();
						KtvDialog dialog = new KtvDialog.Builder(getActivity())
								.setMessage(errorMsg)
								.setPositiveButton(getResources().getString(R.string.ktv_accept_invite_isok_msg),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}).create();
						dialog.show();
					}
				}
			}

			@Override
			public void onFail(int error, String errorMsg, ErrorType errorType) {
				dismissDialog();
				ToastUtils.showErrorToast(activity, errorMsg);
			}
		});
	}

	private boolean isCurrentUserInviter() {
		// Until a detail is bound, inviterPlayerId is 0, so this compares 0 with the session id.
		return inviterPlayerId == UserSession.getPlayerId();
	}
}
