package com.zaltatro.fanxing.liveroom.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;
import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.analytics.EventIds;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.entrance.activity.FanxingAppHelper;
import com.zaltatro.fanxing.entrance.activity.FXEntranceActivity;
import com.zaltatro.fanxing.information.EditMyInfoActivity;
import com.zaltatro.fanxing.information.protocol.ReportProtocol;
import com.zaltatro.fanxing.livehall.activity.LiveHallCommonSwipeActivity;
import com.zaltatro.fanxing.liveroom.aboutme.LiveRoomAboutmeFragment;
import com.zaltatro.fanxing.liveroom.aboutme.RoomNotifyManager;
import com.zaltatro.fanxing.liveroom.activity.outlinemv.MvDetailCallback;
import com.zaltatro.fanxing.liveroom.activity.outlinemv.OutlineMvController;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.helper.LiveRoomDialogs;
import com.zaltatro.fanxing.liveroom.helper.LiveRoomMiddleLayoutHelper;
import com.zaltatro.fanxing.liveroom.helper.SaveFlowCallback;
import com.zaltatro.fanxing.liveroom.helper.SongLyricHelper;
import com.zaltatro.fanxing.liveroom.helper.WeekNetTipCallback;
import com.zaltatro.fanxing.liveroom.tips.LiveRoomFollowTips;
import com.zaltatro.fanxing.liveroom.weekstar.WeekStarFragment;
import com.zaltatro.fanxing.liveroom.widget.MarqueeStrokeTextView;
import com.zaltatro.fanxing.liveroom.widget.ResizeLayoutForLiveroom;
import com.zaltatro.fanxing.liveroom.widget.SlidingUpLayout;
import com.zaltatro.fanxing.liveroom.widget.VideoController;
import com.zaltatro.fanxing.socket.entity.GiftSendMsg;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.fanxing.util.NumberUtils;
import com.zaltatro.fanxing.util.ViewAnimationUtil;
import com.zaltatro.fanxing.widget.ViewPagerCompat;

import java.lang.ref.WeakReference;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class LiveRoomActivity extends BaseLiveRoomActivity implements View.OnClickListener, View.OnTouchListener,
		RecordListener, MvDetailCallback, WeekNetTipCallback, SaveFlowCallback
{

	/**
	 * Shared by every instance, not per activity. onMoreActions saves the player's mode here
	 * before pausing, and the video tap handler reapplies it when playback restarts.
	 */
	protected static int currentMode = 1;
	protected static int curretnSilentMode = 3;

	LiveRoomMiddleLayoutHelper middleHelper;

	private int mCurrentIndex = 0;
	private final int MAX_RETRY_TIME = 3;

	private View videoLayout = null;
	private VideoController videoFra = null;
	private TitlebarFragment titleFra = null;
	private LiveRoomInputFragment inputFrag;
	private LiveRoomRecFragment rec;
	private View fxHappyLayout;
	private View fxGiftLayout;
	private TextView fxHappyTxtTime;
	private FrameLayout fxTipLayout;
	private ProgressBar waittingProgressBar = null;

	private boolean autoPause = false;

	private long delay = 0;
	/**
	 * Three entries each, in milliseconds. periods expands to 13000, 15000 and 17000 ms.
	 */
	private final long[] delays = new long[] { 3000, 4000, 5000 };
	private final long[] periods = new long[] { 13*1000, 15*1000, 17*1000 };

	private long savedFlowSize = 0;

	private FrameLayout aboutme_container;
	private ImageViewCompat aboutme_img;

	public long start = -1, clickTime;

	TitlebarFragment.TitlebarCallback outlinemvAction = new TitlebarFragment.TitlebarCallback() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
	};

	private Dialog mProgressDialog = null;

	private LiveRoomAboutmeFragment aboutmeFragment;
	private RoomNotifyManager aboutmeService = null;

	private boolean showFollowPhoto = false;
	private Dialog dailyProgress = null;
	private LiveRoomFollowTips followTisRecord;
	private ViewPagerCompat followerViewpager = null;
	private TabFragmentPagerAdapter pageAdapter = null;


	private final int MSG_SHOW_GIFTLAYOUT = 0x1005;
	private final int MSG_HIDDEN_GIFTLAYOUT = 0x1006;
	private final int MSG_GIFTLAYOUT_TIME = 0x1010;
	private final int MSG_GIFTLAYOUT_BACKGROUP = 0x1011;
	private final int MSG_SHOW_ROOM_TIP = 0x1012;
	private final int MSG_PRIVATE_WHAT = 0x1016;
	private View mobileNetTip;
	private View week_net_tis_view;
	/**
	 * Bounded to 50 pending gift messages. ArrayBlockingQueue rejects offer() and blocks put()
	 * once all 50 slots are taken.
	 */
	private BlockingQueue<GiftSendMsg> messageQueue = new ArrayBlockingQueue<GiftSendMsg>(50);

	private boolean isNeedToLike = false;
	/**
	 * These flags are volatile, so writes from callback threads are visible to the main thread.
	 */
	private volatile boolean isRandomLiveRoomRequesting = false;
	private boolean mIsShareOK = false;

	private int fans = 0;
	private boolean randomArtsNotifyChecked = true;
	private boolean loginSucc2FollowStar = false;
	private MarqueeStrokeTextView songNameText, songMusicNote;

	private volatile boolean isGetEnterRoomInfo = false;
	private volatile boolean isGetScoketInfo = false;
	private boolean playFollowerAnim = false;

	private boolean followTisDialogChecked = true;
	boolean followDialogChecked = true;

	private String shareViewers = "0";
	private String ShareSongName = "";

	private boolean isClickStop = false;
	private boolean isFirstInter = true;
	private volatile boolean isOnline = true;
	private boolean isPlayMv = false;
	private String mSysModel = null;
	private String mLastMvContent = "";

	private OutlineMvController liveroomOutlinemv;

	private boolean mIsShowDownloadFanxingApp = false;
	private boolean isGetFxAppDownloadInfo = false;
	private int mSid = 0;

	private boolean mReleased = false;

	private int retry = 0;
	private long startTime = 0;

	public LiveRoomActivity()  {
		super();
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	private SongLyricHelper songLyricHelper;

	private final BroadcastReceiver homeReceiver = new BroadcastReceiver()
	{

		final String SYSTEM_REASON = "reason";
		final String SYSTEM_HOME_KEY = "homekey";

		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
			{
				// 获取Home或者Recent键的"reason"
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (reason != null)
				{
					if (reason.equals(SYSTEM_HOME_KEY))
					{
						// 表示按了home键,程序直接进入到后台
						Log.i("LiveRoomActivity", "fxoutlinemv按下home键");
						// Offline, the MV controller gets the home key directly. Online, the video
						// controller is only flagged, so it can tell a home press from other
						// pauses.
						if (liveroomOutlinemv != null && !isOnline)
						{
							// home检测
							liveroomOutlinemv.onKeyDown(KeyEvent.KEYCODE_HOME, null);
						}
						else if (isOnline && videoFra != null)
						{
							videoFra.isClickHome = true;
						}
					}
				}
			}
		}
	};
	boolean userCardChecked = true;

	int viewerCount = 0;

	Runnable beforeRecRunable = new Runnable() {

		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void run() {
			beforeRec(true);
		}
	};

	ResizeLayoutForLiveroom.OnResizeListener resizeListener = new ResizeLayoutForLiveroom.OnResizeListener()
	{

		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onKeyBoardStateChange(int state)
		{
			switch (state)
			{
			// State -2 hides the keyboard and drops chat focus in the lyric helper. State -3 shows
			// the keyboard unless the room is locked, yet always requests chat focus. Both cases
			// rebind the edit text, because the input fragment may have been recreated.
			case -2:
				if (inputFrag != null)
				{
					inputFrag.hideKeyboard();
				}
				if (null != songLyricHelper) {
					songLyricHelper.setChatFocusRequested(false);
					if (null != inputFrag) {
						songLyricHelper.setChatEditText(inputFrag
								.getInputEditText());
					}
				}
				break;
			case -3:
				if (inputFrag != null && !LiveRoomState.isLocked)
				{
					inputFrag.showKeyboard();
				}
				if (null != songLyricHelper) {
					songLyricHelper.setChatFocusRequested(true);
					if (null != inputFrag) {
						songLyricHelper.setChatEditText(inputFrag
								.getInputEditText());
					}
				}
				break;
			}

		}
	};

	View.OnClickListener videoClick = new View.OnClickListener() {

		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onClick(View v) {
			// With no network the load-failure state is shown and the tap ends here, so the bars
			// are not toggled.
			if (!NetworkUtil.isNetworkAvailable(mActivity) && videoFra != null) {
				videoFra.showStatusLoadFail();
				return;
			}

			// A tap is dropped whenever the controller reports that clicks are not accepted.
			if (videoFra != null && !videoFra.isClick) {
				return;
			}
			// Playback errors are only printed here, so the title bar toggle below still runs
			// after a failed start.
			try {
				if (NetworkUtils.isNetworkConnected(mActivity)
						&& !videoFra.isPlaying() && !videoFra.isPause()) {
					playVideo();
					videoFra.setMode(currentMode);
					updateCenterPlayButton();
					if (LiveRoomState.roomInfo != null
							&& LiveRoomState.roomInfo.mmInfo != null) {
						queryMvStatus(LiveRoomState.roomInfo.mmInfo.userId, mHandler);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}


			if (!rec.recording) {
				if (titleFra.isBarVisible()) {
					titleFra.hideBarWithAnimation();
					hideVideoButtomLayout();
				} else {
					titleFra.showBarWithAnimation(true);
					showVideoButtomLayout();
				}
			} else {
				// While recording, a tap within 3000 ms of the last accepted tap is ignored.
				// clickTime moves only when a tap is accepted. For example, taps at 0, 2500 and
				// 3100 ms give shakes at 0 and 3100 only.
				if (System.currentTimeMillis() - clickTime < 3000)
					return;

				clickTime = System.currentTimeMillis();
				int height = titleFra.getBarHeight();

				titleFra.showBarAndScheduleHide();
				rec.playShakeAnimation(height);
			}
		}
	};

	TitlebarFragment.TitlebarListener barAction = new TitlebarFragment.TitlebarListener() {

		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onSelectedChanged(int action, boolean value) {
			if (action == 1) {
				followStar(value);
			} else {
				followCancle();
			}
		}

		@Override
		public boolean canSelect() {
			// This toggles playback. The return value is the pause state after the toggle, so true
			// means playback was just paused.
			if (videoFra.isPlaying()) {
				videoFra.pause();
				songNameText.setVisibility(View.INVISIBLE);
				songMusicNote.setVisibility(View.INVISIBLE);
				isClickStop = true;
			} else {
				videoFra.resumePlayFromPause();
				showSongNameText();
				isClickStop = false;
			}

			updateCenterPlayButton();
			return videoFra.isPause();
		}

		@Override
		public void onSelected(int action) {
			if (NetworkUtil.isNetworkAvailable(getActivity())) {
				// Following needs both a network and a logged-in user. It then runs through the
				// same path as an explicit follow selection.
				if (isAllLogin(true) && barAction != null) {
					barAction.onSelectedChanged(1, true);
				}
			}
		}
	};

	LiveRoomMoreFragment.MoreActionListener moreAction = new LiveRoomMoreFragment.MoreActionListener() {

		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		public void shareBitmap(Bitmap bitmap) {
			shareLiveRoom(bitmap);
		}

		@Override
		public void onInviteFriends() {
			if (NetworkUtil.isNetworkAvailable(mActivity)) {
				if (!videoFra.isPlaying()) {
					shareBitmap(null);
				} else {
					// 分享之前判断如果正在播放视频就进行截图,但是也要判断截
					// 图是否成功
					videoFra.setCapture(true);
					// The bitmap arrives later. It is shared only if video is still playing in
					// mode 1; otherwise the share goes out without an image. Any exception shows a
					// toast, and the share event is reported only if sharing did not throw.
					videoFra.setCaptureCallback(new VideoController.Capture() {

						{
							if (SupportConfig.hackEnabled) {
								System.out.println(Hack.class);
							}
						}

						@Override
						public void onResult(Bitmap bitmap) {
							try {
								if (videoFra.isPlaying()
										&& videoFra.getMode() == 1) {
									shareBitmap(bitmap);
								} else {
									shareBitmap(null);
								}

								UmsReporter.onEventWithValue(getActivity(),
										EventIds.LIVEROOM_SHARE, "1");
							} catch (Exception e) {
								ToastUtils.showError(getActivity(), "分享失败");
							}
						}

					});
				}
			}
		}

		@Override
		public void onStarPhotos() {
			startPhotoListActivity(LiveRoomHelper.getCurrentUserId());
		}

		@Override
		public void onGiftDynamic() {

			// The gift page opens only for a room id that parses to a positive number.
			int roomid = NumberUtils.parseInt(LiveRoomState.roomId);

			if (roomid > 0) {
				final Intent intent = new Intent(getActivity(),
						LiveRoomGiftActivity.class);
				intent.putExtra("LIVEROOM_ID", roomid);
				startActivity(intent);
			}
		}

		@Override
		public void onDesktopEnter() {
			dialog = LiveRoomDialogs.createDesktopEntryDialog(mActivity);
		}

		@Override
		public void onMoreActions() {
			// 离开直播间前暂停播放并记录状态
			if(!(videoFra == null || videoFra.isPause())){
				currentMode = videoFra.getMode();
				curretnSilentMode = videoFra.getModeSilent();
				autoPause = true;
				videoFra.pausePlay();
			}

			Intent kugouIntent = FanxingAppHelper.getFanxingLaunchIntent(getActivity());
			if (kugouIntent != null)
			{
				// If the launch intent is null, the follow tip history is saved before the
				// fallback entrance screen opens.
				Logger.info("LiveRoomActivity", "com.zaltatro.fanxing is exists");
				startActivity(kugouIntent);
			}
			else
			{
				followTisRecord.saveHistory();
				Intent intent = new Intent(getActivity(), FXEntranceActivity.class);
				startActivity(intent);
			}
		}

		@Override
		public void onViewerList() {
			UmsReporter.onEvent(getActivity(),
					"fx_more_audience");
		}

		@Override
		public void onStarReport() {
			if(GlobalUser.getKugouId() > 0) {
				// A positive kugou id with no fanxing user yet means login is still running, so
				// the report is refused until it finishes.
				if (GlobalUser.getFanxingId() <= 0 || !GlobalUser.isFanxingUserExist()) {
					ToastUtils.show(getActivity(), "用户正在登录中，请稍后重试！");
					return;
				}
				if(null != LiveRoomState.roomInfo && null != LiveRoomState.roomInfo.mmInfo) {
					Intent reportIntent = new Intent();
					reportIntent.putExtra("starid",LiveRoomState.roomInfo.mmInfo.userId);
					reportIntent.putExtra("report_src",ReportProtocol.RoomType.PC_ROOM);
					reportIntent.setClass(mContext,ReportActivity.class);
					startActivity(reportIntent);
				} else {
					ToastUtils.show(getActivity(), "房間正在加载中，请稍后重试！");
				}
			}else{
				showLoginDialog();
			}
		}

		@Override
		public void onWeekStar()
		{
			if (null != LiveRoomState.roomInfo && null != LiveRoomState.roomInfo.mmInfo)
			{
				Intent intent = new Intent(mActivity, LiveHallCommonSwipeActivity.class);
				intent.putExtra("EXTRA_CLASS", WeekStarFragment.class.getName());
				intent.putExtra("starId", LiveRoomState.roomInfo.mmInfo.userId);
				startActivity(intent);
			}
		}

	};

	Runnable hideAboutmeBtnRunnable = new Runnable()
	{
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void run()
		{
			Logger.debug("OPlayNotify", "hideAboutmeBtnRunnable isShowFollow = "
					+ isShowFollow());
			if (isShowFollow()) {
				setShowFollow(false);
			}
			hideAboutmeBtn();
		}
	};

	SlidingUpLayout.PanelSlideListener slideListener = new SlidingUpLayout.PanelSlideListener() {

		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onPanelSlide(View view, float slideOffset) {

		}

		@Override
		public void onPanelExpanded(View view) {
			refreshViewPager();
			videoFra.slideUpLayoutIsExpanded = true;
		}

		@Override
		public void onPanelCollapsed(View view) {
			refreshViewPager();
			videoFra.slideUpLayoutIsExpanded = false;
		}

		@Override
		public void onPanelAnchored(View view) {
		}
	};

	/**
	 * Bound to the main looper, so every case below touches views on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {

		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 26:
			case 4097:
			case 4098:
			case 4100:
			case 65537:
			case 65538:
				if (aboutmeFragment != null) {
					aboutmeFragment.handleMessage(message);
				}
				break;
			case 4099: {
				setShowFollow(true);
				Logger.debug("OPlayNotify", "0x1003");
				Bundle data = message.getData();
				final Bitmap sourceBmp = (Bitmap) data.getParcelable("sourceBmp");
				final Bitmap overturnBmp = (Bitmap) data.getParcelable("overturnBmp");
				// When the container is hidden, a preview shows for 2000 ms. After that same 2000
				// ms, the follower image replaces it for 3000 ms. The case ends early so the swap
				// is not done twice.
				if (!aboutme_container.isShown()) {
					// 先展示预览，稍后再换成关注者图片
					showAboutmePreFollowerImg(2000L);
					postDelayed(new Runnable() {

						{
							if (SupportConfig.hackEnabled) {
								System.out.println(Hack.class);
							}
						}

						@Override
						public void run() {
							// The source bitmap is stored when the delayed swap runs, not when the
							// message arrives.
							aboutme_container.setTag(sourceBmp);
							showAboutmeWidthFollowerImg(overturnBmp, 3000L);
						}
					}, 2000L);
					break;
				}
				// When a follower image is already up, the previous source bitmap stored as the
				// tag is restored before being replaced, but only if it has not been recycled.
				if (isShowFollow() && "follower".equals(aboutme_img.getTag())) {
					Object tag = aboutme_container.getTag();
					if (tag != null && tag instanceof Bitmap) {
						Bitmap bitmap = (Bitmap) tag;
						if (!bitmap.isRecycled()) {
							aboutme_img.setImageBitmap(bitmap);
							new WeakReference<Bitmap>(bitmap);
						}
					}
				}
				// The new source bitmap is stored as the tag for the next swap. Because the
				// container is already visible, it gets a longer 5000 ms display.
				aboutme_container.setTag(sourceBmp);
				showAboutmeWidthFollowerImg(overturnBmp, 5000L);
				break;
			}
			case MSG_SHOW_GIFTLAYOUT:
				try {
					// The layout toggles only when it is not already visible, so repeated show
					// messages are harmless. The follow tip is hidden so the two do not overlap.
					if (fxGiftLayout.getVisibility() != View.VISIBLE) {
						showOrHiddenGiftLayout();
						if (followTisRecord.tipShowing) {
							followTisRecord.hideTip();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MSG_HIDDEN_GIFTLAYOUT:
				showOrHiddenGiftLayout();
				break;
			case 4103:
			case 4104:
			case 4105:
				if (middleHelper != null) {
					middleHelper.handleMessage(message);
				}
				break;
			case MSG_GIFTLAYOUT_TIME: {
				// 倒计时，每秒减一
				int time = NumberUtils.parseInt(fxHappyTxtTime.getText().toString());
				if (time > 0) {
					TextView view = fxHappyTxtTime;
					time--;
					view.setText("" + time);
					mHandler.sendEmptyMessageDelayed(MSG_GIFTLAYOUT_TIME, 1000L);
				}
				break;
			}
			case MSG_GIFTLAYOUT_BACKGROUP:
				// 两张背景交替闪烁
				try {
					Logger.info("LiveRoomActivity",
							"mHandler->fxHappyLayout.getTag:"
							+ (Integer) fxHappyLayout.getTag()
							+ ";fx_liveroom_happy_gift id:" + R.drawable.fx_liveroom_happy_gift);
					if (fxHappyLayout.getTag() != null) {
						int tagValue = (Integer) fxHappyLayout.getTag();
						if (tagValue == R.drawable.fx_liveroom_happy_gift) {
							fxHappyLayout.setBackgroundResource(R.drawable.fx_liveroom_happy_gift_click);
							fxHappyLayout.setTag(Integer.valueOf(R.drawable.fx_liveroom_happy_gift_click));
							mHandler.sendEmptyMessageDelayed(MSG_GIFTLAYOUT_BACKGROUP, 500L);
							break;
						}
						if (tagValue == R.drawable.fx_liveroom_happy_gift_click) {
							fxHappyLayout.setBackgroundResource(R.drawable.fx_liveroom_happy_gift);
							fxHappyLayout.setTag(Integer.valueOf(R.drawable.fx_liveroom_happy_gift));
							mHandler.sendEmptyMessageDelayed(MSG_GIFTLAYOUT_BACKGROUP, 500L);
							break;
						}
						mHandler.removeMessages(MSG_GIFTLAYOUT_BACKGROUP);
						break;
					}
					mHandler.removeMessages(MSG_GIFTLAYOUT_BACKGROUP);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.removeMessages(MSG_GIFTLAYOUT_BACKGROUP);
				}
				break;
			case MSG_SHOW_ROOM_TIP: {
				// A new tip view is inflated on every message. Both buttons clear all children and
				// hide the container, so repeated tips do not pile up once dismissed.
				fxTipLayout.setVisibility(View.VISIBLE);
				int arg1 = message.arg1;
				View view = LayoutInflater.from(mContext)
						.inflate(R.layout.fx_liveroom_nickmodify_tip_layout, null);
				fxTipLayout.addView(view);
				view.findViewById(R.id.fx_liveroom_know_more_btn)
						.setOnClickListener(new View.OnClickListener() {

					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								EditMyInfoActivity.class);
						intent.putExtra("cur_user_id", (long) GlobalUser.getFanxingId());
						intent.putExtra("editNickNameGuide", true);
						startActivity(intent);
						UmsReporter.onEvent(getActivity(),
								"fx_liveroom_nickname");
						if (fxTipLayout.getChildCount() > 0) {
							fxTipLayout.removeAllViews();
						}
						fxTipLayout.setVisibility(View.GONE);
					}
				});
				view.findViewById(R.id.fx_liveroom_know_more_close_btn)
						.setOnClickListener(new View.OnClickListener() {

					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void onClick(View v) {
						if (fxTipLayout.getChildCount() > 0) {
							fxTipLayout.removeAllViews();
						}
						fxTipLayout.setVisibility(View.GONE);
					}
				});
				break;
			}
			case MSG_PRIVATE_WHAT: {
				// obj must be an Integer count, or the cast throws.
				int count = (Integer) message.obj;
				if (inputFrag != null && inputFrag.isAdded()) {
					inputFrag.updatePrivateMessage(count);
				}
				break;
			}
			default:
				break;
			}
		}
	};
	boolean isFirstStart = true;
	String happfeeMsg = "";

	BaseLiveRoomActivity.FlowLossRemind flowRemind = new BaseLiveRoomActivity.FlowLossRemind() {

		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onTrafficProtectedChanged(boolean opened) {
			// Both dialogs behave the same; only the button label depends on the video mode. OK
			// turns flow protection off in the shared prefs and continues into the room. Cancel
			// closes the activity.
			if (opened) {
				LogUtil.debug("Liveroom","流量保护开启中。。");
				if (currentMode == 1) {
					LogUtil.debug("Liveroom","onFlowLossed ::MODE_VIDEO" );
					dialog = DialogUtils.showConfirmDialog(mActivity, mContext
							.getString(R.string.liveroom_mobile_network_tip),
							"视频播放",

							"取消",
							new DialogUtils.DialogClickListener() {

								{
									if (SupportConfig.hackEnabled) {
										System.out.println(Hack.class);
									}
								}

								public void onOKClick(Dialog dialog) {
									dialog.dismiss();
									CommonSettings.getInstance().setTrafficProtected(false);
									handleRoomId();
								}

								public void onCancelClick(Dialog dialog) {
									dialog.dismiss();
									finish();
								}
							});
				} else {
					LogUtil.debug("Liveroom","!!!!onFlowLossed ::MODE_VIDEO" );
					dialog = DialogUtils.showConfirmDialog(mActivity, mContext
							.getString(R.string.liveroom_mobile_network_tip),
							"继续播放",

							"取消",
							new DialogUtils.DialogClickListener() {

								{
									if (SupportConfig.hackEnabled) {
										System.out.println(Hack.class);
									}
								}

								public void onOKClick(Dialog dialog) {
									dialog.dismiss();
									CommonSettings.getInstance().setTrafficProtected(false);
									handleRoomId();
								}

								public void onCancelClick(Dialog dialog) {
									dialog.dismiss();
									finish();
								}
							});
				}
			} else {
				LogUtil.debug("Liveroom","已关闭流量保护");
				// With protection off, no prompt is needed and loading continues at once.
				handleRoomId();
			}
		}

	};

	BaseLiveRoomActivity.FlowCheckRemind flowCheckRemind = new BaseLiveRoomActivity.FlowCheckRemind() {

		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void showRemind() {
			LogUtil.debug("Liveroom","flowCheckRemind :: stopCurrentLive()" );
			stopCurrentLive();
		}

		@Override
		public void resumeLoading() {
			LogUtil.debug("Liveroom","flowCheckRemind :: onFlowLossed()" );
			// The mobile-network tip shows only when the weak-network tip is not already visible,
			// and it hides itself after 3000 ms.
			if (week_net_tis_view.getVisibility() != View.VISIBLE) {
				mobileNetTip.setVisibility(View.VISIBLE);
				ViewAnimationUtil.hideAfterDelay(mobileNetTip, 3000);
			}
		}

		@Override
		public void continuePlay2() {
			LogUtil.debug("Liveroom","flowCheckRemind :: continuePlay()" );
			handleRoomId();
		}

	};

	private int getLiveCount = 0;

	private Runnable getFxAppDownloadInfoRunnable = new Runnable()
	{
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void run()
		{
			AppDownloadHelper appHelper = new AppDownloadHelper(mContext);
			appHelper.fetchAndShowInstallDialog(mActivity, mContext);
		}
	};

}
