/*
 * Shows the games home screen: a paged list of games not yet installed, topped by a header with a
 * banner carousel that advances on its own and a horizontal strip of downloaded and installed
 * games. Loading runs on a worker thread. Worker message 1 advances pageNumber and fetches a page
 * of 30 games, plus banners and the unread-news count on page 1. It posts the bundled
 * HomeResponses to the UI thread as message 6, after message 5 has set the loading flag.
 * Broadcasts about installs, removals, download state and connectivity move games between the two
 * adapters, then call refreshInstalledState to bring the header counter and the all-installed
 * panel back in line. The loading and noMoreData flags, together with pageNumber, gate
 * scroll-triggered paging so that one page is requested at a time and none after a short page.
 */
package com.zaltatro.game.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.game.R;
import com.zaltatro.game.base.common.AppController;
import com.zaltatro.game.base.download.DownloadFile2;
import com.zaltatro.game.base.download.DownloadManager;
import com.zaltatro.game.base.ui.DelegateFragment;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.GameBanner;
import com.zaltatro.game.settings.ModuleSettings;
import com.zaltatro.game.statistics.StatEvent;
import com.zaltatro.game.statistics.StatTaskRunner;
import com.zaltatro.game.support.CommonUtils;
import com.zaltatro.game.support.DownloadTaskManager;
import com.zaltatro.game.support.FileUtils;
import com.zaltatro.game.support.FormatUtils;
import com.zaltatro.game.support.NetworkUtils;
import com.zaltatro.game.protocol.GameListProtocol;
import com.zaltatro.game.protocol.GameNewTipsTask;
import com.zaltatro.game.protocol.HomeBannerProtocol;
import com.zaltatro.game.protocol.UnreadMessageProtocol;
import com.zaltatro.game.ui.adapter.AppAdapter;
import com.zaltatro.game.ui.adapter.AppListAdapter;
import com.zaltatro.game.ui.adapter.BannerImageAdapter;
import com.zaltatro.game.ui.widget.AutoScrollViewPager;
import com.zaltatro.android.common.widget.HorizontalListView;
import com.zaltatro.game.widgets.TipsLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GameMainFragment extends DelegateFragment implements ViewPager.OnPageChangeListener,
        View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private TextView installedCountView;
    private View installedLayout;
    /**
     * Panel in the root layout, shown only when the uninstalled list is empty and noMoreData is
     * set; both showAppList and refreshInstalledState apply this rule.
     */
    private View allInstalledLayout;

    /**
     * News version string: read from preferences when the view is built, replaced by the server's
     * version in showUnreadCount when the unread count is positive, and written back to
     * preferences when the news-list broadcast arrives. The next first-page unread query sends the
     * stored value.
     */
    private String newsUrl;
    /**
     * Snapshot of this holder's downloads, taken by worker message 17 when the network is lost, so
     * they can be resumed when it returns. The snapshot is discarded without resuming if the new
     * connection is not Wi-Fi.
     */
    private List<KGDownloadingInfo> downloadingInfos;
    /**
     * Banner count from the last successful banner response; it is the modulus that maps the pager
     * position to the start of a banner cycle in showBanners.
     */
    private int bannerCount;

    /**
     * 异步加载图片.
     */
    public ImageLoader mBannerImageLoader;

    /**
     * Shared by the main list adapter and the installed strip adapter, so pausing it in
     * onDestroyView affects both.
     */
    public ImageLoader mAppImageLoader;

    private AutoScrollViewPager mBannerViewPager;
    private ListView mAppListView;
    private HorizontalListView mInstalledListView;
    private TipsLayout tipsLayout;

    private AppListAdapter mAppAdapter;
    private BannerImageAdapter mBannerAdapter;
    private AppAdapter mInstalledAdapter;

    private View mAppListHeader;
    private View mBannerLayout;
    private View mAppListFooter;
    private TextView footerLoadingText;

    /**
     * One indicator dot per banner, created only when there is more than one banner. While it is
     * null, updateBannerIndicator returns without doing anything.
     */
    private ImageView[] mPoints;
    private LinearLayout mPointsLayout;
    /**
     * Backing list of mAppAdapter holding games not yet installed; findAppByPackage searches it
     * directly, so it must stay the same list instance the adapter edits.
     */
    private ArrayList<AppInfo> mAppList = new ArrayList<AppInfo>();
    /**
     * Backing list of mInstalledAdapter, searched directly by findAppByPackage to avoid duplicate
     * strip entries.
     */
    private ArrayList<AppInfo> mInstalledList = new ArrayList<AppInfo>();
    private View mInstalledBottomLine;
    /**
     * Last requested page, starting from 1. nextPageNumber pre-increments it, so the first request
     * asks for page 1. A failed response rolls it back so that the same page is requested again.
     */
    protected int pageNumber = 0;
    /**
     * Set by UI message 5 and cleared by message 6, so onScrollStateChanged cannot queue a second
     * page while one is in flight.
     */
    private boolean loading = false; // 是否加载数据中
    /**
     * Set when a page is short or the list is empty. Nothing in this class sets it back to false,
     * so paging stops for the life of the fragment.
     */
    private boolean noMoreData = false;// 是否数据加载完
    private ArrayList<AppInfo> pendingApps = new ArrayList<AppInfo>();
    private TextView mInstalledTitleTv;

    /**
     * Resets DownloadTaskManager's initialized flag each time the fragment is created; worker
     * message 1 later calls loadDownloadTasks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DownloadTaskManager.setInitialized(false);
    }

    /**
     * Inflating with a null parent means the root's layout attributes are not resolved against the
     * container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gm_fragment_home_app_list, null);
        initView(view);
        return view;
    }

    /**
     * Starts the first page load only when the network is allowed. Otherwise the tips layout
     * changes state and its refresh button, wired in initView, retries later. Worker message 18
     * then fetches new tips and stores them, message 2 is also queued, the download service is
     * started and a statistics event is recorded.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 首次启动加载数据
        boolean isNetworkAvailable = NetworkUtils.isAllowed(getActivity());
        if (isNetworkAvailable) {
            requestData();
        } else {
            tipsLayout.showState(2);
        }
        notifyReady();
        getTitleBarHelper().setTitle("游戏");
        DownloadManager.getInstance().initService();
        sendEmptyToWorker(18);
        sendEmptyToWorker(2);
        StatTaskRunner.runStatistic(activity, new StatEvent(1, 1));
    }

    /**
     * 发起列表数据请求
     */
    private void requestData() {
        sendEmptyToWorker(1);
    }

    /**
     * Builds the view tree only while attached to an activity. If getActivity() is null, every
     * view and adapter field stays null and later handlers that use them would fail.
     */
    private void initView(View view) {

        if (null != getActivity()) {
            mBannerImageLoader = new ImageLoader(activity, "kugougame");
            mAppImageLoader = new ImageLoader(activity, "kugougame");

            mAppImageLoader.setDefaultImage(100);
            mAppImageLoader.setDefaultImage(200);

            // Both loaders are resumed here and paused in onDestroyView.
            mBannerImageLoader.resume();
            mAppImageLoader.resume();

            // 首页内容区
            mAppListView = (ListView) view.findViewById(R.id.gm_app_list);
            mAppListView.setOnScrollListener(this);
            mAppListView.setOnItemClickListener(this);

            // Header and footer are added before setAdapter so the list wraps the adapter with
            // them. The header shifts item positions by one, which onAppItemClick corrects by
            // subtracting getHeaderViewsCount.
            mAppListView.addHeaderView(createHeaderView());
            mAppListView.addFooterView(createFooterView());
            mAppAdapter = new AppListAdapter(getActivity(), mAppListView, mAppList, mAppImageLoader);
            mAppListView.setAdapter(mAppAdapter);

            tipsLayout = (TipsLayout) view.findViewById(R.id.gm_tips_layout);
            tipsLayout.showState(1);
            allInstalledLayout = view.findViewById(R.id.gm_layout_all_installed);
            // Retry without network only asks NetworkUtils to refresh. With network, it sends the
            // same page request again, because showAppList rolled pageNumber back on failure;
            // after a failed page 1, pageNumber is 0 and the retry asks for page 1.
            tipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkUtils.isAllowed(activity)) {
                        NetworkUtils.refreshNetwork(activity);
                    } else {
                        requestData();
                    }
                }
            });

            newsUrl = ModuleSettings.getPreferences().getNewsVersion();
            // 已下载，新消息，礼包入口
            view.findViewById(R.id.gm_iv_download).setOnClickListener(this);
            view.findViewById(R.id.gm_iv_message).setOnClickListener(this);
            view.findViewById(R.id.gm_iv_giftbag).setOnClickListener(this);
            refreshTheme();
        }
    }

    /**
     * Builds the list header with the banner pager and the installed strip. The banner adapter is
     * seeded with one empty GameBanner so the pager has a page before real banners arrive in
     * showBanners.
     */
    private View createHeaderView() {
        mAppListHeader = LayoutInflater.from(getActivity()).inflate(R.layout.gm_app_list_header_view, null);
        mBannerViewPager = (AutoScrollViewPager) mAppListHeader.findViewById(R.id.gm_banner_viewpager);
        mBannerViewPager.setOffscreenPageLimit(1);
        mBannerViewPager.setOnPageChangeListener(this);

        mBannerAdapter = new BannerImageAdapter(getActivity(), mBannerImageLoader, this);

        ArrayList<GameBanner> list = new ArrayList<GameBanner>();
        for (int i = 0; i < 1; i++) {
            GameBanner banner = new GameBanner();
            list.add(banner);
        }
        mBannerAdapter.setBanners(list);

        mBannerViewPager.setAdapter(mBannerAdapter);

        mPointsLayout = (LinearLayout) mAppListHeader.findViewById(R.id.gm_banner_points_layout);
        mBannerLayout = mAppListHeader.findViewById(R.id.gm_layout_banner);

        // 获取控件
        mInstalledTitleTv = (TextView) mAppListHeader.findViewById(R.id.gm_tv_installed_game);
        installedCountView = (TextView) mAppListHeader.findViewById(R.id.gm_tv_installed_gameCount);
        mInstalledBottomLine = mAppListHeader.findViewById(R.id.gm_installed_game_bottom_line);
        mInstalledListView = (HorizontalListView) mAppListHeader.findViewById(R.id.gm_list_installed_game);
        installedLayout = mAppListHeader.findViewById(R.id.gm_layout_installed_game);

        // 绑定listview点击事件
        mInstalledListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppInfo appInfo = (AppInfo) parent.getAdapter().getItem(position);
                openGameDetail(appInfo);
            }

        });
        mInstalledAdapter = new AppAdapter(getActivity(), mInstalledList, mAppImageLoader);
        mInstalledListView.setAdapter(mInstalledAdapter);

        addIgnoredView(mInstalledListView);
        addIgnoredView(mBannerViewPager);
        // Pager positions are treated as cyclic: showBanners and updateBannerIndicator reduce them
        // modulo the banner count. For example, with 3 banners, 1073741823 % 3 = 0, so the first
        // dot is lit.
        mBannerViewPager.setCurrentItem(1073741823);// Integer.MAX_VALUE / 2
        return mAppListHeader;
    }

    /**
     * 已安装的游戏，点击打开游戏详情
     */
    private void openGameDetail(AppInfo appInfo) {

        if (!NetworkUtils.isAllowed(activity)) {
            NetworkUtils.refreshNetwork(getActivity());
        } else {
            Bundle bundle = new Bundle();
            bundle.putLong("gameId", appInfo.getAppId());
            bundle.putString("title", appInfo.getAppName());
            bundle.putInt("gamePage", 13);
            startFragment(GameDetailFragment.class, bundle);
        }
    }

    /**
     * Returns the same footer instance every time. This is what lets
     * removeFooterView(createFooterView()) in showAppList and refreshInstalledState remove the
     * footer that was added.
     */
    private View createFooterView() {
        if (mAppListFooter != null) {
            return mAppListFooter;
        }
        mAppListFooter = LayoutInflater.from(getActivity()).inflate(R.layout.gm_app_list_footer_view, null);
        footerLoadingText = (TextView) mAppListFooter.findViewById(R.id.gm_footer_loading_text);
        return mAppListFooter;
    }

    /**
     * Registers the broadcast actions that onBroadcast handles; a branch there runs only if its
     * action string is listed here exactly.
     */
    @Override
    public void collectActions(ArrayList<String> actions) {
        actions.add("com.zaltatro.game.action.app_install");
        actions.add("com.zaltatro.game.action.action.app_remove");
        actions.add("com.zaltatro.game.action.download_state_changed");
        actions.add("com.zaltatro.game.action.downloaded_file_delete");
        actions.add("com.zaltatro.game.action.action.install_state_changed");
        actions.add("com.zaltatro.game.action.action_delete_downloadfile");
        actions.add("com.zaltatro.game.action.GO_NEWS_LIST_PAGE");
        actions.add(ConnectivityManager.CONNECTIVITY_ACTION);
        actions.add("com.zaltatro.android.skin_changed");
        actions.add("com.zaltatro.android.action.filemgr_service_initialized");
    }

    @Override
    public void onBroadcast(Context context, Intent intent) {
        String action = intent.getAction();

        if (action.equals("com.zaltatro.game.action.GO_NEWS_LIST_PAGE")) {
            // Persists newsUrl so the next first-page unread-count query sends this version.
            ModuleSettings.getPreferences().setNewsVersion(newsUrl);
        } else if ("com.zaltatro.game.action.action_delete_downloadfile".equals(action)) {
            refreshInstalledState();
        } else if ("com.zaltatro.game.action.app_install".equals(action)) {
            String packageName = intent.getStringExtra("packageName");
            onAppInstalled(packageName);
        } else if ("com.zaltatro.game.action.action.app_remove".equals(action)
                || "com.zaltatro.game.action.downloaded_file_delete".equals(action)) {
            String packageName = intent.getStringExtra("packageName");
            onAppRemoved(packageName);
        } else if ("com.zaltatro.game.action.download_state_changed".equals(action)) {
            // A missing state extra gives -1, which never equals a DownloadState ordinal. With no
            // key, or no task for the key, only the header counts are refreshed.
            int state = intent.getIntExtra("state", -1);
            String key = intent.getStringExtra("key");
            if (FormatUtils.isEmpty(key)) {
                refreshInstalledState();
                return;
            }
            DownloadFile2 file = DownloadTaskManager.getTask(key);
            if (file == null) {
                refreshInstalledState();
                return;
            }

            // A finished download moves the game from the list into the strip, the same way an
            // install does.
            if (state == DownloadState.FINISHED.ordinal()) {
                onAppInstalled(file.getPackageName());
            } else if (file != null && state == DownloadState.FINISHED.ordinal()) {
                onAppInstalled(file.getPackageName());
            } else {
                refreshInstalledState();
            }
        } else if ("com.zaltatro.game.action.action.install_state_changed".equals(action)) {
            refreshInstalledState();
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // Connectivity changes are handled off the UI thread by worker message 17, which stops
            // or resumes downloads.
            sendEmptyToWorker(17);
        } else if ("com.zaltatro.android.skin_changed".equals(action)) {
            // A missing change_type extra defaults to 2, so it is treated the same as a colour
            // change.
            int change_type = intent.getIntExtra("change_type", 2);
            // 仅在修改皮肤颜色时更新
            if (change_type == 2) {
                onSkinColorChanged();
            }
        } else if ("com.zaltatro.android.action.filemgr_service_initialized".equals(action)) {
            DownloadManager.getInstance().initService();
        }
        // Runs after the branch above: download-state and delete-download broadcasts also queue
        // worker message 2.
        if (action.equals("com.zaltatro.game.action.download_state_changed")
                || action.equals("com.zaltatro.game.action.action_delete_downloadfile")) {
            sendEmptyToWorker(2);
        }

    }

    /**
     * 处理新装应用
     */
    private void onAppInstalled(String packageName) {
        AppInfo app = findAppByPackage(mAppList, packageName);
        if (app != null) {
            mAppAdapter.remove(app);

            // 加入安装列表
            if (findAppByPackage(mInstalledList, packageName) == null) {
                mInstalledAdapter.insertItem(0, app);
            }
            refreshInstalledState();
        }
    }

    /**
     * 处理已删除应用
     */
    private void onAppRemoved(String packageName) {
        AppInfo appInfo = findAppByPackage(mInstalledList, packageName);

        if (appInfo != null) {
            String apkPath = DownloadTaskManager.getApkPath(appInfo);
            if (!TextUtils.isEmpty(apkPath) && !FileUtils.fileExists(apkPath)
                    && !CommonUtils.isAppInstalled(activity, appInfo.getPackageName())
                    && !DownloadTaskManager.isPackageDownloaded(packageName)) {
                mInstalledAdapter.removeItem(appInfo);

                // 非本地数据移回未安装列表
                if (!appInfo.isLocalData()) {
                    mAppAdapter.add(appInfo);
                }

            }
            refreshInstalledState();
        }
    }

    /**
     * 从指定列表中找出packageName对应的AppInfo
     */
    private static AppInfo findAppByPackage(ArrayList<AppInfo> appList, String packageName) {

        if ((null == appList) || TextUtils.isEmpty(packageName)) {
            return null;
        }
        int size = appList.size();

        if (size > 0) {
            AppInfo appInfo;
            for (int i = 0; i < size; i++) {
                appInfo = appList.get(i);
                if (packageName.equalsIgnoreCase(appInfo.getPackageName().trim())) {
                    return appInfo;
                }
            }
        }
        return null;
    }

    /**
     * 处理后台线程的消息
     */
    @Override
    public void handleWorkerMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                // Message 5 is posted before the blocking requests so the UI can show loading
                // while they run.
                sendEmptyToUi(5);
                DownloadTaskManager.loadDownloadTasks();
                Message m = new Message();

                HomeResponses allResponse = new HomeResponses();
                GameListProtocol protocol = new GameListProtocol();
                // nextPageNumber increments pageNumber here, so the pageNumber == 1 checks below
                // and in UI message 6 see the page just requested. The page size of 30 matches the
                // short-page test in showAppList.
                GameListProtocol.GameListResponse response = protocol.requestGames(nextPageNumber(), 30);
                allResponse.listResponse = response;

                // A successful list response broadcasts the new-tips action with code 3 to any
                // registered receiver.
                if (response != null && response.isOk()) {
                    Context context = getActivity();
                    if (context != null) {
                        Intent intent = new Intent("com.zaltatro.game.action.new.tips");
                        intent.putExtra("code", 3);
                        context.sendBroadcast(intent);
                    }
                }

                // Only the first page also fetches banners and the unread count, the latter using
                // the stored news version; for later pages these fields stay null.
                if (pageNumber == 1) {
                    HomeBannerProtocol imageTask = new HomeBannerProtocol();
                    HomeBannerProtocol.HomeBannerResponse bannerResponse = imageTask.fetchHomeBanners();
                    UnreadMessageProtocol unreadProtocol = new UnreadMessageProtocol();

                    allResponse.bannerResponse = bannerResponse;
                    String version = ModuleSettings.getPreferences().getNewsVersion();
                    UnreadMessageProtocol.UnreadMessageResponse unreadResponse = unreadProtocol
                            .fetchUnreadMessageCount(version);
                    allResponse.newsResponse = unreadResponse;
                }

                m.what = 6;
                m.obj = allResponse;
                // The bundle is posted as UI message 6 only after waitForFragmentFirstStart
                // returns.
                waitForFragmentFirstStart();
                sendToUi(m);
                break;
            }
            // If the network is lost, it snapshots this holder's downloads, sorts the downloading
            // ones first and stops them all. When the network returns on Wi-Fi, each snapshot
            // entry is resumed and the snapshot cleared. On any other connection the snapshot is
            // cleared without resuming.
            case 17:
                if (activity != null) {
                    if (NetworkUtils.isAllowed(activity)) {
                        if (!NetworkUtils.isWifi(activity) && downloadingInfos != null) {
                            downloadingInfos.clear();
                        }
                        if (downloadingInfos != null && downloadingInfos.size() > 0) {
                            for (KGDownloadingInfo info : downloadingInfos) {
                                FileServiceUtil.resumeDownload(FileServiceUtil.getFile(info.getFileId()),
                                        AppController.getInstance().getFileHolder(), true);
                            }
                            downloadingInfos.clear();
                        }

                    } else {
                        downloadingInfos = FileServiceUtil
                                .getDownloadingInfos(AppController.getInstance().getFileHolder().getId());
                        if (downloadingInfos != null && downloadingInfos.size() > 0) {
                            // 正在下载的排在前面
                            Collections.sort(downloadingInfos, new Comparator() {

                                @Override
                                public int compare(Object arg0, Object arg1) {
                                    KGDownloadingInfo lhs = (KGDownloadingInfo) arg0;
                                    KGDownloadingInfo rhs = (KGDownloadingInfo) arg1;

                                    // Ranks DOWNLOADING before every other state and treats every
                                    // other pair as equal. Collections.sort is stable, so those
                                    // keep their order; for example [A, DOWNLOADING, B] becomes
                                    // [DOWNLOADING, A, B].
                                    return (lhs.getState() == rhs.getState()) ? 0
                                            : (lhs.getState() == DownloadState.DOWNLOADING) ? -1
                                            : ((rhs.getState() == DownloadState.DOWNLOADING) ? 1 : 0);

                                }

                            });
                            FileServiceUtil.stopDownloadByHolder(AppController.getInstance().getFileHolder());
                        }
                    }
                }
                break;
            case 18:
                // Fetches new tips with a false argument and stores them in preferences only when
                // the response is OK.
                GameNewTipsTask newTipTask = new GameNewTipsTask();
                GameNewTipsTask.TipsResponse gameNewTipsResponse = newTipTask.execte(false);
                if (gameNewTipsResponse != null && gameNewTipsResponse.isOk()) {
                    ModuleSettings.getPreferences().setNewTips(gameNewTipsResponse.getTips());
                }
                break;
        }
    }

    /**
     * 处理UI线程的消息
     */
    @Override
    public void handleUiMessage(Message msg) {
        // 页面已脱离时不处理
        if (getActivity() == null) {
            return;
        }

        try {
            switch (msg.what) {
                case 5:
                    loading = true;
                    // The first page hides the whole list behind the tips layout; later pages only
                    // show the footer loading text.
                    if (pageNumber == 1) {
                        tipsLayout.showState(1);
                        mAppListView.setVisibility(View.GONE);
                    } else {
                        showFooterLoading();
                    }
                    break;

                case 6:
                    loading = false;
                    HomeResponses response = (HomeResponses) msg.obj;

                    showAppList(response.listResponse);
                    // Banner and news results exist only for page 1. A failed or missing banner
                    // response hides the banner area.
                    if (pageNumber == 1) {
                        if (response.bannerResponse != null && response.bannerResponse.isOk()) {
                            showBanners(response.bannerResponse);
                        } else {
                            mBannerLayout.setVisibility(View.GONE);
                        }
                        if (response.newsResponse != null && response.newsResponse.isOk()) {
                            showUnreadCount(response.newsResponse);
                        }
                    }
                    break;

                // Moves the carousel one page forward only if it has not been scrolled for more
                // than 5 s, then schedules itself again in 5 s. Once showBanners sends the first
                // message 9, the loop keeps running.
                case 9: // 切换banner
                    int page = mBannerViewPager.getCurrentItem() + 1;
                    if (mBannerViewPager != null
                            && (Math.abs(System.currentTimeMillis() - mBannerViewPager.getLastScrollTime())) > 5000L) {
                        mBannerViewPager.setCurrentItem(page);
                    }
                    sendEmptyToUiDelayed(9, 5000L);
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            // 忽略更新界面时的异常
        }
    }

    /**
     * @param gnvr 未读消息结果
     */
    private void showUnreadCount(UnreadMessageProtocol.UnreadMessageResponse gnvr) {
        if (gnvr != null && gnvr.isOk()) {
            int unReadCount = gnvr.getUnreadNum(); // 未读数
            if (unReadCount > 0) {
                newsUrl = gnvr.getVersion();
            }
        }
    }

    /**
     * 显示Banner
     */
    private void showBanners(HomeBannerProtocol.HomeBannerResponse response) {
        if (null != response && response.isOk()) {
            ArrayList<GameBanner> banners = response.getBanners();

            mBannerAdapter.setBanners(banners);
            mBannerAdapter.notifyDataSetChanged();
            bannerCount = banners.size();
            if (bannerCount > 1) {
                mPoints = new ImageView[bannerCount];
                mPointsLayout.removeAllViews();
                for (int i = 0; i < mPoints.length; i++) {
                    ImageView imageView = new ImageView(getActivity());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Margins are in raw pixels: 15 px to the left of each dot.
                    lp.setMargins(15, 0, 0, 0);
                    imageView.setLayoutParams(lp);
                    mPoints[i] = imageView;
                    mPointsLayout.addView(imageView);
                }
                int i = mBannerViewPager.getCurrentItem();
                if (i <= 0) {
                    i = 0;
                }
                // For example, current item 1073741823 with 4 banners gives 1073741823 % 4 = 3, so
                // i becomes 1073741820, whose index 0 lights the first dot.
                i = i - i % bannerCount;
                updateBannerIndicator(i);
                mBannerViewPager.setCurrentItem(i);
                sendEmptyToUi(9);
            } else if (bannerCount == 0) {
                mBannerLayout.setVisibility(View.GONE);
            }
        } else {
            mBannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示游戏列表
     */
    private void showAppList(GameListProtocol.GameListResponse response) {
        if (null != response && response.isOk()) {

            tipsLayout.dismiss();
            mAppListView.setVisibility(View.VISIBLE);

            ArrayList<AppInfo> installedList = response.getInstalledList();
            ArrayList<AppInfo> uninstallList = response.getUninstallList();

            // 未安装游戏列表.
            mAppAdapter.addAll(uninstallList);
            mAppAdapter.notifyDataSetChanged();
            // 已下载游戏列表
            if (response.getDownloadedList() != null) {
                mInstalledAdapter.addAll(response.getDownloadedList());
            }

            mInstalledAdapter.addAll(installedList);
            mInstalledAdapter.notifyDataSetChanged();

            int installedCount = mInstalledAdapter.getCount();
            if (installedCount > 0) {
                installedLayout.setVisibility(View.VISIBLE);
                mInstalledTitleTv.setText("已下载游戏");
                installedCountView.setVisibility(View.VISIBLE);
                installedCountView.setText("" + installedCount);
                mInstalledBottomLine.setVisibility(View.VISIBLE);
            } else {
                installedLayout.setVisibility(View.GONE);
                installedCountView.setVisibility(View.GONE);
                mInstalledBottomLine.setVisibility(View.GONE);
            }

            // A page with fewer than 30 entries in total is treated as the last one. For example,
            // 18 uninstalled plus 5 installed is 23, which sets noMoreData and removes the footer,
            // so scroll paging stops.
            if ((installedList.size() + uninstallList.size() < 30) || mAppAdapter.getCount() == 0) {
                // 已经加载完
                noMoreData = true;
                if (mAppListView.getFooterViewsCount() > 0) {
                    mAppListView.removeFooterView(createFooterView());
                }
            }
        } else {
            if (pageNumber > 0) {
                pageNumber--;
            }
            if (pageNumber == 0) {
                tipsLayout.showState(2);
            }
        }

        // When nothing is left to install and paging has ended, the list wraps its content so the
        // all-installed panel has room; otherwise the list fills its parent. The LinearLayout
        // params assume the list sits in a LinearLayout.
        if (mInstalledAdapter != null && mAppAdapter.getItems().size() == 0 && noMoreData) {
            allInstalledLayout.setVisibility(View.VISIBLE);
            mAppListView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                    android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            allInstalledLayout.setVisibility(View.GONE);
            mAppListView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                    android.widget.LinearLayout.LayoutParams.MATCH_PARENT));
        }

    }

    // 展示footer的加载进度
    private void showFooterLoading() {
        if (mAppListFooter != null) {
            if (footerLoadingText == null) {
                footerLoadingText = (TextView) mAppListFooter.findViewById(R.id.gm_footer_loading_text);
            }
            footerLoadingText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 下一页页码
     */
    protected int nextPageNumber() {
        return ++pageNumber;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // 滚动停止或快速滑动且到达底部时
            if ((scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)
                    && view.getLastVisiblePosition() >= view.getCount() - 1) {
                // 防止重复加载多页
                if (!loading && !noMoreData) {
                    if (!NetworkUtils.isAllowed(activity)) {
                        NetworkUtils.refreshNetwork(activity);
                    } else {
                        sendEmptyToWorker(1);
                    }
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onAppItemClick(position);
    }

    /**
     * Converts the list position to an adapter index by subtracting the header count; with one
     * header, position 1 is item 0. Only a non-null item opens the detail page with page code 10
     * and logs a statistics event carrying its app id.
     */
    private void onAppItemClick(int position) {

        if (!NetworkUtils.isAllowed(activity)) {
            NetworkUtils.refreshNetwork(getActivity());
        } else {
            int headerCount = mAppListView.getHeaderViewsCount();
            AppInfo appInfo = mAppAdapter.getItem(position - headerCount);
            if (appInfo != null) {
                Bundle bundle = new Bundle();
                bundle.putLong("gameId", appInfo.getAppId());
                bundle.putString("title", appInfo.getAppName());
                bundle.putInt("gamePage", 10);
                startFragment(GameDetailFragment.class, bundle);

                StatTaskRunner.runStatistic(getActivity(), new StatEvent(1, 9, appInfo.getAppId()));
            }

        }
    }

    // 切换banner
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        updateBannerIndicator(position);

    }

    /**
     * @param selectItem 当前选中的页
     */
    private void updateBannerIndicator(int selectItem) {
        if (mPoints == null) {
            return;
        }
        int size = mPoints.length;
        int selectedIndex = selectItem % size;
        if (mPoints != null) {
            int len = mPoints.length;
            for (int i = 0; i < len; i++) {
                if (i == selectedIndex) {
                    mPoints[i].setBackgroundResource(R.drawable.gm_img_page_indicator_selected);
                } else {
                    mPoints[i].setBackgroundResource(R.drawable.gm_img_page_indicator_normal);
                }
            }
        }
    }

    // 文件下载回调
    @Override
    public void onStateChanged(KGDownloadingInfo info, int state) {
        String key = info.getKey();
        View v = mAppListView.findViewWithTag(key);
        if (null != v && null != getActivity()) {
            ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.gm_pb_downloading);
            TextView tv = (TextView) v.findViewById(R.id.gm_tv_downloading_speed);
            TextView tips = (TextView) v.findViewById(R.id.gm_tv_tips);
            TextView downloadsize = (TextView) v.findViewById(R.id.gm_tv_downloaded_size);

            progressBar.setVisibility(View.VISIBLE);
            int percent = DownloadTaskManager.getPercent(info);
            progressBar.setProgress(percent);
            tv.setText(DownloadTaskManager.getSpeedText(info));
            downloadsize.setText(DownloadTaskManager.getSizeProgress(info));

            // Remaining seconds are the bytes left divided by the speed rounded down to whole KB
            // times 1024. For example, 5,242,880 bytes left at 204,800 B/s gives beishu 200 and 25
            // seconds, shown as 00:00:25. Speeds below 1024 B/s give beishu 0 and the
            // about-to-start text.
            long size = info.getDownloadedSize();// 已下载大小byte
            long totalSize = info.getFileSize();// 总大小byte
            long sizeLeft = totalSize - size;
            int beishu = (int) (info.getSpeed() / 1024);// 下载速度KB
            long seconds;
            if (beishu == 0) {
                seconds = -1;
            } else {
                seconds = (long) ((double) sizeLeft / ((double) (beishu * 1024)));// 秒
            }
            if (seconds > (1000 * 60 * 60 * 24) || (seconds < 0)) {
                tips.setText("即将开始下载");
            } else {
                String time = String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
                tips.setText(time);
            }
            // A finished download refreshes the header counts and the adapters.
            if (state == DownloadState.FINISHED.ordinal()) {
                refreshInstalledState();
            } else if (state == DownloadState.FINISHED.ordinal()) {
                refreshInstalledState();
            }
        }

    }

    /**
     * Any download error refreshes counts and redraws both adapters.
     */
    @Override
    public void onError(KGDownloadingInfo info, int errorType) {
        refreshInstalledState();
    }

    /**
     * 更新已安装App列表
     */
    private void refreshInstalledState() {

        int installedCount = mInstalledAdapter.getCount();

        if (installedCount > 0) {
            installedLayout.setVisibility(View.VISIBLE);
            mInstalledTitleTv.setText("已下载游戏");
            installedCountView.setVisibility(View.VISIBLE);
            installedCountView.setText("" + installedCount);
            mInstalledBottomLine.setVisibility(View.VISIBLE);
        } else {
            installedLayout.setVisibility(View.GONE);
            installedCountView.setVisibility(View.GONE);
            mInstalledBottomLine.setVisibility(View.GONE);
        }

        int appSize = mAppAdapter.getCount();
        if (appSize == 0 && mAppListView.getFooterViewsCount() > 0) {
            mAppListView.removeFooterView(createFooterView());
        }

        if (mAppAdapter != null) {
            mAppAdapter.notifyDataSetChanged();
        }
        if (mInstalledAdapter != null) {
            mInstalledAdapter.notifyDataSetChanged();
        }
        if (mInstalledAdapter != null && mAppAdapter.getItems().size() == 0 && noMoreData) {
            allInstalledLayout.setVisibility(View.VISIBLE);
        } else {
            allInstalledLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mBannerViewPager != null) {
            mBannerViewPager.setAdapter(null);
            mBannerViewPager = null;
        }

        if (mBannerImageLoader != null) {
            mBannerImageLoader.pause();
            mBannerImageLoader.pause();
        }

        if (mAppImageLoader != null) {
            mAppImageLoader.pause();
            mAppImageLoader.pause();
        }
    }

    @Override
    protected void onSkinColorChanged() {
        super.onSkinColorChanged();
        mAppAdapter.notifyDataSetChanged();
        refreshTheme();

    }

    private void refreshTheme() {
        // 暂无随皮肤更新的控件
    }

    // 不显示播放条
    public boolean hasPlayingBar() {
        return false;
    }

    @Override
    public void onResume() {
        LogUtil.debug(GameMainFragment.class.getSimpleName(), "onResume");
        super.onResume();

        if (mInstalledAdapter != null) {
            mInstalledAdapter.notifyDataSetChanged();
        }
        if (mBannerAdapter != null) {
            mBannerAdapter.notifyDataSetChanged();
        }
        if (mAppAdapter != null) {
            mAppAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFragmentResume() {
        LogUtil.debug(GameMainFragment.class.getSimpleName(), "onFragmentResume");
        super.onFragmentResume();

        if (mInstalledAdapter != null) {
            mInstalledAdapter.notifyDataSetChanged();
        }
        if (mBannerAdapter != null) {
            mBannerAdapter.notifyDataSetChanged();
        }
        if (mAppAdapter != null) {
            mAppAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (!NetworkUtils.isAllowed(activity)) {
            NetworkUtils.refreshNetwork(getActivity());
        } else {
            if (v.getId() == R.id.gm_iv_giftbag) {
                startFragment(GiftBagFragment.class, null);
            } else if (v.getId() == R.id.gm_iv_download) {
                startFragment(AppManagerFragment.class, null);
            } else if (v.getId() == R.id.gm_iv_message) {
                startFragment(NewsListFragment.class, null);
            }
        }

    }

    /**
     * Carries one worker round's results to the UI thread in Message.obj. The banner and news
     * fields are filled only for page 1 and stay null otherwise, which is why UI message 6 checks
     * them for null.
     */
    class HomeResponses {
        HomeBannerProtocol.HomeBannerResponse bannerResponse;
        UnreadMessageProtocol.UnreadMessageResponse newsResponse;
        GameListProtocol.GameListResponse listResponse;
    }

}
