/*
 * Runs a concert live room screen. After a mobile-data check it enters the concert, then loads the
 * video stream and the room entity; playback waits for a VIP check when the stream asks for one,
 * and the room entity's arrival starts the socket client and the concert data loaders. Socket
 * messages and EventBus events then drive the vote panel, gift panels, full-screen switching, chat
 * and gift requests and stats reports, split between a main-thread and a background-thread
 * handler. roomEntity, videoStream and socketClient are shared state: network callbacks write them
 * and later handlers read them, and socketClient is replaced on each room load and on restart.
 * Lifecycle calls keep an order: views are bound before helpers are built, the online report is
 * scheduled in onResume and removed in onPause, a paused socket and player come back in onRestart,
 * and onDestroy stops the socket and reports stay time.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.Gson;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.helper.EnterRoomMessageFactory;
import com.zaltatro.fanxing.mall.dialog.RechargeDialogs;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.socket.SocketHelper;
import com.zaltatro.fanxing.socket.entity.EnterRoomMessageEntity;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.common.base.statistics.StatsReporter;
import com.zaltatro.fanxing_v2.common.base.videoview.RotationLockDelegate;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.gift.PanelFactory;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.middle.ConcertDataLoader;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.middle.ConcertGiftPanels;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.middle.ConcertVotePanel;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.middle.CTVideoDelegate;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.middle.GiftAnimationController;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.middle.LiveRoomInputHelper;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.middle.LiveRoomMiddleLayoutHelper;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.middle.MiddleTabPresenter;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.middle.ShareDialogController;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.TipMessageEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.event.CTCurrentVoteEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.event.CTSendGiftEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.event.CTSwitchScreenEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.a.HomeWatcherManager;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.a.ScheduleController;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.GuestEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.LiveRoomEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.TipVoteEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.VideoStreamEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.EnterRoomSuccessEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.FlagHolder;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.FlagWrapper;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.PostBackgroundScheduleEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.RemoveScheduleEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.ScheduleEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.SendChatEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.SendGiftSuccessEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.ShowGiftPanelEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.fragment.BaseRoomFragment;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.liveroom.BaseLiveRoomActivity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.share.DefaultShareHelper;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.share.ShareHelper;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.tip.TipData;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.util.HomeWatcherReceiver;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.util.LiveUtils;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.widget.FxResizeLayout;
import com.zaltatro.fanxing_v2.modules.kugoulive.netmode.DataUsageHelper;
import com.zaltatro.fanxing_v2.protocol.kugoulive.ChatMessageProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.concert.EnterConcertProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.concert.LiveRoomInfoProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.concert.SendGiftProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.concert.VideoStreamProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.concert.VipCheckProtocol;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns every helper of the room screen and receives home-key callbacks from
 * HomeWatcherManager through onHomeKey. Most of its work runs in network callbacks and EventBus
 * handlers that read and replace the fields below.
 */
public class ConcertRoomActivity extends BaseLiveRoomActivity implements HomeWatcherReceiver.HomeKeyListener {
    private int retryCount = 0;
    /**
     * Time of the first successful room load, from NetworkUtils.currentTimeMillis, and -1 until
     * then. It is set only once, so later reloads keep the first entry time for reportStayTime.
     */
    private long enterTimeMillis = -1;
    private CTVideoDelegate videoPlayer;
    private View middleTab;
    private LiveRoomInputHelper keyboardPanel;
    private ShareHelper shareHelper;
    private MiddleTabPresenter sidePanel;
    private ConcertGiftPanels giftPanel;
    private GiftAnimationController giftAnimView;
    private ShareDialogController dialogHelper;
    private ConcertDataLoader concertInfoView;
    private ConcertVotePanel votePanel;
    private ScheduleController liveRoomController;
    private BaseRoomFragment roomFragment;
    private FxResizeLayout resizeLayout;

    /**
     * Dialog sizes cached after their first computation. 0 means not yet computed, so each size is
     * worked out at most once per activity unless the result itself is 0.
     */
    private int cachedDialogWidth = 0;
    private int cachedDialogHeight = 0;
    /**
     * Set by the FlagHolder and FlagWrapper handlers and cleared in onRestart, which uses them to
     * restart only what was paused.
     */
    private boolean socketPaused = false;
    private boolean playerPaused = false;
    /**
     * Guards onHomeKey so the two scheduled tasks are queued once; onRestart clears it.
     */
    private boolean timerStarted = false;

    /**
     * Action codes passed to showConfirmDialog. RESULT_CLOSE and RESULT_LOGIN are the cases
     * onResultAction handles, and RESULT_VIP equals the 200 case in handleErrorCode.
     */
    private final int RESULT_CLOSE = 100;
    private final int RESULT_LOGIN = 102;
    private final int RESULT_VIP = 200;

    private Application application;
    private Gson gson;

    private SocketHelper socketClient;
    /**
     * Set from the launch intent by parseIntent and sent with every enter, stream, room info and
     * chat request.
     */
    private long concertId;
    private int concertType;
    /**
     * Room entity from the last successful fetchRoomEntity. It is null until then, so gift
     * sending, stats titles and reconnectSocket check it first.
     */
    private LiveRoomEntity roomEntity;
    /**
     * Stream from the last successful loadVideoStream, kept so checkVipAndPlay can start playback
     * after the VIP check returns.
     */
    private VideoStreamEntity videoStream;
    /**
     * Retry counters for room info and stream requests. Each allows three retries after the first
     * failure and goes back to 0 on success.
     */
    private int enterRetryCount;
    private int streamRetryCount;

    private HomeWatcherManager scheduleManager;
    private View middleLayout;
    private LiveRoomMiddleLayoutHelper messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_kugoulive_concertroom_activity);
        application = getApplication();
        gson = new Gson();
        // bindViews must run before initViews, because initViews hands resizeLayout to every
        // helper. parseIntent also runs before setupRoomCallbacks, so concertId and concertType
        // are set before the first enterRoom.
        bindViews();
        parseIntent(getIntent());
        initViews();
        enableFullScreenManager2(true);
        setFullScreenOnResume(true);
        // Full-screen handling receives the helpers created in initViews, so this call must come
        // after it.
        bindFullScreenViews(new RotationLockDelegate(this), videoPlayer, giftPanel, keyboardPanel, sidePanel, votePanel,
                dialogHelper);
        // Starts the mobile-data check whose continue callback performs the first enterRoom; the
        // room is not entered until then.
        setupRoomCallbacks();
        GlobalUser.tryLogin(getApplicationContext());
        // Registered here and removed in onDestroy; the receiver re-enters the room when the VIP
        // state changes.
        registerVipReceiver();
    }

    private void registerVipReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.action.vip_state_change");
        BroadcastHelper.registerReceiver(vipStateReceiver, filter);
    }

    private void unregisterVipReceiver() {
        BroadcastHelper.unregisterReceiver(vipStateReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only concertId and concertType change here. The room is not re-entered until a later
        // login, logout, VIP broadcast or data check calls enterRoom.
        parseIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the schedule with key 3000 that onResume posts, so the periodic online report
        // stops while the activity is paused.
        EventBus.getDefault().post(new RemoveScheduleEvent(3000));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // report the online time every 60 seconds
        EventBus.getDefault().post(
                new PostBackgroundScheduleEvent(3000, 60 * 1000, 60 * 1000));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and clears socketClient. finish also calls this, and the null check makes the
        // second call do nothing.
        unregisterLoginReceiver();
        closeDialogs();
        // Sends the stay time before the helpers are torn down; it reads roomEntity for the title.
        reportStayTime();
        PanelFactory.getInstance().destroyAll();
        if (scheduleManager != null) {
            scheduleManager.stop();
        }
        unregisterVipReceiver();
    }

    @Override
    protected void onLoginSuccess() {
        super.onLoginSuccess();
        closeDialogs();
        // Re-enters with reconnect true, so fetchRoomEntity only rebuilds the socket from a fresh
        // room entity and skips reloading the concert panels and posting EnterRoomSuccessEvent.
        enterRoom(true);
    }

    @Override
    public void onLogout() {
        super.onLogout();
        closeDialogs();
        // Same reconnect path as after login, so the socket is rebuilt from a fresh room entity
        // after the account change.
        enterRoom(true);
    }

    @Override
    public void finish() {
        super.finish();
        unregisterLoginReceiver();
    }

    @Override
    public LiveRoomEntity getRoomEntity() {
        return roomEntity;
    }

    /**
     * Builds each room helper and attaches it to resizeLayout or one of its children, so
     * resizeLayout must already be bound. Later event handlers use the vote panel, gift panels and
     * video delegate created here without null checks.
     */
    private void initViews() {
        videoPlayer = new CTVideoDelegate(this);
        videoPlayer.setRootView(resizeLayout.findViewById(R.id.video_layout));

        keyboardPanel = new LiveRoomInputHelper(this);
        keyboardPanel.setRootView(resizeLayout);

        sidePanel = new MiddleTabPresenter(this);
        sidePanel.setRootView(resizeLayout);

        giftPanel = new ConcertGiftPanels(this);
        giftPanel.setRootView(resizeLayout);

        giftAnimView = new GiftAnimationController(this);
        giftAnimView.setRootView(resizeLayout.findViewById(R.id.play_gift_anim_viewstub));
        giftAnimView.setEnabled(true);

        dialogHelper = new ShareDialogController(this);
        concertInfoView = new ConcertDataLoader(this);
        concertInfoView.setRootView(resizeLayout);

        votePanel = new ConcertVotePanel(this);
        votePanel.setRootView(resizeLayout);

        liveRoomController = new ScheduleController(this);
        messageView = new LiveRoomMiddleLayoutHelper(this);
        messageView.setRootView(resizeLayout);

        // Starts watching with this activity as listener, so home-key presses arrive in onHomeKey
        // and the scheduled tasks run on this manager.
        scheduleManager = new HomeWatcherManager(this);
        scheduleManager.setListener(this);
        scheduleManager.start();
    }

    @Override
    protected void handleErrorCode(int errorCode) {
        // Only 200 opens the VIP info page and only 1006 shows the login dialog; any other code is
        // ignored. These are the positive action codes that checkVipAndPlay passes to
        // showConfirmDialog.
        switch (errorCode) {
            case 200:
                LiveUtils.openVipInfo(this);
                break;
            case 1006:
                showLoginDialog();
                break;
        }
    }

    @Override
    protected void onResultAction(int errorCode, boolean isLeft) {
        // Both known codes finish the activity, with RESULT_OK when isLeft is true and
        // RESULT_CANCELED otherwise; other codes do nothing.
        switch (errorCode) {
            case RESULT_CLOSE:
                if (!isLeft) {
                    setResult(RESULT_CANCELED);
                } else {
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case RESULT_LOGIN:
                if (!isLeft) {
                    setResult(RESULT_CANCELED);
                } else {
                    setResult(RESULT_OK);
                }
                finish();
                break;
        }
    }

    /**
     * Registers for the concert, then loads the stream and the room info. The reconnect flag is
     * passed on only when this request succeeds.
     */
    private void enterRoom(final boolean reconnect) {
        EnterConcertProtocol protocol = new EnterConcertProtocol(
                getApplicationContext());
        protocol.enter(concertId, concertType, new JsonCallback<String>(String.class) {
            @Override
            public void onSuccess(String result, long requestId) {
                loadVideoStream();
                fetchRoomEntity(reconnect);
            }

            @Override
            public void onFail(int errorCode, String errorMes, ProtocolError error) {
                // Codes 1103019 and 1103018 stop here with the full-member error dialog. Every
                // other failure still loads the stream and the room with reconnect false, so a
                // failed re-entry after login does a full reload.
                if (errorCode == 1103019 || errorCode == 1103018) {
                    String errorMsg = getString(R.string.fx_kugoulive_error_full_member);
                    showErrorDialog(errorMsg);
                } else {
                    loadVideoStream();
                    fetchRoomEntity(false);
                }
            }
        });
    }

    /**
     * Fetches the stream details. With vipSwitch 1, playback waits for checkVipAndPlay; otherwise
     * the source and the three quality names go straight to the player.
     */
    private void loadVideoStream() {
        VideoStreamProtocol protocol = new VideoStreamProtocol(getApplicationContext());
        protocol.requestStream(concertId, concertType, new JsonCallback<VideoStreamEntity>(VideoStreamEntity.class) {
            @Override
            public void onSuccess(VideoStreamEntity result, long requestId) {
                videoStream = result;
                int vipSwitch = result.getVipSwitch();
                if (vipSwitch == 1) {
                    checkVipAndPlay();
                } else {
                    videoPlayer.setLiveSource(result.getLiveClient(), result.getLiveName());
                    videoPlayer.setLiveNames(result.getLiveName(), result.getHdLiveName(), result.getSuperLiveName());
                }
                streamRetryCount = 0;
            }

            @Override
            public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                // Retries up to three times. If every call fails the counter goes 0, 1, 2, 3, so
                // four requests are made before the error dialog. Retryable codes get the
                // LiveUtils message; other codes get the server message, or a generic load-failure
                // string when that message is empty.
                if (streamRetryCount < 3) {
                    streamRetryCount++;
                    loadVideoStream();
                } else {
                    if (LiveUtils.isRetryableError(errorCode)) {
                        showErrorDialog(LiveUtils.getErrorString(getApplicationContext(), errorCode));
                    } else {
                        String str = errorMsg;
                        if (TextUtils.isEmpty(str)) {
                            str = getString(R.string.fx_kugoulive_load_data_fail);
                        }
                        showErrorDialog(str);
                    }
                }
            }
        });
    }

    /**
     * Playback starts on success, and on any failure other than 1006 and 1104002, as long as
     * videoStream is set.
     */
    private void checkVipAndPlay() {
        VipCheckProtocol protocol = new VipCheckProtocol(getApplicationContext());
        protocol.check(new JsonCallback<String>(String.class) {
            @Override
            public void onFail(int errorCode, String errorMes, ProtocolError error) {
                // 1006 offers login. The dialog's codes, 1006 and RESULT_LOGIN, match cases in
                // handleErrorCode and onResultAction.
                if (errorCode == 1006) {
                    String string = getString(R.string.fx_kugoulive_request_login);
                    String string2 = getString(R.string.fx_kugoulive_login);
                    String string3 = getString(R.string.fx_kugoulive_other_live);
                    showConfirmDialog(string, string2, errorCode, string3, RESULT_LOGIN, false);
                } else if (errorCode == 1104002) {
                    String string = getString(R.string.fx_kugoulive_request_vip);
                    String string2 = getString(R.string.fx_kugoulive_update_vip);
                    String string3 = getString(R.string.fx_kugoulive_other_live);
                    showConfirmDialog(string, string2, RESULT_VIP, string3, RESULT_CLOSE, false);
                } else {
                    if (videoStream != null) {
                        videoPlayer.setLiveSource(videoStream.getLiveClient(), videoStream.getLiveName());
                        videoPlayer.setLiveNames(videoStream.getLiveName(), videoStream.getHdLiveName(),
                                videoStream.getSuperLiveName());
                    }
                }
            }

            @Override
            public void onSuccess(String result, long requestId) {
                if (videoStream != null) {
                    videoPlayer.setLiveSource(videoStream.getLiveClient(), videoStream.getLiveName());
                    videoPlayer.setLiveNames(videoStream.getLiveName(), videoStream.getHdLiveName(),
                            videoStream.getSuperLiveName());
                }
            }
        });
    }

    /**
     * Loads the room entity and starts the socket. The reconnect flag decides whether only the
     * socket is rebuilt, or the title, star count, concert data loaders and EnterRoomSuccessEvent
     * are refreshed as well.
     */
    private void fetchRoomEntity(final boolean reconnect) {
        LiveRoomInfoProtocol protocol = new LiveRoomInfoProtocol(getApplicationContext());
        protocol.requestRoomInfo(concertId, concertType, new JsonCallback<LiveRoomEntity>(LiveRoomEntity.class) {
            @Override
            public void onSuccess(LiveRoomEntity entity, long requestId) {
                // A null entity leaves the current room state and socket untouched and does not
                // reset enterRetryCount.
                if (entity == null) {
                    return;
                }
                roomEntity = entity;

                // Both branches shut down any old client before the new one is created below.
                if (reconnect) {
                    if (socketClient != null) {
                        socketClient.shutdown();
                    }
                } else {
                    if (socketClient != null) {
                        socketClient.shutdown();
                    }
                    videoPlayer.setTitle(entity.getTitle());
                    videoPlayer.setStarNum(entity.getStarNum());

                    // Every loader uses the concert id and type from the returned entity, not the
                    // fields parsed from the intent.
                    concertInfoView.loadConcertInfo(entity.getConcertId());
                    concertInfoView.loadGuests(entity.getConcertId(), entity.getConcertType());
                    concertInfoView.loadGifts(entity.getConcertId(), entity.getConcertType());
                    concertInfoView.loadRanking(entity.getConcertId(), entity.getConcertType());
                    concertInfoView.loadVotes(entity.getConcertId(), entity.getConcertType());

                    concertInfoView.loadProgram(entity.getConcertId());

                    EventBus.getDefault().post(new EnterRoomSuccessEvent());
                }

                sidePanel.onRoomLoaded();
                videoPlayer.setOnlineCount(entity.getOnlineCount());
                EnterRoomMessageEntity enterRoomMessageEntity = EnterRoomMessageFactory.createRoomMessageFromEntity(
                        application, entity);
                // A new SocketHelper is created on every successful load. The previous one was
                // shut down just above, so only one client runs at a time.
                socketClient = new SocketHelper(application, enterRoomMessageEntity, 4);
                socketClient.start();

                // The enter stat is sent on every successful load, including reconnects after
                // login or logout.
                Map<String, String> concertIdmap = new HashMap<String, String>();
                concertIdmap.put("concertId", "" + concertId);
                concertIdmap.put("concertTitle", entity.getTitle());
                StatsReporter.report(1, "fx_kglive_enter_liveroom", concertIdmap);
                // Only the first success sets the entry time, so stay time counts from the first
                // load.
                if (enterTimeMillis <= 0) {
                    enterTimeMillis = NetworkUtils.currentTimeMillis();
                }
                enterRetryCount = 0;
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                // Same three-retry scheme as loadVideoStream; the reconnect flag is kept across
                // retries.
                if (enterRetryCount < 3) {
                    enterRetryCount++;
                    fetchRoomEntity(reconnect);
                } else if (LiveUtils.isRetryableError(errorCode)) {
                    showErrorDialog(LiveUtils.getErrorString(getApplicationContext(), errorCode));
                } else {
                    if (TextUtils.isEmpty(errorMessage)) {
                        errorMessage = getString(R.string.fx_kugoulive_load_data_fail);
                    }
                    showErrorDialog(errorMessage);
                }
            }
        });
    }

    /**
     * Stops the socket client and drops the reference, so later calls and reconnect checks see
     * null.
     */
    public void unregisterLoginReceiver() {
        if (socketClient != null) {
            socketClient.stop();
            socketClient = null;
        }
    }

    @Override
    public ShareHelper getShareHelper() {
        // Created on first request and reused after that.
        if (shareHelper == null)
            shareHelper = new DefaultShareHelper(this);

        return shareHelper;
    }

    @Override
    protected boolean handleKeyEvent(int keyCode, KeyEvent keyEvent) {
        // The input helper gets the key first; only keys it does not consume reach the base
        // handling.
        if (keyboardPanel != null && keyboardPanel.onKeyEvent(keyCode, keyEvent)) {
            return true;
        }
        return super.handleKeyEvent(keyCode, keyEvent);
    }

    private void parseIntent(Intent intent) {
        if (null != intent) {
            // Missing extras give concert id 0 and type 2.
            this.concertId = intent.getLongExtra("KEY_CHAT_ROOM_CONCERTID",0);
            this.concertType = intent.getIntExtra("KEY_CHAT_ROOM_CONCERTTYPE", 2);
        }
    }

    private void bindViews() {
        resizeLayout = (FxResizeLayout) findView(R.id.root_layout);
        middleTab = findView(R.id.middle_tab);
        middleLayout = findView(R.id.middle_layout);
        // Keyboard height changes reach the input helper through resizeListener.
        resizeLayout.setOnResizeListener(resizeListener);
    }

    private FxResizeLayout.OnResizeListener resizeListener = new FxResizeLayout.OnResizeListener() {
        @Override
        public void onKeyboardHeightChanged(int resizeState, int height) {
            // Keyboard mode is on only when resizeState is -3; any other state turns it off.
            if (keyboardPanel != null)
                keyboardPanel.setKeyboardMode(resizeState == -3);
        }
    };

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // The passed configuration is replaced with the current resource configuration before the
        // orientation is read.
        configuration = getResources().getConfiguration();
        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE and 1 is ORIENTATION_PORTRAIT.
        // Landscape calls setFullScreen(false); portrait calls setFullScreen(true) only while the
        // side panel's current tab is 0, and otherwise nothing changes.
        if (configuration.orientation == 2) {
            setFullScreen(false);
        } else if (configuration.orientation == 1 && sidePanel.getCurrentTab() == 0) {
            setFullScreen(true);
        }
    }

    private void sendChat(SendChatEvent chatEvent) {
        // Null events and empty messages are dropped without a request. A failure shows a toast; a
        // success sends the sent-chat stat, with the title when roomEntity is loaded.
        if (chatEvent != null && !TextUtils.isEmpty(chatEvent.chatmsg)) {
            ChatMessageProtocol protocol = new ChatMessageProtocol(getActivity());
            protocol.sendChatMessage(concertId, chatEvent.chatmsg, new JsonCallback<String>(
                    String.class) {
                @Override
                public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                    LiveUtils.showErrorToast(getApplicationContext(), errorCode, errorMessage);
                }

                @Override
                public void onSuccess(String result, long requestId) {
                    Map<String, String> concertIdmap = new HashMap<String, String>();
                    concertIdmap.put("concertId", "" + concertId);
                    if(roomEntity != null) {
                        concertIdmap.put("concertTitle", roomEntity.getTitle());
                    }
                    StatsReporter.report(1, "fx_kglive_liveroom_success_sendbarrage", concertIdmap);
                }
            });
        }
    }

    /**
     * Handles room socket commands on the main thread after the base class has seen the event.
     * Nothing runs once the activity is finishing.
     */
    public void onEventMainThread(SocketMessageEvent event) {
        super.onEventMainThread(event);

        if(event == null) {
            return;
        }

        if(isFinishing()){
            return;
        }

        JSONObject contentObject = null;
        String content;
        String actionId = null;

        switch (event.cmd) {
            // 1500 stops the player and shows a fixed error dialog.
            case 1500:
                videoPlayer.stop();
                showErrorDialog("\u5f53\u524d\u827a\u4eba\u4f11\u606f\u5587\uff0c\u5148\u53bb\u5176\u5b83\u76f4\u64ad\u95f4\u770b\u770b\u5427");
                break;
            case 1502:
                // 1502 parses the message's content object into a TipMessageEntity for the vote
                // panel. A message without content throws JSONException, which is printed, and the
                // message is dropped.
                try {
                    JSONObject msgObject = new JSONObject(event.msg);
                    contentObject = msgObject.getJSONObject("content");
                    content = contentObject.toString();
                    if(content!=null) {
                        showVotePanel(gson.fromJson(content,TipMessageEntity.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1587:
                // 1587 dispatches on content.actionId. The two subject actions open the vote
                // panel, the option action updates the results, and the online-count action
                // updates the player's online count; unknown actions are ignored.
                try {
                    JSONObject msgObject = new JSONObject(event.msg);
                    contentObject = msgObject.getJSONObject("content");
                    if(contentObject!=null) {
                        actionId = contentObject.getString("actionId");
                    } else {
                        break;
                    }

                    // Both subject actions build a TipVoteEntity from content.data and store the
                    // actionId on it with setVoteAction before showing it.
                    if("talkShowRoomSubject".equals(actionId) || "talkShowRoomSubjectResult".equals(actionId)) {
                        TipVoteEntity entity = null;

                        Logger.log("ConcertRoomActivity", "Vote socket data: actionId -> " + actionId + " event.msg -> " + event.msg);
                        content = contentObject.getJSONObject("data").toString();
                        entity = gson.fromJson(content, TipVoteEntity.class);
                        entity.setVoteAction(actionId);

                        showVotePanel(entity);
                    } else if("talkShowRoomSubjectOption".equals(actionId)) {
                        Logger.log("ConcertRoomActivity", "Vote socket result data: actionId -> " + actionId + " event.msg -> " + event.msg);

                        content = contentObject.getJSONObject("data").toString();
                        // The option data is passed on as a raw JSON string rather than as an
                        // entity.
                        votePanel.updateVoteResult(content);
                    } else if ("talkShowOnlineNums".equals(actionId)) {
                        content = contentObject.getJSONObject("data").toString();
                        JSONObject contentObj = new JSONObject(content);
                        // For example, data {"onlineNums": 1200} sets the player's count to 1200.
                        // A missing key throws JSONException, and the count stays as it was.
                        long onlineNums = contentObj.getLong("onlineNums");

                        videoPlayer.setOnlineCount(onlineNums);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void reloadIfNeeded() {
        // Any reload request, including the cmd 20 event, shows the login dialog.
        super.showLoginDialog();
    }

    /**
     * Main-thread half of the room event handling. Each cmd must arrive on its matching event
     * subclass, because otherwise the casts below throw ClassCastException. The background handler
     * covers cmds 13, 29 and 6, none of which appear here.
     */
    public void onEventMainThread(com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent event) {
        if(event == null) {
            return;
        }

        if(isFinishing()){
            return;
        }

        switch (event.getCmd()) {
            // Shows a vote delivered by event, marked as a subject action just like on the socket
            // path.
            case 4:
                CTCurrentVoteEvent votEvent = (CTCurrentVoteEvent) event;
                TipVoteEntity tipMessageEntity = votEvent.getVoteDateEntity();
                tipMessageEntity.setVoteAction("talkShowRoomSubject");
                showVotePanel(tipMessageEntity);
                break;
            case 16:
                ShowGiftPanelEvent panelEvent = (ShowGiftPanelEvent) event;
                int panelType = panelEvent.getGiftPanelType();
                // The landscape variant is chosen while the screen is still full screen, and only
                // then is full screen left. Type 1 uses the showGiftPanel variants, type 2 the
                // guest variants with an optional bundle, and other types do nothing.
                if (panelType == 1) {
                    if (getFullScreenManager().isFullScreen()) {
                        giftPanel.showLandscapeGiftPanel(true, null);
                    } else {
                        giftPanel.showGiftPanel(true, null);
                    }
                    setFullScreen(false);
                } else if (panelType == 2) {
                    GuestEntity guestEntity = panelEvent.getGuestEntity();
                    // The bundle stays null when no guest is given; otherwise it carries
                    // guest_name and selected_guestid.
                    Bundle bundle = null;
                    if (guestEntity != null) {
                        bundle = new Bundle();
                        bundle.putString("guest_name", guestEntity.getNickName());
                        bundle.putLong("selected_guestid", guestEntity.getKugouId());
                    }
                    if (getFullScreenManager().isFullScreen()) {
                        giftPanel.showLandscapeGuestGiftPanel(true, bundle);
                    } else {
                        giftPanel.showGuestGiftPanel(true, bundle);
                    }
                    setFullScreen(false);
                }
                break;
            case 30:
                CTSwitchScreenEvent screenEvent = (CTSwitchScreenEvent) event;
                // Sets the state through the full-screen manager, taking the value straight from
                // the event.
                getFullScreenManager().setFullScreen(screenEvent.isFullScreen());
                break;
            case 20:
                reloadIfNeeded();
                break;
            case 32:
                RechargeDialogs.startRechargeActivity(mActivity);
                break;
            case 33:
                showRoomMenu();
                break;
            case 24:
                // 24 and 25 step the full-screen manager forward and back.
                getFullScreenManager().enterNext();
                break;
            case 25:
                getFullScreenManager().enterPrevious();
                break;
            case 26:
                onBackPressed();
                break;
            case 27: {
                // 27 shows the share dialog, sized by getDialogWidth and getDialogHeight.
                showDialog();
                break;
            }
            case 28: {
                finish();
                break;
            }
        }
    }

    /**
     * Runs on an EventBus background thread, so the requests below are started off the main
     * thread; the same finishing check applies.
     */
    public void onEventBackgroundThread(com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent event) {
        if(event == null) {
            return;
        }

        if(isFinishing()){
            return;
        }

        switch (event.getCmd()) {
            case 13:
                // Gifts are sent only once roomEntity is loaded; before that the event is dropped
                // without feedback. Success posts SendGiftSuccessEvent, and failure shows a toast.
                if(roomEntity != null) {
                    CTSendGiftEvent giftEvent = (CTSendGiftEvent) event;
                    SendGiftProtocol giftProtocol = new SendGiftProtocol(getApplicationContext());
                    giftProtocol.sendGift(roomEntity.getConcertId(), roomEntity.getConcertType(), giftEvent.getToKugouId(),
                            roomEntity.getRoomId(), giftEvent.getGiftNum(), giftEvent.getGiftId(),
                            new JsonCallback<String>(String.class) {

                                @Override
                                public void onSuccess(String s, long l) {
                                    SendGiftSuccessEvent event = new SendGiftSuccessEvent();
                                    EventBus.getDefault().post(event);
                                }

                        @Override
                        public void onFail(int errorCode, String reason, ProtocolError error) {
                            LiveUtils.showErrorToast(getApplicationContext(), errorCode, reason);
                        }
                    });
                }
                break;
            case 29:
                // The click stat below is reported whether or not sendChat actually sends a
                // request.
                sendChat((SendChatEvent) event);
                Map<String, String> concertIdmap = new HashMap<String, String>();
                concertIdmap.put("concertId", "" + concertId);
                if(roomEntity != null) {
                    concertIdmap.put("concertTitle", roomEntity.getTitle());
                }
                StatsReporter.report(1, "fx_kglive_click_liveroom_sendbarrage", concertIdmap);
                break;
            case 6:
                final ScheduleEvent scheduleEvent = (ScheduleEvent) event;
                final int type = scheduleEvent.getScheduleKey();
                // Only schedule key 3000, the one posted in onResume, sends the online stat; other
                // keys are ignored here.
                if(type == 3000) {
                    Map<String, String> concertIdMap = new HashMap<String, String>();
                    concertIdMap.put("concertId", "" + concertId);
                    if(roomEntity != null) {
                        concertIdMap.put("concertTitle", roomEntity.getTitle());
                    }
                    StatsReporter.report(1, "fx_kglive_liveroom_online_60secsend", concertIdMap);
                }
                break;
        }
    }

    private void showVotePanel(TipData tipData) {
        // The vote panel is offset by middleLayout's top within its parent; before layout this
        // value is 0.
        int middleLayoutTop = middleLayout.getTop();
        votePanel.setTopOffset(middleLayoutTop);
        votePanel.showTip(tipData);
    }

    private void showDialog() {
        dialogHelper.show(getDialogWidth(), getDialogHeight());
    }

    /**
     * In full screen the width is 60% of the player height, raised to the minimum-width dimension
     * and cached. For example, a player height of 1000 gives 600, which a 720 px minimum raises to
     * 720, and it stays 720 even if the player later resizes. Otherwise it is the middle tab's
     * current width and is not cached.
     */
    public int getDialogWidth() {
        int width;
        if (getFullScreenManager().isFullScreen()) {
            if (cachedDialogWidth == 0) {
                width = (int) (0.6F * (float) videoPlayer.getPlayerHeight());
                int minWidth = (int) getResources().getDimension(R.dimen.fx_kugou_live_land_dialog_min_width);
                cachedDialogWidth = Math.max(width, minWidth);
            }
            width = cachedDialogWidth;
        } else {
            width = middleTab.getWidth();
        }
        return width;
    }

    /**
     * In full screen the height is the player height, read each time. Otherwise it is the largest
     * of the tab height, 80% of the tab width and the minimum-height dimension, cached. For
     * example, a tab 1080 wide and 800 high gives max(800, 864) = 864 before the minimum is
     * compared.
     */
    public int getDialogHeight() {
        int height;
        if (getFullScreenManager().isFullScreen()) {
            height = videoPlayer.getPlayerHeight();
        } else {
            if (this.cachedDialogHeight == 0) {
                height = this.middleTab.getHeight();
                int scaledWidth = (int) (0.8F * (float) this.middleTab.getWidth());
                int minHeight = (int) this.getResources().getDimension(R.dimen.fx_liveroom_dialog_min_height);
                this.cachedDialogHeight = Math.max(Math.max(height, scaledWidth), minHeight);
            }
            height = this.cachedDialogHeight;
        }
        return height;
    }


    @Override
    public void onScreenOff() {
    }

    @Override
    public void onScreenOn() {
    }

    @Override
    public void onBackPressed() {
        // Back is offered first to the vote panel, then to the room fragment, then to full screen;
        // only when none of them consumes it does the default back run.
        if (votePanel.handleBackPressed()) {
            return;
        }
        if (roomFragment != null && roomFragment.isBackHandled()) {
            return;
        }
        if (getFullScreenManager() != null && getFullScreenManager().isFullScreen()) {
            getFullScreenManager().setFullScreen(false);
        } else {
            super.onBackPressed();
        }
    }

    private void reportStayTime() {
        // elapse > 0 also skips the report if the clock reads earlier than the entry time. For
        // example, entry at 10000 ms and destroy at 100000 ms reports p1 = "90000".
        long elapse = NetworkUtils.currentTimeMillis() - enterTimeMillis;
        // When no room has loaded, enterTimeMillis stays at -1 and no report is sent.
        if (enterTimeMillis > 0 && elapse > 0) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("p1", String.valueOf(elapse));
            params.put("concertId", "" + concertId);
            if(roomEntity != null) {
                params.put("concertTitle", roomEntity.getTitle());
            }
            StatsReporter.report(1, "fx_kglive_stay_time", params);
        }
    }

    @Override
    public void addRoomFragment(BaseRoomFragment fragment) {
        // Only the last fragment added is kept and asked about back presses.
        roomFragment = fragment;
    }

    public void setupRoomCallbacks() {
        // The room is entered only after the mobile-data check; choosing to stop finishes the
        // activity.
        DataUsageHelper.DataUsageCallback callback = new DataUsageHelper.DataUsageCallback() {
            @Override
            public void onStop() {
                finish();
            }

            @Override
            public void onContinue() {
                // enterRoom is posted to resizeLayout's message queue rather than called directly,
                // so it runs on the UI thread after the current callback returns.
                resizeLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        enterRoom(false);
                    }
                });
            }
        };
        DataUsageHelper.checkMobileData(getActivity(), callback);
    }

    @Override
    public void onHomeKey() {
        // The first home press after start or restart queues tasks 0 and 1 at 2 and 5 minutes.
        // Further presses do nothing until onRestart cancels the tasks and clears timerStarted.
        if(!timerStarted) {
            timerStarted = true;
            scheduleManager.scheduleTask(0, 1000*60*2);
            scheduleManager.scheduleTask(1, 1000*60*5);
        }
    }

    @Override
    public void onRecentApps() {

    }

    /**
     * These two handlers pause the socket and the player and set flags. onRestart reads the flags
     * to bring each one back. FlagHolder does nothing when no socketClient exists.
     */
    public void onEventMainThread(FlagHolder flag) {
        if (socketClient != null) {
            socketPaused = true;
            socketClient.stop();
        }
    }

    public void onEventMainThread(FlagWrapper flag) {
        playerPaused = true;
        videoPlayer.pause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Cancels the home-key tasks when the user comes back.
        if(scheduleManager != null) {
            scheduleManager.cancelTasks();
        }

        // A paused socket is replaced, not resumed: reconnectSocket builds a new client from
        // roomEntity, and it is started here. With no roomEntity the flag is still cleared, and no
        // socket runs.
        if(socketPaused) {
            socketPaused = false;
            boolean success = this.reconnectSocket();
            if(success){
                socketClient.start();
            }
        }

        if(playerPaused) {
            playerPaused = false;
            videoPlayer.resume();
        }

        if(timerStarted) {
            timerStarted = false;
        }
    }

    /**
     * Builds, but does not start, a new SocketHelper from the current roomEntity and replaces the
     * reference. Callers must stop the old client first, as the FlagHolder handler does. Returns
     * false and leaves socketClient unchanged when no room is loaded.
     */
    public boolean reconnectSocket(){
        if(roomEntity != null){
            EnterRoomMessageEntity enterRoomMessageEntity = EnterRoomMessageFactory.createRoomMessageFromEntity(
                    application, roomEntity);
            socketClient = new SocketHelper(application, enterRoomMessageEntity, 4);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Registered through BroadcastHelper in onCreate. On a VIP state change it closes dialogs and
     * re-enters with reconnect false, which reloads the stream, the VIP check and all concert
     * data.
     */
    private final BroadcastReceiver vipStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zaltatro.android.action.vip_state_change".equals(intent.getAction())) {
                closeDialogs();
                enterRoom(false);
            }
        }

    };
}
