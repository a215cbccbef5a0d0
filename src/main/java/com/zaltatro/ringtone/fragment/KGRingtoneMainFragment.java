/*
 * Hosts a four-tab ringtone screen: a tab bar and a swipeable pager over sub-fragments for the
 * ringtone, color, DIY and mine pages, plus a promotional banner driven by a JSON config stored in
 * preferences. After the views are built, a background task loads data for the mine, color and DIY
 * pages and may refresh the banner. onActivityCreated then prepares directories, registers file
 * holder dirs and a jump broadcast receiver, and selects the starting tab. Tab changes from the
 * tab bar, the broadcast and selectTabIfValid go through selectTab, which records statistics,
 * pauses playback, recomputes the banner for the new tab and syncs the tab bar and pager.
 * currentTab is shared state read by the double-click handler, the lifecycle forwarding and the
 * banner click statistics.
 */
package com.zaltatro.ringtone.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import android.support.v4.view.ViewPager;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.filemanager.entity.FileHolderTypes;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.module.deletate.ModuleDelegateFragment;
import com.zaltatro.common.module.deletate.TitleDelegate;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.swipeTab.SwipeTabView;
import com.zaltatro.common.swipeTab.SwipeViewPage;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.utils.TaskExecutor;
import com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil;
import com.zaltatro.res.R;
import com.zaltatro.ringtone.network.RingtoneStatRequest;
import com.zaltatro.ringtone.network.RingtoneDataLoader;
import com.zaltatro.ringtone.util.DateUtil;
import com.zaltatro.ringtone.util.CacheCleaner;
import com.zaltatro.ringtone.util.CarrierUtil;
import com.zaltatro.ringtone.util.RingtonePrefs;
import com.zaltatro.ringtone.util.RingtoneUtils;
import com.zaltatro.ringtone.util.BrowserUtils;
import com.zaltatro.ringtone.model.SwitchCfgInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class KGRingtoneMainFragment extends ModuleDelegateFragment implements View.OnClickListener, ViewPager.OnPageChangeListener,
        SwipeViewPage.SwipeCallback, RingtoneSubFragmentBase.SubFragmentListener {
    /**
     * The tab constants double as indices into subFragments, the tab bar labels and the pager
     * pages, so the order built in initTabBar and initViewPager must stay 0 ringtone, 1 color, 2
     * DIY, 3 mine.
     */
    static public int RINGTONE_TAB = 0;
    static public int COLOR_TAB = 1;
    static public int DIY_TAB = 2;
    static public int MINE_TAB = 3;
    public static List<Ringtone> ringtoneList = new ArrayList<Ringtone>();
    private SwipeTabView tabView;
    private SwipeViewPage viewPager;
    /**
     * -1 means no tab is selected yet, so the first selectTab call from onActivityCreated always
     * passes the different-tab check and runs tracking and onShowOnReady.
     */
    private int currentTab = -1;
    /**
     * Written by updateQuantityBanner: true only while the banner is shown and the ring app is not
     * installed; handed to the mine page through setUserVisible.
     */
    private boolean showDownloadBanner;
    /**
     * Filled in initViewPager; the pager adapter hands out these same instances, so calls made on
     * them reach the pages the pager displays.
     */
    private RingtoneSubFragmentBase[] subFragments;
    RelativeLayout quantityLayout, downloadQuantityLayout, appQuantityLayout;
    ImageView quantityBgImage;
    /**
     * Parsed lazily from preferences by updateQuantityBanner and then kept; while null, banner
     * clicks pass default link values and the banner stays hidden.
     */
    SwitchCfgInfo switchCfg = null;
    /**
     * Registered in onActivityCreated and unregistered in onDestroyView; an intent with a null or
     * different action is ignored.
     */
    private BroadcastReceiver jumpToMineReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals("com.zaltatro.android.boss.jump_to_mine_tab")) {
                selectTab(MINE_TAB);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ringtone_fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views are wired before the background load starts, so a banner refresh that load posts
        // finds quantityLayout and the other banner views already set.
        super.onViewCreated(view, savedInstanceState);
        initTabBar(view);
        initViewPager(view);
        initQuantityViews(view);
        // The loads run off the UI thread, and only loadDiy and the query sit inside the try, so
        // failures there are logged. The banner is refreshed on the UI thread only when the stored
        // switch-quantity time is not today and queryRingtone returns non-null, using currentTab
        // as it stands when that runnable runs.
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                new RingtoneDataLoader().loadMine(getContext(), RingtoneUtils.getCmmHeaders(getContext()));
                new RingtoneDataLoader().loadColor(getContext(), RingtoneUtils.getCmmHeaders(getContext()));
                try {
                    new RingtoneDataLoader().loadDiy(getContext(), RingtoneUtils.getCmmHeaders(getContext()));
                    if (!DateUtil.isToday(RingtonePrefs.getRingSwitchQuantity(getContext()))
                            && new RingtoneDataLoader().queryRingtone(getContext(), RingtoneUtils.getCmmHeaders(getContext())) != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateQuantityBanner(currentTab);
                            }
                        });
                    }
                } catch (Exception e) {
                    LogUtil.logException(e);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onViewCreated, so tabView, viewPager and subFragments already exist when
        // selectTab is called below.
        super.onActivityCreated(savedInstanceState);
        ensureDirectories();
        initDownloadTasks();
        registerJumpReceiver();

        // Start tab: fromTextLink or isFromInnerHtml5 opens COLOR_TAB (1), otherwise isFromRingDiy
        // opens MINE_TAB (3), otherwise RINGTONE_TAB (0); the color check wins if several flags
        // are set.
        int defaultTab = RINGTONE_TAB;
        Bundle arguments = getArguments();
        if (arguments != null && (arguments.getBoolean("fromTextLink") || arguments.getBoolean("isFromInnerHtml5"))) {
            defaultTab = COLOR_TAB;
        } else if (arguments != null && arguments.getBoolean("isFromRingDiy")) {
            defaultTab = MINE_TAB;
        }
        selectTab(defaultTab);

        initTitleDelegate();
    }

    @Override
    public void onDestroyView() {
        // Undoes the view's setup: playback is released, the toast and cache are cleared, and the
        // receiver from onActivityCreated is removed before the superclass tears the view down.
        KGRingtonePlaybackServiceUtil.releaseRingtone();
        RingtoneUtils.clearToast();
        CacheCleaner.clearCache();
        BroadcastHelper.unregisterReceiver(jumpToMineReceiver);
        super.onDestroyView();
    }

    private void initTitleDelegate() {
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setBackVisible(true);
        getTitleDelegate().setSearchVisible(true);
        getTitleDelegate().setTitle("铃声");
        getTitleDelegate().setOnSearchClickListener(new TitleDelegate.OnSearchClickListener() {
            @Override
            public void onSearchClick(View v) {
                // The search button opens KGSearchFragment with no arguments.
                startFragment(KGSearchFragment.class, null);
            }
        });
        //设置双击刷新
        getTitleDelegate().setOnDoubleClickListener(new TitleDelegate.OnDoubleClickListener() {

            @Override
            public void onDoubleClick(View v) {
                // Double-tapping the title scrolls the current tab's list back to its first row;
                // the color tab also calls doubleClickToTop, the DIY tab does nothing, and the
                // mine tab is guarded in case the array holds fewer than four pages.
                if (currentTab == RINGTONE_TAB) {
                    if (subFragments[0].getListView() != null) {
                        subFragments[0].getListView().setSelection(0);
                    }
                } else if (currentTab == COLOR_TAB) {
                    if (subFragments[1].getListView() != null) {
                        subFragments[1].getListView().setSelection(0);
                    }
                    subFragments[1].doubleClickToTop();
                } else if (currentTab == DIY_TAB) {

                } else if (currentTab == MINE_TAB) {
                    if (subFragments.length > 3) {
                        if (subFragments[3].getListView() != null) {
                            subFragments[3].getListView().setSelection(0);
                        }
                    }
                }
            }
        });
    }

    private void initTabBar(View view) {
        tabView = (SwipeTabView) view.findViewById(R.id.navigation_bar);

        // Label order here must match the tab constants; a tapped label position goes straight to
        // selectTab, which ignores the already selected tab.
        ArrayList<Integer> redIdList = new ArrayList<Integer>();

        redIdList.add(R.string.ringtone_sub_tab);
        redIdList.add(R.string.color_sub_tab);
        redIdList.add(R.string.diy_sub_tab);
        redIdList.add(R.string.mine_sub_tab);
        tabView.setTabArrays(redIdList);
        tabView.setOnTabSelectedListener(new SwipeTabView.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int pos) {
                selectTab(pos);

            }
        });
    }

    /**
     * Builds the sub-fragment array for the carrier and config read here, then registers this
     * fragment as page-change listener and swipe callback and installs the adapter over the array.
     */
    private void initViewPager(View view) {
        //普通铃声、彩铃页面
        if (CarrierUtil.getCachedCarrier(getContext()).equals("cmm")) {
            // Every branch builds the same four pages in tab-constant order, so index 3 is
            // KGManageFragment, which the double-click handler and updateQuantityBanner address by
            // index.
            if(ConfigManager.getInstance().getInt(ConfigKeys.RINGTONE_CMM_TAB_CONFIG) == 0){
                subFragments = new RingtoneSubFragmentBase[]{new RingtoneSubFragment(), new ColorSubFragment(), new DIYRingSubFragment(), new KGManageFragment()};
            } else {
                subFragments = new RingtoneSubFragmentBase[]{new RingtoneSubFragment(), new ColorSubFragment(), new DIYRingSubFragment(), new KGManageFragment()};
            }
        } else {
            subFragments = new RingtoneSubFragmentBase[]{new RingtoneSubFragment(), new ColorSubFragment(), new DIYRingSubFragment(), new KGManageFragment()};
        }
        viewPager = (SwipeViewPage) view.findViewById(R.id.ringtone_viewpager);

        viewPager.setOnPageChangeListener(this);
        viewPager.setSwipeCallback(this);
        // The child fragment manager is used because the pages are nested inside this fragment.
        viewPager.setAdapter(new MainPagerAdapter(getChildFragmentManager()));
    }

    /**
     * Both close buttons and both clickable banner areas send clicks to onClick, which records the
     * click and passes the view on to handleQuantityClick.
     */
    private void initQuantityViews(View view) {
        quantityLayout = (RelativeLayout) view.findViewById(R.id.ring_quantity);
        downloadQuantityLayout = (RelativeLayout) view.findViewById(R.id.ring_quantity_download);
        appQuantityLayout = (RelativeLayout) view.findViewById(R.id.ring_quantity_app);
        quantityBgImage = (ImageView) view.findViewById(R.id.quantity_bg_img);
        view.findViewById(R.id.quantity_close).setOnClickListener(this);
        view.findViewById(R.id.quantity_app_close).setOnClickListener(this);
        view.findViewById(R.id.ring_app_bg).setOnClickListener(this);
        view.findViewById(R.id.quantity_bg_img).setOnClickListener(this);
    }

    @Override
    public void onSubFragmentSelected(int position) {
    }

    @Override
    public void onSubFragmentRefreshed(int position) {
    }

    @Override
    public void onSubFragmentLoaded(int position) {
    }

    @Override
    public void onFragmentPause() {
        // onFragmentPause and onPause both forward to the current page's onFragmentPause, and the
        // two resume callbacks below forward to onFragmentResume, so the visible page hears about
        // both the host's visibility callbacks and the system lifecycle.
        super.onFragmentPause();
        RingtoneSubFragmentBase subFragment = subFragments[currentTab];
        if (subFragment != null) {
            subFragment.onFragmentPause();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        RingtoneSubFragmentBase subFragment = subFragments[currentTab];
        if (subFragment != null) {
            subFragment.onFragmentPause();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        RingtoneSubFragmentBase subFragment = subFragments[currentTab];
        if (subFragment != null) {
            subFragment.onFragmentResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        RingtoneSubFragmentBase subFragment = subFragments[currentTab];
        if (subFragment != null) {
            subFragment.onFragmentResume();
        }
    }

    private void selectTab(int pos) {
        // The only place currentTab is assigned. Positions outside 0 to subFragments.length - 1
        // (0..3 here) or equal to the current tab are ignored. trackTabSelected runs before
        // currentTab changes and works from pos; then the tab bar and pager move and the new page
        // is told it is shown.
        if (pos >= 0 && pos < subFragments.length && pos != currentTab) {
            if (pos != currentTab) {
                trackTabSelected(pos);

                currentTab = pos;
                tabView.setCurrentItem(currentTab);
                viewPager.setCurrentItem(currentTab);

                subFragments[currentTab].onShowOnReady();
            }
        }
    }

    /**
     * Page selection and scroll-state events are left empty, so currentTab follows selectTab and
     * not these pager events.
     */
    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Forwards scroll progress so the tab bar indicator follows the drag.
        tabView.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    /**
     * Skips the call when the position is already current; the upper bound is enforced again
     * inside selectTab.
     */
    public void selectTabIfValid(int position, boolean fromTabClick) {
        if (position != currentTab && position >= 0 && position <= subFragments.length) {
            selectTab(position);
        }
    }

    /**
     * hasPreviousTab and hasNextTab answer the swipe callback from currentTab; with four pages,
     * tab 0 has no previous tab and tab 3 has no next.
     */
    @Override
    public boolean hasPreviousTab() {
        return currentTab > 0;
    }

    @Override
    public boolean hasNextTab() {
        return currentTab < subFragments.length - 1;
    }

    @Override
    public boolean hasPlayingBar() {
        // Always false, so the swipe view is told this screen has no playing bar.
        return false;
    }

    /**
     * Creates each of the five ringtone directories when absent; mkdirs also creates any missing
     * parent directories.
     */
    public void ensureDirectories() {
        File ringDir = new MediaFile(CommonConstants.RINGTONE_DIR);
        File colorDir = new MediaFile(CommonConstants.COLOR_RINGTONE_DIR);
        File diyringDir = new MediaFile(CommonConstants.DIY_RINGTONE_DIR);
        File mineDir = new MediaFile(CommonConstants.MINE_RINGTONE_DIR);
        File tmpDir = new MediaFile(CommonConstants.RINGTONE_TEMP_DIR);
        if (!ringDir.exists()) {
            ringDir.mkdirs();
        }
        if (!colorDir.exists()) {
            colorDir.mkdirs();
        }
        if (!diyringDir.exists()) {
            diyringDir.mkdirs();
        }
        if (!mineDir.exists()) {
            mineDir.mkdirs();
        }
        if (!tmpDir.exists()) {
            tmpDir.mkdirs();
        }
    }

    public void registerJumpReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.boss.jump_to_mine_tab");
        BroadcastHelper.registerReceiver(jumpToMineReceiver, filter);
    }

    /**
     * Registers the ringtone directories with FileServiceUtil under holder type ids;
     * RINGTONE_LOCAL is registered for both the root dir and the ringtone dir.
     */
    public void initDownloadTasks() {
        FileServiceUtil.registerHolderDir(FileHolderTypes.RINGTONE.getId(), CommonConstants.RINGTONE_DIR);
        FileServiceUtil.registerHolderDir(FileHolderTypes.RINGTONE_LOCAL.getId(), CommonConstants.RINGTONE_ROOT_DIR);
        FileServiceUtil.registerHolderDir(FileHolderTypes.RINGTONE_LOCAL.getId(), CommonConstants.RINGTONE_DIR);
    }


    public LinearLayout getNavContainer() {
        return (LinearLayout) findViewById(R.id.nav_container);
    }

    public RelativeLayout getNavContainerParent() {
        // The cast assumes the nav container's parent is a RelativeLayout; any other parent type
        // throws ClassCastException.
        return (RelativeLayout) getNavContainer().getParent();
    }

    public int getCurrentTab() {
        return this.currentTab;
    }

    /**
     * Serves the prebuilt subFragments entries by position instead of creating new pages;
     * positions outside the array return null.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {
        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return subFragments.length;
        }

        @Override
        public Fragment getItem(int pos) {
            if (pos >= 0 && pos < subFragments.length) {
                return subFragments[pos];
            }
            return null;
        }
    }

    public void selectTabWithTracking(int pos, boolean fromTabClick) {
        try {
            // Tracking errors are swallowed so that the tab change still goes ahead.
            DataCollector.getInstance().track(this);
        } catch (Throwable t) {

        }
        selectTabIfValid(pos, fromTabClick);
    }

    @Override
    public void onClick(View v) {
        try {
            // Recording the click must not stop the banner handling, so any Throwable from
            // tracking is swallowed.
            DataCollector.getInstance().track(v);
        } catch (Throwable t) {

        }
        handleQuantityClick(v);
    }

    public void handleQuantityClick(View v) {
        // The banner image or app background opens the link from switchCfg and posts a click
        // statistic for the current tab, labelled by whether the ring app is installed; a close
        // button stores the current time and hides the whole banner.
        int i = v.getId();
        if (i == R.id.quantity_bg_img || i == R.id.ring_app_bg) {
            try {
                String url = "";
                // With no config loaded, the browser is opened with an empty url and zero for both
                // type values.
                int interfaceQuantityType = 0;
                int ringEditPage = 0;
                if (switchCfg != null) {
                    url = switchCfg.url;
                    interfaceQuantityType = switchCfg.browserType;
                    ringEditPage = switchCfg.ringEditPage;
                }
                BrowserUtils.openBrowser(getActivity().getApplicationContext(), url, ringEditPage, interfaceQuantityType);
                String str;
                if (BrowserUtils.isRingAppInstalled(getContext())) {
                    str = "打开酷狗铃声";
                } else {
                    str = "下载";
                }
                // banner点击统计
                if (currentTab == COLOR_TAB) {
                    StatisticsManager.post(new StatisticsEvent(getContext(), StatisticsKeys.CLICK_COLOR_BANNER).setIvar1(str));
                    if (LogUtil.enabled) {
                        LogUtil.log("rtaylor_ring_bi", "bi统计：彩铃导量");
                    }

                } else if (currentTab == RINGTONE_TAB) {
                    StatisticsManager.post(new StatisticsEvent(getContext(), StatisticsKeys.CLICK_RINGTONE_BANNER).setIvar1(str));
                    if (LogUtil.enabled) {
                        LogUtil.log("rtaylor_ring_bi", "bi统计：点击铃声tab-点击banner");
                    }
                } else if (currentTab == MINE_TAB) {
                    StatisticsManager.post(new StatisticsEvent(getContext(), StatisticsKeys.CLICK_MINE_BANNER).setIvar1(str));
                    if (LogUtil.enabled) {
                        LogUtil.log("rtaylor_ring_bi", "bi统计：点击我的tab-点击banner");
                    }
                } else if (currentTab == DIY_TAB) {
                    StatisticsManager.post(new StatisticsEvent(getContext(), StatisticsKeys.CLICK_DIY_BANNER).setIvar1(str));
                    if (LogUtil.enabled) {
                        LogUtil.log("rtaylor_ring_bi", "bi统计：点击铃声制作tab-点击banner");
                    }
                }
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        } else if (i == R.id.quantity_close || i == R.id.quantity_app_close) {
            // updateQuantityBanner reads this time back through getRingTabsRingtone; the banner
            // returns only after more days than closeDuration have passed.
            RingtonePrefs.setRingTabsRingtone(getActivity(), System.currentTimeMillis());
            quantityLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Decides whether the banner shows for the given tab. The parameter shadows the field because
     * trackTabSelected calls this with the target tab before selectTab updates currentTab.
     */
    public void updateQuantityBanner(int currentTab) {
        try {
            // The config is parsed and its image loaded only while switchCfg is null; once parsed
            // it is reused for this fragment's lifetime, so later preference changes are not seen
            // here, and a null parse result is retried on the next call.
            if (switchCfg == null) {
                switchCfg = new Gson().fromJson(RingtonePrefs.getRingBannerInterfaceQuantity(getContext()), SwitchCfgInfo.class);//获取配置数据
                if (quantityBgImage != null && switchCfg != null) {
                    Glide.with((Activity) getActivity())
                            .load(switchCfg.imgUrl)
                            .placeholder(R.drawable.ring_default_singer)
                            .into(quantityBgImage);
                }
            }
            // Maps tab constants to the ids used in switchCfg.tabs, which are one higher: RINGTONE
            // 0 to 1, COLOR 1 to 2, DIY 2 to 3, MINE 3 to 4; any other value falls back to 1.
            int cur_tab = -1;
            if (currentTab == COLOR_TAB) {
                cur_tab = 2;
            } else if (currentTab == RINGTONE_TAB) {
                cur_tab = 1;
            } else if (currentTab == MINE_TAB) {
                cur_tab = 4;
            } else if (currentTab == DIY_TAB) {
                cur_tab = 3;
            } else {
                cur_tab = 1;
            }
            if (switchCfg != null && switchCfg.status == 1) {
                // Empty or unparsable dates keep 0: a missing start removes the lower bound, but a
                // missing end makes the check now <= 0 fail, so the banner stays hidden.
                long startDt = 0;
                long endDt = 0;
                if (!TextUtils.isEmpty(switchCfg.startDt)) {
                    Date date = DateUtil.parseDateTime(switchCfg.startDt);
                    if (date != null) {
                        startDt = date.getTime();
                    }
                }
                if (!TextUtils.isEmpty(switchCfg.endDt)) {
                    Date date = DateUtil.parseDateTime(switchCfg.endDt);
                    if (date != null) {
                        endDt = date.getTime();
                    }
                }
                //当前的日期
                long currentTimeMillis = System.currentTimeMillis();
                // Example: with closeDuration 3, a banner closed 3 days ago by daysBetween stays
                // hidden because 3 > 3 is false; at 4 days it shows again, provided tabs holds the
                // mapped id and now lies between start and end.
                int dateDifference = DateUtil.daysBetween(RingtonePrefs.getRingTabsRingtone(getContext()), currentTimeMillis);
                if (switchCfg.tabs != null && switchCfg.tabs.contains(cur_tab)
                        && currentTimeMillis <= endDt && currentTimeMillis >= startDt
                        && dateDifference > switchCfg.closeDuration) {
                    if (quantityLayout != null) {
                        // Visibility is changed through post so it runs on the view's thread. In
                        // this branch showDownloadBanner is set at the moment of the call, before
                        // the mine page reads it.
                        final boolean appInstalled = BrowserUtils.isRingAppInstalled(getContext());
                        showDownloadBanner = !appInstalled;
                        quantityLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                quantityLayout.setVisibility(View.VISIBLE);
                                if (appInstalled) {
                                    showDownloadBanner = false;
                                    downloadQuantityLayout.setVisibility(View.GONE);
                                    appQuantityLayout.setVisibility(View.VISIBLE);
                                } else {
                                    showDownloadBanner = true;
                                    downloadQuantityLayout.setVisibility(View.VISIBLE);
                                    appQuantityLayout.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                } else {
                    // Hidden case: the flag is cleared at call time, while the view itself is
                    // hidden later through post.
                    if (quantityLayout != null) {
                        quantityLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                quantityLayout.setVisibility(View.GONE);
                            }
                        });
                        showDownloadBanner = false;
                    }
                }
            } else {
                if (quantityLayout != null) {
                    quantityLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            quantityLayout.setVisibility(View.GONE);
                        }
                    });
                    showDownloadBanner = false;
                }
            }
            // Only a switch to the mine tab passes the flag on, so that page learns whether the
            // download banner is up; the instanceof check guards the cast on index 3.
            if (currentTab == MINE_TAB && subFragments[3] instanceof KGManageFragment) {
                KGManageFragment kuGouRingtoneMainFragment = (KGManageFragment) subFragments[3];
                if (kuGouRingtoneMainFragment != null) {
                    kuGouRingtoneMainFragment.setUserVisible(showDownloadBanner);
                }
            }

        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    private void trackTabSelected(int pos) {
        // Any playing ringtone is paused before the switch, then tab statistics are posted, the
        // banner is recomputed for pos, and the tab name is logged.
        KGRingtonePlaybackServiceUtil.pauseRingtone();

        // The carrier-specific event fires only for the color tab and only for the three carrier
        // codes checked; any other code gets just the generic CLICK_TAB_COLOR event below.
        if (pos == COLOR_TAB) {
            if (CarrierUtil.getCachedCarrier(getContext()).equals("unc")) {
                StatisticsManager.onEvent(new RingtoneStatRequest(getContext(), 12, 2));
                if (LogUtil.enabled) {
                    LogUtil.log("lmorgan_colorringtone", "点击彩铃/炫铃TAB");
                }
            } else if (CarrierUtil.getCachedCarrier(getContext()).equals("cmm")) {
                StatisticsManager.onEvent(new RingtoneStatRequest(getContext(), 12, 1));
                if (LogUtil.enabled) {
                    LogUtil.log("lmorgan_colorringtone", "点击彩铃/炫铃TAB");
                }
            } else if (CarrierUtil.getCachedCarrier(getContext()).equals("ctm")) {
                StatisticsManager.onEvent(new RingtoneStatRequest(getContext(), 12, 3));
                if (LogUtil.enabled) {
                    LogUtil.log("lmorgan_colorringtone", "点击彩铃/炫铃TAB");
                }
            }
            StatisticsManager.post(new StatisticsEvent(getContext(), StatisticsKeys.CLICK_TAB_COLOR));
            if (LogUtil.enabled) {
                LogUtil.log("rtaylor_ring_bi", "bi统计：点击TAB_COLOR");
            }
        } else if (pos == RINGTONE_TAB) {
            StatisticsManager.post(new StatisticsEvent(getContext(), StatisticsKeys.CLICK_TAB_RINGTONE));
            if (LogUtil.enabled) {
                LogUtil.log("rtaylor_ring_bi", "bi统计：点击TAB_RINGTONE");
            }
        } else if (pos == MINE_TAB) {
            StatisticsManager.post(new StatisticsEvent(getContext(), StatisticsKeys.CLICK_TAB_MINE));
            if (LogUtil.enabled) {
                LogUtil.log("rtaylor_ring_bi", "bi统计：点击TAB_MINE");
            }
        } else if (pos == DIY_TAB) {
            StatisticsManager.post(new StatisticsEvent(getContext(), StatisticsKeys.CLICK_TAB_DIY));
        }
        updateQuantityBanner(pos);

        // selectTab only passes positions 0 to 3, so one case always sets a string id before
        // getString reads it.
        int tabNameId = 0;
        switch (pos) {
            case 0:
                tabNameId = R.string.ringtone_sub_tab;
                break;
            case 1:
                tabNameId = R.string.color_sub_tab;
                break;
            case 2:
                tabNameId = R.string.diy_sub_tab;
                break;
            case 3:
                tabNameId = R.string.mine_sub_tab;
                break;
        }
        if (LogUtil.enabled) {
            LogUtil.log("KimJ-ringBI", "点击Tab：" + getString(tabNameId));
        }
    }
}
