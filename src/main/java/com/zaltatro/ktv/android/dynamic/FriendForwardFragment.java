/*
 * Shows a paged feed of friends' events in a pull-to-refresh list with inline playback of each
 * item's opus, plus a login guide for signed-out users. Pages come from GetFeedEvents twenty at a
 * time, keyed by the last item's feed id in lastFeedId, and a loading flag keeps one request in
 * flight. DynamicItemController owns the adapter and row play state, while NetPlayer plays.
 * currentPosition and currentOpus remember the row last started. EventBus main-thread handlers
 * take integer-coded info objects to pause, resume, report or open that opus.
 */
package com.zaltatro.ktv.android.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.event.EventInfo;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.user.UserSession.AlbumLockCallback;
import com.zaltatro.ktv.android.common.redtip.DynamicRedTipStore;
import com.zaltatro.ktv.android.common.user.LoginChecker;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.dynamic.adapter.DynamicItemController;
import com.zaltatro.ktv.android.dynamic.model.EmptyInfo;
import com.zaltatro.ktv.android.dynamic.model.IndexInfo;
import com.zaltatro.ktv.android.dynamic.model.LevelInfo;
import com.zaltatro.ktv.android.dynamic.model.ModeInfo;
import com.zaltatro.ktv.android.dynamic.model.NameCountInfo;
import com.zaltatro.ktv.android.dynamic.model.OpusNameInfo;
import com.zaltatro.ktv.android.dynamic.model.PausedInfo;
import com.zaltatro.ktv.android.dynamic.model.PlayingInfo;
import com.zaltatro.ktv.android.dynamic.model.PositionFlagInfo;
import com.zaltatro.ktv.android.dynamic.model.RankInfo;
import com.zaltatro.ktv.android.dynamic.model.ShowInfo;
import com.zaltatro.ktv.android.dynamic.model.StartInfo;
import com.zaltatro.ktv.android.dynamic.model.TabOpusInfo;
import com.zaltatro.ktv.android.dynamic.model.TripleIntInfo;
import com.zaltatro.ktv.android.dynamic.model.ValueInfo;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.event.GetFeedEvents;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.service.KtvServiceUtil;
import com.zaltatro.ktv.framework.service.NetPlayer;

import de.greenrobot.event.EventBus;

import java.util.List;

@Deprecated
public class FriendForwardFragment extends KtvSwipeBaseFragment
        implements View.OnClickListener {

    private KtvPullToRefreshListView listView;
    private EmptyLayout emptyLayout;
    private DynamicItemController adapter;
    // 图片加载
    private ImageLoader imageLoader;


    private View rootView;
    /**
     * Set when a fetch starts and cleared on every exit of loadFeed, so a pull made while a
     * request is pending is dropped rather than queued.
     */
    private boolean loading = false;
    /**
     * Paging cursor sent with each request. 0 means start from the top, and after a page arrives
     * it holds that page's last feed id.
     */
    private long lastFeedId = 0;
    /**
     * True while auto-login runs, so login taps are ignored until its callback settles.
     */
    private boolean loggingIn;
    private Button loginButton;
    private RelativeLayout loginGuideLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater
                .inflate(R.layout.ktv_friend_opus_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        adapter.resetForwardFlags();
        refreshIfLoggedIn();
    }

    /**
     * Because && binds before ||, this reloads when the list is empty or when the signed-in
     * account differs from the one the list was last loaded for. A signed-out user who can
     * auto-login is logged in instead, and the reload then happens in the login callback.
     */
    private void refreshIfLoggedIn() {
        if (UserSession.isLoggedIn()) {
            int userId = UserSession.getUserId();
            if (adapter.getAdapter() != null && adapter.getAdapter().getCount() == 0 ||
                    userId != this.userId) {
                refresh();
            }
        } else if (UserSession.canAutoLogin() && !UserSession.isLoggedIn()) {
            login();
        }

    }

    /**
     * User id used by the last loadFeed call; refreshIfLoggedIn compares it to spot an account
     * switch.
     */
    private int userId;

    /**
     * Does nothing without a network. On success the feed reloads before loggingIn is cleared; on
     * failure the button text goes back to the plain login label.
     */
    private void login() {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            showLoggingIn();
            loggingIn = true;
            UserSession.autoLogin(activity, new AlbumLockCallback() {
                @Override
                public void onSuccess() {
                    refresh();
                    loggingIn = false;
                }

                @Override
                public void onFail(String error) {
                    loggingIn = false;
                    showLoginButton();
                }
            });
        }
    }

    private void showLoginButton() {
        loginButton.setText("登录");
    }

    private void showLoggingIn() {
        loginButton.setText("登录中...");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!com.zaltatro.common.utils.state.AppState.isSupported()) {
            finish();
        }
        // initViews must run before initListeners, which attach to the list view, adapter and
        // login views it creates.
        initViews(view);
        initListeners();
    }

    /**
     * Full reload from the top: playback is stopped, the cursor is reset and the loading view is
     * shown for signed-in users, then the first page is requested. The forward red tip is cleared
     * and the login guide hidden.
     */
    public void refresh() {
        stopPlayback();
        lastFeedId = 0;
        refreshEmptyState();
        loadFeed(1);
        DynamicRedTipStore.getInstance(activity).setForwardRedTip(false);
        loginGuideLayout.setVisibility(View.GONE);
    }

    @Override
    public void onNewBundle(Bundle arguments) {
        super.onNewBundle(arguments);
        refreshIfLoggedIn();
    }


    private void initViews(View view) {
        // Created first because initList hands it to the item controller.
        imageLoader = new ImageLoader(activity, "ktv_image");
        initList(view);
        initLoginGuide(view);
        // Built after initList since it wraps the list's refreshable view.
        emptyLayout = new EmptyLayout(activity, (AdapterView) listView
                .getRefreshableView());
        emptyLayout.setEmptyMessage("这里空空哒，先去关注几个歌友再来吧");
        emptyLayout.setErrorViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reloadIfEmpty();
            }
        });
        refreshEmptyState();
    }

    /**
     * Signed-out users get neither a loading nor an empty view here, only the login guide set up
     * in initLoginGuide.
     */
    private void refreshEmptyState() {
        if (UserSession.isLoggedIn()) {
            emptyLayout.showLoading();
        } else {
            emptyLayout.hideAllView();
        }
    }

    private void initListeners() {
        // 刷新，加载更多
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 重新开始拉取分页，尝试停止播放
                lastFeedId = 0;
                // Playback is stopped before the first page replaces the list, so no row keeps a
                // playing state across the reload.
                pausePlayback();
                loadFeed(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Load-more keeps lastFeedId, so the request continues after the last item shown.
                loadFeed(2);
            }
        });

        adapter.setPlayListener(new DynamicItemController.PlayListener() {
            @Override
            public void onPlayStart(int position, OpusBaseInfo opusBaseInfo) {
                // Remembered for the notification, replay and scroll-to handlers below.
                currentPosition = position;
                EventBus.getDefault().post(new TabOpusInfo(1, opusBaseInfo.getOpusHash()));
                EventBus.getDefault().post(new ShowInfo());
                startPlayOpus(opusBaseInfo);
            }

            @Override
            public void onPlayStop() {// 停止播放
                NetPlayer.getInstance().stopPlay();
                EventBus.getDefault().post(new StartInfo(false));
            }

            @Override
            public void onPlayResume() {// 开始播放
                EventBus.getDefault().post(new PausedInfo(false));
            }
        });


        AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

            // 滚动停止以后恢复
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image requests are paused only while the list flings and resumed for idle or
                // touch scrolling, so rows that fly past are not loaded.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    imageLoader.pause();
                } else {
                    imageLoader.resume();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        };
        listView.setOnScrollListener(mOnScrollListener);
        loginGuideLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    /**
     * Other players and any current playback are stopped before the new source is set. The opus is
     * then stored so playCurrentOpus can open its detail page later.
     */
    private void startPlayOpus(OpusBaseInfo opusBaseInfo) {
        ApmManager.getInstance().startTiming(ApmDataEnum.KTV_FRIEND_OPUS_PLAY, -2L);
        NetPlayer.getInstance().askOtherStop();
        NetPlayer.getInstance().stopPlay();
        NetPlayer.getInstance().setPlaySource(opusBaseInfo.getOpusHash());
        currentOpus = opusBaseInfo;
        EventBus.getDefault().post(new OpusNameInfo(currentOpus.getOpusName()));
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        NetworkUtils.hideSoftInput(activity);
        // Playback keeps going when the pause comes from forwarding or opening the detail page,
        // marked by the adapter's forwarded and openedDetail flags; otherwise it is stopped.
        boolean playing = adapter.isPlaying();
        if (playing && !adapter.forwarded && !adapter.openedDetail) {// 非查看作品，停止播放
            pausePlayback();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending image requests are cancelled, then the loader is released, tying its life to the
        // view that initViews created it for.
        imageLoader.cancelAll();
        imageLoader.release();
    }


    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.ktv_login_guide_layout || vId == R.id.ktv_btn_login) {
            if (loggingIn)
                return;
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                ToastUtils.showToast(activity, R.string.comm_no_network);
                return;
            }
            if (UserSession.canAutoLogin()) {
                refreshIfLoggedIn();
            } else {
                LoginChecker.checkLogin(activity, null);
            }

        }
    }


    /**
     * Needs currentOpus, which only startPlayOpus sets. openedDetail is raised first so
     * onFragmentPause skips pausePlayback as the play page opens. For a type 2 item the parent id
     * is opened; for example, an item with id 50 and parent 12 opens 12.
     */
    private void playCurrentOpus() {
        // true表示打开了作品详情
        adapter.openedDetail = true;
        adapter.stopAndReset();
        // 打开播放页面
        Bundle bundle = new Bundle();
        long playId = currentOpus.getOpusId();
        if (currentOpus.getType() == 2) {// 转发作品
            playId = currentOpus.getOpusParentId();
        }
        bundle.putLong("PLAY_OPUS_ID_KEY", playId);
        bundle.putString("PLAY_OPUS_NAME_KEY", currentOpus.getOpusName());
        startFragment(PlayOpusFragment.class, bundle);
    }

    private void initList(View view) {
        adapter = new DynamicItemController(this, "2", imageLoader);
        listView = (KtvPullToRefreshListView) view.findViewById(R.id.ktv_dynamic_list);
        listView.setLoadMoreEnable(true);
        listView.setAdapter(adapter.getAdapter());
        ListViewUtil.initListView(listView.getRefreshableView());
        adapter.setListView(listView);
    }

    private void initLoginGuide(View view) {
        loginGuideLayout = (RelativeLayout) view.findViewById(R.id.ktv_login_guide_layout);
        loginButton = (Button) view.findViewById(R.id.ktv_btn_login);
        // The guide shows only for signed-out users; refresh hides it again once a load starts.
        if (UserSession.isLoggedIn()) {
            loginGuideLayout.setVisibility(View.GONE);
        } else {
            loginGuideLayout.setVisibility(View.VISIBLE);
        }
    }

    private void stopPlayback() {
        NetPlayer.getInstance().stopPlay();
    }

    /**
     * Called from the error view's tap and from tab selection. It requests only the first page,
     * and only for a signed-in user whose list is empty.
     */
    private void reloadIfEmpty() {
        if (adapter.getAdapter().isEmpty() && UserSession.isLoggedIn()) {
            loadFeed(1);
        }
    }

    /**
     * Page type 1 replaces the list from the top; any other value appends after lastFeedId. With
     * no signed-in user (id 0 or below) the pull animation ends and the flag clears without any
     * request.
     */
    private void loadFeed(final int forwardEventPageType) {// 1刷新，其他则加载更多
        if (this.loading)
            return;
        loading = true;
        GetFeedEvents protocol = new GetFeedEvents(activity);
        // Recorded before the request so refreshIfLoggedIn can later tell whether the account
        // changed.
        userId = UserSession.getUserId();
        if (userId <= 0) {
            listView.onRefreshComplete();
            loading = false;
        } else {
            ApmManager.getInstance().startTiming(ApmDataEnum.KTV_FRIEND_FORWARD_LIST, -2L);
            protocol.fetchFeedEvents(forwardEventPageType, 20,
                    lastFeedId, userId, new GetFeedEvents.Callback() {

                        @Override
                        public void onSuccess(List<EventInfo> successInfo) {
                            ApmManager.getInstance().setSuccess(ApmDataEnum.KTV_FRIEND_FORWARD_LIST, true);
                            ApmManager.getInstance().endTiming(ApmDataEnum.KTV_FRIEND_FORWARD_LIST, -2L);
                            listView.onRefreshComplete();
                            loading = false;
                            // An empty page ends paging; on a refresh it also means there is no
                            // feed at all, so the empty view shows.
                            if (ListUtils.isEmpty(successInfo)) {
                                listView.loadFinish(true);
                                if (forwardEventPageType == 1) {
                                    emptyLayout.showEmpty();
                                }
                            } else {
                                // The next cursor is the last item's feed id, while the first
                                // item's creation time is what DynamicRedTipStore keeps.
                                lastFeedId = (successInfo.get(successInfo.size() - 1).getFeedId());
                                // 保存最新的作品创建时间
                                DynamicRedTipStore.getInstance(activity).setLastForwardTime(successInfo.get(0)
                                        .getOpusBaseInfo().getCreateTime());
                                // A full page may have more after it, so load-more stays on only
                                // then; for example, 20 items keep paging while 13 end it.
                                listView.loadFinish(successInfo.size() != 20);
                                if (forwardEventPageType == 1) {
                                    adapter.getAdapter().setItems(successInfo);
                                } else {
                                    adapter.getAdapter().addItems(successInfo);
                                }
                            }

                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg, ErrorType errorType) {
                            listView.onRefreshComplete();
                            loading = false;
                            // With nothing on screen the error view replaces the list, using the
                            // no-network text for code -11. When items are already shown, only a
                            // toast appears so they stay visible.
                            if (adapter.getAdapter().getCount() == 0) {
                                if (errorCode == -11) {
                                    emptyLayout.setErrorMessage(getString(R.string.ktv_service_error_no_net));
                                }
                                emptyLayout.showError();
                            } else {
                                ToastUtils.showToastMessage(activity, errorMsg);
                            }


                            // Codes 1009 and 1008 and server or session errors are reported as
                            // failed, each with its own "fs" value. Any other failure is recorded
                            // as a success before timing ends.
                            boolean fail = false;
                            if (errorCode == 1009) {
                                fail = true;
                                ApmManager.getInstance().addParam(ApmDataEnum.KTV_FRIEND_FORWARD_LIST, "fs", "5");
                            } else if (errorCode == 1008) {
                                fail = true;
                                ApmManager.getInstance().addParam(ApmDataEnum.KTV_FRIEND_FORWARD_LIST, "fs", "4");
                            } else if (errorType == ErrorType.SERVER) {
                                fail = true;
                                ApmManager.getInstance().addParam(ApmDataEnum.KTV_FRIEND_FORWARD_LIST, "fs", "1");
                            } else if (errorType == ErrorType.SESSION_ERROR) {
                                fail = true;
                                ApmManager.getInstance().addParam(ApmDataEnum.KTV_FRIEND_FORWARD_LIST, "fs", "2");
                            }
                            if (fail) {
                                ApmManager.getInstance().setSuccess(ApmDataEnum.KTV_FRIEND_FORWARD_LIST, false);
                            } else {
                                ApmManager.getInstance().setSuccess(ApmDataEnum.KTV_FRIEND_FORWARD_LIST, true);
                            }
                            ApmManager.getInstance().endTiming(ApmDataEnum.KTV_FRIEND_FORWARD_LIST, -2L);
                        }
                    });
        }
    }


    private int currentPosition;
    private OpusBaseInfo currentOpus;

    /**
     * Stops NetPlayer, clears row play state and posts StartInfo(false) so listeners see playback
     * as stopped.
     */
    private void pausePlayback() {
        NetPlayer.getInstance().stopPlay();
        resetPlayState();
        EventBus.getDefault().post(new StartInfo(false));
    }

    public void resetPlayState() {
        adapter.resetPlaying();
    }


    /**
     * Like the handlers below, this acts only on code 1 and ignores other values. For mode 1 the
     * notification is shown only when the player owner is 3, while the play button is re-enabled
     * either way.
     */
    public void onEventMainThread(ModeInfo info) {
        switch (info.mode) {
            case 1:
                if (KtvServiceUtil.getCurrentPlayerOwner() == 3 && adapter != null) {
                    adapter.showPlayerNotification(currentPosition);
                }
                if (adapter != null) {
                    adapter.enablePlayButton();
                }
                break;
        }
    }

    public void onEventMainThread(LevelInfo info) {
        switch (info.level) {
            case 1:
                pausePlayback();
                break;
        }
    }

    public void onEventMainThread(RankInfo info) {
        switch (info.rank) {
            case 1:
                resetPlayState();
                break;
        }
    }

    /**
     * For code 1: "togglepause", from the app or the notification, flips the state and posts the
     * new one. "pause" or "stop" always posts stopped but resets rows only if playing. The status
     * bar exit command quits the app.
     */
    public void onEventMainThread(NameCountInfo info) {
        switch (info.count) {
            case 1:
                String k = info.name;
                if ("togglepause".equals(k)
                        || "com.zaltatro.android.music.musicservicecommand.togglepause.from.noti"
                        .equals(k)) {// 暂停、播放按钮
                    if (adapter.isPlaying()) {
                        adapter.pausePlaying();
                        EventBus.getDefault().post(new StartInfo(false));
                    } else {
                        adapter.startPlaying();
                        EventBus.getDefault().post(new StartInfo(true));
                    }
                } else if ("pause".equals(k) || "stop".equals(k)) {
                    EventBus.getDefault().post(new StartInfo(false));
                    if (adapter.isPlaying()) {
                        adapter.resetPlaying();
                    }
                } else if ("com.zaltatro.android.music.musicservicecommand.exit_kugou_by_statusbar"
                        .equals(k)) {// 退出状态栏
                    KGCommonApplication.exitApp();
                }
                break;
        }
    }


    public void onEventMainThread(TripleIntInfo info) {
        if (info.first == 1) {
            if (adapter != null) {
                adapter.onPlayError(info.second, info.third);
            }
        }
    }

    /**
     * A false flag is a query answered with PlayingInfo. A true flag toggles, stopping if playing
     * or replaying currentPosition otherwise, and posts the resulting paused state.
     */
    public void onEventMainThread(PositionFlagInfo info) {
        switch (info.position) {
            case 1:
                if (!info.flag) {
                    EventBus.getDefault().post(
                            new PlayingInfo(adapter.isPlaying()));
                } else if (adapter.isPlaying()) {
                    adapter.stopAndReset();
                    EventBus.getDefault().post(new PausedInfo(true));
                } else {
                    adapter.playAt(currentPosition);
                    EventBus.getDefault().post(new PausedInfo(false));
                }
                break;
        }
    }


    public void onEventMainThread(ValueInfo info) {
        switch (info.value) {
            case 1:
                // Jumps back to the row last started through onPlayStart.
                listView.setSelection(currentPosition);
                break;
        }
    }

    public void onEventMainThread(IndexInfo info) {
        switch (info.index) {
            case 1:
                playCurrentOpus();
                break;
        }
    }


    public void onEventMainThread(EmptyInfo info) {
        if (adapter != null) {
            adapter.resetPlaying();
        }
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        adapter.getAdapter().updateSkin();
    }


    @Override
    public void scrollToTop() {

        // 滚到顶部
        if (listView != null && listView.getChildCount() > 0) {
            // Skipped while the list has no child views yet.
            listView.setSelection(0);
        }
    }


    @Override
    public void refreshSkin() {
        onSkinAllChanged();

    }

    @Override
    public void onSelectedChanged(boolean isSelected) {
        // Acts only on becoming selected while alive. An empty list gets its cursor reset and its
        // first page reloaded; the list then scrolls to the top and the forward red tip is
        // cleared.
        if (!isSelected || !isAlive())
            return;
        KtvStatistics.onEvent(activity, "ktv_click_dynamic_newest_forward");
        if (adapter.getAdapter().isEmpty())
            lastFeedId = 0;
        reloadIfEmpty();
        listView.setSelection(0);
        DynamicRedTipStore.getInstance(activity).setForwardRedTip(false);
    }
}
