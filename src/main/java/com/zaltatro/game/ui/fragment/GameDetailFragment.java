/*
 * Shows one game's detail page, whose non-negative "gameId" comes from the fragment arguments.
 * After the views exist, MSG_LOAD_DETAIL goes to the worker thread. There the game info is fetched
 * first, and only if that succeeds are the server list and gift list fetched; all three travel to
 * the UI thread in one AllResponse. The UI handler switches between the loading, error and content
 * states, then fills the header and the two pager tabs. Broadcasts, download-state callbacks,
 * onResume and skin changes all re-sync the download button with the current AppInfo tag.
 */
package com.zaltatro.game.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.game.R;
import com.zaltatro.game.base.common.AppController;
import com.zaltatro.game.base.common.AppLogger;
import com.zaltatro.game.base.common.RequestException;
import com.zaltatro.game.base.ui.DelegateFragment;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.protocol.GameInfoProtocol;
import com.zaltatro.game.protocol.GiftListProtocol;
import com.zaltatro.game.protocol.ServerListProtocol;
import com.zaltatro.game.statistics.StatEvent;
import com.zaltatro.game.statistics.StatTaskRunner;
import com.zaltatro.game.support.CommonUtils;
import com.zaltatro.game.support.DateUtil;
import com.zaltatro.game.support.DrawableUtils;
import com.zaltatro.game.support.FormatUtils;
import com.zaltatro.game.util.ToastUtils;
import com.zaltatro.game.ui.adapter.BaseViewPagerAdapter;
import com.zaltatro.game.ui.widget.ProgressMagicButton;
import com.zaltatro.game.ui.widget.ReLoadImageView;
import com.zaltatro.game.ui.widget.TabPageIndicator;
import com.zaltatro.game.widgets.TipsLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏详情界面
 */
public class GameDetailFragment extends DelegateFragment implements
		TabPageIndicator.OnTabSelectedListener {
	/**
	 * Message codes shared by the two handlers: handleWorkerMessage only handles MSG_LOAD_DETAIL,
	 * and handleUiMessage handles the rest.
	 */
	private final int MSG_LOAD_DETAIL = 0x10001;// 获取游戏详情信息
	private final int MSG_LOAD_START = 0x10002;// 开始获取信息
	private final int MSG_LOAD_SUCCESS = 0x10003;// 详情获取成功
	private final int MSG_LOAD_FAIL = 0x10004;// 详情获取失败
	private final int MSG_NETWORK_ERROR = 0x10011;
	public ImageLoader imageLoader;

	/**
	 * Stays -1 until loadArguments runs; onResume and initViews both check gameId >= 0 before
	 * touching the views.
	 */
	private long gameId = -1;
	private String title;
	private AppInfo appInfo;

	private TipsLayout tipsLayout;
	private View contentLayout;

	private View headerLayout; // 头部布局
	private ReLoadImageView iconImage;
	private ProgressMagicButton downloadButton;
	private TextView typeText;
	private TextView fileSizeText;
	private TextView versionText;
	private TabPageIndicator tabIndicator;
	private ViewPager viewPager;
	private BaseViewPagerAdapter pagerAdapter;
	private GameDetailInnerFragment innerFragment;

	/**
	 * Set in onDestroy so that handleUiMessage drops results from a worker load that finishes
	 * after the fragment is gone, instead of touching released views.
	 */
	private boolean destroyed = false;

	/**
	 * Pager pages in tab order: index 0 is GameDetailInnerFragment and index 1 is
	 * GameStrategyInnerFragment, matching tabTitles.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private ArrayList<Integer> tabTitles = null;
	/**
	 * Read from the arguments and copied onto the loaded AppInfo in fillData, before that AppInfo
	 * is set as the download button's tag.
	 */
	private int gamePage;
	private boolean hideLeftMenu = false;// 是否隐藏侧滑导航栏

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadArguments();
	}

	/**
	 * Bundle.getLong returns 0 for a missing key, so an absent "gameId" passes the check as 0;
	 * only an explicit negative value throws.
	 */
	private void loadArguments() {
		gameId = getArguments().getLong("gameId");
		if (gameId < 0) {
			throw new IllegalArgumentException("数据非法,传入的gameId非法");
		}
		title = getArguments().getString("title");
		if (gameId >= 0) {
			hideLeftMenu = getArguments().getBoolean("hideLeftMenu");
			gamePage = getArguments().getInt("gamePage");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Records a statistics event tagged with this game's id once the host activity exists.
		StatTaskRunner.runStatistic(getActivity(), new StatEvent(2, 1,
				gameId));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.gm_fragment_game_detail,
				null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		// Posted only after initViews, because the UI side of the load touches tipsLayout,
		// contentLayout and the header views.
		sendEmptyToWorker(MSG_LOAD_DETAIL);
	}

	@Override
	public void onDestroy() {
		// Set before super.onDestroy so any UI message handled from here on is ignored.
		destroyed = true;
		super.onDestroy();
		if (imageLoader != null) {
			imageLoader.pause();
			imageLoader.pause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads download/install state on return, since it may have changed while another
		// screen was showing.
		if (gameId >= 0 && downloadButton != null) {
			downloadButton.refreshState();
		}
	}

	/**
	 * Binds every view field and puts the page into the same loading state that showLoaded uses.
	 * The real content appears only when MSG_LOAD_SUCCESS arrives.
	 */
	private void initViews(View view) {
		if (gameId < 0) {
			return;
		}
		notifyReady();
		if (StringUtils.isEmpty(title)) {
			getTitleBarHelper().setTitle("游戏详情");
		} else {
			getTitleBarHelper().setTitle(title);
		}
		viewPager = (ViewPager) view
				.findViewById(R.id.gm_viewpager);
		// Returning false leaves every touch event to the ViewPager's own handling.
		viewPager.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return false;
					}
				});
		tabIndicator = (TabPageIndicator) view
				.findViewById(R.id.main_radio_group);

		// Created only once per fragment instance, so recreating the view reuses the same loader;
		// onDestroy pauses it.
		if (imageLoader == null) {
			imageLoader = new ImageLoader(getActivity(), "kugougame");
			imageLoader.setDefaultImage(100);
			imageLoader.setDefaultImage(200);
			imageLoader.resume();
		}

		tipsLayout = (TipsLayout) view
				.findViewById(R.id.gm_custom_tipslayout);
		contentLayout = view
				.findViewById(R.id.gm_layout_content);
		// 头部基本信息
		headerLayout = view
				.findViewById(R.id.gm_layout_game_detail_header_info);
		iconImage = (ReLoadImageView) headerLayout
				.findViewById(R.id.gm_iv_app_icon);
		downloadButton = (ProgressMagicButton) headerLayout
				.findViewById(R.id.gm_btn_download);
		typeText = (TextView) headerLayout
				.findViewById(R.id.gm_tv_app_type);
		fileSizeText = (TextView) headerLayout
				.findViewById(R.id.gm_tv_app_filesize);
		versionText = (TextView) headerLayout
				.findViewById(R.id.gm_tv_app_version);
		downloadButton.setCheckType(1);

		// The retry button reposts MSG_LOAD_DETAIL, which reruns the whole chain of requests from
		// the game-info fetch onward.
		tipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendEmptyToWorker(MSG_LOAD_DETAIL);
			}
		});
		tipsLayout.showTips(1);
		// Title order must match the order of the fragments list in setupTabs, because
		// onTabSelected passes the tab position straight to the ViewPager.
		tabTitles = new ArrayList<Integer>();
		tabTitles.add(R.string.gm_tab_detail);
		tabTitles.add(R.string.gm_tab_strategy);
		tabIndicator.setTabArrays(tabTitles);
		// Tints the button background and progress bar from the current theme color;
		// onSkinColorChanged repeats these calls when the skin changes.
		downloadButton.setBackgroundDrawable(DrawableUtils
				.createButtonBackground(SkinResources.getThemeColor(AppController.getContext())));
		DrawableUtils.applyProgressDrawable(activity, downloadButton.getProgressBar());
		refreshSkinViews();
	}

	@Override
	public void collectActions(ArrayList<String> actions) {
		super.collectActions(actions);
		// Each action registered here is delivered to onBroadcast.
		actions.add("com.zaltatro.game.action.download_state_changed");
		actions.add("com.zaltatro.game.action.app_install");
		actions.add("com.zaltatro.game.action.action.app_remove");
		actions.add("com.zaltatro.game.action.action.app_replace");
		actions.add("com.zaltatro.game.action.downloaded_file_delete");
		actions.add("com.zaltatro.game.action.action.install_state_changed");
	}

	@Override
	public void onBroadcast(Context context, Intent intent) {
		// Whatever the action, the download button re-reads its state and redraws; only
		// download_state_changed also logs its key and state.
		super.onBroadcast(context, intent);
		String action = intent.getAction();
		if ("com.zaltatro.game.action.download_state_changed".equals(action)) {
			int state = intent.getIntExtra("state", 0);
			String key = intent.getStringExtra("key");
			AppLogger.log(key + state);
		}
		if (downloadButton != null) {
			downloadButton.refreshState();
			downloadButton.invalidate();
		}
	}

	@Override
	public void handleWorkerMessage(Message msg) {
		super.handleWorkerMessage(msg);
		switch (msg.what) {
		// Fetches the game detail, and only after isOk() the server list and gift list. If detail
		// is ok, servers load and gifts load, the UI gets MSG_LOAD_SUCCESS carrying all three. If
		// detail is not ok, the other two requests are skipped and the UI gets MSG_LOAD_FAIL.
		case MSG_LOAD_DETAIL:
			sendEmptyToUi(MSG_LOAD_START);
			GameInfoProtocol.GameInfoResponse detailResponse;
			ServerListProtocol.ServerListResponse serverListResponse;
			GiftListProtocol.GiftListResponse giftbagListResponse;

			try {
				AllResponse allResponse = new AllResponse();
				// 详情请求
				GameInfoProtocol task = new GameInfoProtocol();
				detailResponse = task.fetchGameInfo(gameId);
				allResponse.detailResponse = detailResponse;
				if (detailResponse != null && detailResponse.isOk()) {
					// 服务器信息请求
					ServerListProtocol serverInfoListTask = new ServerListProtocol();
					serverListResponse = serverInfoListTask.fetchServerList(
							1, 2, gameId);
					allResponse.serverListResponse = serverListResponse;
					// 礼包信息请求
					GiftListProtocol GiftbagListTask = new GiftListProtocol();
					giftbagListResponse = GiftbagListTask.fetchGiftList(
							1, 2, gameId);
					allResponse.giftbagListResponse = giftbagListResponse;
					Message message = new Message();
					message.obj = allResponse;
					message.what = MSG_LOAD_SUCCESS;
					// Every path waits for the fragment's first start before posting its result,
					// so the UI handler never runs against views that are not ready yet.
					waitForFragmentFirstStart();
					sendToUi(message);
				} else {
					waitForFragmentFirstStart();
					sendEmptyToUi(MSG_LOAD_FAIL);
				}
			} catch (RequestException e) {
				waitForFragmentFirstStart();
				sendEmptyToUi(MSG_LOAD_FAIL);
			}
			break;
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		// Drops every UI message once onDestroy has run.
		if (destroyed) {
			return;
		}

		switch (msg.what) {
		// Shows the loading tips again, so a retry after an error hides the old content or error
		// state.
		case MSG_LOAD_START:
			showLoaded();
			break;
		case MSG_LOAD_SUCCESS:
			showContent();
			if (msg.obj != null) {
				AllResponse response = (AllResponse) msg.obj;
				fillData(response);
			}
			break;
		case MSG_LOAD_FAIL:
			showError();
			break;
		case MSG_NETWORK_ERROR:
			ToastUtils.showToastAsync("网络异常，请检查网络！");
			break;
		}
	}

	/**
	 * The AppInfo must be assigned first, because loadIcon, bindHeaderInfo and setupTabs all read
	 * the field. detailResponse is non-null here because MSG_LOAD_SUCCESS is only posted after
	 * detailResponse.isOk().
	 */
	private void fillData(AllResponse response) {
		appInfo = response.detailResponse.getAppInfo();
		appInfo.setGamePage(gamePage);
		downloadButton.setTag(appInfo);
		downloadButton.refreshState();
		loadIcon();
		bindHeaderInfo();
		setupTabs(response);
	}

	private void bindHeaderInfo() {
		getTitleBarHelper().setTitle(appInfo.getAppName());
		// Strips every "B" from the size string, so "12.5MB" is shown as "12.5M". With no size,
		// the view stays in the layout but becomes invisible.
		if (!FormatUtils.isEmpty(appInfo.getAppSize())) {
			String size = appInfo.getAppSize();
			size = size.replace("B", "");
			fileSizeText.setText(size);
		} else {
			fileSizeText.setVisibility(View.INVISIBLE);
		}
		// Shows "V", the version name, two spaces, then the update time reformatted from
		// DateUtil.DEFAULT_FORMAT to year.month.day without leading zeros.
		versionText.setText("V" + appInfo.getVersionName() + "  "
				+ DateUtil.reformat(appInfo.getUpdateTime(), DateUtil.DEFAULT_FORMAT, "yyyy.M.d"));
		typeText.setText(appInfo.getClassName());
	}

	/**
	 * Each successful load builds new tab fragments and a new adapter on the child fragment
	 * manager. GameDetailInnerFragment gets the server and gift responses so it does not fetch
	 * them again.
	 */
	private void setupTabs(AllResponse response) {
		innerFragment = GameDetailInnerFragment.newInstance(appInfo,
				hideLeftMenu, response.serverListResponse,
				response.giftbagListResponse);

		// The list is cleared first, so each successful load holds exactly one pair of tabs.
		fragments.clear();
		fragments.add(innerFragment);
		fragments.add(GameStrategyInnerFragment.newInstance(appInfo, hideLeftMenu));
		pagerAdapter = new BaseViewPagerAdapter(getChildFragmentManager());
		pagerAdapter.setFragments(fragments);
		viewPager.setAdapter(pagerAdapter);
		tabIndicator.setOnTabSelectedListener(this);
	}

	/**
	 * Does nothing until fillData has set appInfo. The default icon drawable stands in while the
	 * URL loads, and the view fades in over 200 ms.
	 */
	private void loadIcon() {
		if (appInfo != null) {
			String iconUrl = appInfo.getIconUrl();
			imageLoader.displayImage(iconUrl, iconImage, getResources().getDrawable(
					R.drawable.gm_img_default_icon));
			CommonUtils.fadeIn(getActivity(), iconImage, 200);
		}
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		loadIcon();
	}

	private void showContent() {
		contentLayout.setVisibility(View.VISIBLE);
		tipsLayout.hideTips();
	}

	/**
	 * Tips state 1 is the same state initViews shows before the first load.
	 */
	private void showLoaded() {
		contentLayout.setVisibility(View.GONE);
		tipsLayout.showTips(1);
	}

	private void showError() {
		contentLayout.setVisibility(View.GONE);
		tipsLayout.showTips(2);
	}

	@Override
	public void onStateChanged(KGDownloadingInfo info, int state) {
		super.onStateChanged(info, state);
		// Only forwards a download event when the button's download key ends with the event's key
		// and an AppInfo has been loaded.
		if (appInfo != null && downloadButton != null && downloadButton.getDownloadKey().endsWith(info.getKey())) {
			downloadButton.updateDownloadState(info, state);
		}
	}

	public boolean hasPlayingBar() {
		return false;
	}

	@Override
	public void onTabSelected(int position) {
		// Moves the pager only when the selected tab differs from the current page.
		if (viewPager.getCurrentItem() != position)
			viewPager.setCurrentItem(position);
	}

	@Override
	protected void onSkinColorChanged() {
		super.onSkinColorChanged();
		if (tabIndicator != null) {
			tabIndicator.refreshSkin(getActivity());
		}
		downloadButton.setBackgroundDrawable(DrawableUtils
				.createButtonBackground(SkinResources.getThemeColor(AppController.getContext())));
		DrawableUtils.applyProgressDrawable(activity, downloadButton.getProgressBar());
		downloadButton.refreshState();
		refreshSkinViews();
	}

	private void refreshSkinViews() {
	}

	/**
	 * Carries the three responses from the worker thread to the UI thread in Message.obj. It is
	 * only built and sent when the detail response is ok.
	 */
	public class AllResponse {
		GameInfoProtocol.GameInfoResponse detailResponse;
		ServerListProtocol.ServerListResponse serverListResponse;
		GiftListProtocol.GiftListResponse giftbagListResponse;
	}
}
