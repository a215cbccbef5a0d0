/*
 * Shows a city screen with two tabs: a grid of works ranked for a city, and a wealth ranking list
 * split into three stages. On first start it shows cached works and starts location. The location
 * listener then turns the located or remembered city name into a code through the city list
 * request and reloads the current tab. The callbacks share cityCode, cityName, currentTab,
 * pageIndex and loading, and each list's view tag holds the city code it was last requested for,
 * so a tab switch reloads only when the city changed. A local broadcast changes the city and
 * reloads, and onDestroyView releases the image cache, receiver and location listener that
 * onViewCreated set up.
 */
package com.zaltatro.ktv.android.recommend.v;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.rank.LBSCity;
import com.zaltatro.dto.sing.rank.LBSOpus;
import com.zaltatro.dto.sing.rank.LBSProvince;
import com.zaltatro.dto.sing.rank.SLBSOpus;
import com.zaltatro.dto.sing.rank.SLBSProvince;
import com.zaltatro.dto.sing.rank.WealthRankingData;
import com.zaltatro.dto.sing.rank.WealthRankingInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.KtvAccount;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.UserHelper;
import com.zaltatro.ktv.android.common.utils.KtvLocation;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.game.widgets.MarqueeTextView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPTRGridViewWithHeaderFooter;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase.Mode;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.zaltatro.ktv.android.invitesong.helper.InviteSongHelper;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.city.CityListProtocol;
import com.zaltatro.ktv.android.protocol.rank.LBSOpusProtocol;
import com.zaltatro.ktv.android.protocol.rank.WealthRankingProtocol;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.framework.common.utils.CollectionUtil;
import com.zaltatro.ktv.framework.common.utils.StringUtil;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 同城界面
 *
 */
public class LBSSameCityFragment extends KtvBaseTitleFragment implements View.OnClickListener {
	/** 日志标示 */
	private final String logTag = "LBSSameCityFragment";
	/** 每页显示的条目数 */
	private final int PRE_PAGE_SIZE = 100;
	/** 当前的页数 */
	private int pageIndex = 1;
	/** 图像缓存工具 */
	private ImageLoader nearbyCache;
	/** 同城通知广播 */
	private LocalBroadcastManager broadcastManager;
	/** 同城的作品列表适配器 */
	private LBSOpusAdapter opusAdapter;
	/** 是否处于加载状态中 */
	private boolean loading = false;
	/**
	 * Registered in onViewCreated and set back to null when unregistered, so a second unregister
	 * does nothing.
	 */
	private CityOpusReceiver cityReceiver;
	/** 标题栏组件 */
	private View titleBar;
	/**
	 * Shows the current city name; clicking it opens the city list screen.
	 */
	private MarqueeTextView titleText;
	private ImageView backButton, moreButton;
	private RadioGroup tabGroup = null;
	private RadioButton opusTab, wealthTab;
	/**
	 * Hidden until the wealth tab is first chosen; its view tag holds the city code of its last
	 * request.
	 */
	private KtvPullToRefreshListView wealthList;
	/**
	 * Its view tag holds the city code of the last works request and is compared with cityCode in
	 * switchTab.
	 */
	private KtvPTRGridViewWithHeaderFooter opusGrid;
	private View opusContainer, opusHeaderView;
	private KtvEmptyView emptyView;
	/** 壕榜 */
	private LBSWealthRankAdapter wealthAdapter;
	/** 定位管理 */
	private LocationHelper locationManager;
	/** 当前城市的code */
	private int cityCode = 440300;
	/**
	 * Replaced from the first history entry in bindViews or by the city broadcast; selectCity has
	 * a parameter of the same name and never assigns this field.
	 */
	private String cityName = "广州";
	/**
	 * switchTab treats any value other than TAB_WEALTH as the works tab, and reloadCurrentTab
	 * treats any value other than TAB_OPUS as the wealth tab.
	 */
	private final int TAB_OPUS = 1, TAB_WEALTH = 2;
	private int currentTab = TAB_OPUS;
	/** 定位得到的城市编号 */
	private int lastCityCode = 0;
	/**
	 * Time of the previous title bar click, used by onClick to detect a double click.
	 */
	private long lastTitleClickTime;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only inflates the layout; all wiring happens in onViewCreated.
		View view = inflater.inflate(R.layout.ktv_lbs_same_city_fragment, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Order matters: the broadcast manager and the image cache must exist before bindViews
		// hands the cache to the works adapter, bindListeners needs the adapter that bindViews
		// creates, and the receiver needs the broadcast manager.
		broadcastManager = LocalBroadcastManager.getInstance(mActivity);
		createNearbyCache();
		bindViews(view);
		setupLocationCallback();
		bindListeners();
		registerCityReceiver();
	}

	/** 创建图像缓存工具 */
	private void createNearbyCache() {
		// The same loader is used by the works adapter and the wealth adapter, and ScrollListener
		// pauses and resumes it.
		nearbyCache = new ImageLoader(getActivity(), "ktv_nearby_list");
	}

	/** 释放图像缓存工具 */
	private void releaseNearbyCache() {
		nearbyCache.clearCache();
		nearbyCache.closeCache();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		releaseNearbyCache();
		// Removing the listener stops later location results from touching views that are already
		// released.
		unregisterCityReceiver();
		locationManager.setLocationListener(null);
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// Shows the cached first page at once; the location result then leads through selectCity
		// to a network reload.
		loadOpus(true);
		locationManager.startLocation();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// Only the works tab refreshes on resume: the adapter redraws and the location listener is
		// installed again, replacing the one held by LocationHelper.
		if (currentTab == TAB_OPUS) {
			if (opusAdapter != null) {
				opusAdapter.notifyDataSetChanged();
			}
			setupLocationCallback();
		}
	}

	/**
	 * 处理bundle
	 * 
	 * @param args
	 */
	@Override
	public void onNewBundle(Bundle args) {
		// Adds nothing to the base handling.
		super.onNewBundle(args);
	}

	/**
	 * 绑定控件
	 * 
	 * @param view
	 *            视图
	 */
	private void bindViews(View view) {
		titleBar = view.findViewById(R.id.common_title_bar);
		titleText = (MarqueeTextView) view.findViewById(R.id.ktv_common_title_text);
		backButton = (ImageView) view.findViewById(R.id.ktv_common_title_back);
		moreButton = (ImageView) view.findViewById(R.id.ktv_common_title_more);
		tabGroup = (RadioGroup) view.findViewById(R.id.ktv_tab);
		opusTab = (RadioButton) view.findViewById(R.id.tab_opus);
		wealthTab = (RadioButton) view.findViewById(R.id.tab_wealth);
		opusContainer = view.findViewById(R.id.ktv_city_opus_fragment);
		// Matches the initial currentTab of TAB_OPUS.
		opusTab.setChecked(true);
		// 壕榜
		wealthList = (KtvPullToRefreshListView) view.findViewById(R.id.ktv_rank_wealth_list);
		wealthList.setVisibility(View.GONE);
		// Inflated without a parent; it is added to the grid further down and hidden together with
		// the grid on errors.
		opusHeaderView = mActivity.getLayoutInflater().inflate(R.layout.ktv_lbs_same_city_opus_list_header, null);
		emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_empty_view);
		opusGrid = (KtvPTRGridViewWithHeaderFooter) view.findViewById(R.id.ktv_recommend_grid_same_city);
		// Pull-to-refresh stays off until a load callback sets PULL_FROM_START, so the user cannot
		// pull during the first load.
		opusGrid.setMode(Mode.DISABLED);
		// 初始化同城的作品适配器
		opusAdapter = new LBSOpusAdapter(mActivity, nearbyCache, 1);
		opusAdapter.setShowRank(true);
		opusGrid.addHeaderView(opusHeaderView);
		opusGrid.setAdapter(opusAdapter);
		// Stays on loading until hideLoadingState or an error page replaces it.
		emptyView.showLoading();
		opusGrid.getRefreshableView().setSelection(0);
		List<String> historyCityList = PreferenceUtils.getStringList("keySelectCityHistory");
		// 有城市历史，就使用最近一次选择的城市
		if (CollectionUtil.isNotEmpty(historyCityList)) {
			// Each entry is read as the code before the first underscore and the name after it;
			// for example "12_Abc" gives indexOf 2, cityCode 12 and cityName "Abc". An entry must
			// contain an underscore, and cityCode is set even when the name part is empty.
			String historyCityStr = historyCityList.get(0);
			int indexOf = historyCityStr.indexOf("_");
			cityName = historyCityStr.substring(indexOf + 1, historyCityStr.length());
			cityCode = Integer.valueOf(historyCityStr.substring(0, indexOf));
			// 记下选择的城市编号，并显示城市名
			if (!TextUtils.isEmpty(cityName)) {
				LocationHelper.getInstance(mActivity).setCityCode(Integer.valueOf(historyCityStr.substring(0, indexOf)));
				titleText.setText(cityName);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Title views are matched by id and the tabs by identity.
		if (id == R.id.ktv_common_title_back) {
			finish();
		} else if (id == R.id.ktv_common_title_more) {
			showMenu(true);
		} else if (id == R.id.ktv_common_title_text) {
			KtvStatistics.onEvent(mActivity, "ktv_click_lbscity_click_changecity");
			startFragment(LBSCityListFragment.class, null);
		} else if (v == opusTab) {
			KtvStatistics.onEvent(mActivity, "ktv_click_lbscity_works_tab");
			switchTab(TAB_OPUS);
		} else if (v == wealthTab) {
			// 点击统计
			KtvStatistics.onEvent(mActivity, "ktv_click_lbscity_millionare_tab");
			switchTab(TAB_WEALTH);
		} else if (id == R.id.common_title_bar) {
			long currentTimeMillis = System.currentTimeMillis();
			// 判断是否双击
			if (currentTimeMillis - lastTitleClickTime < 1000) {
				lastTitleClickTime = 0;
				scrollToTop();
			}
			lastTitleClickTime = currentTimeMillis;
		}
	}

	@Override
	public void scrollToTop() {
		// Only the list of the current tab is scrolled.
		if (currentTab == TAB_OPUS) {
			opusGrid.getRefreshableView().setSelection(0);
		} else if (currentTab == TAB_WEALTH) {
			wealthList.getRefreshableView().setSelection(0);
		}
	}

	private void bindListeners() {
		titleBar.setOnClickListener(this);
		wealthTab.setOnClickListener(this);
		opusTab.setOnClickListener(this);
		backButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		titleText.setOnClickListener(this);
		opusAdapter.setOnOpusItemClickListener(new OpusItemListener(1));
		emptyView.setErrorViewClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a network the retry click does nothing and the error page stays.
				if (NetworkUtils.checkNetwork(mActivity)) {
					emptyView.showLoading();
					if (currentTab == TAB_OPUS) {
						// If the stored location is still usable the works reload directly;
						// otherwise location restarts and its success callback does the reload.
						if (!LocationHelper.getInstance(mActivity).needRelocate()) {
							reloadCurrentTab();
						} else {
							LocationHelper.getInstance(mActivity).startLocation();
						}
					} else {
						// 如果是壕榜模块，就刷新一次
						loadWealth();
					}
				}
			}
		});
		// The scroll listener only throttles image loading; paging is driven by the pull-up
		// refresh.
		opusGrid.setOnScrollListener(new ScrollListener());
		opusGrid.setOnRefreshListener(new OpusRefreshListener());
		wealthList.setOnRefreshListener(new WealthRefreshListener());
	}

	private void setupLocationCallback() {
		locationManager = LocationHelper.getInstance(mActivity);
		KtvLocation.Listener mListener = new KtvLocation.Listener() {

			// With no city history the located city is adopted through selectCity(name, false),
			// which stores its code and history, and the fixed fallback city is used when location
			// gives no name.
			public void onLocationSuccess(KtvLocation.Info info, int result) {
				List<String> historyCityLst = PreferenceUtils.getStringList("keySelectCityHistory");
				if (CollectionUtil.isEmpty(historyCityLst)) {
					if (!TextUtils.isEmpty(info.cityName)) {
						String viewCityName = StringUtil.trimCityName(info.cityName);
						setTitleText(viewCityName);
						selectCity(info.cityName, false);
					} else {
						setTitleText("北京");
						selectCity("北京市", false);
					}
				} else {
					// 选择过城市了，就不要覆盖选择的城市了
					if (!TextUtils.isEmpty(info.cityName)) {
						// With history, passing true keeps the chosen city and only records the
						// located code, which decides whether distances are shown.
						selectCity(info.cityName, true);
					} else {
						reloadCurrentTab();
					}
				}
			}

			public void onLocationFailed(int resultCode) {
				opusGrid.onRefreshComplete();
				// 作品列表没有数据时才显示错误页面，有数据时只提示
				if (opusAdapter.isEmpty()) {
					showLocationError(resultCode);
				} else {
					// Codes 0 and 63 get the network message, and any other code gets the location
					// message with the code appended, e.g. code 5 shows that message followed by
					// "5".
					if (resultCode == 0 || resultCode == 63) {
						ToastUtils.showToast(mActivity, getResources().getString(R.string.lbs_error_network));
					} else {
						ToastUtils.showToast(mActivity, getResources().getString(R.string.lbs_error_location_not_open) + resultCode);
					}
					hideLoadingState();
				}
			}
		};
		locationManager.setLocationListener(mListener);
	}

	private void showLocationError(int resultCode) {
		// 定位错误网络超时问题
		if (resultCode == 68 || resultCode == 63 || resultCode == 167) {
			emptyView.setErrorMessage(this.getResources().getString(R.string.lbs_error_network));
			emptyView.setErrorDrawable(R.drawable.ktv_lbs_no_location);
		} else {
			emptyView.setErrorMessage(this.getResources().getString(R.string.lbs_error_location_not_open));
			emptyView.setErrorDrawable(R.drawable.ktv_lbs_no_location);
		}
		// Both the grid and its header are hidden so that only the error page shows.
		opusGrid.onRefreshComplete();
		opusGrid.setVisibility(View.GONE);
		opusHeaderView.setVisibility(View.GONE);
		emptyView.showError();
	}

	/**
	 * Each list's view tag holds the city code it was last requested for, and a missing tag counts
	 * as 0. For example, if wealth was loaded for 100 and a broadcast moved the city to 200 while
	 * works were shown, switching to wealth sees 100 != 200 and reloads.
	 */
	private void switchTab(int tab) {
		this.currentTab = tab;
		if (tab == TAB_WEALTH) {
			opusContainer.setVisibility(View.GONE);
			wealthList.setVisibility(View.VISIBLE);
			emptyView.hideAllView();
			//第一次显示财富榜的时候才初始化适配器
			if (wealthAdapter == null) {
				// The adapter is created on the first visit only, and the loading view shows until
				// the request returns.
				initWealthAdapter();
				wealthList.setAdapter(wealthAdapter);
				emptyView.showLoading();
				ListViewUtil.initListView(wealthList.getRefreshableView());
			}
			int _cityCode = 0;
			if (wealthList.getTag() != null) {
				_cityCode = (Integer) wealthList.getTag();
			}
			if (_cityCode != cityCode) {
				loadWealth();
			}
		} else {
			emptyView.hideAllView();
			opusContainer.setVisibility(View.VISIBLE);
			wealthList.setVisibility(View.GONE);
			int _cityCode = 0;
			if (opusGrid.getTag() != null) {
				_cityCode = (Integer) opusGrid.getTag();
			}
			if (_cityCode != cityCode) {
				opusGrid.setMode(Mode.DISABLED);
				reloadCurrentTab();
			} else {
				// Same city and still no works: the empty message is shown instead of repeating
				// the request.
				if (opusAdapter.isEmpty()) {
					emptyView.setEmptyMessage("暂无作品上榜，给自己送礼就能上榜哦");
					emptyView.showEmpty();
				}
			}
		}
	}

	/**
	 * 初始化壕榜适配器
	 */
	private void initWealthAdapter() {
		wealthAdapter = new LBSWealthRankAdapter(mActivity, nearbyCache);
		wealthAdapter.setCallback(new LBSWealthRankAdapter.Callback() {

			@Override
			public void onStageClick(int type) {
				// Types 1, 2 and 3 only change which statistics event is sent; every type opens
				// the stage screen with the type, city code and city name.
				if (type == 1) {
					// 点击统计
					KtvStatistics.onEvent(mActivity, "ktv_click_lbscity_millionare_daily");
				} else if (type == 2) {
					// 点击统计
					KtvStatistics.onEvent(mActivity, "ktv_click_lbscity_millionare_weekly");
				} else if (type == 3) {
					// 点击统计
					KtvStatistics.onEvent(mActivity, "ktv_click_lbscity_millionare_monthly");
				}
				Bundle bundle = new Bundle();
				bundle.putInt("TAG_STAGE_TYPE", type);
				bundle.putInt("TAG_CITY_CODE", cityCode);
				bundle.putString("TAG_CITY_NAME", cityName);
				startFragment(LBSWealthStageRankFragment.class, bundle);
			}

			@Override
			public void onTipsClick(View view, int type) {
				showRankTips(view, type);
			}
		});
	}

	/**
	 * 设置选择框的名称
	 * 
	 * @param title
	 *            标题
	 */
	private void setTitleText(final String title) {
		// Posted to the UI thread so it can be called from the location and request callbacks
		// whatever their thread.
		mActivity.runOnUiThread(new Runnable() {

			public void run() {
				titleText.setText(title);
			}
		});
	}

	/***
	 * 重新加载当前页面的数据
	 */
	private void reloadCurrentTab() {
		if (currentTab == TAB_OPUS) {
			// Resetting to page 1 makes handleOpusResult replace the list instead of appending to
			// it.
			pageIndex = 1;
			loadOpus(false);
		} else {
			loadWealth();
		}
	}

	/** 加载作品 */
	private void loadOpus(boolean isLoadCache) {
		// loading blocks a second pull-to-refresh request and is cleared in both callbacks; the
		// tag records which city this list was requested for.
		loading = true;
		opusGrid.setTag(cityCode);
		LBSOpusProtocol protocol = new LBSOpusProtocol(mActivity);
		if (isLoadCache) {
			// The cache request skips a null result and does not roll back pageIndex on failure.
			protocol.requestCache(pageIndex, PRE_PAGE_SIZE, new LBSOpusProtocol.Callback() {

				@Override
				public void success(SLBSOpus object) {
					opusGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					loading = false;
					if (object != null) {
						handleOpusResult(object);
					}
				}

				@Override
				public void fail(int errorCode, String msg, ErrorType type) {
					LogUtil.debug(logTag, "fail" + msg);
					onOpusLoadError(msg);
					loading = false;
					opusGrid.setMode(Mode.PULL_FROM_START);
				}
			});
		} else {
			// The request takes the city code from LocationHelper, not from the cityCode field,
			// together with the stored coordinates.
			protocol.request(pageIndex, PRE_PAGE_SIZE, LocationHelper.getInstance(mActivity).getLongitude(),
					LocationHelper.getInstance(mActivity).getLatitude(), LocationHelper.getInstance(mActivity).getCityCode(),
					new LBSOpusProtocol.Callback() {

				@Override
				public void success(SLBSOpus object) {
					loading = false;
					opusGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					handleOpusResult(object);
				}

				@Override
				public void fail(int errorCode, String msg, ErrorType type) {
					LogUtil.debug(logTag, "fail" + msg);
					// Rolls back the page that failed; for example, a failed page 3 returns
					// pageIndex to 2, while page 1 is never lowered.
					if (pageIndex > 1) {
						pageIndex--;
					}
					onOpusLoadError(msg);
					loading = false;
					opusGrid.setMode(Mode.PULL_FROM_START);
				}
			});
		}
	}

	/** 处理作品接口返回结果 */
	private void handleOpusResult(SLBSOpus object) {
		hideLoadingState();
		// A result that arrives while the wealth tab is shown still hides the loading state but is
		// not put into the grid.
		if (currentTab == TAB_OPUS) {
			List<LBSOpus> lst = object.getOpusInfo();
			// A missing list becomes an empty one, so showOpusList can read its size and show the
			// empty message.
			if (CollectionUtil.isEmpty(lst)) {
				lst = new ArrayList<LBSOpus>();
			}
			if (pageIndex == 1) {
				showOpusList(lst);
			} else {
				appendOpusList(lst);
			}
		}
	}

	/**
	 * 显示同城的作品列表
	 * 
	 * @param list
	 *            作品列表
	 */
	public void showOpusList(List<LBSOpus> list) {
		opusAdapter.setData(list);
		// Load-more stays on only when a page has at least 50 items (PRE_PAGE_SIZE / 2); 49 items
		// turn it off and 100 keep it on.
		opusGrid.setLoadMoreEnable(list.size() >= PRE_PAGE_SIZE / 2);
		if (opusAdapter.isEmpty()) {
			emptyView.setEmptyMessage("暂无作品上榜，给自己送礼就能上榜哦");
			emptyView.showEmpty();
		} else {
			opusGrid.setVisibility(View.VISIBLE);
			opusHeaderView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 附加同城的作品列表
	 * 
	 * @param list
	 *            作品列表
	 */
	public void appendOpusList(List<LBSOpus> list) {
		// An empty page turns off load-more; the grid and header are shown again either way.
		if (CollectionUtil.isNotEmpty(list)) {
			opusAdapter.addData(list);
			opusGrid.setLoadMoreEnable(list.size() >= PRE_PAGE_SIZE / 2);
		} else {
			opusGrid.setLoadMoreEnable(false);
		}
		opusGrid.setVisibility(View.VISIBLE);
		opusHeaderView.setVisibility(View.VISIBLE);
	}

	public void onOpusLoadError(String msg) {
		hideLoadingState();
		if (currentTab == TAB_OPUS) {
			loading = false;
			// The "locationError" message shows the location error page with the error code from
			// LocationHelper.
			if (TextUtils.equals(msg, "locationError")) {
				int resultCode = LocationHelper.getInstance(mActivity).getErrorCode();
				showLocationError(resultCode);
			} else {
				// When works are already shown a toast is enough; only an empty grid is replaced
				// by the error page. With no network, the server message is swapped for a local
				// text in both cases.
				if (!opusAdapter.isEmpty()) {
					if (!NetworkUtils.isNetworkAvailable(mActivity)) {
						msg = getString(R.string.comm_no_network);
					}
					ToastUtils.showMessage(mActivity, msg);
				} else {
					if (!NetworkUtils.isNetworkAvailable(mActivity)) {
						msg = getString(R.string.ktv_service_error_no_net);
					}
					opusGrid.setVisibility(View.GONE);
					opusHeaderView.setVisibility(View.GONE);
					emptyView.setErrorDrawable(R.drawable.icon_network_error);
					emptyView.setErrorMessage(msg);
					emptyView.showError();
				}
			}
		}
	}

	/** 加载更多数据出现错误 */
	public void onLoadMoreError() {
		// Called when pulling up with no network; pageIndex is left as it was.
		hideLoadingState();
		if (currentTab == TAB_OPUS) {
			loading = false;
			String ErrorMessage = "数据加载失败";
			if (!NetworkUtils.isNetworkAvailable(mActivity)) {
				ErrorMessage = getString(R.string.ktv_no_network);
			}
			ToastUtils.showMessage(mActivity, ErrorMessage);
		}
	}

	/** 隐藏同城的加载状态 */
	public void hideLoadingState() {
		// The empty view is hidden only on the works tab, but the grid's refresh indicator always
		// completes.
		if (currentTab == TAB_OPUS) {
			emptyView.hideAllView();
		}
		opusGrid.onRefreshComplete();
	}

	/**
	 * 注册停留在同城页面时候的通知的接收器
	 */
	private void registerCityReceiver() {
		IntentFilter filter = new IntentFilter();
		// The receiver handles only this one action; onReceive checks it again.
		filter.addAction("com.zaltatro.ktv.action.update.city.opus");
		cityReceiver = new CityOpusReceiver();
		broadcastManager.registerReceiver(cityReceiver, filter);
	}

	/** 注销停留在同城页面时候的通知的接收器 */
	private void unregisterCityReceiver() {
		if (cityReceiver != null) {
			// The null check lets this run more than once without unregistering twice.
			broadcastManager.unregisterReceiver(cityReceiver);
			cityReceiver = null;
		}
	}

	/**
	 * Fetches the full province and city list and matches the city name exactly. With false it
	 * adopts the city: it sets the code in LocationHelper and the field, adds it to the history
	 * (at most 6 entries), records it as the located code, shows distances and reloads. With true
	 * it only records the located code, hides distances when that code differs from
	 * LocationHelper's code, and reloads.
	 */
	private void selectCity(final String cityName, final boolean onlyGetCurrentCityCody) {
		final CityListProtocol getCityListProtocol = new CityListProtocol(mActivity);
		getCityListProtocol.request(new CityListProtocol.Callback() {

			@Override
			public void success(SLBSProvince object) {
				boolean cityCodeFind = false;
				if (object != null) {
					if (CollectionUtil.isNotEmpty(object.getProvinceList())) {
						for (LBSProvince province : object.getProvinceList()) {
							for (LBSCity city : province.getCityinfo()) {
								if (TextUtils.equals(cityName, city.getCityName())) {
									if (!onlyGetCurrentCityCody){
										LocationHelper.getInstance(mActivity).setCityCode(city.getCityCode());
										cityCode = city.getCityCode();
										PreferenceUtils.addToStringList("keySelectCityHistory", city.toString(), 6);

										lastCityCode = city.getCityCode();
										opusAdapter.setShowDistance(true);
										opusGrid.setMode(Mode.DISABLED);
										reloadCurrentTab();
									}else{
										lastCityCode = city.getCityCode();
										if (lastCityCode != LocationHelper.getInstance(mActivity).getCityCode()) {
											opusAdapter.setShowDistance(false);
										} 
										opusGrid.setMode(Mode.DISABLED);
										reloadCurrentTab();
									}
									cityCodeFind = true;
									break;
								}
							}
						}
					}
				}
				// A name that is not in the list falls back to the fixed city and repeats the
				// lookup with the same mode.
				if (!cityCodeFind) {
					//如果在城市列表里面找不到城市的code，就直接定位到北京
					setTitleText("北京");
					selectCity("北京市", onlyGetCurrentCityCody);
				}
			}

			// A failed city list request only shows a toast and does not reload.
			public void fail(int errorCode, String msg, ErrorType type) {
				ToastUtils.showMessage(mActivity, msg);
			}
		});
	}

	/** 加载财富榜数据 */
	private void loadWealth() {
		// The tag is set before the request so switchTab sees this city as loaded even while the
		// request is running.
		wealthList.setTag(cityCode);
		loading = true;
		WealthRankingProtocol protocol = new WealthRankingProtocol(mActivity);
		protocol.request(cityCode, new WealthRankingProtocol.Callback() {

			@Override
			public void success(WealthRankingData object) {
				// The adapter is reset before the new stages are set.
				wealthAdapter.reset();
				showWealthData(object);
				loading = false;
				emptyView.hideAllView();
				wealthList.onRefreshComplete();
			}

			@Override
			public void fail(int errorCode, String msg, ErrorType type) {
				// On failure the refresh indicator is completed, as on the success path.
				emptyView.showError();
				wealthAdapter.reset();
				wealthList.onRefreshComplete();
				loading = false;
			};
		});
	}

	/** 展示财富榜数据 */
	private void showWealthData(WealthRankingData object) {
		// Builds one entry for each of three stages, types 1 to 3 taken from indices 0 to 2; the
		// adapter callbacks use these type values.
		ArrayList<WealthRankingInfo> list = new ArrayList<WealthRankingInfo>();
		for (int i = 0; i < 3; i++) {
			WealthRankingInfo info = new WealthRankingInfo();
			info.setType(i + 1);
			info.setUserList(object.getInfosBy(i));
			list.add(info);
		}
		wealthAdapter.setData(list);
	}

	/**
	 * 展示财富榜的提示
	 * @param target
	 * @param type
	 */
	private void showRankTips(View target, int type) {
		String tips = null;
		// Any type other than 1 or 2 gets the month tip.
		if (type == 1) {
			tips = getString(R.string.ktv_lbs_ranking_tips_day);
		} else if (type == 2) {
			tips = getString(R.string.ktv_lbs_ranking_tips_week);
		} else {
			tips = getString(R.string.ktv_lbs_ranking_tips_month);
		}
		View view = mActivity.getLayoutInflater().inflate(R.layout.ktv_wealth_rank_tooltips, null);
		TextView txtTips = (TextView) view.findViewById(R.id.ktv_tooltips);
		txtTips.setText(tips);
		// Focusable, with a background and outside-touchable set, so a touch outside closes the
		// popup.
		PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(target);
	}

	private class CityOpusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && TextUtils.equals(intent.getAction(), "com.zaltatro.ktv.action.update.city.opus")) {
				// The field takes the extra (0 if it is missing) before the comparison, so an
				// unchanged city still updates cityCode but triggers no reload.
				cityCode = intent.getIntExtra("cityCode", 0);
				int currentCityCode = LocationHelper.getInstance(mActivity).getCityCode();
				if (currentCityCode != cityCode) {
					LocationHelper.getInstance(mActivity).setCityCode(cityCode);
					cityName = intent.getStringExtra("cityName");
					//设置同城界面左上角的显示的城市名字
					setTitleText(cityName);
					//因为要重新加载是切换了城市，所以把旧界面的数据删除
					opusAdapter.clear();
					emptyView.showLoading();
					// Distances are shown only when the new city equals the city found by
					// location.
					if (cityCode != lastCityCode) {
						opusAdapter.setShowDistance(false);
					} else {
						opusAdapter.setShowDistance(true);
					}
					opusGrid.setMode(Mode.DISABLED);
					reloadCurrentTab();
				}
			}
		}
	}

	/** 财富榜数据刷新监听器 */
	private class WealthRefreshListener implements OnRefreshListener2 {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			// A pull while a request is running is ignored.
			if (!loading) {
				loadWealth();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		}
	}

	/** 滚动监听器 */
	@SuppressWarnings("rawtypes")
	private class ScrollListener implements OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Image loading pauses during a fling and resumes in any other scroll state.
			if (SCROLL_STATE_FLING == scrollState) {
				nearbyCache.pauseWork();
			} else {
				nearbyCache.resumeWork();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

	}

	/** 作品刷新加载监听器 */
	@SuppressWarnings("rawtypes")
	private class OpusRefreshListener implements OnRefreshListener2 {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			// A pull-down while a request is running is ignored.
			if (!loading) {
				reloadCurrentTab();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// Without a network, load-more reports an error instead of moving to the next page.
			if (!NetworkUtils.isNetworkAvailable(mActivity)) {
				onLoadMoreError();
			} else {
				if (!loading) {
					// pageIndex is advanced before the request and rolled back on failure, so
					// a failed page is retried on the next pull.
					pageIndex++;
					loadOpus(false);
					loading = true;
				}
			}
		}
	}

	/**
	 * Forwards the opus type given at construction to the play screen and opens profile and invite
	 * actions for a player.
	 */
	private class OpusItemListener implements OnOpusItemClickListener {
		/** 作品的类型 */
		private int opusType = 0;

		public OpusItemListener(int type) {
			opusType = type;
		}

		@Override
		public void onPlayerClick(long playerId) {
			Bundle bundle = new Bundle();
			// The long player id is cast to int for the bundle, so values outside the int range
			// are truncated.
			bundle.putInt("zone_player_id", (int) playerId);
			bundle.putBoolean("flag_new_instance", true);
			startFragment(ZoneFragment.class, bundle);
		}

		@Override
		public void onInviteClick(final PlayerBase playerBase) {
			// The invite runs only after the login check passes, with the current account as the
			// sender and the fixed source value "2".
			UserHelper.checkLogin(mActivity, new Runnable() {

				@Override
				public void run() {
					if (this != null && playerBase != null) {
						InviteSongHelper.invite(LBSSameCityFragment.this, KtvAccount.getPlayerId(), playerBase.getPlayerId(),
								playerBase.getSex(), playerBase.getNickname(), "2");
					}
				}
			});
		}

		@Override
		public void onOpusClick(long opusId, String opusName) {
			Bundle bundle = new Bundle();
			bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
			bundle.putString("PLAY_OPUS_NAME_KEY", opusName);
			bundle.putInt("PLAY_OPUS_FROM_TYPE", opusType);
			startFragment(PlayOpusFragment.class, bundle);
		}
	}
}
