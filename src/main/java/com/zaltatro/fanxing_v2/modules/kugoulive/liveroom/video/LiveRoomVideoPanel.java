/*
 * Runs the video area of a live room. It builds the player, the controller overlays and the
 * full-screen widgets on a fixed layout, then turns user actions and incoming messages into player
 * calls and view updates. initViews wires everything once, creating the controller first because
 * the info bar, the gift buttons and the host notice view are all added to the controller's
 * root_layout. Most user taps arrive through the controller callback and the listener fields and
 * are passed to other presenters as numbered messages. Incoming messages reach onMessage, and
 * socket commands go through handleSocketMessage to the viewer count, the star count and the host
 * notice; LiveRoomState.roomInfo is the shared room data read for stream names, quality options
 * and the star-ticket baseline.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.video;

import com.zaltatro.common.utils.NetworkUtils;
import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.Resources;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.google.gson.Gson;
import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.network.NetworkStateListener;
import com.zaltatro.common.network.NetworkStateMonitor;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.socket.entity.KugouLiveGiftMsg;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DateUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.widget.FxSimpleSpinner;
import com.zaltatro.fanxing_v2.common.base.BasePresenter;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing_v2.common.base.videoview.DelayedMessenger;
import com.zaltatro.fanxing_v2.common.base.videoview.FixedLayoutDelegate;
import com.zaltatro.fanxing_v2.common.base.videoview.api.MediaPlayerView;
import com.zaltatro.fanxing_v2.common.base.videoview.impl.CommonErrorControllerView;
import com.zaltatro.fanxing_v2.common.base.widget.DrawableCenterTextView;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.NamedCodeFlag;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.LiveRoomState;
import com.zaltatro.fanxing_v2.modules.kugoulive.review.GetOnlinesSuccessEvent;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveRoomInfo;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LiveRoomVideoPanel extends FixedLayoutDelegate implements NetworkStateListener, MediaPlayerView.VideoStartListener, KugouLiveRoomVideoController.Callback {

	{
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	private static final String logTag = LiveRoomVideoPanel.class.getSimpleName();

	/**
	 * Found inside videoView by initVideoController; the other init methods look up root_layout
	 * through it, so it must be set before they run.
	 */
	private KugouLiveRoomVideoController videoController;
	private View mobileNetTipView;
	private View landGiftLayout;
	private View landGiftButton;
	private DrawableCenterTextView viewerNumView;
	private TextView shiningNumView;
	private FxSimpleSpinner videoSpinner;
	private VideoTypeAdapter videoTypeAdapter;
	private CommonErrorControllerView errorView;
	/**
	 * Handler used to post star-count text updates, and removed from in onDestroy.
	 */
	private DelayedMessenger uiHandler = new DelayedMessenger();

	protected PowerManager.WakeLock wakeLock = null;
	protected TelephonyManager telephonyManager = null;

	public LiveRoomVideoPanel(FxBaseActivity activity){
		super(activity);
		// The wake lock is only created here with the tag "LiveRoom"; this constructor does not
		// acquire it.
		wakeLock = ((PowerManager)activity.getSystemService(Context.POWER_SERVICE)).newWakeLock(26, "LiveRoom");
		telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
	}

	@Override
	protected void initViews(View convertView) {
		// The Gson instance is created here rather than at its declaration, and
		// handleSocketMessage uses it to parse gift messages.
		gson = new Gson();
		resizeVideoView(16, 9);

		// Must come first: initVideoInfoView and initLandGiftView both call
		// videoController.findViewById, which would fail on a null controller.
		initVideoController();
		initVideoInfoView();
		initLandGiftView();
		
		this.setNeedResetSeek(false);
		
		this.mobileNetTipView = convertView.findViewById(R.id.mobile_net_tip);
		
		// Registration makes onEventMainThread receive viewer counts and makes onNetworkChanged
		// stop the player; onDestroy undoes the EventBus and network monitor registrations.
		EventBus.getDefault().register(this);
		NetworkStateMonitor.getInstance().addListener(this);
		player.addStartListener(this);
	}

	/**初始化主持人公告的View*/
	private void initLittleDogView() {
		// Called lazily from showHostNotice the first time a host notice arrives, so this view
		// does not exist until then.
		RelativeLayout rootLayout = (RelativeLayout) videoController.findViewById(R.id.root_layout);
		littleDogView = activity.getLayoutInflater().inflate(R.layout.fx_kugouliveroom_littledog_layout, null);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ABOVE,  R.id.bottom_bar);
		// Placed above the bottom bar and to the left of the view with id land_gift_btn_layout, so
		// the notice sits beside the gift buttons instead of under them.
		layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.land_gift_btn_layout);
		littleDogView.setLayoutParams(layoutParams);
		rootLayout.addView(littleDogView);
		speakerView = (TextView) littleDogView.findViewById(R.id.fx_kugou_live_room_littledog_speaker_tv);
		littleDogMsgView = (TextView) littleDogView.findViewById(R.id.fx_kugou_live_room_littledog_msg_tv);
	}
	private TextView littleDogMsgView;
	/**主持人信息*/
	private TextView speakerView;
	/**主持人信息*/
	private View littleDogView;

	/**初始化一些视频信息的View*/
	private void initVideoInfoView() {
		RelativeLayout rootLayout = (RelativeLayout) videoController.findViewById(R.id.root_layout);
		ViewGroup videoInfoLayout = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.fx_kugouliveroom_video_information_layout, null);
		videoSpinner = (FxSimpleSpinner) videoInfoLayout.findViewById(R.id.fx_video_spinner);
		viewerNumView = (DrawableCenterTextView) videoInfoLayout.findViewById(R.id.viewer_num);
		shiningNumView =(TextView) videoInfoLayout.findViewById(R.id.shining_num);
		videoTypeAdapter = new VideoTypeAdapter(activity);
		// The adapter starts empty; onBackgroundTouched fills it with the three quality entries.
		videoSpinner.setAdapter(videoTypeAdapter);
		videoSpinner.setOnItemClickListener(spinnerItemListener);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, R.id.top_bar);
		videoInfoLayout.setLayoutParams(params);
		rootLayout.addView(videoInfoLayout);
	}
	
	/**
	 * 选择视频清晰度
	 */
	private FxSimpleSpinner.OnSpinnerItemClickListener spinnerItemListener = new FxSimpleSpinner.OnSpinnerItemClickListener() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
		
		@Override
		public void onItemSelected(FxSimpleSpinner.SpinnerAdapter adapter, View view,int position, int lastPosition, boolean isSelected) {
			// Acts only on a real change of selection, so tapping the current quality does not
			// restart the stream.
			if (isSelected && position != lastPosition) {
				NamedCodeFlag result = (NamedCodeFlag) adapter.getItem(position);
				if (result != null && LiveRoomState.roomInfo != null && player != null) {
					KugouLiveRoomInfo.RoomInfo roomInfo = LiveRoomState.roomInfo.getRoomInfo();
					if (roomInfo != null && !TextUtils.isEmpty(roomInfo.getLiveClient())) {
						String streamName = null;
						// Codes 1, 2 and 3 match the entries built in onBackgroundTouched and pick
						// the standard, HD or super stream name, each prefixed with the live
						// client and a slash; any other code leaves streamName null and the path
						// unchanged.
						if (result.getCode() == 1) {
							streamName = roomInfo.getLiveClient() + "/" + roomInfo.getLiveName();
						} else if (result.getCode() == 2) {
							streamName = roomInfo.getLiveClient() + "/" + roomInfo.getHdLiveName();
						} else if (result.getCode() == 3) {
							streamName = roomInfo.getLiveClient() + "/" + roomInfo.getSuperLiveName();
						}
						if (!TextUtils.isEmpty(streamName)) {
							setVideoPath(streamName);
						}
					}
				}
			}
		}
	};

	/**初始化一些礼物相关的View*/
	private void initLandGiftView() {
		RelativeLayout rootLayout = (RelativeLayout) videoController.findViewById(R.id.root_layout);
		landGiftLayout = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.fx_kugouliveroom_land_gift_layout, null);
		landGiftButton = landGiftLayout.findViewById(R.id.land_gift_btn);
		landGiftButton.setOnClickListener(sendGiftClickListener);
		landGiftLayout.findViewById(R.id.land_glowstick_btn).setOnClickListener(glowStickClickListener);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ABOVE,  R.id.bottom_bar);
		// Pinned to the right edge just above the bottom bar; onFullScreenChanged shows it only in
		// full screen.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		landGiftLayout.setLayoutParams(layoutParams);
		rootLayout.addView(landGiftLayout);
	}

	/**
	 * 观看直播礼物View的点击事件
	 */
	private View.OnClickListener sendGiftClickListener = new View.OnClickListener() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
		
		@Override
		public void onClick(View v) {
			// The event carries the room id as a string before the gift request is passed on as
			// message 1014.
			UmsReporter.onEvent(activity.getApplicationContext(), "fx_kglive_click_liveroom_landscape_sendgiftbtn", LiveRoomState.roomId + "");
			sendEmptyMessage(1014);
		}
	};
	
	/**
	 * 观看直播荧光棒View的点击事件
	 */
	private View.OnClickListener glowStickClickListener = new View.OnClickListener() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
		
		@Override
		public void onClick(View v) {
			sendEmptyMessage(1015);
		}
	};

	private void initVideoController() {
		// The controller and the error view are both children of videoView, which findVideoView
		// makes the inflated root itself.
		this.videoController = ((KugouLiveRoomVideoController) this.videoView.findViewById(R.id.video_controller));
		this.videoController.setCallBack(this);
		this.videoController.setLayoutTransition(new LayoutTransition());
		this.errorView = ((CommonErrorControllerView) this.videoView.findViewById(R.id.video_controller_error));
		// Both views are bound, so the controller overlay and the error view are each attached
		// through the base class.
		bindController(videoController);
		bindController(errorView);
	}
	
	/**直接使用传入的View作为videoView*/
	@Override
	protected View findVideoView(View convertView) {
		return convertView;
	}
	
	@Override
	protected void onVideoPathSet(String newPath){

	}
	
	@Override
	protected MediaPlayerView createPlayer(View videoView) {
		// The player is the child with id videoView inside the root returned by findVideoView.
		return (MediaPlayerView)videoView.findViewById(R.id.videoView);
	}
	
	public void onBack(){
		// The position is saved before pausing, so the saved value is where playback stood when
		// the user left.
		savePosition();
		if(player != null){
			player.pause();
		}
	}

	/**
	 * Expects LiveRoomState.roomInfo to be set. The count is shown only when it is at least the
	 * room's stored star number, so a stale lower value cannot replace a newer one.
	 */
	public void showStarCount(long starNum){
		if (starNum >= LiveRoomState.roomInfo.getStarNum()) {// 星光票不能倒转
			//转换为文本
			String text = String.valueOf(starNum);
			// Nine or more digits are shown in units of 亿, cut down (not rounded) to two decimals.
			// For example, 123456789 gives 1.23456789, which becomes 1.23 and is shown as
			// "1.23亿". Exactly 100000000 gives "1.0", which the ".0" branch trims to "1亿".
			if(text.length() > 8){//过亿，保留两位小数
				text = String.valueOf(BigDecimal.valueOf(starNum, 8).setScale(2, BigDecimal.ROUND_DOWN).floatValue());
				if(text.endsWith("00")){
					text = text.substring(0, text.length() - 3);
				}else if(text.endsWith(".0")){
					text = text.substring(0, text.length() - 2);
				}else if(text.endsWith("0")){
					text = text.substring(0, text.length() - 1);
				}
				text += "亿";
			}else if(text.length() > 7){//过万，保留一位小数
				text = String.valueOf(BigDecimal.valueOf(starNum, 4).setScale(1, BigDecimal.ROUND_DOWN).floatValue());
				if(text.endsWith("0")){
					text = text.substring(0, text.length() - 2);
				}
				text += "万";
			}
			final String text2 = text;
			// The text is set through uiHandler, so callers such as the socket gift path do not
			// touch the TextView directly.
			uiHandler.post(new Runnable() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}
				
				@Override
				public void run() {
					if (shiningNumView != null) {
						shiningNumView.setText("星光票:" + text2);
					}
				}
			});
		}
	}

	/**
	 * 刷新清晰度列表
	 */
	public void onBackgroundTouched() {
		if(videoTypeAdapter != null){
			// The list is rebuilt from scratch each time. If roomInfo is missing, the adapter is
			// left empty but is still notified, so the spinner shows no options.
			videoTypeAdapter.clearItems();
			if (LiveRoomState.roomInfo != null) {
				KugouLiveRoomInfo.RoomInfo roomInfo = LiveRoomState.roomInfo.getRoomInfo();
				if (roomInfo != null) {
					List<NamedCodeFlag> typeFlags = new ArrayList<NamedCodeFlag>();
					Resources resources = activity.getResources();
					// All three qualities are always listed in the order 1, 2, 3. Each flag is
					// true only when its stream name is non-empty and its switch equals 1.
					if (!TextUtils.isEmpty(roomInfo.getLiveName()) && roomInfo.getStandardStreamSwitch() == 1) {
						typeFlags.add(new NamedCodeFlag(resources.getString(R.string.fx_video_type_normal), 1, true));
					} else {
						typeFlags.add(new NamedCodeFlag(resources.getString(R.string.fx_video_type_normal), 1, false));
					}
					if (!TextUtils.isEmpty(roomInfo.getHdLiveName()) && roomInfo.getHdStreamSwitch() == 1) {
						typeFlags.add(new NamedCodeFlag(resources.getString(R.string.fx_video_type_high), 2, true));
					} else {
						typeFlags.add(new NamedCodeFlag(resources.getString(R.string.fx_video_type_high), 2, false));
					}
					if (!TextUtils.isEmpty(roomInfo.getSuperLiveName()) && roomInfo.getSuperStreamSwitch() == 1) {
						typeFlags.add(new NamedCodeFlag(resources.getString(R.string.fx_video_type_super), 3, true));
					} else {
						typeFlags.add(new NamedCodeFlag(resources.getString(R.string.fx_video_type_super), 3, false));
					}
					videoTypeAdapter.addItems(typeFlags);
				}
			}
			videoTypeAdapter.notifyDataChanged();
		}
	}

	/**有网络时重新开始播放，否则显示错误页*/
	@Override
	public void onStart(MediaPlayerView mediaPlayer) {
		// Start-listener callback: with a connection the player is retried and started; without
		// one only the error view is shown and playback is not attempted.
		if(NetworkUtils.isConnected(activity)){
			player.retry();
			player.start();
		}else{
			errorView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onVideoTypeClicked() {
		// The quality dropdown is closed before message 1005 is sent, so it does not stay open
		// over whatever the message triggers.
		if (videoSpinner.isShowing()) {
			videoSpinner.hide();
		}
		sendEmptyMessage(1005);
	}
	
	@Override
	public void onBackClicked() {
		activity.onBackPressed();
	}
	
	@Override
	public void onShareClicked() {
		// Full-screen and normal shares send different messages and report different event names,
		// so the receiver can tell the two layouts apart.
		if(isFullScreen()){
			sendEmptyMessage(1012);
			UmsReporter.reportEvent(activity.getApplicationContext(), "fx_kglive_click_liveroom_landscape_sharebtn");
		}else{
			sendEmptyMessage(1011);
			UmsReporter.reportEvent(activity.getApplicationContext(), "fx_kglive_click_liveroom_sharebtn");
		}
	}

	/**发送弹幕开关的点击行为*/
	@Override
	public void onBarrageToggled(boolean isChecked) {
		// Only closing the barrage is reported; both states are still forwarded, as 1016 for on
		// and 1017 for off.
		if (!isChecked) {
			UmsReporter.reportEvent(activity.getApplicationContext(), "fx_kglive_click_liveroom_closebarrage");
		}
		sendEmptyMessage(isChecked ?  1016 :  1017);
	}

	/**根据全屏状态显示或隐藏全屏控件*/
	@Override
	public void onFullScreenChanged(boolean isFullScreen) {
		super.onFullScreenChanged(isFullScreen);
		((View) this.player).requestFocus();
		// The gift buttons, star count and quality spinner appear only in full screen and are
		// removed from layout (GONE) otherwise.
		landGiftLayout.setVisibility(isFullScreen ? View.VISIBLE : View.GONE);
		shiningNumView.setVisibility(isFullScreen ? View.VISIBLE : View.GONE);
		videoSpinner.setVisibility(isFullScreen ? View.VISIBLE : View.GONE);
		if (isFullScreen) {
			UmsReporter.onEvent(activity.getApplicationContext(), "fx_kglive_click_liveroom_full", LiveRoomState.roomId + "");
		}
		
		// Two messages are sent for every change, each pair chosen by the full-screen state.
		sendEmptyMessage(isFullScreen ?  1018 :  1019);
		sendEmptyMessage(isFullScreen ?  1010 :  1009);
	}
	
	@Override
	public void onVideoStopped(MediaPlayerView player) {
		// When playback stops, the monitor is asked to notify this panel.
		NetworkStateMonitor.getInstance().notifyListener(this);
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// The pending hide of the host notice is removed, and both registrations from initViews
		// are undone.
		uiHandler.removeCallbacks(hideLittleDogTask);
		NetworkStateMonitor.getInstance().removeListener(this);
		EventBus.getDefault().unregister(this);
	}

	private Gson gson;
	@Override
	public void onMessage(BasePresenter source, Message msg) {
		// The base class handles the message first; the cases below add this panel's reactions.
		super.onMessage(source, msg);
		
		if (msg != null) {
			switch (msg.what) {
			case 1023:
				player.stop();
				break;
			case 1022:
				player.start();
				break;
			case 1002:
				onBack();
				break;
			case 1003:
				mobileNetTipView.setVisibility(View.VISIBLE);
				break;
			case 1004:
				mobileNetTipView.setVisibility(View.GONE);
				break;
			case 1008:
				handleSocketMessage(msg);
				break;
			case 1013:
				// Re-displays the star number stored in roomInfo, which passes the no-decrease
				// check in showStarCount because the two values are equal.
				showStarCount(LiveRoomState.roomInfo.getStarNum());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * By greenrobot EventBus naming, this handler runs on the main thread, so the text view can be
	 * updated directly.
	 */
	public void onEventMainThread(GetOnlinesSuccessEvent event) {
		if (event != null) {
			Logger.info(logTag, "set ViewerNum : " + event.onlines);
			viewerNumView.setText(event.onlines+"");
		}
	}
	
	private void handleSocketMessage(Message msg) {
		try {
			// The cast sits inside the outer try, so an obj of another type is only logged.
			SocketMessageEvent message = (SocketMessageEvent) msg.obj;
			if (message != null) {
				switch (message.cmd) {
				case 502:
					Logger.info(logTag, "handlerSocketMessage --> CMD_SEND_VIEWER    viewer : " + message.msg);
					viewerNumView.setText(TextUtils.isEmpty(message.msg) ? "" : message.msg);
					break;
				case 1500:	
					showDialog(activity.getString(R.string.liveroom_live_complete));
					// When the live show ends, the completion dialog is shown and the player is
					// stopped.
					player.stop();
					break;
				case 1501:
					Logger.info(logTag, "handlerSocketMessage --> CMD_KUGOULIVE_GIFT");
							// The inner try keeps a malformed gift payload from reaching the outer
							// handler; it is logged, and the star count stays unchanged.
							try {
								KugouLiveGiftMsg bean = gson.fromJson(message.msg, KugouLiveGiftMsg.class);
								// allCoin from the gift content becomes the new star total and
								// still goes through the no-decrease check.
								showStarCount(bean.content.allCoin);
							} catch (Exception e) {
								Logger.error("handlerSocketMessage --> CMD_KUGOULIVE_GIFT error : " + e);
							}
					break;
				case 1502:
					Logger.info(logTag, "handlerSocketMessage --> CMD_KUGOULIVE_NOTICE");
					showHostNotice(message);
					break;
				default:
					break;
				}
			}
		} catch (Exception e){
			Logger.error("handlerSocketMessage --> error : " + e );
		}
	}

	/**
	 * 展示主持人公告
	 */
	private void showHostNotice(SocketMessageEvent message){
		try {
			if(speakerView == null || littleDogMsgView == null){
				initLittleDogView();
			}
			// Any earlier hide is cancelled first, so a new notice gets its full display time
			// instead of being hidden by the previous timer.
			littleDogView.removeCallbacks(hideLittleDogTask);
			JSONObject dataObject = new JSONObject(message.msg);
			// The payload must contain a content object; if it is missing, getJSONObject throws
			// and the notice is skipped. showTime is in seconds, and a missing value gives 0, so
			// the notice is hidden on the next pass.
			long showTime = dataObject.getJSONObject("content").optLong("showTime");
			String msg = dataObject.getJSONObject("content").optString("content");
			speakerView.setText("主持人  " + DateUtils.getCurrentTime("HH:mm:ss"));
			littleDogMsgView.setText(msg);
		    littleDogView.setVisibility(View.VISIBLE);
		    // For example, showTime 5 schedules the hide 5000 ms later.
		    littleDogView.postDelayed(hideLittleDogTask, showTime * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**隐藏主持人信息的Task*/
	private Runnable hideLittleDogTask = new Runnable() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
		
		@Override
		public void run() {
			// The view is not touched once the activity is finishing.
			if (!getActivity3().isFinishing()) {
				Logger.info(logTag, "handlerDogMsg --> setVisibility : GONE");
				littleDogView.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void onNetworkLost(NetworkStateMonitor monitor) {
			
	}

	@Override
	public void onNetworkRestored(NetworkStateMonitor monitor) {
			
	}

	@Override
	public void onNetworkChanged(NetworkStateMonitor monitor) {
			// Any network change stops the player; restart goes through onStart, which checks
			// connectivity again.
			if(player != null){
				player.stop();
			}
	}
}
