/*
 * Shows a zone's event feed in a pull-to-refresh list, 20 items per page, and plays the chosen
 * opus through the shared NetPlayer while a floating control shows the playback state. loadData
 * sends loadType, the page size, the lastOpusId cursor and zonePlayerId to GetFriendEvents. Its
 * callback either replaces or appends the adapter's items and then moves the cursor. Clicks on the
 * floating control, EventBus events, headset broadcasts and player service callbacks all act on
 * the same two objects, opusAdapter and floatView. The flags loading, needReload and
 * firstPagePending order overlapping reloads. floatView only arrives through onDynamicItemClick,
 * so most handlers check it for null first.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.event.EventInfo;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.main.activity.ScrollDelegate;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.dynamic.adapter.DynamicItemController;
import com.zaltatro.ktv.android.dynamic.adapter.FloatPlayController;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.event.GetFriendEvents;
import com.zaltatro.ktv.android.zone.event.ClickStateEvent;
import com.zaltatro.ktv.android.zone.event.CurrentTabEvent;
import com.zaltatro.ktv.android.zone.event.OpusClickEvent;
import com.zaltatro.ktv.android.zone.event.PlainEvent;
import com.zaltatro.ktv.android.zone.event.TabEvent;
import com.zaltatro.ktv.android.zone.event.TabIndexEvent;
import com.zaltatro.ktv.android.zone.helper.DynamicItemListener;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.framework.service.AskStopCallback;
import com.zaltatro.ktv.framework.service.OnPlayerErrorListener;
import com.zaltatro.ktv.framework.service.OnPlayerCompletionListener;
import com.zaltatro.ktv.framework.service.KtvPlayerStopListener;
import com.zaltatro.ktv.framework.service.OnPlayerPreparedListener;
import com.zaltatro.ktv.framework.service.KtvServiceUtil;
import com.zaltatro.ktv.framework.service.NetPlayer;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 个人空间及他人空间的动态处理类
 *
 */
public class ZoneDynamicFragment extends KtvSwipeBaseFragment implements ScrollDelegate,
        DynamicItemListener {
    /**
     * The list whose refreshable view is the ListView used for scrolling, selection and header
     * counts; its load-more footer is switched on or off by loadFinish after each response.
     */
    private KtvPullToRefreshListView refreshListView;
    /**
     * Owns the list adapter and the per-item playback; built in initViews with the imageLoader
     * value held at that moment, so setImageLoader has to run before onViewCreated to have any
     * effect on it.
     */
    private DynamicItemController opusAdapter;
    /**
     * Floating playback control handed in by onDynamicItemClick; stays null until then, which is
     * why updateFloatView, bindFloatViewListener, the headset receiver and the player callbacks
     * guard against null.
     */
    private FloatPlayController floatView;
    /**
     * List position of the opus last started, set in onPlayStart; playAt, the location jump and
     * showPlayerNotification all reuse it.
     */
    private int playingPosition;
    /**
     * Opus last started; openPlayOpus reads its id, type and name, so it must have been set by
     * onPlayStart before the opus name is clicked.
     */
    private OpusBaseInfo playingOpus;

    private HeadsetControlReceiver headsetReceiver;
    private ImageLoader imageLoader;

    private EmptyLayout emptyLayout;

    /**
     * Player id read from the fragment arguments and sent with every page request; stays 0 when no
     * arguments are given.
     */
    private int zonePlayerId = 0;
    /**
     * True only when the last non-empty page held exactly 20 items; pull-up loading is ignored
     * while it is false.
     */
    private boolean hasMore = false;
    // 1: 首次加载/刷新, 2: 加载更多
    private int loadType = 1;
    /**
     * Paging cursor: the opus id of the last item received, sent as the start point of the next
     * page; 0 means start from the top.
     */
    private long lastOpusId = 0;

    /**
     * Play position in milliseconds captured when the service reports stop codes 109, 116 or 118;
     * passed to onPlayError as an int.
     */
    private long savedPosition = 0L;
    /**
     * Set by loadData and cleared by both response paths, so only one request is in flight at a
     * time.
     */
    private boolean loading = false;
    /**
     * Set by a tab-2 CurrentTabEvent; reloadIfNeeded posts one PlainEvent after the next response
     * and clears it. While it is set, loadData does not show the loading view.
     */
    private boolean needReload = false;
    /**
     * Set when a tab-2 switch arrives during a load-more; the response of that load-more is then
     * thrown away and the first page is requested instead.
     */
    private boolean firstPagePending = false;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout without a parent, so root layout params from the XML are not
        // applied.
        return inflater.inflate(R.layout.ktv_zone_opus_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The order below matters: initViews builds opusAdapter and refreshListView, which
        // initAdapter and the service callbacks rely on.
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initAdapter(view);
        bindFloatViewListener();
        registerHeadsetReceiver();
        registerServiceCallbacks();
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // The first page is requested only on the first start; later resumes reuse the list
        // already loaded.
        loadData();
        updateFloatView();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        // Forward flags are reset and the adapter redrawn, so rows show current state after
        // returning from another screen.
        opusAdapter.resetForwardFlags();
        if (opusAdapter.getAdapter() != null)
            opusAdapter.getAdapter().notifyDataSetChanged();
        // Listeners are registered again 200 ms later on the shared NetPlayer, so player events
        // come to this fragment again; the check skips this if the fragment was paused or stopped
        // being alive within that delay.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!paused && isAlive())
                    registerServiceCallbacks();
            }
        }, 200);
        updateFloatView();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Playback from the list is stopped whenever the fragment is paused, so audio does not go
        // on off screen.
        if (opusAdapter.isPlaying())
            opusAdapter.stopAndReset();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterHeadsetReceiver();
        // Stops any playback started here and detaches the float control's listener and timers, so
        // no click or timer reaches this fragment's views after they are destroyed.
        if (opusAdapter != null && opusAdapter.isPlaying()) {
            opusAdapter.stopAndReset();
        }
        if (floatView != null) {
            floatView.setOnViewClickListener(null);
            floatView.releaseTimers();
        }
    }

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        // Message 1 is sent 2000 ms after a play starts; the opus name is then hidden unless the
        // "more" panel is open. Example: the name shows at 0 ms and is gone at 2000 ms if the
        // panel is closed.
        if (msg.what == 1 && !floatView.isMoreShown())
            // 是否是2s后隐藏作品名称，如果显示的是更多，则仍显示
            floatView.getOpusNameView().setVisibility(View.GONE);
    }

    /**
     * 恢复刷新悬浮窗状态
     */
    public void updateFloatView() {
        // Makes the float control match the adapter: the control is shown while playing and hidden
        // otherwise; does nothing before floatView is supplied.
        if (floatView == null)
            return;
        if (opusAdapter != null && opusAdapter.isPlaying())
            floatView.showControl();
        else
            floatView.hideControl();
    }

    private void initAdapter(View view) {
        opusAdapter.setListView(refreshListView);
        // The play listener ties item playback to NetPlayer and the float control.
        opusAdapter.setPlayListener(new DynamicItemController.PlayListener() {

            @Override
            public void onPlayStart(int position, OpusBaseInfo opus) {
                playingPosition = position;
                // Marks the float control as belonging to tab 2, the value every handler below
                // compares against.
                floatView.setCurrentTab(2);
                EventBus.getDefault().post(new OpusClickEvent(false, false));
                playingOpus = opus;
                // Other players are asked to stop and the current play is stopped before the new
                // source, keyed by the opus hash, is set.
                NetPlayer.getInstance().askOtherStop();
                NetPlayer.getInstance().stopPlay();
                NetPlayer.getInstance().setPlaySource(opus.getOpusHash());
                floatView.showOpusName(playingOpus.getOpusName());

                // Removing pending message 1 first restarts the 2-second hide timer, so rapid
                // plays do not hide the new name early.
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 2000);
            }

            @Override
            public void onPlayStop() {
                NetPlayer.getInstance().stopPlay();
                floatView.stopPlayAnim();
            }

            @Override
            public void onPlayResume() {
                floatView.updatePlayAnim(R.drawable.ktv_dynamic_play_anim);
            }
        });
    }

    /**
     * Bus clicks are routed into the float listener with a null view, the same path a real click
     * takes.
     */
    public void onEventMainThread(ClickStateEvent event) {
        if (event.mainClick)
            floatViewListener.onPlayClick(null);
        else if (event.opusNameClick)
            floatViewListener.onOpusNameClick(null);
    }

    public void onEventMainThread(TabEvent event) {
        // A null view makes onLocationClick scroll the list to the playing row instead of posting
        // a TabIndexEvent.
        if (event.tab == 2)
            floatViewListener.onLocationClick(null);
    }

    public void onEventMainThread(CurrentTabEvent event) {
        // Example during a load-more: needReload and firstPagePending become true and loadType
        // becomes 1. loadData returns early because loading is set. When that load-more ends, the
        // first page is requested, and its response posts PlainEvent. During a first-page load,
        // firstPagePending stays false, so the running request's response is used as it comes.
        if (event.currentTab == 2) {
            // 标记加载完成后需要通知，并重新加载第一页
            needReload = true;
            if (loading && loadType == 2)
                firstPagePending = true;
            loadType = 1;
            lastOpusId = 0;
            if (opusAdapter.isPlaying())
                opusAdapter.stopAndReset();
            loadData();
        }
    }

    /**
     * 需要时通知重新加载已完成
     */
    public void reloadIfNeeded() {
        // Posts at most one PlainEvent for each tab-2 reload request; called after both successful
        // and failed responses.
        if (needReload) {
            EventBus.getDefault().post(new PlainEvent());
            needReload = false;
        }
    }

    /**
     * Returns true when it has started a fresh first-page request; callers then skip the response
     * they were handling.
     */
    private boolean reloadFirstPageIfPending() {
        if (!firstPagePending)
            return false;
        firstPagePending = false;
        loadType = 1;
        lastOpusId = 0;
        loadData();
        return true;
    }

    private void initViews(View view) {
        // zonePlayerId keeps its default 0 when there are no arguments or the key is absent, since
        // getInt falls back to 0.
        if (getArguments() != null) {
            zonePlayerId = getArguments().getInt("zone_player_id");
        }

        refreshListView = (KtvPullToRefreshListView) view.findViewById(R.id.list_view);
        refreshListView.setLoadMoreEnable(true);
        refreshListView.setOnRefreshListener(refreshListener);
        // Pull gestures are disabled, so new data comes only from the load-more footer, tab
        // events, or the retry in the error view.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        emptyLayout = new EmptyLayout(activity, (AdapterView<?>) refreshListView.getRefreshableView(), 49);
        emptyLayout.hideAllView();
        opusAdapter = new DynamicItemController(this, "3", imageLoader);
        refreshListView.setAdapter(opusAdapter.getAdapter());
        ListViewUtil.init((ListView) refreshListView.getRefreshableView());
        // Retrying from the error view only starts a load when a network is connected; otherwise
        // the tap does nothing.
        emptyLayout.setErrorViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (com.zaltatro.common.utils.NetworkUtils.isNetworkConnected(activity)) {
                    emptyLayout.showLoading();
                    loadData();
                }
            }
        });
    }

    /**
     * 设置图片加载器
     *
     */
    @Override
    public void setImageLoader(ImageLoader imageLoader) {
        // Only stores the loader; the controller is built from whatever value this field has when
        // initViews runs.
        this.imageLoader = imageLoader;
    }

    @Override
    public void scrollToTop() {
        // Jumps only when the list has children; an empty or unlaid list is left alone.
        if (refreshListView != null && refreshListView.getChildCount() > 0) {
            ((ListView) refreshListView.getRefreshableView()).setSelection(0);
        }
    }

    @Override
    public void onSelectedChanged(boolean isSelected) {
    }

    @Override
    public void onPageReset() {
    }

    private void bindFloatViewListener() {
        if (floatView != null)
            floatView.setOnViewClickListener(floatViewListener);
    }

    /**
     * Each handler branches on whether the float control is on tab 2: there it acts on this list,
     * otherwise it posts an OpusClickEvent for another listener.
     */
    FloatPlayController.OnViewClickListener floatViewListener = new FloatPlayController.OnViewClickListener() {

        @Override
        public void onPlayClick(View v) {
            handler.removeMessages(1);
            // With the "more" panel closed, the first tap only shows the play state. With it open,
            // a tap toggles: stopping shows the pause drawable, and playAt(playingPosition)
            // restarts the last opus with the play drawable.
            boolean isVisibility = floatView.isMoreShown();
            if (floatView.getCurrentTab() == 2) {
                if (!isVisibility)
                    floatView.showPlayState(opusAdapter.isPlaying());
                else if (opusAdapter.isPlaying()) {
                    opusAdapter.stopAndReset();
                    floatView.updatePlayAnim(R.drawable.ktv_dynamic_float_pause_selector);
                } else {
                    opusAdapter.playAt(playingPosition);
                    floatView.updatePlayAnim(R.drawable.ktv_dynamic_float_play_selector);
                }
            } else {
                EventBus.getDefault().post(new OpusClickEvent(true, false));
            }
        }

        @Override
        public void onCloseClick(View v) {
            floatView.hideMoreAndPlay();
        }

        @SuppressLint("NewApi")
        @Override
        public void onLocationClick(View v) {
            // A real tap posts the control's current tab index. A null view, from TabEvent,
            // scrolls instead: with playingPosition 3 and one header view the list selects row 4
            // at the top.
            if (v != null)
                EventBus.getDefault().post(new TabIndexEvent(floatView.getCurrentTab()));
            else {
                ((ListView) refreshListView.getRefreshableView()).setSelectionFromTop(
                        playingPosition + ((ListView) refreshListView.getRefreshableView()).getHeaderViewsCount(),
                        0);
            }

        }

        @Override
        public void onOpusNameClick(TextView v) {
            // The panel is hidden first. On tab 2 the play detail page opens; otherwise the click
            // is forwarded as an OpusClickEvent.
            floatView.hideMoreAndPlay();
            if (floatView.getCurrentTab() == 2)
                openPlayOpus();
            else
                EventBus.getDefault().post(new OpusClickEvent(false, true));
        }
    };
    /**
     * Handles page responses. Both paths clear loading before checking firstPagePending, because
     * the reload they may trigger goes through loadData.
     */
    private GetFriendEvents.Callback listener = new GetFriendEvents.Callback() {

        @Override
        public void onSuccess(List<EventInfo> response) {
            refreshListView.onRefreshComplete();
            loading = false;
            if (reloadFirstPageIfPending())
                return;
            // An empty first page clears the list and shows the empty view. An empty load-more
            // keeps the existing items and only closes the footer.
            if (ListUtils.isEmpty(response)) {
                refreshListView.loadFinish(true);
                hasMore = false;
                if (loadType == 1) {
                    opusAdapter.getAdapter().setItems(null);
                    if (opusAdapter.getAdapter().isEmpty())
                        showEmptyView();
                }
                reloadIfNeeded();
            } else {
                emptyLayout.hideAllView();
                // Example: a page of 20 items ending with opus id 900 gives lastOpusId 900 and
                // hasMore true, so the footer stays open. A page of 7 gives hasMore false and
                // closes it.
                lastOpusId = response.get(response.size() - 1).getOpusBaseInfo().getOpusId();
                hasMore = response.size() == 20;
                refreshListView.loadFinish(!hasMore);

                // loadType 1 replaces the list with the page; loadType 2 appends it after the
                // items already shown.
                if (loadType == 1) {
                    opusAdapter.getAdapter().setItems(response);
                } else {
                    opusAdapter.getAdapter().addItems(response);
                }
                reloadIfNeeded();
            }
        }

        @Override
        public void onFail(int errorCode, String msg, ErrorType errorType) {
            refreshListView.onRefreshComplete();
            loading = false;
            if (reloadFirstPageIfPending())
                return;
            // On failure the reload notice is still posted. The error view and the closed footer
            // appear only when the list has no items, so a failed load-more leaves the current
            // items in place.
            reloadIfNeeded();
            if (opusAdapter.getAdapter().getCount() == 0) {
                showErrorView(msg);
                refreshListView.loadFinish(true);
            }
        }

    };

    private void openPlayOpus() {
        // Playback is stopped before the detail page starts. For type 2 the parent opus id is sent
        // instead of the opus's own id.
        opusAdapter.openedDetail = true;
        opusAdapter.stopAndReset();
        Bundle data = new Bundle();
        long opusId = playingOpus.getOpusId();
        if (playingOpus.getType() == 2)
            opusId = playingOpus.getOpusParentId();
        data.putLong("PLAY_OPUS_ID_KEY", opusId);
        data.putString("PLAY_OPUS_NAME_KEY", playingOpus.getOpusName());
        startFragment(PlayOpusFragment.class, data);

    }

    private void registerHeadsetReceiver() {
        // Listens for the headset-control broadcast action until onDestroyView unregisters it.
        headsetReceiver = new HeadsetControlReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zaltatro.ktv.action.action_headset_control");
        registerReceiver2(headsetReceiver, intentFilter);
    }

    private void unregisterHeadsetReceiver() {
        // Clearing the reference makes a second unregister call do nothing.
        if (headsetReceiver != null) {
            unregisterReceiver2(headsetReceiver);
            headsetReceiver = null;
        }
    }

    /**
     * 耳机命令广播接收器
     *
     *
     */
    private class HeadsetControlReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored until both the float control and controller exist, and when
            // the action differs.
            if (floatView == null || opusAdapter == null
                    || !TextUtils.equals(intent.getAction(), "com.zaltatro.ktv.action.action_headset_control"))
                return;
            // Either toggle command pauses or resumes and keeps the animation in step. pause and
            // stop reset only when something is playing. The exit command quits the whole
            // application.
            String cmd = intent.getStringExtra("command");
            if ("togglepause".equals(cmd) || "com.zaltatro.android.music.musicservicecommand.togglepause.from.noti".equals(cmd)) {
                if (opusAdapter.isPlaying()) {
                    opusAdapter.pausePlaying();
                    floatView.stopPlayAnim();
                } else {
                    opusAdapter.startPlaying();
                    floatView.startPlayAnim();
                }

            } else if ("pause".equals(cmd) || "stop".equals(cmd)) {
                if (opusAdapter.isPlaying()) {
                    opusAdapter.resetPlaying();
                    floatView.stopPlayAnim();
                }
            } else if ("com.zaltatro.android.music.musicservicecommand.exit_kugou_by_statusbar".equals(cmd)) {
                KGCommonApplication.exitApplication();
            }

        }

    }

    @Override
    public boolean canScrollInDirection(int direction) {
        // Returns false before the list exists. Otherwise it reports whether the inner list can
        // still scroll vertically in the given direction.
        return refreshListView != null && ViewCompat.canScrollVertically(refreshListView.getRefreshableView(), direction);
    }

    @Override
    public void onDynamicItemClick(FloatPlayController view) {
        // The float control is supplied here and bound right away, since the bind in onViewCreated
        // ran while it was still null.
        floatView = view;
        bindFloatViewListener();
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull-down restarts from the first page with a zero cursor and stops playback
            // first.
            loadType = 1;
            lastOpusId = 0;
            if (opusAdapter.isPlaying())
                opusAdapter.stopAndReset();
            loadData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Load-more runs only after at least one non-empty page (cursor not 0) and when that
            // page was full.
            if (lastOpusId != 0 && hasMore) {
                loadType = 2;
                loadData();
            }
        }

    };

    protected void loadData() {
        // Only one request runs at a time; a refresh, or a tab switch during a first-page load,
        // arriving while a page is loading is dropped, though loadType and lastOpusId have already
        // been changed by the caller. A tab switch during load-more reloads once that request ends.
        if (loading)
            return;
        loading = true;
        GetFriendEvents protocol = new GetFriendEvents(activity);
        // The full-screen loading view appears only for an empty list that is not in a pull
        // refresh and has no tab-reload pending.
        if (opusAdapter.getAdapter().isEmpty() && !refreshListView.isRefreshing() && !needReload)
            showLoading();
        // Requests 20 items; the onSuccess check for hasMore assumes this same page size.
        protocol.fetchFriendEvents(loadType, 20, lastOpusId, zonePlayerId, listener);
    }

    /**
     * 注册播放器service的回调
     *
     */
    private void registerServiceCallbacks() {
        // The Stub types are binder callbacks, so they run off the main thread; each one posts its
        // UI work through runOnUiThread.
        NetPlayer.getInstance().setPreparedListener(
                new OnPlayerPreparedListener.Stub() {

                    @Override
                    public void onPrepared() throws RemoteException {
                        LogUtil.debug("ZoneFragment onPrepared...");

                        // Marks player 2 as current. The notification is shown only when the
                        // service reports owner 3; then the play button is enabled and the
                        // animation started.
                        NetPlayer.getInstance().setCurrentPlayer(2);
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                int currentPlayerOwner = KtvServiceUtil.getCurrentPlayerOwner();
                                if (opusAdapter != null && currentPlayerOwner == 3)
                                    opusAdapter.showPlayerNotification(playingPosition);
                                if (opusAdapter != null)
                                    opusAdapter.enablePlayButton();
                                if (floatView != null)
                                    floatView.startPlayAnim();

                            }
                        });

                    }
                });
        NetPlayer.getInstance().setCompletionListener(
                new OnPlayerCompletionListener.Stub() {

                    @Override
                    public void onCompletion() throws RemoteException {
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                LogUtil.debug("onCompletion...");
                                // Nothing is updated until the float control exists. On tab 2 the
                                // listen timer stops and the item resets; otherwise an
                                // OpusClickEvent reports the end to the other tab.
                                if (floatView != null) {
                                    floatView.stopPlayAnim();
                                    if (opusAdapter != null && floatView.getCurrentTab() == 2) {
                                        opusAdapter.stopListenTimer();
                                        opusAdapter.resetPlaying();
                                    } else
                                        EventBus.getDefault().post(new OpusClickEvent(false, false));
                                }

                            }
                        });

                    }
                });

        NetPlayer.getInstance().setErrorListener(
                new OnPlayerErrorListener.Stub() {

                    @Override
                    public void onError(final int what, int extra) throws RemoteException {
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Any error stops playback and picks a toast by code: 1 and 2 have
                                // fixed texts, and 104 shows one only when no SD card is found.
                                // Other codes show the no-network toast without a network, or the
                                // failure or SD card message with one.
                                if (floatView != null) {
                                    floatView.stopPlayAnim();
                                    if (opusAdapter != null)
                                        opusAdapter.stopAndReset();
                                    if (what == 1) {
                                        ToastUtils.showToast(activity, "文件不存在");
                                    } else if (what == 2) {
                                        ToastUtils.showToast(activity, "格式不支持");
                                    } else if (what == 104) {
                                        if (!NetworkUtils.hasSdCard())
                                            ToastUtils.showToast(activity, "未检测到SD卡，请检查是否正确插入");
                                    } else {
                                        boolean isHasNet = NetworkUtils.isNetworkAvailable(getActivity());
                                        if (isHasNet) {
                                            String errorString = "作品播放失败！";
                                            if (!NetworkUtils.hasSdCard())
                                                errorString = "未检测到SD卡，请检查是否正确插入";
                                            ToastUtils.showErrorToast(activity, errorString);
                                        } else {
                                            ToastUtils.showErrorToast(activity, R.string.ktv_no_network);
                                        }
                                    }
                                }
                            }
                        });
                    }
                });


        NetPlayer.getInstance().setPlayerStopListener(
                new KtvPlayerStopListener.Stub() {

                    @Override
                    public void onStop(final int errorCode) throws RemoteException {
                        LogUtil.debug("ZoneFragment onPlayStop errorCode:" + errorCode);
                        // Returns early when the fragment has no host activity, since the UI work
                        // needs one.
                        final Activity host = getActivity();
                        if (host == null)
                            return;
                        host.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Only stop codes 109, 116 and 118 are handled. The position is
                                // saved and the player paused, then the controller gets the
                                // position when a network is connected; otherwise a no-network
                                // toast is shown.
                                if (errorCode == 109
                                        || errorCode == 116
                                        || errorCode == 118) {
                                    if (floatView != null) {
                                        savedPosition = NetPlayer.getInstance().getPlayPositionMs();
                                        NetPlayer.getInstance().pausePlay();
                                        floatView.stopPlayAnim();
                                        if (com.zaltatro.common.utils.NetworkUtils.isNetworkConnected(activity)) {
                                            if (opusAdapter != null)
                                                opusAdapter.onPlayError(errorCode, (int) savedPosition);
                                        } else {
                                            ToastUtils.showErrorToast(activity, R.string.ktv_no_network);
                                        }
                                    }
                                }
                            }
                        });
                    }
                });

        NetPlayer.getInstance().setPlayControlProtocolListener(
                new AskStopCallback.Stub() {

                    @Override
                    public void onAskStop() throws RemoteException {
                        // Another player asked this one to stop, so the item state and animation
                        // are reset without stopping the service again.
                        LogUtil.debug("DynamicFragment askStop 被叫停了");
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (opusAdapter != null)
                                    opusAdapter.resetPlaying();
                                if (floatView != null)
                                    floatView.stopPlayAnim();
                            }
                        });
                    }
                });
    }

    public void showLoading() {
        emptyLayout.showLoading();

    }

    public void showEmptyView() {
        // Applies only when the list is empty. It sets a small drawable above the text and sizes
        // the hidden empty button to 130×30 dp with a 13 dp top margin.
        if (opusAdapter.getAdapter() == null || opusAdapter.getAdapter().isEmpty()) {
            emptyLayout.setEmptyMessage(getResources().getString(R.string.ktv_zone_ta_fans_no_data));
            emptyLayout.getEmptyButton().setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(NetworkUtils.dip2px(activity, 130),
                    NetworkUtils.dip2px(activity, 30));
            layoutParams.setMargins(0, NetworkUtils.dip2px(activity, 13), 0, 0);
            Drawable drawable = getResources().getDrawable(R.drawable.ktv_list_empty_drawable_small);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            TextView tv = emptyLayout.getEmptyTextView();
            tv.setCompoundDrawables(null, drawable, null, null);
            tv.setCompoundDrawablePadding(NetworkUtils.dip2px(activity, 24));
            tv.setTextSize(14);
            emptyLayout.getEmptyButton().setLayoutParams(layoutParams);
            emptyLayout.getEmptyButton().setTextSize(14);
            emptyLayout.showEmpty();
        }
    }

    public void showErrorView(String msg) {

        // Used only when the list is empty. A blank server message falls back to the generic
        // load-failure text, and with no network the no-network text is used instead.
        if (opusAdapter.getAdapter() == null || opusAdapter.getAdapter().isEmpty()) {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                if (TextUtils.isEmpty(msg))
                    msg = getResources().getString(R.string.ktv_loading_data_fail);
                emptyLayout.setErrorMessage(msg);
            } else {
                emptyLayout.setErrorMessage(getResources().getString(R.string.ktv_no_network));
            }

            TextView tv = emptyLayout.getErrorTextView();
            // Drawable loading is wrapped, including OutOfMemoryError, so the error view is still
            // shown without its icon if decoding fails.
            try {
                Drawable drawable = getResources().getDrawable(R.drawable.ktv_list_network_error_drawable_small);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv.setCompoundDrawables(null, drawable, null, null);
                tv.setTextSize(14);
                tv.setCompoundDrawablePadding(NetworkUtils.dip2px(activity, 24));
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }
            emptyLayout.showError();
        }
    }

}
