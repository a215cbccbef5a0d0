/*
 * Shows three tabbed grids of opus entries tied to the user's location: index 0 is the gift
 * ranking, with three heat-level sort options and a zone view; index 1 is nearby; index 2 is new.
 * A grid, an adapter, an empty-view slot and a load-more flag are kept per index in parallel lists
 * and arrays. Tab clicks, heat-level clicks, pull gestures and error-view taps call into an
 * LBSOpusPresenter, which answers through the LBSOpusView callbacks such as showOpusList,
 * showLoadMoreResult and showLoadError. A listener registered with LocationHelper refreshes the
 * checked tab when a location arrives and reports an error or a toast when it fails.
 */
package com.zaltatro.ktv.android.recommend.v;

import com.zaltatro.common.volley.toolbox.ImageLoader;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.rank.LBSOpus;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.adapter.KtvBaseAdapter;
import com.zaltatro.ktv.android.common.location.LocationClient;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.common.login.LoginManager;
import com.zaltatro.ktv.android.common.user.LoginChecker;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPTRGridViewWithHeaderFooter;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase.Mode;
import com.zaltatro.ktv.android.invitesong.dialog.InviteSongHelper;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.recommend.presenter.LBSOpusPresenter;
import com.zaltatro.ktv.android.recommend.presenter.LBSOpusPresenterImpl;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements LBSOpusView so the presenter can push results back by tab index, and handles the
 * clicks registered in bindListeners.
 */
public class LBSOpusFragment extends KtvBaseTitleFragment implements
        View.OnClickListener, LBSOpusView {
    private View zoneView;

    /**
     * Grids for tabs 0, 1 and 2. Only the current tab's grid is made visible; the select methods
     * set the other two to GONE.
     */
    private KtvPTRGridViewWithHeaderFooter gridGift;
    private KtvPTRGridViewWithHeaderFooter gridNear;
    private KtvPTRGridViewWithHeaderFooter gridNew;
    /**
     * Built with type codes 1, 2 and 3, one higher than their tab index. The same codes go to
     * OpusItemListener as the from-type for opened opuses.
     */
    private LBSOpusAdapter adapterGift;
    private LBSOpusAdapter adapterNear;
    private LBSOpusAdapter adapterNew;

    /**
     * Sort options for the gift tab. The selected one gets the skin highlight text color and a
     * tinted bottom drawable.
     */
    private TextView heatLevelOneView;
    private TextView heatLevelTwoView;
    private TextView heatLevelThreeView;
    private TextView giftHelpView;
    private RadioButton tabGift;
    private RadioButton tabNearest;
    private RadioButton tabNew;
    private KtvEmptyView emptyView;
    private RadioGroup tabGroup = null;
    /**
     * initViews fills gridList and adapterList in tab order 0, 1, 2, and every lookup by tab index
     * depends on that order.
     */
    private List<KtvPTRGridViewWithHeaderFooter> gridList = new ArrayList<KtvPTRGridViewWithHeaderFooter>();
    private List<KtvBaseAdapter> adapterList = new ArrayList<KtvBaseAdapter>();
    /**
     * Indexed by tab, but initViews stores the same KtvEmptyView in all three slots, so showing or
     * hiding any slot changes that single view.
     */
    private KtvEmptyView[] emptyViews = new KtvEmptyView[3];
    /**
     * Per-tab guard, set when a load-more request is sent and cleared by showLoadMoreResult or
     * showRefreshError. Repeated pull-ups therefore do not send a second loadMore while one is
     * pending.
     */
    private boolean[] loadingMoreFlags = new boolean[]{false, false, false};
    private LBSOpusPresenter presenter = null;
    /**
     * Image requester shared by the three adapters. It is created in onViewCreated before the
     * adapters and released in onDestroyView.
     */
    private com.zaltatro.common.volley.toolbox.ImageLoader nearbyRequester = null;
    /**
     * 初始选中的Tab，默认为榜单tab
     */
    private int tabIndex = 0;
    /**
     * Timing collector for APM_KTV_LBS_OPUS. onCreate starts it, onResume resumes it and
     * onViewCreated ends it, each time with the same -2L argument.
     */
    private ApmManager apmCollector = ApmManager.getInstance();

    /**
     * Must run before initViews, because the adapters receive nearbyRequester when they are
     * constructed.
     */
    private void initRequester() {
        nearbyRequester = new com.zaltatro.common.volley.toolbox.ImageLoader(getActivity(), "ktv_nearby_list");
    }

    /**
     * Called from onDestroyView after the presenter is released. It relies on initRequester having
     * run, since nearbyRequester starts out null.
     */
    private void releaseRequester() {
        nearbyRequester.c();
        nearbyRequester.f();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter and the requester are both created in onViewCreated, so this teardown
        // assumes the view was created.
        presenter.release();
        releaseRequester();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The start is recorded before the superclass setup, so that setup falls inside the
        // measured time.
        apmCollector.start(ApmDataEnum.APM_KTV_LBS_OPUS, -2L);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        apmCollector.resume(ApmDataEnum.APM_KTV_LBS_OPUS, -2L);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_lbs_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters here. The requester comes first because the adapters need it, and the
        // views come next because the presenter setup and listeners use them. The presenter and
        // location listener follow, and click and refresh listeners are bound last.
        initRequester();
        initViews(view);
        initPresenter();
        initLocation();
        bindListeners();
        // 选中初始tab
        ((RadioButton) tabGroup.getChildAt(tabIndex)).setChecked(true);
        gridList.get(tabIndex).setVisibility(View.VISIBLE);
        // Passing true only highlights the first heat level; it skips setting the level on the
        // presenter and reloading.
        selectHeatLevelOne(true);
        apmCollector.end(ApmDataEnum.APM_KTV_LBS_OPUS, -2L);
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // The first page of the initial tab is requested at once. The location request follows,
        // and its success callback refreshes the checked tab through refreshPresenterTab.
        presenter.loadFirstPage(tabIndex);
        locationHelper.requestLocation();

    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Redraws rows of each adapter when the fragment returns to the front. The null checks
        // cover a call before initViews has built the adapters.
        if (adapterNear != null) {
            adapterNear.notifyDataSetChanged();
        }
        if (adapterGift != null) {
            adapterGift.notifyDataSetChanged();
        }
        if (adapterNew != null) {
            adapterNew.notifyDataSetChanged();
        }
        // 重新注册定位监听
        initLocation();
    }
    
    @Override
    public void onNewBundle(Bundle arguments) {
        super.onNewBundle(arguments);
        // The guards cover a bundle that arrives before onViewCreated has built the tab group and
        // presenter. setChecked does not fire the click listener, so selectGiftTab is called
        // explicitly to switch grids and load.
        if (isAlive() && presenter != null && tabGroup != null) {
            //重新调用到该界面，需要重新刷新显示首个tab
            ((RadioButton) tabGroup.getChildAt(0)).setChecked(true);
            selectGiftTab();
        }        
    }

    
    /**
     * Assigned in initLocation. Refresh gestures, heat-level changes and loadTab use it to request
     * a new location.
     */
    private LocationHelper locationHelper;

    /**
     * Starts loading for a tab that has just been selected. If its adapter has no rows, the shared
     * empty view shows loading and the presenter gets a first-page request for the tabIndex field,
     * which each select method sets to the same value just before calling here. Then, if
     * LocationHelper reports a location, presenter.loadTab runs for the parameter index after 1000
     * ms on handler. Otherwise a location request is made, and the location listener drives what
     * follows.
     */
    private void loadTab(final int tabIndex) {
        if (adapterList.get(tabIndex).isEmpty()) {
            emptyViews[tabIndex].showLoading();
            presenter.loadFirstPage(this.tabIndex);
        }
        // 已经拿过定位不需要判断是否定位成功
        if (LocationHelper.getInstance(activity).isAvailable()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.loadTab(tabIndex);
                }
            }, 1000L);
        } else {
            // 没有拿过定位需要判断一下是否定位成功
            locationHelper.requestLocation();
        }
    }

    /**
     * Finds the views, reads the initial tab, builds the three grid and adapter pairs, and fills
     * gridList, adapterList and emptyViews in tab order.
     */
    private void initViews(View view) {
        initTitleBar();
        getTitleBar().setTitle(
                getActivity().getString(R.string.ktv_lbs_title));
        tabGroup = (RadioGroup) view.findViewById(R.id.ktv_tab);
        tabGift = (RadioButton) view.findViewById(R.id.tab_gift);
        tabNearest = (RadioButton) view.findViewById(R.id.tab_nearest);
        tabNew = (RadioButton) view.findViewById(R.id.tab_new);
        // 获取初始选中的tab
        Bundle args = this.getArguments();
        if (args != null) {
            this.tabIndex = getArguments()
                    .getInt("RECOMMEND_TYPE", 0);
        }
        // 最火，附近，最新
        gridGift = (KtvPTRGridViewWithHeaderFooter) view
                .findViewById(R.id.ktv_recommend_grid_gift);
        gridNear = (KtvPTRGridViewWithHeaderFooter) view
                .findViewById(R.id.ktv_recommend_grid_near);
        gridNew = (KtvPTRGridViewWithHeaderFooter) view
                .findViewById(R.id.ktv_recommend_grid_new);
        // 默认隐藏
        gridGift.setVisibility(View.GONE);
        gridNear.setVisibility(View.GONE);
        gridNew.setVisibility(View.GONE);
        // All three grids are now GONE; onViewCreated later makes only the initial tab's grid
        // visible.
        gridList.add(gridGift);
        gridList.add(gridNear);
        gridList.add(gridNew);
        // 默认可以加载更多
        gridGift.setLoadMoreEnable(true);
        gridNear.setLoadMoreEnable(true);
        gridNew.setLoadMoreEnable(true);

        // Pulling stays disabled until data arrives. showOpusList, appendOpusList and
        // showLoadMoreResult switch the grid to PULL_FROM_START.
        gridGift.setMode(Mode.DISABLED);
        gridNear.setMode(Mode.DISABLED);
        gridNew.setMode(Mode.DISABLED);

        // The third argument is 1, 2 and 3 for tabs 0, 1 and 2.
        adapterGift = new LBSOpusAdapter(activity, nearbyRequester, 1);
        adapterNear = new LBSOpusAdapter(activity, nearbyRequester, 2);
        adapterNew = new LBSOpusAdapter(activity, nearbyRequester, 3);

        adapterList.add(adapterGift);
        adapterList.add(adapterNear);
        adapterList.add(adapterNew);

        gridGift.setAdapter(adapterGift);
        gridNear.setAdapter(adapterNear);
        gridNew.setAdapter(adapterNew);

        gridGift.getRefreshableView().setSelection(0);
        gridNear.getRefreshableView().setSelection(0);
        gridNew.getRefreshableView().setSelection(0);

        zoneView = view.findViewById(R.id.ktv_lbs_zone_view);
        heatLevelOneView = (TextView) view.findViewById(R.id.ktv_heat_level_one);
        heatLevelTwoView = (TextView) view.findViewById(R.id.ktv_heat_level_two);
        heatLevelThreeView = (TextView) view.findViewById(R.id.ktv_heat_level_three);
        giftHelpView = (TextView) view.findViewById(R.id.ktv_lbs_gift_help);
        emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_empty_view);
        // 三个tab共用一个空视图
        emptyViews[0] = emptyView;
        emptyViews[1] = emptyView;
        emptyViews[2] = emptyView;
        // Only the loading state is shown here. Because all three slots hold the same view, this
        // is the loading indicator for whichever tab opens first.
        emptyViews[2]
                .showLoading();
    }

    /**
     * Each branch logs a statistics event and then does one thing: switches tab, changes the gift
     * tab's sort level with a reload, or opens the rule popup.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tab_nearest) {// 附近周榜
            KtvStatistics.onEvent(activity, "ktv_click_lbs_recommend_tab");
            selectNearbyTab();
        } else if (id == R.id.tab_gift) {// 最火
            KtvStatistics.onEvent(activity, "ktv_click_lbs_popular_tab");
            selectGiftTab();
        } else if (id == R.id.tab_new) {// 最新周榜
            KtvStatistics.onEvent(activity, "ktv_click_lbs_newest_tab");
            selectNewTab();
        } else if (id == R.id.ktv_heat_level_one) {// 普通排序
            KtvStatistics.onEvent(activity,
                    "ktv_click_lbs_popular_tab_normal");
            // false marks a user choice, so the presenter's level is changed and tab 0 is
            // reloaded, not just recolored.
            selectHeatLevelOne(false);
        } else if (id == R.id.ktv_heat_level_two) {// 名人排序
            KtvStatistics.onEvent(activity,
                    "ktv_click_lbs_popular_tab_famous");
            selectHeatLevelTwo(false);
        } else if (id == R.id.ktv_heat_level_three) {// 明星排序
            KtvStatistics.onEvent(activity, "ktv_click_lbs_popular_tab_star");
            selectHeatLevelThree(false);
        } else if (id == R.id.ktv_lbs_gift_help) {
            KtvStatistics.onEvent(activity, "ktv_click_lbscity_click_rule");
            showRuleDialog();
        }
    }

    /**
     * 显示帮助提示
     */
    private void showRuleDialog() {
        // Inflated with a null parent because the PopupWindow supplies the container.
        View view = activity.getLayoutInflater().inflate(R.layout.ktv_lbs_heat_rule_dialog,
                null);
        PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so outside touches can dismiss the popup; older Android
        // versions ignore outside touches on a PopupWindow with no background.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // The popup is anchored below the help text that was tapped.
        popupWindow.showAsDropDown(giftHelpView);
    }

    @Override
    public void scrollToTop() {
        // Jumps the current tab's grid to its first item; a tabIndex outside 0 to 2 does nothing.
        if (tabIndex == 1)
            gridNear.getRefreshableView().setSelection(0);
        else if (tabIndex == 0)
            gridGift.getRefreshableView().setSelection(0);
        else if (tabIndex == 2)
            gridNew.getRefreshableView().setSelection(0);
    }

    /**
     * Tab 0 is the only tab that shows the zone view. Because every emptyViews slot is the same
     * view, the all-false call hides it before loadTab decides whether to show loading. tabIndex
     * has to be set before loadTab, which reads the field for its first-page request.
     */
    private void selectGiftTab() {

        showZoneView();
        setEmptyViewsVisibility(false, false, false);
        gridGift.setVisibility(View.VISIBLE);
        gridGift.getRefreshableView().setSelection(0);
        gridNear.setVisibility(View.GONE);
        gridNew.setVisibility(View.GONE);
        tabIndex = 0;
        loadTab(0);
    }

    /**
     * Same steps as selectGiftTab for tab 1, except that the zone view is hidden.
     */
    private void selectNearbyTab() {
        hideZoneView();
        setEmptyViewsVisibility(false, false, false);
        gridNear.setVisibility(View.VISIBLE);
        gridNear.getRefreshableView().setSelection(0);
        gridGift.setVisibility(View.GONE);
        gridNew.setVisibility(View.GONE);
        tabIndex = 1;
        loadTab(1);
    }

    /**
     * Same steps as selectNearbyTab, for tab 2.
     */
    private void selectNewTab() {
        hideZoneView();
        setEmptyViewsVisibility(false, false, false);
        gridNew.setVisibility(View.VISIBLE);
        gridNew.getRefreshableView().setSelection(0);
        gridNear.setVisibility(View.GONE);
        gridGift.setVisibility(View.GONE);
        tabIndex = 2;
        loadTab(2);
    }

    private void showZoneView() {
        zoneView.setVisibility(View.VISIBLE);
    }

    private void hideZoneView() {
        zoneView.setVisibility(View.GONE);
    }

    /**
     * Sets all three heat-level views to gray text with no compound drawables, so exactly one can
     * be highlighted afterwards.
     */
    private void resetHeatLevelViews() {
        heatLevelOneView.setTextColor(getResources().getColor(R.color.ktv_main_text_gray));
        heatLevelTwoView.setTextColor(getResources().getColor(R.color.ktv_main_text_gray));
        heatLevelThreeView.setTextColor(getResources().getColor(R.color.ktv_main_text_gray));
        heatLevelOneView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        heatLevelTwoView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        heatLevelThreeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * With isChangeColor true, only the highlight is reapplied, as at start and on skin change.
     * With false, the presenter's level becomes 1 and tab 0's rows are cleared. The shared empty
     * view then shows loading, pulling is disabled until data returns, the first page of tab 0 is
     * requested and a location request is made.
     */
    private void selectHeatLevelOne(boolean isChangeColor) {
        resetHeatLevelViews();
        heatLevelOneView.setTextColor(SkinResources.getHighlightTextColor());
        heatLevelOneView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                R.drawable.ktv_lbs_gift_level_bottom);
        // Index 3 is the bottom drawable set just above; the filter tints it with the current
        // skin's highlight color.
        heatLevelOneView.getCompoundDrawables()[3].setColorFilter(SkinResources.getHighlightColorFilter());
        if (!isChangeColor) {
            presenter.setHeatLevel(1);
            adapterList.get(0).clear();
            emptyViews[0].showLoading();
            gridGift.setMode(Mode.DISABLED);
            presenter.loadFirstPage(0);
            locationHelper.requestLocation();
        }
    }

    /**
     * Same as selectHeatLevelOne, with level 2.
     */
    private void selectHeatLevelTwo(boolean isChangeColor) {
        resetHeatLevelViews();
        heatLevelTwoView.setTextColor(SkinResources.getHighlightTextColor());
        heatLevelTwoView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                R.drawable.ktv_lbs_gift_level_bottom);
        heatLevelTwoView.getCompoundDrawables()[3].setColorFilter(SkinResources.getHighlightColorFilter());
        if (!isChangeColor) {
            presenter.setHeatLevel(2);
            adapterList.get(0).clear();
            emptyViews[0].showLoading();
            gridGift.setMode(Mode.DISABLED);
            presenter.loadFirstPage(0);
            locationHelper.requestLocation();
        }
    }

    /**
     * Same as selectHeatLevelOne, with level 3.
     */
    private void selectHeatLevelThree(boolean isChangeColor) {
        resetHeatLevelViews();
        heatLevelThreeView.setTextColor(SkinResources.getHighlightTextColor());
        heatLevelThreeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                R.drawable.ktv_lbs_gift_level_bottom);
        Drawable[] icons = heatLevelThreeView.getCompoundDrawables();
        icons[3].setColorFilter(SkinResources.getHighlightColorFilter());
        if (!isChangeColor) {
            presenter.setHeatLevel(3);
            adapterList.get(0).clear();
            emptyViews[0].showLoading();
            gridGift.setMode(Mode.DISABLED);
            presenter.loadFirstPage(0);
            locationHelper.requestLocation();
        }

    }

    @Override
    protected void onSkinMessage(int type) {
        super.onSkinMessage(type);
        if (type == 2 || type == 0) {
            // 换肤逻辑，只能处理带动态色的资源
            int giftZone = presenter.getHeatLevel();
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
     * The three slots share one view, so the last argument decides its final visibility.
     */
    private void setEmptyViewsVisibility(boolean tab0, boolean tab1,
            boolean tab2) {
        emptyViews[0].setVisibility(tab0 ? View.VISIBLE : View.GONE);
        emptyViews[1].setVisibility(tab1 ? View.VISIBLE : View.GONE);
        emptyViews[2].setVisibility(tab2 ? View.VISIBLE : View.GONE);
    }

    private void bindListeners() {
        heatLevelOneView.setOnClickListener(this);
        heatLevelTwoView.setOnClickListener(this);
        heatLevelThreeView.setOnClickListener(this);
        giftHelpView.setOnClickListener(this);
        tabNearest.setOnClickListener(this);
        tabGift.setOnClickListener(this);
        tabNew.setOnClickListener(this);

        // Each refresh listener carries its own tab index, which picks the loadingMoreFlags slot
        // and the presenter.loadMore argument.
        gridGift.setOnRefreshListener(new TabRefreshListener(0));
        gridNear.setOnRefreshListener(new TabRefreshListener(1));
        gridNew.setOnRefreshListener(new TabRefreshListener(2));

        // Types 1, 2 and 3 match the adapters' codes and are passed on as PLAY_OPUS_FROM_TYPE when
        // an opus is opened.
        adapterGift.setCallback(new OpusItemListener(1));
        adapterNear.setCallback(new OpusItemListener(2));
        adapterNew.setCallback(new OpusItemListener(3));

        // Retry from the error view. Without a known location, loadTab requests the first page if
        // the tab is empty and then requests a location. With one, only a new location request is
        // made, and the listener refreshes the checked tab or reports the error.
        emptyViews[0].setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyViews[0]
                        .showLoading();
                // 没有拿过定位需要判断一下是否定位成功
                if (!LocationHelper.getInstance(activity).isAvailable()) {
                    loadTab(0);
                } else {
                    // 重定位
                    LocationHelper.getInstance(activity).requestLocation();
                }
            }
        });

        // Same retry for tab 1.
        emptyViews[1].setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyViews[1]
                        .showLoading();
                // 没有拿过定位需要判断一下是否定位成功
                if (!LocationHelper.getInstance(activity).isAvailable()) {
                    loadTab(1);
                } else {
                    // 重定位
                    LocationHelper.getInstance(activity).requestLocation();
                }
            }
        });

        // Same retry for tab 2.
        emptyViews[2].setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyViews[2]
                        .showLoading();
                // 没有拿过定位需要判断一下是否定位成功
                if (!LocationHelper.getInstance(activity).isAvailable()) {
                    loadTab(2);
                } else {
                    // 重定位
                    LocationHelper.getInstance(activity).requestLocation();
                }
            }
        });

        // One listener is shared by the three grids. It calls d() on the requester while a fling
        // is under way and e() for any other scroll state.
        AbsListView.OnScrollListener listener = new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState) {
                    nearbyRequester.d();
                } else {
                    nearbyRequester.e();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
            }

        };
        gridGift.setOnScrollListener(listener);
        gridNear.setOnScrollListener(listener);
        gridNew.setOnScrollListener(listener);
    }

    private void initPresenter() {
        // The presenter receives this fragment as its view and the same arguments bundle that
        // initViews read.
        presenter = new LBSOpusPresenterImpl(activity, this, getArguments());
    }

    /**
     * Ties one grid's pull gestures to its tab index. A pull-down does not call the presenter
     * directly; it requests a location, and the location listener either refreshes the checked tab
     * or resets its state and reports the error.
     */
    private class TabRefreshListener implements
            PullToRefreshBase.OnRefreshListener2 {

        private int tabIndex;

        private TabRefreshListener(int tab) {
            this.tabIndex = tab;
        }

        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase refreshView) {

            locationHelper.requestLocation();

        }

        @Override
        public void onPullUpToRefresh(
                PullToRefreshBase refreshView) {
            // With no network, the pull ends at once through showRefreshError. Otherwise loadMore
            // runs only if none is pending for this tab, and the flag is set after the call.
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                showRefreshError(tabIndex);
            } else if (!loadingMoreFlags[tabIndex]) {
                presenter.loadMore(tabIndex);
                loadingMoreFlags[tabIndex] = true;
            }
        }

    }

    /**
     * Fetches the shared LocationHelper and registers a listener whose callbacks act on the radio
     * button checked at that moment, not on tabIndex.
     */
    private void initLocation() {
        locationHelper = LocationHelper.getInstance(activity);
        LocationClient.LocationListener mListener = new LocationClient.LocationListener() {

            @Override
            public void onLocationResult(LocationClient.LocationInfo locationInfo,
                    int resultCode) {
                refreshPresenterTab();
            }

            @Override
            public void onLocationError(int resultCode) {
                // Stays 0 when none of the three tab buttons is checked.
                int tab = 0;
                int checkedRadioButtonId = tabGroup.getCheckedRadioButtonId();
                if (checkedRadioButtonId == R.id.tab_gift) {
                    tab = 0;
                } else if (checkedRadioButtonId == R.id.tab_nearest) {
                    tab = 1;
                } else if (checkedRadioButtonId == R.id.tab_new) {
                    tab = 2;
                }
                // Stops the refresh indicator and hides the empty view before choosing how to
                // report the failure.
                resetTabState(tab);
                // An empty tab shows the error in the empty view, while a tab with rows keeps them
                // and gets only a toast. In the toast, codes other than 0 and 63 give the
                // location-not-open text with the code appended, and 0 or 63 give the network
                // text.
                if (adapterList.get(tab).isEmpty()) {
                    showTabError(resultCode, tab);
                } else {
                    if (resultCode != 0 && resultCode != 63) {
                        ToastUtils
                                .showToast(activity,
                                        getResources()
                                                .getString(
                                                        R.string.lbs_error_location_not_open)
                                                + resultCode);
                    } else {
                        ToastUtils
                                .showToast(activity,
                                        getResources().getString(
                                                R.string.lbs_error_network));
                    }
                }
            }
        };
        locationHelper.addListener(mListener);
    }

    /**
     * 获取成功的经纬度进行刷新
     */
    private void refreshPresenterTab() {

        if (!isAlive()) {
            return;
        }
        getUiHandler().post(new Runnable() {

            @Override
            public void run() {
                int checkedRadioButtonId = tabGroup.getCheckedRadioButtonId();
                if (checkedRadioButtonId == R.id.tab_gift) {
                    presenter.refreshTab(0);
                } else if (checkedRadioButtonId == R.id.tab_nearest) {
                    presenter.refreshTab(1);
                } else if (checkedRadioButtonId == R.id.tab_new) {
                    presenter.refreshTab(2);
                }
            }
        });

    }

    /**
     * 显示Tab错误
     */
    private void showTabError(int resultCode, int tab) {
        // Codes 68, 63 and 167 give the network message, and any other code gives the
        // location-not-open message. Both cases use the no-location drawable, show the error state
        // and hide the tab's grid, leaving only the empty view in sight.
        if (resultCode != 68
                && resultCode != 63
                && resultCode != 167) {
            emptyViews[tab]
                    .setErrorMessage(getResources().getString(
                            R.string.lbs_error_location_not_open));
            emptyViews[tab]
                    .setErrorDrawable(R.drawable.ktv_lbs_no_location);
        } else {
            emptyViews[tab]
                    .setErrorMessage(getResources().getString(
                            R.string.lbs_error_network));
            emptyViews[tab]
                    .setErrorDrawable(R.drawable.ktv_lbs_no_location);
        }
        emptyViews[tab]
                .showError();
        gridList.get(tab).setVisibility(View.GONE);
    }

    /**
     * Handles item actions from one adapter. fromType is the code given at construction, 1, 2 or
     * 3.
     */
    private class OpusItemListener implements OpusItemCallback {

        private int fromType = 0;

        public OpusItemListener(int type) {
            fromType = type;
        }

        @Override
        public void openZone(long playerId) {
            Bundle bundle = new Bundle();
            // The long id is narrowed to int for zone_player_id, so an id above Integer.MAX_VALUE
            // would wrap.
            bundle.putInt("zone_player_id", (int) playerId);
            bundle.putBoolean("flag_new_instance", true);
            startFragment(ZoneFragment.class, bundle);
        }

        @Override
        public void inviteSong(final PlayerBase playerBase) {
            // The invite goes out only when LoginChecker runs the callback, and only for a
            // non-null playerBase. The sender id is read from LoginManager at that moment.
            LoginChecker.checkLogin(activity, new Runnable() {
                @Override
                public void run() {
                    if (this != null && playerBase != null) {
                        InviteSongHelper.sendInvite(activity,
                                LoginManager.getUserId(),
                                playerBase.getPlayerId(), playerBase.getSex(),
                                "", null);
                    }
                }
            });
        }

        @Override
        public void openOpus(final long opusId, String opusName) {
            Bundle bundle = new Bundle();
            bundle.putLong("PLAY_OPUS_ID_KEY",
                    opusId);
            bundle.putString("PLAY_OPUS_NAME_KEY", opusName);
            // Passes on this listener's type code, which tells which tab's list the opus was
            // opened from.
            bundle.putInt("PLAY_OPUS_FROM_TYPE", fromType);
            startFragment(PlayOpusFragment.class, bundle);
        }
    }

    /**
     * Builds the bundle that initViews reads. singerType becomes the initial tab index, so it has
     * to be 0, 1 or 2 to match the tab order.
     */
    public static Bundle newArguments(int singerType) {
        Bundle bundle = new Bundle();
        bundle.putInt(
                "RECOMMEND_TYPE", singerType);
        return bundle;
    }

    /**
     * 显示刷新所有界面的结果
     * 
     */
    @Override
    public void showOpusList(int tab, List<LBSOpus> datas) {
        // Replaces a tab's rows with a fresh first page. Load-more stays enabled only for a page
        // of at least 50 items, so 50 rows keep it on and 49 turn it off. Pull-down is enabled
        // from here on, and an empty page shows a tab-specific empty message in the shared view.
        resetTabState(tab);
        adapterList.get(tab).setData(datas);
        gridList.get(tab).setLoadMoreEnable(datas.size() >= 50);
        gridList.get(tab).setMode(Mode.PULL_FROM_START);
        if (adapterList.get(tab).isEmpty()) {
            if (tab == 0)
                emptyViews[tab]
                        .setEmptyMessage("暂无作品上榜，给自己送礼就能上榜哦");
            else if (tab == 1)
                emptyViews[tab]
                        .setEmptyMessage("附近还没有作品诞生，快去唱一首抢头条吧");
            else
                emptyViews[tab]
                        .setEmptyMessage("暂无作品上榜");
            emptyViews[tab]
                    .showEmpty();
        }
    }

    @Override
    public void appendOpusList(int tab, List<LBSOpus> morePlayer) {
        // Calls setData, as showOpusList does, not appendData. The 50-item load-more rule and the
        // pull mode are the same, but no empty message is set.
        resetTabState(tab);
        adapterList.get(tab).setData(morePlayer);
        gridList.get(tab).setLoadMoreEnable(morePlayer.size() >= 50);
        gridList.get(tab).setMode(Mode.PULL_FROM_START);
    }

    @Override
    public void showLoadMoreResult(int tab, List<LBSOpus> data) {
        // A non-empty page is appended and keeps load-more on only if it held 50 or more items. A
        // page that ListUtils reports as empty turns load-more off. The flag is cleared last so
        // the next pull-up can request again.
        if (ListUtils.isNotEmpty(data)) {
            adapterList.get(tab).appendData(data);
            gridList.get(tab).setLoadMoreEnable(data.size() >= 50);
        } else {
            gridList.get(tab).setLoadMoreEnable(false);
        }
        gridList.get(tab).setMode(Mode.PULL_FROM_START);
        loadingMoreFlags[tab] = false;
    }

    @Override
    public void showLoadError(int tab, String error) {
        resetTabState(tab);
        // The string locationError switches to showTabError with the error code that
        // LocationHelper has stored.
        if (TextUtils.equals(error, "locationError")) {
            int resultCode = LocationHelper.getInstance(activity).getErrorCode();
            showTabError(resultCode, tab);
        } else {
            // Any other error is shown only when the tab has no rows. The grid is hidden and the
            // empty view shows the message with a network icon, using the no-network string
            // instead when the device is offline.
            if (adapterList.get(tab).isEmpty()) {
                String errMsg = error;
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    errMsg = getString(R.string.ktv_service_error_no_net);
                }
                if (tab < adapterList.size() && adapterList.get(tab).isEmpty()) {
                    gridList.get(tab).setVisibility(View.GONE);
                    emptyViews[tab].setErrorDrawable(R.drawable.icon_network_error);
                    emptyViews[tab].setErrorMessage(errMsg);
                    emptyViews[tab].showError();
                } else {
                    ToastUtils.showMessage(activity, errMsg);
                }

            }
        }
    }

    @Override
    public void showRefreshError(int tab) {
        // Ends the refresh and clears the load-more flag so the user can pull again. The toast
        // text is the no-network string when offline and empty otherwise.
        resetTabState(tab);
        loadingMoreFlags[tab] = false;
        String errMsg = "";
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            errMsg = getString(R.string.ktv_no_network);
        }
        ToastUtils.showMessage(activity, errMsg);
    }

    /**
     * Called before each result or error is shown: it hides every state of the shared empty view
     * and stops the tab's refresh indicator.
     */
    public void resetTabState(int tab) {
        if (emptyViews != null) {
            emptyViews[tab].hideAllView();
        }
        gridList.get(tab).onRefreshComplete();
    }

}
