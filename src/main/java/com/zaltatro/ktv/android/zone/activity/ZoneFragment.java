/*
 * Shows one player's personal zone as a single pull-to-refresh list whose header holds the
 * profile, photo wall and tab bar, and whose adapter is swapped among four tabs: works (0), invite
 * works (1), feed (2) and achievements (3). onViewCreated builds the views and helpers,
 * onFragmentFirstStart selects the saved tab, and every resume reloads profile and album data.
 * Each tab has its own refresh listener and loader, and each loader uses an isLoading flag to
 * block overlapping requests and a page number or last-seen id to page. A floating copy of the tab
 * bar appears once the header tabs scroll under the title bar, and a floating play control drives
 * feed playback through the shared NetPlayer, whose callbacks hop to the UI thread. A broadcast
 * receiver reacts to profile changes and headset commands, and activity results carry head-image
 * picking, cropping and upload.
 */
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
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.common.user.LoginChecker;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.dynamic.adapter.DynamicItemController;
import com.zaltatro.ktv.android.dynamic.adapter.FloatPlayController;
import com.zaltatro.ktv.android.invitesong.InviteFriendFragment;
import com.zaltatro.ktv.android.invitesong.dialog.InviteSongHelper;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.achievement.GetAchievementInfo;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.event.GetFriendEvents;
import com.zaltatro.ktv.android.protocol.invite.InviteOpusListProtocol;
import com.zaltatro.ktv.android.protocol.opus.OpusStatusRequest;
import com.zaltatro.ktv.android.protocol.opus.OpusListProtocol;
import com.zaltatro.ktv.android.protocol.player.GetPlayerAlbums;
import com.zaltatro.ktv.android.protocol.player.GetZonePlayerInfo;
import com.zaltatro.ktv.android.zone.adapter.AchievementAdapter2;
import com.zaltatro.ktv.android.zone.adapter.ZoneOpusAdapter;
import com.zaltatro.ktv.android.zone.adapter.ZoneInfoAdapter;
import com.zaltatro.ktv.android.zone.helper.ZonePhotoWallHelper;
import com.zaltatro.ktv.android.zone.bottombar.ZoneBottomBarController;
import com.zaltatro.ktv.android.zone.helper.ZoneUserInfoHelper;
import com.zaltatro.ktv.android.zone.helper.ZoneOpusHelper;
import com.zaltatro.ktv.android.zone.entity.PlayerAlbumManager;
import com.zaltatro.ktv.android.zone.entity.OpusEntity;
import com.zaltatro.ktv.android.zone.utils.ZoneRequestSender;
import com.zaltatro.ktv.android.zone.utils.UserInfoModifier;
import com.zaltatro.ktv.android.zone.utils.PhotoCropUtils;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.DeviceUtils;
import com.zaltatro.ktv.framework.service.NetPlayer;
import com.zaltatro.ktv.framework.service.KtvServiceUtil;
import com.zaltatro.ktv.framework.service.AskStopCallback;
import com.zaltatro.ktv.framework.service.OnPlayerCompletionListener;
import com.zaltatro.ktv.framework.service.OnPlayerErrorListener;
import com.zaltatro.ktv.framework.service.KtvPlayerStopListener;
import com.zaltatro.ktv.framework.service.OnPlayerPreparedListener;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人空间所属
 */
public class ZoneFragment extends KtvBaseTitleFragment implements View.OnClickListener {

	/**
	 * Set by updateUserRole: HOST when the shown playerId equals the session player, GUEST
	 * otherwise. It is then pushed into the helpers and adapters that change their rows or buttons
	 * by role.
	 */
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

	
	/**
	 * Created in registerReceiver and nulled in unregisterReceiver, so a second unregister call
	 * does nothing.
	 */
	private ZoneReceiver receiver;
	/**
	 * One list serves all four tabs; switchTab replaces its adapter and refresh listener.
	 */
	private KtvPullToRefreshListView refreshListView;


	private ZoneInfoAdapter profileAdapter;
	
	private ZoneUserInfoHelper playerInfoController;
	private ZonePhotoWallHelper albumController;
	/**
	 * Bottom bar used only for guests; the scroll listener hides it while the list moves and shows
	 * it when the list is idle.
	 */
	private ZoneBottomBarController scrollController;
	private ZoneOpusHelper inviteController;
	private FloatPlayController floatPlayView;
	private KtvEmptyView emptyView;
	private ZoneOpusAdapter opusAdapter;
	private AchievementAdapter2 achievementAdapter;
	/**
	 * Supplies the feed tab's adapter and controls feed playback; currentOpus and currentPosition
	 * record the item it last started, for the float control and playOpus.
	 */
	private DynamicItemController playableOpusAdapter;
	private OpusBaseInfo currentOpus;
	private int currentPosition;

	// 当前选中tab, 0--- 作品; 1 --- 邀请作品; 2--- 动态; 3 --- 成就
	private int tabIndex = 0;

	/**
	 * Read from the "zone_player_id" argument; a value of 0 or less makes onFragmentFirstStart
	 * close the fragment and makes loadPlayerExtras skip its work.
	 */
	private int playerId = 0;

	private UserRole userRole = UserRole.HOST;

	/**
	 * Vertical distance in pixels from the title bar's bottom edge to the header tab bar's top,
	 * measured in onScroll; it stays -1 until the first measured scroll, and restoreScrollPosition
	 * uses it to keep the tab bar in place across tab switches.
	 */
	private int titleOffset = -1;

	/**
	 * Paging state of the feed tab, not the works tab: page 1 with lastId 0 means a fresh load,
	 * and opusLastId then holds the opus id of the last loaded event as the cursor.
	 */
	private int opusPageNo = 1;
	private long opusLastId = 0;

	/**
	 * Each hasMore flag turns true only when a page comes back full (10 works, 20 feed or invite
	 * items); pull-up ends at once while its flag is false.
	 */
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

	/**
	 * When true, onFragmentFirstStart loads the profile itself, and the first switchTab skips
	 * restoring the scroll position and then clears the flag.
	 */
	private boolean replaceOpenFragment = false;

	/**
	 * Play position saved by the stop listener just before it stops the player, then handed to
	 * onPlayError.
	 */
	private long playbackPosition = 0L;

	private KtvPlayerInfoEntity playerInfo;


	/**
	 * Next page number of the works list; starts at 1, is reset to 1 on pull-down or retry, and
	 * grows by one after each non-empty page.
	 */
	private int opusPage = 1;



	/**
	 * Most recent page returned by the invite list request.
	 */
	List<InviteOpusItem> inviteOpusItems;
	/**
	 * Every invite item loaded since the last first-page load; deleteOpus removes an entry from it
	 * and rebuilds the invite adapter from a copy.
	 */
	private final List<InviteOpusItem> allInviteOpusItems = new ArrayList<InviteOpusItem>();
	/**
	 * Id of the last loaded invite item, used as the next request's cursor; 0 marks that the next
	 * load is a first page.
	 */
	private long inviteLastId = 0;



	private ImageLoader imageLoader;

	
	/**
	 * Becomes true on the first scroll state change; until then onScroll takes no measurements and
	 * titleOffset stays -1.
	 */
	private boolean hasScrolled;


	/**
	 * One in-flight guard per list; each is set before the request and cleared in both success and
	 * failure callbacks, so a failed request never blocks later loads.
	 */
	private boolean isLoadingOpus = false;
	private boolean isLoadingInvite = false;
	private boolean isLoadingDynamic = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the layout root's own layout params are not applied.
		return inflater.inflate(R.layout.ktv_zone_fragment, null);
	}

	/**
	 * Order matters here: initViews creates the header, helpers and adapters that
	 * bindDynamicAdapter, bindListeners and the photo-wall helper use, and updateUserRole needs
	 * playerId, which is read after them.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (!AppState.isAvailable()) {
			finish();
		}

		// A saved tab index takes priority over the launch argument; both default to 0, the works
		// tab.
		if (savedInstanceState != null) {
			tabIndex = savedInstanceState.getInt("current_tab_index");
		} else {
			tabIndex = getArguments().getInt("current_tab_index", 0);
		}
		
		initTitleBar();
		
		initImageLoader();
		initViews(view);
		bindDynamicAdapter(view);
		bindListeners(view);

		playerId = getArguments().getInt("zone_player_id");

		// Until the profile arrives, this entity carries only the id, so the photo-wall helper is
		// built with the entity's default sex and is corrected in onPlayerInfoLoaded.
		playerInfo = new KtvPlayerInfoEntity();
		playerInfo.playerId = playerId;

		replaceOpenFragment = getArguments().getBoolean("replace_open_fragment",
				false);

		albumController = new ZonePhotoWallHelper(this, 
				imageLoader, playerId, playerInfo.sex, userRole,
				headerView);
		// Besides setting the role, this starts the album loads through loadPlayerExtras.
		updateUserRole();
		setTitle(getResources().getString(R.string.ktv_zone_my_title));
		 
		// The loading state shows until a tab's loader hides or replaces it.
		showLoading();
		
		registerReceiver();
	}



	public AbsListView getListView() {
		return refreshListView.getRefreshableView();
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();

		// An invalid id closes the screen before any tab is selected or loaded.
		if (playerId <= 0) { // 错误参数，返回上一个页面
			finish();
			return;
		}
		
		// Profile and extras are also reloaded in onFragmentResume, so this path requests them an
		// extra time when the screen is opened by replacement.
		if (replaceOpenFragment) {
			loadPlayerInfo(activity, playerId);
			loadPlayerExtras(activity, playerId);
		}
		
		// Passing false selects the tab without sending a tab-click statistics event.
		selectTab(tabIndex, false);
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// The fragment's listeners are set on the NetPlayer singleton each time it resumes, before
		// the profile and extras are reloaded.
		registerPlayerCallbacks();
		loadPlayerInfo(activity, playerId);
		loadPlayerExtras(activity, playerId);
		playableOpusAdapter.enablePlayButton();
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		// Feed playback does not continue while the fragment is paused.
		if (playableOpusAdapter.isPlaying()) {
			playableOpusAdapter.stopAndReset();
		}
	}

	@Override
	protected void onMessage(Message msg) {
		super.onMessage(msg);
		// Message 1 is sent two seconds after a feed item starts; it hides the float "more" layout
		// unless that panel is open.
		if (msg.what == 1) {
			if (!floatPlayView.isMoreShown()) {
				floatPlayView.getMoreLayout().setVisibility(View.GONE);
			}
		}
	}

	

	/**
	 * Connects the feed controller to the shared list and reacts to its play events by driving
	 * NetPlayer and the float control.
	 */
	private void bindDynamicAdapter(final View view) {


		playableOpusAdapter.setListView(refreshListView);
		playableOpusAdapter.setPlayListener(new DynamicItemController.PlayListener() {

			@Override
			public void onPlayStart(int position, OpusBaseInfo opus) {
				currentPosition = position;
				currentOpus = opus;
				// The previous source is stopped before the new hash is set; the actual start
				// happens later in the prepared callback.
				NetPlayer.getInstance().stopPlay();
				NetPlayer.getInstance().setPlaySource(opus.getOpusHash());

				floatPlayView.showOpusName(currentOpus.getOpusName());
				// Removing the pending message first means the float layout hides two seconds
				// after the latest start, not an earlier one.
				handler.removeMessages(1);
				handler.sendEmptyMessageDelayed(1, 2000);
			}

			@Override
			public void onPlayStop() {
				NetPlayer.getInstance().stopPlay();
				floatPlayView.stopPlayAnim();
			}

			@Override
			public void onPlayResume() {
				floatPlayView.updatePlayAnim(R.drawable.ktv_dynamic_play_anim);
			}
		});
	}

	/**
	 * The header is added before initViews calls setAdapter, which older ListView versions require
	 * for header views.
	 */
	private void addHeaderView() {
		LayoutInflater inflater = LayoutInflater.from(activity);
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
		// The header and the floating tab bars share the same id but are looked up from different
		// roots: the list header and the fragment layout.
		headerTabRoot = headerView.findViewById(R.id.zone_float_tab_root);

		playableOpusAdapter = new DynamicItemController(this, "3", imageLoader);

		playerInfoController = new ZoneUserInfoHelper(this, 
				imageLoader, headerView);
		playerInfoController.setShowLocation(ZoneUserInfoHelper.LOCATION_SELF);

		
		inviteController = new ZoneOpusHelper(this, imageLoader);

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
		
		scrollController = new ZoneBottomBarController(this);
		scrollController.bindViews(view);
		
		opusAdapter = new ZoneOpusAdapter(activity, opusActionListener,
				opusItemClickListener, imageLoader);
		// The works tab's adapter is installed first; switchTab replaces it with the selected
		// tab's adapter.
		refreshListView.setAdapter(opusAdapter);
		ListViewUtil.applyDefaultStyle(refreshListView.getRefreshableView());

		profileAdapter = new ZoneInfoAdapter(activity, this);
		achievementAdapter = new AchievementAdapter2(activity, this);

		floatPlayView = new FloatPlayController(activity, view);
		// The padding footer is added after the adapter; updateFooterHeight resizes it later.
		addFooterView2();
	}

	private void bindListeners(View view) {
		// Header and float radio buttons share ids, so a single onClick branch handles each tab
		// from either bar.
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
		floatPlayView.setOnViewClickListener(playEmptyClickListener);
		achievementAdapter.setOnClickListener(achievementItemActionListener);
	}

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			hasScrolled = true;

			if (userRole == UserRole.GUEST) {
				// State 0 is SCROLL_STATE_IDLE: a guest's bottom bar shows only when the list is
				// at rest.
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
				// The header tab bar's window y decides whether the pinned copy shows. For
				// example, with a title bar of 200 px, a tab top at 180 gives titleOffset -20 and
				// shows the float bar, while a tab top at 500 gives titleOffset 300 and hides it.
				headerTabRoot.getLocationInWindow(location);
				int titleBarHeight = getTitleBarHeight();
				titleOffset = location[1] - titleBarHeight;

				if (location[1] <= titleBarHeight) {
					floatTabRoot.setVisibility(View.VISIBLE);
					// bringToFront keeps the float bar above the list, which would otherwise draw
					// over it.
					floatTabRoot.bringToFront();
				} else {
					floatTabRoot.setVisibility(View.GONE);
				}
			}
		}
	};

	private PullToRefreshBase.OnRefreshListener2<ListView> opusRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// A pull-down during a running works load skips the reload but still refreshes profile
			// and extras.
			if (!isLoadingOpus) {
				opusPage = 1;
				loadOpusList(playerId);
			}

			loadPlayerInfo(getActivity(), playerId);
			loadPlayerExtras(getActivity(), playerId);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Without more pages, the pull-up animation is ended at once instead of sending a
			// request.
			if (!hasMoreOpus) {
				refreshListView.onRefreshComplete();
				return;
			}
			loadOpusList(playerId);
		}
	};

	private PullToRefreshBase.OnRefreshListener2<ListView> inviteRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Resetting the cursor to 0 makes loadInviteList treat the result as a new first page.
			inviteLastId = 0;
			loadInviteList(inviteLastId);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Before any invite page has set a cursor, a pull-up does nothing.
			if (inviteLastId != 0) {
				if (!hasMoreInvite) {
					refreshListView.onRefreshComplete();
					return;
				}
				loadInviteList(inviteLastId);
			}
		}
	};

	private PullToRefreshBase.OnRefreshListener2<ListView> dynamicRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			opusPageNo = 1;
			opusLastId = 0;
			// Playback stops because the pull-down replaces the feed items, including the one
			// playing.
			if(playableOpusAdapter.isPlaying()){
				playableOpusAdapter.stopAndReset();
			}
			loadDynamicList();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			if (opusLastId != 0) {
				if (!hasMoreDynamic) {
					refreshListView.onRefreshComplete();
					return;
				}
				// Every page after the first is sent as page 2; the position in the feed comes
				// from opusLastId.
				opusPageNo = 2;
				loadDynamicList();
			}
		}
	};

	private PullToRefreshBase.OnRefreshListener2<ListView> achievementRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			loadAchievements(activity,playerId);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				// Achievements have no paging, so pull-up only ends the refresh animation.
				refreshListView.onRefreshComplete();
		}
	};

	

	private ZoneOpusAdapter.OnOpusItemClickListener opusItemClickListener = new ZoneOpusAdapter.OnOpusItemClickListener() {

		@Override
		public void onItemClick(int position) {
			OpusEntity item = opusAdapter.getOpusEntity(position);
			// coverUrl is passed as the name argument; convertToOpusEntities fills coverUrl from
			// the opus name.
			openOpusPlayer(item.opusId, item.coverUrl);
		}
	};
	
	private View.OnClickListener errorViewClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// With no network, the retry tap does nothing and the error view stays as it is.
			if (NetworkUtils.isNetworkConnected(activity)) {
				emptyView.showLoading();
				// A playerInfo whose updateTime is still 0 has its profile requested again
				// whatever tab is current.
				if (playerInfo.updateTime == 0){
					loadPlayerInfo(activity, playerId);
				}
				// The float radios are kept in step with tabIndex by selectTab, so their checked
				// state picks which list to reload.
				if (floatOpusRadio.isChecked()) {
					opusPage = 1;
					loadPlayerInfo(activity, playerId);
					loadOpusList(playerId);
					loadPlayerExtras(activity, playerId);
				} 
				else if (floatAchievementRadio.isChecked()) {
					loadAchievements(activity,playerId);
				} else if (floatInviteRadio.isChecked()) {
					inviteLastId = 0;
					loadInviteList(inviteLastId);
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
				KtvStatistics.onEvent(activity,"ktv_click_space_personalinfo_unfold_delete");
				// The adapter is refreshed before the dialog opens; the item leaves the list only
				// after the server confirms deletion.
				opusAdapter.notifyDataSetChanged();
				showDeleteDialog(opus);
			}

		}
	};


	private FloatPlayController.OnViewClickListener playEmptyClickListener = new FloatPlayController.OnViewClickListener() {

		@Override
		public void onPlayClick(View v) {
			handler.removeMessages(1);
			// The first tap only opens the panel showing the current state; a tap while the panel
			// is open toggles playback between stopping and replaying currentPosition.
			final boolean isVisibility = floatPlayView.isMoreShown();
			if (!isVisibility) {
				floatPlayView.showPlayState(playableOpusAdapter.isPlaying());
			} else {
				if (playableOpusAdapter.isPlaying()) {
					playableOpusAdapter.stopAndReset();
					floatPlayView.updatePlayAnim(R.drawable.ktv_dynamic_float_pause_selector);
				} else {
					playableOpusAdapter.playAt(currentPosition);
					floatPlayView.updatePlayAnim(R.drawable.ktv_dynamic_float_play_selector);
				}
			}
		}

		@Override
		public void onCloseClick(View v) {
			floatPlayView.hideMoreAndPlay();
		}
		@SuppressLint("NewApi")
		@Override
		public void onLocationClick(View v) {
			ListViewCompat lv = refreshListView.getRefreshableView();
			int position = currentPosition;
			// Adapter positions exclude header rows, so the header count is added, and the float
			// tab height as top offset keeps the item from sitting under the pinned tabs.
			lv.setSelectionFromTop(position +
					refreshListView.getRefreshableView().getHeaderViewsCount(), floatTabRoot.getHeight());
		}

		@Override
		public void onOpusNameClick(TextView tv) {
			// The panel closes before opening the detail screen.
			floatPlayView.hideMoreAndPlay();
			playOpus();
		}
	};

	private AchievementAdapter2.OnAchievementClickListener achievementItemActionListener = new AchievementAdapter2.OnAchievementClickListener() {

		@Override
		public void onHelpClicked(View v, int type) {
			showAchievementHelp(
					v,
					activity.getResources().getString(
							R.string.ktv_zone_achievement_honor_help));
		}

		@Override
		public void onRankingClicked(int type) {
			Bundle bundle = new Bundle();
			// The ranking screen receives the zone owner's entity and the clicked achievement
			// type.
			bundle.putParcelable("playerInfo", playerInfo);
			bundle.putInt("type", type);

			startFragment(ZoneAchievementListFragment.class, bundle);
		}
	};

	private void showAchievementHelp(View anchor, String tip){
		View contentView = activity.getLayoutInflater()
				.inflate(R.layout.ktv_zone_achievement_help_popup, null);
		TextView tv = (TextView)contentView
				.findViewById(R.id.ktv_zone_achievement_tips);
		tv.setText(tip);

		PopupWindow mPopupWindow = new PopupWindow(contentView,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// PopupWindow needs a background drawable for outside touches to dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.showAsDropDown(anchor);
	}
	
	private void playOpus() {

		// openedDetail is set before stopping, presumably so the controller can tell this stop
		// apart from an ordinary one.
		playableOpusAdapter.openedDetail = true;
		playableOpusAdapter.stopAndReset();

		Bundle bundle = new Bundle();
		long opusId = currentOpus.getOpusId();
		// For type 2 the parent opus id is opened instead of the item's own id.
		if (currentOpus.getType() == 2) {
			opusId = currentOpus.getOpusParentId();
		}
		bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
		bundle.putString("PLAY_OPUS_NAME_KEY", currentOpus.getOpusName());

		startFragment(PlayOpusFragment.class, bundle);
	}

	private void registerPlayerCallbacks() {

		// These AIDL stubs are called on a binder thread, so each callback checks isAlive and then
		// posts its view work to the UI thread.
		NetPlayer.getInstance().setPreparedListener(new OnPlayerPreparedListener.Stub() {

			@Override
			public void onPrepared() throws RemoteException {
				LogUtil.debug("ZoneFragment onPrepared...");
				// startPlay runs before the isAlive check, so playback begins even when the
				// fragment is gone; only the UI updates are skipped.
				NetPlayer.getInstance().startPlay();
				if (!isAlive()) {
					return;
				}
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						int owner = KtvServiceUtil
								.getCurrentPlayerOwner();
						// The item is marked playing only when the player's current owner equals
						// 3, the same value given to DynamicItemController in initViews.
						if (playableOpusAdapter != null
								&& owner == 3) {
							playableOpusAdapter
									.startPlaying();
						}
						if (playableOpusAdapter != null)
							playableOpusAdapter.enablePlayButton();

						floatPlayView.startPlayAnim();
					}
				});
			}
		});

		NetPlayer.getInstance()
				.setCompletionListener(new OnPlayerCompletionListener.Stub() {

					@Override
					public void onCompletion() throws RemoteException {
						if (!isAlive()) {
							return;
						}
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								LogUtil.debug("onCompletion...");
								// At natural completion the item is reset and the animation stops,
								// but the float control stays visible.
								playableOpusAdapter.resetPlaying();
								floatPlayView
										.stopPlayAnim();
							}
						});
					}
				});


		NetPlayer.getInstance()
		.setErrorListener(new OnPlayerErrorListener.Stub() {

			@Override
			public void onError(final int what, int extra)
					throws RemoteException {
				if (!isAlive()) {
					return;
				}
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						// Any error first stops the animation and resets the item; the code then
						// only chooses which toast to show.
						floatPlayView.stopPlayAnim();
						playableOpusAdapter.stopAndReset();
						if (what == 1) {
							ToastUtils.showToast(activity,"");
						} else if (what == 2) {
							ToastUtils.showToast(activity,"");
						} else if (what == 104) {
							// Code 104 shows a message only when no SD card is detected.
							if (!NetworkUtils.hasSdCard()) {
								ToastUtils.showToast(activity,"未检测到SD卡，请检查是否正确插入");
							}
						} else {
							// Other codes show a general playback failure when the network is up,
							// replaced by the SD card message when no card is found, and the
							// no-network text otherwise.
							if (DeviceUtils.isNetworkAvailable(getActivity())) {
								String msg = "作品播放失败！";
								if (!NetworkUtils.hasSdCard()) {
									msg = "未检测到SD卡，请检查是否正确插入";
								}
								ToastUtils.showLongToast(activity,msg);
							} else {
								ToastUtils.showLongToastRes(activity,R.string.ktv_no_network);
							}

						}
					}
				});
			}
		});
		NetPlayer.getInstance().setPlayerStopListener(new KtvPlayerStopListener.Stub() {

			@Override
			public void onStop(final int errType) throws RemoteException {
				LogUtil.debug("ZoneFragment onPlayStop errorCode:"
						+ errType);

				if (!isAlive()) {
					return;
				}
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Only stop codes 109, 116 and 118 are handled; the position is saved
						// before stopPlay so onPlayError receives where playback stopped.
						if (errType == 109 || errType == 116
								|| errType == 118) {
							playbackPosition = NetPlayer
									.getInstance().getPlayPosition();
							NetPlayer.getInstance().stopPlay();
							floatPlayView.stopPlayAnim();
							if (NetworkUtils.isNetworkConnected(activity)) {
								if (playableOpusAdapter != null) {
									// The long position is cast to int for onPlayError.
									playableOpusAdapter.onPlayError(errType,
											(int) playbackPosition);
								}
							} else {
								ToastUtils.showLongToastRes(activity,R.string.ktv_no_network);
							}
						}

					}
				});

			}
		});

		NetPlayer.getInstance()
				.setPlayControlProtocolListener(new AskStopCallback.Stub() {

					@Override
					public void onAskStop() throws RemoteException {
						// When the player service asks this screen to stop, only the UI state is
						// reset; the service already owns the stop.
						LogUtil.debug("DynamicFragment askStop 被叫停了");
						if (!isAlive()) {
							return;
						}
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								playableOpusAdapter.resetPlaying();
								floatPlayView.stopPlayAnim();
							}
						});
					}
				});
	}

	private void showErrorIfEmpty(String message) {
		// Failure toasts and error views are skipped while the fragment is dead, paused or
		// offline; showErrorView checks for an empty list again itself.
		if (!isAlive()) {
			return;
		}
		if (paused) {
			return;
		}

		if (DeviceUtils.isNetworkAvailable(activity)) {
			showErrorView(message);
		}
	}

	private void showEmptyView() {
		// The feed and works tabs return early when they have data; any other index, including 3,
		// is tested against the works adapter and shares the default empty message.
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
			// The top icon is cleared because the default branch below may have set one on this
			// same view earlier.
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
			emptyView.getEmptyButton().setTextColor(SkinManager.getTextColor(activity));
			// Clicks on the empty-state button go to this fragment's onClick.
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
			// The invite tab returns here so the default message, icon and hidden button below are
			// not applied over its setup.
			return;
		} else {
			if (opusAdapter != null && !opusAdapter.isEmpty()){
				return;
			}

		}
		emptyView.setEmptyMessage(getResources().getString(R.string.ktv_zone_ta_fans_no_data));
		emptyView.getEmptyMessageView().setTextColor(getResources().getColor(R.color.ktv_zone_info_content_text_color));
		final Drawable noNetIcon = getResources().getDrawable(
				R.drawable.ktv_list_no_date_drawable);
		
		// setCompoundDrawables draws using the drawable's bounds, so they are set first to its
		// minimum size.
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
		// The error view only replaces an empty list; a tab that already has rows keeps them and
		// the caller's toast is the only notice.
		boolean isEmpty = false;
		if (tabIndex == 2) {
			isEmpty = playableOpusAdapter.getAdapter() == null
					|| playableOpusAdapter.getAdapter().isEmpty();
		} else if (tabIndex == 1) {
			isEmpty = inviteController.getAdapter() == null
					|| inviteController.getAdapter().isEmpty();
		} else if (tabIndex == 3) {
			isEmpty = achievementAdapter == null || achievementAdapter.isEmpty();
		}else {
			isEmpty = opusAdapter == null || opusAdapter.isEmpty();
		}

		if (isEmpty) {
			if (DeviceUtils.isNetworkAvailable(activity)) {
				// An empty server message falls back to the generic load-failure text.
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
		// Called from onViewCreated, onFragmentShow and onFragmentHide, so the role follows the
		// current session player each time and a statistics event is sent on every call.
		if (playerId == UserSession.getPlayerId()) {
			KtvStatistics.onEvent(activity,"ktv_self_information");
			userRole = UserRole.HOST;
		} else {
			KtvStatistics.onEvent(activity,"ktv_theirs_information");
			userRole = UserRole.GUEST;
		}
		
		playerInfoController.setZoneRole(userRole);
		// Every role update also restarts the album loads.
		loadPlayerExtras(activity, playerId);
		// The float tabs are hidden until the next measured scroll brings them back.
		floatTabRoot.setVisibility(View.GONE);

		if (userRole == UserRole.HOST) {
			scrollController.hide();
		} else {
			scrollController.show();
			scrollController.reset();
			// Guests get a freshly reset bottom bar with the follow state for this player.
			scrollController.refreshFocusStatus(playerId);
		}

		opusAdapter.setUserRole(userRole);
		profileAdapter.setZoneType(userRole);
	}

	private void selectTab(int position, boolean clicked) {
		tabIndex = position;
		// Statistics are sent only for user clicks, with "1" for the host and "2" for a guest.
		if (clicked) {
			if(position == 0){
				KtvStatistics.onEvent(activity,"ktv_click_space_works_tab",userRole == UserRole.HOST?"1":"2");
			}else if(position == 2){
				KtvStatistics.onEvent(activity,"ktv_click_space_forward_tab",userRole == UserRole.HOST?"1":"2");
			}
			else if(position == 1){
				KtvStatistics.onEvent(activity,"ktv_click_space_invite_tab",userRole == UserRole.HOST?"1":"2");
			}else if(position == 3){
				KtvStatistics.onEvent(activity,"ktv_click_space_achievement_tab",userRole == UserRole.HOST?"1":"2");
			} 
		}

		// Both radio sets are checked from the same index so the header and float bars never
		// disagree.
		floatOpusRadio.setChecked(position == 0);

		floatDynamicRadio.setChecked(position == 2);
		floatAchievementRadio.setChecked(position == 3);
		headerAchievementRadio.setChecked(position == 3);
		
		headerOpusRadio.setChecked(position == 0);
		headerDynamicRadio.setChecked(position == 2);

		floatInviteRadio.setChecked(position == 1);
		headerInviteRadio.setChecked(position == 1);

		// The float play control stays visible only on the feed tab while a feed item is playing.
		if (position == 2 && playableOpusAdapter.isPlaying()) {
			refreshFloatView();
		} else {
			floatPlayView.hideControl();
		}
		switchTab(position);
	}
	
	private void refreshFloatView() {
		// selectTab has already checked this radio for the feed tab, so the control shows only
		// there.
		if (floatDynamicRadio.isChecked()) {
			floatPlayView.showControl();
		}
	}

	private void switchTab(int position) {
		// Each branch installs the tab's adapter and listener, loads when the adapter is empty, or
		// restores the footer and load-more state; the number given to updateFooterHeight is the
		// row count up to which the footer pads.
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

			// The tab reloads when the adapter reports empty or has a count of 0.
			if (achievementAdapter.isEmpty() || achievementAdapter.getCount() == 0 ) {
				emptyView.hideAllView();
				emptyView.showLoading();
				loadAchievements(activity,playerId);
			} else {
				emptyView.hideAllView();
			}
			
			updateFooterHeight(10);
			refreshListView.loadFinish(true);
		} else if (position == 1) {
			// The invite adapter receives the zone owner's id before it draws rows.
			inviteController.getAdapter().setZoneHostPlayerId(playerId);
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
		
		// A zone opened by replacement skips restoring the scroll only once; later tab switches
		// restore it.
		if (replaceOpenFragment) {
			replaceOpenFragment = false;
		}else{
			restoreScrollPosition(position);
		}
	}

	private int getTitleBarHeight() {
		// The title bar's dimension plus the status bar height is the window y where the header
		// tab bar counts as pinned.
		return (int) getResources().getDimension(R.dimen.common_title_bar_height)
				+ NetworkUtils.getStatusBarHeight(activity);
	}
	
	public int getListHeight() {
		// Height left for list rows below the pinned tabs; for example a 1920 px screen with a 216
		// px title bar and 120 px tabs gives 1584.
		return DeviceUtils.getScreenHeight(activity) - getTitleBarHeight()
				- headerTabRoot.getHeight();
	}

	@SuppressLint("NewApi")
	private void restoreScrollPosition(int position) {
		// Nothing is restored before the user has scrolled and the offset was measured.
		if (titleOffset < 0 && !hasScrolled) {
			return;
		}

		// Tab 3 is not in this test, so the achievements tab always takes the non-empty branch.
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
			// With an empty tab, header row 0 is placed so the tab bar lands where it was, shifted
			// by the top view and tab heights.
			refreshListView.getRefreshableView().setSelectionFromTop(0,
					offset - topView.getHeight() + headerTabRoot.getHeight());
		} else {
			int offset = titleOffset;
			// A positive offset puts the first content row just below the tab bar, for example
			// titleOffset 200 plus tabs 120 gives 320 px; otherwise -1 lets the first row sit just
			// under the top edge.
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
		// While a request runs, further calls return at once; the request asks for 10 items per
		// page.
		if (isLoadingOpus) {
			return;
		}
		isLoadingOpus = true;
		// The full loading view shows only for an empty list that is not being pulled, so a pull
		// keeps its own indicator.
		if (opusAdapter.isEmpty() && !refreshListView.isRefreshing()) {
			showLoading();
		}

		OpusListProtocol proto = new OpusListProtocol(activity);
		proto.fetchOpusList(userId, 0, opusPage, 10, new OpusListProtocol.OpusListCallback() {

			@Override
			public void onSuccess(SGetOpusList listWrapper) {
				isLoadingOpus = false;
				// The page index passed on is the opusPage field as read when the response
				// arrives.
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

		// A response for a page older than the one already expected is ignored after its refresh
		// animation ends.
		if (pageIndex < opusPage) {
			return;
		}

		if (zoneInfo != null && !ListUtils.isEmpty(zoneInfo.getOpusInfo())) {
			List<PBOpusInfo> list = zoneInfo.getOpusInfo();
			// A full page of 10 means more may exist. For example, page 1 with 10 items sets
			// hasMoreOpus and opusPage 2; page 2 with 4 items clears it and opusPage becomes 3.
			hasMoreOpus = list.size() == 10;
			refreshListView.loadFinish(!hasMoreOpus);
			if (pageIndex == 1) {
				opusAdapter.setOpusList(convertToOpusEntities(list));
			} else {
				opusAdapter.appendOpusList(convertToOpusEntities(list));
			}
			opusPage++;
			emptyView.hideAllView();
			if (floatOpusRadio.isChecked()) {
				updateFooterHeight(6);
			}
		} else {
			// An empty or missing page ends paging; the empty view shows only if no works were
			// loaded before.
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
		// The failure is always toasted; the error view also shows only when the list is empty and
		// the works tab is current.
		ToastUtils.showToast(activity, msg);
		if (opusAdapter.isEmpty()) {
			if (floatOpusRadio.isChecked()) {
				showErrorView(msg);
				refreshListView.loadFinish(true);
			}
		}
	}

	protected void onAchievementError(String msg, ErrorType type) {
		refreshListView.onRefreshComplete();

		// The error view shows only for an empty list on the achievements tab; otherwise a toast
		// shows only when the empty view reports type 4.
		if (achievementAdapter.isEmpty() && floatAchievementRadio.isChecked()) {
			showErrorView(msg);
			refreshListView.loadFinish(true);
		} else if (emptyView.getEmptyType() == 4){
			ToastUtils.showToast(activity, msg);
		}
	}

	public List<OpusEntity> convertToOpusEntities(List<PBOpusInfo> opuslist) {
		// Builds one entity per server item in the same order; the inviter fields are filled only
		// when an inviter with a non-zero id is present, and hasInviter 1 lets deleteOpus find the
		// matching invite item.
		List<OpusEntity> opusList = new ArrayList<OpusEntity>();
		for (int i = 0; i < opuslist.size(); i++) {
			OpusEntity opus = new OpusEntity();
			PBOpusInfo protoOpus = opuslist.get(i);
			opus.opusId = (protoOpus.getBaseInfo().getOpusId());
			opus.playerId = (protoOpus.getBaseInfo().getPlayer().getPlayerId());
			opus.songHash = (protoOpus.getBaseInfo().getSongHash());
			opus.coverUrl = (protoOpus.getBaseInfo().getOpusName());
			opus.opusHash = (protoOpus.getBaseInfo().getOpusHash());
			opus.createTime = (protoOpus.getBaseInfo().getCreateTime());
			opus.status = (protoOpus.getBaseInfo().getStatus());
			opus.shareUrl = (protoOpus.getBaseInfo().getDescr());
			opus.extra = (protoOpus.getBaseInfo().getPlayer().getNickname());
			opus.commentCount = (protoOpus.getCommentNum());
			opus.viewCount = (protoOpus.getPraiseNum());
			opus.width = (protoOpus.getGiftNum());
			opus.forwardNum = (protoOpus.getForwardNum());
			opus.height = (protoOpus.getListenNum());
			opus.duration = (protoOpus.getBaseInfo().getPlayer().getIsFx());
			opus.fileSize = (protoOpus.getBaseInfo().getPlayer().getIsStar());
			opus.flag = (protoOpus.getBaseInfo().getPlayer().getShowFxIcon());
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
			// Only guests get the player's nickname as title; the host's title is set elsewhere.
			getTitleBar().setTitle(playerInfo.nickName);
		}
		
		opusAdapter.setHostHeadImg(playerInfo.avatarUrl);

		// All three list adapters redraw so rows that show the host avatar or profile fields pick
		// up the new data.
		opusAdapter.notifyDataSetChanged();
		inviteController.getAdapter().notifyDataSetChanged();
		playableOpusAdapter.getAdapter().notifyDataSetChanged();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Playback is stopped and the dialogs guide dismissed before the receiver and image loader
		// are released.
		if (playableOpusAdapter != null) {
			if (playableOpusAdapter.isPlaying()) {
				playableOpusAdapter.stopAndReset();
			}
		}

		if (scrollController != null) {
			scrollController.dismissGuide();
		}

		unregisterReceiver();
		releaseImageLoader();
	}

	private class ZoneReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.zaltatro.ktv.action.player_info_changed".equals(action)) {
				// Profile-change broadcasts are handled only on the host's own zone, where the
				// session's entity replaces the local one.
				if (userRole == UserRole.HOST) {
					playerInfo = UserSession.getPlayerInfo();
					if (isAlive()) {
						updatePlayerInfo(UserSession.getPlayerInfo());
					}
				}
			} else if (TextUtils.equals(action,
					"com.zaltatro.ktv.action.action_headset_control")) {
				String what = intent.getStringExtra("command");
				// A toggle command pauses or resumes the feed item and keeps the float animation
				// in step; pause and stop reset the item only while it is playing.
				if ("togglepause".equals(what)
						|| "com.zaltatro.android.music.musicservicecommand.togglepause.from.noti"
								.equals(what)) {
					if (playableOpusAdapter.isPlaying()) {
						playableOpusAdapter.pausePlaying();
						floatPlayView.stopPlayAnim();
					} else {
						playableOpusAdapter.startPlaying();
						floatPlayView.startPlayAnim();
					}
				} else if ("pause".equals(what)
						|| ("stop".equals(what))) {
					if (playableOpusAdapter.isPlaying()) {
						playableOpusAdapter.resetPlaying();
						floatPlayView.stopPlayAnim();
					}

				} else if ("com.zaltatro.android.music.musicservicecommand.exit_kugou_by_statusbar"
						.equals(what)) {
					KGCommonApplication.exitApp();
				}
			} else if ("com.zaltatro.ktv.action.my_detail_info_change".equals(action)) {
				// A detail-info change reloads the profile for any role.
				loadPlayerInfo(activity, playerId);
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
			LoginChecker.checkLogin(activity, new Runnable() {

				@Override
				public void run() {
					// After the login check, the request is sent only when the zone belongs to
					// another player.
					if (playerId != UserSession.getPlayerId()) {
						ZoneRequestSender.sendRequest(playerId,
								playerInfo.sex, 8, activity);
					}
				}
			});
		}  else if (id == R.id.zone_invite_opus_rb) {
			selectTab(1, true);
		} else if(id == R.id.buttonEmpty){
			// On their own zone the host opens the invite-friend screen; a guest sends an invite
			// to the zone owner.
			if (playerId == UserSession.getPlayerId()) {
				startFragment(InviteFriendFragment.class,null);		
			} else {
				sendInvite();
			}
		}

	}

	/**
	 * Time of the last accepted invite tap; a tap within 3000 ms is refused without updating it,
	 * so after a tap at 10000 ms the next one is accepted from 13000 ms.
	 */
	long lastClickTime = 0L;
	private void sendInvite() {
		if (System.currentTimeMillis() - lastClickTime < 3000) {
			ToastUtils.showToast(activity, "点的太频繁啦");
			return;
		}

		lastClickTime = System.currentTimeMillis();
		LoginChecker.checkLogin(activity, new Runnable() {
			@Override
			public void run() {
				if (playerInfo != null) {
					InviteSongHelper.sendInvite(activity,UserSession.getPlayerId(), playerInfo.playerId,
							playerInfo.sex,"",null);
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results count: 11 is a gallery pick and 12 a camera capture, both sent
		// on to cropping, and 13 is the crop result, which is uploaded.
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
			// Back or menu first closes the guide if it is showing; otherwise these keys return
			// false without reaching the superclass.
			if (scrollController.isGuideShowing()) {
				scrollController.dismissGuide();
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
			// An "inline-data" action carries the bitmap in the "data" extra; otherwise the image
			// URI comes from the action string or the intent data.
			if (!TextUtils.isEmpty(action) && action.equals("inline-data")) {
				Bundle extras = data.getExtras();
				avatarTemp = (Bitmap) extras.get("data");
			} else {
				Uri uri = TextUtils.isEmpty(action) ? data.getData() : Uri.parse(action);
				try {
					// Any load failure is swallowed and yields null, which uploadHeadImage skips.
					avatarTemp = MediaStore.Images.Media.getBitmap(
							activity.getContentResolver(), uri);
				} catch (Exception e) {
				}
			}
		}
		return avatarTemp;
	}

	private void takePhoto() {
		// Cropping starts only when a capture was begun and its file exists; the flag is cleared
		// so a repeated result is not cropped twice.
		if (PhotoCropUtils.isTakingPhoto && FileUtils.exists(PhotoCropUtils.photoPath)) {
			Intent cropIntent = PhotoCropUtils.createCropIntent(activity);
			cropIntent.setData(Uri.fromFile(new File(PhotoCropUtils.photoPath)));
			startActivityForResult(cropIntent, 13);
			PhotoCropUtils.isTakingPhoto = false;
		}
	}

	private void pickPhoto(Intent data) {
		// The picked image's URI is handed to the same crop request code as the camera path.
		if (data != null) {
			Intent cropIntent = PhotoCropUtils.createCropIntent(activity);
			cropIntent.setData(data.getData());
			startActivityForResult(cropIntent, 13);
		}
	}

	private void uploadHeadImage(final Bitmap headBitmap) {
		if (headBitmap != null) {
			new UserInfoModifier(activity, new UserInfoModifier.OnModifyListener() {
				@Override
				public void onComplete() {
					// After a successful upload the profile is reloaded so the new head image
					// shows.
					loadPlayerInfo(activity, playerId);
				}
			}).uploadHeadImage(headBitmap);
		}
	}

	public void showDeleteDialog(final OpusEntity opusEntity) {
		final Dialog dialog = new Dialog(activity, R.style.ktv_opus_delete_dialog);
		View view = LayoutInflater.from(activity).inflate(R.layout.ktv_opus_delete_dialog_layout, null);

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
		// The dialog cannot be dismissed by back or outside touch, only by its two buttons.
		dialog.setCancelable(false);
		dialog.show();
	}

	protected void deleteOpus(final OpusEntity opusEntity) {
		final long opusId = opusEntity.opusId;
		OpusStatusRequest deleteOpusProtocol = new OpusStatusRequest(activity);
		deleteOpusProtocol.requestOpusStatus(opusId,new OpusStatusRequest.OpusStatusCallback(){
			@Override
			public void onSuccess(Boolean status) {
				// Only a true status removes the work; false reports failure and the list stays as
				// it is.
				if(status==true){
					removeOpusFromList(opusEntity);
					ToastUtils.showToast(activity, getResources().getString(R.string.ktv_zone_delete_opus_success));
					// A work with an inviter also appears in the invite tab, so its invite item is
					// found by opus id and removed.
					if(opusEntity.hasInviter == 1 && opusEntity.inviterPlayerId>0){
						if(!ListUtils.isEmpty(allInviteOpusItems)){
							for(InviteOpusItem item:allInviteOpusItems){
								long baseOpusId = item.getOpusInfo().getBaseInfo().getOpusId();
								if(baseOpusId==opusId){
									allInviteOpusItems.remove(item);
									// The loop breaks right after removing, so iteration never
									// continues over the changed list.
									break;
								}
							}
							// The adapter gets a copy, so later changes to allInviteOpusItems do
							// not alter its items directly.
							inviteController.getAdapter().setItems(new ArrayList<InviteOpusItem>(allInviteOpusItems));
						} 
					}
				}else {
					ToastUtils.showToast(activity, getResources().getString(R.string.ktv_zone_delete_opus_fail));
				}
				LogUtil.info("ZoneFragment", "DeleteOpusProtocol success! "
						+ "opusId:" + opusId
						+" status:"+status);
			}

			@Override
			public void onFail(int errCode, String errMsg, ErrorType type) {
				if(TextUtils.isEmpty(errMsg)){
					ToastUtils.showToast(activity, getResources().getString(R.string.ktv_zone_delete_opus_fail));
				}else {
					ToastUtils.showToast(activity, errMsg);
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
			// Deleting the last work switches to the empty view without rebuilding its message.
			emptyView.showEmpty();
		}
	}

	private void initImageLoader() {
		// Must run before initViews, because the adapters and helpers built there receive this
		// loader.
		imageLoader = new ImageLoader(getActivity(), "");
		imageLoader.setDefaultImage(R.drawable.ktv_circular_head_size_160);
	}

	private void releaseImageLoader() {
		// The loader is paused before release so no queued loads continue.
		imageLoader.pause();
		imageLoader.release();
	}
	
	private void registerReceiver() {
		receiver = new ZoneReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zaltatro.ktv.action.player_info_changed");
		intentFilter.addAction("com.zaltatro.ktv.action.action_headset_control");
		intentFilter.addAction("com.zaltatro.ktv.action.my_detail_info_change");
		// Registration goes through the base class helper and pairs with unregisterReceiver2 in
		// onDestroyView.
		registerReceiver2(receiver, intentFilter);
	}

	private void unregisterReceiver() {
		if (receiver != null) {
			unregisterReceiver2(receiver);
			receiver = null;
		}
	}
	
	@Override
	public void onFragmentShow() {
		super.onFragmentShow();
		
		// The role is re-evaluated each time the fragment shows, then the title shows the loaded
		// nickname.
		updateUserRole();
		if(playerInfo!=null){
			setTitle(playerInfo.nickName);
		}
	}

	
	@Override
	public void onFragmentHide() {
		super.onFragmentHide();
		
		updateUserRole();
		// Only the host's title is reset when the fragment is hidden.
		if(userRole == UserRole.HOST){
			setTitle(getResources().getString(R.string.ktv_zone_my_title));	
		}
	}

	private void loadPlayerExtras(Context context, int playerId) {

		if (playerId <= 0) {
			return;
		}
		
		// Requests up to 9 photo-wall albums starting at 0, then clears and reloads the shared
		// album manager for this player.
		loadPlayerAlbumList(context, playerId);
		
		PlayerAlbumManager delegate = PlayerAlbumManager.getInstance(playerId);

		delegate.clear();
		delegate.loadAlbums(false);
	}

	private void onPlayerInfoLoaded(SZonePlayerInfo zonePlayerInfo) {
		SPlayerInfo info = zonePlayerInfo.getPlayInfo();

		// Fields are copied into the existing playerInfo instead of replacing it, so the receiver
		// and dialogs keep using the same entity.
		playerInfo.nickName = info.getNickname();
		playerInfo.avatarUrl = info.getHeadimg();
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
			// The photo wall was built before the sex was known, so it is updated here.
			albumController.setSex(playerInfo.sex);
		}

		if (playerInfoController != null){
			// The location and description fields are gathered into a detail object for the
			// header's info helper.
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
		playerInfoProtocol.requestZonePlayerInfo(playerId, new GetZonePlayerInfo.GetZonePlayerInfoCallback() {

			@Override
			public void onSuccess(SZonePlayerInfo zonePlayerInfo) {
				onPlayerInfoLoaded(zonePlayerInfo);
			}

			@Override
			public void onFail(int errCode, String errMsg, ErrorType type) {
				// A failure surfaces only through showErrorIfEmpty, which stays silent when the
				// current list has rows.
				showErrorIfEmpty(errMsg);
			}
		});
	}


	private void loadPlayerAlbumList(Context context, int playerId) {
		GetPlayerAlbums albumProtocol = new GetPlayerAlbums(context);
		albumProtocol.requestPlayerAlbums(playerId, 0, 9, new GetPlayerAlbums.GetPlayerAlbumsCallback() {

			@Override
			public void onSuccess(SGetPlayerAlbum playerAlbum) {
				onAlbumListLoaded(playerAlbum);
			}
			
			@Override
			public void onFail(int errCode, String errMsg, ErrorType type) {
				LogUtil.warn("ZoneFragment","getPlayerAlbumList " + "msg:" + errMsg
						+ " type:" + type);
				// On failure the photo wall shows its empty state.
				showAlbumEmpty();
				ToastUtils.showToast(activity,"");
			}
		});
	}

	private void onAlbumListLoaded(SGetPlayerAlbum playerAlbum) {
		// The helper is created lazily if missing, and the role is set again because it can change
		// between loads.
		if (albumController == null) {
			albumController = new ZonePhotoWallHelper(this, 
					imageLoader, playerId, playerInfo.sex, userRole,
					headerView);
		}
		albumController.setZoneRole(userRole);
		albumController.showAlbums(playerAlbum.getAlbumInfo());
	}

	private void showAlbumEmpty() {
		if (albumController == null) {
			albumController = new ZonePhotoWallHelper(this, 
					imageLoader, playerId, playerInfo.sex, userRole,
					headerView);
		}
		albumController.showEmptyView(userRole);
		// The list is redrawn so the header picks up the empty photo wall.
		refreshListView.invalidate();
	}

	protected void loadDynamicList() {
		// Requests pages of 20 events using opusPageNo and the opusLastId cursor; a running
		// request blocks new calls.
		if (isLoadingDynamic) {
			return;
		}

		isLoadingDynamic = true;
		GetFriendEvents protocol = new GetFriendEvents(activity);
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
							// An empty first page clears the feed and shows the empty view only
							// when the feed tab is current; an empty later page only ends paging.
							if (opusPageNo == 1) {
								playableOpusAdapter.getAdapter().setItems((List) null);
								if (playableOpusAdapter.getAdapter().isEmpty()
										&& (floatDynamicRadio.isChecked() ||headerDynamicRadio.isChecked())) {
									showEmptyView();
								}
							}

						} else {
							emptyView.hideAllView();

							// The last event's opus id becomes the cursor, and a full page of 20
							// means more may follow.
							opusLastId = eventList.get(eventList.size() - 1)
									.getOpusBaseInfo().getOpusId();
							hasMoreDynamic = eventList.size() == 20;
							refreshListView.loadFinish(!hasMoreDynamic);

							// Page 1 replaces the items and adjusts the footer if the feed tab is
							// current; later pages are appended.
							if (opusPageNo == 1) {
								playableOpusAdapter.getAdapter().setItems(eventList);
								if (floatDynamicRadio.isChecked()) {
									updateFooterHeight(3);
								}
								
							} else {
								playableOpusAdapter.getAdapter().addItems(eventList);
							}
						}
					}

					@Override
					public void onFail(int errCode, String errMsg, ErrorType type) {
						refreshListView.onRefreshComplete();
						isLoadingDynamic = false;
						ToastUtils.showToast(activity, errMsg);

						if ((playableOpusAdapter.getAdapter()
								.getCount() == 0)) {
							// The error view replaces the list only when no events exist and the
							// feed tab is current; the toast shows in every case.
							if (floatDynamicRadio.isChecked()) {
								showErrorView(errMsg);
								refreshListView.loadFinish(true);
							}
						}
					}
				});

	}

	private void loadInviteList(long lastId) {
		// Requests the invite list with 1 as the first argument when viewing one's own zone and 0
		// otherwise, starting after lastId.
		if (isLoadingInvite) {
			return;
		}
		isLoadingInvite = true;

		if (inviteController.getAdapter().isEmpty() && !refreshListView.isRefreshing()) {
			showLoading();
		}

		InviteOpusListProtocol protocol = new InviteOpusListProtocol(
				activity);
		protocol.queryInviteOpusList(UserSession.getPlayerId() == playerId ? 1 : 0,
				playerId, lastId, new InviteOpusListProtocol.InviteOpusListCallback() {

					@Override
					public void onSuccess(GetInviteOpusList result) {
						refreshListView.onRefreshComplete();
						isLoadingInvite = false;
						inviteOpusItems = result.getList();
						if (ListUtils.isEmpty(inviteOpusItems)) {
							refreshListView.loadFinish(true);
							hasMoreInvite = false;
							// Whether a page replaces or appends is decided by the inviteLastId
							// field, not by the lastId argument.
							if (inviteLastId == 0) {
								allInviteOpusItems.clear();
								inviteController.getAdapter().setItems(
										(List) null);
								if (inviteController.getAdapter().isEmpty()
										&& (floatInviteRadio.isChecked() || headerInviteRadio.isChecked())) {
									showEmptyView();
								}
							}
						} else {
							emptyView.hideAllView();
							// A full page of 20 means more may exist.
							if (inviteOpusItems.size() == 20) {
								hasMoreInvite = true;
							} else {
								hasMoreInvite = false;
							}

							refreshListView.loadFinish(!hasMoreInvite);
							if (inviteLastId == 0) {
								allInviteOpusItems.clear();
							}
							allInviteOpusItems.addAll(inviteOpusItems);
							if (inviteLastId == 0) {
								inviteController.getAdapter().setItems(
										inviteOpusItems);
								if (floatInviteRadio.isChecked()) {
									updateFooterHeight(3);
								}
							} else {
								inviteController.getAdapter().addItems(
										inviteOpusItems);
							}
							// The last item's id becomes the cursor for the next pull-up.
							inviteLastId = inviteOpusItems.get(
									inviteOpusItems.size() - 1).getId();
						}
					}

					@Override
					public void onFail(int errCode, String errMsg,
							ErrorType type) {
						refreshListView.onRefreshComplete();
						isLoadingInvite = false;
						ToastUtils.showToast(activity, errMsg);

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
				// The list state is updated only when the achievements tab is current, but the
				// received info is stored in the adapter whenever it is non-null.
				if(floatAchievementRadio.isChecked()){
					emptyView.hideAllView();
					
					achievementAdapter.notifyDataSetChanged();
					
					refreshListView.onRefreshComplete();
					refreshListView.hiddenFootLoading();
					refreshListView.loadFinish(true);
					updateFooterHeight(10);
				}
				
				if (achievementInfo != null) {
					achievementAdapter.setAchievement(achievementInfo);
				}
			}

			@Override
			public void onFail(int errCode, String errMsg, ErrorType type) {
				onAchievementError(errMsg,type);
			}
		});
	}

	private void addFooterView2() {
		// A plain footer view pads short lists up to the visible list height, so the header can
		// still scroll until its tab bar reaches the title bar.
		footerView = new View(activity);
		setFooterHeight(0);
		footerView.setBackgroundColor(activity.getResources().getColor(R.color.ktv_zone_fans_list_item_bg));
		refreshListView.getRefreshableView().addFooterView(footerView);
	}

	private void updateFooterHeight(int emptyScreenCount) {
		// The achievements tab never gets padding.
		if (floatAchievementRadio.isChecked()) {
			setFooterHeight(0);
			return;
		}
		int count = getVisibleItemCount();
		// Only lists with at most emptyScreenCount rows are padded; longer lists fill the screen
		// on their own.
		if (count <= emptyScreenCount) {
			int footHeight = calcFooterHeight();
			setFooterHeight(footHeight);
		} else {
			setFooterHeight(0);
		}
	}

	private void setFooterHeight(int footHeight) {
		// Negative heights are clamped to 0.
		if (footHeight < 0) {
			footHeight = 0;
		}
		footerView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, footHeight));
		footerView.invalidate();
	}

	private int calcFooterHeight() {
		int emptyHeight = 0;
		// When the empty view is not type 4, the footer stays 0 and the empty view gets the list
		// height as its minimum; otherwise the footer fills what remains, for example 1584 minus
		// 900 measured gives 684.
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
		// ListView's adapter count includes header and footer rows, so both are subtracted to get
		// content rows.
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
			// Each content row is inflated fresh and measured without constraints; the sum returns
			// early once it reaches the list height, since no padding is needed past that point.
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
