/*
 * Shows a friends' activity feed as two pull-to-refresh lists, works and forwards, each driven by
 * its own DynamicFeedController, with only the list of the checked radio button visible. Pages
 * come from FriendEventRequest. Each list keeps its own cursor, and a page type of 1 replaces the
 * rows while 2 appends to them. Playback goes through the shared PrimaryServiceClient singleton:
 * listType and currentPosition record which list and row started the last play, and a floating
 * player view, the player-service callbacks and a headset broadcast receiver all send later events
 * back to that list. The service callbacks and the headset receiver are registered one second
 * after each resume and the receiver is unregistered on pause, while a login guide stays over the
 * lists until the session is logged in.
 */
package com.zaltatro.ktv.android.dynamic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.state.AppState;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.dto.sing.event.EventInfo;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.login.UserSession.LoginCallback;
import com.zaltatro.ktv.android.common.redtip.DynamicRedTipStore;
import com.zaltatro.ktv.android.common.user.LoginChecker;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.dynamic.popup.EventFilter;
import com.zaltatro.ktv.android.dynamic.adapter.DynamicFeedController;
import com.zaltatro.ktv.android.dynamic.adapter.FloatPlayerView;
import com.zaltatro.ktv.android.findfriend.FindFriendFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.event.FriendEventRequest;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.framework.service.KtvServiceUtil;
import com.zaltatro.ktv.framework.service.PlayControlListener;
import com.zaltatro.ktv.framework.service.CompletionListener;
import com.zaltatro.ktv.framework.service.ErrorListener;
import com.zaltatro.ktv.framework.service.PreparedListener;
import com.zaltatro.ktv.framework.service.PlayerStopListener;
import com.zaltatro.ktv.framework.service.PrimaryServiceClient;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.List;

/**
 * Handles clicks for the two tab radios, the login guide layout and the login button in one
 * onClick, told apart by view id.
 */
public class FriendDynamicFragment extends KtvBaseTitleFragment implements View.OnClickListener {
    private View rootView;
    private KtvPullToRefreshListView opusListView;
    private KtvPullToRefreshListView forwardListView;
    private DynamicFeedController opusAdapter;
    private DynamicFeedController forwardAdapter;
    /**
     * Set only by each controller's onPlay callback, not by switching tabs, so it can name a
     * different list than the checked radio; the floating player, headset receiver and service
     * callbacks all branch on it.
     */
    private int listType = 0;   // 0为作品 1为转发
    private RadioButton opusRadio;
    private RadioButton forwardRadio;
    /**
     * Registered in onViewCreated for the platform connectivity action plus an app-defined
     * net-mode action, and unregistered in onDestroyView.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            }
        }
    };
    private FloatPlayerView floatPlayerView;
    private OpusBaseInfo currentOpus;
    /**
     * Row index, within the list named by listType, of the item last played; used for replay from
     * the floating player, for the locate jump and for the play notification after prepare.
     */
    private int currentPosition;
    /**
     * Milliseconds read from the service when a play-stop arrives with one of the three handled
     * codes, then handed to both controllers as an int.
     */
    private long playPosition = 0;
    private EmptyLayout opusEmptyLayout;
    private EmptyLayout forwardEmptyLayout;
    /**
     * Feed id of the last raw item of the most recently loaded forwards page; 0 asks for the first
     * page and is restored on reload, on pull-down and on a tab switch to an empty list.
     */
    private long forwardCursor = 0;
    /**
     * Same cursor rule as forwardCursor, for the works list.
     */
    private long opusCursor = 0;
    private View opusRedTip;
    private View forwardRedTip;
    private ImageLoader imageLoader;
    /**
     * True from the moment startLogin calls UserSession.login until either callback fires; while
     * set, onClick ignores taps on the login guide and login button.
     */
    private boolean isLoggingIn;

    /**
     * 登陆引导相
     */
    private RelativeLayout loginGuideLayout;
    private Button loginButton;

    /**
     * Set only when a ringing call paused playback that was in status 3, so the idle state resumes
     * only what this fragment paused.
     */
    private boolean pausedByCall;

    /**
     * A new instance is built on each run of registerPlayerCallbacks and unregistered in
     * onFragmentPause.
     */
    private BroadcastReceiver headsetReceiver;

    /**
     * Posted with a 1000 ms delay in onFragmentResume and removed in onFragmentPause, so a pause
     * within that second skips registration for that resume.
     */
    private final Runnable registerCallbacksRunnable = new Runnable() {
        @Override
        public void run() {
            registerPlayerCallbacks();
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.ktv_friend_dynamic_layout, container, false);
        return rootView;
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // Opens the APM Q record with key -2; loadOpusIfEmpty adds a step and the works-page
        // callbacks close it with recordEnd.
        ApmManager.getInstance().recordStart(ApmDataEnum.Q, -2);
        // Selecting the works tab through onClick starts the first works load, since the list is
        // still empty at this point.
        onClick(opusRadio);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        opusAdapter.resetFlags();
        forwardAdapter.resetFlags();
        // Only the forwards tip is synced from the store here; the works tip is handled by
        // updateRedTips and by the tab clicks.
        if (DynamicRedTipStore.getInstance(activity).hasForwardRedTip()) {
            forwardRedTip.setVisibility(View.VISIBLE);
        } else {
            forwardRedTip.setVisibility(View.GONE);
        }
        // Registration is deferred rather than done inline; see registerCallbacksRunnable for how
        // a quick pause cancels it.
        handler.postDelayed(registerCallbacksRunnable, 1000);
        checkLoginState();
    }

    /**
     * 检查登录状态：未登录则触发登录
     */
    private void checkLoginState() {
        // A logged-in user gets a full reloadData on every resume; a logged-out user gets an
        // automatic login only when login is enabled, and otherwise nothing runs and the login
        // guide stays visible.
        if (UserSession.isLoggedIn()) {
            reloadData(); // 已登录，加载动态数据
        } else if (UserSession.isLoginEnabled() && !UserSession.isLoggedIn()) {
            startLogin();
        }
    }

    /**
     * 启动登录流程，显示登录中状态
     */
    private void startLogin() {
        // 检查网络
        if (com.zaltatro.common.utils.NetworkUtils.isNetworkConnected(activity)) {
            // Without a network nothing happens here: the button keeps its text and isLoggingIn
            // stays false.
            showLoggingInButton();
            isLoggingIn = true;
            UserSession.login(activity, new LoginCallback() {
                @Override
                public void onLoginSuccess() {
                    // Success only clears the flag; the button text goes back to its idle label
                    // only in the failure branch.
                    isLoggingIn = false;
                }

                @Override
                public void onLoginFailure(String msg) {
                    isLoggingIn = false;
                    resetLoginButton();
                }
            });
        }
    }

    private void resetLoginButton() {
        loginButton.setText("登录");
    }

    /**
     * 显示“登录中...”按钮
     */
    private void showLoggingInButton() {
        loginButton.setText("登录中...");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!AppState.isEnabled()) {
            finish();
        }
        // initViews must run first: it creates the image loader, both controllers, the radios and
        // the floating player that bindListeners attaches listeners to.
        initViews(view);
        bindListeners();
        registerNetworkReceiver();
        // While this activity is in front, the hardware volume keys adjust the music stream that
        // feed playback uses.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        KtvStatistics.onEvent(activity, "ktv_friend_dynamic");
    }

    @Override
    public void reloadData() {
        super.reloadData();
        // The shared player is stopped before both cursors are zeroed, but only the list of the
        // checked tab is reloaded from page 1; the other list keeps its rows.
        stopPlayback();
        forwardCursor = 0;
        opusCursor = 0;
        if (opusRadio.isChecked()) {
            loadOpusPage(1);
        } else {
            loadForwardPage(1);
        }
        // The login guide is hidden as soon as a reload runs, whether or not the request later
        // succeeds.
        loginGuideLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        // Message 1 is sent 2 s after each playOpus and cancelled by onPlayClick; it hides the
        // opus-name label unless the floating player asks to keep it.
        if (msg.what == 1) {
            if (!floatPlayerView.shouldKeepOpusName()) {
                floatPlayerView.getOpusNameView().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onNewBundle(Bundle arguments) {
        super.onNewBundle(arguments);
        // Re-entering with new arguments collapses the floating controls and brings the tab red
        // tips back in line with the store.
        floatPlayerView.hideControls();
        updateRedTips();
    }

    /**
     * For the checked tab the stored tip is cleared and its dot hidden; for the other tab the dot
     * is shown if the store still has a tip. Example: works checked with both tips stored leaves
     * the works dot hidden and the forwards dot visible.
     */
    private void updateRedTips() {
        DynamicRedTipStore instance = DynamicRedTipStore.getInstance(activity);
        if (opusRadio.isChecked()) {
            if (instance.hasOpusRedTip()) {
                instance.setOpusRedTip(false);
                opusRedTip.setVisibility(View.GONE);
            }

            if (instance.hasForwardRedTip()) {
                forwardRedTip.setVisibility(View.VISIBLE);
            }
        } else {
            if (instance.hasOpusRedTip()) {
                opusRedTip.setVisibility(View.VISIBLE);
            }

            if (instance.hasForwardRedTip()) {
                forwardRedTip.setVisibility(View.GONE);
                instance.setForwardRedTip(false);
            }
        }
    }

    private void initViews(View view) {
        // Created before the lists because both controllers receive this loader in their
        // constructors.
        imageLoader = new ImageLoader(activity, "ktv_image");
        initTitleBar();
        initOpusList(view);
        initForwardList(view);
        initLoginGuide(view);
        // Each EmptyLayout wraps the inner list and starts in the loading state until the first
        // callback switches it to content, empty or error.
        opusEmptyLayout = new EmptyLayout(activity, (AdapterView) opusListView.getRefreshableView());
        opusEmptyLayout.showLoading();
        opusEmptyLayout.setEmptyMessage("这里空空哒，先去关注几个歌友再来吧");
        // A tap on the error view retries only while the works list is still empty.
        opusEmptyLayout.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOpusIfEmpty();
            }
        });
        forwardEmptyLayout = new EmptyLayout(activity, (AdapterView) forwardListView.getRefreshableView());
        forwardEmptyLayout.showLoading();
        forwardEmptyLayout.setEmptyMessage("这里空空哒，先去关注几个歌友再来吧");
        forwardEmptyLayout.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadForwardIfEmpty();
            }
        });
        opusRadio = (RadioButton) view.findViewById(R.id.ktv_rb_opus);
        forwardRadio = (RadioButton) view.findViewById(R.id.ktv_rb_forward);
        // The floating player view is built over the inflated root, so this runs after the layout
        // exists.
        floatPlayerView = new FloatPlayerView(activity, view);
        opusRedTip = view.findViewById(R.id.ktv_opus_redtip);
        // Both dots start hidden; onFragmentResume, updateRedTips and the tab clicks decide when
        // they show.
        opusRedTip.setVisibility(View.GONE);
        forwardRedTip = view.findViewById(R.id.ktv_forward_redtip);
        forwardRedTip.setVisibility(View.GONE);

    }

    private void bindListeners() {
        opusRadio.setOnClickListener(this);
        forwardRadio.setOnClickListener(this);
        // The right title button and onTitleRightClick both open FindFriendFragment.
        getTitleBar().getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragment(FindFriendFragment.class, null);
            }
        });

        floatPlayerView.setActionListener(new FloatPlayerView.OnFloatActionListener() {
            @Override
            public void onPlayClick(View view) {
                // The first tap while the expanded layout isn't on screen only shows the player; a
                // later tap toggles playback on the list named by listType. Removing message 1
                // cancels any pending hide of the opus name.
                boolean isVisibility = isFloatPlayerShown();
                handler.removeMessages(1);
                if (!isVisibility) {
                    updateFloatPlayerState();
                } else {
                    if (listType == 1) {
                        if (forwardAdapter.isPlaying()) {
                            forwardAdapter.stopPlayback();
                            floatPlayerView.setPlayBackground(R.drawable.ktv_dynamic_float_pause_selector);
                        } else {
                            // Replays the row remembered in currentPosition, and the button
                            // switches to the play drawable.
                            forwardAdapter.playAt(currentPosition);
                            floatPlayerView.setPlayBackground(R.drawable.ktv_dynamic_float_play_selector);
                        }
                    } else if (listType == 0) {
                        if (opusAdapter.isPlaying()) {
                            opusAdapter.stopPlayback();
                            floatPlayerView.setPlayBackground(R.drawable.ktv_dynamic_float_pause_selector);
                        } else {
                            opusAdapter.playAt(currentPosition);
                            floatPlayerView.setPlayBackground(R.drawable.ktv_dynamic_float_play_selector);
                        }
                    }
                }

            }

            @Override
            public void onCloseClick(View view) {
                floatPlayerView.hidePlayer();
            }

            @Override
            public void onLocationClick(View view) {
                // Switching tabs via onClick also scrolls to the top before the jump to the
                // playing item.
                if (listType == 0) {
                    onClick(opusRadio);
                    opusListView.setSelection(currentPosition);
                } else {
                    onClick(forwardRadio);
                    forwardListView.setSelection(currentPosition);
                }
            }

            @Override
            public void onOpusNameClick(TextView view) {
                // The floating player is hidden before leaving for the play page.
                floatPlayerView.hidePlayer();
                openPlayOpusPage();
            }
        });

        opusListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListViewCompat>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
                // Pull-down zeroes the cursor and stops playback only when the playing row belongs
                // to this list, because page 1 will replace its rows.
                opusCursor = 0;
                if (listType == 0) {
                    resetPlayback();
                }
                loadOpusPage(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
                // Page type 2 sends the current cursor and appends the result below the loaded
                // rows.
                loadOpusPage(2);
            }
        });
        forwardListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListViewCompat>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
                forwardCursor = 0;
                if (listType == 1) {
                    resetPlayback();
                }
                loadForwardPage(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
                loadForwardPage(2);
            }
        });

        opusAdapter.setPlayListener(new DynamicFeedController.PlayListener() {
            @Override
            public void onPlay(int position, OpusBaseInfo opusBaseInfo) {
                // Records the row and list for the floating player and the callbacks, and clears
                // the other controller's playing state so only one row shows as playing.
                currentPosition = position;
                listType = 0;
                forwardAdapter.resetPlaying();
                playOpus(opusBaseInfo);
            }

            @Override
            public void onStop() {
                // Stopping a row stops the shared service player and halts the floating button
                // animation.
                PrimaryServiceClient.getInstance().stopPlay();
                floatPlayerView.stopButtonAnimation();
            }

            @Override
            public void onResume() {
                // On resume the floating button gets the animated playing drawable.
                floatPlayerView.setPlayBackground(R.drawable.ktv_dynamic_play_anim);
            }
        });

        forwardAdapter.setPlayListener(new DynamicFeedController.PlayListener() {
            @Override
            public void onPlay(int position, OpusBaseInfo opusBaseInfo) {
                // Mirror of the works listener: marks the forwards list as the playing source and
                // clears the works row.
                currentPosition = position;
                listType = 1;
                opusAdapter.resetPlaying();
                playOpus(opusBaseInfo);
            }

            @Override
            public void onStop() {
                PrimaryServiceClient.getInstance().stopPlay();
                floatPlayerView.stopButtonAnimation();
            }

            @Override
            public void onResume() {
                floatPlayerView.setPlayBackground(R.drawable.ktv_dynamic_play_anim);
            }
        });

        // One listener serves both lists: image loading pauses during a fling and resumes in the
        // idle and touch-scroll states.
        AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    imageLoader.pauseLoading();
                } else {
                    imageLoader.resumeLoading();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        };

        opusListView.setOnScrollListener(scrollListener);
        forwardListView.setOnScrollListener(scrollListener);

        // 登录引导按钮点击
        loginGuideLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    /**
     * Asks other clients to stop, stops the current track, then points the service at the opus
     * hash and remembers the opus for the floating player and the play page.
     */
    private void playOpus(OpusBaseInfo opusBaseInfo) {
        PrimaryServiceClient.getInstance().askOtherStop();
        PrimaryServiceClient.getInstance().stopPlay();
        PrimaryServiceClient.getInstance().setPlaySource(opusBaseInfo.getOpusHash());
        currentOpus = opusBaseInfo;
        floatPlayerView.showOpus(currentOpus.getOpusName());
        // Restarts the 2 s timer for hiding the opus name, so a fast second play doesn't hide the
        // new name early.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 2000);
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Cancels a registration that has not run yet, so none happens after the fragment has
        // paused.
        handler.removeCallbacks(registerCallbacksRunnable);
        cancelLoading();
        // Playback is reset on pause only when the checked tab's controller has neither forwarded
        // nor openedOpusInfo set. Example: works tab checked and opusAdapter.openedOpusInfo true
        // means the player is left alone.
        boolean isPlaying = opusAdapter.isPlaying() || forwardAdapter.isPlaying();
        if (isPlaying) {
            if (opusRadio.isChecked() && !opusAdapter.forwarded && !opusAdapter.openedOpusInfo) {
                resetPlayback();
            } else if (forwardRadio.isChecked() && !forwardAdapter.forwarded && !forwardAdapter.openedOpusInfo) {
                resetPlayback();
            }
        }
        // Pairs with the registration at the end of registerPlayerCallbacks.
        unregisterReceiver(headsetReceiver);
    }

    @Override
    protected void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        // Ringing pauses only when the service reports status 3; idle resumes only if that pause
        // happened. Other states leave pausedByCall set until the next idle.
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                if (pausedByCall) {
                    PrimaryServiceClient.getInstance().startPlay();
                    pausedByCall = false;
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                boolean isPlaying = PrimaryServiceClient.getInstance().getPlayStatus() == 3;
                if (isPlaying) {
                    PrimaryServiceClient.getInstance().pausePlay();
                    pausedByCall = true;
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the player, releases the floating view and the image loader, and drops the
        // connectivity receiver; the headset receiver is handled in onFragmentPause.
        stopPlayback();
        floatPlayerView.release();
        imageLoader.cancelAll();
        imageLoader.release();
        unregisterNetworkReceiver();
    }

    private void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("com.zaltatro.android.action.net_mode_changed");
        activity.registerReceiver(connectivityReceiver, intentFilter);
    }

    private void unregisterNetworkReceiver() {
        activity.unregisterReceiver(connectivityReceiver);
    }

    @Override
    public void onClick(View v) {
        // Also called directly by onFragmentFirstStart and onLocationClick to switch tabs without
        // a real tap.
        int id = v.getId();
        DynamicRedTipStore instance = DynamicRedTipStore.getInstance(activity);
        if (id == R.id.ktv_rb_opus) {
            KtvStatistics.onEvent(activity, "ktv_click_dynamic_newest_works");
            // The radios are set by hand here, each unchecking the other.
            forwardRadio.setChecked(false);
            opusRadio.setChecked(true);
            // The cursor is zeroed only when the list is empty and a first page load follows.
            if (opusAdapter.getAdapter().isEmpty()) {
                opusCursor = 0;
            }
            // Loads page 1 only when the list has no rows, so switching back keeps the rows
            // already loaded and their scroll is reset to the top.
            loadOpusIfEmpty();
            forwardListView.setVisibility(View.GONE);
            opusListView.setVisibility(View.VISIBLE);
            opusListView.setSelection(0);
            opusRedTip.setVisibility(View.GONE);
            instance.setOpusRedTip(false);
            // The title bar returns to its default style only when the store reports no unread
            // tips left.
            if (instance.hasUnreadTips()) {
            } else {
                getTitleBar().applyDefaultStyle();
            }
        } else if (id == R.id.ktv_rb_forward) {
            KtvStatistics.onEvent(activity, "ktv_click_dynamic_newest_forward");
            opusRadio.setChecked(false);
            forwardRadio.setChecked(true);
            if (forwardAdapter.getAdapter().isEmpty()) {
                forwardCursor = 0;
            }
            loadForwardIfEmpty();
            forwardListView.setVisibility(View.VISIBLE);
            forwardListView.setSelection(0);
            opusListView.setVisibility(View.GONE);
            forwardRedTip.setVisibility(View.GONE);
            instance.setForwardRedTip(false);
            if (instance.hasUnreadTips()) {
            } else {
                getTitleBar().applyDefaultStyle();
            }
        } else if (id == R.id.ktv_login_guide_layout || id == R.id.ktv_btn_login) {
            // Order of checks: an ongoing login swallows the tap, no network shows a toast, then
            // login-enabled sessions go through checkLoginState and the rest through LoginChecker.
            if (isLoggingIn) {
                return; // 正在登录中，直接忽略点击
            }
            // 检查网络
            if (!com.zaltatro.common.utils.NetworkUtils.isNetworkConnected(activity)) {
                ToastUtils.showToast(activity, R.string.comm_no_network);
                return;
            }
            if (UserSession.isLoginEnabled()) {
                checkLoginState();
            } else {
                LoginChecker.checkLogin(activity, null);
            }
        }
    }

    /**
     * Returns the inner list of the checked tab, whichever list is playing.
     */
    public AbsListView getCurrentListView() {
        if (opusRadio.isChecked()) {
            return opusListView.getRefreshableView();
        } else {
            return forwardListView.getRefreshableView();
        }
    }

    private void openPlayOpusPage() {
        // Sets openedOpusInfo on the playing list's controller, which onFragmentPause reads to
        // decide whether to reset playback, and stops that row before navigating.
        if (listType == 1) {
            forwardAdapter.openedOpusInfo = true;
            forwardAdapter.stopPlayback();
        } else {
            opusAdapter.openedOpusInfo = true;
            opusAdapter.stopPlayback();
        }
        Bundle bundle = new Bundle();
        long opusId = currentOpus.getOpusId();
        // When getType() is 2 the page receives the parent opus id instead of the item's own id.
        if (currentOpus.getType() == 2) {
            opusId = currentOpus.getOpusParentId();
        }
        bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
        bundle.putString("PLAY_OPUS_NAME_KEY", currentOpus.getOpusName());
        startFragment(PlayOpusFragment.class, bundle);
    }

    private void updateFloatPlayerState() {
        // The player is shown in its playing state when either controller reports playing.
        floatPlayerView.showPlayer(forwardAdapter.isPlaying() || opusAdapter.isPlaying());
    }

    private boolean isFloatPlayerShown() {
        // isShown is true only when the layout and all its ancestors are visible.
        return floatPlayerView.getMoreLayout().isShown();
    }

    private void initOpusList(View view) {
        // Each controller owns its list adapter and is bound to its list view; load-more starts
        // enabled before any page has loaded.
        opusAdapter = new DynamicFeedController(this, "1", imageLoader);
        opusListView = (KtvPullToRefreshListView) view.findViewById(R.id.ktv_dynamic_opus_list);
        opusListView.setLoadMoreEnable(true);
        opusListView.setAdapter(opusAdapter.getAdapter());
        ListViewUtil.setupListView(opusListView.getRefreshableView());
        opusAdapter.setListView(opusListView);
    }

    private void initForwardList(View view) {
        forwardAdapter = new DynamicFeedController(this, "2", imageLoader);
        forwardListView = (KtvPullToRefreshListView) view.findViewById(R.id.ktv_dynamic_forward_list);
        forwardListView.setLoadMoreEnable(true);
        forwardListView.setAdapter(forwardAdapter.getAdapter());
        ListViewUtil.setupListView(forwardListView.getRefreshableView());
        forwardAdapter.setListView(forwardListView);
    }

    private void initLoginGuide(View view) {
        loginGuideLayout = (RelativeLayout) view.findViewById(R.id.ktv_login_guide_layout);
        loginButton = (Button) view.findViewById(R.id.ktv_btn_login);
        // Guide visibility comes from the login state at view creation; reloadData hides it later.
        if (UserSession.isLoggedIn()) {
            loginGuideLayout.setVisibility(View.GONE);
        } else {
            loginGuideLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void initTitleBar() {
        initBaseTitle();
        getTitleBar().setTitle(getString(R.string.ktv_friend_dynamic));
        getTitleBar().setRightIcon(R.drawable.ktv_common_title_find_friend_icon);
        getTitleBar().showRightIcon();
    }

    @Override
    protected void onTitleRightClick() {
        super.onTitleRightClick();
        startFragment(FindFriendFragment.class, null);
    }

    /**
     * Only stops the service player; row and button state stay as they are, unlike resetPlayback.
     */
    private void stopPlayback() {
        PrimaryServiceClient.getInstance().stopPlay();
    }

    private void loadOpusIfEmpty() {
        if (opusAdapter.getAdapter().isEmpty()) {
            // Only the works path adds the APM step for the initial load.
            ApmManager.getInstance().recordStep(ApmDataEnum.Q, -2);
            loadOpusPage(1);
        }
    }

    protected void loadOpusPage(final int uploadEventPageType) {
        // Load-more is turned off for the duration of the request so a second pull-up can't send
        // an overlapping request.
        opusListView.setLoadMoreEnable(false);
        FriendEventRequest protocol = new FriendEventRequest(activity);
        int userId = UserSession.getUserId();
        // Without a positive user id no request is sent; the refresh spinner ends and the rows
        // stay as they were.
        if (userId <= 0) {
            opusListView.onRefreshComplete();
        } else {
            LogUtil.debug("getOpusDynamic", "" + opusCursor);
            // Asks for 20 events after opusCursor, with page type 1 for the first page and 2 for
            // the next.
            protocol.requestFeedEvents(uploadEventPageType, 20, opusCursor, userId, new FriendEventRequest.FriendEventCallback() {
                @Override
                public void onSuccess(List<EventInfo> object) {
                    opusListView.onRefreshComplete();
                    // An empty reply turns off load-more; on page 1 it also clears the rows and
                    // shows the empty message, while on a later page the loaded rows remain.
                    if (ListUtils.isEmpty(object)) {
                        opusListView.setLoadMoreEnable(false);
                        if (uploadEventPageType == 1) {
                            opusAdapter.getAdapter().replaceItems(null);
                            opusEmptyLayout.showEmpty();
                        }
                    } else {
                        // The cursor comes from the last raw item before filtering, so hidden
                        // events aren't fetched again. Example: a page ending with feed id 5000
                        // makes the next pull-up ask for events after 5000.
                        opusCursor = object.get(object.size() - 1).getFeedId();
                        // The first item's create time is stored as the latest works time in the
                        // red-tip store.
                        DynamicRedTipStore.getInstance(activity).setLastOpusTime(object.get(0).getOpusBaseInfo().getCreateTime());
                        opusListView.setLoadMoreEnable(object.size() == 20);
                        // Only events kept by EventFilter reach the adapter; if page 1 keeps none,
                        // the empty message shows and load-more stays off.
                        List<EventInfo> result = EventFilter.filterVisibleEvents(object);

                        if (uploadEventPageType == 1) {
                            if (ListUtils.isEmpty(result)) {
                                opusListView.setLoadMoreEnable(false);
                                opusEmptyLayout.showEmpty();
                                return;
                            }
                            opusAdapter.getAdapter().replaceItems(result);
                        } else {
                            opusAdapter.getAdapter().appendItems(result);
                        }
                        opusListView.setLoadMoreEnable(true);
                        // Closes the APM record opened in onFragmentFirstStart as a success.
                        ApmManager.getInstance().recordResult(ApmDataEnum.Q, true);
                        ApmManager.getInstance().recordEnd(ApmDataEnum.Q, -2);
                    }
                }

                @Override
                public void onFail(int errorCode, String msg, ErrorType type) {
                    // Load-more is re-enabled so the user can retry. With no rows the error view
                    // shows (error code -11 gets its own message); with rows a toast shows msg and
                    // the rows stay.
                    opusListView.onRefreshComplete();
                    opusListView.setLoadMoreEnable(true);
                    if (opusAdapter.getAdapter().getCount() == 0) {
                        if (errorCode == -11) {
                            opusEmptyLayout.setErrorMessage(getString(R.string.ktv_service_error_1));
                        }
                        opusEmptyLayout.showError();
                    } else {
                        ToastUtils.showToast(activity, msg);
                    }
                    // The APM record is closed as a failure with the error code and message joined
                    // by "|".
                    ApmManager.getInstance().recordError(ApmDataEnum.Q, "fs", String.valueOf(errorCode) + "|" + msg);
                    ApmManager.getInstance().recordResult(ApmDataEnum.Q, false);
                    ApmManager.getInstance().recordEnd(ApmDataEnum.Q, -2);
                }
            });
        }
    }

    private void loadForwardIfEmpty() {
        if (forwardAdapter.getAdapter().isEmpty()) {
            loadForwardPage(1);
        }
    }

    /**
     * Same paging as loadOpusPage, but the rows aren't filtered, nothing is sent to APM, and
     * load-more is disabled only when a request actually goes out.
     */
    private void loadForwardPage(final int forwardEventPageType) {
        FriendEventRequest protocol = new FriendEventRequest(activity);
        int userId = UserSession.getUserId();
        if (userId <= 0) {
            forwardListView.onRefreshComplete();
        } else {
            forwardListView.setLoadMoreEnable(false);
            protocol.requestOtherEvents(forwardEventPageType, 20, forwardCursor, userId, new FriendEventRequest.FriendEventCallback() {
                @Override
                public void onSuccess(List<EventInfo> object) {
                    forwardListView.onRefreshComplete();
                    if (ListUtils.isEmpty(object)) {
                        forwardListView.setLoadMoreEnable(false);
                        if (forwardEventPageType == 1) {
                            forwardAdapter.getAdapter().replaceItems(null);
                            forwardEmptyLayout.showEmpty();
                        }
                    } else {
                        // Cursor and stored forward time come from the last and first items of the
                        // unfiltered page.
                        forwardCursor = object.get(object.size() - 1).getFeedId();
                        DynamicRedTipStore.getInstance(activity).setLastForwardTime(object.get(0).getOpusBaseInfo().getCreateTime());
                        forwardListView.setLoadMoreEnable(object.size() == 20);
                        if (forwardEventPageType == 1) {
                            forwardAdapter.getAdapter().replaceItems(object);
                        } else {
                            forwardAdapter.getAdapter().appendItems(object);
                        }
                        forwardListView.setLoadMoreEnable(true);
                    }
                }

                @Override
                public void onFail(int errorCode, String msg, ErrorType type) {
                    // Same failure handling as the works list, without the APM record.
                    forwardListView.onRefreshComplete();
                    forwardListView.setLoadMoreEnable(true);
                    if (forwardAdapter.getAdapter().getCount() == 0) {
                        if (errorCode == -11) {
                            forwardEmptyLayout.setErrorMessage(getString(R.string.ktv_service_error_1));
                        }
                        forwardEmptyLayout.showError();
                    } else {
                        ToastUtils.showToast(activity, msg);
                    }
                }
            });
        }
    }

    /**
     * 注册播放器回调
     */
    private void registerPlayerCallbacks() {
        // Runs after each resume and registers every service callback again, plus a new headset
        // receiver. The callbacks declare RemoteException and each moves to the UI thread with
        // runOnUiThread before touching views.
        PrimaryServiceClient.getInstance().registerPreparedCallback(new PreparedListener.PreparedCallback() {
            @Override
            public void onPrepared() throws RemoteException {
                LogUtil.info("onPrepared...");
                // The service is told player 2 before any UI work, from the callback thread.
                PrimaryServiceClient.getInstance().setCurrentPlayer(2);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The row notification shows only when the player owner is 3; the play
                        // button reset and the animation run for every prepare.
                        int currentPlayerOwner = KtvServiceUtil.getCurrentPlayerOwner();
                        if (currentPlayerOwner == 3) {
                            if (listType == 1 && forwardAdapter != null) {
                                forwardAdapter.showPlayNotification(currentPosition);
                            } else if (listType == 0 && opusAdapter != null) {
                                opusAdapter.showPlayNotification(currentPosition);
                            }
                        }
                        if (listType == 1 && forwardAdapter != null) {
                            forwardAdapter.resetPlayButton();
                        } else if (listType == 0 && opusAdapter != null) {
                            opusAdapter.resetPlayButton();
                        }
                        floatPlayerView.startPlayAnimation();
                    }
                });
            }
        });

        PrimaryServiceClient.getInstance().registerCompletionCallback(new CompletionListener.PlaybackCompletionCallback() {
            @Override
            public void onCompletion() throws RemoteException {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.info("onCompletion...");
                        // On completion the playing row of listType's list is cleared and the
                        // animation stopped; no stop call is sent to the service.
                        pauseCurrentList();
                        floatPlayerView.stopButtonAnimation();
                    }
                });
            }
        });

        PrimaryServiceClient.getInstance().registerErrorCallback(new ErrorListener.PlaybackErrorCallback() {
            @Override
            public void onError(final int what, final int extra) throws RemoteException {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Every error first does a full resetPlayback, then picks a toast: codes
                        // 1, 2 and 104 each have their own, and other codes depend on network and
                        // SD card availability.
                        resetPlayback();
                        if (what == 1) {
                            ToastUtils.showToast(activity, "文件不存在");
                        } else if (what == 2) {
                            ToastUtils.showToast(activity, "格式不支持");
                        } else if (what == 104) {
                            if (!NetworkUtils.isSdCardAvailable()) {
                                ToastUtils.showToast(activity, "未检测到SD卡，请检查是否正确插入");
                            }
                        } else {
                            //播放异常
                            if (NetworkUtils.isNetworkAvailable(getActivity())) {     //访问网络成功的条件下
                                String errMsg = "作品播放失败！";
                                if (!NetworkUtils.isSdCardAvailable()) {
                                    errMsg = "未检测到SD卡，请检查是否正确插入";
                                }
                                ToastUtils.showToast(activity, errMsg);
                            } else {
                                ToastUtils.showToast(activity, R.string.ktv_no_network);
                            }
                        }
                    }
                });
            }
        });

        PrimaryServiceClient.getInstance().registerPlayStopCallback(new PlayerStopListener.PlayStopCallback() {
            @Override
            public void onPlayStop(final int errorCode) throws RemoteException {
                LogUtil.info("FriendDynamicFragment onPlayStop errorCode:" + errorCode);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only codes 109, 116 and 118 are handled; any other stop code is logged
                        // and ignored. The position is read before pausing so the controllers
                        // learn where playback stopped.
                        if (errorCode == 109 ||
                                errorCode == 116 ||
                                errorCode == 118) {
                            playPosition = PrimaryServiceClient.getInstance().getPlayPositionMs();
                            PrimaryServiceClient.getInstance().pausePlay();
                            floatPlayerView.stopButtonAnimation();
                            if (com.zaltatro.common.utils.NetworkUtils.isNetworkConnected(activity)) {
                                // Both controllers are notified, whichever list started the play.
                                if (opusAdapter != null) {
                                    opusAdapter.onPlayError(errorCode, (int) playPosition);
                                }
                                if (forwardAdapter != null) {
                                    forwardAdapter.onPlayError(errorCode, (int) playPosition);
                                }
                            } else {
                                ToastUtils.showToast(activity, R.string.ktv_no_network);
                            }
                        }
                    }
                });
            }
        });

        PrimaryServiceClient.getInstance().registerAskStopCallback(new PlayControlListener.AskStopCallback() {
            @Override
            public void onAskStop() throws RemoteException {
                // Another client asked this one to stop: only the row state and the animation are
                // cleared here, with no stop call.
                LogUtil.info("DynamicFragment askStop 被叫停了");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pauseCurrentList();
                        floatPlayerView.stopButtonAnimation();
                    }
                });
            }
        });

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zaltatro.ktv.action.action_headset_control");
        // Toggle commands flip playback on the list named by listType, pause and stop clear its
        // playing row, and the exit command shuts down the app.
        headsetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String cmd = intent.getStringExtra("command");
                if ("togglepause".equals(cmd) || "com.zaltatro.android.music.musicservicecommand.togglepause.from.noti".equals(cmd)) {
                    //暂停or恢复播放
                    if (listType == 1) {
                        if (forwardAdapter.isPlaying()) {
                            forwardAdapter.pausePlayback();
                            floatPlayerView.stopButtonAnimation();
                        } else {
                            // Resuming only marks the row as playing and restarts the animation;
                            // no service call is made in this branch.
                            forwardAdapter.markPlaying();
                            floatPlayerView.startPlayAnimation();
                        }
                    } else if (listType == 0) {
                        if (opusAdapter.isPlaying()) {
                            opusAdapter.pausePlayback();
                            floatPlayerView.stopButtonAnimation();
                        } else {
                            opusAdapter.markPlaying();
                            floatPlayerView.startPlayAnimation();
                        }
                    }
                } else if ("pause".equals(cmd) || "stop".equals(cmd)) {
                    floatPlayerView.stopButtonAnimation();
                    // The playing row is cleared only if that controller still reports playing.
                    if (listType == 1 && forwardAdapter.isPlaying()) {
                        forwardAdapter.resetPlaying();
                    } else if (listType == 0 && opusAdapter.isPlaying()) {
                        opusAdapter.resetPlaying();
                    }
                } else if ("com.zaltatro.android.music.musicservicecommand.exit_kugou_by_statusbar".equals(cmd)) {
                    //当点击通知栏exit时触发此消息
                    KGCommonApplication.exitApp(activity.getApplicationContext());
                }
            }
        };
        activity.registerReceiver(headsetReceiver, intentFilter);
    }

    /**
     * Full reset: stops the service, clears the playing row of listType's list and stops the
     * floating animation.
     */
    private void resetPlayback() {
        PrimaryServiceClient.getInstance().stopPlay();
        pauseCurrentList();
        floatPlayerView.stopButtonAnimation();
    }

    public void pauseCurrentList() {
        // Any listType other than 0 goes to the forwards controller.
        if (listType == 0) {
            opusAdapter.resetPlaying();
        } else {
            forwardAdapter.resetPlaying();
        }
    }

    /**
     * A page refresh only re-syncs the red tips with the store.
     */
    protected void onPageRefresh() {
        updateRedTips();
    }
}
