/*
 * Shows three grids of nearby song works (a gift-ranked list with three heat levels, a nearby list
 * and a newest list) and switches between them with a radio tab group. Each tab index 0, 1 and 2
 * picks the same slot in the grids, adapters, emptyViews and loadingMore containers. Tab switches
 * and heat-level clicks ask the presenter to prefetch and then request a location fix; a
 * successful fix loads the checked tab, and the presenter reports back through the
 * OpusListCallback methods, which fill the adapter and set load-more and the empty or error view.
 * Setup in onViewCreated must run before onFragmentFirstStart, since that path uses the presenter
 * and location manager built there.
 */
package com.zaltatro.ktv.android.recommend.lbs;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.rank.LBSOpus;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.activity.callback.OnTitleDoubleClickListener;
import com.zaltatro.ktv.android.common.adapter.BaseItemAdapter;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.user.LoginChecker;
import com.zaltatro.ktv.android.common.util.LbsLocationManager;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.common.widget.GridViewWithHeaderAndFooter;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPTRGridViewWithHeaderFooter;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.invitesong.dialog.InviteSongHelper;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.recommend.presenter.OpusListPresenter;
import com.zaltatro.ktv.android.recommend.presenter.OpusListPresenterImpl;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

public class LBSOpusFragment extends KtvBaseTitleFragment implements View.OnClickListener, OpusListCallback {
    /**
     * Set in initLocationManager, which also registers the location callback that drives most
     * loading; pull-down, heat-level changes and first start all go through its requestLocation.
     */
    private LbsLocationManager lbsManager;  //lbs定位管理

    private KtvPTRGridViewWithHeaderFooter giftGrid;    // 礼物队列
    private KtvPTRGridViewWithHeaderFooter nearGrid;    // 附近作品
    private KtvPTRGridViewWithHeaderFooter newGrid;     // 最新作品

    private LbsOpusAdapter giftAdapter;     //礼物适配器
    private LbsOpusAdapter nearAdapter;     //附近适配器
    private LbsOpusAdapter newAdapter;      //最新适配器

    private RadioButton tabGift;            // 赠送标签
    private RadioButton tabNearest;         // 附近标签
    private RadioButton tabNew;             // 最新标签
    private View zoneView;                  // 热度值(区域划分)

    private RadioGroup tabGroup = null;

    /**
     * Filled in initViews in the order gift, near, new, so index 0, 1 and 2 match the tab order;
     * any tabIndex passed to the callback methods must be in 0..2.
     */
    private List<KtvPTRGridViewWithHeaderFooter> grids = new ArrayList<KtvPTRGridViewWithHeaderFooter>();
    private List<BaseItemAdapter> adapters = new ArrayList<BaseItemAdapter>();

    private TextView heatLevelOne;
    private TextView heatLevelTwo;
    private TextView heatLevelThree;
    private TextView giftHelpView;          // 热度规则说明

    private KtvEmptyView emptyView;             //背景空白view
    /**
     * All three slots are filled with the same KtvEmptyView in initViews, so a call on any slot
     * changes the one shared view.
     */
    private KtvEmptyView[] emptyViews = new KtvEmptyView[3];

    /**
     * Per-tab guard set when a load-more request starts and cleared in onTabLoadedMore or
     * onTabNetworkError, so repeated pull-ups don't send duplicate requests.
     */
    private boolean[] loadingMore = {false, false, false};

    private OpusListPresenter presenter = null;     //数据加载类

    /**
     * One image loader shared by all three adapters; it is paused while a grid flings and resumed
     * on any other scroll state.
     */
    private ImageLoader requestQueue = null;      //请求队列

    /**
     * Index of the shown tab, 0 gift, 1 near, 2 new; it is used to pick a tabGroup child and a
     * grid, so it must stay in 0..2.
     */
    private int currentTab = 0;

    /**
     * The APM trace for this page starts in onCreate, is marked at the end of onViewCreated and
     * ends in onResume, all under the same key arguments.
     */
    private ApmManager apmManager = ApmManager.getInstance();

    /**
     * 初始化请求队列
     */
    private void initRequestQueue() {
        // Must run before initViews, because the three adapters are built with this loader.
        requestQueue = new ImageLoader(getActivity(), "ktv_nearby_list");
    }

    /**
     * 释放请求队列
     */
    private void releaseRequestQueue() {
        // Pending image requests are cancelled before the loader is released.
        requestQueue.cancelAll();
        requestQueue.release();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both presenter and requestQueue are created in onViewCreated, so this relies on the view
        // having been created first.
        presenter.detach();
        releaseRequestQueue();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        apmManager.startTrace(ApmDataEnum.P, -2L);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        apmManager.endTrace(ApmDataEnum.P, -2L);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must hold the tab group, the three grids, the heat-level views and
        // the empty view looked up in initViews.
        return inflater.inflate(R.layout.ktv_lbs_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: adapters need the loader, listeners need the views, and the location
        // callback calls the presenter.
        initRequestQueue();     //初始化请求队列
        initViews(view);        // 初始化view
        initPresenter();        // 初始化控制类
        initLocationManager();  // 初始化定位信息
        bindListeners();        // 加载监听器

        // 初始化选中当前标签
        ((RadioButton) tabGroup.getChildAt(currentTab)).setChecked(true);
        // initViews hides all three grids, so only the grid for the starting tab becomes visible
        // here.
        grids.get(currentTab).setVisibility(View.VISIBLE);

        // 默认选中礼物的第一个标签
        selectHeatLevelOne(true);

        // Passing true only tints the first heat level; no data is requested at this point.
        apmManager.markTrace(ApmDataEnum.P, -2L);
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // The prefetch runs first; the location success callback then calls loadCheckedTab, which
        // asks the presenter to load the checked tab.
        presenter.prefetchTab(currentTab);
        lbsManager.requestLocation();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Rebinds every adapter so item views are redrawn after the fragment comes back.
        if (nearAdapter != null) {
            nearAdapter.notifyDataSetChanged();
        }

        if (giftAdapter != null) {
            giftAdapter.notifyDataSetChanged();
        }

        if (newAdapter != null) {
            newAdapter.notifyDataSetChanged();
        }
        // Registers a fresh location callback on the manager each time the fragment resumes.
        initLocationManager();
    }

    @Override
    public void onNewBundle(Bundle arguments) {
        super.onNewBundle(arguments);
        // The guards skip the reset when the view or presenter is not ready yet; otherwise the
        // fragment returns to the gift tab and reloads it.
        if (isAlive() && presenter != null && tabGroup != null) {
            ((RadioButton) tabGroup.getChildAt(0)).setChecked(true);
            selectGiftTab();
        }
    }

    /**
     * Shows loading and prefetches when the tab has no items; then, with a known location, it asks
     * the presenter to select the tab after a 1000 ms delay, otherwise it only requests a location
     * and the success callback loads the checked tab.
     */
    private void loadTab(final int tabIndex) {
        if (adapters.get(tabIndex).isEmpty()) {
            emptyViews[tabIndex].showLoading();
            // The prefetch uses currentTab; the selectXTab methods set currentTab to tabIndex
            // before calling loadTab.
            presenter.prefetchTab(currentTab);
        }
        if (LbsLocationManager.getInstance(context).hasLocation()) {
            // The Runnable captures tabIndex, so the delayed call still targets that tab even if
            // currentTab changes during the second.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.onTabSelected(tabIndex);
                }
            }, 1000);
        } else {
            lbsManager.requestLocation();
        }

    }

    /**
     * 1. 空白view
     * 2. 加载更多用于控制
     * 3. 初始化 grid
     */
    private void initViews(View view) {
        initTitleBar();
        getTitleBar().setTitle(getActivity().getString(R.string.ktv_lbs_title));

        tabGroup = (RadioGroup) view.findViewById(R.id.ktv_tab);

        tabGift = (RadioButton) view.findViewById(R.id.tab_gift);
        tabNearest = (RadioButton) view.findViewById(R.id.tab_nearest);
        tabNew = (RadioButton) view.findViewById(R.id.tab_new);

        Bundle args = getArguments();
        if (args != null) {
            // A RECOMMEND_TYPE argument, as written by createArguments, picks the starting tab;
            // without arguments the tab stays 0.
            currentTab = getArguments().getInt("RECOMMEND_TYPE", 0);
        }

        giftGrid = (KtvPTRGridViewWithHeaderFooter) view.findViewById(R.id.ktv_recommend_grid_gift);
        nearGrid = (KtvPTRGridViewWithHeaderFooter) view.findViewById(R.id.ktv_recommend_grid_near);
        newGrid = (KtvPTRGridViewWithHeaderFooter) view.findViewById(R.id.ktv_recommend_grid_new);

        // All grids start hidden; onViewCreated and the selectXTab methods show exactly one.
        giftGrid.setVisibility(View.GONE);
        nearGrid.setVisibility(View.GONE);
        newGrid.setVisibility(View.GONE);

        grids.add(giftGrid);
        grids.add(nearGrid);
        grids.add(newGrid);

        giftGrid.setLoadMoreEnable(true);
        nearGrid.setLoadMoreEnable(true);
        newGrid.setLoadMoreEnable(true);

        // Pull-to-refresh stays off until the first data arrives, when the callback methods switch
        // the grid to PULL_FROM_START.
        giftGrid.setMode(PullToRefreshBase.Mode.DISABLED);
        nearGrid.setMode(PullToRefreshBase.Mode.DISABLED);
        newGrid.setMode(PullToRefreshBase.Mode.DISABLED);

        // 标签 1
        giftAdapter = new LbsOpusAdapter(context, requestQueue, 1);
        // 标签 2
        nearAdapter = new LbsOpusAdapter(context, requestQueue, 2);
        // 标签 3
        newAdapter = new LbsOpusAdapter(context, requestQueue, 3);

        // Added in the same order as grids so one index addresses both lists.
        adapters.add(giftAdapter);
        adapters.add(nearAdapter);
        adapters.add(newAdapter);

        giftGrid.setAdapter(giftAdapter);
        nearGrid.setAdapter(nearAdapter);
        newGrid.setAdapter(newAdapter);

        giftGrid.getRefreshableView().setSelection(0);
        nearGrid.getRefreshableView().setSelection(0);
        newGrid.getRefreshableView().setSelection(0);

        // 热度值
        zoneView = view.findViewById(R.id.ktv_lbs_zone_view);
        heatLevelOne = (TextView) view.findViewById(R.id.ktv_heat_level_one);
        heatLevelTwo = (TextView) view.findViewById(R.id.ktv_heat_level_two);
        heatLevelThree = (TextView) view.findViewById(R.id.ktv_heat_level_three);
        giftHelpView = (TextView) view.findViewById(R.id.ktv_lbs_gift_help);

        emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_empty_view);
        // The same view fills every slot, so tab code that hides or shows emptyViews[i] affects
        // what is shown for every tab.
        emptyViews[0] = emptyView;
        emptyViews[1] = emptyView;
        emptyViews[2] = emptyView;
        // Because all slots share one view, this puts the shared empty view into its loading state
        // for whichever tab shows first.
        emptyViews[2].showLoading();
    }

    @Override
    public void onClick(View v) {

        // The three tab buttons log an event and switch tabs; the three heat levels pass false so
        // the gift list is cleared and reloaded; the help view opens the rule popup.
        int id = v.getId();

        if (id == R.id.tab_nearest) {
            KtvStatistics.onEvent(context, "ktv_click_lbs_recommend_tab");
            selectNearTab();
        } else if (id == R.id.tab_gift) {
            KtvStatistics.onEvent(context, "ktv_click_lbs_popular_tab");
            selectGiftTab();
        } else if (id == R.id.tab_new) {
            KtvStatistics.onEvent(context, "ktv_click_lbs_newest_tab");
            selectNewTab();
        } else if (id == R.id.ktv_heat_level_one) {
            KtvStatistics.onEvent(context, "ktv_click_lbs_popular_tab_normal");
            selectHeatLevelOne(false);
        } else if (id == R.id.ktv_heat_level_two) {
            KtvStatistics.onEvent(context, "ktv_click_lbs_popular_tab_famous");
            selectHeatLevelTwo(false);
        } else if (id == R.id.ktv_heat_level_three) {
            KtvStatistics.onEvent(context, "ktv_click_lbs_popular_tab_star");
            selectHeatLevelThree(false);
        } else if (id == R.id.ktv_lbs_gift_help) {
            KtvStatistics.onEvent(context, "ktv_click_lbscity_click_rule");
            showHeatRuleDialog();
        }

    }

    private void showHeatRuleDialog() {

        View view = context.getLayoutInflater().inflate(R.layout.ktv_lbs_heat_rule_dialog, null);
        // The popup wraps its content and takes focus; a background drawable together with outside
        // touch lets a tap outside dismiss it.
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Anchored below the help text, so it opens right under the rule link.
        popupWindow.showAsDropDown(giftHelpView);
    }

    @Override
    public void setOnTitleDoubleClickListener(OnTitleDoubleClickListener OnTitleDoubleClickListener) {
        // The listener passed in is not used; instead a double tap on the title scrolls the grid
        // of currentTab back to the first item and redraws it.
        super.setOnTitleDoubleClickListener(new OnTitleDoubleClickListener() {
            @Override
            public void onTitleDoubleClick() {
                if (currentTab == 1) {
                    ((GridViewWithHeaderAndFooter) nearGrid.getRefreshableView()).setSelection(0);
                    nearAdapter.notifyDataSetChanged();
                } else if (currentTab == 0) {
                    ((GridViewWithHeaderAndFooter) giftGrid.getRefreshableView()).setSelection(0);
                    giftAdapter.notifyDataSetChanged();
                } else if (currentTab == 2) {
                    ((GridViewWithHeaderAndFooter) newGrid.getRefreshableView()).setSelection(0);
                    newAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void selectGiftTab() {
        // Only the gift tab shows the heat-level bar; the near and new tabs hide it.
        showZoneView();
        // Hides the shared empty view before the chosen grid is shown, so an error or empty
        // message from another tab does not stay on screen.
        setEmptyViewVisibility(false, false, false);
        giftGrid.setVisibility(View.VISIBLE);
        giftGrid.getRefreshableView().setSelection(0);
        nearGrid.setVisibility(View.GONE);
        newGrid.setVisibility(View.GONE);

        // Set before loadTab, because loadTab prefetches currentTab.
        currentTab = 0;

        loadTab(0);
    }

    private void selectNearTab() {
        hideZoneView();
        setEmptyViewVisibility(false, false, false);
        nearGrid.setVisibility(View.VISIBLE);
        nearGrid.getRefreshableView().setSelection(0);
        giftGrid.setVisibility(View.GONE);
        newGrid.setVisibility(View.GONE);

        // Set before loadTab so its prefetch targets the near tab.
        currentTab = 1;

        loadTab(1);
    }

    private void selectNewTab() {
        hideZoneView();
        setEmptyViewVisibility(false, false, false);
        newGrid.setVisibility(View.VISIBLE);
        newGrid.getRefreshableView().setSelection(0);
        nearGrid.setVisibility(View.GONE);
        giftGrid.setVisibility(View.GONE);

        // Set before loadTab so its prefetch targets the newest tab.
        currentTab = 2;

        loadTab(2);
    }

    private void showZoneView() {
        zoneView.setVisibility(View.VISIBLE);
    }

    private void hideZoneView() {
        zoneView.setVisibility(View.GONE);
    }

    /**
     * Clears the text color and bottom drawable on all three levels, so after a select call
     * exactly one level is marked.
     */
    private void resetHeatLevelColors() {
        heatLevelOne.setTextColor(getResources().getColor(R.color.ktv_main_text_gray));
        heatLevelTwo.setTextColor(getResources().getColor(R.color.ktv_main_text_gray));
        heatLevelThree.setTextColor(getResources().getColor(R.color.ktv_main_text_gray));

        heatLevelOne.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        heatLevelTwo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        heatLevelThree.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * 选中热度值第一个标签
     *
     * @param isChangeColor 为 true 时只修改颜色，不重新加载数据
     */
    private void selectHeatLevelOne(boolean isChangeColor) {
        // With false, the steps are: setZone(1), clear the gift list, show loading, turn off
        // pulling, prefetch tab 0 and ask for a location, whose success then loads the checked
        // tab.
        resetHeatLevelColors();
        heatLevelOne.setTextColor(com.zaltatro.common.skin.SkinResources.getThemeColor());
        heatLevelOne.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ktv_lbs_gift_level_bottom);
        // Index 3 of getCompoundDrawables is the bottom drawable set on the line above; it is
        // tinted with the theme color filter.
        heatLevelOne.getCompoundDrawables()[3].setColorFilter(com.zaltatro.common.skin.SkinResources.getThemeColorFilter());
        if (!isChangeColor) {
            presenter.setZone(1);
            adapters.get(0).clear();
            emptyViews[0].showLoading();
            giftGrid.setMode(PullToRefreshBase.Mode.DISABLED);
            // Always refreshes tab 0, because heat levels apply only to the gift list.
            presenter.prefetchTab(0);
            lbsManager.requestLocation();
        }
    }

    /**
     * 选中热度值第二个标签
     *
     * @param isChangeColor 为 true 时只修改颜色，不重新加载数据
     */
    private void selectHeatLevelTwo(boolean isChangeColor) {
        resetHeatLevelColors();
        heatLevelTwo.setTextColor(com.zaltatro.common.skin.SkinResources.getThemeColor());
        heatLevelTwo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ktv_lbs_gift_level_bottom);
        heatLevelTwo.getCompoundDrawables()[3].setColorFilter(com.zaltatro.common.skin.SkinResources.getThemeColorFilter());
        if (!isChangeColor) {
            // Same reload steps as the first level, but with zone 2 saved in the presenter.
            presenter.setZone(2);
            adapters.get(0).clear();
            emptyViews[0].showLoading();
            giftGrid.setMode(PullToRefreshBase.Mode.DISABLED);
            presenter.prefetchTab(0);
            lbsManager.requestLocation();
        }
    }

    /**
     * 选中热度值第三个标签
     *
     * @param isChangeColor 为 true 时只修改颜色，不重新加载数据
     */
    private void selectHeatLevelThree(boolean isChangeColor) {
        resetHeatLevelColors();
        heatLevelThree.setTextColor(com.zaltatro.common.skin.SkinResources.getThemeColor());
        heatLevelThree.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ktv_lbs_gift_level_bottom);
        Drawable[] icons = heatLevelThree.getCompoundDrawables();
        icons[3].setColorFilter(com.zaltatro.common.skin.SkinResources.getThemeColorFilter());
        if (!isChangeColor) {
            // Same reload steps as the other levels, with zone 3 saved in the presenter.
            presenter.setZone(3);
            adapters.get(0).clear();
            emptyViews[0].showLoading();
            giftGrid.setMode(PullToRefreshBase.Mode.DISABLED);
            presenter.prefetchTab(0);
            lbsManager.requestLocation();
        }
    }

    @Override
    protected void onSkinChanged(int type) {
        super.onSkinChanged(type);
        // 换肤后重新着色当前选中的热度标签
        if (type == 2 || type == 0) {
            // The presenter keeps the zone chosen last, so this re-tints that level with the new
            // theme color without loading data; a zone other than 1, 2 or 3 leaves every level
            // gray.
            int giftZone = presenter.getZone();
            if (giftZone == 1) {
                selectHeatLevelOne(true);
            } else if (giftZone == 2) {
                selectHeatLevelTwo(true);
            } else if (giftZone == 3) {
                selectHeatLevelThree(true);
            }
        }
    }

    /**
     * 空白view 的显示隐藏
     */
    private void setEmptyViewVisibility(boolean tabOne, boolean tabTwo, boolean tabThree) {
        // All three slots are the same view, so the last argument wins: (true, false, false) ends
        // with the view GONE.
        emptyViews[0].setVisibility(tabOne ? View.VISIBLE : View.GONE);
        emptyViews[1].setVisibility(tabTwo ? View.VISIBLE : View.GONE);
        emptyViews[2].setVisibility(tabThree ? View.VISIBLE : View.GONE);
    }


    /**
     * 绑定监听器
     */
    private void bindListeners() {
        heatLevelOne.setOnClickListener(this);
        heatLevelTwo.setOnClickListener(this);
        heatLevelThree.setOnClickListener(this);
        giftHelpView.setOnClickListener(this);
        tabNearest.setOnClickListener(this);
        tabGift.setOnClickListener(this);
        tabNew.setOnClickListener(this);

        // Each listener keeps its own tab index so pull-up load-more targets the right list.
        giftGrid.setOnRefreshListener(new PullRefreshListener(0));
        nearGrid.setOnRefreshListener(new PullRefreshListener(1));
        newGrid.setOnRefreshListener(new PullRefreshListener(2));

        // The from type passed on to the play screen is the tab index plus one: gift 1, near 2,
        // new 3.
        giftAdapter.setCallback(new ItemClickHandler(1));
        nearAdapter.setCallback(new ItemClickHandler(2));
        newAdapter.setCallback(new ItemClickHandler(3));

        // Retry on the error view: it shows loading, then calls loadTab(0) when no location is
        // known, or requests a new location when one is.
        emptyViews[0].setErrorViewClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyViews[0].showLoading();

                if (!LbsLocationManager.getInstance(context).hasLocation()) {
                    loadTab(0);
                } else {
                    LbsLocationManager.getInstance(context).requestLocation();
                }
            }
        });
        // Same retry logic for the near tab, loading tab 1 when no location is known.
        emptyViews[1].setErrorViewClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyViews[1].showLoading();
                if (!LbsLocationManager.getInstance(context).hasLocation()) {
                    loadTab(1);
                } else {
                    LbsLocationManager.getInstance(context).requestLocation();
                }

            }
        });
        // Same retry logic for the newest tab, loading tab 2 when no location is known.
        emptyViews[2].setErrorViewClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyViews[2].showLoading();
                if (!LbsLocationManager.getInstance(context).hasLocation()) {
                    loadTab(2);
                } else {
                    LbsLocationManager.getInstance(context).requestLocation();
                }


            }
        });

        AbsListView.OnScrollListener listener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Pausing image requests during a fling and resuming them on idle or touch scroll
                // limits image decoding while the grid moves fast.
                if (AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState) {
                    requestQueue.pause();
                } else {
                    requestQueue.resume();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        };

        giftGrid.setOnScrollListener(listener);
        nearGrid.setOnScrollListener(listener);
        newGrid.setOnScrollListener(listener);
    }

    /**
     * 初始化presenter
     */
    private void initPresenter() {
        // The presenter receives the fragment arguments too, so it can read the same bundle that
        // set the starting tab.
        presenter = new OpusListPresenterImpl(context, this, getArguments());
    }

    /**
     * 1. 获取定位信息
     * 2. 加载点击的标签页
     */
    private void initLocationManager() {
        lbsManager = LbsLocationManager.getInstance(context);
        // Success loads whatever tab is checked; failure resets that tab and shows either a full
        // error view or a toast.
        LocationHelper.LocationCallback mListener = new LocationHelper.LocationCallback() {

            @Override
            public void onLocationSuccess(LocationHelper.LocationInfo locationInfo, int resultCode) {
                loadCheckedTab();
            }

            @Override
            public void onLocationFailed(int resultCode) {
                // Falls back to tab 0 when no known radio button is checked.
                int tabIndex = 0;
                int checkedRadioButtonId = tabGroup.getCheckedRadioButtonId();
                if (checkedRadioButtonId == R.id.tab_gift) {
                    tabIndex = 0;
                } else if (checkedRadioButtonId == R.id.tab_nearest) {
                    tabIndex = 1;
                } else if (checkedRadioButtonId == R.id.tab_new) {
                    tabIndex = 2;
                }

                resetTabState(tabIndex);

                // An empty tab gets the full error view; a tab that already has items keeps them
                // and only gets a toast.
                if (adapters.get(tabIndex).isEmpty()) {
                    showTabError(resultCode, tabIndex);
                } else {
                    // Codes 0 and 63 use the network message; any other code uses the location
                    // message with the code appended, so code 12 shows that message followed by
                    // "12".
                    if (resultCode == 0 || resultCode == 63) {
                        ToastUtils.showToast(context, getResources().getString(R.string.lbs_error_network));
                    } else {
                        ToastUtils.showToast(context, getResources().getString(R.string.lbs_error_location_not_open) + resultCode);
                    }
                }
            }
        };
        lbsManager.setLocationCallback(mListener);
    }

    private void loadCheckedTab() {
        int checkedRadioButtonId = tabGroup.getCheckedRadioButtonId();
        if (checkedRadioButtonId == R.id.tab_gift) {
            // Loads based on the radio group, not currentTab; if no tab is checked, nothing is
            // loaded.
            presenter.loadTab(0);
        } else if (checkedRadioButtonId == R.id.tab_nearest) {
            presenter.loadTab(1);
        } else if (checkedRadioButtonId == R.id.tab_new) {
            presenter.loadTab(2);
        }
    }

    /**
     * 设置定位error
     */
    private void showTabError(int resultCode, int tabIndex) {
        // Codes 68, 63 and 167 show the network message; every other code shows the
        // location-not-open message, both with the same no-location image.
        if (resultCode == 68
                || resultCode == 63
                || resultCode == 167) {
            emptyViews[tabIndex].setErrorMessage(getResources()
                    .getString(R.string.lbs_error_network));
            emptyViews[tabIndex].setErrorDrawable(R.drawable.ktv_lbs_no_location);
        } else {
            emptyViews[tabIndex].setErrorMessage(getResources()
                    .getString(R.string.lbs_error_location_not_open));
            emptyViews[tabIndex].setErrorDrawable(R.drawable.ktv_lbs_no_location);
        }
        emptyViews[tabIndex].showError();
        // The grid is hidden so the error view is what the user sees for that tab.
        grids.get(tabIndex).setVisibility(View.GONE);
    }

    public static Bundle createArguments(int singerType) {
        Bundle bundle = new Bundle();
        // The value becomes the starting tab in initViews, so it should be 0, 1 or 2.
        bundle.putInt("RECOMMEND_TYPE", singerType);
        return bundle;
    }

    @Override
    public void onTabLoaded(int tabIndex, List<LBSOpus> data) {
        resetTabState(tabIndex);
        adapters.get(tabIndex).setItems(data);
        // Load-more stays on only when a batch has at least 50 items: 50 keeps it on, 49 turns it
        // off.
        grids.get(tabIndex).setLoadMoreEnable(data.size() >= 50);
        grids.get(tabIndex).setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Checked after setItems, so an empty result shows a tab-specific empty message in the
        // shared empty view.
        if (adapters.get(tabIndex).isEmpty()) {
            if (tabIndex == 0) {
                emptyViews[tabIndex].setEmptyMessage("暂无作品上榜，给自己送礼就能上榜哦");
            } else if (tabIndex == 1) {
                emptyViews[tabIndex].setEmptyMessage("附近还没有作品诞生，快去唱一首抢头条吧");
            } else {
                emptyViews[tabIndex].setEmptyMessage("暂无作品上榜");
            }
            emptyViews[tabIndex].showEmpty();
        }
    }

    @Override
    public void onTabRefreshed(int tabIndex, List<LBSOpus> data) {
        resetTabState(tabIndex);
        // Same as onTabLoaded but with no empty message when the refreshed list is empty.
        adapters.get(tabIndex).setItems(data);
        grids.get(tabIndex).setLoadMoreEnable(data.size() >= 50);
        grids.get(tabIndex).setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void onTabLoadedMore(int tabIndex, List<LBSOpus> data) {
        // A non-empty batch is appended and keeps load-more on if it has at least 50 items; a null
        // or empty batch turns load-more off.
        if (ListUtils.isNotEmpty(data)) {
            adapters.get(tabIndex).addItems(data);
            grids.get(tabIndex).setLoadMoreEnable(data.size() >= 50);
        } else {
            grids.get(tabIndex).setLoadMoreEnable(false);
        }
        grids.get(tabIndex).setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Cleared so the next pull-up can request another page.
        loadingMore[tabIndex] = false;
    }

    @Override
    public void onTabLoadFailed(int tabIndex, String errorMessage) {
        resetTabState(tabIndex);

        // The presenter's "locationError" message is answered with the location manager's stored
        // error code and the location error view.
        if (TextUtils.equals(errorMessage, "locationError")) {
            int resultCode = LbsLocationManager.getInstance(context).getErrorCode();

            showTabError(resultCode, tabIndex);
        } else {
            // Failures on a tab that already has items are only reset, so the current list stays
            // as it was.
            if (adapters.get(tabIndex).isEmpty()) {
                String text = errorMessage;

                // Offline, the presenter's message is replaced by a fixed service-error string.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    text = getString(R.string.ktv_service_error_1);
                }

                if (tabIndex < adapters.size()
                        && adapters.get(tabIndex).isEmpty()) {
                    grids.get(tabIndex).setVisibility(View.GONE);
                    emptyViews[tabIndex].setErrorDrawable(R.drawable.icon_network_error);
                    emptyViews[tabIndex].setErrorMessage(text);
                    emptyViews[tabIndex].showError();
                } else {
                    ToastUtils.showMessage(context, text);
                }
            }
        }
    }

    @Override
    public void onTabNetworkError(int tabIndex) {
        resetTabState(tabIndex);

        // Clears the load-more guard too, since this path is also taken by pull-up when the
        // network is down.
        loadingMore[tabIndex] = false;

        String text = "";
        // The no-network text is used only when the network is down; otherwise the toast text
        // stays empty.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            text = getString(R.string.ktv_no_network);
        }
        ToastUtils.showMessage(context, text);
    }

    public void resetTabState(int tabIndex) {
        // Hides every state of the shared empty view and ends the grid's refresh animation for the
        // given tab.
        if (emptyViews != null) {
            emptyViews[tabIndex].hideAllView();
        }
        grids.get(tabIndex).onRefreshComplete();
    }

    private class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
        private int tabIndex;

        private PullRefreshListener(int tabIndex) {
            this.tabIndex = tabIndex;
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // A pull-down only asks for a new location; the success callback then reloads the
            // checked tab.
            lbsManager.requestLocation();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Offline, the network-error path runs and clears the guard; online, a request is sent
            // only if none is already running for this tab.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                onTabNetworkError(tabIndex);
            } else if (!loadingMore[tabIndex]) {
                presenter.loadMoreTab(tabIndex);
                loadingMore[tabIndex] = true;
            }
        }
    }

    private class ItemClickHandler implements PlayerSelectCallback {

        /**
         * Sent to the play screen as PLAY_OPUS_FROM_TYPE; the values 1, 2 and 3 come from
         * bindListeners.
         */
        private int opusFromType = 0;

        public ItemClickHandler(int opusFromType) {
            this.opusFromType = opusFromType;
        }

        @Override
        public void onUserSelectedWithName(long userId) {
            Bundle args = new Bundle();
            // The long user id is stored as an int under zone_player_id, and flag_new_instance
            // asks for a new zone screen.
            args.putInt("zone_player_id", (int) userId);
            args.putBoolean("flag_new_instance", true);
            startFragment(ZoneFragment.class, args);
        }

        @Override
        public void onPlayerSelected(final PlayerBase playerBase) {
            // The invite runs only after LoginChecker passes and only for a non-null player, using
            // the session user id and the player's id, sex and nickname.
            LoginChecker.checkLogin(context, new Runnable() {
                @Override
                public void run() {
                    if (this != null && playerBase != null) {
                        InviteSongHelper.handleInviteRequest(LBSOpusFragment.this, UserSession.getUserId(), playerBase.getPlayerId(), playerBase.getSex(), playerBase.getNickname(), "");
                    }
                }
            });
        }

        @Override
        public void onUserSelected(long id, String name) {
            Bundle args = new Bundle();
            // The play screen receives the work id, its name and the list it was opened from.
            args.putLong("PLAY_OPUS_ID_KEY", id);
            args.putString("PLAY_OPUS_NAME_KEY", name);
            args.putInt("PLAY_OPUS_FROM_TYPE", opusFromType);
            startFragment(PlayOpusFragment.class, args);
        }
    }
}
