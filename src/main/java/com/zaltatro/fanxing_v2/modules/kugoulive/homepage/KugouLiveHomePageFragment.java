/*
 * Builds a live home page: a pull-to-refresh list of live columns under a header that holds an
 * auto-scrolling banner gallery with indicator dots and a playbill title. Once the view exists, a
 * load is posted 500 ms later. loadData then sends three independent requests, for columns,
 * banners and playbill, and each fills its own part of the screen. A successful column load arms a
 * Timer that reposts loadData on the main thread every three minutes. The banners and playbills
 * lists are shared between the request callbacks and the click and selection handlers, and
 * playbill subscription flags are reloaded after a playbill load, a login event or an activity
 * result with request code 100.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.source.SourceTracker;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.analytics.EventIds;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.entrance.activity.FXEntranceActivity;
import com.zaltatro.fanxing.main.entity.WifiCheckOnlyEvent;
import com.zaltatro.fanxing.main.protocol.KugouLiveColumnEntity;
import com.zaltatro.fanxing.main.protocol.LiveColumnProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NumberUtils;
import com.zaltatro.fanxing.widget.FxBannerGallery;
import com.zaltatro.fanxing_v2.modules.kugoulive.base.KugouLiveDelegateFragment;
import com.zaltatro.fanxing_v2.modules.kugoulive.homepage.banner.KugouLiveBannerAdapter;
import com.zaltatro.fanxing_v2.modules.kugoulive.homepage.banner.KugouLiveBannerRouter;
import com.zaltatro.fanxing_v2.protocol.kugoulive.HomeBannerProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.KugouLivePlaybillLoader;
import com.zaltatro.fanxing_v2.protocol.kugoulive.SubscribeStatusProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveBanner;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveBannerList;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLivePlaybillEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * HomePageFragment
 */
public class KugouLiveHomePageFragment extends KugouLiveDelegateFragment implements View.OnClickListener {
    /**
     * Kept from onCreateView so initListAndBanner can pass the same inflater to the column
     * adapter.
     */
    private LayoutInflater inflater;
    /**
     * 刷新，加载更多
     */
    PullToRefreshListView refreshListView;
    /**
     * 列表
     */
    KugouLiveColumnAdapter columnAdapter;
    /**
     * 加载图
     */
    View loadingView;
    /**
     * 广告条
     */
    private KugouLiveBannerAdapter bannerAdapter;
    /**
     * 广告图
     */
    private View bannerView;
    /**
     * 加载空页面
     */
    private View emptyView;
    // banner
    private FxBannerGallery bannerGallery;
    // 指示器
    private LinearLayout indicatorContainer;

    /**
     * Static and bound to the main looper, so it outlives any one fragment instance; onDestroy
     * must remove loadRunnable from it or a pending load would still run after destroy.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private View defaultBannerImage;

    private String TAG = "KugouLiveHomePageFragment";

    private TextView titleText;
    private View playbillContainer;


    /**
     * Index of the indicator dot that is currently highlighted; onBannerSelected un-highlights
     * this dot before highlighting the new one.
     */
    private int currentIndicator = 0;
    /**
     * Banner data shared by the banner callback, updateIndicators and onBannerSelected; its size
     * decides how many dots exist and how gallery positions map to dots.
     */
    private List<KugouLiveBanner> banners = new ArrayList<>();
    /**
     * Holds at most six playbill entries, filled by the playbill callback and read by
     * loadSubscribeStatus, which writes subscription flags back onto these same objects.
     */
    private List<KugouLivePlaybillEntity> playbills = new ArrayList<>();


    /**
     * One Timer is created lazily and reused across reschedules; cancelRefresh cancels it and
     * drops it so the next scheduleRefresh makes a new one.
     */
    private Timer refreshTimer;
    private TimerTask refreshTask;
    /**
     * 3分钟刷新一次数据
     */
    private final long refreshDelay = 3 * 60 * 1000L;
    /**
     * Both values equal 180000 ms: the first reload runs three minutes after scheduling and then
     * every three minutes.
     */
    private final long refreshPeriod = 3 * 60 * 1000L;

    private final int initialPage = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The two flags are set before the view is built so the base fragment can apply them when
        // it creates its layout.
        super.onCreate(savedInstanceState);
        setLiveInitEnabled(true);
        setStatusBarPadding(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets any pull-to-refresh state left showing, for example a refresh started before the
        // fragment was paused.
        refreshListView.onRefreshComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer runs on its own thread, so it must be stopped here or it would keep posting
        // loadData for a destroyed fragment.
        cancelRefresh();

        mainHandler.removeCallbacks(loadRunnable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // Empty and header views are inflated without a parent because initListAndBanner attaches
        // them to the list later as empty view and header.
        emptyView = inflater.inflate(R.layout.fx_kugoulive_refresh_and_loading_layout, null);
        bannerView = inflater.inflate(R.layout.fx_kugoulive_homepage_banner_native, null);
        return inflater.inflate(R.layout.fx_kugoulive_homepage_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    protected void initViews(View view) {
        // initListAndBanner assigns loadingView, so it must run before loadingView is made visible
        // below.
        initTitleBar();
        initListAndBanner(view);
        loadingView.setVisibility(View.VISIBLE);
        scheduleLoadData();
    }

    private void initTitleBar() {
        enableTitleDelegate();
        getTitleDelegate().setTitle(getString(R.string.fx_kugou_live_title));
        getTitleDelegate().setBackVisible(false);
        getTitleDelegate().setMenuVisible(true);
    }

    void initListAndBanner(View view) {
        // The title text lives in the banner header view, not in the fragment layout, so it is
        // looked up on bannerView.
        titleText = (TextView) bannerView.findViewById(R.id.performance_list_title_name);

        refreshListView = (PullToRefreshListView) view.findViewById(R.id.fx_kugoulive_homepage_listview);
        ((ListView) refreshListView.getRefreshableView()).addHeaderView(bannerView);
        // An empty label hides the "last updated" text in the pull header.
        refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("");
        refreshListView.setOnItemClickListener(columnClickListener);
        refreshListView.setOnRefreshListener(refreshListener);
        refreshListView.setOnLastItemVisibleListener(lastItemVisibleListener);
        // The list shows emptyView, which contains the loading view, while the adapter has no
        // rows.
        refreshListView.setEmptyView(emptyView);

        loadingView = emptyView.findViewById(R.id.fx_livehall_loading_view);
        columnAdapter = new KugouLiveColumnAdapter(inflater, getActivity());
        refreshListView.setAdapter(columnAdapter);

        bannerAdapter = new KugouLiveBannerAdapter(mActivity);
        bannerGallery = (FxBannerGallery) bannerView.findViewById(R.id.fx_livehall_banner_gallery);
        bannerGallery.setFocusable(true);
        bannerGallery.setUnselectedAlpha(100);
        bannerGallery.setAdapter(bannerAdapter);
        bannerGallery.setOnItemClickListener(bannerClickListener);
        bannerGallery.setOnItemSelectedListener(bannerSelectedListener);
        // banners is still empty on first setup, so this selects position 0; the banner callback
        // selects count × 100 once data arrives.
        bannerGallery.setSelection(banners.size() * 100);

        bannerGallery.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the list's parent from taking over horizontal swipes on the gallery;
                // returning false still lets the gallery handle the touch itself.
                refreshListView.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        indicatorContainer = (LinearLayout) bannerView.findViewById(R.id.fx_livehall_indicator_container);
        // With no banners yet this does nothing, because neither branch matches a size of 0.
        updateIndicators();

        defaultBannerImage = bannerView.findViewById(R.id.banner_default_img);

        playbillContainer = bannerView.findViewById(R.id.playbill_container);
        // 点击进入节目单页
        playbillContainer.setOnClickListener(this);

        // Registers the header with the base fragment's ignore list so its gestures are handled
        // apart from the fragment's own.
        addIgnoredView(bannerView);
    }

    /**
     * For zero banners nothing changes; for one banner the dots are hidden and auto-scroll stops;
     * for more, the dots are rebuilt from scratch and auto-scroll starts. For example, three
     * banners give three 9 dp dots with ids 0, 1 and 2.
     */
    private void updateIndicators() {
        if (banners.size() == 1) {
            indicatorContainer.setVisibility(View.INVISIBLE);
            bannerGallery.stopAutoScroll();
        } else if (banners.size() > 1) {
            indicatorContainer.setVisibility(View.VISIBLE);
            // Old dots are removed first so a reload with a different banner count does not leave
            // extra dots behind.
            indicatorContainer.removeAllViews();
            for (int i = 0; i < banners.size(); i++) {
                ImageViewCompat imageViewCompat = new ImageViewCompat(getActivity());
                // The loop index becomes the view id, so onBannerSelected can find dot i with
                // findViewById(i).
                imageViewCompat.setId(i);
                imageViewCompat.setScaleType(ImageView.ScaleType.FIT_XY);
                int size = DensityUtil.dipToPx(getActivity(), 9.0F);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                imageViewCompat.setLayoutParams(params);
                int padding = DensityUtil.dipToPx(getActivity(), 2.0F);
                imageViewCompat.setPadding(padding, padding, padding, padding);
                imageViewCompat.setImageResource(R.drawable.fx_livehall_banner_indicator_not_selecte);
                indicatorContainer.addView(imageViewCompat);
            }
            bannerGallery.startAutoScroll();
        }
    }

    private void onBannerSelected(int position) {
        if (banners.size() == 0) {
            return;
        }
        // The gallery position is reduced modulo the banner count. With 4 banners, position 400
        // gives dot 0 and position 403 gives dot 3.
        int newIndex = position % banners.size();
        // Indicator dots get their loop index as view id in updateIndicators, so findViewById(i)
        // finds the i-th dot. A dot that does not exist (fewer banners now) is skipped.
        ImageViewCompat imageViewCompat = (ImageViewCompat) indicatorContainer.findViewById(currentIndicator);
        if (imageViewCompat != null) {
            imageViewCompat.setImageDrawable(getResources().getDrawable(R.drawable.fx_livehall_banner_indicator_not_selecte));
        }
        ImageViewCompat selected = (ImageViewCompat) indicatorContainer.findViewById(newIndex);
        if (selected != null) {
            selected.setImageDrawable(getResources().getDrawable(R.drawable.fx_livehall_banner_indicator_selected));
        }
        currentIndicator = newIndex;
    }

    void scheduleLoadData() {
        // The load is delayed 500 ms and posted on the main handler, so it starts after view setup
        // has finished; onDestroy removes it if it is still pending.
        mainHandler.postDelayed(loadRunnable, 500);
    }

    private Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            loadData();
        }
    };

    /**
     * With no network it shows the empty state (isNetworkAvailable also toasts). Otherwise it
     * sends the column, banner and playbill requests at once, and each callback updates only its
     * own views.
     */
    private void loadData() {
        if (!isNetworkAvailable(getActivity())) {
            showEmptyState();
        } else {
            loadingView.setVisibility(View.VISIBLE);

            new LiveColumnProtocol(mActivity).request(new ProtocolCallback<List<KugouLiveColumnEntity>>() {
                @Override
                public void onSuccess(List<KugouLiveColumnEntity> kugouLiveColumnEntityList) {
                    // An empty result is treated like a failure and replaced by the empty state; a
                    // non-empty one replaces all column rows.
                    if (kugouLiveColumnEntityList.size() > 0) {
                        columnAdapter.clearItems();
                        columnAdapter.appendItems(kugouLiveColumnEntityList);
                        columnAdapter.notifyDataSetChanged();
                    } else {
                        showEmptyState();
                    }
                    loadingView.setVisibility(View.GONE);
                    refreshListView.onRefreshComplete();
                    // Each successful load re-arms the three-minute timer, replacing any pending
                    // task.
                    scheduleRefresh();
                }

                @Override
                public void onFailure(int statusCode, String response, ProtocolError error) {
                    // The refresh timer is not touched on failure, so an already scheduled
                    // periodic reload keeps running.
                    refreshListView.onRefreshComplete();
                    showEmptyState();
                }
            });

            new HomeBannerProtocol(mActivity).requestHomeBanners(new ProtocolCallback() {
                @Override
                public void onSuccess(Object o) {
                    if (o != null && (o instanceof KugouLiveBannerList)) {
                        List<KugouLiveBanner> bArray = ((KugouLiveBannerList) o).getList();
                        // An empty or failed banner response keeps the banners already shown.
                        if (bArray.size() > 0) {
                            banners.clear();
                            banners.addAll(bArray);

                            bannerAdapter.replaceItems(bArray);
                            bannerAdapter.notifyDataSetChanged();
                            // Selecting count × 100 starts on a position that reduces to banner 0
                            // under the modulo in onBannerSelected, with positions before it
                            // available.
                            bannerGallery.setSelection(bArray.size() * 100);
                            defaultBannerImage.setVisibility(View.INVISIBLE);
                            updateIndicators();
                            // The dots were just rebuilt unhighlighted, so dot 0 is highlighted
                            // explicitly.
                            onBannerSelected(0);
                        }
                    }
                }

                @Override
                public void onFail(int statusCode, String response, ProtocolError error) {

                }
            });

            final KugouLivePlaybillLoader playbillLoader = new KugouLivePlaybillLoader(mActivity);
            playbillLoader.loadPlaybill(new KugouLivePlaybillLoader.PlaybillCallback() {
                @Override
                public void onCacheHit() {

                }

                @Override
                public void onSuccess(Object o) {
                    // Results that are not a Map are ignored and leave the title unchanged.
                    if (o != null && o instanceof Map) {
                        Map<String, List<KugouLivePlaybillEntity>> map = (Map<String, List<KugouLivePlaybillEntity>>) o;
                        List<KugouLivePlaybillEntity> list = null;
                        if (map != null) {
                            list = buildPlaybillList(map);
                        }
                        if (list != null && list.size() > 0) {
                            // Caps the list at six entries; subList is a view of the built list,
                            // and its contents are copied into playbills right after.
                            if (list.size() > 6) {
                                list = list.subList(0, 6);
                            }
                            playbills.clear();
                            playbills.addAll(list);
                            KugouLivePlaybillEntity entity = list.get(0);
                            titleText.setText(entity.getTitle());
                            // Subscription status is only requested once playbills holds fresh
                            // data, because that request is built from playbills.
                            loadSubscribeStatus();
                        } else {
                            titleText.setText("");
                        }
                    }
                }

                @Override
                public void onFail(int statusCode, String response, ProtocolError error) {
                    titleText.setText("");
                }
            }, -1, 6);
        }
    }

    /**
     * Flattens the map into one list with the entries of the greatest key first and keeps each
     * key's list in its own order. Null or empty lists are skipped.
     */
    private List<KugouLivePlaybillEntity> buildPlaybillList(Map<String, List<KugouLivePlaybillEntity>> playbillMap) {
        List<KugouLivePlaybillEntity> playbillList = new ArrayList<KugouLivePlaybillEntity>();
        List<Map.Entry<String, List<KugouLivePlaybillEntity>>> arrayList = new ArrayList<Map.Entry<String, List<KugouLivePlaybillEntity>>>(playbillMap.entrySet());
        // 按日期键倒序排列
        Collections.sort(arrayList, new Comparator<Map.Entry<String, List<KugouLivePlaybillEntity>>>() {
            public int compare(Map.Entry<String, List<KugouLivePlaybillEntity>> a, Map.Entry<String, List<KugouLivePlaybillEntity>> b) {
                String keyA = a.getKey();
                // After hyphens are removed each key must be all digits and fit in an int, or
                // parseInt throws. For example, "12-05" and "12-07" become 1205 and 1207, and
                // compare returns 1207 − 1205 = 2, so "12-07" sorts first.
                keyA = keyA.replace("-", "");
                String keyB = b.getKey();
                keyB = keyB.replace("-", "");
                return Integer.parseInt(keyB) - Integer.parseInt(keyA);
            }
        });
        for (int i = 0; i < arrayList.size(); i++) {
            List<KugouLivePlaybillEntity> list = arrayList.get(i).getValue();
            if (list != null && list.size() > 0) {
                for (KugouLivePlaybillEntity item : list) {
                    playbillList.add(item);
                }
            }
        }
        return playbillList;
    }

    private void loadSubscribeStatus() {
        // Runs only for a logged-in user (id above 0) and after playbills has entries; otherwise
        // no request is sent.
        if (GlobalUser.getKugouId() > 0 && !playbills.isEmpty()) {
            List<Long> idList = new ArrayList<>();
            for (KugouLivePlaybillEntity entity : playbills) {
                idList.add(Long.valueOf(entity.getConcertId()));
            }
            SubscribeStatusProtocol protocol = new SubscribeStatusProtocol(mActivity);
            protocol.requestSubscribeStatus(GlobalUser.getKugouId(), idList, new ProtocolCallback<Map<String, Boolean>>() {
                @Override
                public void onSuccess(Map<String, Boolean> stringBooleanMap) {
                    if (stringBooleanMap != null) {
                        for (KugouLivePlaybillEntity entity : playbills) {
                            // The response is keyed by the concert id as a string; a missing or
                            // null value counts as not subscribed.
                            boolean hasSubscribe = Boolean.TRUE.equals(stringBooleanMap.get(String.valueOf(entity.getConcertId())));
                            // Flags are set on the shared playbill objects in place; no view is
                            // refreshed here.
                            entity.setSubscribe(hasSubscribe);
                        }
                    }
                }

                @Override
                public void onFail(int statusCode, String response, ProtocolError error) {
                }
            });
        }
    }

    void scheduleRefresh() {
        // Skipped once the fragment is detached, so a late callback cannot start a timer that
        // nothing will cancel.
        if (getActivity() == null) {
            return;
        }
        // The call to cancel() in the condition already cancels any earlier task, so only the new
        // task below stays scheduled.
        if (refreshTask != null && !refreshTask.cancel()) {
            refreshTask.cancel();
        }
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer thread, so the reload is posted back to the main
                // thread before it touches views.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                    }
                });
            }
        };
        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }
        refreshTimer.schedule(refreshTask, refreshDelay, refreshPeriod);
    }

    void cancelRefresh() {
        if (refreshTask != null && !refreshTask.cancel()) {
            refreshTask.cancel();
            refreshTask = null;
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * Offline clicks do nothing beyond the toast from isNetworkAvailable. The banner's cmd is
     * parsed as an int: 600 goes to routeRedirect, 401 opens FXEntranceActivity, 603 goes to
     * route, and any other value is ignored.
     */
    private AdapterView.OnItemClickListener bannerClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!isNetworkAvailable(getActivity())) {
                return;
            }
            KugouLiveBanner banner = (KugouLiveBanner) parent.getAdapter().getItem(position);
            if (banner != null) {
                int cmd = NumberUtils.toInt(banner.getCmd());
                if (cmd == 600) {
                    KugouLiveBannerRouter.routeRedirect(mActivity, banner);
                } else if (cmd == 401) {
                    Intent intent = new Intent(getActivity(), FXEntranceActivity.class);
                    startActivity(intent);
                } else if (cmd == 603) {
                    KugouLiveBannerRouter.route(mActivity, banner);
                }
            }
        }
    };

    private AdapterView.OnItemSelectedListener bannerSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            onBannerSelected(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private AdapterView.OnItemClickListener columnClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Header rows such as the banner view report id −1 from the list's header-wrapping
            // adapter, so they are not treated as columns.
            if (id == -1) {
                return;
            }

            // The position counts the header row, so the item is read from parent's adapter, which
            // accounts for it, not from columnAdapter directly.
            KugouLiveColumnEntity column = (KugouLiveColumnEntity) parent.getAdapter().getItem(position);
            if (column != null) {
                int liveType = column.getLiveType();
                int concertType = column.getConcertType();

                // Concert type 999 opens the star interview screen, type 1 opens the live hall and
                // also reports a home click, and any other type opens the star emcee screen with
                // the column's title, concert type and live type.
                if (concertType == 999) {
                    UmsReporter.report(getActivity(), "fx_click_home_found_starlive");
                    Bundle bundle = new Bundle();
                    bundle.putString("EXTRA_TITLE", "EXTRA_TITLE_VALUE");
                    SourceTracker.forActivity(getActivity()).setSource("androidfanxing");
                    try {
                        // Each target is loaded by class name, so a missing class lands in the
                        // catch, which resets the source tracker set just before.
                        Class t = Class.forName("com.zaltatro.fanxing.starinterview.activity.StarInterviewHomeFragment");
                        startFragment(t, bundle);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        SourceTracker.forActivity(mActivity).reset();
                    }
                } else if (concertType == 1) {
                    UmsReporter.report(mActivity, "fx_click_home_kugoulive");
                    Bundle bundle = new Bundle();
                    bundle.putString("EXTRA_TITLE", getString(R.string.fx_kugoulive_home_concert));
                    SourceTracker.forActivity(getActivity()).setSource("androidfanxing");
                    try {
                        Class t = Class.forName("com.zaltatro.fanxing_v2.modules.kugoulive.livehall.KugouLiveHallFragment");
                        startFragment(t, bundle);
                        reportHomeClick();
                    } catch (Exception e) {
                        e.printStackTrace();
                        SourceTracker.forActivity(mActivity).reset();
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("EXTRA_TITLE", column.getTypeName());
                    bundle.putInt("EXTRA_CONCERT_TYPE", concertType);
                    bundle.putInt("EXTRA_LIVE_TYPE", liveType);
                    SourceTracker.forActivity(getActivity()).setSource("androidfanxing");
                    try {
                        Class t = Class.forName("com.zaltatro.fanxing_v2.modules.kugoulive.staremcee.KugouLiveStarEmceeFragment");
                        startFragment(t, bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                        SourceTracker.forActivity(mActivity).reset();
                    }
                }
            }
        }
    };

    /**
     * 刷新，加载更多监听
     */
    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            Logger.d(TAG, "onPullDownToRefresh MSG_REFRESH_DATA");
            // When offline, the pull is completed at once so the spinner stops; isNetworkAvailable
            // has already shown the toast.
            if (isNetworkAvailable(getActivity())) {
                loadData();
                // 开启3分钟的定时刷新
                scheduleRefresh();
            } else {
                refreshListView.onRefreshComplete();
            }
        }
    };

    private PullToRefreshBase.OnLastItemVisibleListener lastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {

        @Override
        public void onLastItemVisible() {
            // Only shows the list's footer refresh view; no further page of columns is requested
            // here.
            refreshListView.footerRefreshView();

        }
    };

    /**
     * 显示空数据状态
     */
    private void showEmptyState() {
        // Replaces all column rows with one blank entity and hides the loading view; emptyView
        // only shows when the adapter has no rows at all.
        loadingView.setVisibility(View.GONE);
        columnAdapter.clearItems();
        columnAdapter.addItem(new KugouLiveColumnEntity());
        columnAdapter.notifyDataSetChanged();
    }

    private void reportHomeClick() {
        // Page start is recorded before the click event is reported.
        UmsReporter.onPageStart(mActivity);
        UmsReporter.report(mActivity, EventIds.EVENT_HOME_CLICK);
    }

    /**
     * Reloads when the event's check flag is false and the network is up.
     */
    public void onEventMainThread(WifiCheckOnlyEvent event) {
        if (!event.check && isNetworkAvailable(mActivity)) {
            loadData();
        }
    }

    /**
     * Has a side effect: each failed check shows a "no network connection" toast, so every caller
     * that finds no network also notifies the user.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (!NetworkUtils.isConnected(context)) {
            ToastUtils.show(context, "未找到可用的网络连接");
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("jdoe", "KugouliveHome onActivityResult requestCode " + requestCode);
        // Only request code 100 triggers a reload of subscription flags, with the same login and
        // playbill conditions as any other call.
        if (requestCode == 100) {
            loadSubscribeStatus();
        }
    }

    public void onEventMainThread(LoginSuccessEvent event) {
        if (event != null) {
            // After a login the user id becomes positive, so subscription flags can now be
            // requested for the current playbills.
            loadSubscribeStatus();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the playbill header is registered with this listener; it opens the playbill screen
        // with an empty bundle after marking the source, and the source is reset if the class
        // cannot be loaded.
        if (v.getId() == R.id.playbill_container) {
            Bundle bundle = new Bundle();
            SourceTracker.forActivity(getActivity()).setSource("androidfanxing");
            try {
                Class t = Class.forName("com.zaltatro.fanxing_v2.modules.kugoulive.playbill.KugouLivePlaybillFragment");
                startFragment(t, bundle);
            } catch (Exception e) {
                e.printStackTrace();
                SourceTracker.forActivity(mActivity).reset();
            }
        }
    }
}
