package com.zaltatro.fanxing.liveroom.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.enterproxy.Source;
import com.zaltatro.fanxing.information.InformationDialogHelper;
import com.zaltatro.fanxing.information.protocol.ReportProtocol2;
import com.zaltatro.fanxing.liveroom.activity.mv.ShootMvManager;
import com.zaltatro.fanxing.liveroom.activity.outlinemv.MvDetailCallback;
import com.zaltatro.fanxing.liveroom.activity.songlist.controller.CurrentSong;
import com.zaltatro.fanxing.liveroom.entity.GetRandomRoomEvent;
import com.zaltatro.fanxing.liveroom.entity.InputFragEvent;
import com.zaltatro.fanxing.liveroom.entity.KeyValueTriple;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.entity.MiddleLayoutEvent;
import com.zaltatro.fanxing.liveroom.entity.RoomExtraInfo;
import com.zaltatro.fanxing.liveroom.entity.StopPlayEvent;
import com.zaltatro.fanxing.liveroom.entity.StringKeyItem;
import com.zaltatro.fanxing.liveroom.entity.UserCardEvent;
import com.zaltatro.fanxing.liveroom.dialog.ExploreBoxFragment;
import com.zaltatro.fanxing.liveroom.helper.EnterRoomMessageFactory;
import com.zaltatro.fanxing.liveroom.helper.GiftDataManager;
import com.zaltatro.fanxing.liveroom.helper.GiftSyncManager;
import com.zaltatro.fanxing.liveroom.helper.StarSyncManager;
import com.zaltatro.fanxing.liveroom.helper.ViewerCountHelper;
import com.zaltatro.fanxing.liveroom.helper.WeekNetTipCallback;
import com.zaltatro.fanxing.liveroom.helper.LiveRoomMiddleLayoutHelper;
import com.zaltatro.fanxing.liveroom.helper.SaveFlowCallback;
import com.zaltatro.fanxing.liveroom.tips.LiveRoomFollowTips;
import com.zaltatro.fanxing.liveroom.widget.MarqueeStrokeTextView;
import com.zaltatro.fanxing.liveroom.widget.VideoController;
import com.zaltatro.fanxing.socket.SocketHelper;
import com.zaltatro.fanxing.socket.entity.EnterRoomMessageEntity;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NumberUtils;

import de.greenrobot.event.EventBus;

public class LiveRoomActivity extends BaseLiveRoomActivity implements View.OnClickListener, View.OnTouchListener, RecordListener, MvDetailCallback, WeekNetTipCallback,
		SaveFlowCallback {

	private FrameLayout aboutme_container;

	private LiveRoomBubbleStarAnimationFragment bubbleStarAnimFra;

	private LiveRoomFollowTips followTisRecord;

	private LiveRoomGiftStoreFragment giftFra;

	private LiveRoomInputFragment inputFrag;

	private ExploreBoxFragment mLiveRoomExploreBoxDelegate;

	LiveRoomMiddleLayoutHelper middleHelper;

	private LiveRoomPrivateChatFragment privateCharFra;

	private LiveRoomRecFragment rec;

	private TextView sendOtherGiftTv;

	private SocketHelper socketHelper;

	private com.zaltatro.fanxing.liveroom.activity.songlist.ui.ContributionPanel<CurrentSong> songContributionDelegate;

	private MarqueeStrokeTextView songNameText;

	private LiveRoomSongListFragment songlistFra;

	private int mCurrentIndex;

	private VideoController videoFra;

	private TitlebarFragment titleFra;

	private volatile boolean isOnline;

	TitlebarFragment.BarAction barAction;

	Runnable hideAboutmeBtnRunnable;

	/**
	 * Tears down everything tied to the current room: video (only when closeVide0 is true),
	 * socket, star/viewer/gift syncing, the about-me service and the follow-tip timer. The video
	 * stays open when closeVide0 is false.
	 */
	private void stopCurrentLiveWhenExit(boolean closeVide0) {
		Logger.debug("LiveRoomActivity", "stopCurrentLive");
		if (videoFra != null && closeVide0) {
			videoFra.close();
			videoFra.removeOwner();
		}
		stopSocketServiceAsy();

		StarSyncManager.getInstance().stop();
		ViewerCountHelper.getInstance().stop();
		// Clears the activity gift list so the next room does not show this room's activity gifts.
		GiftDataManager.getInstance(mContext).setActivityGifts(null);
		GiftSyncManager.getInstance().stopAll();

		stopAboutmeService();
		if (followTisRecord != null) {
			followTisRecord.stopTimeTask2();
		}
	}

	private void stopCurrentLive() {
		stopCurrentLive(true);
	}

	private void startSocketService(int roomId) {

		final EnterRoomMessageEntity msg = EnterRoomMessageFactory.createRoomMessageForRoomId(mContext, roomId);
		if (msg != null) {
			socketHelper = new SocketHelper(mContext.getApplicationContext(), msg);
			socketHelper.start();
		}
	}

	private void stopSocketService() {
		Logger.info("LiveRoomActivity", "stopSocketService()");
		if (socketHelper != null) {
			socketHelper.stop();
		}
	}

	private void stopSocketServiceAsy() {
		Logger.info("LiveRoomActivity", "stopSocketServiceAsy()");
		if (socketHelper != null) {
		}
	}

	private void updateVipEmoticon() {
		if (inputFrag != null) {
			inputFrag.updateSwitchVisibility();
		}
	}

	private void updateStarInfo() {
		// Any failure while reading live data leaves the star count unchanged instead of crashing.
		try {
			updateTotalStarNumber(LiveRoomState.holder.getLiveData().getGetStarNum());
		} catch (Exception e) {
		}
	}
	
	private void updateExploreBoxList() {
		if (mLiveRoomExploreBoxDelegate != null) {
			mLiveRoomExploreBoxDelegate.fetchLuckBoxList();
		}
	}

	private void updateTotalStarNumber(long starNumber) {
		titleFra.setTotalStarNumber(starNumber);
	}

	public static void enterLiveRoom(Context context, String roomId) {
		enterLiveRoom(context, roomId, 0);
	}

	public static void enterLiveRoom(Context context, String roomId, boolean keepVideoMode) {
		if (context != null) {
			// An empty or "0" room id is ignored: no activity starts, no event is posted and the
			// song name is not cleared.
			if (TextUtils.isEmpty(roomId) || "0".equals(roomId)) {
				return;
			}
			Intent intent = new Intent(context, LiveRoomActivity.class);
			intent.putExtra("KEY_ROOMID", roomId);
			intent.putExtra("keep_video_mode", keepVideoMode);
			context.startActivity(intent);
			// Posted only after the start request, so listeners learn a room was entered.
			EventBus.getDefault().post(new GetRandomRoomEvent(1));
			hideSongNameAndLyric();
		}
	}

	public static void enterLiveRoom(Context context, String roomId, int flag, int type, final Source source) {
		try {
			if (context == null) {
				return;
			}
			// These early returns leave the method directly, so hideSongNameAndLyric below is
			// skipped for a null context or invalid room id.
			if (TextUtils.isEmpty(roomId) || "0".equals(roomId)) {
				return;
			}
			Intent intent = new Intent(context, LiveRoomActivity.class);
			intent.putExtra("KEY_ROOMID", roomId);
			intent.putExtra("key_source", source);
			intent.putExtra("TYPE", type);
			// A positive flag replaces the intent flags. Zero or a negative value keeps the
			// default launch flags.
			if (flag > 0) {
				intent.setFlags(flag);
			}
			context.startActivity(intent);
			EventBus.getDefault().post(new GetRandomRoomEvent(1));
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		hideSongNameAndLyric();
	}

	public static void enterLiveRoom(Context context, String roomId, int flag, int type) {
		enterLiveRoom(context, roomId, flag, type, null);
	}

	public static void enterLiveRoom(Context context, String roomId, int flag) {
		enterLiveRoom(context, roomId, flag, 0);
	}

	// Posts an empty now-playing message (cmd 315) so the song name and lyric are cleared.
	private static void hideSongNameAndLyric() {
		SocketMessageEvent socketMsg = new SocketMessageEvent();
		socketMsg.cmd = 315;
		socketMsg.msg = "{\"cmd\":315,\"roomid\":\"\",\"senderid\":0,\"receiverid\":0,\"time\":,\"content\":{\"actionId\":0,\"data\":{\"songName\":\"\",\"singerName\":\"\",\"songHash\":\"\",\"songLength\":,\"position\":,\"from\":3}}}";
		EventBus.getDefault().post(socketMsg);
	}

	public void updateSongNameTextView(String songName) {
		// Skips the update when the text is unchanged, so the marquee is not reset. songName must
		// not be null.
		if (!songName.equals(songNameText.getText().toString())) {
			songNameText.setText(songName);
			songNameText.requestFocus();
		}
	}

	public void onEventMainThread(InputFragEvent event) {
		if (event == null) {
			return;
		}
		// Command codes not listed here are ignored.
		switch (event.cmd) {
		case 1:
			sendOtherGiftTv.setVisibility(View.GONE);
			// songContributionDelegate is used without a null check, so it must be set before
			// command 1 arrives.
			if (songContributionDelegate.canDismiss()) {
				songContributionDelegate.dismiss();
			}

			if (songlistFra != null && songlistFra.isPanelShowing()) {
				songlistFra.hidePanel(null);
			}
			sendGiftToStar(-1);
			break;
		case 3:
			if (middleHelper != null) {
				middleHelper.switchTab(2);
			}
			break;
		case 11:
			StarSyncManager.getInstance().syncNow();
			break;
		case 12:
			// param is cast without a type check. Command 12 must carry a String, and command 13 a
			// KeyValueTriple and a String.
			String msg = (String) event.param;
			handlePublicChatToAll(msg);
			initTipLayout();
			if (followTisRecord != null) {
				// Each chat sent counts toward the follow tip trigger, which checkTrigger
				// evaluates right away.
				followTisRecord.enterCount++;
				followTisRecord.checkTrigger();
			}
			break;
		case 13:
			KeyValueTriple triple = (KeyValueTriple) event.param;
			String message2 = (String) event.param2;
			handlePublicChat(triple, message2);
			initTipLayout();
			if (followTisRecord != null) {
				followTisRecord.enterCount++;
				followTisRecord.checkTrigger();
			}
			break;
		case 15:
			// Opens the star dialog only if none is showing, so repeated events do not stack
			// dialogs.
			if ((dialog == null) || !dialog.isShowing()) {
				dialog = InformationDialogHelper.showStarDialog(mActivity, null);
			}
			break;
		case 16:
			reGetEnterRoomSocketInfo();
			break;
		case 17:
			// Unlike 12 and 13, the types are checked here, so a malformed private-chat event is
			// ignored.
			if (event.param instanceof KeyValueTriple && event.param2 instanceof String) {
				KeyValueTriple ks = (KeyValueTriple) event.param;
				String msg1 = (String) event.param2;
				handlePrivateChat(ks, msg1);
				Logger.info("LiveRoomActivity", "onEventMainThread: 私聊");
			}
			break;
		case 18:
			showRecommendSendOtherGiftTip();
			break;
		case 19:

			if (bubbleStarAnimFra != null && bubbleStarAnimFra.isAlive()) {
				bubbleStarAnimFra.showRandomStar();
			}
			break;
		}
	}

	private void handlePrivateChat(KeyValueTriple triple, String call) {
		if (triple == null || TextUtils.isEmpty(call)) {
			return;
		}
		// Without a socket connection the message is dropped silently. The success event is
		// reported only when the send call was made.
		if (socketHelper != null) {
			String nickName = GlobalUser.getUserInfo().nickName;
			int richLevel = GlobalUser.getUserInfo().richLevel;

			// extra holds the target's score as text, as set in handleWebviewChat.
			int senderType = NumberUtils.parseInt(triple.extra);
			socketHelper.sendChatMessageSecret(nickName, richLevel, triple.key, triple.value, senderType, call, 1);
			UmsReporter.reportEvent(this, "fx_liveroom_private_chat_send_success");

		}

	}

	public void onEventMainThread(StopPlayEvent event) {
		if (barAction == null || event == null) {
			return;
		}
		// Stop value 0 re-enables bar selection and 1 switches to video mode. Other values do
		// nothing, and videoFra is not null-checked.
		if (event.getStop() == 0) {
			barAction.canSelect();
		} else if (event.getStop() == 1) {
			videoFra.setVideoMode();
		}
	}

	private void handlePublicChat(KeyValueTriple triple, String call) {
		if (triple == null || TextUtils.isEmpty(call)) {
			return;
		}
		if (socketHelper != null) {
			String nickName = GlobalUser.getUserInfo().nickName;
			int richLevel = GlobalUser.getUserInfo().richLevel;

			int senderType = NumberUtils.parseInt(triple.extra);
			socketHelper.sendChatMessage(nickName, richLevel, triple.key, triple.value, senderType, call);
		}
	}

	private void handlePublicChatToAll(String call) {
		if (TextUtils.isEmpty(call)) {
			return;
		}
		if (socketHelper != null) {
			String nickName = GlobalUser.getUserInfo().nickName;
			int richLevel = GlobalUser.getUserInfo().richLevel;
			socketHelper.sendPubChatMessage(nickName, richLevel, call);
		}
	}

	public void onEventMainThread(final UserCardEvent event) {

		// Every card action requires isAllLogin(true). "goInfo" is accepted but has no effect.
		if (event == null || TextUtils.isEmpty(event.method) || !isAllLogin(true)) {
			return;
		}
		if ("public".equals(event.method) || "chatWith".equals(event.method)) {

			handleWebviewChat(event);
		} else if ("goInfo".equals(event.method)) {

		} else if ("sendGift".equals(event.method)) {

			handleWebviewGift(event.fxUser);

		} else if ("banChat".equals(event.method)) {

			handleWebviewBanChat(event.fxUser);
		} else if ("kickOut".equals(event.method)) {

			handleWebviewKickout(event.fxUser);
		} else if ("d_ban_chat".equals(event.method)) {

			LiveRoomHelper.cancelMute(mContext, event.fxUser);
		} else if ("follow".equals(event.method)) {

			handleWebviewFollow(event);
		} else if ("report".equals(event.method)) {
			if (!GlobalUser.isLogin()) {
				showLoginDialog();
			} else {
				Intent intent = new Intent();
				intent.setClass(mContext, ReportActivity.class);
				intent.putExtra("report_src", ReportProtocol2.RoomType.PC_ROOM);
				// The report targets the room's star, not the user on the card.
				intent.putExtra("starid", LiveRoomState.holder.getMmInfo().getUserId());
				intent.putExtra("photoId", 0L);
				startActivity(intent);
			}
		}

	}

	private void handleWebviewFollow(final UserCardEvent event) {

		if (event == null) {
			return;
		}
		// State 0 means unfollow. The confirm button keeps following, and only the cancel button
		// performs the unfollow.
		if (event.state == 0) {
			DialogUtils.showConfirmDialog(mActivity, mActivity.getString(R.string.fx_unfollow_confirm), "继续关注", "不再关注", new DialogUtils.DialogClickListener() {

				@Override
				public void onOKClick(Dialog dialog) {
					dialog.dismiss();
				}

				@Override
				public void onCancelClick(Dialog cancelDialog) {
					cancelDialog.dismiss();
					LiveRoomHelper.followUser(mContext, event.fxUser.getUserId(), event.state);

				}
			});
		} else {

			// Following the current room's owner goes through followStar so the room's follow
			// state updates. Other users are followed directly.
			if (event.fxUser.getUserId() == LiveRoomHelper.getCurrentUserId()) {
				followStar(true);
			} else {
				LiveRoomHelper.followUser(mContext, event.fxUser.getUserId(), event.state);
			}
		}
	}

	public void beforeRec(boolean fxPhoneVideoInCapture) {

		if (titleFra != null) {

			titleFra.hideBar();
		}
		if (videoFra != null) {
			videoFra.setIsRec(true);
		}

		if (aboutme_container != null) {
			aboutme_container.setVisibility(View.GONE);
		}
		setShowFollow(true);

		// rec must be non-null here and in afterRec, since neither checks it.
		if (fxPhoneVideoInCapture) {
			rec.startRecordingView();
		} else {
			if (titleFra != null) {
				titleFra.setContributionMargin(false);
			}
			rec.initRecordingViews();
		}

		rec.setRecListener(this);

	}

	@Override
	public void afterRec() {

		if (titleFra != null) {

			titleFra.showBar();

			titleFra.setContributionMargin(true);
		}

		if (videoFra != null) {
			videoFra.setIsRec(false);
		}

		setShowFollow(false);

		if (aboutme_container != null) {
			// The about-me container reappears only while online, and hideAboutmeBtnRunnable hides
			// it again 3000 ms later.
			if (isOnline) {
				aboutme_container.setVisibility(View.VISIBLE);
				aboutme_container.postDelayed(hideAboutmeBtnRunnable, 3000);
			}
		}

		rec.resetRecordingState();

		UmsReporter.reportEvent(getActivity(), "fx_liveroom_mv_stoprecord");

	}

	@Override
	public void errorRec() {
		DialogUtils.showConfirmDialog(getActivity(), "点拍mv录制失败", "确定", "", new DialogUtils.DialogClickListener() {

			@Override
			public void onCancelClick(Dialog dialog) {
				dialog.dismiss();
			}

			@Override
			public void onOKClick(Dialog dialog) {
				dialog.dismiss();
			}
		});

	}

	@Override
	public void exitWhenRec() {
		View exitView = LayoutInflater.from(getActivity()).inflate(R.layout.fx_exit_layout, null);
		DialogUtils.showConfirmDialog(getActivity(), exitView, getString(R.string.Ensure), getString(R.string.Cancel), new DialogUtils.DialogClickListener() {

			@Override
			public void onCancelClick(Dialog dialog) {
				dialog.dismiss();
			}

			@Override
			public void onOKClick(Dialog dialog) {

				// Removes this room's MV shooting entries before finishing, so no recording state
				// outlives the activity.
				ShootMvManager.getInstance().removeByRoom(String.valueOf(LiveRoomState.holder.roomId));
				dialog.dismiss();
				getActivity().finish();
			}
		});
	}

	@Override
	public boolean isRec() {
		// A missing recorder counts as not recording.
		return rec != null ? rec.isRecording() : false;
	}

	@Override
	public void countDownFinish() {
		if (titleFra != null) {
			titleFra.setContributionMargin(false);
		}
	}

	private void showLoginTip() {

		// A user with a platform account but no valid fanxing account gets a silent login attempt.
		// Users with no account get the login dialog.
		if (GlobalUser.getKugouId() > 0) {
			if (GlobalUser.getFanxingId() <= 0 || !GlobalUser.isFanxingUserExist()) {
				GlobalUser.tryLogin(mActivity);
			}
		} else {
			showLoginDialog();
		}
	}

	private void handleWebviewGift(RoomExtraInfo user) {
		if (giftFra != null && giftFra.isAdded()) {
			StringKeyItem stringItem = new StringKeyItem();
			stringItem.key = String.valueOf(user.getUserId());
			stringItem.text = user.getSignature();
			giftFra.setRoomInfo(stringItem);
			giftFra.show(-1);
			// Swipe-back is disabled while the gift panel is open, so the swipe gesture cannot
			// close the room.
			getSwipeBackLayout().setEnableGesture(false);
		}
	}

	private void handleWebviewBanChat(RoomExtraInfo user) {
		if (!GlobalUser.isLogin()) {
			return;
		}
		LiveRoomHelper.muteUser(mContext, user, 1);
	}

	private void handleWebviewKickout(RoomExtraInfo user) {
		if (!GlobalUser.isLogin()) {
			return;
		}
		LiveRoomHelper.muteUser(mContext, user, 2);
	}

	private void handleWebviewChat(UserCardEvent event) {
		if (inputFrag != null) {
			KeyValueTriple triple = new KeyValueTriple();
			triple.key = String.valueOf(event.fxUser.getUserId());
			triple.value = event.fxUser.getSignature();
			triple.extra = String.valueOf(event.fxUser.getScore());
			inputFrag.applyTarget(triple);
			// Switches to the chat tab without the usual tab-change handling; the input bar is
			// shown explicitly below.
			middleHelper.selectTab(0, false);

			inputFrag.showRootView();
			// An 88 bottom margin keeps chat content clear of the input bar. Tab 1 hides the bar
			// and uses 0.
			updateMiddleContentBottomMargin(88);
			// State 0 sets the target for public chat. Any other state opens private chat with a
			// send pending.
			if (event.state == 0) {
				inputFrag.setPrivateChatState(false);
				inputFrag.setPendingSend(false);
				inputFrag.showPrivateTarget(triple);
			} else {

				if (privateCharFra != null && privateCharFra.isAdded()) {
					privateCharFra.showChat();

				}
				inputFrag.setPrivateChatState(true);
				inputFrag.setPendingSend(true);
				inputFrag.showPrivateTarget(triple);
			}
		}
	}

	public void onEventMainThread(MiddleLayoutEvent event) {
		if (event == null) {
			return;
		}
		switch (event.cmd) {
		case 1:
			// param must be an Integer; a null or other type throws.
			handleMiddleTabChanged((Integer) event.param);
			break;
		case 2:
			handleViewer(String.valueOf(((Integer) event.param).intValue()));
			break;
		}
	}

	/**
	 * Indices other than 0 and 1 only notify the input height change and leave mCurrentIndex
	 * unchanged.
	 */
	private void handleMiddleTabChanged(int index) {
		if (inputFrag != null) {
			inputFrag.onInputHeightChanged(index);
			switch (index) {
			case 0:
				mCurrentIndex = 0;
				inputFrag.refreshTarget();
				inputFrag.showRootView();
				updateMiddleContentBottomMargin(88);
				break;
			case 1:
				mCurrentIndex = 1;
				inputFrag.hideRootView();
				updateMiddleContentBottomMargin(0);
				break;
			}
		}
	}

}
