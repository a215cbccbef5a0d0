/*
 * Shows nearby works in three tabs, where index 0, 1 and 2 match the girl, boy and new radio
 * buttons. Each tab has its own staggered grid, LbsOpusAdapter and EmptyLayout, kept at the same
 * index in gridList, adapterList and emptyLayouts. Loading is driven by location: a tab asks the
 * presenter for data once LocationHelper is located, and otherwise requests a location, whose
 * listener then loads the first page of the checked tab. The presenter answers through the
 * LBSOpusView callbacks, which fill adapters, end refresh spinners and switch between list, error
 * and empty states, falling back to a separate referral grid when a first page is empty. One
 * ImageLoader is shared by every adapter; it is created before the views are built and released in
 * onDestroyView.
 */
package com.zaltatro.ktv.android.recommend.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.common.util.LocationModels;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPTRStaggeredGridView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.recommend.presenter.RecommendPresenter;
import com.zaltatro.ktv.android.recommend.presenter.RecommendPresenterImpl;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.proto.sing.Rank;

import java.util.ArrayList;
import java.util.List;

public class LBSOpusFragment extends KtvBaseTitleFragment implements View.OnClickListener, LBSOpusView {

    // 标签切换
    private RadioGroup tabGroup = null;
    private RadioButton girlRadio;
    private RadioButton boyRadio;
    private RadioButton newRadio;

    // 推荐作品列表
    private KtvPTRStaggeredGridView opusGrid;

    /**
     * Tab grids start GONE; only the selected tab's grid is made visible.
     */
    private KtvPTRStaggeredGridView girlGrid;
    private KtvPTRStaggeredGridView boyGrid;
    private KtvPTRStaggeredGridView newGrid;
    /**
     * The order girl, boy, new must match adapterList, emptyLayouts and the radio children,
     * because every callback indexes all of them with the same tab number.
     */
    private List<KtvPTRStaggeredGridView> gridList = new ArrayList<KtvPTRStaggeredGridView>();

    // 适配器
    private ReferralOpusAdapter opusAdapter;

    // 分类LBS
    private LbsOpusAdapter girlAdapter;
    private LbsOpusAdapter boyAdapter;
    private LbsOpusAdapter newAdapter;
    private List<LbsOpusAdapter> adapterList = new ArrayList<LbsOpusAdapter>();

    // 空视图
    private EmptyLayout[] emptyLayouts = new EmptyLayout[3];

    // 业务层
    private RecommendPresenter presenter = null;

    // 定位
    private LocationHelper dataManager;

    /**
     * Shared by all four adapters; created in registerReceivers and paused while a tab grid is
     * flung.
     */
    private ImageLoader cache = null;

    // 默认选择女性
    private int initialTab = 0;

    /**
     * Only builds the image cache, so it must run before initViews, which hands the cache to each
     * adapter.
     */
    private void registerReceivers() {
        // 图片缓存
        cache = new ImageLoader(getActivity(), "ktv_nearby_list");
    }

    /**
     * Pausing before release stops new image loads from starting while the cache is torn down.
     */
    private void releaseCache() {
        cache.pause();
        cache.release();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detachView();
        releaseCache();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_lbs_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: the cache must exist before initViews builds the adapters, and the views
        // and presenter must exist before bindListeners attaches callbacks to them.
        registerReceivers();

        initViews(view);
        initPresenter();
        bindListeners();

        ((RadioButton) tabGroup.getChildAt(this.initialTab)).setChecked(true);
        // initialTab must be 0 to 2, otherwise getChildAt above returns null or gridList.get
        // throws. Checking the radio in code does not fire its OnClickListener, so nothing is
        // loaded here.
        gridList.get(initialTab).setVisibility(View.VISIBLE);
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();

        // The location success listener loads the first page of the checked tab; the referral list
        // loads alongside it so it is ready if that page comes back empty.
        dataManager.requestLocation();
        presenter.loadReferralOpus();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        // Redraws the existing items on return; the check skips this until initViews has built the
        // adapters.
        if (girlAdapter != null && boyAdapter != null && newAdapter != null) {
            girlAdapter.notifyDataSetChanged();
            boyAdapter.notifyDataSetChanged();
            newAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onNewBundle(Bundle arguments) {
        super.onNewBundle(arguments);

        // Ignored until the fragment is alive and onViewCreated has set up the presenter and
        // views; the bundle contents are never read, so any new bundle resets to the first tab.
        if (!isAlive() || presenter == null || tabGroup == null) {
            return;
        }

        ((RadioButton) tabGroup.getChildAt(0)).setChecked(true);
        // setChecked does not trigger the click listener, so the tab is shown and loaded
        // explicitly.
        showGirlTab();
    }

    /**
     * When already located, the presenter picks the tab; otherwise the tab's empty layout shows
     * loading and a location is requested, whose success listener loads the first page of
     * whichever tab is then checked.
     */
    private void loadTab(int tab) {
        LocationHelper helper = LocationHelper.getInstance(hostActivity);
        if(helper.isLocated()) {
            presenter.selectTab(tab);
        } else {
            emptyLayouts[tab].showLoading();
            dataManager.requestLocation();
        }
    }

    private void initViews(View view) {
        initTitleBar();
        getTitleBar().setTitle(getActivity().getString(R.string.ktv_recommend_title));

        // 初始化标签
        tabGroup = (RadioGroup) view.findViewById(R.id.ktv_tab);
        girlRadio = (RadioButton) view.findViewById(R.id.tab_girl);
        boyRadio = (RadioButton) view.findViewById(R.id.tab_boy);
        newRadio = (RadioButton) view.findViewById(R.id.tab_new);
        // RECOMMEND_TYPE, as written by createArguments, selects the starting tab; without
        // arguments tab 0 is kept.
        Bundle args = getArguments();
        if(args != null) {
            initialTab = getArguments().getInt("RECOMMEND_TYPE", 0);
        }

        // 初始化瀑布流列表
        girlGrid = (KtvPTRStaggeredGridView) view.findViewById(R.id.ktv_recommend_grid_girl);
        boyGrid = (KtvPTRStaggeredGridView) view.findViewById(R.id.ktv_recommend_grid_boy);
        newGrid = (KtvPTRStaggeredGridView) view.findViewById(R.id.ktv_recommend_grid_new);

        girlGrid.setVisibility(View.GONE);
        boyGrid.setVisibility(View.GONE);
        newGrid.setVisibility(View.GONE);
        gridList.clear();
        gridList.add(girlGrid);
        gridList.add(boyGrid);
        gridList.add(newGrid);

        // The three tab grids page on pull-up through TabRefreshListener.
        girlGrid.setLoadMoreEnable(true);
        boyGrid.setLoadMoreEnable(true);
        newGrid.setLoadMoreEnable(true);

        // The referral grid shows a fixed header above recommended works, only appears through
        // showAllEmpty, and has both pull-to-refresh and load-more turned off.
        View herderView = LayoutInflater.from(hostActivity).inflate(R.layout.ktv_lbs_opus_empty_layout, null);
        opusGrid = (KtvPTRStaggeredGridView) view.findViewById(R.id.ktv_recommend_opus_list);
        opusGrid.addHeaderView(herderView);
        opusGrid.setVisibility(View.GONE);
        opusGrid.setLoadMoreEnable(false);
        opusGrid.setMode(PullToRefreshBase.Mode.DISABLED);
        opusAdapter = new ReferralOpusAdapter(hostActivity, cache);
        opusGrid.setAdapter(opusAdapter);

        // 初始化适配器
        girlAdapter = new LbsOpusAdapter(hostActivity, cache, 0);
        boyAdapter = new LbsOpusAdapter(hostActivity, cache, 0);
        newAdapter = new LbsOpusAdapter(hostActivity, cache, 1);
        adapterList.clear();
        adapterList.add(girlAdapter);
        adapterList.add(boyAdapter);
        adapterList.add(newAdapter);
        girlGrid.setAdapter(girlAdapter);
        boyGrid.setAdapter(boyAdapter);
        newGrid.setAdapter(newAdapter);

        // 初始化空视图
        emptyLayouts[0] = new EmptyLayout(hostActivity, girlGrid);
        emptyLayouts[0].showLoading();

        emptyLayouts[1] = new EmptyLayout(hostActivity, boyGrid);
        emptyLayouts[1].showLoading();

        emptyLayouts[2] = new EmptyLayout(hostActivity, newGrid);
        emptyLayouts[2].showLoading();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // User clicks, unlike setChecked, reach this listener, so each click reloads its tab and
        // scrolls it to the top.
        if (id == R.id.tab_girl) {
            showGirlTab();

        } else if (id == R.id.tab_boy) {
            showBoyTab();

        } else if (id == R.id.tab_new) {
            showNewTab();
        }
    }

    /**
     * Each show method starts loading first, then makes its grid visible and scrolled to the top
     * while hiding the other two.
     */
    private void showNewTab() {
        loadTab(2);

        newGrid.setVisibility(View.VISIBLE);
        newGrid.getRefreshableView().resetToTop();
        girlGrid.setVisibility(View.GONE);
        boyGrid.setVisibility(View.GONE);
    }

    private void showBoyTab() {
        loadTab(1);

        boyGrid.setVisibility(View.VISIBLE);
        boyGrid.getRefreshableView().resetToTop();
        girlGrid.setVisibility(View.GONE);
        newGrid.setVisibility(View.GONE);
    }

    private void showGirlTab() {
        loadTab(0);

        girlGrid.setVisibility(View.VISIBLE);
        girlGrid.getRefreshableView().resetToTop();
        boyGrid.setVisibility(View.GONE);
        newGrid.setVisibility(View.GONE);
    }

    private void bindListeners() {
        // 标签切换
        girlRadio.setOnClickListener(this);
        boyRadio.setOnClickListener(this);
        newRadio.setOnClickListener(this);

        // 下拉刷新与加载更多
        girlGrid.setOnRefreshListener(new TabRefreshListener(0));
        boyGrid.setOnRefreshListener(new TabRefreshListener(1));
        newGrid.setOnRefreshListener(new TabRefreshListener(2));

        // 点击事件
        OpusClickListener callback = new OpusClickListener() {
            @Override
            public void onPlayerClick(long playerId) {
                Bundle bundle = new Bundle();
                bundle.putInt("zone_player_id", (int) playerId);
                bundle.putBoolean("flag_new_instance", true);
                startFragment(ZoneFragment.class, bundle);
            }

            @Override
            public void onOpusClick(long opusId, String opusName) {
                Bundle bundle = new Bundle();
                bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
                bundle.putString("PLAY_OPUS_NAME_KEY", opusName);
                startFragment(PlayOpusFragment.class, bundle);
            }
        };
        girlAdapter.setCallback(callback);
        boyAdapter.setCallback(callback);
        newAdapter.setCallback(callback);
        opusAdapter.setCallback(callback);

        // 点击刷新
        emptyLayouts[0].setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayouts[0].showLoading();
                if (!LocationHelper.getInstance(hostActivity).isLocated()) {
                    loadTab(0);
                } else {
                    LocationHelper.getInstance(hostActivity).requestLocation();
                }
            }
        });
        // Same retry flow as tab 0, for tab 1.
        emptyLayouts[1].setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayouts[1].showLoading();
                if (!LocationHelper.getInstance(hostActivity).isLocated()) {
                    loadTab(1);
                } else {
                    LocationHelper.getInstance(hostActivity).requestLocation();
                }
            }
        });
        // Same retry flow as tab 0, for tab 2.
        emptyLayouts[2].setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayouts[2].showLoading();
                if (!LocationHelper.getInstance(hostActivity).isLocated()) {
                    loadTab(2);
                } else {
                    LocationHelper.getInstance(hostActivity).requestLocation();
                }
            }
        });

        // 快速滑动时暂停图片加载
        AbsListView.OnScrollListener listener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (SCROLL_STATE_FLING == scrollState) {
                    cache.pause();
                } else {
                    cache.resume();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        };
        // The referral grid gets no scroll listener, so flinging it does not pause image loading.
        girlGrid.setOnScrollListener(listener);
        boyGrid.setOnScrollListener(listener);
        newGrid.setOnScrollListener(listener);
    }

    /**
     * 初始化业务层
     */
    private void initPresenter() {
        // 业务层
        presenter = new RecommendPresenterImpl(hostActivity, this, getArguments());
        dataManager = LocationHelper.getInstance(hostActivity);

        // 定位监听
        LocationModels.LocationListener mlistener = new LocationModels.LocationListener() {
            @Override
            public void onLocationSuccess(LocationModels.LocationInfo locationInfo, int resultcode) {
                // With no radio checked the id is -1, and no page is requested.
                int tab = tabGroup.getCheckedRadioButtonId();
                if (tab == R.id.tab_girl) {
                    presenter.loadFirstPage(0);
                } else if (tab == R.id.tab_boy) {
                    presenter.loadFirstPage(1);
                } else if (tab == R.id.tab_new) {
                    presenter.loadFirstPage(2);
                }
            }

            @Override
            public void onLocationError(int resultcode) {
                // Stays at tab 0 when no radio id matches.
                int tab = 0;
                int resId = tabGroup.getCheckedRadioButtonId();
                if (resId == R.id.tab_girl) {
                    tab = 0;
                } else if (resId == R.id.tab_boy) {
                    tab = 1;
                } else if (resId == R.id.tab_new) {
                    tab = 2;
                }
                LbsOpusAdapter adapter = adapterList.get(tab);
                // An empty tab gets the full error view, while a tab that already shows items
                // keeps them and only gets a toast.
                if (adapter.isEmpty()) {
                    // Result codes 68 and 63 select the network message; any other code gets the
                    // location-disabled message.
                    if (resultcode == 68 || resultcode == 63) {
                        emptyLayouts[tab].setErrorMessage("网络连接出错，点击屏幕重试");
                        emptyLayouts[tab].setErrorDrawable(R.drawable.icon_network_error);
                        emptyLayouts[tab].showError();

                    } else {
                        emptyLayouts[tab].setErrorMessage("定位没开，没法和附近的好声音愉快的玩耍啦\n请在手机系统的[设置]中打开定位服务");
                        emptyLayouts[tab].setErrorDrawable(R.drawable.ktv_lbs_no_location);
                        emptyLayouts[tab].showError();
                    }
                } else {
                    if (resultcode == 68 || resultcode == 63) {
                        ToastUtils.show(hostActivity, "似乎没有网络哦");

                    } else {
                        ToastUtils.show(hostActivity,
                                "定位没开，没法和附近的好声音愉快的玩耍啦\n请在手机系统的[设置]中打开定位服务");
                    }
                }
                // Ends any pull-down spinner started by TabRefreshListener, whose refresh waits on
                // this location result.
                finishRefresh(tab);
            }
        };
        dataManager.setListener(mlistener);
    }

    /**
     * 构建参数
     */
    public static Bundle createArguments(int singerType) {
        Bundle bundle = new Bundle();
        bundle.putInt("RECOMMEND_TYPE", singerType);

        return bundle;
    }

    /**
     * 首页
     */
    @Override
    public void onFirstPageLoaded(int tab, List<Rank.LBSOpus> opusList) {
        // The spinner is ended first, so it also stops when the page comes back empty.
        finishRefresh(tab);

        adapterList.get(tab).setItems(opusList);
        // The page size is 50: a shorter page, for example 37 items, ends load-more, while exactly
        // 50 keeps it enabled.
        gridList.get(tab).setLoadMoreFinish(opusList.size() < 50);

        // An empty first page on any single tab replaces all three grids with the referral grid.
        if (adapterList.get(tab).isEmpty()) {
            showAllEmpty();

        } else {
            opusGrid.setVisibility(View.GONE);
        }
    }

    /**
     * Hides every tab grid and puts every empty layout into its empty state, leaving only the
     * referral grid visible.
     */
    private void showAllEmpty() {
        gridList.get(0).setVisibility(View.GONE);
        gridList.get(1).setVisibility(View.GONE);
        gridList.get(2).setVisibility(View.GONE);

        emptyLayouts[0].showEmpty();
        emptyLayouts[1].showEmpty();
        emptyLayouts[2].showEmpty();
        opusGrid.setVisibility(View.VISIBLE);
    }

    /**
     * 加载更多
     */
    @Override
    public void onMoreLoaded(int tab, List<Rank.LBSOpus> opusList) {
        // Appends to the tab's items; the same 50-item rule decides whether more pages remain.
        adapterList.get(tab).addItems(opusList);
        gridList.get(tab).setLoadMoreFinish(opusList.size() < 50);
    }

    @Override
    public void onLoadError(int tab, String msg) {
        finishRefresh(tab);

        String netError = "网络连接出错，点击屏幕重试";
        // The presenter flags a location failure with the literal message locationError; the
        // helper's location type then picks the network or location-disabled text, split on 68 and
        // 63 like the location listener.
        if(TextUtils.equals(msg, "locationError")) {
            int locType = LocationHelper.getInstance(hostActivity).getLocType();
            if(locType == 68 || locType == 63) {
                emptyLayouts[tab].setErrorMessage(netError);
                emptyLayouts[tab].setErrorDrawable(R.drawable.icon_network_error);

            } else {
                emptyLayouts[tab].setErrorMessage("定位没开，没法和附近的好声音愉快的玩耍啦\n请在手机系统的[设置]中打开定位服务");
                emptyLayouts[tab].setErrorDrawable(R.drawable.ktv_lbs_no_location);
            }
            emptyLayouts[tab].showError();

        } else {
            // Other failures use the network drawable with the given message, or the default
            // network text when msg is null or empty.
            emptyLayouts[tab].setErrorDrawable(R.drawable.icon_network_error);
            emptyLayouts[tab].setErrorMessage(TextUtils.isEmpty(msg) ? netError : msg);
            emptyLayouts[tab].showError();
        }
    }

    @Override
    public void onDataLoadFailed(int tab) {
        // Only a toast is shown; the tab's items and empty layout stay as they were.
        finishRefresh(tab);

        String text = "数据加载失败";
        ToastUtils.showError(hostActivity, text);
    }

    @Override
    public void onReferralLoaded(List<Rank.ReferralOpus> list) {
        // An empty referral list leaves the adapter's current items in place.
        if (!ListUtils.isEmpty(list)) {
            opusAdapter.setItems(list);
        }
    }

    /**
     * 结束刷新
     */
    public void finishRefresh(int tab) {
        gridList.get(tab).onRefreshComplete();
    }

    /**
     * 刷新控件监听
     */
    private class TabRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

        /**
         * Index of the tab whose next page this listener requests.
         */
        private int tab;

        private TabRefreshListener(int tab) {
            super();
            this.tab = tab;
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            dataManager.requestLocation();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Pull-up pages only this listener's own tab.
            presenter.loadNextPage(tab);
        }
    }
}
