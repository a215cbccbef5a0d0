package com.zaltatro.fanxing.liveroom.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BasePresenter;
import com.zaltatro.fanxing.base.PresenterGroup;
import com.zaltatro.fanxing.liveroom.activity.outlinemv.MvDetailCallback;
import com.zaltatro.fanxing.liveroom.activity.outlinemv.OutlineMvController;
import com.zaltatro.fanxing.liveroom.activity.songlist.data.entity.SongCurrentSong;
import com.zaltatro.fanxing.liveroom.activity.songlist.ui.ContributionPanel;
import com.zaltatro.fanxing.liveroom.activity.songlist.ui.LiveRoomSongContributionFragment;
import com.zaltatro.fanxing.liveroom.dialog.DailyTaskDialog;
import com.zaltatro.fanxing.liveroom.dialog.DemandSongDialog;
import com.zaltatro.fanxing.liveroom.dialog.ExploreBoxFragment;
import com.zaltatro.fanxing.liveroom.dialog.GameListDialog;
import com.zaltatro.fanxing.liveroom.dialog.NewTaskDialog;
import com.zaltatro.fanxing.liveroom.dialog.RankDialog;
import com.zaltatro.fanxing.liveroom.dialog.ShakeDialog;
import com.zaltatro.fanxing.liveroom.dialog.UserCardDialog;
import com.zaltatro.fanxing.liveroom.enter.EnterDelegate;
import com.zaltatro.fanxing.liveroom.enter.EnterDelegateFactory;
import com.zaltatro.fanxing.liveroom.enter.LiveRoomType;
import com.zaltatro.fanxing.liveroom.helper.BooleanCallback;
import com.zaltatro.fanxing.liveroom.helper.GlobalFlag;
import com.zaltatro.fanxing.liveroom.helper.LiveRoomMiddleLayoutHelper;
import com.zaltatro.fanxing.liveroom.helper.SaveFlowCallback;
import com.zaltatro.fanxing.liveroom.helper.SongLyricHelper;
import com.zaltatro.fanxing.liveroom.helper.WeekNetTipCallback;
import com.zaltatro.fanxing.liveroom.newtask.NewTaskHandler;
import com.zaltatro.fanxing.liveroom.tips.LiveRoomFollowTips;
import com.zaltatro.fanxing.liveroom.widget.ResizeLayoutForLiveroom;
import com.zaltatro.fanxing.liveroom.widget.StarHappyFeeCoinAnimationLayout;
import com.zaltatro.fanxing.liveroom.widget.VideoController;
import com.zaltatro.fanxing.mobilelive.viewer.ui.RoomActWidgetController;
import com.zaltatro.fanxing.socket.entity.EnterRoomMsg;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.ViewAnimationUtil;
import com.zaltatro.game.widgets.CustomViewPager;

/**
 * Live room screen that wires the title bar, input, gift, song list, private chat and video parts
 * together, and acts as listener for recording, MV detail, weak-network tips and data-saving
 * events.
 */
public class LiveRoomActivity extends BaseLiveRoomActivity implements View.OnClickListener, View.OnTouchListener, RecordListener, MvDetailCallback, WeekNetTipCallback, SaveFlowCallback {

	/**
	 * Static, so these modes are shared by every instance and survive a new intent. onNewIntent
	 * puts them back to 1 and 3 unless the caller asks to keep them.
	 */
	protected static int currentMode = 1;
	protected static int curretnSilentMode = 3;

	private RelativeLayout stop_rec_outer;

	private TitlebarFragment titleFra;
	private LiveRoomInputFragment inputFrag;
	
	private LiveRoomGrabSeatFragment grabSeatFrag;
	
	private LiveRoomGiftStoreFragment giftFra;
	private LiveRoomBubbleStarAnimationFragment bubbleStarAnimFra;
	private VideoController videoFra;
	private LiveRoomRecFragment rec;
	private RelativeLayout sliding_layout;
	private LiveRoomRamdomArtsFragment random;
	private LiveRoomPrivateChatFragment privateCharFra;
	private LiveRoomSongListFragment songlistFra;
	private LiveRoomSongContributionFragment songContributionFragment;
	private ContributionPanel<SongCurrentSong> songContributionDelegate;
	private SongLyricHelper songLyricHelper;
	private FrameLayout aboutme_container;
	private StarHappyFeeCoinAnimationLayout happyFeeCoinAnimationLayout;
	private TextView sendOtherGiftTv;
	CustomViewPager viewPager;
	int height;

	private View videoBottomLayout;
	public TitlebarFragment getTitleFra() {
		return titleFra;
	}

	private ProgressBar waittingProgressBar;
	LiveRoomMiddleLayoutHelper middleHelper;

	public int getHeight() {
		return height;
	}

	public LiveRoomMiddleLayoutHelper getMiddleHelper() {
		return middleHelper;
	}

	public ResizeLayoutForLiveroom getRootLayout() {
		return rootLayout;
	}

	private ResizeLayoutForLiveroom rootLayout;
	private LiveRoomFollowTips followTisRecord;
	RoomActWidgetController roomHangActDelegate;
	private NewTaskHandler liveRoomNewerTask;

	private Dialog mProgressDialog;
	private boolean isNeedToLike;
	private boolean randomArtsNotifyChecked;
	private boolean loginSucc2FollowStar;
	private boolean playFollowerAnim;
	private boolean followTisDialogChecked;
	private String mSysModel;

	public void setLoginSucc2FollowStar(boolean loginSucc2FollowStar) {
		this.loginSucc2FollowStar = loginSucc2FollowStar;
	}

	public void setPlayFollowerAnim(boolean playFollowerAnim) {
		this.playFollowerAnim = playFollowerAnim;
	}

	public void setFollowTisDialogChecked(boolean followTisDialogChecked) {
		this.followTisDialogChecked = followTisDialogChecked;
	}

	private Handler mHandler;

	private final BroadcastReceiver homeReceiver;
	ResizeLayoutForLiveroom.OnResizeListener resizeListener;
	TitlebarFragment.BarActionListener barAction;
	Runnable hideAboutmeBtnRunnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The APM marks are taken before super.onCreate, so they come before anything the base
		// class does during its own setup.
		GlobalFlag.setEnabled(true);
		ApmManager.getInstance().record(ApmDataEnum.LIVE_ROOM_ENTER, -2l);
		ApmManager.getInstance().record(ApmDataEnum.LIVE_ROOM_PLAY, -2l);
		
		super.onCreate(savedInstanceState);
		mSysModel = DensityUtil.getSystemModel();
		Logger.debug("LiveRoomActivity", "onCreate()"+ mSysModel);

		long t = System.currentTimeMillis();
		setContentView(R.layout.fx_liveroom_activity);
		
		LogUtil.debug("LiveRoomActivity","setcontentView time : " + (System.currentTimeMillis() - t));
		
		initViews();
		initDelegates();
		initLoginNumDialog();
		
		reportEnterEvent();
		checkNetworkType();
		
		CommonSettings.getInstance().setLiveRoomEnterTime(System.currentTimeMillis());
		songLyricHelper = new SongLyricHelper(this, videoBottomLayout, mainHandler);
		
		setOnRecListener(this);
		
		// ACTION_CLOSE_SYSTEM_DIALOGS is the system broadcast sent when Home or Recents is
		// pressed. This is how homeReceiver learns the user left the room.
		IntentFilter iFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(homeReceiver, iFilter);
		
		initSongList();
		
		mLiveRoomExploreBoxDelegate.setLoadListener(new ExploreBoxFragment.LoadCallback() {
			
			@Override
			public void onLoaded(boolean success) {
				// The callback acts only while the progress dialog is still showing. If the dialog
				// is already gone, a late load result neither opens the box nor shows a toast.
				if(mProgressDialog != null && mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
					mProgressDialog = null;
					if(success){
						// Swipe-back is turned off while the box is open so the drag does not
						// close the room. The close callback below turns it back on.
						getSwipeBackLayout().setEnableGesture(false);
						// The box height is 56% of the screen height, truncated to an int. For
						// example, 1920 px gives 1075.
						mLiveRoomExploreBoxDelegate.tryOpenBox(-1, (int)(DensityUtil.getScreenHeight(LiveRoomActivity.this) * 0.56));
					} else {
						ToastUtils.show(mActivity, "游戏加载失败，请稍后重试！");
					}
				}
			}
		});
		
		mLiveRoomExploreBoxDelegate.setCloseCallback(new Runnable() {
			@Override
			public void run() {
				getSwipeBackLayout().setEnableGesture(true);
			}
		});
		
		// initViews runs earlier and usually creates the handler already. This guard keeps a
		// second NewTaskHandler from being made.
		if(liveRoomNewerTask == null) {
			liveRoomNewerTask = new NewTaskHandler(this, this, mHandler);
		}
		
		mNewTaskDelegate.setCallback(new NewTaskDialog.Callback() {
			
			@Override
			public void onResult(boolean success) {
				if(success && mNewTaskDelegate!=null){
					// The close action is set before swipe-back is turned off, so closing the task
					// list always restores the gesture.
					mNewTaskDelegate.setOnCloseAction(new Runnable() {
						@Override
						public void run() {
							getSwipeBackLayout().setEnableGesture(true);
						}
					});
					getSwipeBackLayout().setEnableGesture(false);
					mNewTaskDelegate.refreshList();
				} else {
					ToastUtils.show(getActivity(), "任务加载失败，请稍后重试！");
				}
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {

		ApmManager.getInstance().record(ApmDataEnum.LIVE_ROOM_ENTER, -2l);
		ApmManager.getInstance().record(ApmDataEnum.LIVE_ROOM_PLAY, -2l);
		
		GlobalFlag.setEnabled(true);
		super.onNewIntent(intent);

		// setIntent makes later getIntent calls, such as the KEY_ROOMID lookup, see the new room
		// and not the first one.
		setIntent(intent);

		Logger.debug("LiveRoomActivity", "onNewIntent->currentMode:" + currentMode);

		// A null intent resets the modes just like one without keep_video_mode.
		if (intent != null) {
			if (!intent.getBooleanExtra("keep_video_mode", false)) {
				LiveRoomActivity.currentMode = 1;
				LiveRoomActivity.curretnSilentMode = 3;
			}
		} else {
			LiveRoomActivity.currentMode = 1;
			LiveRoomActivity.curretnSilentMode = 3;
		}

		// Messages and the unread count from the previous room are dropped when a new room arrives
		// through the same activity.
		if (privateCharFra != null && privateCharFra.isAdded()) {
			privateCharFra.clearMessages();
			privateCharFra.resetUnread();
		}

		if (privateCharFra != null && privateCharFra.isAdded()) {
			if (privateCharFra.isChatVisible()) {
				privateCharFra.hideChat((ViewAnimationUtil.AnimationCallback) null);
			}
		}
		checkNetworkType();
	}

	private void initViews() {

		Logger.debug("LiveRoomActivity", "initViews()");

		stop_rec_outer = (RelativeLayout) findViewById(R.id.stop_rec_outer);

		rootLayout = (ResizeLayoutForLiveroom) findViewById(R.id.root);
		// The root layout gets the resize listener before any child fragment is set up, so
		// keyboard or size changes are seen from the start.
		rootLayout.setOnResizeListener(resizeListener);

		titleFra = (TitlebarFragment) fragmentManager.findFragmentById(R.id.starInfo_fragment);

		videoFra = (VideoController) findViewById(R.id.video_fragment);
		
		outlinemvLayout = findViewById(R.id.outlinemv_layout);
		String sysModel = DensityUtil.getOsVersion();
		// On OS versions whose string contains "4.3" or "4.1", the MV layout and the video view
		// start out invisible.
		if(sysModel != null && (sysModel.contains("4.3") || sysModel.contains("4.1"))) {
			outlinemvLayout.setVisibility(View.INVISIBLE);
			videoFra.setVisibility(View.INVISIBLE);
		}

		inputFrag = (LiveRoomInputFragment) fragmentManager.findFragmentById(R.id.input_fragment);
		bubbleStarAnimFra = (LiveRoomBubbleStarAnimationFragment) fragmentManager.findFragmentById(R.id.play_bubble_star_anim_frag);
		giftFra = (LiveRoomGiftStoreFragment) fragmentManager.findFragmentById(R.id.gift_frag);
		random = (LiveRoomRamdomArtsFragment) fragmentManager.findFragmentById(R.id.random_arts_frag);
		rec = (LiveRoomRecFragment) fragmentManager.findFragmentById(R.id.rec_frag);
		// The recording fragment shares the stop-recording overlay owned by this layout.
		rec.setStopRecOuter(stop_rec_outer);
		waittingProgressBar = (ProgressBar) findViewById(R.id.waitting_progress_bar);
		grabSeatFrag = (LiveRoomGrabSeatFragment) fragmentManager.findFragmentById(R.id.grabseat_fragment);

		// The video view receives swipe-back touch events, so swipe gestures over it reach it as
		// well.
		getSwipeBackLayout().setTouchEventCallBack(videoFra);
		videoFra.setWeekNetTisListener(this);
		videoFra.setSaveFlowListener(this);

		titleFra.setListener(barAction);
		sliding_layout = (RelativeLayout) findViewById(R.id.sliding_layout);

		initVideoArea();
		
		roomHangActDelegate = new RoomActWidgetController();
		roomHangActDelegate.attach(mActivity, findViewById(R.id.fx_act_layout), 0);

		initMiddleLayout();

		// This is called with false before the delayed hide below is posted.
		titleFra.showBarWithAnimation(false);

		// The about-me button is hidden by hideAboutmeBtnRunnable 3 seconds after the views are
		// built.
		aboutme_container.postDelayed(hideAboutmeBtnRunnable, 3000);

		findViewById(R.id.close_inputfragment_layout).setOnTouchListener(this);

		getSwipeBackLayout().setOnViewPosChangedListener(new Runnable() {

			@Override
			public void run() {
				// The view pager is laid out again whenever the swipe-back position changes, so it
				// follows the sliding content.
				viewPager.requestLayout();
			}

		});

		inputFrag.setEmoticonListener(new BooleanCallback() {

			@Override
			public void onResult(boolean show) {
				// Swipe-back is enabled or disabled to match the flag the emoticon callback
				// reports.
				setSwipeBackEnable(show);
			}

		});

		initFollowerViewpager();

		happyFeeCoinAnimationLayout = (StarHappyFeeCoinAnimationLayout) findViewById(R.id.fx_happycoin_animation_layout);

		if(liveRoomNewerTask == null) {
			liveRoomNewerTask = new NewTaskHandler(this, this, mHandler);
		}
		
		random.setListener(new PlaybackCallback() {

			@Override
			public void onPlaybackChanged(final boolean isNotify) {
				// A logged-in user follows at once. Otherwise the request is stored in
				// isNeedToLike and randomArtsNotifyChecked so it can be completed after login.
				if(isAllLogin(true)){
					followStar(isNotify);
					if(isNotify) {
						UmsReporter.onEvent(getActivity(), "fx_random_arts_confirm_rss");
					} else {
						UmsReporter.onEvent(getActivity(), "fx_random_arts_confirm_norss");
					}
				} else {
					if(random!=null && random.isShowing()){
						random.hidePanel();
					}
					isNeedToLike = true;
					randomArtsNotifyChecked = isNotify;
				}
				
				// This "like" event is reported in both branches, whether or not the follow
				// happened.
				UmsReporter.onEvent(getActivity(), "fx_random_arts_like");
			}

			@Override
			public void onPlaybackStop() {
				// Order matters here: playback is paused and the viewer count reset to "0" before
				// the UI is cleared and the next random room is started.
				if (random.isShowing()) {
					random.hidePanel();
				}
				if (null != videoFra) {
					videoFra.pause();
				}
				handleViewer("0");
				resetUIWhenSwitchRoom();
				doStartRandomAtrs();
				UmsReporter.onEvent(getActivity(), "fx_random_arts_switch");
			}
		});


		privateCharFra = (LiveRoomPrivateChatFragment) fragmentManager.findFragmentById(R.id.fx_private_char_fragment);
		privateCharFra.setKeyboardHeight(height);

		if (privateCharFra != null) {
			privateCharFra.setChatPanelListener(new LiveRoomPrivateChatFragment.ChatPanelListener() {

				@Override
				public void onVisibilityChanged(boolean visible) {
					if (inputFrag != null) {
						if (visible) {
							// 表明是私聊输入状态

							inputFrag.setPrivateTargetFlag(true);

							// Entering private chat sets the target flag, pending send, mode and
							// state together and hides the bottom bar. Leaving reverses all of
							// them and refreshes the target.
							inputFrag.setPendingSend(true);

							inputFrag.setPrivateChatMode(true);

							inputFrag.openPrivateChat();

							inputFrag.setPrivateChatState(true);

							inputFrag.setBottomBarVisibility(View.GONE);

						} else {
							inputFrag.setPrivateTargetFlag(false);

							inputFrag.setPendingSend(false);

							inputFrag.setPrivateChatMode(false);

							inputFrag.refreshTarget();

							inputFrag.setBottomBarVisibility(View.VISIBLE);

							inputFrag.hideEmoticonPanelDelayed();
						}
					}
				}

				@Override
				public void onUnreadChanged(int unreadCount) {
					// The unread count is sent through mHandler as the message object, so the
					// badge is updated on the handler's thread.
					Message m = mHandler.obtainMessage();
					m.what = 4118;
					m.obj = unreadCount;
					mHandler.sendMessage(m);
				}
			});
		}
		
		
		
		songlistFra = (LiveRoomSongListFragment) fragmentManager.findFragmentById(R.id.fx_songlist_fragment);
		// The song list uses the same height value that is given to private chat as its keyboard
		// height.
		songlistFra.setTopHeight(height);
		
		songContributionFragment = (LiveRoomSongContributionFragment) fragmentManager.findFragmentById(R.id.fx_song_contribution_fragment);
		// The contribution content fills the screen below the top area and status bar. For
		// example, 1920 − 600 − 72 = 1248 px.
		songContributionFragment.setContentHeight(DensityUtil.getScreenHeight(mActivity) - height - DensityUtil.getStatusBarHeight(mActivity));
		songContributionDelegate = songContributionFragment.getPresenter();
		
		// Follow tips are created only when the intent carries a non-empty KEY_ROOMID. Otherwise
		// followTisRecord stays null.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("KEY_ROOMID"))){
			followTisRecord = new LiveRoomFollowTips(this, this, mHandler, getIntent().getStringExtra("KEY_ROOMID"), rootLayout);
		}
		
		sendOtherGiftTv = (TextView) findViewById(R.id.fx_liveroom_send_other_gift_tv);
		// The "send other gift" label starts hidden.
		sendOtherGiftTv.setVisibility(View.GONE);
	}
	
	private DemandSongDialog mDemondSongDelegate;
	private DailyTaskDialog mDailyTaskDelegate;
	private RankDialog mRankDialogDelegate;
	private UserCardDialog mUserCardDelegate;
	private EnterDelegate<EnterRoomMsg> mEnterRoomDelegate;

	private GameListDialog mLiveRoomGameDelegate;
	private ShakeDialog mLiveRoomShakeDelegate;
	private ExploreBoxFragment mLiveRoomExploreBoxDelegate;
	private NewTaskDialog mNewTaskDelegate;
	
	/**
	 * Each dialog or presenter is created here and then added to the shared presenter group. The
	 * enter-room delegate is added through its tag, cast to BasePresenter.
	 */
	private void initDelegates() {
		PresenterGroup delegateManager = getDelegateManager();
		mUserCardDelegate = new UserCardDialog(this);
		mDemondSongDelegate = new DemandSongDialog(this, getSupportFragmentManager());
		mEnterRoomDelegate = EnterDelegateFactory.create(LiveRoomType.PC, this);
		mRankDialogDelegate = new RankDialog(this);
		// The enter-room delegate is attached to its view right after it is created, before it is
		// added to the group.
		mEnterRoomDelegate.attach(findViewById(R.id.room_enter_view));
		mLiveRoomGameDelegate = new GameListDialog(this);
		mDailyTaskDelegate = new DailyTaskDialog(this);
		mLiveRoomShakeDelegate = new ShakeDialog(this);
		mLiveRoomExploreBoxDelegate = new ExploreBoxFragment(this);
		mNewTaskDelegate = new NewTaskDialog(this);
		
		delegateManager.addPresenter(mDemondSongDelegate);
		delegateManager.addPresenter((BasePresenter) mEnterRoomDelegate.getTag());
		delegateManager.addPresenter(mRankDialogDelegate);
		delegateManager.addPresenter(mUserCardDelegate);
		delegateManager.addPresenter(mLiveRoomGameDelegate);
		delegateManager.addPresenter(mDailyTaskDelegate);
		delegateManager.addPresenter(mLiveRoomShakeDelegate);
		delegateManager.addPresenter(mLiveRoomExploreBoxDelegate);
		delegateManager.addPresenter(mNewTaskDelegate);
	}
	
	private View outlinemvLayout;
	private OutlineMvController liveroomOutlinemv;

	private void initOutLineMvViews() {
		// The bottom layout position is updated before the MV controller is created on
		// outlinemvLayout.
		updateBottomLayoutPosition(true);
		liveroomOutlinemv = new OutlineMvController(this, outlinemvLayout);
		liveroomOutlinemv.setDetailCallback(this);
	}
}
