/*
 * Shows a same-city screen with two tabs: a paged grid of nearby works and a wealth ranking split
 * into three stage groups, both driven by a city code. The code comes from the first saved history
 * entry, from a location callback that resolves the located city name through the city list
 * request, or from a local broadcast carrying a new city. Each tab's view tag holds the city code
 * it last requested, so switching tabs refetches only when the city has changed since. The shared
 * isLoading flag and pageIndex control pull-up paging of the grid.
 */
package com.zaltatro.ktv.android.recommend.lbs;

import com.zaltatro.common.volley.toolbox.ImageLoader;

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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.rank.LBSCity;
import com.zaltatro.dto.sing.rank.LBSOpus;
import com.zaltatro.dto.sing.rank.LBSProvince;
import com.zaltatro.dto.sing.rank.SLBSOpus;
import com.zaltatro.dto.sing.rank.SLBSProvince;
import com.zaltatro.dto.sing.rank.WealthRankingData;
import com.zaltatro.dto.sing.rank.WealthRankingInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.LoginChecker;
import com.zaltatro.ktv.android.common.util.LbsLocationManager;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.game.widgets.MarqueeTextView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPTRGridViewWithHeaderFooter;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.invitesong.dialog.InviteSongHelper;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.city.CityListRequest;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.wealth.NearbyOpusRequest;
import com.zaltatro.ktv.android.protocol.wealth.WealthRankingRequest;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.CountFormatter;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Handles clicks for the title bar buttons and both tabs. Title controls are matched by view id
 * and tabs by reference.
 */
public class LBSSameCityFragment extends KtvBaseTitleFragment implements View.OnClickListener {
    private final String logTag = "LBSSameCityFragment";
    private MarqueeTextView titleText;
    private ImageView backButton;
    private ImageView moreButton;
    private KtvPullToRefreshListView wealthList;
    private WealthRankingAdapter wealthAdapter;

    private View opusListHeader; // 作品列表头部
    /**
     * One-based page of the works grid. A value of 1 makes the next reply replace the grid, and
     * any higher value makes it append.
     */
    private int pageIndex = 1;
    private KtvEmptyView emptyView;
    private KtvPTRGridViewWithHeaderFooter opusGrid;
    private LbsOpusAdapter opusAdapter;
    private LocalBroadcastManager broadcastManager;
    private CityOpusReceiver cityReceiver;
    /**
     * Shared by both tabs. It blocks a second pull-up page load and a wealth pull-down while a
     * request is running.
     */
    private boolean isLoading = false;
    private RadioGroup tabGroup = null;
    private RadioButton opusTab;
    private RadioButton wealthTab;
    private com.zaltatro.common.volley.toolbox.ImageLoader imageLoader;// 图片加载器
    private View cityOpusView;
    private final int opusTabType = 1;
    private final int wealthTabType = 2;
    private int currentTab = opusTabType; // 默认是作品tab
    /**
     * Code of the located city as resolved by loadCityCode. CityOpusReceiver compares an incoming
     * city against it to decide whether distances are shown.
     */
    private int selectedCityCode = 0;
    /**
     * Assigned in registerLocationListener, so onFragmentFirstStart and onDestroyView rely on
     * onViewCreated having run first.
     */
    private LbsLocationManager locationHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_lbs_same_city_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set before registerCityReceiver, which registers through it.
        broadcastManager = LocalBroadcastManager.getInstance(activity);
        // Created before bindViews because bindViews hands this loader to the works adapter and
        // later adapters share it.
        initImageLoader();
        bindViews(view);
        registerLocationListener();
        // Runs after bindViews because it attaches listeners to the views found there.
        bindListeners();
        registerCityReceiver();
    }

    private void initImageLoader() {
        imageLoader = new com.zaltatro.common.volley.toolbox.ImageLoader(getActivity(), "ktv_nearby_list");
    }

    /**
     * Called only from onDestroyView. It releases the loader made in initImageLoader.
     */
    private void releaseImageLoader() {
        imageLoader.c();
        imageLoader.f();
    }

    /**
     * These undo the loader creation, the receiver registration and the location callback set in
     * onViewCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseImageLoader();
        unregisterCityReceiver();
        // The manager comes from getInstance, so without this reset its callback would keep
        // referring to this fragment's destroyed views.
        locationHelper.setLocationCallback(null);
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
       
        // The cache request sends no coordinates. A null reply is ignored, and a failure is only
        // logged, so the loading view stays up until the location result arrives.
        loadOpusList(true); // 先加载缓存
        // Location results come back through the callback set in registerLocationListener, which
        // resolves the city code and reloads the current tab.
        locationHelper.startLocation();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Only on the works tab: rows are redrawn and a fresh location callback replaces the
        // previous one.
        if (currentTab == opusTabType) {
            if (opusAdapter != null)
                opusAdapter.notifyDataSetChanged();
            registerLocationListener();
        }
    }

    @Override
    public void onNewBundle(Bundle arguments) {
        super.onNewBundle(arguments);
    }

    /**
     * Defaults used until a history entry, a location result or a city broadcast overwrites them.
     */
    private String cityName = "广州"; // 定位的城市名，默认为广州
    private int cityCode = 440300; // 定位的城市代码

    private void bindViews(View view) {
        titleText = (MarqueeTextView) view.findViewById(R.id.ktv_common_title_text);
        backButton = (ImageView) view.findViewById(R.id.ktv_common_title_back);
        moreButton = (ImageView) view.findViewById(R.id.ktv_common_title_more);
        tabGroup = (RadioGroup) view.findViewById(R.id.ktv_tab);
        opusTab = (RadioButton) view.findViewById(R.id.tab_opus);
        wealthTab = (RadioButton) view.findViewById(R.id.tab_wealth);
        cityOpusView = (View) view.findViewById(R.id.ktv_city_opus_fragment);
        // Matches the default currentTab, so the works grid is the first visible list and the
        // wealth list stays hidden.
        opusTab.setChecked(true);
        wealthList = (KtvPullToRefreshListView) view.findViewById(R.id.ktv_rank_wealth_list);
        wealthList.setVisibility(View.GONE);
        opusListHeader = activity.getLayoutInflater().inflate(R.layout.ktv_lbs_same_city_opus_list_header,
                null);
        emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_empty_view);
        opusGrid = (KtvPTRGridViewWithHeaderFooter) view.findViewById(R.id.ktv_recommend_grid_same_city);
        // The same type value is passed to OpusItemListener and ends up as the play page's
        // from-type.
        opusAdapter = new LbsOpusAdapter(activity, imageLoader, 1);
        opusAdapter.setShowCrown(true);// 显示皇冠图片
        opusGrid.addHeaderView(opusListHeader);
        opusGrid.setAdapter(opusAdapter);
        // The loading view stays up until the first reply or error calls hideLoadingState or shows
        // another state.
        emptyView.showLoading();
        opusGrid.getRefreshableView().setSelection(0);
        
        //选择城市列表里面加载过列表，读一下缓存
        List<String> historyCityList = PreferenceUtils.getStringList("keySelectCityHistory");
        if (ListUtils.isNotEmpty(historyCityList)) {
        	
        	String historyCityStr = historyCityList.get(0);
        	int indexOf = historyCityStr.indexOf("_");
        	cityName = historyCityStr.substring(indexOf+1, historyCityStr.length());
        	cityCode = Integer.valueOf(historyCityStr.substring(0, indexOf));

            if (!TextUtils.isEmpty(cityName)) {
                // Pushes the saved code into the location manager, because the live works request
                // reads the city code from there rather than from this field.
                LbsLocationManager.getInstance(activity).setCityCode(Integer.valueOf(historyCityStr.substring(0, indexOf)));
                titleText.setText(cityName);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ktv_common_title_back) {
            finish();
        } else if (id == R.id.ktv_common_title_more) {
            showMenu(true);
        } else if (id == R.id.ktv_common_title_text) {
            KtvStatistics.onEvent(activity, "ktv_click_lbscity_click_changecity");
            // Opens the city picker. City changes reach this screen through CityOpusReceiver.
            startFragment(LBSCityListFragment.class, null);
        } else if (v == opusTab) {
        	KtvStatistics.onEvent(activity, "ktv_click_lbscity_works_tab");
            switchTab(opusTabType);
        } else if (v == wealthTab) {
        	KtvStatistics.onEvent(activity, "ktv_click_lbscity_millionare_tab");
            switchTab(wealthTabType);
        }
    }

    private void bindListeners() {
        wealthTab.setOnClickListener(this);
        opusTab.setOnClickListener(this);
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        titleText.setOnClickListener(this);
        // Type 1 is forwarded to PlayOpusFragment when a work is opened from the grid.
        opusAdapter.setCallback(new OpusItemListener(1));
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry does nothing while offline. On the works tab it reloads directly when
                // location is off, and otherwise restarts location so the callback reloads with
                // the resolved city.
                if (NetworkUtils.isNetworkConnected(activity)) {
                    emptyView.showLoading();
                    if (currentTab == opusTabType) {
                        if (!LbsLocationManager.getInstance(activity).isLocationEnabled())
                            reloadCurrentTab();
                        else
                            LbsLocationManager.getInstance(activity).startLocation();
                    } else {
                        loadWealthRanking();
                    }
                }
            }
        });

        // Switches image loading between a fling state and every other scroll state.
        opusGrid.setOnScrollListener(new GridScrollListener());
        opusGrid.setOnRefreshListener(new OpusRefreshListener());
        wealthList.setOnRefreshListener(new WealthRefreshListener());
    }



    private void registerLocationListener() {
        locationHelper = LbsLocationManager.getInstance(activity);
        LocationHelper.LocationCallback mListener = new LocationHelper.LocationCallback() {
            @Override
            public void onLocationSuccess(LocationHelper.LocationInfo info, int errorStatus) {
                List<String> historyCityLst = PreferenceUtils.getStringList("keySelectCityHistory");
                // With no saved city, the located city becomes the selection: the title shows its
                // display name, and loadCityCode(false) stores its code, saves it to history and
                // reloads.
                if (ListUtils.isEmpty(historyCityLst)) { // 如果为空就优先使用定位，反之不用
                    if (!TextUtils.isEmpty(info.cityName)) { // 成功定位

                        String viewCityName = CountFormatter.toDisplayName(info.cityName);
                        setTitle(viewCityName);
                       
                        loadCityCode(info.cityName, false); // 因为需要判断城市code是否相同来显示距离，因此优先加载code
                    } else {
                        // An empty located name falls back to "北京" for the title and "北京市" for the
                        // code lookup.
                        setTitle("北京");
                        loadCityCode("北京市", false);
                    }
                } else {
                    // With a saved city, only the located code is learned (true), so distance
                    // display can be decided without changing the chosen city.
                    if (!TextUtils.isEmpty(info.cityName)) {
                        loadCityCode(info.cityName, true); // 因为需要判断城市code是否相同来显示距离，因此优先加载code
                    } else {
                        reloadCurrentTab();
                    }
                }
            };

            // 定位失败
            @Override
            public void onLocationFailed(int errorStatus) {
                // An empty grid gets the full-screen location error. Otherwise the current results
                // stay and a toast explains the failure.
                if (opusAdapter.isEmpty()) {
                    showLocationError(errorStatus);
                } else {
                    // Statuses 0 and 63 get the network message. Any other status gets the
                    // location-off message with the status number appended.
                    if (errorStatus == 0 || errorStatus == 63) {
                        ToastUtils.showToast(activity, getResources().getString(R.string.lbs_error_network));
                    } else {
                        ToastUtils.showToast(
                                activity,
                                getResources().getString(R.string.lbs_error_location_not_open)
                                        + errorStatus);
                    }
                    hideLoadingState();
                }
            };
        };
        locationHelper.setLocationCallback(mListener);
    }

    private void showLocationError(int errorStatus) {
        // Statuses 68, 63 and 167 get the network message and all others get the location-off
        // message. Both cases use the same drawable.
        if (errorStatus == 68 || errorStatus == 63 || errorStatus == 167) {
            emptyView.setErrorMessage(getResources().getString(R.string.lbs_error_network));
            emptyView.setErrorDrawable(R.drawable.ktv_lbs_no_location);
        } else {
            emptyView.setErrorMessage(getResources().getString(R.string.lbs_error_location_not_open));
            emptyView.setErrorDrawable(R.drawable.ktv_lbs_no_location);
        }
        opusGrid.onRefreshComplete();
        // The grid and its header are hidden so only the error view remains visible.
        opusGrid.setVisibility(View.GONE);
        opusListHeader.setVisibility(View.GONE);
        emptyView.showError();
    }

    private void switchTab(int tab) {
        // Set first so that replies checking currentTab, and reloadCurrentTab, follow the new tab.
        currentTab = tab;
        if (tab == wealthTabType) {
            cityOpusView.setVisibility(View.GONE);
            wealthList.setVisibility(View.VISIBLE);
            emptyView.hideAllView();
            // The wealth adapter is created on the first visit only. Its loading view covers the
            // list until loadWealthRanking finishes.
            if (wealthAdapter == null) {
                initWealthAdapter();
                wealthList.setAdapter(wealthAdapter);
                emptyView.showLoading();
                ListViewUtil.initListView(wealthList.getRefreshableView());
            }
            // A missing tag counts as 0. Example: wealth was requested for city 100, then a
            // broadcast moved to 200 while on works; on return the tag 100 differs from 200, so
            // the list reloads.
            Object obj = wealthList.getTag();
            int tag = obj != null ? (Integer) obj : 0;
            if (tag != cityCode) { // 当tab是土豪的时候，切换城市后才刷新
                loadWealthRanking();
            }
        } else {
            emptyView.hideAllView();
            cityOpusView.setVisibility(View.VISIBLE);
            wealthList.setVisibility(View.GONE);
            // The grid tag is set when loadOpusList starts, even if that request later failed.
            // Resetting pageIndex makes the reply replace the grid.
            Object obj = opusGrid.getTag();
            int tag = obj != null ? (Integer) obj : 0;
            if (tag != cityCode) { // 当tab是作品的时候，切换城市后才刷新
                pageIndex = 1;
                loadOpusList(false);
            }
        }
    }

    /**
     * 个人土豪基本框架
     */
    private void initWealthAdapter() {
        wealthAdapter = new WealthRankingAdapter(activity, imageLoader);
        // onInfoClick receives stage types 1 to 3, the same values onWealthLoaded gives its
        // groups. It logs a per-stage event and opens the stage ranking for the current city.
        wealthAdapter.setOnItemClickListener(new WealthRankingAdapter.OnItemClickListener() {
            @Override
            public void onInfoClick(int type) {
            	if(type == 1) {
            		//日
            		KtvStatistics.onEvent(activity, "ktv_click_lbscity_millionare_daily");
            	} else if(type == 2) {
            		//周
            		KtvStatistics.onEvent(activity, "ktv_click_lbscity_millionare_weekly");
            	} else if(type == 3) {
            		//月
            		KtvStatistics.onEvent(activity, "ktv_click_lbscity_millionare_monthly");
            	}
                Bundle bundle = new Bundle();
                bundle.putInt("TAG_STAGE_TYPE", type);
                bundle.putInt("TAG_CITY_CODE", cityCode);
                bundle.putString("TAG_CITY_NAME", cityName);
                startFragment(LBSWealthStageRankFragment.class, bundle);
            }
            
            @Override
            public void onTitleClick(View target, int type) {
            	showRankingTips(target, type);
            }
        });
    }
    
    /**
     * Posts to the UI thread so location and network callbacks can call it whatever thread they
     * run on.
     */
    private void setTitle(final String title ){
    	
    	activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				titleText.setText(title);
				
			}
		});
    	
    	
    }

    /**
     * The works tab restarts at page 1 so its reply replaces the grid. The wealth tab always
     * reloads fully.
     */
    private void reloadCurrentTab() {
        if (currentTab == opusTabType) {
            pageIndex = 1;
            loadOpusList(false);
        } else {
            loadWealthRanking();
        }
    }

    private void loadOpusList(boolean isLoadCache) {
        isLoading = true;
        // Tagged before the request so switchTab treats this city as loaded for the works tab.
        opusGrid.setTag(cityCode); // 记录当前的城市代码
        NearbyOpusRequest protocol = new NearbyOpusRequest(activity);

        if (isLoadCache) {
        	// Requests pageIndex with a page size of 100 and no coordinates.
        	protocol.loadOpusPage(pageIndex, 100, new NearbyOpusRequest.NearbyOpusCallback() {
                
				@Override
				public void onSuccess(SLBSOpus object) {
					if (object != null) {
                        onOpusLoaded(object);
                    }
				}
				
				@Override
				public void onFail(int errorCode, String msg, ErrorType type) {
					LogUtil.debug(logTag, "fail"+msg);
					
				}
			});
        } else {
        	// The live request takes latitude, longitude and city code from the location manager,
        	// not from this fragment's cityCode field. Failures go to onOpusLoadError.
        	protocol.loadNearbyOpusByCity(pageIndex, 100,
                    LbsLocationManager.getInstance(activity).getLatitude(), LbsLocationManager.getInstance(activity).getLongitude(),
                    LbsLocationManager.getInstance(activity).getCityCode(), new NearbyOpusRequest.NearbyOpusCallback() {
				
				@Override
				public void onSuccess(SLBSOpus object) {
					
					onOpusLoaded(object);
				}
				
				@Override
				public void onFail(int errorCode, String msg, ErrorType type) {
					LogUtil.debug(logTag, "fail"+msg);
					onOpusLoadError(msg);
				}
			});
        }

    }

    private void onOpusLoaded(SLBSOpus object) {
    	// Replies arriving after a switch to the wealth tab are dropped without touching the grid.
    	if (currentTab == opusTabType) {
            hideLoadingState();
            List<LBSOpus> lst = object.getOpusInfo();
            // A null list becomes an empty one, so the first page still reaches setOpusList and
            // shows the empty message.
            if (ListUtils.isEmpty(lst)) {
                lst = new ArrayList<LBSOpus>();
            }
            if (this.pageIndex == 1) {
                setOpusList(lst);
            } else {
                appendOpusList(lst);
            }
        }
    }

    public void setOpusList(List<LBSOpus> list) {
        opusAdapter.setData(list);
        // Load-more stays enabled only when the page has at least 50 items. For example, a page of
        // 30 disables it and a page of 100 enables it.
        opusGrid.setLoadMoreEnable(list.size() >= 50);
        if (opusAdapter.isEmpty()) {
            emptyView.setEmptyMessage("暂无作品上榜，给自己送礼就能上榜哦");
            emptyView.showEmpty();
        } else {
            opusGrid.setVisibility(View.VISIBLE);
            opusListHeader.setVisibility(View.VISIBLE);
        }
        // isLoading is cleared whether or not the page brought items.
        isLoading = false;
    }

    public void appendOpusList(List<LBSOpus> list) {
        if (ListUtils.isNotEmpty(list)) {
            opusAdapter.appendData(list);
            opusGrid.setLoadMoreEnable(list.size() >= 50);
        } else {
            // An empty page turns load-more off, ending pull-up paging until a fresh first page
            // re-enables it.
            opusGrid.setLoadMoreEnable(false);
        }
        // Shown again because an earlier error may have hidden the grid and header.
        opusGrid.setVisibility(View.VISIBLE);
        opusListHeader.setVisibility(View.VISIBLE);
        isLoading = false;
    }

    public void onOpusLoadError(String msg) {
        if (currentTab == opusTabType) {
            hideLoadingState();
            isLoading = false;

            // The message "locationError" marks a location failure. The manager's stored error
            // code then picks the full-screen message.
            if (TextUtils.equals(msg, "locationError")) {
                int errorStatus = LbsLocationManager.getInstance(activity).getErrorCode();
                showLocationError(errorStatus);
            } else {
                // When items are already visible, the grid is kept and only a toast appears, with
                // an offline note replacing the message when there is no network.
                if (!opusAdapter.isEmpty()) {
                    if (!NetworkUtils.isNetworkAvailable(activity)) {
                        msg = getString(R.string.comm_no_network);
                    }
                    ToastUtils.showMessage(activity, msg);
                } else {
                    if (!NetworkUtils.isNetworkAvailable(activity)) {
                        msg = getString(R.string.ktv_service_error_1);
                    }
                    // With nothing to show, the grid gives way to a full-screen error that uses
                    // the request's message, or a service-error text when offline.
                    opusGrid.setVisibility(View.GONE);
                    opusListHeader.setVisibility(View.GONE);
                    emptyView.setErrorDrawable(R.drawable.icon_network_error);
                    emptyView.setErrorMessage(msg);
                    emptyView.showError();
                }
            }
        }
    }

    /**
     * Reached from a pull-up while offline. It only shows a toast, and only on the works tab.
     */
    public void showNetworkError() {
        if (currentTab == opusTabType) {
            hideLoadingState();
            isLoading = false;
            String notice = "数据加载失败";
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                notice = getString(R.string.ktv_no_network);
            }
            ToastUtils.showMessage(activity, notice);
        }
    }

    /**
     * Used by both success and failure paths. It clears the empty view's overlays and ends the
     * grid's refresh animation.
     */
    public void hideLoadingState() {
        emptyView.hideAllView();
        opusGrid.onRefreshComplete();
    }

    /**
     * Routes grid item events: a user opens their zone, a player starts an invite after a login
     * check, and a work opens the play page tagged with this listener's type.
     */
    private class OpusItemListener implements PlayerSelectCallback {

        private int type = 0;

        public OpusItemListener(int type) {
            this.type = type;
        }

        @Override
        public void onUserSelected(long playerId) {
            Bundle bundle = new Bundle();
            // The zone page receives the player id as an int.
            bundle.putInt("zone_player_id", (int) playerId);
            bundle.putBoolean("flag_new_instance", true);
            startFragment(ZoneFragment.class, bundle);
        }

        @Override
        public void onPlayerSelected(final PlayerBase playerBase) {
            // The invite runs inside the login check's runnable, after the check.
            LoginChecker.checkLogin(activity, new Runnable() {

                @Override
                public void run() {
                    if (this != null && playerBase != null) {
                        InviteSongHelper.handleInviteRequest(LBSSameCityFragment.this, UserSession.getUserId(),
                                playerBase.getPlayerId(), playerBase.getSex(), playerBase.getNickname(), "2");
                    }
                }
            });
        }

        @Override
        public void onUserSelectedWithName(long opusId, String opusName) {
            Bundle bundle = new Bundle();
            bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
            bundle.putString("PLAY_OPUS_NAME_KEY", opusName);
            bundle.putInt("PLAY_OPUS_FROM_TYPE", type);
            startFragment(PlayOpusFragment.class, bundle);
        }
    }

    private class CityOpusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the city update action is handled. A missing cityCode extra reads as 0.
            if (intent != null && TextUtils.equals(intent.getAction(), "com.zaltatro.ktv.action.update.city.opus")) {
                cityCode = intent.getIntExtra("cityCode", 0);
                int currentCityCode = LbsLocationManager.getInstance(activity).getCityCode();
                // A reload happens only when the code differs from the manager's. The new code is
                // written to the manager first because the live works request reads it from there.
                if (currentCityCode != cityCode) {
                    LbsLocationManager.getInstance(activity).setCityCode(cityCode);
                    cityName = intent.getStringExtra("cityName");
                    setTitle(cityName);
                    opusAdapter.clear();
                    emptyView.showLoading();
                    // Distances are shown only when the new city is the located one, since
                    // distance is only meaningful within the user's own city.
                    if (cityCode != selectedCityCode) { // 表示不是定位的
                        opusAdapter.setShowDistance(false);
                    } else {
                        opusAdapter.setShowDistance(true);
                    }

                    reloadCurrentTab();
                }
            }
        }
    }

    private void registerCityReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.ktv.action.update.city.opus");
        cityReceiver = new CityOpusReceiver();
        // Registered with the local broadcast manager, so only broadcasts sent inside this app
        // arrive.
        broadcastManager.registerReceiver(cityReceiver, filter);
    }

    private void unregisterCityReceiver() {
        // The null check and reset make a second call do nothing.
        if (cityReceiver != null) {
            broadcastManager.unregisterReceiver(cityReceiver);
            cityReceiver = null;
        }
    }

    /**
     * 根据城市名，请求城市代码, 并回调加载歌曲榜
     * 
     * @param cityName
     *            城市名，例如“广州市”
     */
    private void loadCityCode(final String cityName, final boolean onlyGetCurrentCityCody) {
        CityListRequest cityListProtocol = new CityListRequest(activity);
        // Fetches the whole province and city list on every call and matches names exactly through
        // TextUtils.equals, so "广州" does not match "广州市".
        cityListProtocol.loadCityList(new CityListRequest.CityListCallback() {

            @Override
            public void onSuccess(SLBSProvince object) {
                boolean cityCodeFind = false; // 根据城市名，返回的列表城市city没有一个符合
                if (object != null) {
                    List<LBSProvince> lst = object.getProvinceList();
                    List<LBSCity> list = null;
                    LBSCity city = null;
                    for (LBSProvince province : lst) {
                        list = province.getCityinfo();
                        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                            city = (LBSCity) iterator.next();
                            if (TextUtils.equals(cityName, city.getCityName())) {                                	
                            	// In the location-choice path, the matched city becomes the
                            	// selection. Its code goes to the manager, both code fields and
                            	// history, distances turn on, and the current tab reloads.
                            	if (!onlyGetCurrentCityCody) {
                            		LbsLocationManager.getInstance(activity).setCityCode(city.getCityCode()); // 只切换城市才保存记录
                            		PreferenceUtils.addToStringList("keySelectCityHistory", city.toString(), 3);

                            		selectedCityCode = city.getCityCode();
                            		cityCode = city.getCityCode();
                            		opusAdapter.setShowDistance(true);
                            		reloadCurrentTab(); // 代码匹配成功，然后开始请求榜单
								}else {
									// In the record-only path, the located code is kept without
									// saving history, and distances are hidden when it differs
									// from the manager's current city.
									selectedCityCode = city.getCityCode();
									if (selectedCityCode != LbsLocationManager.getInstance(activity).getCityCode()) {
										 opusAdapter.setShowDistance(false);
									}
									reloadCurrentTab(); //不保存定位的城市
								}
                            	cityCodeFind = true;
                               
                                // The break leaves only the inner loop, so later provinces are
                                // still scanned and a name listed twice would be handled twice.
                                break;
                            }
                        }
                    }
                }

                // With no match, the lookup repeats for "北京市" with the same flag and the title
                // switches to "北京".
                if (!cityCodeFind) { // 如果都没有相对的城市码，则默认调用北京的城市码
                    setTitle("北京");
                    loadCityCode("北京市", onlyGetCurrentCityCody);
                }
            }

            @Override
            public void onFail(int errorCode, String error, ErrorType errorType) {
                // A failed city list request only shows a toast, leaving the current tab's view as
                // it was.
                ToastUtils.showMessage(activity, error);
            }
        });
    }

    private void loadWealthRanking() {
        // Tagged before the request, so switchTab skips a refetch for this city even if the
        // request fails.
        wealthList.setTag(cityCode);

        isLoading = true;
        WealthRankingRequest protocol = new WealthRankingRequest(activity);
        // Uses this fragment's cityCode field. The callbacks assume wealthAdapter exists, which
        // holds once switchTab has opened the wealth tab.
        protocol.loadWealthRanking(cityCode,new WealthRankingRequest.WealthRankingCallback() {
			
			@Override
			public void onSuccess(WealthRankingData object) {
				// Clearing before refilling makes each reply replace the list instead of stacking
				// groups.
				wealthAdapter.clear();
		        onWealthLoaded(object);
		        isLoading = false;
		        emptyView.hideAllView();
		        wealthList.onRefreshComplete();
			}
			
			@Override
			public void onFail(int errorCode, String error, ErrorType errorType) {
				emptyView.showError();
		        wealthAdapter.clear();
		        isLoading = false;
		        wealthList.onRefreshComplete();
			}
		});
    }

    private void onWealthLoaded(WealthRankingData res) {
        ArrayList<WealthRankingInfo> list = new ArrayList<WealthRankingInfo>();
        // Builds exactly three groups with types 1, 2 and 3 from getInfosBy(0..2), the same type
        // values onInfoClick and showRankingTips read.
        for (int i = 0; i < 3; i++) {
            // init 3 type of group item info
            WealthRankingInfo info = new WealthRankingInfo();
            info.setType(i + 1);
            info.setUserList(res.getInfosBy(i));
            list.add(info);
        }
        wealthAdapter.addItems(list);
    }

    private void showRankingTips(View target, int type) {
        String tips = null;
        // Type 1 shows the day tip and 2 the week tip. Any other value falls through to the month
        // tip.
        if (type == 1) {
            tips = getString(R.string.ktv_lbs_ranking_tips_day);
        } else if (type == 2) {
            tips = getString(R.string.ktv_lbs_ranking_tips_week);
            
        } else {
            tips = getString(R.string.ktv_lbs_ranking_tips_month);
        }
        View view = activity.getLayoutInflater().inflate(R.layout.ktv_wealth_rank_tooltips, null);
        TextView txtTips = (TextView) view.findViewById(R.id.ktv_tooltips);
        txtTips.setText(tips);

        // The popup is focusable and closes on an outside touch. It is anchored just below the
        // tapped title.
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 必须有，要不然点击外部不会消失
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(target);
    }

    private class GridScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Any state change other than a fling, such as idle or touch scrolling, takes the
            // second loader call.
            if (AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState) {
                imageLoader.d();
            } else {
                imageLoader.e();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    private class OpusRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Pull-down always restarts from page 1 of the current tab, even while another load is
            // running.
            reloadCurrentTab();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                showNetworkError();
                return;
            }

            // pageIndex is advanced before loading so onOpusLoaded appends. While a load is
            // running, the pull-up is ignored and the page stays the same.
            if (!isLoading) {
                pageIndex++;
                loadOpusList(false);
                isLoading = true;
            }
        }
    }

    private class WealthRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Pull-down on the wealth list is ignored while any load is running. Pull-up does
            // nothing on this list.
            if (!isLoading) {
                loadWealthRanking();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        }
    }

}
