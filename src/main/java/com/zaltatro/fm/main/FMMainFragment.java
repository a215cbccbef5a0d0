/*
 * Hosts the three-page FM screen (near, all and personal) in a pager kept in step with a tab
 * indicator and a title bar. onCreateView builds the views, pages and tabs first;
 * onActivityCreated then sets the shared static activity, loads host settings on a background
 * thread, registers the song-info receiver, binds the poll service and starts the play adapter.
 * The page index in currentPage is shared by swipe handling, tab taps, the title-bar double tap
 * and the receiver. Teardown is split: onDestroyView saves the page and unregisters receivers
 * before clearing the static activity, and onDestroy unbinds the poll service and stops its timer.
 */
package com.zaltatro.fm.main;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.service.util.ServiceUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.module.fm.poll.PollService;
import com.zaltatro.common.service.util.EventBus2;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.widget.TabPageIndicator;
import com.zaltatro.fm.allpage.FmAllFragment;
import com.zaltatro.fm.allpage.FmProvinceFragment;
import com.zaltatro.fm.prefs.UrlPrefs;
import com.zaltatro.fm.prefs.MessagePrefs;
import com.zaltatro.fm.search.ProvincePopupWindow;
import com.zaltatro.fm.db.dao.CategoryDao;
import com.zaltatro.fm.db.entity.Category;
import com.zaltatro.fm.stat.SpeedReporter;
import com.zaltatro.fm.stat.KpiStatistics;
import com.zaltatro.fm.stat.LatencyTester;
import com.zaltatro.fm.framework.component.base.ViewPagerAdapter;
import com.zaltatro.fm.mycenter.MyFragment;
import com.zaltatro.fm.nearpage.FmNearFragment;
import com.zaltatro.fm.play.adapter.PlayAdapter;
import com.zaltatro.fm.poll.PollDataManager;
import com.zaltatro.fm.poll.PollTimer;
import com.zaltatro.fm.resource.ResourcePackDownloader;
import com.zaltatro.fm.util.DeviceUtils;
import com.zaltatro.common.widget.CircleFlowIndicator;
import com.zaltatro.fm.views.ShadowLinerLayout;
import com.zaltatro.res.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own pager, buttons and radio group; the radio-group callback and two of the pager
 * callbacks are empty.
 */
public class FMMainFragment extends AbsFrameworkFragment implements
        ViewPager.OnPageChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private com.zaltatro.fm.framework.component.base.ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;
    private TabPageIndicator tabIndicator;
    private ShadowLinerLayout rootLayout;
    private CircleFlowIndicator flowIndicator;
    private View titleView;
    private ImageButton backButton;
    private TextView titleText;
    private ImageButton menuButton;
    private ImageButton changeButton;
    private ImageButton categoryButton;
    private ProvincePopupWindow categoryPopup;
    
    private FmNearFragment nearFragment;
    private FmAllFragment allFragment;
    private BroadcastReceiver receiver;
    
    /**
     * Tab title string ids, in the same order as the pager's fragment list, so tab index and page
     * index refer to the same page.
     */
    private ArrayList<Integer> tabTitleIds = null;
    /**
     * Fetched in bindPollService before binding, so it is already set when onServiceConnected
     * hands it to PollService.
     */
    PollDataManager pollDataManager = null;
    /**
     * Binder from the poll service; null until connected and again after a disconnect.
     */
    private IBinder pollService = null;
    /**
     * Passed with enabled to PollTimer.start; both are fixed here.
     */
    private final int pollInterval = 15;
    private final boolean enabled = false;
    /**
     * Created in onActivityCreated after initViews has set tabIndicator, then paused and resumed
     * with the fragment.
     */
    private PlayAdapter playAdapter = null;

    /**
     * Shared static activity: set in onActivityCreated and again in onResume, cleared in
     * onDestroyView, and read by the receivers, the poll binding and the host-loading thread.
     */
    public static FragmentActivity hostActivity;
    public static FMMainFragment instance;
    /**
     * Static, and replaced by a new instance each time initViews runs.
     */
    public static MyFragment myFragment = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The static activity is assigned first because loadHosts, registerMusicReceiver and
        // bindPollService all read it.
        super.onActivityCreated(savedInstanceState);
        hostActivity = getActivity();
        instance = this;
        // 先加载hosts配置
        loadHosts();

        registerMusicReceiver();
        bindPollService();
        
        // Needs tabIndicator, which exists here because onCreateView runs before
        // onActivityCreated.
        playAdapter = new PlayAdapter(hostActivity, tabIndicator);
        new ResourcePackDownloader(hostActivity).startDownload();
        
        // Reports KPI code 1 on every creation, and code 6 as well when the preferences mark a new
        // user for KPI.
        KpiStatistics.getInstance(getActivity()).report(1, 0, 0, 0, 0);
        if (MessagePrefs.getPreferences().isNewUserForKpi()) {
        	KpiStatistics.getInstance(getActivity()).report(6, 0, 0, 0, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fm_activity_main, null);
        initViews(v);
        return v;
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // A false value stops musicReceiver from refreshing any list while this fragment is
        // paused.
        resumed = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        playAdapter.pause();
    }

    @Override
    public void onFragmentRestart() {
        super.onFragmentRestart();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        resumed = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        hostActivity = getActivity();
        playAdapter.resume();
    }

    @Override
    public void onFragmentStop() {
        super.onFragmentStop();
    }

    public View getTitleView() {
        return titleView;
    }

    public View getRootLayout() {
        return rootLayout;
    }

    /**
     * Wires the title bar, builds the three pages and tabs, and installs the title-bar touch
     * counter; every view field the other methods use is set here.
     */
    private void initViews(View v) {
        titleView = v.findViewById(R.id.fm_common_title);
        titleText = (TextView) v.findViewById(R.id.fm_common_title_txt);
        backButton = (ImageButton) v
                .findViewById(R.id.fm_common_title_back_image);
        changeButton = (ImageButton) v
                .findViewById(R.id.fm_common_title_change_image);
        categoryButton =  (ImageButton) v
                .findViewById(R.id.fm_common_title_category);
        menuButton = (ImageButton) v.findViewById(R.id.fm_common_title_menu);
        // Fixed title text; the same bar is also the anchor for the province popup and the
        // double-tap target.
        titleText.setText("收音机");
        backButton.setOnClickListener(this);
        changeButton.setOnClickListener(this);
        categoryButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);

        viewPager = (com.zaltatro.fm.framework.component.base.ViewPager) v.findViewById(R.id.fm_mPager);
        // With three pages, a limit of 2 keeps every page attached whichever page is current, so
        // the near fragment's views stay reachable from onPageSelected.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setScanScroll(false);
        myFragment = new MyFragment();
        nearFragment = new FmNearFragment();
        // An empty saved province falls back to a fixed name; if the category table has no row for
        // the name, a Category with that name and id 7 is built so the near page always gets a
        // category.
        String province = MessagePrefs.getPreferences().getProvince();
        if (TextUtils.isEmpty(province)) {
            province = "北京";
        }
        Category category = CategoryDao.getInstance().findByLocation(province);
        if (category == null) {
        	category = new Category();
	        category.setCategoryName("北京");
	        category.setCategoryId(7);
        }

        nearFragment.setCategory(category);

        allFragment = new FmAllFragment();
        // The order of these three ids must match fragmentList below; indexes 0, 1 and 2 are
        // hard-coded in onPageSelected, tabSelectListener, musicReceiver and clickHandler.
        tabTitleIds = new ArrayList<Integer>();
        tabTitleIds.add(R.string.fm_near_title_text);
        tabTitleIds.add(R.string.fm_all_title_text);
        tabTitleIds.add(R.string.fm_mine_title_text);
        tabIndicator = (TabPageIndicator) v.findViewById(R.id.fm_main_radio);
        tabIndicator.setTabArrays(tabTitleIds);
        tabIndicator.setOnTabSelectedListener(tabSelectListener);

        ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
        fragmentList.add(nearFragment);
        fragmentList.add(allFragment);
        fragmentList.add(myFragment);

        pagerAdapter = new ViewPagerAdapter(getChildFragmentManager(),
                fragmentList);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        
        // The province-change button stays hidden here, and onPageSelected only ever hides it
        // again.
        changeButton.setVisibility(View.GONE);
        
        rootLayout = (ShadowLinerLayout) v.findViewById(R.id.fm_root);

        flowIndicator = (CircleFlowIndicator) v.findViewById(R.id.fm_indicator);
        // The pager drives this circle indicator; page 0 is then selected explicitly.
        viewPager.setFlowIndicator(flowIndicator);
        viewPager.setCurrentItem(0);

        NetworkUtils.setupTitleBar(titleView, getActivity(), titleView.getParent());
        // Page 0 is shown without a tab tap, so the near-tab statistic is posted here once for the
        // initial view.
        EventBus2.post(new StatisticsEvent(getActivity(),
                StatisticsKeys.CLICK_FM_TAB_NEAR));
        // 记录标题栏的连续点击次数，连击时由 clickHandler 处理
        titleView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent evt) {
                // A first press schedules MSG_LONG_CLICK after LONG_TIME (1000 ms); each later
                // press schedules MSG_DISPATCH_CLICK after DELAY (100 ms) tagged with the count at
                // that moment. Returning false leaves the event to the bar's other handlers.
                int action = evt.getAction();
                switch (action) {
                case MotionEvent.ACTION_DOWN:
                    clickCount++;
                    if (clickCount == 1) {
                        Message m = clickHandler.obtainMessage(MSG_LONG_CLICK);
                        m.what = MSG_LONG_CLICK;
                        m.arg1 = clickCount;
                        clickHandler.sendMessageDelayed(m, LONG_TIME);
                    } else if (clickCount > 1) {
                        Message m = clickHandler
                                .obtainMessage(MSG_DISPATCH_CLICK);
                        m.what = MSG_DISPATCH_CLICK;
                        m.obj = v;
                        m.arg1 = clickCount;
                        clickHandler.sendMessageDelayed(m, DELAY);
                    }

                    break;

                default:
                    break;
                }
                return false;
            }
        });
    }

    /**
     * Binds with BIND_AUTO_CREATE so the service is created if needed, then starts the poll timer
     * with this class's fixed interval and flag.
     */
    private void bindPollService() {
        pollDataManager = PollDataManager.getInstance();
        Intent intent = new Intent(hostActivity, PollService.class);
        intent.setAction("com.zaltatro.common.module.fm.poll.PollingService");
        ServiceUtil.bindService(hostActivity, intent, pollConnection,
                Context.BIND_AUTO_CREATE);
        PollTimer.start(hostActivity, pollInterval, enabled);
    }

    /**
     * Unbinds whether or not the service has connected, and any exception from unbinding is
     * ignored. The scheduler is cancelled and the service stopped in every case.
     */
    private void unbindPollService() {
        try {
            getActivity().unbindService(pollConnection);
        } catch (Exception ex) {
        }
        PollTimer.stop(getActivity());
        getActivity().stopService(new Intent(getActivity(), PollService.class));
    }

    /**
     * Registers for the notification action and the song-info refresh action; unregisterReceivers
     * undoes this in onDestroyView.
     */
    private void registerMusicReceiver() {
        IntentFilter s_res_filter = new IntentFilter();
        s_res_filter.addAction("android.kugou.fm.notification.music");
        s_res_filter.addAction("android.kugou.fm.msg.refresh.song.info");
        hostActivity.registerReceiver(musicReceiver, s_res_filter);
    }

    private void unregisterReceivers() {
        // musicReceiver is a final field, so this test always passes; receiver is never assigned
        // in this class, so the second test skips unless something else sets it.
        if (musicReceiver != null) {
            hostActivity.unregisterReceiver(musicReceiver);
        }
        if (receiver != null) {
            hostActivity.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Last page selected by swipe or tab; compared in tabSelectListener to tell a re-tap from a
     * switch.
     */
    private int currentPage = 0;

    /**
     * On connect, passes the data manager to PollService through a static setter; on disconnect
     * only the binder reference is dropped.
     */
    private final ServiceConnection pollConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            pollService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            pollService = service;
            if (pollService != null) {
                PollService.setDataManager(pollDataManager);
            }
        }
    };

    /**
     * Starts true and is toggled by onFragmentResume and onFragmentPause.
     */
    private Boolean resumed = true;

    private final BroadcastReceiver musicReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The notification action reads the cmd extra with a default of -1 but does nothing
            // with it; the refresh action updates only the visible list, page 0 or 1, and ignores
            // page 2.
            String action = intent.getAction();
            if ("android.kugou.fm.notification.music".equals(action)) {
                intent.getIntExtra("cmd", -1);

            } else if ("android.kugou.fm.msg.refresh.song.info".equals(action)) {
                if (resumed) {
                    if (viewPager.getCurrentItem() == 0) {
                        nearFragment.refreshRadios();
                    } else if (viewPager.getCurrentItem() == 1) {
                        allFragment.refreshVisibleSongs();
                    }
                }
            }
        }
    };

    /**
     * Keeps the tab indicator in step with swipes. The near fragment's category pager and
     * indicator are shown only on its own page 0 and hidden on pages 1 and 2.
     */
    @Override
    public void onPageSelected(int index) {
        // Stored before anything else so tab taps that come later compare against the page now
        // shown.
        currentPage = index;
        tabIndicator.setCurrentItem(index);
        switch (index) {
        case 0:
        	categoryButton.setVisibility(View.GONE);
            if(nearFragment !=null) {
                // Lets the near page retry its load when it comes back into view.
                nearFragment.retryIfVisible();
                if(nearFragment.getCategoryPager() != null) {
                    nearFragment.getCategoryPager().setVisibility(View.VISIBLE);
                }
                
                if(nearFragment.getCategoryIndicator() != null) {
                    nearFragment.getCategoryIndicator().setVisibility(View.VISIBLE);
                }
            }
            break;
        case 1:
            changeButton.setVisibility(View.GONE);
            categoryButton.setVisibility(View.GONE);
            if(allFragment !=null) {
                // The all page reloads its location each time it is selected.
                allFragment.reloadLocation();
            }
            
            if(nearFragment !=null) {
                if(nearFragment.getCategoryPager() != null) {
                    nearFragment.getCategoryPager().setVisibility(View.GONE);
                }
                
                if(nearFragment.getCategoryIndicator() != null) {
                    nearFragment.getCategoryIndicator()
                            .setVisibility(View.GONE);
                }
            }
            break;
        case 2:
        	changeButton.setVisibility(View.GONE);
            categoryButton.setVisibility(View.GONE);
            if(nearFragment !=null) {
                if(nearFragment.getCategoryPager() != null) {
                    nearFragment.getCategoryPager().setVisibility(View.GONE);
                }
                
                if(nearFragment.getCategoryIndicator() != null) {
                    nearFragment.getCategoryIndicator().setVisibility(View.GONE);
                }
            }
            break;

        default:
            break;
        }
    }

    /**
     * Tapping the tab already shown scrolls that page to the top. Tapping another tab moves the
     * pager, posts that tab's statistic, records the page and reports KPI code 7. setCurrentItem
     * also fires onPageSelected, which sets currentPage to the same value.
     */
    private final TabPageIndicator.TabSelectListener tabSelectListener = new TabPageIndicator.TabSelectListener() {

        @Override
        public void onTabSelected(int tabIndex) {
            if (currentPage == tabIndex) {
                if (tabIndex == 0) {
                    if (nearFragment != null) {
                        nearFragment.scrollToTop();
                    }
                } else if (tabIndex == 1) {
                    // 全部
                    if (allFragment != null) {
                        allFragment.scrollToTop();
                    }
                } else if (tabIndex == 2) {
                    // 个人中心
                    if (myFragment != null) {
                        myFragment.scrollToTop();
                    }
                }
            } else{
                if (tabIndex == 0) {
                    viewPager.setCurrentItem(0);
                    EventBus2.post(new StatisticsEvent(
                            getActivity(),
                            StatisticsKeys.CLICK_FM_TAB_NEAR));
                } else if (tabIndex == 1) {
                    viewPager.setCurrentItem(1);
                    EventBus2.post(new StatisticsEvent(
                            getActivity(),
                            StatisticsKeys.CLICK_FM_TAB_ALL));
                } else if (tabIndex == 2) {
                    viewPager.setCurrentItem(2);
                    EventBus2.post(new StatisticsEvent(
                            getActivity(),
                            StatisticsKeys.CLICK_FM_TAB_MINE));
                }
                currentPage = tabIndex;
                KpiStatistics.getInstance(getActivity()).report(7, 0, 0, 0, 0);
            }

        }
    };
    
    @Override
    public void onClick(View v) {
        // Back posts its statistic before finishing; the change button opens the province page
        // only with a network, and otherwise shows a no-network toast.
        int vId = v.getId();
        if (vId == R.id.fm_common_title_back_image) {
        	EventBus2.post(new StatisticsEvent(getActivity(), StatisticsKeys.CLICK_FM_BACK));
            finish(true);
        } else if (vId == R.id.fm_common_title_change_image) {
            if (!UserEnvironment.isNetworkAvailable()) {
                NetworkUtils.showNoNetworkToast(getActivity());
            } else {
                EventBus2.post(new StatisticsEvent(getActivity(), StatisticsKeys.CLICK_FM_CHANGE_PROVINCE));
                startFragment(FmProvinceFragment.class, null);
            }
        } else if (vId == R.id.fm_common_title_category) {
            // The one province popup is anchored under the title bar on every click.
            categoryPopup = ProvincePopupWindow.getInstance(hostActivity);
            categoryPopup.showAsDropDown(titleView, 0, 0);
        } else if (vId == R.id.fm_common_title_menu) {
            // The menu button only calls showMenu(true).
            showMenu(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.debug("life", "onDestroy " + this.getClass().getName());
        // The current page index is saved to preferences before the receivers are unregistered.
        MessagePrefs.getPreferences().setLastPage(viewPager.getCurrentItem());
        unregisterReceivers();
        // Set to null last, because unregisterReceivers still uses hostActivity.
        hostActivity = null;
    }

    /** The poll goes on while a station's page stands over this one (this page's view is down then). */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The service is unbound and stopped only here, after the view and its receivers are
        // already gone.
        unbindPollService();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    @Override
    protected void onSkinColorChanged() {
        super.onSkinColorChanged();
        // Both refreshes are null-guarded because a skin change can arrive before initViews has
        // built the pages.
        if (tabIndicator != null)
        	tabIndicator.updateSkin(hostActivity);
        if (allFragment != null)
			allFragment.refreshSkin();
    }

    public void onSlideCallback(boolean toLeft) {
        // Only a leftward slide posts a statistic; other slides do nothing.
        if (toLeft) {
            EventBus2.post(new StatisticsEvent(getActivity(),
                    StatisticsKeys.FM_SLIDE_BACK));
        }
    }

    /**
     * Runs on a new thread so file reads and latency tests stay off the UI thread. The path is the
     * files-dir string with hosts.json appended directly, without an added separator.
     */
    private void loadHosts() {
        new Thread() {
            public void run() {
                String hostsPath = DeviceUtils.getFilesDirPath(hostActivity) + "hosts.json";
                JSONArray hosts = new JSONArray();
                try {
                    // One try covers the whole parse: a missing file, bad JSON or missing key
                    // stops at that point. Keys read before the failure are kept; for example, a
                    // file with default but no backup stores the play URL while hosts stays empty.
                    byte[] b = FileUtils.readBytes(hostsPath);
                    String js = new String(b);
                    JSONObject object = new JSONObject(js);
                    String defaultUrl = object.getString("default");
                    UrlPrefs.getPreferences().setPlayUrl(defaultUrl);
                    String backupUrl = object.getString("backup");
                    UrlPrefs.getPreferences().setBackupPlayUrl(backupUrl);
                    hosts = object.getJSONArray("hosts");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                StringBuffer newurls = new StringBuffer();
                String checkNetwork = NetworkUtils.getNetworkType(hostActivity);
                // Only on wifi are hosts timed and reordered; on any other network type they are
                // used in file order.
                if (checkNetwork.equals("wifi")) {
                    // 按测速耗时排序各个 host
                    Map<Long, String> sortUrl = new TreeMap<Long, String>();
                    for (int i = 0; i < hosts.length(); i++) {
                        try {

                            // A zero latency is replaced by a random value below 100000, and a key
                            // already taken is bumped by one until it is free, so hosts with equal
                            // times are all kept. Example: A at 120, B at 120 and C at 80 give
                            // keys 120, 121 and 80, so the ascending TreeMap yields C, A, B. The
                            // speed report uses the measured time, not the bumped key.
                            LatencyTester tester = new LatencyTester(hostActivity);
                            long time = tester.measureLatency(hosts.get(i).toString());
                            if (time == 0) {
                                time = (long) (Math.random() * 100000);
                            }
                            long key = time;
                            while (sortUrl.containsKey(key)) {
                                key++;
                            }
                            sortUrl.put(key, hosts.get(i).toString());
                            if(hosts.get(i) != null && hostActivity != null) {
                                SpeedReporter store = new SpeedReporter(hostActivity);
                                store.reportSpeed(hosts.get(i).toString(), time);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Set<Long> set = sortUrl.keySet();
                    Iterator<Long> iter = set.iterator();
                    while (iter.hasNext()) {
                        Long item = iter.next();
                        LogUtil.debug("jdoe", "测试速度" + item + "  " + sortUrl.get(item));
                        // Each host gets the channel3 path and a trailing space.
                        newurls.append(sortUrl.get(item) + "/channel3/")
                                .append(" ");
                    }
                } else {
                    for (int i = 0; i < hosts.length(); i++) {
                        try {
                            newurls.append(hosts.get(i) + "/channel3/").append(" ");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Drops the final space, for example giving "h1/channel3/ h2/channel3/". With no
                // hosts the buffer is empty and the stored DNS list is left as it was.
                if (newurls.length() > 0) {
                    String hostUrls = newurls.substring(0,
                            newurls.length() - 1);
                    UrlPrefs.getPreferences().setDnsList(hostUrls);
                }
            };
        }.start();
    }

    private int clickCount = 0;

    /**
     * Message codes and delays for the title-bar tap counter; the delays are in milliseconds, as
     * passed to sendMessageDelayed.
     */
    private static final int MSG_LONG_CLICK = 2;
    private static final int MSG_DISPATCH_CLICK = 0;
    private static final int LONG_TIME = 1000;
    private static final int DELAY = 100;
    private Handler clickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Snapshot of the live count, compared with the count carried in the message.
            final int _clickCount = clickCount;
            final int count = msg.arg1;
            switch (msg.what) {
            case MSG_LONG_CLICK:
                // The long-click message clears a single press after one second, so two presses
                // further apart than that never count as a double tap.
                if (_clickCount == 1) {
                    resetClickCount();
                }
                break;
            case MSG_DISPATCH_CLICK:
                // Only the message from the latest press matches the live count. Example: presses
                // at 0 and 50 ms post dispatches tagged 2 and then, on a third press at 120 ms, 3;
                // when the message tagged 2 runs at 150 ms the count is 3, so it is ignored and
                // the one tagged 3 scrolls the page.
                if (count == _clickCount) {
                    if (_clickCount >= 2) {
                        if (currentPage == 0) {
                            nearFragment.scrollToTop();
                        } else if(currentPage == 1) {
                            allFragment.scrollToTop();;
                        } else if (currentPage == 2) {
                            // 个人中心
                            myFragment.scrollToTop();;
                        }
                        // Reset after a successful multi-tap so the next press starts a new count
                        // from one.
                        resetClickCount();
                    }
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Clears the press count shared by the touch listener and clickHandler.
     */
    protected void resetClickCount() {
        clickCount = 0;
    }
}
