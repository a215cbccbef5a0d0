/*
 * Builds the concert home screen: a pull-to-refresh list of column entries, topped by a header
 * that holds a cycling banner gallery with dot indicators and a gallery of up to six playbill
 * items. loadHomeData drives the content by firing three independent requests (columns, banners,
 * playbill), whose callbacks fill the adapters and the banners and playbillEntities lists. A
 * playbill success then chains a subscription-status request that marks each held playbill entity.
 * Loading runs first from a 500 ms post after the view is created, then from pull-to-refresh, a
 * network event, and a Timer that repeats every three minutes once a column load succeeds. Click
 * listeners route banners, playbill items, columns and the playbill container to other screens,
 * several loaded by class name through reflection, and onDestroy stops the timer and drops the
 * pending first load.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.dialog.DialogUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.entrance.activity.FXEntranceActivity;
import com.zaltatro.fanxing.main.entity.WifiCheckOnlyEvent;
import com.zaltatro.fanxing.main.protocol.KugouLiveColumnEntity;
import com.zaltatro.fanxing.main.protocol.KugouLiveColumnProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveConcert;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.imp.interview.ShowDetail;
import com.zaltatro.fanxing.starinterview.activity.StarInterviewLiveRoomActivity;
import com.zaltatro.fanxing.starinterview.activity.StarInterviewPlayActivity;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.ums.UmsSession;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkChecker;
import com.zaltatro.fanxing.util.NumberParser;
import com.zaltatro.fanxing.util.RoomLauncher;
import com.zaltatro.fanxing.widget.BannerGallery;
import com.zaltatro.fanxing.widget.gallery.FxAdapterView;
import com.zaltatro.fanxing_v2.common.base.widget.FxPlaybillGallery;
import com.zaltatro.fanxing_v2.modules.kugoulive.base.KugouLiveDelegateFragment;
import com.zaltatro.fanxing_v2.modules.kugoulive.homepage.banner.BannerAdapter;
import com.zaltatro.fanxing_v2.modules.kugoulive.homepage.banner.BannerJumper;
import com.zaltatro.fanxing_v2.modules.kugoulive.review.KugouliveReviewPlayActivity;
import com.zaltatro.fanxing_v2.protocol.kugoulive.ConcertStatusProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.HomeBannerProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.PlaybillLoader;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveBanner;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveBannerList;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLivePlaybillEntity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import com.zaltatro.fanxing.R;

/**
 * 巨星演唱会首页
 * 
 *
 */
public class KugouLiveHomePageFragment extends KugouLiveDelegateFragment implements View.OnClickListener {

    /**
     * log tag
     */
    private String logTag = "KugouLiveHomePageFragment";
    
    /**
     * handler
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 下拉刷新的列表
     */
    protected PullToRefreshListView pullToRefreshListView;

    /**
     * banner 适配器
     */
    private BannerAdapter bannerAdapter;

    /**
     * 平铺列表适配器
     */
    private LiveColumnAdapter columnAdapter;

    /**
     * 最新开播适配器
     */
    private PlaybillAdapter playbillAdapter;
    
    /**
     * 空视图
     */
    private View emptyView;

    /**
     * Kept from onCreateView so initViews can hand it to the column adapter.
     */
    private LayoutInflater layoutInflater;

    /**
     * banner 头部的listview
     */
    private View bannerHeaderView;

    /**
     * 加载中的进度条
     */
    private View loadingView;

    /**
     * banner pager 列表
     */
    private BannerGallery bannerGallery;

    /**
     * 最新开播Gallery
     */
    private FxPlaybillGallery playbillGallery;
    
    /**
     * 最新开播容器
     */
    private View playbillContainer;
    
    /**
     * 指示器容器
     */
    private LinearLayout indicatorContainer;
    
    /**
     * 默认图
     */
    private View defaultBannerImage;

    /**
     * banner 指示器选择
     */
    private int selectedIndex = 0;

    /**
     * Banners currently shown, replaced only when a banner response holds at least one entry; its
     * size sets the number of indicator dots and the modulus that maps a gallery position to a
     * dot.
     */
    private List<KugouLiveBanner> banners = new ArrayList<KugouLiveBanner>();
    
    /**
     * Playbill entries last shown, at most six; loadSubscribeStatus sends their concert ids and
     * sets each entity's subscribe flag from the reply.
     */
    private List<KugouLivePlaybillEntity> playbillEntities = new ArrayList<KugouLivePlaybillEntity>();
    
    /**
     * 3 * 60 * 1000 = 180000 ms, so the first automatic reload comes three minutes after
     * scheduling; refreshIntervalMs sets the same gap between later runs.
     */
    private final long refreshDelayMs = 3 * 60 * 1000;

    private final long refreshIntervalMs = 3 * 60 * 1000;
    
    /**
     * Created in onCreate and set to null by cancelAutoRefresh; its single background thread runs
     * the refresh task.
     */
    private Timer refreshTimer;
    
    /**
     * The currently scheduled repeating reload; scheduleAutoRefresh cancels it before creating and
     * scheduling a replacement.
     */
    private TimerTask refreshTask;
    
    private final int defaultPage = 1;
        
    public KugouLiveHomePageFragment() {
    }
   
    /**
     * Creates the timer here, before any load can call scheduleAutoRefresh, which returns early
     * while refreshTimer is null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshTimer = new Timer();
        setUseImageLoader(true);
        setStatusBarTint(true);
    }
    
    /**
     * Resets the pull-to-refresh header on each return to the screen; the list view exists by now
     * because onViewCreated runs before onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        pullToRefreshListView.onRefreshComplete();
    }
    
    /**
     * Stops the repeating reload and removes a first load posted by onViewCreated that may not
     * have run yet; mainHandler is static and shared, so removeCallbacks targets only this
     * instance's refreshRunnable.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelAutoRefresh();
        mainHandler.removeCallbacks(refreshRunnable);
    }
    
    /**
     * The empty view and banner header are inflated without a parent because initViews attaches
     * them later, as the list's empty view and header view; only the fragment root is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        emptyView = inflater.inflate(R.layout.fx_kugoulive_refresh_and_loading_layout, null);
        bannerHeaderView = (View) inflater.inflate(R.layout.fx_kugoulive_homepage_banner_native, null);
        return inflater.inflate(R.layout.fx_kugoulive_homepage_fragment, container, false);
    }

    /**
     * Wires the views, shows the loading view, then delays the first loadHomeData by 500 ms
     * through mainHandler; onDestroy removes that post if the fragment is destroyed first.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupTitle();

        initViews(view);

        loadingView.setVisibility(View.VISIBLE);
        mainHandler.postDelayed(refreshRunnable, 500);
    }

    /**
     * 设置标题
     */
    private void setupTitle() {
        enableTitleDelegate();
        getTitleDelegate().setTitle(getString(ResourceIds.StringIds.fx_kugou_live_title));
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setBackVisible(true);
    }

    /**
     * 初始化各视图
     * 
     * @param view
     */
    private void initViews(View view) {
        // pullToRefreshListView
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.fx_kugoulive_homepage_listview);
        ((ListView) pullToRefreshListView.getRefreshableView()).addHeaderView(bannerHeaderView);
        // An empty last-updated label leaves no timestamp text in the pull header.
        pullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("");
        // Item taps go to columnClickListener, pull-down to refreshListener, and reaching the last
        // row to loadMoreListener.
        pullToRefreshListView.setOnItemClickListener(columnClickListener);
        pullToRefreshListView.setOnRefreshListener(refreshListener);
        pullToRefreshListView.setOnLastItemVisibleListener(loadMoreListener);
        // emptyView, which also holds loadingView, is what the list shows while its adapter
        // reports no rows.
        pullToRefreshListView.setEmptyView(emptyView);
        
        // loadingView
        loadingView = emptyView.findViewById(R.id.fx_livehall_loading_view);
        
        // columnAdapter
        columnAdapter = new LiveColumnAdapter(layoutInflater, getActivity());
        // The banner header was added above, before this call; on older Android versions ListView
        // refuses addHeaderView once an adapter is set.
        pullToRefreshListView.setAdapter(columnAdapter);

        // bannerGallery
        bannerAdapter = new BannerAdapter(mActivity);
        // Both galleries and the indicator row live inside bannerHeaderView, so they scroll away
        // with the list.
        bannerGallery = (BannerGallery) bannerHeaderView.findViewById(R.id.fx_livehall_banner_gallery);
        bannerGallery.setFocusable(true);
        bannerGallery.setUnselectedAlpha(100);
        bannerGallery.setAdapter(bannerAdapter);
        bannerGallery.setOnItemClickListener(bannerClickListener);
        bannerGallery.setOnItemSelectedListener(bannerSelectedListener);
        // Starts the selection at banners.size() * 100, which is position 0 while no banners are
        // loaded. The banner callback repeats this with the loaded count: 4 banners give position
        // 400, which updateSelectedIndicator maps to 400 % 4 = 0, the first dot.
        bannerGallery.setSelection(banners.size() * 100);

        // playbillAdapter
        playbillAdapter = new PlaybillAdapter(mActivity);
        playbillGallery = (FxPlaybillGallery) bannerHeaderView.findViewById(R.id.fx_recent_preformance); 
        playbillGallery.setFocusable(true);
        playbillGallery.setUnselectedAlpha(100);
        playbillGallery.setAdapter(playbillAdapter);
        playbillGallery.setOnItemClickListener(playbillClickListener);
        playbillGallery.setSelection(banners.size() * 100);
        playbillGallery.setScrollToFirstOnItemClick(false);

        // indicatorContainer
        indicatorContainer = (LinearLayout) bannerHeaderView.findViewById(R.id.fx_livehall_indicator_container);
        // Builds dots for whatever banners holds now; with no banners the container is left
        // untouched.
        updateIndicators();
        
        defaultBannerImage = bannerHeaderView.findViewById(R.id.banner_default_img);
        
        playbillContainer = bannerHeaderView.findViewById(R.id.playbill_container);
        // Taps on the container open the full playbill screen through onClick.
        playbillContainer.setOnClickListener(this);
        
        addIgnoredView(bannerHeaderView);
    }

    /**
     * 初始化指示器
     */
    private void updateIndicators() {
        // The dot row follows the banner count. Zero banners change nothing. One banner hides the
        // row with INVISIBLE, keeping its space, and stops auto scroll. More than one rebuilds a
        // dot per banner and starts auto scroll.
        if (banners.size() == 1) {
            indicatorContainer.setVisibility(View.INVISIBLE);
            bannerGallery.stopAutoScroll();
        } else if (banners.size() > 1) {
            indicatorContainer.setVisibility(View.VISIBLE);
            // Old dots are removed first so a reload with a different count does not append new
            // dots after the old ones.
            indicatorContainer.removeAllViews();
            for (int i = 0; i < banners.size(); i++) {
                ImageViewCompat localImageView = new ImageViewCompat(getActivity());
                // The dot's id is its banner index, which updateSelectedIndicator relies on to
                // find it with findViewById.
                localImageView.setId(i);
                localImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Dots are 9 dp square with 2 dp padding on every side, converted to pixels for
                // the current screen density.
                int indicatorDimens = DensityUtil.dp2px(getActivity(), 9);
                LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(indicatorDimens, indicatorDimens);
                localImageView.setLayoutParams(localLayoutParams);
                int paddingDimens = DensityUtil.dp2px(getActivity(), 2);
                localImageView.setPadding(paddingDimens, paddingDimens, paddingDimens, paddingDimens);
                // Every new dot starts unselected; the banner callback highlights dot 0 right
                // afterwards through updateSelectedIndicator.
                localImageView.setImageResource(R.drawable.fx_livehall_banner_indicator_not_selecte);
                indicatorContainer.addView(localImageView);
            }
            bannerGallery.startAutoScroll();
        }
    }

    /**
     * 更新选择指示器
     * 
     * @param selIndex
     */
    private void updateSelectedIndicator(int selIndex) {
        // Maps a gallery position to a dot by taking it modulo the banner count, since the gallery
        // starts at size * 100; position 402 with 4 banners selects dot 2. With no banners it does
        // nothing, which also avoids a modulo by zero.
        if (banners.size() != 0) {
            int i = selIndex % banners.size();
            // The indicator views use their list index as view id, set in updateIndicators, so the
            // previous index finds its view directly. A lookup that returns null is skipped, and
            // selectedIndex always moves to the new index.
            ImageViewCompat preSelImg = (ImageViewCompat) indicatorContainer.findViewById(selectedIndex);
            if (preSelImg != null) {
                preSelImg.setImageDrawable(getResources().getDrawable(R.drawable.fx_livehall_banner_indicator_not_selecte));
            }
            ImageViewCompat curSelImg = (ImageViewCompat) indicatorContainer.findViewById(i);
            if (curSelImg != null) {
                curSelImg.setImageDrawable(getResources().getDrawable(R.drawable.fx_livehall_banner_indicator_selected));
            }
            selectedIndex = i;

        }

    }

    /**
     * 延迟刷新的runnable
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Held in a field so onDestroy can remove this same instance from mainHandler.
            loadHomeData();
        }
    };

    /**
     * 加载首页列表数据
     */
    private void loadHomeData() {
        // Without network the list falls back to the blank-column state, and the playbill gallery
        // is hidden if its adapter holds no items; nothing is requested and no auto refresh is
        // scheduled.
        if (!NetworkChecker.isNetworkAvailable(getActivity())) {

            showEmptyState();
            if (playbillAdapter.getPlaybillList() == null || playbillAdapter.getPlaybillList().size() == 0) {

                // Posting to mainHandler queues the visibility change on the main thread after the
                // current work finishes.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        playbillGallery.setVisibility(View.GONE);
                    }
                });
            }

        } else {
            // Three requests go out together and may finish in any order. Each callback updates
            // only its own part of the screen, so one failing leaves the others' content in place.
            loadingView.setVisibility(View.VISIBLE);
            KugouLiveColumnProtocol protocal = new KugouLiveColumnProtocol(mActivity);
            protocal.requestColumns(new ProtocolCallback<List<KugouLiveColumnEntity>>() {

                @Override
                public void onSuccess(List<KugouLiveColumnEntity> list) {
                    // An empty column list is handled like a failure and shows the blank-column
                    // state.
                    if (list.size() > 0) {
                        columnAdapter.clear();
                        columnAdapter.setColumns(list);
                        columnAdapter.notifyDataSetChanged();
                    } else {
                        showEmptyState();
                    }
                    loadingView.setVisibility(View.GONE);
                    pullToRefreshListView.onRefreshComplete();
                    
                    // Only a successful column response restarts the three-minute timer; a failure
                    // leaves any earlier schedule as it was.
                    scheduleAutoRefresh();
                }

                @Override
                public void onFail(int code, String msg, ProtocolError type) {
                    pullToRefreshListView.onRefreshComplete();
                    showEmptyState();
                }
            });
            HomeBannerProtocol bannerProtocal = new HomeBannerProtocol(mActivity);
            // A failed or empty banner response keeps the banners already shown; only a non-empty
            // list replaces both the field and the adapter's data.
            bannerProtocal.requestHomeBanners(new ProtocolCallback() {
                @Override
                public void onSuccess(Object object) {
                    // The callback is raw and delivers an Object, so the type is checked before
                    // the cast.
                    if (object != null && object instanceof KugouLiveBannerList) {
                        KugouLiveBannerList banners = (KugouLiveBannerList) object;
                        List<KugouLiveBanner> list = banners.getList();
                        if (list.size() > 0) {                           
                            KugouLiveHomePageFragment.this.banners.clear();
                            KugouLiveHomePageFragment.this.banners.addAll(list);

                            bannerAdapter.setBanners(list);
                            bannerAdapter.notifyDataSetChanged();
                            // Selecting size * 100 lands on a multiple of the banner count, so the
                            // highlighted dot becomes 0. Then the placeholder image is hidden and
                            // the dots are rebuilt.
                            bannerGallery.setSelection(list.size() * 100);
                            defaultBannerImage.setVisibility(View.INVISIBLE);
                            updateIndicators();
                            updateSelectedIndicator(0);
                        }
                    }
                }

                @Override
                public void onFail(int code, String msg, ProtocolError type) {
                }
            });
            
            PlaybillLoader playbillProtocal = new PlaybillLoader(mActivity);
            playbillProtocal.loadPlaybill(new PlaybillLoader.PlaybillCallback() {
                @Override
                public void onSuccess(Object object) {
                    // The playbill arrives as a map from a key to a list of entries;
                    // buildPlaybillList flattens it into one list ordered by key.
                    if (object != null && object instanceof Map) {
                        // This cast is unchecked, so the key and value types are assumed rather
                        // than verified.
                        Map<String, List<KugouLivePlaybillEntity>> map = (Map<String, List<KugouLivePlaybillEntity>>) object;
                        List<KugouLivePlaybillEntity> result = null;
                        if (map != null) {
                            result = buildPlaybillList(map);
                        }
                        if(result != null && result.size() > 0) {
                            mainHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    playbillGallery.setVisibility(View.VISIBLE);
                                }
                            });

                            // At most six entries are kept; subList gives a view over result,
                            // whose contents are then copied into playbillEntities and handed to
                            // the adapter.
                            if(result.size() > 6) {
                                result = result.subList(0, 6);
                            }
                            KugouLiveHomePageFragment.this.playbillEntities.clear();
                            KugouLiveHomePageFragment.this.playbillEntities.addAll(result);
                            playbillAdapter.setPlaybills(result);
                            playbillAdapter.notifyDataSetChanged();
                            // With more than three entries the gallery starts at size * 100, so 5
                            // entries give position 500; with three or fewer it starts at 0.
                            if(result.size() > 3) {
                                playbillGallery.setSelection(result.size() * 100);
                            } else {
                                playbillGallery.setSelection(0);
                            }
                            playbillGallery.startAutoScroll();
                            
                            // Subscription status is fetched only after playbillEntities holds the
                            // new entries, because loadSubscribeStatus reads that list.
                            loadSubscribeStatus();
                        } else if(playbillAdapter.getPlaybillList() == null || playbillAdapter.getPlaybillList().size() == 0) {
                            // An empty result hides the gallery only when the adapter holds no
                            // items, so a playbill shown earlier stays visible.
                            mainHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    playbillGallery.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onParsed() {
                }

                @Override
                public void onFail(int code, String msg, ProtocolError type) {
                    // The same rule applies on failure: the gallery is hidden only while the
                    // playbill adapter holds no items.
                    if(playbillAdapter.getPlaybillList() == null || playbillAdapter.getPlaybillList().size() == 0) {
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                playbillGallery.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }, -1, 6);
        }
    }

    /**
     * 构建列表
     * @param map
     * @return
     */
    private List<KugouLivePlaybillEntity> buildPlaybillList(Map<String, List<KugouLivePlaybillEntity>> map) {
        // Sorts the map entries by key in descending order, comparing keys with dashes removed and
        // parsed as int, then appends each key's list in that order. For example, keys "1-25" and
        // "12-3" become 125 and 123, so the "1-25" items come first. A key that is not a number
        // once its dashes are removed makes parseInt throw NumberFormatException out of this
        // method.
        List<KugouLivePlaybillEntity> result = new ArrayList<KugouLivePlaybillEntity>();
        List<Map.Entry<String, List<KugouLivePlaybillEntity>>> list = new ArrayList<Map.Entry<String, List<KugouLivePlaybillEntity>>>(map.entrySet());
        Collections.sort(list, new Comparator<Object>() {
            public int compare(Object o1, Object o2) {
                return compareEntries((Map.Entry<String, List<KugouLivePlaybillEntity>>) o1, (Map.Entry<String, List<KugouLivePlaybillEntity>>) o2);
            }

            public int compareEntries(Map.Entry<String, List<KugouLivePlaybillEntity>> o1, Map.Entry<String, List<KugouLivePlaybillEntity>> o2) {
                String key1 = o1.getKey().replace("-", "");
                String key2 = o2.getKey().replace("-", "");
                return Integer.parseInt(key2) - Integer.parseInt(key1);
            }
        });
        for (int i = 0; i < list.size(); i++) {
            List<KugouLivePlaybillEntity> entityList = list.get(i).getValue();
            // Null or empty lists under a key add nothing.
            if (entityList != null && entityList.size() > 0) {
                for (KugouLivePlaybillEntity entity : entityList) {
                    result.add(entity);
                }
            }

        }
        return result;
    }
    
    /**
     * Runs only when GlobalUser's kugou id is above zero and playbill entries are held. It sends
     * their concert ids and, on success, sets each entity's subscribe flag from the reply, keyed
     * by concert id; a failure changes nothing. That flag later fills the preStatus parameter of
     * the preview page URL.
     */
    private void loadSubscribeStatus() {
        if(GlobalUser.getKugouId() > 0 && !playbillEntities.isEmpty()) {
            List<Long> ids = new ArrayList<Long>();
            for (KugouLivePlaybillEntity entity : playbillEntities) {
                // Long.valueOf turns each concert id into the Long list the status request takes.
                ids.add(Long.valueOf(entity.getConcertId()));
            }
            ConcertStatusProtocol proto = new ConcertStatusProtocol(mActivity);
            proto.requestConcertStatus(GlobalUser.getKugouId(), ids, new ProtocolCallback<Map<String, Boolean>>() {

                @Override
                public void onSuccess(Map<String, Boolean> object) {
                    if(object != null) {
                        Map<String, Boolean> subcribeMap = (Map<String, Boolean>) object;
                        for(KugouLivePlaybillEntity entity: playbillEntities) {
                            entity.setSubscribe(subcribeMap.get(entity.getConcertId()));
                        }
                    }
                }

                @Override
                public void onFail(int code, String msg, ProtocolError type) {
                }
                
            });
        }
    }

    /**
     * Banner taps act only when the network is up. The banner's cmd string is parsed to an int:
     * 600 goes to BannerJumper.jumpToBanner, 401 opens FXEntranceActivity, 603 goes to
     * BannerJumper.jumpToRedirect, and any other value does nothing.
     */
    private AdapterView.OnItemClickListener bannerClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (NetworkChecker.isNetworkAvailable(getActivity())) {
                KugouLiveBanner banner = (KugouLiveBanner) parent.getAdapter().getItem(position);

                if (banner != null) {
                    int cmd = NumberParser.parseInt(banner.getCmd());
                    if (cmd == 600) {
                        BannerJumper.jumpToBanner(mActivity, banner);
                    } else if (cmd == 401) {
                        Intent i = new Intent(getActivity(), FXEntranceActivity.class);
                        startActivity(i);
                    } else if (cmd == 603){
                        BannerJumper.jumpToRedirect(mActivity, banner);
                    }
                }
            }
        }
    };

    /**
     * Keeps the dots in step with the gallery; the raw gallery position is reduced modulo the
     * banner count inside updateSelectedIndicator.
     */
    private AdapterView.OnItemSelectedListener bannerSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            updateSelectedIndicator(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
    
    /**
     * Dispatches a playbill tap on the entity's status: 0, 1 and 2 each have a branch and other
     * values are ignored. Within each branch, concertType 999 takes a separate route. The whole
     * body sits in a try, so any exception from casting or launching is printed rather than
     * thrown.
     */
    private FxAdapterView.OnItemClickListener playbillClickListener = new FxAdapterView.OnItemClickListener() {
        @SuppressWarnings(value = { "unchecked", "deprecation" })
        @Override
        public void onItemClick(FxAdapterView<?> parent, View view, int position, long id) {
            try {
                KugouLivePlaybillEntity entity = (KugouLivePlaybillEntity) parent.getAdapter().getItem(position);

                if (entity != null) {
                    
                    int status = entity.getStatus();
                    int concertType = entity.getConcertType();
                    switch (status) {
                    // 直播
                    case 0:
                        // Live items with vipSwitch 1 need a login; a kugou id of zero or less
                        // shows the login dialog instead of opening anything.
                        if(entity.getVipSwitch() == 1 && GlobalUser.getKugouId() <= 0) {
                            showLoginDialog(null);
                        } else {
                            
                            if(concertType == 999) {
                                Intent intent = new Intent(mActivity, StarInterviewLiveRoomActivity.class);

                                intent.putExtra("KEY_ROOMID", String.valueOf(entity.getRoomId()));
                                intent.putExtra("EXTRA_INTERVIEWNAME", String.valueOf(entity.getTitle()));
                                mActivity.startActivity(intent);
                            } else if (entity.getH5Switch() == 1){                                
                                try {
                                    
                                    if(NetworkChecker.isNetworkAvailable(mActivity)) {
                                        Class<?> cls = Class.forName("com.zaltatro.android.app.flexowebview.KugouWebUtils");
                                        Method enterMethod = cls.getDeclaredMethod("openWebFragment" , new Class[]{String.class, String.class});
                                        enterMethod.invoke(null,entity.getTitle(), entity.getH5Url());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                              
                            } else {
                                // liveType 2 launches by concert id and concert type with
                                // FLAG_ACTIVITY_NEW_TASK; any other live type launches by room id
                                // as a string, with concert id, vipSwitch and title.
                                if (entity.getLiveType() == 2) {
                                    // 房间轮播
                                    RoomLauncher.launch(mActivity, entity.getConcertId(), entity.getConcertType(), Intent.FLAG_ACTIVITY_NEW_TASK);
                                } else {
                                    // 单首播放
                                    RoomLauncher.launch(mActivity, "" + entity.getRoomId(),
                                            entity.getConcertId(), entity.getVipSwitch(), entity.getTitle());
                                }
                            }
                        }
                        break;
                    // 预告
                    case 1:
                        // Status 1 items have no login check. concertType 999 opens the
                        // star-interview home fragment by class name, and other types open the
                        // configured H5 page.
                        if(concertType == 999) {
                            Bundle bundle = new Bundle();
                            bundle.putString("EXTRA_TITLE", "EXTRA_TITLE_VALUE");

                            DialogUtils.getInstance(getActivity()).setTag("androidfanxing");
                            Class<?> class1;
                            try {
                                class1 = Class.forName("com.zaltatro.fanxing.starinterview.activity.StarInterviewHomeFragment");
                                startFragment(class1, bundle);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                                DialogUtils.getInstance(mActivity).dismiss();
                            }
                        } else {
                            // The configured base URL gets concertId, kugouId and preStatus
                            // appended as query parameters, preStatus being the flag set by
                            // loadSubscribeStatus; with no URL configured a toast is shown
                            // instead.
                            String h5Url = ConfigManager.getInstance().getString(ConfigKeys.KUGOU_LIVE_H5_URL);
                            if(!TextUtils.isEmpty(h5Url)) {
                                try {
                                    
                                    if(NetworkChecker.isNetworkAvailable(mActivity)) {
                                        h5Url += "?concertId=" + entity.getConcertId() + "&kugouId=" + GlobalUser.getKugouId() + "&preStatus=" + entity.isSubscribe();
                                        Class<?> cls = Class.forName("com.zaltatro.android.app.flexowebview.KugouWebUtils");
                                        Method enterMethod = cls.getDeclaredMethod("openWebFragment" , new Class[]{String.class, String.class});
                                        enterMethod.invoke(null, entity.getTitle(), h5Url);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ToastUtils.show(mActivity, "此预告不支持进入页面");
                            }
                        }

                        break;

                    // 回看
                    case 2:
                        // Status 2 items apply the same vipSwitch login rule as live items.
                        if(entity.getVipSwitch() == 1 && GlobalUser.getKugouId() <= 0) {
                            showLoginDialog(null);
                        } else {
                            if(concertType == 999) {
                                Bundle bundle = new Bundle();
                                bundle.putString("EXTRA_TITLE", "EXTRA_TITLE_VALUE");
                                
                                DialogUtils.getInstance(getActivity()).setTag("androidfanxing");
                                // The star-interview player receives the entity converted by
                                // toShowDetail, with video_type 0.
                                Intent intent = new Intent(mActivity, StarInterviewPlayActivity.class);
                                intent.putExtra("KEY_ROOM_INFO", toShowDetail(entity));
                                intent.putExtra("video_type", 0);
                                mActivity.startActivity(intent);
                            } else {
                                // Other types copy six fields into a KugouLiveConcert and pass it
                                // to the review player as a Serializable extra.
                                KugouLiveConcert concertInfo = new KugouLiveConcert();
                                concertInfo.vipSwitch =  entity.getVipSwitch();
                                concertInfo.starNum = entity.getStarNum();
                                concertInfo.startTime = entity.getStartTime();
                                concertInfo.summaryContent = entity.getSummaryContent();
                                concertInfo.coverImg = entity.getCoverImg();
                                concertInfo.concertId = entity.getConcertId();
                                Intent intent = new Intent(mActivity, KugouliveReviewPlayActivity.class);
                                Bundle b = new Bundle();
                                b.putSerializable("kugouliveReviewEntity", (KugouLiveConcert)concertInfo);
                                intent.putExtras(b);
                                startActivity(intent);
                            }
                        }

                        break;
                    }

                }

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    };

    /**
     * Header rows report id -1 through ListView's header wrapper adapter, so taps on the banner
     * header are skipped. For other rows, concertType 999 opens the star-interview home, 1 opens
     * the concert hall and reports the home event, and any other type opens the star-emcee list
     * with the row's type name, concert type and live type. Each fragment is found by class name,
     * and if lookup or start fails the exception is printed and DialogUtils is told to dismiss.
     */
    private AdapterView.OnItemClickListener columnClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (id != -1) {
                KugouLiveColumnEntity entity = (KugouLiveColumnEntity) parent.getAdapter().getItem(position);

                if (entity != null) {

                    int liveType = entity.getLiveType();
                    int concertType = entity.getConcertType();
                    if(concertType == 999) {
                        UmsReporter.report(getActivity(), "fx_click_home_found_starlive");
                        
                        Bundle bundle = new Bundle();
                        bundle.putString("EXTRA_TITLE", "EXTRA_TITLE_VALUE");
                        
                        DialogUtils.getInstance(getActivity()).setTag("androidfanxing");
                        Class<?> class1;
                        try {
                            class1 = Class.forName("com.zaltatro.fanxing.starinterview.activity.StarInterviewHomeFragment");
                            startFragment(class1, bundle);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                            DialogUtils.getInstance(mActivity).dismiss();
                        }
                    } else if (concertType == 1) {
                        UmsReporter.report(mActivity, "fx_click_home_kugoulive");
                        // 演唱会大厅
                        Bundle bundle = new Bundle();
                        bundle.putString("EXTRA_TITLE", getString(ResourceIds.StringIds.fx_kugoulive_home_concert));
                        DialogUtils.getInstance(getActivity()).setTag("androidfanxing");
                        try {
                            Class<?> class1 = Class.forName("com.zaltatro.fanxing_v2.modules.kugoulive.livehall.KugouLiveHallFragment");
                            startFragment(class1, bundle);
                            reportHomeEvent();
                        } catch (Exception e) {
                            e.printStackTrace();
                            DialogUtils.getInstance(mActivity).dismiss();
                        }
                    } else {
                        // 明星主持
                        Bundle bundle = new Bundle();
                        bundle.putString("EXTRA_TITLE", entity.getTypeName());
                        bundle.putInt("EXTRA_CONCERT_TYPE", concertType);
                        bundle.putInt("EXTRA_LIVE_TYPE", liveType);
                        DialogUtils.getInstance(getActivity()).setTag("androidfanxing");
                        try {
                            Class<?> class1 = Class.forName("com.zaltatro.fanxing_v2.modules.kugoulive.staremcee.KugouLiveStarEmceeFragment");
                            startFragment(class1, bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                            DialogUtils.getInstance(mActivity).dismiss();
                        }
                    }
                }
            }
        }
    };
    

    /**
     * 刷新
     */
    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        // Pull-down reloads only with network; otherwise it just closes the refresh header.
        // scheduleAutoRefresh runs right away as well, restarting the three-minute countdown from
        // this pull, and a later column success restarts it once more.
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            Logger.d(logTag, "onPullDownToRefresh MSG_REFRESH_DATA");
            if (NetworkChecker.isNetworkAvailable(getActivity())) {
                loadHomeData();
                scheduleAutoRefresh();
            } else {
                pullToRefreshListView.onRefreshComplete();
            }

        }
    };

    /**
     * 加载更多
     */
    private PullToRefreshBase.OnLastItemVisibleListener loadMoreListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            // Reaching the last row only shows the list's footer refresh view; no further page is
            // requested here.
            pullToRefreshListView.footerRefreshView();
        }
    };

    /**
     * 启动倒计时自动刷新
     */
    private void scheduleAutoRefresh() {
        if (refreshTimer == null) {
            return;
        }
        if(refreshTask != null) {
            if(!refreshTask.cancel()) {
                refreshTask.cancel();
            }
        }
        // The task runs on the Timer's own thread, so it posts loadHomeData to the main looper,
        // where the views it touches belong.
        refreshTask = new TimerTask() {
            
            @Override
            public void run() {
                mainHandler.post(new Runnable() {                    

                    @Override
                    public void run() {
                        loadHomeData();
                    }
                });
                
            }
        };
        // First run after refreshDelayMs, then repeating every refreshIntervalMs, both 180000 ms.
        refreshTimer.schedule(refreshTask, refreshDelayMs, refreshIntervalMs);
        
    }
    
    /**
     * 取消自动刷新
     */
    private void cancelAutoRefresh() {
        // Called from onDestroy. Cancelling the Timer also drops any task still queued on it.
        if(refreshTask != null) {
            if(!refreshTask.cancel()) {
                refreshTask.cancel();
                refreshTask = null;
            }
        }
        if(refreshTimer != null) {
            // After this, refreshTimer is null. scheduleAutoRefresh does nothing while that field
            // is null.
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * 显示空列表占位视图
     */
    private void showEmptyState() {
        // Hides the loading view and replaces the column rows with one blank KugouLiveColumnEntity
        // as the adapter's only entry.
        loadingView.setVisibility(View.GONE);
        columnAdapter.clear();
        columnAdapter.addColumn(new KugouLiveColumnEntity());
        columnAdapter.notifyDataSetChanged();
    }

    /**
     * 统计上报
     */
    @SuppressWarnings("deprecation")
	private void reportHomeEvent() {
        // Starts a UMS session before reporting the home key; this runs only after the concert
        // hall fragment has been started.
        UmsSession.start(mActivity);
        UmsReporter.report(mActivity, ConfigKeys.REPORT_KEY_HOME);
    }
    
    /** EventBus */

    public void onEventMainThread(WifiCheckOnlyEvent event) {
        // A WifiCheckOnlyEvent with check false reloads the home data when the network is
        // available; the onEventMainThread name is EventBus's convention for delivery on the main
        // thread.
        if (!event.check && NetworkChecker.isNetworkAvailable(mActivity)) {
            loadHomeData();
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("devtag", "KugouliveHome onActivityResult requestCode " + requestCode);
        // Request code 100 refreshes subscription status, whose flags feed the preview page's
        // preStatus parameter.
        if (requestCode == 100) {
            loadSubscribeStatus();
        }
    }
    
    public void onEventMainThread(LoginSuccessEvent event) {
        // A login may change GlobalUser's kugou id, which loadSubscribeStatus requires above zero
        // before it sends anything.
        if(event != null) {
            loadSubscribeStatus();
        }
    }
    
    /**
     * Maps a playbill entity onto ShowDetail for the star-interview player. startTime divided by
     * 1000 becomes showTime, roomId is cast to int, vipSwitch becomes videoLimit, singer becomes
     * guest, concertId becomes showId, summaryContent becomes describe and coverImg becomes
     * mobileCover.
     */
    private ShowDetail toShowDetail(KugouLivePlaybillEntity playbill) {
        ShowDetail showDetail = new ShowDetail();
        showDetail.title = playbill.getTitle();
        showDetail.showTime = playbill.getStartTime() / 1000;
        showDetail.describe = playbill.getSummaryContent();
        showDetail.mobileCover = playbill.getCoverImg();
        showDetail.reviewUrl = playbill.getReviewUrl();
        showDetail.guest = playbill.getSinger();
        showDetail.showId = playbill.getConcertId();
        showDetail.endTime = playbill.getEndTime();
        showDetail.heraldUrl = playbill.getHeraldUrl();
        showDetail.status = playbill.getStatus();
        showDetail.roomId = (int) playbill.getRoomId();
        showDetail.mvHash = playbill.getMvHash();
        showDetail.videoLimit = playbill.getVipSwitch();
        return showDetail;
    }

    @SuppressWarnings("deprecation")
	@Override
    public void onClick(View v) {
        // Only the playbill container is registered with this listener, in initViews. It opens the
        // playbill list fragment by class name with an empty bundle, and tells DialogUtils to
        // dismiss if that fails.
        int id = v.getId();
        if(id == R.id.playbill_container) {
            Bundle bundle = new Bundle();
            DialogUtils.getInstance(getActivity()).setTag("androidfanxing");
            Class<?> class1;
            try {
                class1 = Class.forName("com.zaltatro.fanxing_v2.modules.kugoulive.playbill.KugouLivePlaybillFragment");
                startFragment(class1, bundle);
            } catch (Exception e) {
                e.printStackTrace();
                DialogUtils.getInstance(mActivity).dismiss();
            }
        }
    }
    
}
