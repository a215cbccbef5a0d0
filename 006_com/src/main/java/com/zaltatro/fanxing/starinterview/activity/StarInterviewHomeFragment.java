/*
 * Shows one featured interview in a list header above a paged list of other shows. It lets the
 * user subscribe to a coming show, enter a live room or play a recording. After the view is built,
 * a delayed handler message runs loadData, which sends the header request and the first list page
 * at the same time. The header reply sets showInfo and the local status field, and those two drive
 * the countdown (a per-second Timer, or a runnable that repeats every minute), the tap handling
 * and the intents that are started. The pagination flags are shared by listCallback and the pull
 * listeners, and onLoadResult closes a performance measurement once both first loads have
 * succeeded.
 */
package com.zaltatro.fanxing.starinterview.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.statistics.AppConstants;
import com.zaltatro.fanxing.statistics.RecognizeStats;
import com.zaltatro.fanxing.base.fragment.FXStatusBarTintDelegateFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ErrorUtils;
import com.zaltatro.fanxing.pro.imp.NoticeType;
import com.zaltatro.fanxing.pro.imp.interview.InterviewIndexProtocol;
import com.zaltatro.fanxing.pro.imp.interview.InterviewListProtocol;
import com.zaltatro.fanxing.pro.imp.interview.SGetInterviewIndex;
import com.zaltatro.fanxing.pro.imp.interview.SGetInterviewList;
import com.zaltatro.fanxing.pro.imp.interview.ShowDetail;
import com.zaltatro.fanxing.pro.imp.notice.NoticeProtocol;
import com.zaltatro.fanxing.pro.imp.notice.SubscribeStateProtocol;
import com.zaltatro.fanxing.starinterview.adapter.StarInterviewAdapter;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DateUtils;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkChecker;
import com.zaltatro.fanxing.util.NumberParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import com.zaltatro.fanxing.R;

/**
 * Holds the header show, the cached list and the pagination flags that network callbacks and list
 * listeners read and write. The countdown Timer is the only work started on a thread of its own,
 * and it posts its view updates back through beginTimeText.
 */
public class StarInterviewHomeFragment extends FXStatusBarTintDelegateFragment {
	private static final String TAG = StarInterviewHomeFragment.class.getSimpleName();
    private LayoutInflater inflater;
    private View headView = null;
    private StarInterviewAdapter adapter = null; // 直播列表项adapter
    private PullToRefreshListView listView; // 直播列表
    private ListView contentListView; // 直播列表
    /**
     * loadData sets this to 1 and each successful list reply adds one, so it always holds the page
     * that loadList will request next.
     */
    private int pageIndex; // 直播列表项当前页序号
    private Dialog dialog;

    private AnimationDrawable loadingAnimation = null;
    private ArrayList<BitmapDrawable> coverBitmaps = null;
    /** 房间状态（0 预告，1回顾，2 进行 ） */
    private int status = 0;
    /**
     * Grows by the size passed to each successful onLoadResult: a header success adds 1 and a list
     * page adds its raw size. For example 1 + 20 gives 21. It is never reset, so later refreshes
     * keep adding to it.
     */
    private int totalCount;

    private View emptyView; // 空界面
    /**
     * Set only from a successful header reply, so it is null until then; openRoom, subscribe and
     * refreshRunnable stop early while it is null.
     */
    private ShowDetail showInfo; // 显示信息

    /**
     * loadData sets it to true. It becomes false when a page comes back null or empty, or when the
     * list request fails. loadMore checks it before sending a request.
     */
    private boolean hasMoreData; // 是否还有更多数据
    private boolean isSubscribed; // 是否已经加入预约
    private boolean isSubscribeClicked; // 是否点击过预约
    /**
     * Keeps a second pull-up from starting another loadMore while one is in flight. It is cleared
     * on list success, on list error, or when loadMore finds no more data.
     */
    private boolean isRefreshing; // 是否正在加载更多
    /**
     * Tells appendShows whether to append (set by loadMore) or to replace the list (cleared by
     * loadData).
     */
    private boolean isLoadMore; // 是否加载更多状态
    /**
     * Kept in step with the adapter items so the whole list can be passed to the play activity in
     * openRoom and playShow.
     */
    private ArrayList<ShowDetail> showDetailList = new ArrayList<ShowDetail>(); // 缓存的所有直播项
    private Timer countdownTimer;
    private TimerTask countdownTask;
    /**
     * Makes startCountdown create at most one Timer at a time. stopCountdown resets it.
     */
    private boolean isTimerRunning;
    /**
     * Read by the Timer task on each tick, so a later startCountdown call can move the target
     * without making a new Timer.
     */
    private long deadlineMillis;

    private View liveStateLayout;
    /**
     * When the last row becomes visible, the list widget is asked to run its footer refresh.
     */
    private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {

        @Override
        public void onLastItemVisible() {
            listView.footerRefreshView();
        }
    };

    private TextView roomNameText;
    private TextView starNameText;
    private TextView beginTimeText;
    private NetworkImageView posterImage;
    private View playBtn;
    private View bookLayout;
    private ImageViewCompat liveStatusImage;
    private TextView subscribeText;

    /** 倒计时 */
    private TextView dayText, hourText, minText;

    /**
     * 重试按钮
     */
    private TextView retryButton;
    /** 刷新提示 */
    private TextView refreshText;

    // 刷新图标
    private ImageViewCompat refreshImage;

    // 刷新的view
    private View refreshTextLayout;

    // 网络加载等待布局的View
    private View loadingView;

    /**
     * Removes any pending message 2 so only one refresh-complete is queued. A positive timeout
     * delays it; zero or less sends it at once. With 1000 from onPullUpToRefresh, the footer
     * indicator closes after one second even if the request has not returned.
     */
    private void scheduleTimeout(int timeout) {
        uiHandler.removeMessages(2);
        if (timeout > 0) {
            uiHandler.sendEmptyMessageDelayed(2, timeout);
        } else {
            uiHandler.sendEmptyMessage(2);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    loadData();
                    return;
                case 2:
                    listView.onRefreshComplete();
                    return;
            }
        }
    };

    public StarInterviewHomeFragment() {
    }

    /**
     * The APM timer started here with key STAR_INTERVIEW_HOME and -2L is ended and stopped with
     * the same key and value in onLoadResult, once the header and the list have both loaded
     * successfully.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 开始记录启动星乐坊精彩回顾的apm性能数据
        ApmManager.getInstance().start(ApmDataEnum.STAR_INTERVIEW_HOME, -2L);
    }

    /**
     * The empty view is inflated without a parent so initHeadViews can hand it to
     * listView.setEmptyView. The inflater is kept for inflating the header.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        emptyView = inflater.inflate(R.layout.fx_livehall_refresh_layout, null);
        return inflater.inflate(R.layout.fx_star_interview_home_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * initHeadViews must run before bindListeners, because the listeners attach to views it looks
     * up. The data load is then queued 400 ms later through scheduleInit.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setting a click listener, even null, makes the root view clickable, so touches on blank
        // areas stop at this fragment.
        view.setOnClickListener(null);
        initTitleBar(view);
        initHeadViews(view);
        bindListeners();
        scheduleInit();
        setListView(contentListView);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Stops the minute runnable, all queued uiHandler messages, the countdown Timer and the last
     * shown dialog, so none of them touches views after these are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mainHandler.removeCallbacks(refreshRunnable);
        uiHandler.removeCallbacksAndMessages(null);
        stopCountdown();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void initTitleBar(View view) {
        // The title bar is shown only when arguments are present and EXTRA_TITLE equals that exact
        // value; in every other case the title and status bar views are hidden.
        if (getArguments() != null && getArguments().getString("EXTRA_TITLE").equals("EXTRA_TITLE_VALUE")) {
            enableTitleDelegate();
            getTitleDelegate().setTitle(getString(ResourceIds.StringIds.interview_home_title_new));
            getTitleDelegate().setMenuVisible(false);
            getTitleDelegate().setBackVisible(true);
        } else {
            view.findViewById(R.id.fx_common_title_bar).setVisibility(View.GONE);
            view.findViewById(R.id.comm_statusbar).setVisibility(View.GONE);
        }
    }

    private void initHeadViews(View view) {
    	listView = ((PullToRefreshListView) view.findViewById(R.id.fx_star_interview_listview));
        contentListView = listView.getRefreshableView();
        headView = inflater.inflate(R.layout.fx_star_interview_home_head_fragment, null);
        // The header is added to the inner ListView before the adapter is set, as ListView
        // required on older platform versions. Row positions therefore count this header too.
        contentListView.addHeaderView(headView);

        liveStateLayout = headView.findViewById(R.id.live_state_layout);
        posterImage = (NetworkImageView) headView.findViewById(R.id.poster_image);
        playBtn = headView.findViewById(R.id.play_btn);
        liveStatusImage = (ImageViewCompat) headView.findViewById(R.id.live_status);
        roomNameText = (TextView) headView.findViewById(R.id.star_itv_room_name);
        starNameText = (TextView) headView.findViewById(R.id.star_itv_name);
        beginTimeText = (TextView) headView.findViewById(R.id.star_itv_begin_time);
        bookLayout = headView.findViewById(R.id.star_itv_book_layout);
        subscribeText = (TextView) bookLayout.findViewById(R.id.star_itv_book_txt);
        dayText = (TextView) headView.findViewById(R.id.fx_txtday);
        hourText = (TextView) headView.findViewById(R.id.fx_txthour);
        minText = (TextView) headView.findViewById(R.id.fx_txtmin);
        // 实现正16:9
        int videoWidth = DensityUtil.getScreenWidth(KGCommonApplication.getContext());
        // Height is width * 9 / 16 in integer math; a 1080 px screen gives 9720 / 16 = 607.
        int videoHight = videoWidth * 9 / 16;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(videoWidth, videoHight);
        liveStateLayout.setLayoutParams(params);

        adapter = new StarInterviewAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        // 空布局
        refreshTextLayout = emptyView.findViewById(R.id.fx_livehall_refresh_text);
        // 刷新提示
        refreshText = (TextView) refreshTextLayout.findViewById(R.id.fx_common_refresh_text);
        // 刷新图标
        refreshImage = (ImageViewCompat) refreshTextLayout.findViewById(R.id.fx_common_refresh_img);
        // 重试按钮
        retryButton = (TextView) refreshTextLayout.findViewById(R.id.fx_click_refresh_btn);

        // 网络加载等待布局的View
        loadingView = emptyView.findViewById(R.id.fx_livehall_loading_view);
        // Starts in the loading state; the empty view shows a spinner until a list error swaps in
        // the retry or maintenance layout.
        refreshTextLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void bindListeners() {
        posterImage.setOnClickListener(clickListener);
        bookLayout.setOnClickListener(clickListener);
        headView.findViewById(R.id.fx_ly_countdown).setOnClickListener(clickListener);
        headView.findViewById(R.id.fx_ly_time).setOnClickListener(clickListener);
        headView.findViewById(R.id.fx_btn_interview).setOnClickListener(clickListener);
        listView.setOnRefreshListener(refreshListener);
        contentListView.setOnItemClickListener(itemClickListener);
        retryButton.setOnClickListener(retryClickListener);
        listView.getRefreshableView().setOnScrollListener(scrollListener);
        listView.setOnLastItemVisibleListener(lastItemListener);
    }

    /**
     * The countdown and time areas are bound to this listener but return at once, so tapping them
     * does nothing apart from absorbing the tap.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.fx_ly_countdown || id == R.id.fx_ly_time) {
                return;
            }
            // The toast flag is set in subscribe() once the server confirms the change.
            // Subscribing applies only in preview state (0). In any other state, and for the
            // poster and interview button, a tap opens the room when the network is up.
            if (id == R.id.star_itv_book_layout && status == 0) {
                if (isAllLogin(true))
                    onSubscribeClick();
            } else {
                if (!NetworkChecker.isNetworkAvailable(getActivity()))
                    return;
                openRoom();
            }
            // Reached only when openRoom was attempted with the network up, because the offline
            // path returned earlier; a poster tap offline is not reported.
            if (id == R.id.poster_image) {
                UmsReporter.report(getActivity(), AppConstants.INTERVIEW_POSTER_CLICK);
            }
        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (!NetworkChecker.isNetworkAvailable(getActivity())) {
                listView.onRefreshComplete();
            } else {
                loadData();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The one-second completion is queued on every pull-up, even when isRefreshing blocks
            // a second request.
            scheduleTimeout(1000);
            if (!isRefreshing) {
                isRefreshing = true;
                loadMore();
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (NetworkChecker.isNetworkAvailable(getActivity())) {
                try {
                    // position also counts the header added in initHeadViews, so the row id is
                    // used as the adapter index. Any exception from the lookup or the launch is
                    // printed and the tap is ignored.
                    ShowDetail detail = (ShowDetail) adapter.getItem((int) id);

                    // videoLimit为1时仅VIP可观看
                    if (detail != null && detail.getVideoLimit() == 1) {
                        checkVipAndPlay(detail);
                    } else {

                        playShow(detail);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 快速滑动时
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                // 停止加载
                ImageLoadController.pause();
            } else {
                // 开始加载
                ImageLoadController.resume();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    private View.OnClickListener retryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (NetworkChecker.isNetworkAvailable(getActivity())) {
                refreshTextLayout.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                loadData();
            }
        }
    };

    // 刷新时长,1min刷新一次
    Handler mainHandler = new Handler();
    /**
     * First posted by updateTopHeadViews 10 ms after the show is found to be more than an hour
     * away. It then reposts itself every 60 s while updateCountdown returns true. It stops,
     * without reposting, when showInfo is null.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (showInfo == null) return;
                if (updateCountdown()) {
                    mainHandler.postDelayed(this, 60 * 1000);
                } else {
                    mainHandler.removeCallbacks(refreshRunnable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Resets pagination and re-enables pull-up, then sends the header request and the first list
     * page without waiting for either reply. The replies can arrive in either order: appendShows
     * drops the header show if the header came first, and updateTopHeadViews removes it from row 0
     * if the list came first.
     */
    protected void loadData() {
        pageIndex = 1; // 直播列表项从第一页开始加载
        hasMoreData = true;
        isLoadMore = false;
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        InterviewIndexProtocol protocol = new InterviewIndexProtocol(getActivity());
        // A null header body calls nothing, so indexLoaded is not set and the performance
        // measurement stays open.
        protocol.load(GlobalUser.getFanxingId(), new ResultCallback<SGetInterviewIndex>() {
            @Override
            public void onSuccess(SGetInterviewIndex t) {
                if (t != null) {
                    showInfo = t.getInterview();
                    updateTopHeadViews(showInfo);
                    onLoadResult(1, true, 1);
                }
            }

            @Override
            public void onError(int code, String msg) {
                onLoadResult(1, false);
            }
        });
        loadList();
    }

    /**
     * Runs only when logged in, and relies on showInfo being set, which holds when it is called
     * from updateTopHeadViews. A reply of 1 means subscribed; any other value means not
     * subscribed.
     */
    private void loadSubscribeState() {
        if (GlobalUser.isLogin()) {
            SubscribeStateProtocol subscribeProtocol = new SubscribeStateProtocol(getActivity());
            subscribeProtocol.query((int) showInfo.getShowId(), NoticeType.INTERVIEW,
                    new ResultCallback<Integer>() {
                        @Override
                        public void onSuccess(Integer t) {
                            isSubscribed = t == 1;
                            updateSubscribeText();
                        }

                        @Override
                        public void onError(int code, String msg) {
                            LogUtil.error("GetSubscribeStateProtocal error");
                            isSubscribed = false;
                            // Both error paths clear isSubscribed. Code 1100008 prompts for login
                            // instead of refreshing the button text.
                            if (code != 1100008) {
                                updateSubscribeText();
                            } else {
                                NetworkChecker.promptLogin(getActivity());
                            }
                        }
                    });
        }
    }

    /**
     * With no more data it sends no request. It switches the list to pull-from-start only, which
     * removes the pull-up gesture, and releases isRefreshing.
     */
    protected void loadMore() {
        isLoadMore = true;
        if (!hasMoreData) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            isRefreshing = false;
        } else {
            loadList();
        }
    }

    private void loadList() {
        InterviewListProtocol protocol = new InterviewListProtocol(getActivity());
        // The first page and later pages share listCallback; isLoadMore, set by the caller,
        // decides whether the result replaces or extends the list.
        protocol.load(pageIndex, listCallback);
    }

    private ResultCallback<SGetInterviewList> listCallback = new ResultCallback<SGetInterviewList>() {
        @Override
        public void onSuccess(SGetInterviewList t) {
            // 记录列表加载成功统计
            Logger.info("Tracker", "星乐坊精彩回顾列表加载成功统计");
            RecognizeStats.recordSuccess(getActivity(), 100116);
            // The page counter moves on before the content is checked. loadData sets 1; a page of
            // 20 gives pageIndex 2 and hasMoreData true; an empty page 2 gives pageIndex 3 and
            // hasMoreData false, and the mode below drops pull-up.
            pageIndex += 1;
            List<ShowDetail> list = t.getShowDetailList();
            hasMoreData = (list != null && list.size() > 0);
            appendShows(list, isLoadMore);
            isRefreshing = false;
            listView.onRefreshComplete();
            listView.setMode(hasMoreData ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
            int size = list == null ? 0 : list.size();
            // size is the raw reply size, so it counts a header show that appendShows filtered
            // out.
            onLoadResult(2, true, size);
        }

        @Override
        public void onError(int code, String msg) {
            // 记录列表加载失败统计
            Logger.info("Tracker", "星乐坊精彩回顾列表加载失败统计");
            RecognizeStats.recordFailure(getActivity(), 100116);
            hasMoreData = false;
            isRefreshing = false;
            listView.onRefreshComplete();
            // Both layouts live inside the empty view, so they appear only while the adapter has
            // no rows. Code 1100008 picks the maintenance layout; every other code picks the
            // network-error layout with retry.
            if (code != 1100008) {
                showNetworkError();
            } else {
                showServerMaintenance();
            }

            onLoadResult(2, false);
        }
    };

    private void showNetworkError() {
        refreshImage.setImageResource(R.drawable.fx_live_no_network);
        refreshText.setVisibility(View.VISIBLE);
        refreshText.setText(ResourceIds.StringIds.fx_network_error_tips);
        retryButton.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        refreshTextLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike showNetworkError, it leaves the retry button and the visibility of refreshText as
     * earlier calls set them.
     */
    private void showServerMaintenance() {
        refreshImage.setImageResource(R.drawable.fx_service_maintain);
        refreshText.setText(ResourceIds.StringIds.fx_no_service);
        loadingView.setVisibility(View.GONE);
        refreshTextLayout.setVisibility(View.VISIBLE);
    }

    private void updateTopHeadViews(ShowDetail topInfo) {
        Logger.info(TAG, "updateTopHeadViews onSuccess topInfo: " + topInfo);
        if (topInfo != null) {
            // 更新界面
            long time = 0;
            try {
                // showTime is in seconds; adding "000" to its text multiplies it by 1000, so 1234
                // becomes 1234000 ms. A parse failure leaves time at 0.
                time = Long.parseLong(topInfo.getShowTime() + "000");
            } catch (Exception e) {

            }
            // 将长整型数字转换为日期格式的字符串
            Date beginDate = new Date(time);
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd号 - HH:mm", Locale.CHINA);
            String beginTime = sdf.format(beginDate);

            roomNameText.setText("" + topInfo.getTitle());
            if (!TextUtils.isEmpty(topInfo.getGuest())) {
                // The guest line is written only when a guest is present; otherwise the earlier
                // text stays.
                starNameText.setText("" + topInfo.getGuest() + " / ");
            }
            beginTimeText.setText("" + beginTime);

            long diff = time - System.currentTimeMillis();
            // For a coming show, any pending minute runnable is removed first so refreshes do not
            // stack it. Less than one hour ahead uses the per-second Timer; more than one hour
            // uses the minute runnable. A past time, or a diff of exactly 3,600,000 ms, matches
            // neither test and only stops the Timer.
            if (topInfo.getStatus() == 0) {// 预告倒计时
                mainHandler.removeCallbacks(refreshRunnable);
                if (diff >= 0 && diff < 60 * 60 * 1000) { // 一小时内
                    startCountdown(time);
                } else if (diff > 60 * 60 * 1000) { // 超过1小时则每分钟刷新倒计时
                    stopCountdown();
                    mainHandler.postDelayed(refreshRunnable, 10);
                } else { // 已经开始
                    stopCountdown();
                }
            }
            String coverUrl = "";
            if (!TextUtils.isEmpty(topInfo.getMobileCover())) {
                coverUrl = topInfo.getMobileCover();
            }

            posterImage.setDefaultImageResId(R.drawable.fx_star_itv_home_program_default1);
            posterImage.setImageUrl(ImageUrlUtils.getUrl(coverUrl), ImageLoadController.getDefaultOptions());

            // Covers the case where the list reply came first: when row 0 has the header show's
            // id, it is removed from both the adapter and showDetailList. Only row 0 is checked.
            if (adapter.getCount() > 0 && adapter.getItem(0).getShowId() == topInfo.getShowId()) {
                adapter.removeItem(0);
                if (!showDetailList.isEmpty()) {
                    showDetailList.remove(0);
                }
                adapter.notifyDataSetChanged();
                Logger.debug(TAG, "remove 0");
            }
            // The server's status values map to the local field: 1 (live) becomes 2, 0 stays 0
            // (preview), and 2 (review) becomes 1. Any other server value leaves the field
            // unchanged. The local value drives clickListener and openRoom.
            if (1 == topInfo.getStatus()) {
                updateStatusView(2);
                status = 2;
            } else if (topInfo.getStatus() == 0) {
                updateStatusView(0);
                status = 0;
            } else if (2 == topInfo.getStatus()) {
                updateStatusView(1);
                status = 1;
            }

            // A preview with time still ahead shows the countdown; a preview that has started, or
            // a live show, shows the enter button. Every other server status hides the countdown,
            // the button and the time row.
            if (topInfo.getStatus() == 0) {
                if (diff > 0) {
                    headView.findViewById(R.id.fx_ly_countdown).setVisibility(View.VISIBLE);
                    headView.findViewById(R.id.fx_btn_interview).setVisibility(View.GONE);
                } else {
                    headView.findViewById(R.id.fx_ly_countdown).setVisibility(View.GONE);
                    headView.findViewById(R.id.fx_btn_interview).setVisibility(View.VISIBLE);
                }
            } else if (topInfo.getStatus() == 1) {
                headView.findViewById(R.id.fx_ly_countdown).setVisibility(View.GONE);
                headView.findViewById(R.id.fx_btn_interview).setVisibility(View.VISIBLE);
            } else {
                headView.findViewById(R.id.fx_ly_countdown).setVisibility(View.GONE);
                headView.findViewById(R.id.fx_btn_interview).setVisibility(View.GONE);
                headView.findViewById(R.id.fx_ly_time).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true while the preview is still counting down, which keeps refreshRunnable
     * rescheduling. When days, hours and minutes are all 0, or the show time has been reached,
     * it shows the enter button, sets status to 2 (live) and returns false.
     */
    private boolean updateCountdown() {
        boolean running = false;
        if (showInfo != null) {
            // showTime is cast to long before multiplying by 1000, so the millisecond value is
            // computed in 64 bits.
            Date d, stime = new Date(((long) showInfo.getShowTime()) * 1000);
            d = new Date();
            Log.v(TAG, "stime=" + DateUtils.formatUnixTime(stime, "yyyy-MM-dd HH:mm:ss") + ";nowtime="
                    + DateUtils.formatUnixTime(d, "yyyy-MM-dd HH:mm:ss"));
            // As the log line shows, the result holds days, hours, minutes and seconds as strings
            // at indexes 0 to 3.
            String[] times = DateUtils.getTimeDiff(d, stime);
            Log.v(TAG, "d=" + times[0] + ";h=" + times[1] + ";m=" + times[2] + ";s=" + times[3]);
            // m is the parsed minutes plus one, so the labels are written whenever the minute
            // value parses to 0 or more.
            int m = NumberParser.parseInt(times[2]) + 1;
            int s = NumberParser.parseInt(times[3]);

            if (m >= 1) {
                dayText.setText("" + times[0]);
                hourText.setText("" + times[1]);
                minText.setText("" + times[2]);
            }
            // && binds tighter than ||, so this reads as (days, hours and minutes all zero) or
            // (show time reached).
            if (NumberParser.parseInt(times[0]) == 0 && NumberParser.parseInt(times[1]) == 0
                    && NumberParser.parseInt(times[2]) == 0 || stime.getTime() <= d.getTime()) {
                headView.findViewById(R.id.fx_ly_countdown).setVisibility(View.GONE);
                headView.findViewById(R.id.fx_btn_interview).setVisibility(View.VISIBLE);
                mainHandler.removeCallbacks(refreshRunnable);
                status = 2;
            } else {
                running = true;
            }
        }
        return running;
    }

    /**
     * A null list leaves the adapter and cache untouched. Otherwise rows with a positive id equal
     * to the header show's id are dropped: with header id 7, the reply [7, 8, 9] keeps [8, 9].
     */
    private void appendShows(List<ShowDetail> list, boolean append) {
        if (list != null) {
            List<ShowDetail> mList = new ArrayList<ShowDetail>();
            for (ShowDetail showDetail : list) {
                if (showInfo != null && showDetail.getShowId() > 0 &&
                        showDetail.getShowId() == showInfo.getShowId()) {
                    Logger.debug(TAG, "the same");
                } else {
                    mList.add(showDetail);
                }
            }
            if (append) {
                adapter.addItems(mList);
                if (showDetailList != null) {
                    showDetailList.addAll(mList);
                }
            } else {
                showDetailList.clear();
                showDetailList.addAll(mList);
                adapter.setItems(mList);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The parameter shadows the field. updateTopHeadViews assigns the field only after this call,
     * so updateSubscribeText here still sees the previous status. Only the preview branch asks the
     * server for the subscribe state.
     */
    private void updateStatusView(int status) {
        if (status == 0) { // 预发布
            if (loadingAnimation != null && loadingAnimation.isRunning()) {
                loadingAnimation.stop();
            }
            liveStatusImage.setImageResource(R.drawable.fx_star_itv_home_preview);
            bookLayout.setBackgroundResource(R.drawable.fx_star_itv_home_status_btn_selector);
            subscribeText.setText(ResourceIds.StringIds.interview_subscribe);
            subscribeText.setTextColor(KGCommonApplication.getContext().getResources().getColor(R.color.white));
            bookLayout.findViewById(R.id.star_itv_book_image).setVisibility(View.VISIBLE);
            updateSubscribeText();
            loadSubscribeState();
        } else if (status == 1) { // 回顾
            if (loadingAnimation != null && loadingAnimation.isRunning()) {
                loadingAnimation.stop();
            }
            liveStatusImage.setImageResource(R.drawable.fx_star_itv_home_review);
            bookLayout.setBackgroundDrawable(null);
            subscribeText.setText(ResourceIds.StringIds.interview_review);
            subscribeText.setTextColor(KGCommonApplication.getContext().getResources()
                    .getColor(R.color.star_interview_status));
            bookLayout.findViewById(R.id.star_itv_book_image).setVisibility(View.GONE);
        } else { // 直播
            liveStatusImage.setImageResource(R.drawable.fx_star_itv_home_play);
            bookLayout.setBackgroundDrawable(null);
            subscribeText.setText(ResourceIds.StringIds.interview_enter_studio);
            subscribeText.setTextColor(KGCommonApplication.getContext().getResources()
                    .getColor(R.color.star_interview_status));
            bookLayout.findViewById(R.id.star_itv_book_image).setVisibility(View.GONE);
            subscribeText.setVisibility(View.GONE);
        }
    }

    /**
     * The deadline is updated on every call, but a Timer is created only when none is running. A
     * second call while one runs just moves the deadline the running task reads.
     */
    private void startCountdown(long time_deadline_millis) {
        deadlineMillis = time_deadline_millis;
        if (!isTimerRunning) {
            countdownTask = new TimerTask() {
                @Override
                public void run() {

                    // Runs on the Timer thread. Once the deadline has passed, diff is negative and
                    // the task posts nothing, but keeps firing until stopCountdown.
                    if (deadlineMillis > 0) {
                        final long diff = deadlineMillis - System.currentTimeMillis();
                        if (diff >= 0) {
                            // For diff = 125,000 ms: minutes = 2 and seconds = 5, which shows
                            // "02分05秒". The minute label shows 3.
                            final long minutes = (diff / 1000 / 60);
                            final long seconds = (diff / 1000) % 60;

                            // Views may only be changed on the main thread, so the text update is
                            // posted through the view.
                            beginTimeText.post(new Runnable() {
                                @Override
                                public void run() {
                                    String text = String.format("倒计时：%02d分%02d秒", minutes, seconds);
                                    beginTimeText.setText(text);
                                    // Both values reach 0 when diff is under 1000 ms. That tick
                                    // switches to the enter button and sets status to live.
                                    if (minutes == 0 && seconds == 0) {
                                        headView.findViewById(R.id.fx_ly_countdown).setVisibility(
                                                View.GONE);
                                        headView.findViewById(R.id.fx_btn_interview)
                                                .setVisibility(View.VISIBLE);
                                        mainHandler.removeCallbacks(refreshRunnable);
                                        status = 2;
                                    }
                                    long m = minutes + 1;
                                    if (m >= 1) {
                                        dayText.setText("0");
                                        hourText.setText("0");
                                        minText.setText("" + m);
                                    }
                                }
                            });
                        }
                    }
                }
            };
            countdownTimer = new Timer();
            // First tick after one second, then once per second.
            countdownTimer.schedule(countdownTask, 1000, 1000);
            isTimerRunning = true;
        }
    }

    /**
     * Timer.cancel drops the scheduled task too. The null check makes repeated calls harmless.
     */
    private void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
            isTimerRunning = false;
        }
    }

    private void updateSubscribeText() {
        if (status == 0) {
            subscribeText.setText(isSubscribed ? ResourceIds.StringIds.interview_cancel_subscribe
                    : ResourceIds.StringIds.interview_subscribe);
            // The flag is set only by a successful subscribe call and is cleared after one toast,
            // so state refreshes from loadSubscribeState never show a toast.
            if (isSubscribeClicked) {
                ToastUtils.show(mActivity, isSubscribed ? "预约成功！\n直播开始时，我们将给你推送消息" : "已取消预约");
                isSubscribeClicked = false;
            }
        }
    }

    private void openRoom() {
        // Requires a header show with a non-zero id.
        if (showInfo == null || showInfo.getShowId() == 0)
            return;

        // Live status opens the live room with id and title as strings. Preview and review open
        // the play activity with the header show, the cached list and video_type 1.
        if (status == 2) {
            Intent intent = new Intent(mActivity, StarInterviewLiveRoomActivity.class);
            intent.putExtra("KEY_ROOMID", String.valueOf(showInfo.getRoomId()));
            intent.putExtra("EXTRA_INTERVIEWNAME", String.valueOf(showInfo.getTitle()));
            // 统计进入直播间次数
            mActivity.startActivity(intent);
            UmsReporter.report(getActivity(), AppConstants.INTERVIEW_ENTER_LIVE_ROOM);
        } else {
            ShowDetail detail = showInfo;
            Intent intent = new Intent(KGCommonApplication.getContext(), StarInterviewPlayActivity.class);
            intent.putExtra("KEY_ROOM_INFO", detail);
            intent.putExtra("STARINTERVIEW_DATA_LIST", showDetailList);
            intent.putExtra("video_type", 1);
            Logger.debug("VIDEO_TYPE", "video_type = 1");
            mActivity.startActivity(intent);
        }
    }

    /**
     * When already subscribed, a confirm dialog appears: the positive button only closes it and
     * keeps the subscription, and the negative button unsubscribes. When not subscribed, it
     * subscribes at once.
     */
    private void onSubscribeClick() {
        if (isSubscribed) {
            dialog = DialogUtils.show(getActivity(), "取消预约后将不能收到开播通知哦", "继续预约", "不再预约",
                    new DialogUtils.DialogClickListener() {
                        @Override
                        public void onOKClick(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancelClick(Dialog dialog) {
                            subscribe(false);
                            dialog.dismiss();
                        }
                    });

        } else {
            subscribe(true);
        }
    }

    private void subscribe(final boolean addNotice) {
        Logger.debug(TAG, "addNotice: " + addNotice);
        if (showInfo == null) {
            return;
        }
        // A one-element list built with an instance initializer; the anonymous ArrayList subclass
        // declares its own serialVersionUID.
        List<Integer> mids = new ArrayList<Integer>() {
			private static final long serialVersionUID = 1L;
			{
                add((int) showInfo.getShowId());
            }
        };

        NoticeProtocol protocol = new NoticeProtocol(getActivity());
        // Mode 1 adds the notice and 0 removes it.
        protocol.updateUserNotice(mids, addNotice ? 1 : 0, NoticeType.INTERVIEW, new NoticeProtocol.Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // isSubscribed is set only after the server confirms, and the clicked flag makes
                // updateSubscribeText show one toast.
                isSubscribed = addNotice;
                isSubscribeClicked = true;
                updateSubscribeText();
                UmsReporter.onEvent(getActivity(), AppConstants.INTERVIEW_SUBSCRIBE, "1");
            }

            @Override
            public void onError(int errorCode, String errorMsg, ProtocolError errType) {
                Logger.debug(TAG, "onFail: " + errorMsg);
                // Code 1100008 prompts for login. Other codes may open an error dialog. In every
                // error case the failure toast and a "0" event follow.
                if (errorCode == 1100008) {
                    NetworkChecker.promptLogin(getActivity());
                } else if (ErrorUtils.shouldShowMessage(errorCode)) {
                    showSubscribeError(errorMsg);
                }
                Logger.debug(TAG, "onFail getActivity(): " + getActivity());
                UmsReporter.onEvent(getActivity(), AppConstants.INTERVIEW_SUBSCRIBE, "0");
                if (addNotice)
                    ToastUtils.show(getActivity(), "订阅失败！");
                else
                    ToastUtils.show(getActivity(), "取消订阅失败！");
            }
        });
    }

    private void showSubscribeError(String msg) {
        String okTxt = mActivity.getString(ResourceIds.StringIds.know);
        dialog = DialogUtils.show(mActivity, msg, okTxt, null, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(Dialog dialog) {
                dialog.dismiss();
                // Confirming this error dialog also calls finish().
                finish();
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    private void checkVipAndPlay(final ShowDetail item) {
        // A logged-in user plays only with VIP. Without a kugou id, the login dialog appears. With
        // a kugou id but no fanxing id, tryLogin runs and repeats the same checks afterwards. With
        // both ids positive but not logged in, nothing happens.
        if (GlobalUser.isLogin()) {
            if (UserEnvironment.isVipUser()) {
                playShow(item);
            } else {
                showVipDialog(1108009, "这个视频只有酷狗VIP用户才能观看哦。");
            }
        } else {
            if (GlobalUser.getKugouId() <= 0) {
                showVipDialog(1108008, "这个视频只有酷狗VIP用户才能观看哦，请先登录。");
            } else if (GlobalUser.getFanxingId() <= 0) {
                GlobalUser.tryLogin(getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        if (GlobalUser.isLogin()) {
                            if (UserEnvironment.isVipUser()) {
                                playShow(item);
                            } else {
                                showVipDialog(1108009, "这个视频只有酷狗VIP用户才能观看哦。");
                            }
                        } else {
                            showVipDialog(1108008, "这个视频只有酷狗VIP用户才能观看哦，请先登录。");
                        }
                    }
                });
            }
        }
    }

    private void showVipDialog(final int code, String msg) {
        String btn_txt = "开通酷狗VIP";
        // 1108008 labels the button for login, and 1108009 for VIP. Any other code keeps the VIP
        // label, but its OK tap does nothing.
        if (code == 1108008) {
            btn_txt = "登录";
        } else if (code == 1108009) {
            btn_txt = "开通酷狗VIP";
        }
        dialog = DialogUtils.show(mActivity, msg, btn_txt, "取消", new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(Dialog dialog) {
                try {
                    dialog.dismiss();
                    if (code == 1108008) {
                        // The login screen opens only if the user is still logged out when the
                        // button is tapped. Exceptions in this handler are swallowed.
                        if (!GlobalUser.isLogin()) {
                            startActivity(new Intent(mActivity, KgUserLoginAndRegActivity.class));
                        }
                    } else if (code == 1108009) {
                        // 跳转到开通vip界面
                        openVipInfo();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        // Cancelling the dialog by back or an outside tap calls finish(), while the cancel button
        // only dismisses it.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                finish();
            }
        });
    }

    private void openVipInfo() {
        try {
            // The page class is looked up by name at run time. If it cannot be found, the
            // exception is printed and nothing opens.
            Class clazz = Class.forName("com.zaltatro.android.useraccount.VIPInfoFragment");
            Intent intent = new Intent(mActivity, clazz);
            intent.putExtra("from_type", 0);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void playShow(final ShowDetail detail) {
        Intent intent = new Intent(mActivity, StarInterviewPlayActivity.class);
        intent.putExtra("STARINTERVIEW_DATA_LIST", showDetailList);
        intent.putExtra("KEY_ROOM_INFO", detail);
        // List taps use video_type 0, while the header path in openRoom uses 1. Both pass the full
        // cached list.
        intent.putExtra("video_type", 0);
        Logger.debug("VIDEO_TYPE", "video_type = 0");
        mActivity.startActivity(intent);
    }

    private void scheduleInit() {
        // The first load runs 400 ms after the view is set up. onDestroyView removes this message
        // if it has not fired.
        uiHandler.sendEmptyMessageDelayed(1, 400);
    }

    /**
     * Each flag is 0 before a result, 1 after success and 2 after failure. Neither is ever reset,
     * so later successes while both are 1 repeat the setParam, end and stop calls.
     */
    private int indexLoaded = 0;
    private int listLoaded = 0;

    private void onLoadResult(int idx, boolean success) {
        onLoadResult(idx, success, 0);
    }

    /**
     * idx 1 is the header request and idx 2 the list. Header success followed by a 20-row page
     * gives totalCount 21, which is reported as "sf". If the list fails, no end is sent until a
     * later list success.
     */
    private void onLoadResult(int idx, boolean success, int size) {
    	if (idx == 1) {
            indexLoaded = success ? 1 : 2;
        } else if (idx == 2) {
            listLoaded = success ? 1 : 2;
        }

        if (success) {
            totalCount += size;
        }

        if (indexLoaded == 1 && listLoaded == 1) {
            ApmManager.getInstance().setParam(ApmDataEnum.STAR_INTERVIEW_HOME, "sf", String.valueOf(totalCount));
            ApmManager.getInstance().end(ApmDataEnum.STAR_INTERVIEW_HOME, true);
            ApmManager.getInstance().stop(ApmDataEnum.STAR_INTERVIEW_HOME, -2L);
        }
    }
}
