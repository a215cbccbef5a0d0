/*
 * Drives the home app list screen: a paged list of apps and ads under two headers that hold a
 * banner, an entry grid, a single-item "downloaded but not installed" section, a message bar, a
 * paged recommendation grid and a sort-type title with a seven-option popup. Network loads run in
 * the base class's worker handling (fetchData, and onWorkerMessage for sort switches and message
 * fetches), and results are handed to onHandleMessage on the main thread as Message objects whose
 * what values are the code constants. The first page of the current sort also carries the header
 * data, which then refreshes every header section in one pass. Broadcasts and DownloadListener2
 * callbacks for install, download, login and circle changes refresh the affected sections. View
 * clicks all go through ActionClickListener, whose action type picks the behaviour.
 */
package com.zaltatro.game.fragment;

import android.graphics.drawable.BitmapDrawable;

import com.zaltatro.common.volley.toolbox.ImageLoader;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinCommonIconBtn;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageContainer;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageListener;
import com.zaltatro.game.R;
import com.zaltatro.game.activity.DownloadManageActivity;
import com.zaltatro.game.adapter.EnterAdapter;
import com.zaltatro.game.adapter.HeaderRecommendAdapter;
import com.zaltatro.game.adapter.HomeListAdapter;
import com.zaltatro.game.adapter.InstalledAppAdapter;
import com.zaltatro.game.base.BaseListFragment;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.db.download.CircleDao;
import com.zaltatro.game.dialog.ImportantRecommendDialog;
import com.zaltatro.game.download.DownloadCache;
import com.zaltatro.game.download.DownloadHelper;
import com.zaltatro.game.download.DownloadInfoConverter;
import com.zaltatro.game.download.DownloadListener2;
import com.zaltatro.game.download.DownloadState;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.entity.AdInfo;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.CircleInfo;
import com.zaltatro.game.entity.EnterConfigInfo;
import com.zaltatro.game.entity.HomeBannerMenuInfo;
import com.zaltatro.game.entity.ImportantRecommendationInfo;
import com.zaltatro.game.entity.MessageInfo;
import com.zaltatro.game.entity.SuperAppInfo;
import com.zaltatro.game.prefs.GameInfoPrefs;
import com.zaltatro.game.request.HomePageApi;
import com.zaltatro.game.request.HomePageApi.HomePageResult;
import com.zaltatro.game.request.MessageApi;
import com.zaltatro.game.request.MessageApi.MessageListResult;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.statictics.PageDurationStaticsParams;
import com.zaltatro.game.util.FileUtils;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.JumpHelper;
import com.zaltatro.game.util.NetworkUtils;
import com.zaltatro.game.util.ResourceCleaner;
import com.zaltatro.game.widgets.HomeBannerView;
import com.zaltatro.game.widgets.HomeItemTitleLayoutView;
import com.zaltatro.game.widgets.InnerGridView;
import com.zaltatro.game.widgets.InnerListView;
import com.zaltatro.game.widgets.MarqueeTextView;
import com.zaltatro.game.widgets.ProgressTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 主页-应用列表界面
 */
public class HomeAppFragment extends BaseListFragment<SuperAppInfo> implements DownloadListener2 {
    private View messageLayout;
    private View loadingLayout;
    private View loadFailedLayout;
    private SkinCommonIconBtn bugleButton;
    private ImageView messageIcon;
    private MarqueeTextView messageText;
    private HomeListAdapter homeAdapter;
    private LinearLayout popupView;
    private HeaderRecommendAdapter recommendAdapter;
    private GridView recommendGrid;
    private InnerListView downloadedList;
    private InstalledAppAdapter downloadedAdapter;
    private DownloadHelper downloadHelper;
    private HomeBannerView bannerView;
    private InnerGridView navGrid;
    private EnterAdapter enterAdapter;
    private PopupWindow sortPopup;
    private View downloadLayout;
    private HomeItemTitleLayoutView downloadedTitle;
    private HomeItemTitleLayoutView recommendTitle;
    private HomeItemTitleLayoutView sortTitle;
    private View recommendLayout;
    private View loadingView;
    private HomeBannerMenuInfo bannerMenuInfo;
    /**
     * Selected sort type, 1 to 7, matching the string tags "1".."7" on the popup rows; it changes
     * only after a sort switch has loaded successfully, in the codeFour message.
     */
    private int currentSort = 1;

    /**
     * These values are used twice over: as Message.what codes for the main and worker handlers,
     * and as ActionClickListener action types, where each number means something different (for
     * example codeFour is "sort results arrived" as a message but "next recommend page" as a
     * click).
     */
    private final int codeOne = 1;
    private final int codeTwo = 2;
    private final int codeThree = 3;
    private final int codeFour = 4;
    private final int codeFive = 5;
    private final int codeSix = 6;
    private final int codeSeven = 7;
    private final int codeNine = 9;
    private final int codeSeventeen = 17;
    private final int codeEighteen = 18;

    /**
     * Null after the user has acted on private messages in onMessageClicked; refreshMessageBar
     * treats null as zero messages.
     */
    private ArrayList<MessageInfo> myMessages; // 我的消息
    /**
     * Starts as an empty list so refreshMessageBar can run before any fetch; it is replaced by
     * each successful fetch and set to null after a click.
     */
    private ArrayList<MessageInfo> sysMessages = new ArrayList<MessageInfo>(); // 系统消息
    private int positionFrom;
    private String positionPageId;

    public HomeAppFragment() {

    }

    /**
     * The need_dau_statics flag is read back in requestApps, which sends the page-display
     * statistic (1, 65) only for page 1 loads when it is true.
     */
    public static HomeAppFragment newInstance(boolean needDAUStatics) {
        HomeAppFragment fragment = new HomeAppFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("need_dau_statics", needDAUStatics);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Page size for every load; requestApps passes it to the API and the sort-switch path
        // compares a result's size against it to decide whether more pages remain.
        pageSize = 20;

        // Registered here and unregistered in onDestroy, so download callbacks reach
        // updateProgress and onDownloadStateChanged for the whole life of the fragment.
        downloadHelper = new DownloadHelper(this);
        downloadHelper.register();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept for message 4100, which shows it inside tipsLayout while no page has been loaded
        // yet.
        loadingView = inflater.inflate(R.layout.game_view_loading_nodata, null);
    }

    @Override
    public void notifySubFragmentPause() {
        super.notifySubFragmentPause();

        // A shown PopupWindow is tied to the window, so it is dismissed when the page is paused
        // rather than left open over another page.
        dismissSortPopup();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        downloadHelper.unregister();

        // Once headers are added the ListView wraps the HomeListAdapter in a
        // HeaderViewListAdapter, so the wrapped adapter has to be unwrapped before release() can
        // be called on it.
        ListAdapter adapter = listView.getAdapter();
        if (adapter != null) {
            if (adapter instanceof HeaderViewListAdapter) {
                HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) adapter;
                ListAdapter wrappedAdapter = headerAdapter.getWrappedAdapter();
                if (wrappedAdapter != null && wrappedAdapter instanceof HomeListAdapter) {
                    HomeListAdapter homeListAdapter = (HomeListAdapter) wrappedAdapter;
                    homeListAdapter.release();
                }
            }
        }

        // 清除资源
        ResourceCleaner.clear();
        // Clears the banner's click listener as the fragment is torn down.
        bannerView.setOnClickListener(null);
    }

    @Override
    protected int onSwipeLeft() {
        return R.layout.game_common_listview;
    }

    @Override
    protected View createFooterView() {
        return null;
    }

    @Override
    protected void onListViewReady(ListView listView) {
        super.onListViewReady(listView);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Builds the two list headers; headerView is added first and recommendHeaderView second at
        // the end of this method, so the banner, entries, downloaded section and message bar sit
        // above the recommend and sort sections.
        View headerView = inflater.inflate(R.layout.game_view_play_headerview,
                null);

        bannerView = (HomeBannerView) headerView.findViewById(R.id.hbv_banner);

        navGrid = (InnerGridView) headerView.findViewById(R.id.gv_nav);
        enterAdapter = new EnterAdapter(getActivity(), navGrid);
        navGrid.setAdapter(enterAdapter);

        setupDownloadedSection(headerView);
        // 消息
        messageLayout = headerView.findViewById(R.id.layout_message);
        bugleButton = (SkinCommonIconBtn) headerView.findViewById(R.id.ibtn_bugle);
        messageIcon = (ImageView) headerView.findViewById(R.id.iv_message_icon);
        messageText = (MarqueeTextView) headerView.findViewById(R.id.tv_message);
        // Both the text and its row handle the tap the same way, through action 3
        // (onMessageClicked).
        messageText.setOnClickListener(new ActionClickListener(this, codeThree));
        messageLayout.setOnClickListener(new ActionClickListener(this, codeThree));

        // 推荐
        View recommendHeaderView = inflater.inflate(R.layout.game_view_home_recommend_header,
                null);
        recommendLayout = recommendHeaderView.findViewById(R.id.layout_hot_recommend);
        recommendTitle = (HomeItemTitleLayoutView) recommendHeaderView
                .findViewById(R.id.hit_hot_recommend);
        recommendGrid = (GridView) recommendHeaderView.findViewById(R.id.gv_recommend_games);
        recommendAdapter = new HeaderRecommendAdapter(activity, this.listView);
        recommendGrid.setAdapter(recommendAdapter);
        recommendTitle.setBtnMoreOnClickListener(new ActionClickListener(this, codeFour));

        // 分类
        sortTitle = (HomeItemTitleLayoutView) recommendHeaderView.findViewById(R.id.hit_sort);
        sortTitle.setBtnMoreOnClickListener(new ActionClickListener(this, codeFive));
        loadingLayout = recommendHeaderView.findViewById(R.id.loading_layout);
        loadFailedLayout = recommendHeaderView.findViewById(R.id.layout_load_failed);
        // The failed-load row doubles as a retry button: action 6 reads the sort type stored in
        // its tag by the codeSix message and re-posts the sort load.
        loadFailedLayout.setOnClickListener(new ActionClickListener(this, codeSix));

        // popup view
        popupView = (LinearLayout) LayoutInflater.from(activity).inflate(
                R.layout.game_view_home_popup, null);

        // Tints the popup background with the skin's background colour so the popup follows the
        // current skin.
        LinearLayout content = (LinearLayout) popupView.findViewById(R.id.layout_content);
        int color = SkinManager.getInstance().getColor(SkinColor.BACKGROUND);
        content.getBackground().setColorFilter(SkinManager.getInstance().getColorFilter(color));

        // The popup rows carry tags "1" to "7", one per sort type, and every row uses action 7,
        // which parses the tag to get the chosen sort.
        for (int i = 1; i < 8; i++) {
            LinearLayout layout = (LinearLayout) popupView.findViewWithTag(String.valueOf(i));
            layout.setOnClickListener(new ActionClickListener(this, codeSeven));
        }
        // Marks the default sort in the popup and copies its label into the sort title before the
        // headers are shown.
        bindTitleScrollToTop();

        listView.addHeaderView(headerView);
        listView.addHeaderView(recommendHeaderView);
    }

    private void setupDownloadedSection(View headerView) {
        downloadedTitle = (HomeItemTitleLayoutView) headerView.findViewById(R.id.hit_downloaded);
        downloadLayout = headerView.findViewById(R.id.ll_download);
        downloadedList = (InnerListView) headerView.findViewById(R.id.lv_downloaded);
        downloadedAdapter = new InstalledAppAdapter(getActivity(), downloadedList);
        downloadedList.setAdapter(downloadedAdapter);

        // The "more" button opens the download manager (action 1); the "opt" button hides this
        // section and records its shown app ids as dismissed (action 2).
        downloadedTitle.setBtnMoreOnClickListener(new ActionClickListener(this, codeOne));
        downloadedTitle.setBtnOptOnClickListener(new ActionClickListener(this, codeTwo));
    }

    private void bindTitleScrollToTop() {
        // Highlights the row whose tag equals currentSort and copies its label into the sort
        // title; each row is expected to have the check ImageView as child 0 and the label
        // TextView as child 1. Example: currentSort 3 gives row "3" a visible check and the
        // highlight colour, and the other six get an invisible check and the normal colour.
        if (popupView != null) {
            ColorStateList normalColor = SkinManager.getInstance().getColorStateList(
                    SkinColor.PRIMARY_TEXT);
            int highlightColor = SkinManager.getInstance().getColor(
                    SkinColor.HIGHLIGHT);

            for (int i = 1; i < 8; i++) {
                LinearLayout layout = (LinearLayout) popupView.findViewWithTag(String.valueOf(i));
                TextView tvType = (TextView) layout.getChildAt(1);
                ImageView ivSelected = (ImageView) layout.getChildAt(0);
                if (currentSort == i) {
                    sortTitle.setTitle(tvType.getText());
                    ivSelected.setVisibility(View.VISIBLE);
                    tvType.setTextColor(highlightColor);
                } else {
                    ivSelected.setVisibility(View.INVISIBLE);
                    tvType.setTextColor(normalColor);
                }
            }
        }
    }

    private void showSortPopup() {
        // The popup is created once and reused; later calls only re-mark the selection and show it
        // again.
        if (sortPopup == null) {
            sortPopup = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, true);
            sortPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
                    R.color.transparent)));
            sortPopup.setOutsideTouchable(true);
            sortPopup.setFocusable(true);
            sortPopup.setTouchable(true);
            sortPopup.setAnimationStyle(R.style.SortTypeDialogAnimation);

            // Restores the down arrow on dismiss, undoing the up arrow that action 5 sets before
            // the popup opens, whatever way the popup closes.
            sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    if (sortTitle != null && sortTitle.getIvMore() != null) {
                        sortTitle.getIvMore().setImageResource(R.drawable.game_home_down);
                    }
                }
            });
        }
        // Re-marks the current sort each time, since currentSort may have changed since the popup
        // was last shown.
        bindTitleScrollToTop();
        if(sortTitle != null) {
            // Anchored under the sort title's "more" view and shifted up by 8 dp so it overlaps
            // the title slightly.
            sortPopup.showAsDropDown(sortTitle.getVMore(), 0, -GameUtils.dpToPx(8.0F));
        }
    }

    private void dismissSortPopup() {
        if (sortPopup != null) {
            sortPopup.dismiss();
        }
    }

    private void updateRecommendSection(String title, ArrayList<AppInfo> appInfos) {
        if (recommendTitle != null) {
            recommendTitle.setTitle(title);
        }
        // A null or empty list hides both the recommend layout and its grid; otherwise the
        // adapter's items are replaced, not appended.
        if (recommendAdapter != null && appInfos != null && appInfos.size() > 0) {
            recommendAdapter.clearAndRefresh();
            recommendAdapter.addItems(appInfos);
            recommendAdapter.notifyDataSetChanged();
            recommendLayout.setVisibility(View.VISIBLE);
            recommendGrid.setVisibility(View.VISIBLE);
        } else {
            recommendLayout.setVisibility(View.GONE);
            recommendGrid.setVisibility(View.GONE);
        }
    }

    @Override
    protected ListAdapterBase<SuperAppInfo> createAdapter() {
        // Circle taps use action 8 (a literal, no named constant) and box taps action 9, both
        // handled in ActionClickListener.
        homeAdapter = new HomeListAdapter(this.activity, listView);
        homeAdapter.setCircleClickListener(new ActionClickListener(this, 8));
        homeAdapter.setBoxClickListener(new ActionClickListener(this, codeNine));
        return homeAdapter;
    }

    @Override
    public void addActions(ArrayList<String> actions) {
        super.addActions(actions);
        // Each action added here is handled in onReceiveBroadcast.
        actions.add("com.zaltatro.game.action_install_state_changed");
        actions.add("com.zaltatro.game.action_app_install");
        actions.add("com.zaltatro.game.action_app_remove");
        actions.add("com.zaltatro.game.action_download_state_changed");
        actions.add("com.zaltatro.android.user_login_success");
        actions.add("com.zaltatro.game.action_circle_zan_or_comment_changed");
        actions.add("com.zaltatro.game.action_game_center_data_synchronized");
    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {
        super.onReceiveBroadcast(context, intent);
        String action = intent.getAction();

        if (TextUtils.equals(action, "com.zaltatro.game.action_game_center_data_synchronized")) {
            // After a data sync, message codeNine makes the main handler run refreshAll.
            sendEmptyMessage(codeNine);
        }

        // Installing or removing an app changes both the list's install buttons and which
        // downloaded apps are still uninstalled, so the list, the downloaded section and the
        // banner buttons are all refreshed.
        if ("com.zaltatro.game.action_app_install".equals(action) || "com.zaltatro.game.action_app_remove".equals(action)
                || "com.zaltatro.game.action_install_state_changed".equals(action)) {
            notifyDownloadedChanged();

            refreshDownloadedSection();
            refreshBanner();
        }

        if ("com.zaltatro.game.action_download_state_changed".equals(action)) {
            int state = intent.getIntExtra("fileState", DownloadState.STATE_UNKNOWN);
            // Only state -1 and STATE_DONE trigger a refresh; other download states on this
            // broadcast are ignored here.
            if (state == -1 ||
                    state == DownloadState.STATE_DONE) {
                notifyDownloadedChanged();
                refreshBanner();

                refreshDownloadedSection();
            }
        }

        // 登录成功
        if ("com.zaltatro.android.user_login_success".equals(action)) {
            // 重新拉取消息
            postEmptyMessage(codeSeventeen);
        }

        // 圈子赞或评论修改
        if ("com.zaltatro.game.action_circle_zan_or_comment_changed".equals(action) && bannerMenuInfo != null){
            // Finds the banner-menu circle whose id matches zoneId and updates its counts; a Zan
            // or Comment extra that is 0 or missing leaves that count unchanged, while the liked
            // state is always reloaded from CircleDao for the current user. Only the first match
            // is updated.
            long zoneId = intent.getLongExtra("zoneId", 0);
            if (bannerMenuInfo != null && bannerMenuInfo.getCircleInfoList() != null){
                for(int i = 0; i < bannerMenuInfo.getCircleInfoList().size(); i++){
                    CircleInfo info = bannerMenuInfo.getCircleInfoList().get(i);
                    if (info != null && info.getCircleId() == zoneId){
                        int zan = intent.getIntExtra("Zan",0);
                        if(zan > 0){
                            info.setZanNum(zan);
                        }
                        int comment = intent.getIntExtra("Comment",0);
                        if (comment > 0){
                            info.setCommentNum(comment);
                        }
                        info.setIsZan(CircleDao.getInstance().queryZanState(UserEnvironment.getUserId(), info.getCircleId()));
                        bannerMenuInfo.getCircleInfoList().set(i, info);
                        break;
                    }
                }
            }
            // The adapter gets the updated banner menu and redraws so the new counts appear.
            homeAdapter.setBannerMenuInfo(bannerMenuInfo);
            homeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs on codeNine and redraws the parts that depend on local state without a new home page
     * request.
     */
    private void refreshAll() {
        if (bannerView != null) {
            bannerView.refresh();
        }
        refreshDownloadedSection();
        refreshMessageBar();
    }

    @Override
    protected void onItemClicked(SuperAppInfo sa) {
        AppInfo appInfo = sa.getAppInfo();
        AdInfo adInfo = sa.getAdInfo();

        // Defaults for the statistics call when the item is neither an app nor an ad with a
        // positive id: item 0 and app id "0".
        int itemid = 0;
        String appid = "0";
        if (appInfo != null && appInfo.getAppId() > 0) {
            // App items open the game detail page with source 84 and are counted as item 9.
            FragmentLauncher.startFragment(GameDetailFragment.class,
                    GameDetailFragment.newArguments(appInfo,
                            84, 0, 0));

            itemid = 9;
            appid = "" + appInfo.getAppId();
        } else if (adInfo != null && adInfo.getId() > 0) {
            // Ad items open a page by type: 1 the special topic page with the ad itself passed in,
            // 3 a web page at the ad's URL, 2 the detail page of the ad's target app with source
            // 1; other types open nothing but are still counted as item 44.
            if (adInfo.getType() == 1) {
                adInfo.setSource(1);
                Bundle data = new Bundle();
                data.putParcelable("ad_info_extra", adInfo);
                FragmentLauncher.startFragment(SpecialTopicDetailFragment.class, data);
            } else if (adInfo.getType() == 3) {
                Class<GameWebFragment> webClass = GameWebFragment.class;
                String url = adInfo.getUrl();
                Bundle arguments = GameWebFragment.buildArguments(url, null, true);
                FragmentLauncher.startFragment(webClass, arguments);
            } else if (adInfo.getType() == 2) {
                long appId = adInfo.getAppId();
                AppInfo jumpAppInfo = new AppInfo(2);
                jumpAppInfo.setAppId(appId);
                FragmentLauncher.startFragment(
                        GameDetailFragment.class,
                        GameDetailFragment.newArguments(jumpAppInfo, 1, 0, 0));
            }

            itemid = 44;
            appid = "" + adInfo.getId();
        }

        GcStatisManager.sendStatistics(
                1,
                itemid,
                appid
        );
    }

    @Override
    protected ArrayList<SuperAppInfo> fetchData() {
        // Loads the base class's current page for the current sort, so this path also reloads the
        // header data when it is on page 1.
        return requestApps(getPageIndex(), currentSort);
    }

    private ArrayList<SuperAppInfo> requestApps(final int pageIndex, final int sortType) {
        try {
            // Header data is only requested for page 1 of the sort already selected; a sort switch
            // passes a different sortType, so its page-1 load returns list items only and leaves
            // the headers alone. The check reads getPageIndex() instead of the pageIndex argument.
            boolean isLoadHeaderData = getPageIndex() == 1 && sortType == currentSort;
            HomePageApi task = new HomePageApi();
            HomePageResult homePageResult =
                    task.loadHomePage(isLoadHeaderData, pageIndex, pageSize, sortType);

            // A blocking request may outlive the screen, so results are dropped if the fragment
            // has lost its activity, been detached or lost its view.
            if (getActivity() == null || this.isDetached() || getView() == null) {
                return null;
            }

            if (homePageResult == null || !homePageResult.isOk()) {
                // The failure code sent to APM is -1 when there is no result at all, otherwise the
                // result's own code.
                int code = -1;
                if (null != homePageResult) {
                    code = homePageResult.getCode();
                }
                // 性能数据统计，接口错误
                ApmManager.getInstance().setSuccess(ApmDataEnum.HOME_APP_LIST, false);
                ApmManager.getInstance().addExtra(ApmDataEnum.HOME_APP_LIST, "fs", String.valueOf(code));
                return null;
            }
            // 性能数据统计，接口正确
            ApmManager.getInstance().setSuccess(ApmDataEnum.HOME_APP_LIST, true);

            ArrayList<SuperAppInfo> items = null;
            // The adapter is told the sort of the data it is about to show before the items are
            // returned.
            homeAdapter.setSortType(sortType);
            if (isLoadHeaderData) {
                // 交给主线程刷新头部数据
                Message message = new Message();
                message.what = codeOne;
                message.obj = homePageResult;
                sendMessage(message);
            }
            Bundle args = getArguments();
            if (null != args && args.getBoolean("need_dau_statics")) {
                // 首页展示DAU统计
                if (getPageIndex() == 1) {
                    GcStatisManager.sendStatistics(
                            1,
                            65);
                }
            }
            items = homePageResult.getSuperAppInfos();
            return items;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    @Override
    protected ArrayList<SuperAppInfo> filterData(ArrayList<SuperAppInfo> datas) {
        // Removes app items that are already installed or that are fully downloaded with the file
        // still on disk; items without a positive app id, such as ads, always stay. Example: an
        // uninstalled app whose cached download is STATE_DONE but whose file was deleted stays,
        // while the same app with the file present is removed.
        ArrayList<SuperAppInfo> result = new ArrayList<>();

        for (int i = 0; i < datas.size(); i++) {
            AppInfo appInfo = datas.get(i).getAppInfo();

            if (appInfo != null && appInfo.getAppId() > 0) {
                String fileKey = appInfo.getFileHash();

                GameDownloadingInfo downloadInfo = DownloadCache.get(fileKey);

                if (!GameUtils.isAppInstalled(activity, appInfo.getPackageName())
                        && (downloadInfo == null
                        || (downloadInfo.getState() != DownloadState.STATE_DONE
                        || !FileUtils.isExistingFile(downloadInfo.getFilePath())))) {
                    result.add(datas.get(i));
                }
            } else {
                result.add(datas.get(i));
            }
        }

        return result;
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);

        switch (msg.what) {
            case codeOne:
                // The header pass: starts the message fetch, rebuilds the downloaded section, may
                // show the important-recommendation dialog, then updates entries, recommendations,
                // the banner menu and the banner from the same result.
                if (null != msg.obj && msg.obj instanceof HomePageResult) {
                    postEmptyMessage(codeSeventeen);
                    refreshDownloadedSection();
                    HomePageResult result = (HomePageResult) msg.obj;
                    ImportantRecommendationInfo iri = result.getImportantRecommendationInfo();
                    showRecommendDialog(iri);
                    updateEnterConfig(result);
                    updateRecommendSection(result.getTitle(), result.getAppInfos());
                    bannerMenuInfo = result.getHomeBannerMenuInfo();
                    homeAdapter.setBannerMenuInfo(bannerMenuInfo);
                    if (bannerView != null && result.getBannerInfo() != null) {
                        bannerView.setBanner(result.getBannerInfo());
                    }
                }
                break;
            case codeTwo:
                // Stores both lists from the worker fetch, then redraws the bar from them.
                if (null != msg.obj && msg.obj instanceof MessageListResult) {
                    MessageListResult messageResponse = (MessageListResult) msg.obj;
                    myMessages = messageResponse.getPrivateMessages();
                    sysMessages = messageResponse.getSystemMessages();
                    refreshMessageBar();

                }
                break;
            case codeThree:
                // Sent when a message fetch fails, so the bar is hidden and the stored
                // private-message count is reset to 0.
                messageLayout.setVisibility(View.GONE);
                GameInfoPrefs.getInstance().setMyMsgNum(0);
                break;
            case codeFour:
                // Sort switch succeeded: the list is replaced with the page-1 items of the new
                // sort, and only now do currentSort, the page index and the popup highlight
                // change, so a failed switch keeps the old sort selected.
                if (adapter != null) {
                    ArrayList<SuperAppInfo> superAppInfos = (ArrayList<SuperAppInfo>) msg.obj;
                    adapter.clearAndRefresh();
                    adapter.addItems(superAppInfos);
                    adapter.notifyDataSetChanged();

                    currentSort = msg.arg1;
                    setPageIndex(1);
                    bindTitleScrollToTop();
                }
                break;
            case codeFive://显示导航的加载中图标
                // Cancels a pending delayed hide from an earlier failure so it cannot hide the
                // loading view of this new attempt.
                removeMessage(codeSeven);
                loadingLayout.setVisibility(View.VISIBLE);
                loadingLayout.findViewById(R.id.custom_loading_view).setVisibility(View.VISIBLE);
                loadFailedLayout.setVisibility(View.GONE);
                break;
            case codeSix:
                loadingLayout.setVisibility(View.GONE);
                loadFailedLayout.setVisibility(View.VISIBLE);
                // Stores the failed sort type on the failed row so a tap on it (action 6) retries
                // that same sort.
                loadFailedLayout.setTag(String.valueOf(msg.arg1));
                // The failure notice hides itself after 10 seconds through codeSeven, unless a new
                // attempt's codeFive removes that message first.
                sendEmptyMessageDelayed(codeSeven, 10000);
                break;
            case codeSeven:
                loadingLayout.setVisibility(View.GONE);
                loadFailedLayout.setVisibility(View.GONE);
                break;
            case codeNine:
                refreshAll();
                break;
            case 4100:
                // Only applies before any page has loaded, when the loading view prepared in
                // onViewCreated is shown in tipsLayout with state 3.
                if (getPageIndex() == 0 && loadingView != null) {
                    tipsLayout.setCustomView(loadingView);
                    tipsLayout.setState(3);
                }
                break;
        }
    }

    @Override
    public void onWorkerMessage(Message msg) {
        super.onWorkerMessage(msg);

        switch (msg.what) {
            // Loads messages newer than the stored system and private read times; failure, an
            // error result or an exception all send codeThree to hide the bar, and success hands
            // the response to codeTwo.
            case codeSeventeen:
                try {
                    MessageApi task = new MessageApi();
                    long sysMsgTime = GameInfoPrefs.getInstance().getSystemMessageTime();
                    long myMsgTime = GameInfoPrefs.getInstance().getPrivateMessageTime();
                    MessageListResult response = task.loadMessages(sysMsgTime, myMsgTime);

                    // As in requestApps, the response is dropped if the fragment lost its
                    // activity, state or view while the request ran.
                    if (getActivity() == null || this.isDetached() || getView() == null) {
                        return;
                    }

                    if (response == null || !response.isOk()) {
                        sendEmptyMessage(codeThree);
                        return;
                    }

                    Message message = new Message();
                    message.what = codeTwo;
                    message.obj = response;
                    sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendEmptyMessage(codeThree);
                }
                break;
            case codeEighteen:
                // Shows the loading row on the main thread before the blocking request for the new
                // sort starts.
                sendEmptyMessage(codeFive);

                ArrayList<SuperAppInfo> superAppInfos = requestApps(1, msg.arg1);

                if (superAppInfos != null && superAppInfos.size() > 0) {
                    Message message = obtainMessage();
                    message.what = codeFour;
                    message.arg1 = msg.arg1;
                    // Installed or completed downloads are removed here because this list goes
                    // straight to the adapter in codeFour.
                    message.obj = filterData(superAppInfos);
                    sendMessage(message);

                    ApmManager.getInstance().setSuccess(ApmDataEnum.HOME_SORT_SWITCH, true);
                    ApmManager.getInstance().endTiming(ApmDataEnum.HOME_SORT_SWITCH, -2L);
                    // Sent after codeFour, and both go to the same handler, so the list is
                    // replaced before the loading row is hidden.
                    sendEmptyMessage(codeSeven);

                    // A page shorter than pageSize sends message 4099; a full page sets allLoaded
                    // to false so paging can continue after the switch. Example: with pageSize 20,
                    // 12 items send 4099 and 20 items reset allLoaded.
                    if (superAppInfos.size() < pageSize) {
                        sendEmptyMessage(4099);
                    } else {
                        allLoaded = false;
                    }


                } else {
                    ApmManager.getInstance().setSuccess(ApmDataEnum.HOME_SORT_SWITCH, false);
                    ApmManager.getInstance().endTiming(ApmDataEnum.HOME_SORT_SWITCH, -2L);
                    // The failure carries the sort type in arg1 so codeSix can put it on the retry
                    // row.
                    Message message = obtainMessage();
                    message.what = codeSix;
                    message.arg1 = msg.arg1;
                    sendMessage(message);
                }
                break;
        }
    }

    private void refreshDownloadedSection() {
        // Shows one downloaded-but-uninstalled app, skipping ones the user has dismissed with the
        // close button, and hides the section when there are none or all have been dismissed.
        ArrayList<AppInfo> appList = GameUtils.getUninstalledDownloadedApps();
        if(appList == null || appList.size() == 0){
            downloadLayout.setVisibility(View.GONE);
            return;
        }
        // Null means no dismissed ids are stored, in which case the first app is shown without
        // filtering.
        ArrayList<Long> deleteList = cleanDeletedIds(appList);
        AppInfo mAppInfo = null;
        if (deleteList != null && deleteList.size() > 0){
            mAppInfo = pickFirstNotDeleted(appList, deleteList);
        }else {
            mAppInfo = appList.get(0);
        }
        if(mAppInfo != null) {
            downloadLayout.setVisibility(View.VISIBLE);


            // The "more" button depends on the full uninstalled list, not on how many remain after
            // dismissed ones are skipped. Example: 3 apps with 2 dismissed still shows "more"
            // while showing the third.
            if(appList.size() > 1){
                downloadedTitle.setMoreVisible(true);
            }else {
                downloadedTitle.setMoreVisible(false);
            }

            downloadedAdapter.clearItems();
            downloadedAdapter.addItem(mAppInfo);
            downloadedAdapter.notifyDataSetChanged();

        }else {
            downloadLayout.setVisibility(View.GONE);
        }

    }

    private AppInfo pickFirstNotDeleted(ArrayList<AppInfo> appList, ArrayList<Long> deleteList) {
        // Returns the first non-null app whose id is not dismissed, or null when every app is
        // dismissed or either list is empty.
        if (appList == null || appList.size() <= 0 || deleteList == null || deleteList.size() <= 0){
            return null;
        }
        for(int i = 0; i < appList.size(); i++){
            AppInfo info = appList.get(i);
            if(info != null && !containsId(info.getAppId(), deleteList)){
                return info;
            }
        }
        return null;
    }

    private ArrayList<Long> cleanDeletedIds(ArrayList<AppInfo> appList) {
        // Removes stored dismissed ids whose app is no longer in the uninstalled-download list, so
        // the stored set does not keep ids of apps that were installed or deleted, then reads the
        // remaining set again from prefs.
        ArrayList<Long> deleteList = GameInfoPrefs.getInstance().getHomeDownloadedIds();
        if (deleteList != null && deleteList.size() > 0){
            for(Long appId : deleteList){
                if(!containsApp(appId, appList)){
                    GameInfoPrefs.getInstance().removeHomeDownloadedId(appId);
                }
            }
            deleteList = GameInfoPrefs.getInstance().getHomeDownloadedIds();
            return deleteList;
        }
        return null;
    }

    private boolean containsId(long id, ArrayList<Long> list){
        // Linear scan; the dismissed-id lists here are compared by unboxed long value.
        boolean flag = false;
        for (long idTemp : list) {
            if (idTemp == id) {
               flag = true;
               break;
            }
        }
        return flag;
    }

    private boolean containsApp(long id, ArrayList<AppInfo> list){
        // Null entries in the app list are skipped instead of matching.
        boolean flag = false;
        for (AppInfo info : list) {
            if (info != null && info.getAppId() == id) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    private void updateEnterConfig(HomePageResult result) {
        ArrayList<EnterConfigInfo> ecis = result.getEnterConfigInfos();
        // With no entry config from the server, five placeholder entries with ids 1 to 5, empty
        // image and name, jump type -1 and the default flag set are shown in their place.
        if (ecis == null || ecis.size() == 0) {
            ecis = new ArrayList<EnterConfigInfo>();
            for (int i = 0; i < 5; i++) {
                EnterConfigInfo info = new EnterConfigInfo();
                info.setId(i + 1);
                info.setImageUrl("");
                info.setName("");
                info.setJumpType(-1);
                info.setDefault(true);
                ecis.add(info);
            }
        }
        enterAdapter.clearItems();
        enterAdapter.addItems(ecis);
        enterAdapter.notifyDataSetChanged();
    }

    private void showRecommendDialog(ImportantRecommendationInfo iri) {
        // Shows the dialog at most the number of times the server gives for one recommendation id.
        // A new id stores the id and times-1 and shows once if times > 0; the same id shows only
        // while the stored count is above 0 and decrements it. Example: times 3 shows on the first
        // header load (stores 2), then on the next two (2→1, 1→0), then no more.
        if (iri != null && iri.getAppInfo() != null && getActivity() != null) {
            if (GameInfoPrefs.getInstance().getImportantPageId() != iri.getId()) {

                GameInfoPrefs.getInstance().setImportantPageId(iri.getId());
                GameInfoPrefs.getInstance().setImportantPageTimes(iri.getTimes() - 1);
                if(iri.getTimes() > 0) {
                    ImportantRecommendDialog dialog = new ImportantRecommendDialog(getActivity(), iri);
                    dialog.show();
                    GcStatisManager.sendStatistics(27,
                            1,
                            "" + iri.getId()
                    );
                }

            } else {
                long times = GameInfoPrefs.getInstance().getImportantPageTimes();

                if (times > 0) {
                    GameInfoPrefs.getInstance().setImportantPageTimes(times - 1);

                    ImportantRecommendDialog dialog = new ImportantRecommendDialog(getActivity(), iri);
                    dialog.show();

                    GcStatisManager.sendStatistics(27,
                            1,
                            "" + iri.getId()
                    );
                }
            }
        }
    }

    private void refreshMessageBar() {
        // The private-message count is saved and broadcast before deciding what the bar shows, so
        // other screens see the count even when the bar stays hidden.
        if (myMessages == null) {
            GameInfoPrefs.getInstance().setMyMsgNum(0);
        } else {
            GameInfoPrefs.getInstance().setMyMsgNum(myMessages.size());
        }
        BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.game.action_my_messages_change"));
        // Private messages take priority and show only if the first is newer than the last opened
        // private message: one message shows its own content, more show a count such as "您有3条新消息".
        // System messages are checked only when no new private message applies, and then only the
        // first one.
        if (GameUtils.isNotEmpty(myMessages)
                && myMessages.get(0).getTime()
                > GameInfoPrefs.getInstance().getPrivateMessageTime()) {

            int msgCount = myMessages.size();
            if (msgCount == 1) {
                showMessage(myMessages.get(0));
            } else {
                showMessageText("您有" + msgCount + "条新消息");
            }
        } else if (GameUtils.isNotEmpty(sysMessages)
                && sysMessages.get(0).getTime()
                > GameInfoPrefs.getInstance().getSystemMessageTime()) {
            showMessage(sysMessages.get(0));
        } else {
            messageLayout.setVisibility(View.GONE);
        }
    }

    private void showMessage(final MessageInfo messageInfo) {
        if (messageInfo != null) {
            // Without an icon URL only the text with the bugle button is shown; with one, the text
            // is shown if loading fails and the icon if a usable bitmap arrives.
            if (TextUtils.isEmpty(messageInfo.getIconUrl())) {
                showMessageText(messageInfo.getTitle());
            } else {
                com.zaltatro.common.volley.toolbox.ImageLoader imageLoader = new com.zaltatro.common.volley.toolbox.ImageLoader(
                        KGCommonApplication.getContext(), "game_entrance_image");
                imageLoader.get(messageInfo.getIconUrl(),
                        new ImageListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                showMessageText(messageInfo.getTitle());
                            }

                            @Override
                            public void onResponse(
                                    ImageContainer response,
                                    boolean isImmediate) {
                                if (response != null) {
                                    Bitmap bmp = response.getBitmap();
                                    // A recycled or missing bitmap is skipped, leaving the bar as
                                    // it was.
                                    if (bmp != null && !bmp.isRecycled()) {
                                        showMessageImage(messageInfo.getTitle(), bmp);
                                    }
                                }
                            }
                        });
            }
        }
    }

    private void showMessageText(String title) {
        if (messageLayout == null || bugleButton == null || messageIcon == null || messageText == null) {
            messageLayout.setVisibility(View.GONE);
        } else {
            // Text mode: the bugle button is shown and the message icon hidden.
            messageText.setText(title);
            bugleButton.setVisibility(View.VISIBLE);
            messageIcon.setVisibility(View.GONE);
            messageLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showMessageImage(String title, Bitmap bitmap) {
        if (messageLayout == null || bugleButton == null || messageIcon == null || messageText == null
                || TextUtils.isEmpty(title) || bitmap == null) {
            messageLayout.setVisibility(View.GONE);
        } else {
            messageText.setText(title);
            // Draws a copy of the loaded bitmap rather than the instance the loader returned.
            messageIcon.setImageDrawable(new android.graphics.drawable.BitmapDrawable(getResources(),
                    bitmap.copy(Bitmap.Config.ARGB_8888, false)));
            // Image mode: the icon replaces the bugle button.
            bugleButton.setVisibility(View.GONE);
            messageIcon.setVisibility(View.VISIBLE);
            messageLayout.setVisibility(View.VISIBLE);
        }
    }

    private void onMessageClicked() {
        // Acts on private messages first: one message saves its time as the last opened private
        // time and jumps with source 83; several open the message list page. Either way the list
        // is dropped, so the following refresh counts zero private messages and may fall back to a
        // system message.
        if (GameUtils.isNotEmpty(myMessages)) {
            if (myMessages.size() == 1) {
                MessageInfo info = myMessages.get(0);
                if (info != null) {
                    GameInfoPrefs.getInstance().setPrivateMessageTime(myMessages.get(0).getTime());
                    JumpHelper.jump(getActivity(), info.getJumpData(),
                            83);
                }
            } else if (myMessages.size() > 1) {
                FragmentLauncher.startFragment(MessageUpListFragment.class, null);
            }

            myMessages.clear();
            myMessages = null;
        } else if (GameUtils.isNotEmpty(sysMessages)) {
            // For a system message the read time is saved before the jump, so refreshMessageBar no
            // longer treats this message as new.
            MessageInfo info = sysMessages.get(0);
            if (info != null) {
                GameInfoPrefs.getInstance().setSystemMessageTime(info.getTime());
                JumpHelper.jump(getActivity(), info.getJumpData(),
                        83);
            }

            sysMessages.clear();
            sysMessages = null;
        }
        // Redraws the bar from what is left after the lists were cleared and the read times saved.
        refreshMessageBar();

        // 主页广播区域点击次数
        GcStatisManager.sendStatistics(1,
                14
        );
    }

    @Override
    public void updateProgress(GameDownloadingInfo file) {
        // Download rows in the list are tagged "home-" plus the file key, which is how the row for
        // this download is found; when it is not on screen only the banner is refreshed.
        String viewKey = "home-" + file.getFileKey();
        View view = listView.findViewWithTag(viewKey);
        if (view != null) {
            ProgressBar downloadingProgressBar =
                    (ProgressBar) view.findViewById(R.id.pb_downloading);
            ProgressTextView downloadingPercent = (ProgressTextView) view
                    .findViewById(R.id.tv_downloading_percent);
            TextView tvRemainTime = (TextView) view
                    .findViewById(R.id.tv_downloading_remaintime);
            TextView tvDownloadSpeed = (TextView) view
                    .findViewById(R.id.tv_downloading_speed);

            // 更新进度条，百分比，剩余时间和下载速度
            view.setTag(R.id.loading_layout, file);
            // 真实进度
            final int progress = DownloadInfoConverter
                    .getProgress(file);
            // 虚拟进度
            final int virtualProgress = DownloadInfoConverter
                    .getVirtualProgress(file);
            String progressStr = DownloadInfoConverter
                    .getProgressText(file);
            if (downloadingPercent != null) {
                downloadingPercent.setText(progressStr + "%");
                int textwidth = (int) Layout.getDesiredWidth(downloadingPercent.getText(),
                        downloadingPercent.getPaint());
                int viewwidth = downloadingPercent.getWidth();
                int paddingleft = downloadingPercent.getPaddingLeft();

                // Moves the percentage text so its centre follows the bar's head, limited to keep
                // the text inside the view, and scrolls only for negative values. Example:
                // progress 50, width 200, text 40, padding 10 gives -(100-20-10) = -70, above the
                // limit -150, so it scrolls by 70; at progress 100 it is -170, clamped to -150, so
                // 150; at progress 5 it is +20, so no scroll.
                int detalX = (int) -(progress * viewwidth / 100 - textwidth * 0.5 - paddingleft);

                if (detalX < -viewwidth + textwidth + paddingleft) {
                    detalX = -viewwidth + textwidth + paddingleft;
                }

                if (detalX < 0) {
                    downloadingPercent.setScroll(-detalX);
                }
            }
            if (downloadingProgressBar != null) {
                downloadingProgressBar.setVisibility(View.VISIBLE);
                // The real progress is the primary value and the virtual progress the secondary
                // one, so both are drawn on the same bar.
                downloadingProgressBar.setProgress(progress);
                downloadingProgressBar.setSecondaryProgress(virtualProgress);
            }

            if (tvRemainTime != null) {
                String time = DownloadInfoConverter
                        .getRemainTime(file);
                tvRemainTime.setText(time);
            }

            if (tvDownloadSpeed != null) {
                String speed = DownloadInfoConverter
                        .getSpeed(file.getFileKey());
                tvDownloadSpeed.setText(speed);
            }
        }
        // Banner buttons can show download progress too, so they are refreshed on every update.
        refreshBanner();
    }

    @Override
    public void onDownloadStateChanged(GameDownloadingInfo file, int fileState, int errorType) {
        // A state change can alter install or download buttons in both the banner and the list
        // rows.
        refreshBanner();
        notifyDownloadedChanged();
    }

    private void notifyDownloadedChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void refreshBanner() {
        if (bannerView != null) {
            bannerView.refreshButton();
        }
    }

    private void onSortClicked() {
        // 归类选择次数
        GcStatisManager.sendStatistics(1,
                62
        );
        if (listView != null) {
            // Moves the list to position 1 before the popup is anchored under the sort title.
            listView.setSelection(1);
        }

        showSortPopup();
    }

    @Override
    protected void onStaticsParams(PageDurationStaticsParams params) {
        params.setFragmentId(1);
        params.setPositionFrom(positionFrom);
        // positionPageId must hold a numeric string by the time these params are requested, since
        // it is parsed as an int here.
        params.setPositionPageId(Integer.parseInt(positionPageId));
    }

    /**
     * Holds the fragment weakly so views keeping this listener do not keep the fragment alive, and
     * does nothing once the fragment is gone. Action types: 1 download manager, 2 close the
     * downloaded section, 3 message bar, 4 next recommendation page, 5 sort popup, 6 retry a
     * failed sort, 7 choose a sort, 8 circle, 9 box jump.
     */
    private static class ActionClickListener implements View.OnClickListener {
        private int actionType;
        private WeakReference<HomeAppFragment> fragmentRef;

        ActionClickListener(HomeAppFragment fragment, int actionType) {
            this.fragmentRef = new WeakReference<HomeAppFragment>(fragment);
            this.actionType = actionType;
        }

        @Override
        public void onClick(View v) {
            if (fragmentRef != null && fragmentRef.get() != null) {

                //打开下载管理界面
                if (actionType == 1) {
                    fragmentRef.get().startActivity(DownloadManageActivity.createIntent(fragmentRef.get().getActivity(), 1));
                }
                //关闭已下载栏目
                else if (actionType == 2) {
                    // Hides the section and records the ids of the apps it shows as dismissed;
                    // refreshDownloadedSection then skips those ids until they are pruned from
                    // prefs.
                    fragmentRef.get().downloadLayout.setVisibility(View.GONE);
                    ArrayList<AppInfo> appInfos = fragmentRef.get().downloadedAdapter.getItems();
                    if(appInfos != null){

                        for(AppInfo ai : appInfos){
                            if(ai != null){
                                GameInfoPrefs.getInstance().addHomeDownloadedId(ai.getAppId());
                            }
                        }

                    }
                } else if (actionType == 3) {
                    fragmentRef.get().onMessageClicked();
                } else if (actionType == 4) {
                    if (fragmentRef.get().recommendAdapter != null) {
                        fragmentRef.get().recommendAdapter.showNextPage();
                    }
                } else if (actionType == 5) {
                    if (fragmentRef.get().sortTitle != null && fragmentRef.get().sortTitle.getIvMore() != null) {
                        // Shows the up arrow while the popup is open; the popup's dismiss listener
                        // puts the down arrow back.
                        fragmentRef.get().sortTitle.getIvMore().setImageResource(R.drawable.game_home_up);
                    }
                    fragmentRef.get().onSortClicked();
                } else if(actionType == 6){
                    if(!NetworkUtils.isNetworkConnected(fragmentRef.get().activity)){
                        fragmentRef.get().showToast("网络异常，请检查网络");
                        return;
                    }
                    // The tag was set by codeSix to the sort type that failed, so the retry
                    // re-posts worker message 18 for that sort; without a String tag nothing is
                    // retried.
                    Object obj = v.getTag();
                    if (obj != null && obj instanceof String) {
                        Message msg = fragmentRef.get().obtainWorkerMessage();
                        msg.what = 18;
                        msg.arg1 = Integer.parseInt((String) obj);
                        fragmentRef.get().postMessage(msg);
                    }
                } else if (actionType == 7) {
                    String tag = (String) v.getTag();
                    int sortType = Integer.parseInt(tag);
                    // Choosing the sort already selected does nothing, and the popup stays open; a
                    // different sort needs a network connection, starts the HOME_SORT_SWITCH
                    // timing that the worker ends, posts worker message 18 and closes the popup.
                    if (fragmentRef.get().currentSort != sortType) {
                        if(!NetworkUtils.isNetworkConnected(fragmentRef.get().activity)){
                            fragmentRef.get().showToast("网络异常，请检查网络");
                            return;
                        }
                        // 分类选择状态
                        GcStatisManager.sendStatistics(1,
                                0,
                                63,
                                "0",
                                "" + sortType,
                                "0",
                                "0",
                                0
                        );
                        ApmManager.getInstance().startTiming(ApmDataEnum.HOME_SORT_SWITCH, -2L);
                        Message msg = fragmentRef.get().obtainWorkerMessage();
                        msg.what = 18;
                        msg.arg1 = sortType;
                        fragmentRef.get().postMessage(msg);

                        fragmentRef.get().dismissSortPopup();
                    }
                }else if(actionType == 8){
                    int id = v.getId();
                    // Only the three circle image views open a circle, using the CircleInfo stored
                    // in their tag under the banner-menu layout id.
                    if(id == R.id.iv_left || id == R.id.iv_right_top
                            || id == R.id.iv_right_bottom){
                        fragmentRef.get().onCircleClicked((CircleInfo)v.getTag(R.layout.game_item_home_banner_menu));
                    }
                }else if(actionType == 9){
                    // The jump data is stored in the tag under the banner-menu layout id; with no
                    // data the tap is ignored.
                    String jumpInfo = (String) v.getTag(R.layout.game_item_home_banner_menu);
                    if(jumpInfo != null){
                        JumpHelper.jump(fragmentRef.get().getActivity(), jumpInfo,
                                105);
                        GcStatisManager.sendStatistics(105,
                                2
                        );
                    }
                }
            }
        }
    }

    private void onCircleClicked(CircleInfo info) {
        if (activity != null && info != null) {
            // When the liked state is -1 it is filled from CircleDao for the current user before
            // the circle detail page opens.
            if (info.getIsZan() == -1) {
                info.setIsZan(CircleDao.getInstance().queryZanState(UserEnvironment.getUserId(), info.getCircleId()));
            }
            JumpHelper.openCircleDetail(activity, info.getShowType(), info.getCircleId(),
                    74);
            // 圈子点击次数
            GcStatisManager.sendStatistics(74,
                    info.getClassId(), 9, "" + info.getCircleId());
        }
    }

    /**
     * Read only by onStaticsParams for page-duration statistics.
     */
    public void setPositionFrom(int positionFrom) {
        this.positionFrom = positionFrom;
    }


    /**
     * Must be a numeric string, since onStaticsParams parses it with Integer.parseInt.
     */
    public void setPositionPageId(String positionPageId) {
        this.positionPageId = positionPageId;
    }
}
