/*
 * Runs the live room screen: static startLiveRoom helpers launch it, a SocketClient carries chat,
 * and greenrobot EventBus handlers named onEventMainThread react on the main thread to input,
 * stop-play, user-card and middle-layout events by driving the child fragments. Typed text goes
 * through sendChatMessage or sendPrivateChatMessage to the socket client. Star sends feed an
 * animation fragment, and user-card actions open follow dialogs or the gift panel, or call
 * RoomJumpHelper. Starting and stopping a recording locks the title bar, flags the video
 * controller and hides the about-me container, then undoes all of that. Chat sends do nothing
 * until startSocketService2 has created socketClient.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.activity.FeedbackActivity;
import com.zaltatro.fanxing.liveroom.activity.mv.MvHelper;
import com.zaltatro.fanxing.liveroom.activity.outlinemv.OutlineMvListener;
import com.zaltatro.fanxing.liveroom.entity.ChatTarget;
import com.zaltatro.fanxing.liveroom.entity.GetRandomRoomEvent;
import com.zaltatro.fanxing.liveroom.entity.GiftTarget;
import com.zaltatro.fanxing.liveroom.entity.InputFragEvent;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.entity.MiddleLayoutEvent;
import com.zaltatro.fanxing.liveroom.entity.StopPlayEvent;
import com.zaltatro.fanxing.liveroom.entity.UserCardEvent;
import com.zaltatro.fanxing.liveroom.entity.VideoSendStarEvent;
import com.zaltatro.fanxing.liveroom.entity.WebUser;
import com.zaltatro.fanxing.liveroom.follow.LiveRoomFollowTip;
import com.zaltatro.fanxing.liveroom.helper.EnterRoomMessageHelper;
import com.zaltatro.fanxing.liveroom.helper.GiftSyncHelper;
import com.zaltatro.fanxing.liveroom.helper.LiveRoomMiddleLayoutHelper;
import com.zaltatro.fanxing.liveroom.helper.RoomEventListener;
import com.zaltatro.fanxing.liveroom.helper.RoomEventListener2;
import com.zaltatro.fanxing.liveroom.share.LiveRoomInfo2;
import com.zaltatro.fanxing.liveroom.share.RoomShareInfo;
import com.zaltatro.fanxing.liveroom.widget.MarqueeStrokeTextView;
import com.zaltatro.fanxing.liveroom.widget.ResizeLayoutForLiveroom;
import com.zaltatro.fanxing.liveroom.widget.VideoController;
import com.zaltatro.fanxing.socket.SocketClient;
import com.zaltatro.fanxing.socket.SocketController;
import com.zaltatro.fanxing.socket.entity.EnterRoomMessageEntity;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NumberParser;
import com.zaltatro.fanxing.widget.ConfirmDialogs;

import de.greenrobot.event.EventBus;

/**
 * Implements several callback interfaces so fragments and helpers can call back into the activity.
 * The recording callbacks onStopRecord, showRecordStopDialog, showExitConfirm and
 * isRecFragmentShowing are among its overrides.
 */
public class LiveRoomActivity extends BaseLiveRoomActivity implements View.OnClickListener,View.OnTouchListener,LiveRoomCallback,OutlineMvListener,RoomEventListener,RoomEventListener2
{

	private TitlebarFragment titlebarFragment;
	private VideoController videoController;

	private LiveRoomInputFragment inputFragment;
	private LiveRoomGiftStoreFragment giftStoreFragment;
	private LiveRoomExploreBoxFragment exploreBoxFragment;
	private LiveRoomShakeFragment shakeFragment;
	private LiveRoomGrabSeatFragment grabSeatFragment;
	private LiveRoomPlayStarAnimationFragment playStarAnimationFragment;

	private View dimView;
	private ProgressBar loadingBar;

	private SocketClient socketClient;

	public RoomShareInfo liveRoomData;
	public LiveRoomInfo2 roomInfoHelper;

	private ResizeLayoutForLiveroom resizeLayout;

	/**
	 * 跑马灯
	 */
	private MarqueeStrokeTextView marqueeText;

	private FrameLayout aboutMeContainer;
	/**引导消息提示*/
	private LiveRoomFollowTip bottomBarHelper;

	/**观众列表*/
	private ViewerFragment viewerFragment;

	/**录制MV*/
	private LiveRoomRecFragment recFragment;

	/**
	 * When nonzero, handleFollow uses this count instead of reading the fans count from
	 * LiveRoomState.
	 */
	private int fansCount;

	public long currentUserId;

	/**
	 * Gates whether aboutMeContainer is shown again after a recording stops.
	 */
	private boolean isActive;

	/**
	 * Set by the checkbox in the star-follow dialog and read when OK is pressed. It is never reset
	 * here, so the last choice carries over to the next dialog.
	 */
	boolean followWithRss;

	TitlebarFragment.TitlebarListener titlebarListener;

	/**
	 * Posted on aboutMeContainer 3000 ms after the container reappears in onStopRecord.
	 */
	Runnable delayedTask;


	/**
	 * 开启socket客户端
	 */
	private void startSocketService2()
	{
		// The builder may return null, in which case no client is created and socketClient keeps
		// its previous value.
		EnterRoomMessageEntity msg =  EnterRoomMessageHelper.build(mContext);
		if(msg != null)
		{
			Logger.info("LiveRoomActivity", "startSocketService()" + SocketController.running);
			// The client gets the application context, so it holds no reference to this activity.
			socketClient = new SocketClient(mContext.getApplicationContext(),msg);
			socketClient.start();
		}

	}

	/**
	 * 停止socket客户端
	 */
	private  void stopSocketService2()
	{
		Logger.info("LiveRoomActivity", "stopSocketService()");
		// The client may never have been created if the enter-room message could not be built.
		if (socketClient != null)
		{
			Logger.debug("LiveRoomActivity", "stopSocketService()" + SocketController.running);
			socketClient.stop();
		}
		
	}

	private void pauseInput()
	{
		if(inputFragment != null)
		{
			inputFragment.pause();
		}
	}

	private void refreshStarNum()
	{
		try
		{
			// Any exception along this chain, such as room info not loaded yet, is swallowed and
			// the star count stays as it was.
			long starNum = LiveRoomState.enterRoomInfo.getLiveData().getGetStarNum();
			showStarNum(starNum);
		}
		catch (Exception e)
		{
		}

	}

	private void hideExploreBox()
	{
		// Only asks the explore box fragment to reload its list and does nothing when the fragment
		// is absent; visibility is not touched here.
		if(exploreBoxFragment !=null){
			exploreBoxFragment.loadBoxList();
		}
	}


	/**
	 * 设置星光币数量
	 */
	private void showStarNum(long starNum)
	{
		titlebarFragment.setStarCount(starNum);
	}




	public static void startLiveRoom(Context context,String roomId)
	{
		// Passes flag 0, which leaves the intent flags untouched because the int overload applies
		// only positive flags.
		startLiveRoom(context,roomId,0);
	}

    public static void startLiveRoom(Context context, String roomId, boolean keepVideoMode) {
        // Same room ID checks as the int overload, plus the keep_video_mode extra. This overload
        // has no catch, and it sends the stop-song message only when a launch happened.
        if (context != null && !TextUtils.isEmpty(roomId) && !"0".equals(roomId)) {
            Intent intent = new Intent(context, LiveRoomActivity.class);
            intent.putExtra("KEY_ROOMID", roomId);
            intent.putExtra("keep_video_mode", keepVideoMode);
            context.startActivity(intent);
            // Posted right after the launch so EventBus subscribers learn a room was opened.
            EventBus.getDefault().post(new GetRandomRoomEvent(1));
            sendStopSongMessage();
        }
    }

	public static void startLiveRoom(Context context,String roomId,int flag)
	{
		try
		{
			// Rejects a null context, an empty room ID and the ID "0". This return leaves the
			// method, so sendStopSongMessage below is skipped for these inputs.
			if(context == null || TextUtils.isEmpty(roomId) ||"0".equals(roomId))
			{
				return;
			}
			Intent intent = new Intent(context, LiveRoomActivity.class);
			intent.putExtra("KEY_ROOMID", roomId);
			if(flag > 0)
			{
				// A flag such as Intent.FLAG_ACTIVITY_NEW_TASK is applied; zero or negative values
				// are ignored.
				intent.setFlags(flag);
			}

			context.startActivity(intent);
			EventBus.getDefault().post(new GetRandomRoomEvent(1));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
        sendStopSongMessage();
	}

    /**
     * Builds a SocketMessageEvent with a fixed cmd and message text and posts it on the local
     * EventBus; nothing goes through socketClient here.
     */
    private static void sendStopSongMessage() {
        SocketMessageEvent e = new SocketMessageEvent();
        e.cmd = 315;
        e.msg = "{\"cmd\":315,\"roomid\":\"\",\"senderid\":0,\"receiverid\":0,\"time\":,\"content\":{\"actionId\":0,\"data\":{\"songName\":\"\",\"singerName\":\"\",\"songHash\":\"\",\"songLength\":,\"position\":,\"from\":3}}}";
        EventBus.getDefault().post(e);
    }

    /**
	 * 显示歌曲名跑马灯
	 */
	public void showSongName(String text)
	{
		// Skips identical text so a marquee that is already scrolling is not restarted.
		// requestFocus is needed because a marquee TextView scrolls only while focused.
		if(!text.equals(marqueeText.getText().toString())){

			marqueeText.setText(text);
			marqueeText.requestFocus();
		}
	}




	public  void onEventMainThread(InputFragEvent event)
	{
		if(event == null){ return; }
		// cmd 1 opens the gift store with index -1, 3 switches the middle tab to 2, 11 sends a
		// star, 12 sends public chat, 13 sends private chat and 15 shows the network dialog. Any
		// other value is ignored.
		switch (event.cmd)
		{
			case 1:
				showGiftStore(-1);
				break;
			case 3:
				if(middleHelper != null)
				{
					middleHelper.switchTab(2);
				}
				break;
			case 11:
				handleStarSend(event.param);

				break;
			case 12:
				sendChatMessage((String)event.param);
				checkNewTaskTip();

				// Each sent message increments enterCount before updateTipState, so the follow tip
				// sees how many messages were sent.
				if(bottomBarHelper != null)
				{
					bottomBarHelper.enterCount++;
					bottomBarHelper.updateTipState();
				}
				break;
			case 13:
				sendPrivateChatMessage((ChatTarget)event.param,(String)event.param2);
				checkNewTaskTip();

				if(bottomBarHelper != null)
				{
					bottomBarHelper.enterCount++;
					bottomBarHelper.updateTipState();
				}
				break;
			case 15:
				// Keeps a second network dialog from stacking on one that is already showing.
				if(networkDialog != null && networkDialog.isShowing())
				{
					break;
				}
				networkDialog = com.zaltatro.fanxing.information.DialogUtils.showNetworkDialog(mActivity, (DialogInterface.OnClickListener) null);

				break;
			default:
				break;
		}
	}

	public  void onEventMainThread(StopPlayEvent event)
	{
		// Stop value 0 pauses playback and switches the title bar to pause text, and 1 switches
		// the video controller to video mode. Other values, or a null titlebarListener, do
		// nothing.
		if(titlebarListener != null && event != null){
			if(event.getStop() == 0){
				titlebarListener.isPaused();
				titlebarFragment.updatePauseText(true);
			}else if(event.getStop() == 1){
				videoController.setVideoMode();
			}
		}
	}


	private void sendPrivateChatMessage(ChatTarget user,String song)
	{
		// Needs a target, non-empty text and a running client. The receiver's rich level is stored
		// as a string and parsed by NumberParser before sending.
		if(user ==null ||TextUtils.isEmpty(song) ||socketClient == null)
		{
			return;
		}
		String nickname = GlobalUser.getUserInfo().nickName;
		int richlevel = GlobalUser.getUserInfo().richLevel;

		int recvRichLevel = NumberParser.parseInt(user.richLevel);

		socketClient.sendPrivateChat(nickname,richlevel,user.userId,user.nickname,recvRichLevel,song);
	}


	private void sendChatMessage(String msg)
	{
		if (TextUtils.isEmpty(msg) || socketClient == null)
		{
			return;
		}
		String nickname = GlobalUser.getUserInfo().nickName;
		int richlevel = GlobalUser.getUserInfo().richLevel;
		socketClient.sendChat(nickname, richlevel, msg);
	}




	/**
	 * 对用户送星
	 */
	private void handleStarSend(Object param)
	{
		// The sync helper is notified first, even when the animation fragment is absent.
		GiftSyncHelper.getInstance().onStarSend();
		//播放送星動畫
		if(playStarAnimationFragment != null)
		{


			//设置结束位置
			playStarAnimationFragment.setEndPosition(titlebarFragment.getStarTextTop());
			//星光币翻转动画
			if(!titlebarFragment.isMvDirectorShowing()){
				titlebarFragment.flipStarIcon();
			}


			// A non-continuous VideoSendStarEvent plays mode 2 from its x and currentIndex, and a
			// continuous one plays mode 3 from its x and y. Any other parameter, including null,
			// plays mode 1 from 0,0.
			if(param != null && param instanceof VideoSendStarEvent)
			{
				VideoSendStarEvent event = null;
				event =(VideoSendStarEvent) param;
				if(!event.isFromContinuousSend)
				{
					float x = ((VideoSendStarEvent)param).x;
					playStarAnimationFragment.play((int) x, currentIndex, 2);
				}
				else
				{
					Logger.debug("LiveRoomActivity", "");
					VideoSendStarEvent ev =  (VideoSendStarEvent) param;
					playStarAnimationFragment.play((int) ev.x,(int) ev.y, 3);

				}
			}
			else
			{
				playStarAnimationFragment.play(0,0, 1);
			}



		}
	}



	public void onEventMainThread(UserCardEvent event)
	{
		// Drops events with no method and, via isAllLogin(true), requires the user to be logged
		// in.
		if(event == null || TextUtils.isEmpty(event.method) || !isAllLogin(true)){return;}
		if("public".equals(event.method) || "chatWith".equals(event.method))
		{
			showChatWith(event);
		}else if("goInfo".equals(event.method))
		{

		}else if("sendGift".equals(event.method))
		{
			openUserInfoPanel(event.fxUser);
		}else if("".equals(event.method))
		{
			sendGiftToWebUser(event.fxUser);
		}else if("kickOut".equals(event.method))
		{
			kickWebUser(event.fxUser);
		}else if("".equals(event.method))
		{
			RoomJumpHelper.openUserCard(mContext,event.fxUser);
		}else if("follow".equals(event.method))
		{
			handleFollow(event);

		}else if("report".equals(event.method))
		{
			// Opens FeedbackActivity with a photoId extra of 0L.
			Intent intent = new Intent();
			intent.setClass(mContext, FeedbackActivity.class);
			intent.putExtra("photoId", 0L);
			startActivity(intent);
		}
	}



	private void handleFollow(final UserCardEvent event)
	{
		//state 收到的state 【0表示已关注，是取消关注原意】【1表示未关注，是关注原意】
		if(event.state==0){
			DialogUtils.showConfirmDialog(mActivity, mActivity.getString(R.string.fx_unfollow_confirm), "", "", new DialogUtils.DialogClickListener()
			{

				@Override
				public void onOKClick(Dialog dialog)
				{
					dialog.dismiss();
				}

				@Override
				public void onCancelClick(Dialog dialog)
				{
					dialog.dismiss();
					// Only the cancel button calls RoomJumpHelper.follow, passing the received
					// state.
					RoomJumpHelper.follow(mContext,event.fxUser.getUserId(), event.state);
				}
			});
			return;
		}

		final long followedId = event.fxUser.getUserId();
		// The room's star gets a dialog with the fans count and an RSS checkbox; any other user
		// gets a plain confirm dialog.
		if(followedId == RoomJumpHelper.getStarUserId())
		{
			String nickName = "";
			int fansnum = 0;
			try
			{
				nickName = event.fxUser.getNickName();
				// Names longer than six characters are cut, for example "abcdefgh" becomes
				// "abcdef...".
				if(nickName != null && nickName.length() > 6)
					nickName = nickName.substring(0,6) + "...";

				// With fansCount 0 and 120 fans in the room info, the dialog shows 121 (fansnum +
				// 1). If an exception is thrown, the defaults of an empty name and 0 fans stand,
				// so it shows 1.
				if(fansCount != 0){
					fansnum = fansCount;
				}else{
					fansnum = LiveRoomState.enterRoomInfo.getMmInfo().getFansCount();
				}

			}catch(Exception e)
			{
				Logger.error(e.getMessage());
			}
			Logger.info("LiveRoomActivity", "handleWebviewFollow fans " + fansnum);
			String contentTx = "" + nickName + ""
					+ (fansnum + 1) + "";

			ConfirmDialogs.show(mActivity,contentTx,"","",new DialogUtils.DialogClickListener()
			{

				@Override
				public void onOKClick(Dialog dialog)
				{
					dialog.dismiss();
					// Follows with the checkbox state captured in followWithRss, then reports
					// confirm plus an rss or norss event.
					followStar(followWithRss);

					UmsReporter.report(getActivity(),"fx_click_double_concerncheck_confirm");
					if(followWithRss){
						UmsReporter.report(getActivity(),"fx_click_double_concerncheck_confirm_rss");
					}else{
						UmsReporter.report(getActivity(),"fx_click_double_concerncheck_confirm_norss");
					}

				}

				@Override
				public void onCancelClick(Dialog dialog)
				{
					dialog.dismiss();

					UmsReporter.report(getActivity(),"fx_click_double_concerncheck_cancel");
				}
			}, new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    followWithRss = isChecked;
                }
            });

		}else
		{
			String nickName = event.fxUser.getNickName();
			if(nickName != null && nickName.length() > 6)
				nickName = nickName.substring(0,6) + "...";

			DialogUtils.showConfirmDialog(mActivity, "" + nickName + "", "", "", new DialogUtils.DialogClickListener()
			{

				@Override
				public void onOKClick(Dialog dialog)
				{
					dialog.dismiss();
					// A normal user is followed only after OK, and every choice is reported.
					RoomJumpHelper.follow(mContext,event.fxUser.getUserId(),event.state);
					UmsReporter.report(mActivity,"fx_concern_normalpeople_confirm");
				}

				@Override
				public void onCancelClick(Dialog dialog)
				{
					dialog.dismiss();
					UmsReporter.report(mActivity,"fx_concern_normalpeople_cancel");
				}
			});
		}
	}


	/**
	 * Locks the title bar, flags recording on the video controller, hides aboutMeContainer and
	 * shows the follow photo before starting. With isShowLoading true the fragment only shows
	 * loading; otherwise it begins recording at once. The record callback is attached last.
	 */
	public void startRecord(boolean isShowLoading)
	{
		if(titlebarFragment != null){
			titlebarFragment.lockTitlebar();
		}

		if(videoController !=null){
			videoController.setIsRec(true);
		}

		if(aboutMeContainer !=null){
			aboutMeContainer.setVisibility(View.GONE);


		}
        setFollowPhotoShown(true);

		if(isShowLoading){
			recFragment.showLoading();
		}else{
			recFragment.startRecording();
		}

		recFragment.setRecordCallback(this);


	}
	@Override
	public void onStopRecord()
	{
		if(titlebarFragment != null){
			titlebarFragment.unlockTitlebar();
		}

		if(videoController !=null){
			videoController.setIsRec(false);
		}
        setFollowPhotoShown(false);
		// aboutMeContainer comes back only while the activity is active, and delayedTask runs 3000
		// ms later.
		if(aboutMeContainer !=null && isActive){

			aboutMeContainer.setVisibility(View.VISIBLE);
			aboutMeContainer.postDelayed(delayedTask, 3000);
		}

		// The fragment is reset after the UI is unlocked, then the stop is reported.
		recFragment.resetRecording();

		UmsReporter.report(getActivity(),"fx_liveroom_mv_stoprecord");
	}
	@Override
	public void showRecordStopDialog()
	{
		DialogUtils.showConfirmDialog(getActivity(),"", "", "", new DialogUtils.DialogClickListener()
		{

			@Override
			public void onOKClick(Dialog dialog)
			{
				dialog.dismiss();
			}

			@Override
			public void onCancelClick(Dialog dialog)
			{
				dialog.dismiss();
			}
		});
	}


	@Override
	public void showExitConfirm()
	{
		View content = LayoutInflater.from(getActivity()).inflate(R.layout.fx_exit_layout, null);
		DialogUtils.showContentDialog(getActivity(), content, getString(R.string.Ensure), getString(R.string.Cancel), new DialogUtils.DialogClickListener()
		{

			@Override
			public void onOKClick(Dialog dialog)
			{
				// Clears MV data stored under the current room ID string before finishing the
				// activity.
				MvHelper.getInstance().clear(String.valueOf(LiveRoomState.enterRoomInfo.roomId));
				dialog.dismiss();
				getActivity().finish();


			}

			@Override
			public void onCancelClick(Dialog dialog)
			{
				dialog.dismiss();
				
			}
		});
	}


	@Override
	public boolean isRecFragmentShowing()
	{
		// Returns false when there is no record fragment.
		return recFragment !=null?recFragment.isRecordingNow():false;
	}

	/**
	 * 礼物商店
	 */
	private void openUserInfoPanel(WebUser webUser)
	{

		// A visible viewer list is hidden first.
		if(viewerFragment !=null && viewerFragment.visible)
		{
			viewerFragment.hide();
		}

		// Acts only when the gift store fragment is attached. The target copies the user ID as a
		// string plus the nickname, and swipe-back is disabled while the panel is open.
		if(giftStoreFragment !=null && giftStoreFragment.isAdded()){
			GiftTarget webUser2 = new GiftTarget();
			webUser2.userId = String.valueOf(webUser.getUserId());
			webUser2.nickname = webUser.getNickName();
			giftStoreFragment.setTargetUser(webUser2);
			giftStoreFragment.showPanel(-1);
			getSwipeBackLayout().setEnableGesture(false);
		}
	}


	private void sendGiftToWebUser(WebUser webUser)
	{
		if(GlobalUser.isLogin()){
			// Action code 1 here and 2 in kickWebUser; both require a logged-in user.
			RoomJumpHelper.handleUserAction(mContext,webUser,1);
		}
	}

	private void kickWebUser(WebUser webUser)
	{
		if(GlobalUser.isLogin())
		{
			RoomJumpHelper.handleUserAction(mContext,webUser,2);
		}

	}

	private void showChatWith(UserCardEvent event)
	{
		if(inputFragment != null)
		{
			if(viewerFragment !=null && viewerFragment.visible)
			{
				viewerFragment.hide();
			}
			// The chat target copies the user's ID and rich level as strings for
			// sendPrivateChatMessage to parse later.
			final ChatTarget user = new ChatTarget();
			user.userId = String.valueOf(event.fxUser.getUserId());
			user.nickname = event.fxUser.getNickName();
			user.richLevel = String.valueOf(event.fxUser.getRichLevel());
			inputFragment.setChatTarget(user);

			// State 0 selects middle tab 0, collapses the input into private chat and shows the
			// dim view; any other state opens expanded public chat.
			if(event.state == 0 )
			{
				middleHelper.selectTab(0,false);
				inputFragment.setExpanded(false);
				inputFragment.setPublicChat(false);
				inputFragment.openChatWith(user);
				dimView.setVisibility(View.VISIBLE);
				
			}else
			{
				inputFragment.setExpanded(true);
				inputFragment.setPublicChat(true);
				inputFragment.openChatWith(user);
			}
			

		}
	}

	LiveRoomMiddleLayoutHelper middleHelper;

	public  void onEventMainThread(MiddleLayoutEvent event)
	{
		if(event == null)
		{
			return;
		}

		switch (event.cmd)
		{
			case 1:
				// The param must be an Integer. For cmd 2 the value is written to the title bar's
				// star number text.
				int index = (Integer) event.param;
				switchMiddleLayout(index);


				break;
			case 2:
				int viewNum = (Integer) event.param;
				if(titlebarFragment != null)
					titlebarFragment.setStarNumberText(String.valueOf(viewNum));
				break;
			default:
				break;
		}
	}



	/**
	 * Passed as the second coordinate when a non-continuous star animation plays.
	 */
	int currentIndex;

	/**
	 * 切换于指定中间模块
	 */
	private void switchMiddleLayout(int curIndex)
	{
		if(inputFragment !=null)
		{
			inputFragment.setCurrentTab(curIndex);
			// Tabs 0, 2 and 3 collapse the input and mark it not expanded; any other index leaves
			// it as it is. The tab index is still set first in every case.
			switch(curIndex)
			{
				case 0:
					inputFragment.collapse();
					inputFragment.setExpanded(false);
					break;
				case 2:
					inputFragment.setExpanded(false);
					inputFragment.collapse();
					break;
				case 3:
					inputFragment.setExpanded(false);
					inputFragment.collapse();
					break;
				default:
					break;
			}
			if(dimView != null)
			{
				// The dim view is shown only for tab 0. For example, switching to tab 2 collapses
				// the input and hides the dim view.
				if(curIndex == 0)
				{
					dimView.setVisibility(View.VISIBLE);
				}
				else
					dimView.setVisibility(View.GONE);
			}
		}
	}
}
