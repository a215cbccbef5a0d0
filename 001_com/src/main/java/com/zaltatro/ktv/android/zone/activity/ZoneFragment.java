package com.zaltatro.ktv.android.zone.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.state.AppState;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.dto.sing.achievement.AchievementInfo;
import com.zaltatro.dto.sing.event.EventInfo;
import com.zaltatro.dto.sing.invite.GetInviteOpusList;
import com.zaltatro.dto.sing.invite.InviteOpusItem;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.opus.PBOpusInfo;
import com.zaltatro.dto.sing.opus.SGetOpusList;
import com.zaltatro.dto.sing.player.SGetPlayerAlbum;
import com.zaltatro.dto.sing.player.SPlayerInfo;
import com.zaltatro.dto.sing.player.SPlayerInfoDetail;
import com.zaltatro.dto.sing.player.SZonePlayerInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.LoginManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.common.user.LoginChecker;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.dynamic.adapter.DynamicListDelegate;
import com.zaltatro.ktv.android.dynamic.adapter.FloatPlayView;
import com.zaltatro.ktv.android.invitesong.InviteFriendFragment;
import com.zaltatro.ktv.android.invitesong.dialog.InviteSongHelper;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.achievement.GetAchievementInfo;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.event.GetFriendEvents;
import com.zaltatro.ktv.android.protocol.invite.GetInviteOpusListProtocol;
import com.zaltatro.ktv.android.protocol.opus.DeleteOpusProtocol;
import com.zaltatro.ktv.android.protocol.opus.GetOpusListProtocol;
import com.zaltatro.ktv.android.protocol.player.GetPlayerAlbumList;
import com.zaltatro.ktv.android.protocol.player.GetZonePlayerInfo;
import com.zaltatro.ktv.android.zone.adapter.ZoneAchievementAdapter;
import com.zaltatro.ktv.android.zone.adapter.ZoneOpusAdapter;
import com.zaltatro.ktv.android.zone.adapter.ZoneProfileAdapter;
import com.zaltatro.ktv.android.zone.controller.ZoneAlbumController;
import com.zaltatro.ktv.android.zone.controller.ZoneGuestPanelController;
import com.zaltatro.ktv.android.zone.controller.ZoneInfoController;
import com.zaltatro.ktv.android.zone.controller.ZoneInviteController;
import com.zaltatro.ktv.android.zone.entity.AlbumDataManager;
import com.zaltatro.ktv.android.zone.entity.OpusEntity;
import com.zaltatro.ktv.android.zone.utils.ContactRequestHelper;
import com.zaltatro.ktv.android.zone.utils.HeadImageUploader;
import com.zaltatro.ktv.android.zone.utils.PhotoCropUtils;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.utils.DeviceUtils;
import com.zaltatro.ktv.framework.service.FrameworkService;
import com.zaltatro.ktv.framework.service.KtvServiceUtil;
import com.zaltatro.ktv.framework.service.OnAskStopListener;
import com.zaltatro.ktv.framework.service.OnCompletionListener;
import com.zaltatro.ktv.framework.service.OnErrorListener;
import com.zaltatro.ktv.framework.service.OnPlayStopListener;
import com.zaltatro.ktv.framework.service.OnPreparedListener;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人空间所属
 */
public class ZoneFragment extends KtvBaseTitleFragment implements View.OnClickListener {

	public static enum UserRole {
		/**
		 * 主人身份
		 */
		HOST,
		/**
		 * 访客身份
		 */
		GUEST,
	}

	
	private ZoneReceiver receiver;
	private KtvPullToRefreshListView refreshListView;


	private ZoneProfileAdapter profileAdapter;
	
	private ZoneInfoController playerInfoController;
	private ZoneAlbumController albumController;
	private ZoneGuestPanelController scrollController;
	private ZoneInviteController inviteController;
	private FloatPlayView floatPlayView;
	private KtvEmptyView emptyView;
	private ZoneOpusAdapter opusAdapter;
	private ZoneAchievementAdapter achievementAdapter;
	private DynamicListDelegate playableOpusAdapter;
	private OpusBaseInfo currentOpus;
	private int currentPosition;

	// 当前选中tab, 0--- 作品; 1 --- 邀请作品; 2--- 动态; 3 --- 成就
	private int tabIndex = 0;

	private int playerId = 0;

	private UserRole userRole = UserRole.HOST;

	private int titleOffset = -1;

	private int opusPageNo = 1;
	private long opusLastId = 0;

	private boolean hasMoreDynamic = false;

	private boolean hasMoreInvite = false;

	private boolean hasMoreOpus = false;
	private View headerView;
	private View topView;
	private View headerTabRoot;
	private View floatTabRoot;
	
	private RadioButton floatOpusRadio, floatDynamicRadio,
			floatAchievementRadio, floatInviteRadio;
	private RadioButton headerOpusRadio, headerDynamicRadio,
			headerAchievementRadio, headerInviteRadio;

	private View footerView;

	private boolean replaceOpenFragment = false;

	private long playbackPosition = 0L;

	private KtvPlayerInfoEntity playerInfo;


	private int opusPage = 1;



	List<InviteOpusItem> inviteOpusItems;
	private long inviteLastId = 0;



	private ImageLoader imageLoader;

	
	private boolean hasScrolled;


	private boolean isLoadingOpus = false;
	private boolean isLoadingInvite = false;
	private boolean isLoadingDynamic = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_zone_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (!AppState.isAvailable()) {
			finish();
		}

		if (savedInstanceState != null) {
			tabIndex = savedInstanceState.getInt("current_tab_index");
		} else {
			tabIndex = getArguments().getInt("current_tab_index", 0);
		}
		
		initDelegates();
		
		initImageLoader();
		initViews(view);
		bindDynamicAdapter(view);
		bindListeners(view);

		playerId = getArguments().getInt("zone_player_id");

		playerInfo = new KtvPlayerInfoEntity();
		playerInfo.playerId = playerId;

		replaceOpenFragment = getArguments().getBoolean("replace_open_fragment",
				false);

		albumController = new ZoneAlbumController(this, 
				imageLoader, playerId, playerInfo.sex, userRole,
				headerView);
		updateUserRole();
		setTitle(getResources().getString(R.string.ktv_zone_my_title));
		 
		showLoading();
		
		registerReceiver();
	}



	public AbsListView getListView() {
		return refreshListView.getRefreshableView();
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();

		if (playerId <= 0) { // 错误参数，返回上一个页面
			finish();
		}
		
		if (replaceOpenFragment) {
			loadPlayerInfo(mActivity, playerId);
			loadPlayerExtras(mActivity, playerId);
		}
		
		selectTab(tabIndex, false);
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		registerPlayerCallbacks();
		loadPlayerInfo(mActivity, playerId);
		loadPlayerExtras(mActivity, playerId);
		playableOpusAdapter.refreshState();
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		if (playableOpusAdapter.isPlaying()) {
			playableOpusAdapter.stop();
		}
	}

	@Override
	protected void onMessage(Message msg) {
		super.onMessage(msg);
		if (msg.what == 1) {
			if (!floatPlayView.isShowing()) {
				floatPlayView.getContentView().setVisibility(View.GONE);
			}
		}
	}

	

	private void bindDynamicAdapter(final View view) {


		playableOpusAdapter.bindListView(refreshListView);
		playableOpusAdapter.setOnPlayListener(new DynamicListDelegate.OnPlayListener() {

			@Override
			public void onPlay(int position, OpusBaseInfo opus) {
				currentPosition = position;
				currentOpus = opus;
				FrameworkService.getInstance().stop();
				FrameworkService.getInstance().play(opus.getOpusHash());

				floatPlayView.showOpusName(currentOpus.getOpusName());
				mUiHandler.removeMessages(1);
				mUiHandler.sendEmptyMessageDelayed(1, 2000);
			}

			@Override
			public void onStop() {
				FrameworkService.getInstance().stop();
				floatPlayView.showStopped();
			}

			@Override
			public void onLoading() {
				floatPlayView.setPlayIcon(R.drawable.ktv_dynamic_play_anim);
			}
		});
	}

	private void addHeaderView() {
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		ListViewCompat listView = refreshListView.getRefreshableView();

		headerView = inflater.inflate(R.layout.ktv_zone_header, null);
		listView.addHeaderView(headerView);
	}

	private void initViews(View view) {
		refreshListView = (KtvPullToRefreshListView) view
				.findViewById(R.id.list_view);
		refreshListView.setLoadMoreEnable(true);
		
		addHeaderView();

		emptyView = (KtvEmptyView) headerView.findViewById(R.id.ktv_empty_view);
		emptyView.hideAllView();

		topView = view.findViewById(R.id.zone_top_View);
		headerTabRoot = headerView.findViewById(R.id.zone_float_tab_root);

		playableOpusAdapter = new DynamicListDelegate(this, "3", imageLoader);

		playerInfoController = new ZoneInfoController(this, 
				imageLoader, headerView);
		playerInfoController.setMode(ZoneInfoController.DEFAULT_MODE);
		playerInfoController.setExpanded(true);

		
		inviteController = new ZoneInviteController(this, imageLoader);

		floatTabRoot = view.findViewById(R.id.zone_float_tab_root);
		floatOpusRadio = (RadioButton) floatTabRoot
				.findViewById(R.id.zone_opus_rb);
		floatDynamicRadio = (RadioButton) floatTabRoot
				.findViewById(R.id.zone_dynamic_rb);
		floatAchievementRadio = (RadioButton) floatTabRoot
				.findViewById(R.id.zone_achievement_rb);
		floatInviteRadio = (RadioButton) floatTabRoot
				.findViewById(R.id.zone_invite_opus_rb);

		headerOpusRadio = (RadioButton) headerTabRoot
				.findViewById(R.id.zone_opus_rb);
		headerDynamicRadio = (RadioButton) headerTabRoot
				.findViewById(R.id.zone_dynamic_rb);
		headerAchievementRadio = (RadioButton) headerTabRoot
				.findViewById(R.id.zone_achievement_rb);
		headerInviteRadio = (RadioButton) headerTabRoot
				.findViewById(R.id.zone_invite_opus_rb);
		
		scrollController = new ZoneGuestPanelController(this);
		scrollController.init(view);
		
		opusAdapter = new ZoneOpusAdapter(mActivity, opusActionListener,
				opusItemClickListener, imageLoader);
		refreshListView.setAdapter(opusAdapter);
		ListViewUtil.applyDefaultStyle(refreshListView.getRefreshableView());

		profileAdapter = new ZoneProfileAdapter(mActivity, this);
		achievementAdapter = new ZoneAchievementAdapter(mActivity, this);

		floatPlayView = new FloatPlayView(mActivity, view);
		addFooterView2();
	}

	private void bindListeners(View view) {
		floatOpusRadio.setOnClickListener(this);
		floatDynamicRadio.setOnClickListener(this);
		headerOpusRadio.setOnClickListener(this);
		headerDynamicRadio.setOnClickListener(this);
		floatAchievementRadio.setOnClickListener(this);
		headerAchievementRadio.setOnClickListener(this);
		floatInviteRadio.setOnClickListener(this);
		headerInviteRadio.setOnClickListener(this);

		refreshListView.setOnRefreshListener(opusRefreshListener);
		refreshListView.setOnScrollListener(scrollListener);
		emptyView.setErrorViewClickListener(errorViewClickListener);
		floatPlayView.setOnActionListener(playEmptyClickListener);
		achievementAdapter.setOnAchievementClickListener(achievementItemActionListener);
	}

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			hasScrolled = true;

			if (userRole == UserRole.GUEST) {
				if (scrollState == 0) {
					scrollController.show();
				} else {
					scrollController.hide();
				}
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (hasScrolled) {
				int[] location = new int[2];
				headerTabRoot.getLocationInWindow(location);
				int titleBarHeight = getTitleBarHeight();
				titleOffset = location[1] - titleBarHeight;

				if (location[1] <= titleBarHeight) {
					floatTabRoot.setVisibility(View.VISIBLE);
					floatTabRoot.bringToFront();
				} else {
					floatTabRoot.setVisibility(View.GONE);
				}
			}
		}
	};

	private PullToRefreshBase.OnRefreshListener2<ListViewCompat> opusRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListViewCompat>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
			opusPage = 1;
			loadOpusList(playerId);

			loadPlayerInfo(getActivity(), playerId);
			loadPlayerExtras(getActivity(), playerId);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
			if (!hasMoreOpus) {
				refreshListView.onRefreshComplete();
				return;
			}
			loadOpusList(playerId);
		}
	};

	private PullToRefreshBase.OnRefreshListener2<ListViewCompat> inviteRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListViewCompat>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
			inviteLastId = 0;
			loadInviteList(inviteLastId);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
			if (inviteLastId != 0) {
				if (!hasMoreInvite) {
					refreshListView.onRefreshComplete();
					return;
				}
				loadInviteList(inviteLastId);
			}
		}
	};

	private PullToRefreshBase.OnRefreshListener2<ListViewCompat> dynamicRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListViewCompat>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
			opusPageNo = 1;
			opusLastId = 0;
			if(playableOpusAdapter.isPlaying()){
				playableOpusAdapter.stop();
			}
			loadDynamicList();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {

			if (opusLastId != 0) {
				if (!hasMoreDynamic) {
					refreshListView.onRefreshComplete();
					return;
				}
				opusPageNo = 2;
				loadDynamicList();
			}
		}
	};

	private PullToRefreshBase.OnRefreshListener2<ListViewCompat> achievementRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListViewCompat>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
			loadAchievements(mActivity,playerId);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {

				refreshListView.onRefreshComplete();
		}
	};

	

	private ZoneOpusAdapter.OnItemClickListener opusItemClickListener = new ZoneOpusAdapter.OnItemClickListener() {

		@Override
		public void onItemClick(int position) {
			OpusEntity item = opusAdapter.getOpus(position);
			openOpusPlayer(item.opusId, item.opusName);
		}
	};
	
	private View.OnClickListener errorViewClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (NetworkUtils.isNetworkConnected(mActivity)) {
				emptyView.showLoading();
				if (playerInfo.updateTime == 0){
					loadPlayerInfo(mActivity, playerId);
				}
				if (floatOpusRadio.isChecked()) {
					opusPage = 1;
					loadPlayerInfo(mActivity, playerId);
					loadOpusList(playerId);
					loadPlayerExtras(mActivity, playerId);
				} 
				else if (floatAchievementRadio.isChecked()) {
					loadAchievements(mActivity,playerId);
				} else {
					loadDynamicList();
				}
			}
		}
	};

	private ZoneOpusAdapter.OnDeleteClickListener opusActionListener = new ZoneOpusAdapter.OnDeleteClickListener() {
		@Override
		public void onDeleteClick(OpusEntity opus) {
			if (opus != null) {
				KtvStatistics.onEvent(mActivity,"ktv_click_space_personalinfo_unfold_delete");
				opusAdapter.notifyDataSetChanged();
				showDeleteDialog(opus);
			}

		}
	};


	private FloatPlayView.OnActionListener playEmptyClickListener = new FloatPlayView.OnActionListener() {

		@Override
		public void onPlayClick(View v) {
			mUiHandler.removeMessages(1);
			final boolean isVisibility = floatPlayView.isShowing();
			if (!isVisibility) {
				floatPlayView.showWithState(playableOpusAdapter.isPlaying());
			} else {
				if (playableOpusAdapter.isPlaying()) {
					playableOpusAdapter.stop();
					floatPlayView.setPlayIcon(R.drawable.ktv_dynamic_float_pause_selector);
				} else {
					playableOpusAdapter.play(currentPosition);
					floatPlayView.setPlayIcon(R.drawable.ktv_dynamic_float_play_selector);
				}
			}
		}

		@Override
		public void onCloseClick(View v) {
			floatPlayView.collapse();
		}
		@SuppressLint("NewApi")
		@Override
		public void onLocateClick(View v) {
			ListViewCompat lv = refreshListView.getRefreshableView();
			int position = currentPosition;
			lv.setSelectionFromTop(position +
					((ListViewCompat)refreshListView.getRefreshableView()).getHeaderViewsCount(), floatTabRoot.getHeight());
		}

		@Override
		public void onTitleClick(TextView tv) {
			floatPlayView.collapse();
			playOpus();
		}
	};

	private ZoneAchievementAdapter.OnAchievementClickListener achievementItemActionListener = new ZoneAchievementAdapter.OnAchievementClickListener() {

		@Override
		public void onHelpClick(View v, int type) {
			showAchievementHelp(
					v,
					mActivity.getResources().getString(
							R.string.ktv_zone_achievement_honor_help));
		}

		@Override
		public void onItemClick(int type) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("playerInfo", playerInfo);
			bundle.putInt("type", type);

			startFragment(ZoneAchievementListFragment.class, bundle);
		}
	};

	private void showAchievementHelp(View anchor, String tip){
		View contentView = mActivity.getLayoutInflater()
				.inflate(R.layout.ktv_zone_achievement_help_popup, null);
		TextView tv = (TextView)contentView
				.findViewById(R.id.ktv_zone_achievement_tips);
		tv.setText(tip);

		PopupWindow mPopupWindow = new PopupWindow(contentView,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.showAsDropDown(anchor);
	}
	
	private void playOpus() {

		playableOpusAdapter.openedPlayPage = true;
		playableOpusAdapter.stop();

		Bundle bundle = new Bundle();
		long opusId = currentOpus.getOpusId();
		if (currentOpus.getType() == 2) {
			opusId = currentOpus.getOpusParentId();
		}
		bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
		bundle.putString("PLAY_OPUS_NAME_KEY", currentOpus.getOpusName());

		startFragment(PlayOpusFragment.class, bundle);
	}

	private void registerPlayerCallbacks() {

		FrameworkService.getInstance().setOnPreparedListener(new OnPreparedListener.Stub() {

			@Override
			public void onPrepared() throws RemoteException {
				LogUtil.debug("ZoneFragment onPrepared...");
				FrameworkService.getInstance().start(
						2);
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						int owner = KtvServiceUtil
								.getCurrentPlayerOwner();
						if (playableOpusAdapter != null
								&& owner == 3) {
							playableOpusAdapter
									.markPlaying(
											currentPosition);
						}
						if (playableOpusAdapter != null)
							playableOpusAdapter.updatePlayState();

						floatPlayView.showPlaying();
					}
				});
			}
		});

		FrameworkService.getInstance()
				.setOnCompletionListener(new OnCompletionListener.Stub() {

					@Override
					public void onCompletion() throws RemoteException {
						mActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								LogUtil.debug("onCompletion...");
								playableOpusAdapter.resetPlayState();
								floatPlayView
										.showStopped();
							}
						});
					}
				});


		FrameworkService.getInstance()
		.setOnErrorListener(new OnErrorListener.Stub() {

			@Override
			public void onError(final int what, int extra)
					throws RemoteException {
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						floatPlayView.showStopped();
						playableOpusAdapter.stop();
						if (what == 1) {
							ToastUtils.showToast(mActivity,"");
						} else if (what == 2) {
							ToastUtils.showToast(mActivity,"");
						} else if (what == 104) {
							if (!DeviceUtils.hasSdCard()) {
								ToastUtils.showToast(mActivity,"未检测到SD卡，请检查是否正确插入");
							}
						} else {
							if (DeviceUtils.isNetworkAvailable(getActivity())) {
								String msg = "作品播放失败！";
								if (!DeviceUtils.hasSdCard()) {
									msg = "未检测到SD卡，请检查是否正确插入";
								}
								ToastUtils.showLongToast(mActivity,msg);
							} else {
								ToastUtils.showLongToastRes(mActivity,R.string.ktv_no_network);
							}

						}
					}
				});
			}
		});
		FrameworkService.getInstance().setOnPlayStopListener(new OnPlayStopListener.Stub() {

			@Override
			public void onPlayStop(final int errType) throws RemoteException {
				LogUtil.debug("ZoneFragment onPlayStop errorCode:"
						+ errType);

				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (errType == 109 || errType == 116
								|| errType == 118) {
							playbackPosition = FrameworkService
									.getInstance().getCurrentPosition();
							FrameworkService.getInstance().reset();
							floatPlayView.showStopped();
							if (NetworkUtils.isNetworkConnected(mActivity)) {
								if (playableOpusAdapter != null) {
									playableOpusAdapter.retryPlay(errType,
											(int) playbackPosition);
								}
							} else {
								ToastUtils.showLongToastRes(mActivity,R.string.ktv_no_network);
							}
						}

					}
				});

			}
		});

		FrameworkService.getInstance()
				.setOnAskStopListener(new OnAskStopListener.Stub() {

					@Override
					public void onAskStop() throws RemoteException {
						LogUtil.debug("DynamicFragment askStop 被叫停了");
						mActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								playableOpusAdapter.resetPlayState();
								floatPlayView.showStopped();
							}
						});
					}
				});
	}

	private void showErrorIfEmpty(String message) {
		if (!isAlive()) {
			return;
		}
		if (mIsStopped) {
			return;
		}

		if (DeviceUtils.isNetworkAvailable(mActivity)) {
			showErrorView(message);
		}
	}

	private void showEmptyView() {
		if (tabIndex == 2) {
			if (playableOpusAdapter.getAdapter() != null
					&& !playableOpusAdapter.getAdapter().isEmpty()) {
				return;
			}
		} else if (tabIndex == 1) {
			if (inviteController.getAdapter() != null
					&& !inviteController.getAdapter().isEmpty()) {
				return;
			}
			emptyView.getEmptyMessageView().setCompoundDrawables(null, null,
					null, null);
			emptyView.getEmptyMessageView().setTextColor(
					getResources().getColor(R.color.ktv_zone_info_content_text_color));
			emptyView.setEmptyMessage(getResources().getString(R.string.ktv_zone_invite_opus_no_data));
			String btnText = "";
			if (playerInfo != null && userRole == UserRole.GUEST) {
				if (playerInfo.sex == 0) {
					btnText = "";
				} else {
					btnText = "";
				}
			}
			emptyView.getEmptyButton().setText(btnText);
			emptyView.getEmptyButton().setTextColor(SkinManager.getTextColor(mActivity));
			emptyView.getEmptyButton().setOnClickListener(this);

			final Drawable btnBackground = getResources().getDrawable(R.drawable.ktv_zone_info_no_data_btn_bg);
			btnBackground.setBounds(0, 0,
					btnBackground.getMinimumWidth(),
					btnBackground.getMinimumHeight());
			emptyView.getEmptyButton().setBackgroundDrawable(btnBackground);
			btnBackground.setColorFilter(SkinManager.getColorFilter());
			emptyView.getEmptyButton().setGravity(Gravity.CENTER);
			emptyView.getEmptyButton().setVisibility(View.VISIBLE);
			emptyView.showEmpty();
			return;
		} else {
			if (opusAdapter != null && !opusAdapter.isEmpty()){
				return;
			}

		}
		emptyView.setEmptyMessage(getResources().getString(R.string.ktv_zone_ta_fans_no_data));
		emptyView.getEmptyMessageView().setTextColor(Color.parseColor(""));
		final Drawable noNetIcon = getResources().getDrawable(
				R.drawable.ktv_list_no_date_drawable);
		
		noNetIcon.setBounds(0, 0,
				noNetIcon.getMinimumWidth(),
				noNetIcon.getMinimumHeight());
		emptyView.getEmptyMessageView().setCompoundDrawables(
				null, noNetIcon, null, null);
		emptyView.getEmptyButton().setVisibility(View.GONE);
		emptyView.showEmpty();
	}

	public void showLoading() {
		emptyView.showLoading();
	}

	public void showErrorView(String msg) {
		boolean isEmpty = false;
		if (tabIndex == 2) {
			isEmpty = playableOpusAdapter.getAdapter() == null
					|| playableOpusAdapter.getAdapter().isEmpty();
		}else {
			isEmpty = opusAdapter == null || opusAdapter.isEmpty();
		}

		if (isEmpty) {
			if (DeviceUtils.isNetworkAvailable(mActivity)) {
				if (TextUtils.isEmpty(msg)) {
					msg = getResources().getString(
							R.string.ktv_loading_data_fail);
				}
				emptyView.setErrorMessage(msg);
			} else {
				emptyView.setErrorMessage(getResources().getString(R.string.ktv_no_network));
			}
			emptyView.showError();
		}
	}

	private void updateUserRole() {
		if (playerId == LoginManager.getPlayerId()) {
			KtvStatistics.onEvent(mActivity,"ktv_self_information");
			userRole = UserRole.HOST;
		} else {
			KtvStatistics.onEvent(mActivity,"ktv_theirs_information");
			userRole = UserRole.GUEST;
		}
		
		playerInfoController.setUserRole(userRole);
		loadPlayerExtras(mActivity, playerId);
		floatTabRoot.setVisibility(View.GONE);

		if (userRole == UserRole.HOST) {
			scrollController.hide();
		} else {
			scrollController.show();
			scrollController.reset();
			scrollController.setPlayerId(playerId);
		}

		opusAdapter.setUserRole(userRole);
		profileAdapter.setUserRole(userRole);
	}

	private void selectTab(int position, boolean clicked) {
		tabIndex = position;
		if (clicked) {
			if(position == 0){
				KtvStatistics.onEvent(mActivity,"ktv_click_space_works_tab",userRole == UserRole.HOST?"1":"2");
			}else if(position == 2){
				KtvStatistics.onEvent(mActivity,"ktv_click_space_forward_tab",userRole == UserRole.HOST?"1":"2");
			}
			else if(position == 1){
				KtvStatistics.onEvent(mActivity,"ktv_click_space_invite_tab",userRole == UserRole.HOST?"1":"2");
			}else if(position == 3){
				KtvStatistics.onEvent(mActivity,"ktv_click_space_achievement_tab",userRole == UserRole.HOST?"1":"2");
			} 
		}

		floatOpusRadio.setChecked(position == 0);

		floatDynamicRadio.setChecked(position == 2);
		floatAchievementRadio.setChecked(position == 3);
		headerAchievementRadio.setChecked(position == 3);
		
		headerOpusRadio.setChecked(position == 0);
		headerDynamicRadio.setChecked(position == 2);

		floatInviteRadio.setChecked(position == 1);
		headerInviteRadio.setChecked(position == 1);

		if (position == 2 && playableOpusAdapter.isPlaying()) {
			refreshFloatView();
		} else {
			floatPlayView.hideFloat();
		}
		switchTab(position);
	}
	
	private void refreshFloatView() {
		if (floatDynamicRadio.isChecked()) {
			floatPlayView.showFloat();
		}
	}

	private void switchTab(int position) {
		if (position == 0) {
			refreshListView.setAdapter(opusAdapter);
			refreshListView.setOnRefreshListener(opusRefreshListener);
			if (opusAdapter.isEmpty()) {
				opusPage = 1;
				loadOpusList(playerId);
			} else {
				emptyView.hideAllView();
				refreshListView.loadFinish(!hasMoreOpus);
			}
			updateFooterHeight(6);
		}
		else if (position == 2) {
			playableOpusAdapter.getAdapter().setPlayerId(playerId);
			refreshListView.setAdapter(playableOpusAdapter.getAdapter());
			refreshListView.setOnRefreshListener(dynamicRefreshListener);

			if (playableOpusAdapter.getAdapter().isEmpty()) {
				opusPageNo = 1;
				loadDynamicList();
			} else {
				emptyView.hideAllView();
				refreshListView.loadFinish(!hasMoreDynamic);
			}
			updateFooterHeight(3);
		}else if (position == 3) {
			refreshListView.setAdapter(achievementAdapter);
			refreshListView.setOnRefreshListener(achievementRefreshListener);

			if (achievementAdapter.isEmpty() || achievementAdapter.getCount() == 0 ) {
				emptyView.hideAllView();
				emptyView.showLoading();
				loadAchievements(mActivity,playerId);
			} else {
				emptyView.hideAllView();
			}
			
			updateFooterHeight(10);
			refreshListView.loadFinish(true);
		} else if (position == 1) {
			inviteController.getAdapter().setPlayerId(playerId);
			refreshListView.setAdapter(inviteController.getAdapter());
			refreshListView.setOnRefreshListener(inviteRefreshListener);

			if (inviteController.getAdapter().isEmpty()) {
				emptyView.hideAllView();
				loadInviteList(0);
			} else {
				emptyView.hideAllView();
				refreshListView.loadFinish(!hasMoreInvite);
			}
			updateFooterHeight(6);
		} 
		
		if (replaceOpenFragment) {
			replaceOpenFragment = false;
		}else{
			restoreScrollPosition(position);
		}
	}

	private int getTitleBarHeight() {
		return (int) getResources().getDimension(R.dimen.common_title_bar_height)
				+ NetworkUtils.getStatusBarHeight(mActivity);
	}
	
	public int getListHeight() {
		return DeviceUtils.getScreenHeight(mActivity) - getTitleBarHeight()
				- headerTabRoot.getHeight();
	}

	@SuppressLint("NewApi")
	private void restoreScrollPosition(int position) {
		if (titleOffset < 0 && !hasScrolled) {
			return;
		}

		boolean isEmpty = (position == 2 && playableOpusAdapter.getAdapter()
				.isEmpty())
				|| (position == 0 && opusAdapter.isEmpty())
				|| (position == 1 && inviteController.getAdapter()
						.isEmpty());

		if (isEmpty) {
			int offset = titleOffset;
			if (titleOffset < 0) {
				offset = 0;
			}
			refreshListView.getRefreshableView().setSelectionFromTop(0,
					offset - topView.getHeight() + headerTabRoot.getHeight());
		} else {
			int offset = titleOffset;
			if (titleOffset > 0) {
				offset = titleOffset + headerTabRoot.getHeight();
			} else {
				offset = -1;
			}
			refreshListView.getRefreshableView().setSelectionFromTop(
					getHeaderCount(), offset);
		}
	}
	
	public void loadOpusList(int userId) {
		if (isLoadingOpus) {
			return;
		}
		isLoadingOpus = true;
		if (opusAdapter.isEmpty() && !refreshListView.isRefreshing()) {
			showLoading();
		}

		GetOpusListProtocol proto = new GetOpusListProtocol(mActivity);
		proto.request(userId, 0, opusPage, 10, new GetOpusListProtocol.Callback() {

			@Override
			public void onSuccess(SGetOpusList listWrapper) {
				isLoadingOpus = false;
				onOpusListLoaded(opusPage, listWrapper);
			}

			@Override
			public void onFail(int errCode, String errMsg, ErrorType type) {
				isLoadingOpus = false;
				onOpusListError(errMsg, type);
			}
		});
	}

	protected void onOpusListLoaded(int pageIndex, SGetOpusList zoneInfo) {
		refreshListView.onRefreshComplete();

		if (pageIndex < opusPage) {
			return;
		}

		if (zoneInfo != null && !ListUtils.isEmpty(zoneInfo.getOpusInfo())) {
			List<PBOpusInfo> list = zoneInfo.getOpusInfo();
			hasMoreOpus = list.size() == 10;
			refreshListView.loadFinish(!hasMoreOpus);
			if (pageIndex == 1) {
				opusAdapter.setData(convertToOpusEntities(list));
			} else {
				opusAdapter.appendData(convertToOpusEntities(list));
			}
			opusPage++;
			emptyView.hideAllView();
			if (floatOpusRadio.isChecked()) {
				updateFooterHeight(6);
			}
		} else {
			refreshListView.loadFinish(true);
			hasMoreOpus = false;
			if (opusAdapter.isEmpty()) {
				showEmptyView();
			}
		}

	}

	protected void onOpusListError(String msg, ErrorType type) {
		refreshListView.onRefreshComplete();
		refreshListView.loadFinish(false);
		ToastUtils.showToast(mActivity, msg);
		if (opusAdapter.isEmpty()) {
			if (floatOpusRadio.isChecked()) {
				showErrorView(msg);
				refreshListView.loadFinish(true);
			}
		}
	}

	protected void onAchievementError(String msg, ErrorType type) {
		refreshListView.onRefreshComplete();

		if (achievementAdapter.isEmpty() && floatAchievementRadio.isChecked()) {
			showErrorView(msg);
			refreshListView.loadFinish(true);
		} else if (emptyView.getEmptyType() == 4){
			ToastUtils.showToast(mActivity, msg);
		}
	}

	public List<OpusEntity> convertToOpusEntities(List<PBOpusInfo> opuslist) {
		List<OpusEntity> opusList = new ArrayList<OpusEntity>();
		for (int i = 0; i < opuslist.size(); i++) {
			OpusEntity opus = new OpusEntity();
			PBOpusInfo protoOpus = opuslist.get(i);
			opus.opusId = (protoOpus.getBaseInfo().getOpusId());
			opus.playerId = (protoOpus.getBaseInfo().getPlayer().getPlayerId());
			opus.songHash = (protoOpus.getBaseInfo().getSongHash());
			opus.opusName = (protoOpus.getBaseInfo().getOpusName());
			opus.opusHash = (protoOpus.getBaseInfo().getOpusHash());
			opus.createTime = (protoOpus.getBaseInfo().getCreateTime());
			opus.status = (protoOpus.getBaseInfo().getStatus());
			opus.descr = (protoOpus.getBaseInfo().getDescr());
			opus.nickname = (protoOpus.getBaseInfo().getPlayer().getNickname());
			opus.commentNum = (protoOpus.getCommentNum());
			opus.praiseNum = (protoOpus.getPraiseNum());
			opus.giftNum = (protoOpus.getGiftNum());
			opus.forwardNum = (protoOpus.getForwardNum());
			opus.listenNum = (protoOpus.getListenNum());
			opus.isFx = (protoOpus.getBaseInfo().getPlayer().getIsFx());
			opus.isStar = (protoOpus.getBaseInfo().getPlayer().getIsStar());
			opus.showFxIcon = (protoOpus.getBaseInfo().getPlayer().getShowFxIcon());
			opus.activityStatus = protoOpus.getBaseInfo().getActivityStatus();

			if (protoOpus.getBaseInfo().getInviterPlayer() != null
					&& protoOpus.getBaseInfo().getInviterPlayer().getPlayerId() != 0) {
				opus.hasInviter = (1);
				opus.inviterHeadImg = (protoOpus.getBaseInfo().getInviterPlayer()
						.getHeadImg());
				opus.inviterNickname = (protoOpus.getBaseInfo().getInviterPlayer()
						.getNickname());
				opus.inviterPlayerId = (protoOpus.getBaseInfo().getInviterPlayer()
						.getPlayerId());
			} else {
				opus.hasInviter = (0);
			}

			opusList.add(opus);
		}

		return opusList;
	}

	protected void openOpusPlayer(Long opusId, String opusName) {
		Bundle bundle = new Bundle();
		bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
		bundle.putString("PLAY_OPUS_NAME_KEY", opusName);

		startFragment(PlayOpusFragment.class, bundle);
	}

	private void updatePlayerInfo(KtvPlayerInfoEntity playerInfo) {
		playerInfoController.setPlayerInfo(playerInfo);
		scrollController.setPlayerInfo(playerInfo);
		if (userRole == UserRole.GUEST){
			getTitleBar().setTitle(playerInfo.nickname);
		}
		
		opusAdapter.setHostHeadImg(playerInfo.headImg);
		inviteController.getAdapter().setHostHeadImg(playerInfo.headImg);
		playableOpusAdapter.getAdapter().setHostHeadImg(playerInfo.headImg);

		opusAdapter.notifyDataSetChanged();
		inviteController.getAdapter().notifyDataSetChanged();
		playableOpusAdapter.getAdapter().notifyDataSetChanged();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (playableOpusAdapter != null) {
			if (playableOpusAdapter.isPlaying()) {
				playableOpusAdapter.stop();
			}
		}

		if (scrollController != null) {
			scrollController.dismissPopup();
		}

		unregisterReceiver();
		releaseImageLoader();
	}

	private class ZoneReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.zaltatro.ktv.action.player_info_changed".equals(action)) {
				if (userRole == UserRole.HOST) {
					playerInfo = LoginManager.getPlayerInfo();
					if (isAlive()) {
						updatePlayerInfo(LoginManager.getPlayerInfo());
					}
				}
			} else if (TextUtils.equals(action,
					"com.zaltatro.ktv.action.action_headset_control")) {
				String what = intent.getStringExtra("command");
				if ("togglepause".equals(what)
						|| "com.zaltatro.android.music.musicservicecommand.togglepause.from.noti"
								.equals(what)) {
					if (playableOpusAdapter.isPlaying()) {
						playableOpusAdapter.pause();
						floatPlayView.showStopped();
					} else {
						playableOpusAdapter.resume();
						floatPlayView.showPlaying();
					}
				} else if ("pause".equals(what)
						|| ("stop".equals(what))) {
					if (playableOpusAdapter.isPlaying()) {
						playableOpusAdapter.resetPlayState();
						floatPlayView.showStopped();
					}

				} else if ("com.zaltatro.android.music.musicservicecommand.exit_kugou_by_statusbar"
						.equals(what)) {
					KGCommonApplication.exitApp();
				}
			} else if ("com.zaltatro.ktv.action.my_detail_info_change".equals(action)) {
				loadPlayerInfo(mActivity, playerId);
			}
		}
	}

	private void setTitle(String title) {
		getTitleBar().setTitle(title);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.zone_achievement_rb) {
			selectTab(3, true);
		} else if (id == R.id.zone_opus_rb) {
			selectTab(0, true);
		} else if (id == R.id.zone_dynamic_rb) {
			selectTab(2, true);
		}  else if (id == R.id.ktv_zone_photo_wall_empty_btn) {
			LoginChecker.checkLogin(mActivity, new Runnable() {

				@Override
				public void run() {
					if (playerId != LoginManager.getPlayerId()) {
						ContactRequestHelper.sendRequest(playerId,
								playerInfo.sex, 8, mActivity);
					}
				}
			});
		}  else if (id == R.id.zone_invite_opus_rb) {
			selectTab(1, true);
		} else if(id == R.id.buttonEmpty){
			if (playerId == LoginManager.getPlayerId()) {
				startFragment(InviteFriendFragment.class,null);		
			} else {
				sendInvite();
			}
		}

	}

	long lastClickTime = 0L;
	private void sendInvite() {
		if (System.currentTimeMillis() - lastClickTime < 3000) {
			ToastUtils.showToast(mActivity, "点的太频繁啦");
			return;
		}

		lastClickTime = System.currentTimeMillis();
		LoginChecker.checkLogin(mActivity, new Runnable() {
			@Override
			public void run() {
				if (playerInfo != null) {
					InviteSongHelper.sendInvite(mActivity,LoginManager.getPlayerId(), playerInfo.playerId,
							playerInfo.sex,"",null);
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 11:
				pickPhoto(data);
				break;
			case 12:
				takePhoto();
				break;
			case 13:
				uploadHeadImage(getBitmapFromIntent(data));
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (scrollController.isPopupShowing()) {
				scrollController.dismissPopup();
				return true;
			}
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	private Bitmap getBitmapFromIntent(Intent data) {
		Bitmap avatarTemp = null;

		if (data != null) {
			String action = data.getAction();
			if (!TextUtils.isEmpty(action) && action.equals("inline-data")) {
				Bundle extras = data.getExtras();
				avatarTemp = (Bitmap) extras.get("data");
			} else {
				Uri uri = Uri.parse(action);
				try {
					avatarTemp = MediaStore.Images.Media.getBitmap(
							mActivity.getContentResolver(), uri);
				} catch (Exception e) {
				}
			}
		}
		return avatarTemp;
	}

	private void takePhoto() {
		if (PhotoCropUtils.isTakingPhoto && FileUtils.exists(PhotoCropUtils.photoPath)) {
			Intent cropIntent = PhotoCropUtils.createCropIntent(mActivity);
			cropIntent.setData(Uri.fromFile(new File(PhotoCropUtils.photoPath)));
			startActivityForResult(cropIntent, 13);
			PhotoCropUtils.isTakingPhoto = false;
		}
	}

	private void pickPhoto(Intent data) {
		if (data != null) {
			Intent cropIntent = PhotoCropUtils.createCropIntent(mActivity);
			cropIntent.setData(data.getData());
			startActivityForResult(cropIntent, 13);
		}
	}

	private void uploadHeadImage(final Bitmap headBitmap) {
		if (headBitmap != null) {
			HeadImageUploader.getInstance().init(mActivity);
			HeadImageUploader.getInstance().upload(headBitmap);
		}
	}

	public void showDeleteDialog(final OpusEntity opusEntity) {
		final Dialog dialog = new Dialog(mActivity, R.style.ktv_opus_delete_dialog);
		View view = LayoutInflater.from(mActivity).inflate(R.layout.ktv_opus_delete_dialog_layout, null);

		Button okBtn = (Button) view.findViewById(R.id.ok);
		Button cancelBtn = (Button) view.findViewById(R.id.cancel);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteOpus(opusEntity);
				dialog.dismiss();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.setCancelable(false);
		dialog.show();
	}

	protected void deleteOpus(final OpusEntity opusEntity) {
		final long opusId = opusEntity.opusId;
		DeleteOpusProtocol deleteOpusProtocol = new DeleteOpusProtocol(mActivity);
		deleteOpusProtocol.request(opusId,new DeleteOpusProtocol.Callback(){
			@Override
			public void onSuccess(Boolean status) {
				if(status==true){
					removeOpusFromList(opusEntity);
					ToastUtils.showToast(mActivity, getResources().getString(R.string.ktv_zone_delete_opus_success));
					if(opusEntity.hasInviter == 1 && opusEntity.inviterPlayerId>0){
						if(!ListUtils.isEmpty(inviteOpusItems)){
							for(InviteOpusItem item:inviteOpusItems){
								int baseOpusId = item.getOpusInfo().getBaseInfo().getOpusId();
								if(baseOpusId==opusId){
									inviteOpusItems.remove(item);
									break;
								}
							}
							inviteController.getAdapter().setData(inviteOpusItems);
						} 
					}
				}else {
					ToastUtils.showToast(mActivity, getResources().getString(R.string.ktv_zone_delete_opus_fail));
				}
				LogUtil.info("ZoneFragment", "DeleteOpusProtocol success! "
						+ "opusId:" + opusId
						+" status:"+status);
			}

			@Override
			public void onFail(int errCode, String errMsg, ErrorType type) {
				if(TextUtils.isEmpty(errMsg)){
					ToastUtils.showToast(mActivity, getResources().getString(R.string.ktv_zone_delete_opus_fail));
				}else {
					ToastUtils.showToast(mActivity, errMsg);
				}
				LogUtil.info("ZoneFragment", "DeleteOpusProtocol fail! "
						+ "opusId:" + opusId
						+ " msg:" + errMsg
						+ " type："+ type);
			}
			
		});
	}

	private void removeOpusFromList(OpusEntity opusEntity) {
		opusAdapter.remove(opusEntity);
		if (opusAdapter.isEmpty()) {
			emptyView.showEmpty();
		}
	}

	private void initImageLoader() {
		imageLoader = new ImageLoader(getActivity(), "");
		imageLoader.a(R.drawable.ktv_circular_head_size_160);
	}

	private void releaseImageLoader() {
		imageLoader.c();
		imageLoader.f();
	}
	
	private void registerReceiver() {
		receiver = new ZoneReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zaltatro.ktv.action.player_info_changed");
		intentFilter.addAction("com.zaltatro.ktv.action.action_headset_control");
		intentFilter.addAction("com.zaltatro.ktv.action.my_detail_info_change");
		registerLocalReceiver(receiver, intentFilter);
	}

	private void unregisterReceiver() {
		if (receiver != null) {
			unregisterLocalReceiver(receiver);
			receiver = null;
		}
	}
	
	@Override
	public void onFragmentShow() {
		super.onFragmentShow();
		
		updateUserRole();
		if(playerInfo!=null){
			setTitle(playerInfo.nickname);
		}
	}

	
	@Override
	public void onFragmentHide() {
		super.onFragmentHide();
		
		updateUserRole();
		if(userRole == UserRole.HOST){
			setTitle(getResources().getString(R.string.ktv_zone_my_title));	
		}
	}

	private void loadPlayerExtras(Context context, int playerId) {

		if (playerId <= 0) {
			return;
		}
		
		loadPlayerAlbumList(context, playerId);
		
		AlbumDataManager delegate = AlbumDataManager.getInstance(playerId,mActivity);

		delegate.clear();
		delegate.load();
	}

	private void onPlayerInfoLoaded(SZonePlayerInfo zonePlayerInfo) {
		SPlayerInfo info = zonePlayerInfo.getPlayInfo();

		playerInfo.nickname = info.getNickname();
		playerInfo.headImg = info.getHeadimg();
		playerInfo.sex = info.getSex();
		playerInfo.fansNum = info.getFansNum();
		playerInfo.followNum = info.getFollowNum();
		playerInfo.listenNum = info.getListenNum();
		playerInfo.isFx = info.getIsFx();
		playerInfo.isStar = info.getIsStar();
		playerInfo.authExplain = info.getAuthExplain();
		playerInfo.showFxIcon = info.getShowFxIcon();
		playerInfo.playerId = playerId;
		updatePlayerInfo(playerInfo);
		if (albumController != null) {
			albumController.setSex(playerInfo.sex);
		}

		if (playerInfoController != null){
			SPlayerInfoDetail detail = new SPlayerInfoDetail();
			detail.setConstellation(zonePlayerInfo.getConstellation());
			detail.setLatitude(zonePlayerInfo.getLatitude());
			detail.setLongitude(zonePlayerInfo.getLongitude());
			detail.setDescr(zonePlayerInfo.getDescr());
			detail.setShowDist(zonePlayerInfo.getShowDist());
			playerInfoController.setPlayerDetail(detail);
		}
	}

	private void loadPlayerInfo(final Context context, final int playerId) {

		GetZonePlayerInfo playerInfoProtocol  = new GetZonePlayerInfo(context);
		playerInfoProtocol.getZonePlayerInfo(playerId, new GetZonePlayerInfo.Callback() {

			@Override
			public void onSuccess(SZonePlayerInfo zonePlayerInfo) {
				onPlayerInfoLoaded(zonePlayerInfo);
			}

			@Override
			public void onFail(int errCode, String errMsg, ErrorType type) {
				showErrorIfEmpty(errMsg);
			}
		});
	}


	private void loadPlayerAlbumList(Context context, int playerId) {
		GetPlayerAlbumList albumProtocol = new GetPlayerAlbumList(context);
		albumProtocol.getPlayerAlbums(playerId, 0, 9, new GetPlayerAlbumList.Callback() {

			@Override
			public void onSuccess(SGetPlayerAlbum playerAlbum) {
				onAlbumListLoaded(playerAlbum);
			}
			
			@Override
			public void onFail(int errCode, String errMsg, ErrorType type) {
				LogUtil.warn("ZoneFragment","getPlayerAlbumList " + "msg:" + errMsg
						+ " type:" + type);
				showAlbumEmpty();
				ToastUtils.showToast(mActivity,"");
			}
		});
	}

	private void onAlbumListLoaded(SGetPlayerAlbum playerAlbum) {
		if (albumController == null) {
			albumController = new ZoneAlbumController(this, 
					imageLoader, playerId, playerInfo.sex, userRole,
					headerView);
		}
		albumController.setUserRole(userRole);
		albumController.setAlbums(playerAlbum.getAlbumInfo());
	}

	private void showAlbumEmpty() {
		if (albumController == null) {
			albumController = new ZoneAlbumController(this, 
					imageLoader, playerId, playerInfo.sex, userRole,
					headerView);
		}
		albumController.showEmpty();
		refreshListView.invalidate();
	}

	protected void loadDynamicList() {
		if (isLoadingDynamic) {
			return;
		}

		isLoadingDynamic = true;
		GetFriendEvents protocol = new GetFriendEvents(mActivity);
		if (playableOpusAdapter.getAdapter().isEmpty() && !refreshListView.isRefreshing()) {
			showLoading();
		}

		protocol.fetchFriendEvents(opusPageNo, 20, opusLastId, playerId,
				new GetFriendEvents.Callback() {

					@Override
					public void onSuccess(List<EventInfo> eventList) {
						refreshListView.onRefreshComplete();
						isLoadingDynamic = false;

						if (ListUtils.isEmpty(eventList)) {
							refreshListView.loadFinish(true);
							hasMoreDynamic = false;
							if (opusPageNo == 1) {
								playableOpusAdapter.getAdapter().setData((List) null);
								if (playableOpusAdapter.getAdapter().isEmpty()
										&& (floatDynamicRadio.isChecked() ||headerDynamicRadio.isChecked())) {
									showEmptyView();
								}
							}

						} else {
							emptyView.hideAllView();

							opusLastId = eventList.get(eventList.size() - 1)
									.getOpusBaseInfo().getOpusId();
							hasMoreDynamic = eventList.size() == 20;
							refreshListView.loadFinish(!hasMoreDynamic);

							if (opusPageNo == 1) {
								playableOpusAdapter.getAdapter().setData(eventList);
								if (floatDynamicRadio.isChecked()) {
									updateFooterHeight(3);
								}
								
							} else {
								playableOpusAdapter.getAdapter().appendData(eventList);
							}
						}
					}

					@Override
					public void onFail(int errCode, String errMsg, ErrorType type) {
						refreshListView.onRefreshComplete();
						isLoadingDynamic = false;
						ToastUtils.showToast(mActivity, errMsg);

						if ((playableOpusAdapter.getAdapter()
								.getCount() == 0)) {
							if (floatDynamicRadio.isChecked()) {
								showErrorView(errMsg);
								refreshListView.loadFinish(true);
							}
						}
					}
				});

	}

	private void loadInviteList(long lastId) {
		if (isLoadingInvite) {
			return;
		}
		isLoadingInvite = true;

		if (inviteController.getAdapter().isEmpty() && !refreshListView.isRefreshing()) {
			showLoading();
		}

		GetInviteOpusListProtocol protocol = new GetInviteOpusListProtocol(
				mActivity);
		protocol.request(LoginManager.getPlayerId() == playerId ? 1 : 0,
				playerId, lastId, new GetInviteOpusListProtocol.Callback() {

					@Override
					public void onSuccess(GetInviteOpusList result) {
						refreshListView.onRefreshComplete();
						isLoadingInvite = false;
						inviteOpusItems = result.getList();
						if (ListUtils.isEmpty(inviteOpusItems)) {
							refreshListView.loadFinish(true);
							hasMoreInvite = false;
							if (inviteLastId == 0) {
								inviteController.getAdapter().setData(
										(List) null);
								if (inviteController.getAdapter().isEmpty()
										&& (floatInviteRadio.isChecked() || headerInviteRadio.isChecked())) {
									showEmptyView();
								}
							}
						} else {
							emptyView.hideAllView();
							if (inviteOpusItems.size() == 20) {
								hasMoreInvite = true;
							} else {
								hasMoreInvite = false;
							}

							refreshListView.loadFinish(!hasMoreInvite);
							if (inviteLastId == 0) {
								inviteController.getAdapter().setData(
										inviteOpusItems);
								if (floatInviteRadio.isChecked()) {
									updateFooterHeight(3);
								}
							} else {
								inviteController.getAdapter().appendData(
										inviteOpusItems);
							}
							inviteLastId = inviteOpusItems.get(
									inviteOpusItems.size() - 1).getId();
						}
					}

					@Override
					public void onFail(int errCode, String errMsg,
							ErrorType type) {
						refreshListView.onRefreshComplete();
						isLoadingInvite = false;
						ToastUtils.showToast(mActivity, errMsg);

						if ((inviteController.getAdapter().getCount() == 0)) {
							if (floatInviteRadio.isChecked()) {
								showErrorView(errMsg);
								refreshListView.loadFinish(true);
							}
						}
					}
				});
	}

	private void loadAchievements(Context context, int playerId) {
		GetAchievementInfo protocol = new GetAchievementInfo(context);
		protocol.fetchAchievementInfo(playerId, 0, new GetAchievementInfo.Callback() {
			
			@Override
			public void onSuccess(AchievementInfo achievementInfo) {
				if(floatAchievementRadio.isChecked()){
					emptyView.hideAllView();
					
					achievementAdapter.notifyDataSetChanged();
					
					refreshListView.onRefreshComplete();
					refreshListView.hiddenFootLoading();
					refreshListView.loadFinish(true);
					updateFooterHeight(10);
				}
				
				if (achievementInfo != null) {
					achievementAdapter.setData(achievementInfo);
				}
			}

			@Override
			public void onFail(int errCode, String errMsg, ErrorType type) {
				onAchievementError(errMsg,type);
			}
		});
	}

	private void addFooterView2() {
		footerView = new View(mActivity);
		setFooterHeight(0);
		footerView.setBackgroundColor(mActivity.getResources().getColor(R.color.ktv_zone_fans_list_item_bg));
		refreshListView.getRefreshableView().addFooterView(footerView);
	}

	private void updateFooterHeight(int emptyScreenCount) {
		if (floatAchievementRadio.isChecked()) {
			setFooterHeight(0);
			return;
		}
		int count = getVisibleItemCount();
		if (count <= emptyScreenCount) {
			int footHeight = calcFooterHeight();
			setFooterHeight(footHeight);
		} else {
			setFooterHeight(0);
		}
	}

	private void setFooterHeight(int footHeight) {
		if (footHeight < 0) {
			footHeight = 0;
		}
		footerView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, footHeight));
		footerView.invalidate();
	}

	private int calcFooterHeight() {
		int emptyHeight = 0;
		if (emptyView.getEmptyType() != 4) {
			emptyHeight = 0;
			emptyView.setMinimumHeight(getListHeight());
		} else {
			emptyHeight = getListHeight()
					- measureListHeight(refreshListView.getRefreshableView());
			if (emptyHeight < 0) {
				emptyHeight = 0;
			}
		}
		return emptyHeight;
	}
	
	private int getVisibleItemCount() {
		return refreshListView.getRefreshableView().getAdapter().getCount()
				- getHeaderCount() - getFooterCount();
	}

	private int getHeaderCount() {
		return refreshListView.getRefreshableView().getHeaderViewsCount();
	}

	private int getFooterCount() {
		return refreshListView.getRefreshableView().getFooterViewsCount();
	}

	public int measureListHeight(ListView listview) {
		int totalHeight = 0;
		ListAdapter mAdapter = listview.getAdapter();
		if (mAdapter != null) {
			for (int i = getHeaderCount(); i < mAdapter.getCount()
					- getFooterCount(); i++) {
				View mView = mAdapter.getView(i, null, listview);
				if (mView != null) {
					mView.measure(View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
							.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
					totalHeight += mView.getMeasuredHeight();

					if (totalHeight >= getListHeight())
						return totalHeight;
					LogUtil.info("ZoneFragment", "height" + i + ":"
							+ String.valueOf(mView.getMeasuredHeight()));
				}
			}
		}
		return totalHeight;
	}

}
