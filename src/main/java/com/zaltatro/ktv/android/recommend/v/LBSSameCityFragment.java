/*
 * Shows works for one city in a grid and a three-stage wealth ranking in a list, switched by two
 * radio tabs that share one empty view. onCreate registers a local broadcast receiver for city
 * picks, and onViewCreated builds the views, takes the first saved city history entry as the
 * starting city and sets the location listener. On first start, cached works load at once and a
 * location is requested. A location result is resolved to a city code by matchCity, which stores
 * codes in the LocationHelper instance and on this page and then reloads the current tab.
 * cityCode, pageIndex and isLoading are shared by every load path, and each list's tag holds the
 * city code it was last loaded for, which switchTab compares before reloading.
 */
package com.zaltatro.ktv.android.recommend.v;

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
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.dto.sing.rank.LBSCity;
import com.zaltatro.dto.sing.rank.LBSOpus;
import com.zaltatro.dto.sing.rank.LBSProvince;
import com.zaltatro.dto.sing.rank.SLBSOpus;
import com.zaltatro.dto.sing.rank.SLBSProvince;
import com.zaltatro.dto.sing.rank.WealthRankingData;
import com.zaltatro.dto.sing.rank.WealthRankingInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.common.util.LocationModels;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.game.widgets.MarqueeTextView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPTRGridViewWithHeaderFooter;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.city.CityListProtocol;
import com.zaltatro.ktv.android.protocol.wealth.WealthRankingProtocol;
import com.zaltatro.ktv.android.protocol.wealth.NearbyOpusProtocol;
import com.zaltatro.ktv.android.recommend.adapter.WealthRankingAdapter;
import com.zaltatro.ktv.android.recommend.fragment.LBSCityListFragment;
import com.zaltatro.ktv.android.recommend.fragment.LBSWealthStageRankFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.user.LoginChecker;
import com.zaltatro.ktv.android.invitesong.dialog.InviteSongHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近主页面 Fragment
 */
public class LBSSameCityFragment extends KtvBaseTitleFragment implements View.OnClickListener {
    /** 附近作品 */
    private KtvPTRGridViewWithHeaderFooter opusGridView;
    /** 发送广播者 */
    private LocalBroadcastManager broadcastManager;
    /** 上一次的点击时间 */
    private long lastClickTime;
    /** 城市作品广播接收者 */
    private CityOpusReceiver cityOpusReceiver;
    // 网络图片获取
    private com.zaltatro.common.volley.toolbox.ImageLoader imageLoader;
    private KtvEmptyView emptyView;
    private final String TAG = "LBSSameCityFragment";
    /** 页数 */
    private int pageIndex = 1;
    /** 该地区作品 */
    private LBSOpusAdapter opusAdapter;
    /** 是否正在加载中 */
    private boolean isLoading = false;
    /** 马甲栏：地区作品 和 腰包 */
    private RadioGroup tabGroup = null;
    /** 地区作品 */
    private final int tabOpusType = 1;
    /** 腰包 */
    private final int tabWealthType = 2;
    /** 当前是地区作品还是腰包 */
    private int currentTab = tabOpusType;
    /** 定位帮助类 */
    private LocationHelper locationHelper;
    /** 当前城市 */
    private int opusCityCode = 0;
    /** 当前选择的查看作品的城市Id */
    private int cityCode = 440300;
    /** 当前选择的城市 */
    private String cityName = "\u5e7f\u5dde";
    /** title bar */
    private View titleBar;
    /** 城市名称 */
    private MarqueeTextView titleText;
    /** 返回按钮 */
    private ImageView titleBack;
    /** 更多按钮 */
    private ImageView titleMore;
    /** 作品信息布局 */
    private View cityOpusFragment;
    /** 地区作品 */
    private RadioButton opusTab;
    /** 腰包 */
    private RadioButton wealthTab;
    /** 腰包 */
    private KtvPullToRefreshListView wealthListView;
    /** 腰包 Adapter*/
    private WealthRankingAdapter wealthRankAdapter;
    /** 地区作品界面头部 */
    private View opusListHeader;
    
    /**
     * Only inflates the layout; every view lookup and listener hookup waits for onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_lbs_same_city_fragment, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the city list's pick arrives while this page's view is down under the list: the receiver lives
        // with the page, and the works it asks for fill the view made anew on the way back
        //初始化广播
        broadcastManager = LocalBroadcastManager.getInstance(activity);
        // Needs broadcastManager from the line above; the receiver is removed only in onDestroy,
        // so it outlives any number of view rebuilds.
        registerCityOpusReceiver();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loader must exist before initViews, because initViews hands the imageLoader field to
        // the LBSOpusAdapter constructor; swapping the calls would give the adapter null.
        initImageLoader();
        initViews(view);
        // This assigns locationHelper, which onFragmentFirstStart uses. bindListeners runs last
        // because it attaches to views and the adapter that initViews creates.
        registerLocationListener();
        bindListeners();
    }

    /**
     * A new loader is made each time the view is created and released in onDestroyView, so its
     * lifetime matches the view rather than the fragment.
     */
    private void initImageLoader() {
        imageLoader = new com.zaltatro.common.volley.toolbox.ImageLoader(getActivity(), "ktv_nearby_list");
    }
    
    private void releaseImageLoader() {
        // Paused first so queued requests stop before release frees the loader.
        imageLoader.pause();
        imageLoader.release();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super, and the loader is not used again until onViewCreated makes a new one.
        releaseImageLoader();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate, so a city pick can no longer reach a destroyed
        // page.
        unregisterCityOpusReceiver();
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        //第一次进来直接根据默认城市码查询
        loadOpusList(true);
        // The cached load above fills the grid quickly; this location request later reaches the
        // listener set in registerLocationListener, which resolves the city through matchCity and
        // reloads the works from the network.
        locationHelper.requestLocation();
    }
    
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Only the works tab refreshes on resume: the adapter redraws and the listener is set
        // again on the LocationHelper instance, so its callbacks reach this page once it is in
        // front again.
        if (currentTab == tabOpusType) {
            if(opusAdapter!=null) {
                opusAdapter.notifyDataSetChanged();
            }
            registerLocationListener();
        }
    }

    /**
     * New arguments are passed to super only; the city stays whatever it was before.
     */
    @Override
    public void onNewBundle(Bundle arguments) {
        super.onNewBundle(arguments);
    }

    private void initViews(View view) {
        //标题栏
        titleBar = view.findViewById(R.id.common_title_bar);
        titleText = (MarqueeTextView) view.findViewById(R.id.ktv_common_title_text);
        titleBack = (ImageView) view.findViewById(R.id.ktv_common_title_back);
        titleMore = (ImageView) view.findViewById(R.id.ktv_common_title_more);
        //tabIndicator
        tabGroup = (RadioGroup) view.findViewById(R.id.ktv_tab);
        opusTab = (RadioButton) view.findViewById(R.id.tab_opus);
        wealthTab = (RadioButton) view.findViewById(R.id.tab_wealth);
        //地区作品
        cityOpusFragment = view.findViewById(R.id.ktv_city_opus_fragment);
        // Matches currentTab's starting value; the wealth list stays hidden until switchTab shows
        // it.
        opusTab.setChecked(true);
        //腰包
        wealthListView = (KtvPullToRefreshListView) view.findViewById(R.id.ktv_rank_wealth_list);
        wealthListView.setVisibility(View.GONE);
        //地区作品
        opusListHeader = activity.getLayoutInflater().inflate(R.layout.ktv_lbs_same_city_opus_list_header, null);
        emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_empty_view);
        opusGridView = (KtvPTRGridViewWithHeaderFooter) view.findViewById(R.id.ktv_recommend_grid_same_city);
        // Pulling stays off until the first load callback switches the mode to PULL_FROM_START, so
        // no pull can start while the initial request is pending.
        opusGridView.setMode(PullToRefreshBase.Mode.DISABLED);
        opusAdapter = new LBSOpusAdapter(activity, imageLoader, 1);
        opusAdapter.setShowRank(true);
        opusGridView.addHeaderView(opusListHeader);
        opusGridView.setAdapter(opusAdapter);
        // The loading state stays until a load callback runs finishRefresh, which hides the empty
        // view on the works tab.
        emptyView.showLoading();
        opusGridView.getRefreshableView().setSelection(0);
        // Entries are parsed as a decimal city code, an underscore, then a name, split at the
        // first underscore; for example "123_Abc" gives index 3, cityCode 123 and cityName "Abc".
        // Only the first entry is read.
        List<String> historyCityList = PreferenceUtils.getStringList("keySelectCityHistory");
        if(ListUtils.isNotEmpty(historyCityList)) {
            String historyCityStr = historyCityList.get(0);
            int index = historyCityStr.indexOf("_");
            cityName = historyCityStr.substring(index+1, historyCityStr.length());
            cityCode = Integer.valueOf(historyCityStr.substring(0, index));
            if(!TextUtils.isEmpty(cityName)) {
                // LocationHelper's code and the title change only for a non-empty name, but
                // this.cityCode is set either way. The network works request reads
                // LocationHelper's code while wealth ranks read this.cityCode, so here both come
                // from the same entry.
                LocationHelper.getInstance(activity).setCityCode(Integer.valueOf(historyCityStr.substring(0, index)));
                titleText.setText(cityName);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Title parts are matched by view id; the two tab buttons are matched by identity.
        int id = v.getId();
        if (id == R.id.ktv_common_title_back) {
            finish();
        } else if (id == R.id.ktv_common_title_more) {
            showMenu(true);
        } else if (id == R.id.ktv_common_title_text) {
            KtvStatistics.onEvent(activity, "ktv_click_lbscity_click_changecity");
            // The list page returns its choice through a local broadcast, which CityOpusReceiver
            // handles.
            startFragment(LBSCityListFragment.class, null);
        } else if (v == opusTab) {
            KtvStatistics.onEvent(activity, "ktv_click_lbscity_works_tab");
            switchTab(tabOpusType);
        } else if (v == wealthTab) {
            KtvStatistics.onEvent(activity, "ktv_click_lbscity_millionare_tab");
            switchTab(tabWealthType);
        } else if (id == R.id.common_title_bar) {
            long curTime = System.currentTimeMillis();
            // Two taps on the title bar within 1000 ms scroll the current list to the top.
            // Resetting lastClickTime to 0 keeps a third quick tap from counting as a second
            // double tap.
            if (curTime - lastClickTime < 1000) {
                lastClickTime = 0;
                scrollToTop();
            } else {
                lastClickTime = curTime;
            }
        }

    }

    /**
     * Jumps to position 0 in whichever list the current tab shows.
     */
    public void scrollToTop() {
        if (currentTab == tabOpusType) {
            opusGridView.getRefreshableView().setSelection(0);
        } else if (currentTab == tabWealthType) {
            wealthListView.getRefreshableView().setSelection(0);
        }
    }

    private void bindListeners() {
        // Every view here routes to onClick above, which picks the action from the view.
        titleBar.setOnClickListener(this);
        wealthTab.setOnClickListener(this);
        opusTab.setOnClickListener(this);
        titleBack.setOnClickListener(this);
        titleMore.setOnClickListener(this);
        titleText.setOnClickListener(this);
        //地区作品Item点击
        opusAdapter.setOpusItemCallback(new OpusItemClickListener(1));
        //emptyView错误点击事件
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry acts only when checkNetwork passes; otherwise the error view stays as it
                // is.
                if (NetworkUtils.checkNetwork(activity)) {
                    emptyView.showLoading();
                    if (currentTab == tabOpusType) {
                        // Network loads send LocationHelper's coordinates, so without a location
                        // the retry asks for one again instead of loading.
                        if (LocationHelper.getInstance(activity).isLocated()) {
                            reloadCurrentTab();
                        } else {
                            //继续定位
                            LocationHelper.getInstance(activity).requestLocation();
                        }
                    } else {
                        // Reached only when the wealth tab is current, after switchTab has created
                        // the wealth adapter.
                        loadWealthRank();
                    }
                }

            }
        });
        //滚动监听
        opusGridView.setOnScrollListener(new OpusScrollListener());
        // The grid's listener handles both pull-down reload and pull-up load-more; the wealth list
        // only reloads on pull-down.
        opusGridView.setOnRefreshListener(new OpusRefreshListener());
        wealthListView.setOnRefreshListener(new WealthRefreshListener());
    }
    
    /**
     * 注册定位监听
     */
    private void registerLocationListener() {
        // Fills the field that onFragmentFirstStart later uses to request a location.
        locationHelper = LocationHelper.getInstance(activity);
        LocationModels.LocationListener mListener = new LocationModels.LocationListener() {

            /**
             * 定位成功之后
             *
             * @param locationInfo 地理信息
             * @param returnCode   返回信息
             */
            @Override
            public void onLocationSuccess(LocationModels.LocationInfo locationInfo, int returnCode) {
                //设置标题
                List<String> historyCityLst = PreferenceUtils.getStringList("keySelectCityHistory");
                // With no saved history, the located city becomes the page's city: it is titled
                // and matched with false, which stores its code everywhere and adds it to history.
                // With history present, matching with true only records the located code for
                // distance display and keeps the chosen city.
                if (ListUtils.isEmpty(historyCityLst)) {
                    if (!TextUtils.isEmpty(locationInfo.city)) {
                        // The short name goes to the title; the full name is used to match against
                        // the city list.
                        String viewCityName = StringUtils.getShortCityName(locationInfo.city);
                        setCityTitle(viewCityName);
                        matchCity(locationInfo.city, false);
                    } else {
                        //如果地址为空，则给一个默认的
                        setCityTitle("\u5317\u4eac");
                        matchCity("\u5317\u4eac\u5e02", false);
                    }
                } else {
                    if (!TextUtils.isEmpty(locationInfo.city)) {
                        matchCity(locationInfo.city, true);
                    } else {
                        // History exists but the location gave no city, so the current tab reloads
                        // with the city already set.
                        reloadCurrentTab();
                    }
                }
            }

            @Override
            public void onLocationError(int returnCode) {
                // Any pull gesture in progress ends before the error is shown.
                opusGridView.onRefreshComplete();
                //定位出错之后的处理
                //判断adapter是否为空，如果是
                if (opusAdapter.isEmpty()) {
                    // The full-screen error appears only when the grid has nothing to show;
                    // otherwise the existing works stay and a toast reports the problem.
                    showLocationError(returnCode);
                } else {
                    //如果不为空，直接显示一个提示语
                    if(returnCode == 0 || returnCode == 63) {
                        // Return codes 0 and 63 get the network text; any other code is appended
                        // to the not-open text, so code 62 shows that text followed by "62".
                        ToastUtils.showToast(activity, getResources().getString(R.string.lbs_error_network));
                    }else {
                        ToastUtils.showToast(activity, getResources().getString(R.string.lbs_error_location_not_open) + returnCode);
                    }
                    finishRefresh();
                }
            }
        };
        locationHelper.setListener(mListener);
    }

    /**
     * 展示定位错误的信息
     */
    private void showLocationError(int returnCode) {
        //显示状态改变
        if (returnCode == 68 || returnCode == 63 || returnCode == 167) {
            // Codes 68, 63 and 167 select the network message, and any other code selects the
            // not-open message; both use the same drawable.
            emptyView.setErrorMessage(getResources().getString(R.string.lbs_error_network));
            emptyView.setErrorDrawable(R.drawable.ktv_lbs_no_location);
        } else {
            emptyView.setErrorMessage(getResources().getString(R.string.lbs_error_location_not_open));
            emptyView.setErrorDrawable(R.drawable.ktv_lbs_no_location);
        }
        // The grid and its header are hidden so the error view is the only content on the works
        // tab.
        opusGridView.onRefreshComplete();
        opusGridView.setVisibility(View.GONE);
        opusListHeader.setVisibility(View.GONE);
        emptyView.showError();
    }
    
    /**
     * 切换效果
     */
    private void switchTab(int tab) {
        // Set before anything else, because load callbacks (handleOpusResponse, showOpusError,
        // finishRefresh) check currentTab to decide whether to touch the UI.
        currentTab = tab;
        if (tab == tabWealthType) {
            cityOpusFragment.setVisibility(View.GONE);
            wealthListView.setVisibility(View.VISIBLE);
            emptyView.hideAllView();
            int wealthCityCode = 0;
            // On the first switch to wealth, the adapter is made and attached before any ranking
            // request is sent, because loadWealthRank's callbacks write into wealthRankAdapter.
            if (wealthRankAdapter == null) {
                //腰包
                initWealthAdapter();
                wealthListView.setAdapter(wealthRankAdapter);
                emptyView.showLoading();
                ListViewUtil.initListView(wealthListView.getRefreshableView());
            }
            // The tag holds the city code of the last ranking request; with no tag the value stays
            // 0.
            if (wealthListView.getTag() != null) {
                wealthCityCode = (Integer) wealthListView.getTag();
            }
		    // A request is sent only when the city has changed. For example, a tag of 440300 with
		    // cityCode 440300 skips the request, and after a city pick to another code the next
		    // visit reloads.
		    if (wealthCityCode != cityCode) {
			    loadWealthRank();
		    }
        } else {
            emptyView.hideAllView();
            cityOpusFragment.setVisibility(View.VISIBLE);
            wealthListView.setVisibility(View.GONE);
            int cityCodeOpus = 0;
            if (opusGridView.getTag() != null) {
                cityCodeOpus = (Integer) opusGridView.getTag();
            }
            // loadOpusList stores the city in the grid's tag, so a changed city reloads from page
            // 1 with pulling disabled until the answer arrives.
            if (cityCodeOpus != cityCode) {
                opusGridView.setMode(PullToRefreshBase.Mode.DISABLED);
                reloadCurrentTab();
            } else {
                // Same city and nothing loaded: the grid shows the same empty text that
                // setOpusList uses instead of requesting again.
                if (opusAdapter.isEmpty()) {
                    emptyView.setEmptyMessage("\u6682\u65e0\u4f5c\u54c1\u4e0a\u699c\uff0c\u7ed9\u81ea\u5df1\u9001\u793c\u5c31\u80fd\u4e0a\u699c\u54e6");
                    emptyView.showEmpty();
                }
            }

        }
    }

    private void initWealthAdapter() {
        // Created lazily from switchTab with the page's imageLoader.
        wealthRankAdapter = new WealthRankingAdapter(activity, imageLoader);
        wealthRankAdapter.setItemClickListener(new WealthRankingAdapter.OnRankItemClickListener() {
            @Override
            public void onRankTypeClick(int stageType) {
                // Stage types 1, 2 and 3 each log their own event; any other value opens the stage
                // page without logging.
                if(stageType == 1) {
                    KtvStatistics.onEvent(activity, "ktv_click_lbscity_millionare_daily");
                }else if(stageType == 2) {
                    KtvStatistics.onEvent(activity, "ktv_click_lbscity_millionare_weekly");
                }else if(stageType == 3) {
                    KtvStatistics.onEvent(activity, "ktv_click_lbscity_millionare_monthly");
                }
                Bundle bundle = new Bundle();
                bundle.putInt("TAG_STAGE_TYPE", stageType);
                // The page's own cityCode and cityName are sent, which is why the receiver and
                // matchCity keep both up to date.
                bundle.putInt("TAG_CITY_CODE", cityCode);
                bundle.putString("TAG_CITY_NAME", cityName);
                startFragment(LBSWealthStageRankFragment.class, bundle);
            }

            @Override
            public void onRankItemClick(View rankTypeView, int stageType) {
                // A row tap shows a tooltip for that stage under the row instead of opening a
                // page.
                showRankTips(rankTypeView, stageType);
            }
        });
    }
    
    /**
     * 设置城市
     * @param title
     */
    private void setCityTitle(final String title) {
        // Posting to the UI thread makes the title update valid from any callback thread,
        // including location and network results.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                titleText.setText(title);
            }
        });
    }
    
    /**
     * 重新加载作品
     */
    private void reloadCurrentTab() {
        // The works tab restarts at page 1 from the network (false means no cache); the wealth
        // ranking has no pages and reloads whole.
        if (currentTab == tabOpusType) {
            pageIndex = 1;
            loadOpusList(false);
        } else {
            loadWealthRank();
        }
    }
    
    /**
     * 得到该城市对应的作品列表
     * cache 如果是true代表请求缓存，false请求网络
     */
    private void loadOpusList(boolean cache) {
        // Blocks new pulls until one of this request's callbacks clears it.
        isLoading = true;
        // The tag records which city this load was for at request time; switchTab compares it with
        // cityCode to avoid repeat loads.
        opusGridView.setTag(cityCode);
        NearbyOpusProtocol protocol = new NearbyOpusProtocol(activity);
        if (cache) {
            // The cache request sends only the page index and a page size of 100, with no
            // coordinates or city code.
            protocol.fetchOpusPageByCity(pageIndex, 100, new NearbyOpusProtocol.NearbyOpusCallback() {
                @Override
                public void onSuccess(SLBSOpus object) {
                    opusGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    isLoading = false;
                    // A null cached result changes no content; pulling is still turned on.
                    if(object!=null) {
                        handleOpusResponse(object);
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMsg, ErrorType errorType) {
                    LogUtil.debug(TAG, "fail" + errorMsg);
                    // A cache miss shows no error, because the location request sent on first
                    // start leads to a network load.
                    if (errorType != ErrorType.CACHE_MISS) {
                        showOpusError(errorMsg);
                    }
                    isLoading = false;
                    opusGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            });
        } else {
            // Sends LocationHelper's longitude, latitude and city code, not this.cityCode; the
            // receiver, matchCity and initViews keep the two codes in step.
            protocol.fetchNearbyOpus(pageIndex, 100, LocationHelper.getInstance(activity).getLongitude(), LocationHelper.getInstance(activity).getLatitude(), LocationHelper.getInstance(activity).getCityCode(), new NearbyOpusProtocol.NearbyOpusCallback() {
                @Override
                public void onSuccess(SLBSOpus object) {
                    isLoading = false;
                    opusGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    handleOpusResponse(object);
                }

                @Override
                public void onFail(int errCode, String errorMsg, ErrorType errorType) {
                    LogUtil.debug(TAG, "fail" + errorMsg);
                    // Undoes the increment made by onPullUpToRefresh, so the next pull-up asks for
                    // the same page; page 1 never drops below 1.
                    if (pageIndex > 1) { pageIndex--; }
                    showOpusError(errorMsg);
                    isLoading = false;
                    opusGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            });
        }
    }

    private void handleOpusResponse(SLBSOpus object) {
        // Hides the empty view and ends any pull before the content is updated.
        finishRefresh();
        // When the wealth tab is showing, the works result is dropped and the grid keeps its old
        // content.
        if (currentTab == tabOpusType) {
            List<LBSOpus> lst = object.getOpusInfo();
            // A null or empty list becomes an empty list, so setOpusList and appendOpusList can
            // read its size.
            if (ListUtils.isEmpty(lst)) {
                lst = new ArrayList<LBSOpus>();
            }
            // Page 1 replaces the grid's content; later pages, reached by pull-up, are added to
            // the end.
            if (pageIndex == 1) {
                setOpusList(lst);
            } else {
                appendOpusList(lst);
            }
        }
    }

    public void setOpusList(List<LBSOpus> list) {
        opusAdapter.setList(list);
        // Load-more stays on only when this page brought at least 50 works: 60 turns it on, 30
        // turns it off.
        opusGridView.setLoadMoreEnable(list.size() >= 50);
        // Empty shows the empty message. Otherwise the grid and header are shown again, since the
        // error paths hide them.
        if (opusAdapter.isEmpty()) {
            emptyView.setEmptyMessage("\u6682\u65e0\u4f5c\u54c1\u4e0a\u699c\uff0c\u7ed9\u81ea\u5df1\u9001\u793c\u5c31\u80fd\u4e0a\u699c\u54e6");
            emptyView.showEmpty();
        } else {
            opusGridView.setVisibility(View.VISIBLE);
            opusListHeader.setVisibility(View.VISIBLE);
        }
    }

    public void appendOpusList(List<LBSOpus> list) {
        // An empty page turns load-more off, so a pull-up stops requesting pages past the end.
        if (ListUtils.isNotEmpty(list)) {
            opusAdapter.addList(list);
            opusGridView.setLoadMoreEnable(list.size() >= 50);
        } else {
            opusGridView.setLoadMoreEnable(false);
        }
        // Always shown again, undoing any earlier hide by an error path.
        opusGridView.setVisibility(View.VISIBLE);
        opusListHeader.setVisibility(View.VISIBLE);
    }

    /**
     * Handles three cases: the sentinel text "locationError" shows the location error screen,
     * other messages become a toast when works are already shown, and an empty grid gets the full
     * error view.
     */
    public void showOpusError(String msg) {
        finishRefresh();
        if (currentTab == tabOpusType) {
            isLoading = false;
    
            //如果这个msg是locationerror,那么显示定位失败的界面
            if (TextUtils.equals(msg, "locationError")) {
                // The location error screen reads the last location type stored in LocationHelper
                // to choose its message.
                int returnCode = LocationHelper.getInstance(activity).getLocType();
                showLocationError(returnCode);
                return;
            } else {
                if (!opusAdapter.isEmpty()) {
                    // When offline, the server message is replaced by the no-network text, so the
                    // toast does not show a raw failure reason.
                    if (!NetworkUtils.isNetworkAvailable(activity)) {
                        msg = (getString(R.string.comm_no_network));
                    }
                    ToastUtils.showMessage(activity, msg);
                } else {
                    String emsg;
                    if (!NetworkUtils.isNetworkAvailable(activity)) {
                        emsg = (getString(R.string.ktv_service_error_no_net));
                    } else {
                        emsg = msg;
                    }
                    // The grid and header are hidden so the error view is the only content.
                    opusGridView.setVisibility(View.GONE);
                    opusListHeader.setVisibility(View.GONE);
                    emptyView.setErrorDrawable(R.drawable.icon_network_error);
                    emptyView.setErrorMessage(emsg);
                    emptyView.showError();
                }
            }
        }

    }
    
    /**
     * Called for an offline pull-up; pageIndex is not changed, because no request is sent.
     */
    public void showLoadMoreError() {
        finishRefresh();
        if (currentTab == tabOpusType) {
            isLoading = false;
            // Fixed failure text, replaced by the no-network string when offline.
            String msg = "\u6570\u636e\u52a0\u8f7d\u5931\u8d25";
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                msg = getString(R.string.ktv_no_network);
            }
            ToastUtils.showMessage(activity, msg);
        }
    }

    public void finishRefresh() {
        // The empty view is hidden only on the works tab, because the wealth tab also uses it for
        // its own loading and error states; the grid's pull ends either way.
        if (currentTab == tabOpusType) {
           emptyView.hideAllView();
        }
        opusGridView.onRefreshComplete();
    }

    /** 滚动监听 */
    private class OpusScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollStates) {
            // State 2 is SCROLL_STATE_FLING; image loading is paused by imageLoader.pause() while
            // flinging and resumed by resume() otherwise.
            if (2 == scrollStates) {
                imageLoader.pause();
            } else {
                imageLoader.resume();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

    }
    
    /** 下拉地区作品listener */
    private class OpusRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // A pull during a running load sends no second request; reloadCurrentTab restarts from
            // page 1.
            if (!isLoading) {
                reloadCurrentTab();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Offline pull-up only shows a toast and leaves pageIndex unchanged.
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                showLoadMoreError();
            } else if (!isLoading) {
                // The page index moves forward before the request, and handleOpusResponse uses it
                // to append. A failed load-more rolls it back.
                pageIndex++;
                loadOpusList(false);
                isLoading = true;
            }
        }

    }
    
    /** 下拉腰包listener */
    private class WealthRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Shares isLoading with the works grid, so a pending works request also blocks this
            // reload.
            if (!isLoading) {
                loadWealthRank();//重新加载腰包信息
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            //腰包下不刷新
        }

    }
    
    /** 不同城市作品接收 */
    private class CityOpusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the city-update action is handled; a missing cityCode extra reads as 0.
            if (intent != null && TextUtils.equals(intent.getAction(), "com.zaltatro.ktv.action.update.city.opus")) {
                //当前需要获取对应的城市对应的作品code
                cityCode = intent.getIntExtra("cityCode", 0);
                int currentCityCode = LocationHelper.getInstance(activity).getCityCode();
                // The comparison is against LocationHelper's code, which matchCity, initViews and
                // this receiver all write.
                if (currentCityCode != cityCode) {
                    //先把这个code重新设置下
                    LocationHelper.getInstance(activity).setCityCode(cityCode);
                    //获取这个城市名
                    cityName = intent.getStringExtra("cityName");
                    //更改标题
                    setCityTitle(cityName);
                    // Old works are cleared and the loading view shown, so the previous city's
                    // grid never appears under the new title.
                    opusAdapter.clear();
                    emptyView.showLoading();
                    // Distance is shown only when the picked city equals opusCityCode, the code
                    // matched from the device's location.
                    if (cityCode != opusCityCode) {
                        opusAdapter.setShowDistance(false);
                    } else {
                        opusAdapter.setShowDistance(true);
                    }
                    // Pulling is disabled until the reload's callback turns it back on.
                    opusGridView.setMode(PullToRefreshBase.Mode.DISABLED);
                    reloadCurrentTab();
                }
            }
        }

    }

    /**
     * 注册接收城市作品
     */
    private void registerCityOpusReceiver() {
        // Registered through LocalBroadcastManager, so only broadcasts sent inside this app's
        // process reach the receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zaltatro.ktv.action.update.city.opus");
        cityOpusReceiver = new CityOpusReceiver();
        broadcastManager.registerReceiver(cityOpusReceiver, intentFilter);
    }

    private void unregisterCityOpusReceiver() {
        // The null check and reset make a second call do nothing.
        if (cityOpusReceiver != null) {
            broadcastManager.unregisterReceiver(cityOpusReceiver);
            cityOpusReceiver = null;
        }
    }
    
    /**
     * 根据城市名在城市列表（包含省及省下面的城市的信息）中查找城市码
     * @param cityName 城市名
     * @param onlyGetCurrentCityCode 只获取当前的城市码
     */
    private void matchCity(final String cityName, final boolean onlyGetCurrentCityCode) {
        // Each call fetches the whole province and city list and searches it for an exact name
        // match.
        CityListProtocol protocol = new CityListProtocol(activity);
        protocol.request(new CityListProtocol.CityListCallback() {
            @Override
            public void onSuccess(SLBSProvince object) {
                boolean cityCodeFind = false;
                if (object != null && ListUtils.isNotEmpty(object.getProvinceList())) {
                    List<LBSProvince> slbsProvinceList = object.getProvinceList();
                    for (LBSProvince slbsProvince : slbsProvinceList) {
                        //一个省对应的城市集合
                        List<LBSCity> cityList = slbsProvince.getCityinfo();
                        for (LBSCity city : cityList) {
                            //比较当前的城市码和要比较的城市是否一致
                            if (TextUtils.equals(cityName, city.getCityName())) {
                                // false makes the matched city the page's city: LocationHelper,
                                // cityCode, cityName, history and the distance flag all change.
                                // true only records the located code and decides whether distance
                                // is shown.
                                if (!onlyGetCurrentCityCode) {
                                    LocationHelper.getInstance(activity).setCityCode(city.getCityCode());
                                    // the page's own city too: the wealth ranks ask it and the rank pages get its name
                                    LBSSameCityFragment.this.cityCode = city.getCityCode();
                                    LBSSameCityFragment.this.cityName = city.getViewCityName();
                                    //设置城市列表历史记录
                                    PreferenceUtils.addToStringList("keySelectCityHistory", city.toString(), 6);
                                    // Remembers the code of the device's own city;
                                    // CityOpusReceiver compares picks against it to turn distance
                                    // on or off.
                                    opusCityCode = city.getCityCode();
                                    //有选择的城市，直接展示这个城市的作品
                                    opusAdapter.setShowDistance(true);
                                    opusGridView.setMode(PullToRefreshBase.Mode.DISABLED);
                                    reloadCurrentTab();
                                } else {
                                    opusCityCode = city.getCityCode();
                                    //对比作品的城市和当前的城市是否一样
                                    if (opusCityCode != LocationHelper.getInstance(activity).getCityCode()) {
                                        opusAdapter.setShowDistance(false);
                                    }
                                    opusGridView.setMode(PullToRefreshBase.Mode.DISABLED);
                                    reloadCurrentTab();
                                }
                                cityCodeFind = true;
                                break;
                            }
                        }
                    }
                }
                // If no city matches, the lookup retries once with the Beijing name.
                if (!cityCodeFind && !TextUtils.equals(cityName, "\u5317\u4eac\u5e02")) {
                    // Comparing with the fallback name ends the recursion: if the fallback is also
                    // missing from the list, nothing more happens and the title keeps the
                    // fallback.
                    setCityTitle("\u5317\u4eac");
                    matchCity("\u5317\u4eac\u5e02", onlyGetCurrentCityCode);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg, ErrorType errorType) {
                // A failed lookup only shows a toast; no codes change and no reload is sent.
                ToastUtils.showMessage(activity, errorMsg);
            }
        });
    }
    
    /**
     * 加载排名信息
     */
    private void loadWealthRank() {
        // The tag records the requested city when the request is sent, which switchTab reads to
        // decide whether to request again.
        wealthListView.setTag(cityCode);
        isLoading = true;
        WealthRankingProtocol protocol = new WealthRankingProtocol(activity);
        protocol.requestCityRanking(cityCode, new WealthRankingProtocol.Callback() {
            @Override
            public void onSuccess(WealthRankingData wealthRankingData) {
                // Clearing before binding makes each success replace the three rows instead of
                // adding to them.
                wealthRankAdapter.clearItems();
                bindWealthData(wealthRankingData);
                isLoading = false;
                emptyView.hideAllView();
                wealthListView.onRefreshComplete();
            }

            @Override
            public void onFail(int requestCode, String errorMsg, ErrorType errorType) {
                // The wealth list's pull-refresh is completed on failure as on success.
                emptyView.showError();
                wealthListView.onRefreshComplete();
                // The rows are cleared on failure as well, so no stale city's ranking stays under
                // the error view.
                wealthRankAdapter.clearItems();
                isLoading = false;
            }
        });
    }
    
    /**
     * 绑定腰包数据
     * @param data
     */
    private void bindWealthData(WealthRankingData data) {
        // Always builds exactly three rows, one per index 0 to 2, with types 1 to 3; index 0
        // becomes type 1, the stage that showRankTips labels as day.
        ArrayList<WealthRankingInfo> wealthRankingInfoList = new ArrayList<WealthRankingInfo>();
        for (int index = 0; index < 3; index++) {
            WealthRankingInfo wealthRankingInfo = new WealthRankingInfo();
            wealthRankingInfo.setType(index+1);
            wealthRankingInfo.setUserList(data.getInfosBy(index));
            wealthRankingInfoList.add(wealthRankingInfo);
        }
        wealthRankAdapter.setItems(wealthRankingInfoList);
    }
    
    /**
     * 显示榜单提示语
     */
    private void showRankTips(View rankTypeView, int stageType) {
        String showTips;
        // Stage 1 uses the day tip and 2 the week tip; any other value, including 3, uses the
        // month tip.
        if (stageType == 1) {
            showTips = getString(R.string.ktv_lbs_ranking_tips_day);
        } else if (stageType == 2) {
            showTips = getString(R.string.ktv_lbs_ranking_tips_week);
        } else {
            showTips = getString(R.string.ktv_lbs_ranking_tips_month);
        }
        View view = activity.getLayoutInflater().inflate(R.layout.ktv_wealth_rank_tooltips, null);
        TextView txtTips = (TextView) view.findViewById(R.id.ktv_tooltips);
        txtTips.setText(showTips);
        // A background drawable together with outside-touchable lets a touch outside the popup
        // close it.
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Anchored below the tapped rank row.
        popupWindow.showAsDropDown(rankTypeView);
    }

	/**
     * 作品的点击事件
     */
    private class OpusItemClickListener implements OpusItemCallback {

        /**
         * Sent to the play page as PLAY_OPUS_FROM_TYPE; bindListeners creates this listener with
         * 1.
         */
        private int fromType = 0;

        public OpusItemClickListener(int fromType) {
            this.fromType = fromType;
        }

        @Override
        public void onPlayerClick(long userId) {
            Bundle args = new Bundle();
            // The user id is narrowed to int for the zone page key; values beyond int range wrap
            // around.
            args.putInt("zone_player_id", (int) userId);
            args.putBoolean("flag_new_instance", true);
            startFragment(ZoneFragment.class, args);
        }

        @Override
        public void onInviteClick(final PlayerBase playerBase) {
            // The invite is sent only inside the runnable that LoginChecker runs.
            LoginChecker.checkLogin(activity, new Runnable() {
                @Override
                public void run() {
                    if (this != null) {
                        // A null player sends nothing; otherwise the current user's id, the
                        // target's id and sex, "2" and null go to InviteSongHelper.
                        if (playerBase != null) {
                            InviteSongHelper.sendInvite(
                                    activity,
                                    UserSession.getUserId(),
                                    playerBase.getPlayerId(),
                                    playerBase.getSex(),
                                    "2",
                                    null);
                        }
                    }
                }
            });
        }

        @Override
        public void onOpusClick(long opusId, String opusName) {
            Bundle args = new Bundle();
            // The opus id, name and this listener's fromType are passed to PlayOpusFragment under
            // these keys.
            args.putLong("PLAY_OPUS_ID_KEY", opusId);
            args.putString("PLAY_OPUS_NAME_KEY", opusName);
            args.putInt("PLAY_OPUS_FROM_TYPE", fromType);
            startFragment(PlayOpusFragment.class, args);
        }

    }

}
