/*
 * Runs a live concert chat room screen: it reads a concert id and type from the launching intent,
 * builds the video, chat, input, gift, tip, seat and share delegates over one root layout, and
 * binds them to the full-screen manager. Room entry goes through registerHomeWatcher's mobile-data
 * check, then enterRoom, which starts loadStream (switching to loadVipStream when the stream asks
 * for it) and loadLiveRoom, which stores roomEntity and opens a new socket. Socket messages and
 * KugouLiveEvent bus events then drive vote tips, gift panels, full-screen changes, chat and gift
 * sending, and statistics. roomEntity and socketClient are the shared state most paths check. The
 * socket is stopped on leave, logout, login and VIP changes, and is paused and rebuilt around
 * home-key backgrounding through the scheduler, the Flag events and onRestart.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom;

import android.app.Activity;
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

import cn.jiajixin.nuwa.Hack;

import com.google.gson.Gson;
import com.zaltatro.android.support.config.SupportConfig;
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
import com.zaltatro.fanxing_v2.common.base.BasePresenter;
import com.zaltatro.fanxing_v2.common.base.statistics.StatsReporter;
import com.zaltatro.fanxing_v2.common.base.videoview.RotationLockDelegate;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.delegate.ChatInputPanel;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.delegate.ChatRoomDataLoader;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.delegate.ChatRoomGiftFragmentManager;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.delegate.ChatRoomVideoDelegate;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.delegate.ChatTipPanel;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.delegate.CRMiddleTabPresenter;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.delegate.GiftAnimController;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.delegate.GrabSeatPanel;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.delegate.SharePanel;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.TipMessageEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event.CRCurrentVoteEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event.CRSendGiftEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event.CRSwitchScreenEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.gift.PanelManager;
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
import com.zaltatro.fanxing_v2.protocol.kugoulive.service.EnterConcertService;
import com.zaltatro.fanxing_v2.protocol.kugoulive.concert.ConcertRoomProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.service.PlayStreamService;
import com.zaltatro.fanxing_v2.protocol.kugoulive.service.PlayVipStreamService;
import com.zaltatro.fanxing_v2.protocol.kugoulive.concert.ConcertGiftProtocol;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements HomeWatcherReceiver.HomeKeyListener so that roomScheduler, created in initPanels with
 * this activity as listener, can report home and recent-apps presses.
 */
public class KugouLiveChatRoomActivity extends BaseLiveRoomActivity implements HomeWatcherReceiver.HomeKeyListener {
    private FxResizeLayout rootLayout;
    private View middleTab;
    private View middleLayout;
    /**
     * Counts failed room fetches in a row; loadLiveRoom retries while it is below 3 and resets it
     * to 0 after a usable result.
     */
    private int roomRetryCount;
    /**
     * Counts failed stream fetches in a row; loadStream retries while it is below 3 and resets it
     * only on success.
     */
    private int streamRetryCount;
    private ChatRoomVideoDelegate playerPanel;
    private CRMiddleTabPresenter chatPanel;
    private ChatInputPanel keyPanel;
    private ChatRoomGiftFragmentManager bottomPanel;
    private GiftAnimController animationPanel;
    private Application appContext;
    /**
     * Set by parseIntent from "KEY_CHAT_ROOM_CONCERTID" (default 0) and sent with every enter,
     * stream, room and chat request and stat report.
     */
    private long concertId;
    private int concertType;
    /**
     * Null until loadLiveRoom gets a usable answer; gift sending, reconnectSocket, reloadIfNeeded
     * and the stat titles all test it before use.
     */
    private LiveRoomEntity roomEntity;
    /**
     * Kept from the last successful loadStream so that loadVipStream's callbacks can start
     * playback from it once the VIP request returns.
     */
    private VideoStreamEntity videoStream;
    private int lastUpdateFlag = 0;
    /**
     * Room entry time from NetworkUtils.getCurrentTime; -1 means not yet set, and it is written
     * only on the first successful room load, so later reloads keep the first value.
     */
    private long startTime = -1;
    private ShareHelper shareHelper;
    private SharePanel sizedDialogHelper;
    private ChatRoomDataLoader concertInfoPanel;
    /**
     * The room socket in use; replaced on each successful loadLiveRoom, set to null by
     * unregisterLoginReceiver and rebuilt by reconnectSocket.
     */
    private SocketHelper socketClient;
    private Gson gson;
    private ChatTipPanel votePanel;
    private ScheduleController sessionPresenter;
    private GrabSeatPanel rankPanel;
    /**
     * Landscape dialog width, computed once by getDialogWidth; 0 means not yet computed.
     */
    private int cachedDialogWidth = 0;
    /**
     * Portrait dialog height, computed once by getDialogHeight; 0 means not yet computed.
     */
    private int cachedDialogHeight = 0;
    /**
     * Last fragment passed to setCurrentGiftFragment or addRoomFragment; onBackPressed asks it
     * first whether it consumed the back press.
     */
    private BaseRoomFragment roomFragment;
    /**
     * Set when a FlagHolder event stops the socket so that onRestart knows to rebuild and start a
     * new one.
     */
    private boolean socketPaused = false;
    /**
     * Set when a FlagWrapper event pauses the player so that onRestart knows to resume it.
     */
    private boolean panelNeedsRefresh = false;
    /**
     * Guards onHomeKey so the two scheduler tasks are queued once per background stay; onRestart
     * clears it.
     */
    private boolean scheduleStarted = false;
    private HomeWatcherManager roomScheduler;
    private BasePresenter currentPanel;

    /**
     * Request codes handed to the confirm dialogs and matched in onPositiveAction and
     * onNegativeAction.
     */
    private final int REQUEST_CLOSE = 100;
    private final int REQUEST_UPGRADE = 101;
    private final int REQUEST_FINISH = 102;

    /**
     * Only prints the Hack class when SupportConfig.hackEnabled is set; the same block repeats in
     * each anonymous class below.
     */
    public KugouLiveChatRoomActivity() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Order matters here: initViews must run before initPanels because every delegate is attached
     * to rootLayout, and parseIntent must run before the room is entered. The panels must exist
     * before bindFullScreenViews receives them, and the screen starts in portrait.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_kugoulive_chatroom_activity);
        appContext = getApplication();
        gson = new Gson();
        initViews();
        parseIntent(getIntent());
        initPanels();
        enableFullScreenManager(true);
        //初始化布局设为竖屏
        getFullScreenManager().setFullScreen(false);
        //绑定界面
        bindFullScreenViews(new RotationLockDelegate(this), playerPanel, bottomPanel, keyPanel, chatPanel, votePanel, sizedDialogHelper, rankPanel);
        // Does not enter the room directly: it runs the mobile-data check, whose continue path
        // posts enterRoom(false).
        registerHomeWatcher();
        //尝试自动登录
        GlobalUser.tryLogin(getApplicationContext());
        //注册vip状态改变广播
        registerVipReceiver();
    }

    /**
     * Listens for the VIP state change action through BroadcastHelper; unregisterVipReceiver in
     * onDestroy removes it.
     */
    private void registerVipReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.action.vip_state_change");
        BroadcastHelper.registerReceiver(vipStateReceiver, filter);
    }

    private void unregisterVipReceiver() {
        BroadcastHelper.unregisterReceiver(vipStateReceiver);
    }

    /**
     * On a VIP state change the socket is stopped and the room is entered again without
     * replaceSocket, so the stream (possibly now the VIP stream), the room data, all concert
     * panels and the socket are loaded anew.
     */
    private final BroadcastReceiver vipStateReceiver = new BroadcastReceiver() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions are ignored even if delivered here.
            if ("com.zaltatro.android.action.vip_state_change".equals(intent.getAction())) {
                //用户vip状态改变，重新进入房间
                unregisterLoginReceiver();
                enterRoom(false);
            }
        }
    };

    /**
     * A relaunched instance takes the new concert id and type, then repeats the mobile-data check
     * and room entry; the panels from onCreate are reused.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parseIntent(intent);
        registerHomeWatcher();
    }


    /**
     * Removes the schedule keyed 3000 while the screen is not in the foreground; onResume posts it
     * again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().post(new RemoveScheduleEvent(3000));
    }

    /**
     * Posts the schedule keyed 3000 with two 60 * 1000L values; onEventBackgroundThread matches a
     * ScheduleEvent with this same key to send the online stat, so both values must stay in step.
     */
    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().post(new PostBackgroundScheduleEvent(3000, 60 * 1000L, 60 * 1000L));
    }

    /**
     * The socket is stopped before the stay-time report, the delegates held by PanelManager are
     * destroyed, roomScheduler stops its tasks, and the VIP receiver is removed last.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterLoginReceiver();
        unregisterLoginReceiver();
        reportStayTime();
        PanelManager.getInstance().destroyAll();
        if (roomScheduler != null) {
            roomScheduler.stop();
        }
        unregisterVipReceiver();
    }

    /**
     * After a login the old socket is stopped and the room is entered with replaceSocket true, so
     * only the socket is swapped and the concert panels are not loaded again.
     */
    @Override
    protected void onLoginSuccess() {
        super.onLoginSuccess();
        unregisterLoginReceiver();
        enterRoom(true);
    }

    /**
     * Same path as a login: the socket is stopped and rebuilt for the new user state without
     * reloading the concert panels.
     */
    @Override
    protected void onLogout() {
        super.onLogout();
        unregisterLoginReceiver();
        enterRoom(true);
    }

    /**
     * Stops the socket as soon as the activity finishes, before onDestroy runs.
     */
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
     * Creates each delegate with this activity and attaches it to rootLayout or a child view of
     * it; initViews must have run first so that rootLayout is set.
     */
    private void initPanels() {
        playerPanel = new ChatRoomVideoDelegate(this);
        playerPanel.setRootView(rootLayout.findViewById(R.id.video_layout));

        keyPanel = new ChatInputPanel(this);
        keyPanel.setRootView(rootLayout);

        chatPanel = new CRMiddleTabPresenter(this);
        chatPanel.setRootView(rootLayout);

        bottomPanel = new ChatRoomGiftFragmentManager(this);
        bottomPanel.setRootView(rootLayout);

        animationPanel = new GiftAnimController(this);
        // The gift animation delegate gets the view stub inside rootLayout as its root instead of
        // the whole layout.
        animationPanel.setRootView(rootLayout.findViewById(R.id.play_gift_anim_viewstub));
        animationPanel.setGiftEnabled(true);

        // Created without a root view; showGiftPanel later sizes its dialog by the values from
        // getDialogWidth and getDialogHeight.
        sizedDialogHelper = new SharePanel(this);

        concertInfoPanel = new ChatRoomDataLoader(this);
        concertInfoPanel.setRootView(rootLayout);

        votePanel = new ChatTipPanel(this);
        votePanel.setRootView(rootLayout);

        // sessionPresenter is only constructed here.
        sessionPresenter = new ScheduleController(this);
        rankPanel = new GrabSeatPanel(this);
        rankPanel.setRootView(rootLayout);

        // The home-key scheduler starts at once; its onHomeKey callback queues the background
        // tasks and onDestroy stops it.
        roomScheduler = new HomeWatcherManager(this);
        roomScheduler.setListener(this);
        roomScheduler.start();

    }

    /**
     * REQUEST_UPGRADE opens the VIP info screen. 1006 is the request code loadVipStream passes for
     * its login prompt, so confirming that dialog opens the login dialog.
     */
    @Override
    protected void onPositiveAction(int requestCode) {
        switch (requestCode) {
            case REQUEST_UPGRADE:
                LiveUtils.openVipInfo(this);
                break;
            case 1006:
                showLoginDialog();
                break;
        }
    }

    /**
     * Both request codes end the screen; closeOtherConcert picks RESULT_OK over RESULT_CANCELED
     * for the caller.
     */
    @Override
    protected void onNegativeAction(int requestCode, boolean closeOtherConcert) {
        switch (requestCode) {
            case REQUEST_CLOSE:
                if (!closeOtherConcert) {
                    setResult(Activity.RESULT_CANCELED);
                } else {
                    setResult(Activity.RESULT_OK);
                }
                finish();
                break;
            case REQUEST_FINISH:
                if (!closeOtherConcert) {
                    setResult(Activity.RESULT_CANCELED);
                } else {
                    setResult(Activity.RESULT_OK);
                }
                finish();
                break;
        }
    }

    /**
     * Registers the user for the concert before loading. On success, loadStream and loadLiveRoom
     * run in parallel with the caller's replaceSocket. On most failures both still run, but
     * replaceSocket is forced to false, so a full reload follows.
     */
    private void enterRoom(final boolean replaceSocket) {
        EnterConcertService enterConcertService = new EnterConcertService(getApplicationContext());
        enterConcertService.request(concertId, concertType, new JsonCallback<String>(String.class) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onFail(int code, String errorMsg, ProtocolError error) {
                // Codes 1103019 and 1103018 show the full-member error dialog and load nothing.
                if (code == 1103019 || code == 1103018) {
                    String tip = getString(R.string.fx_kugoulive_error_full_member);
                    showErrorDialog(tip);
                } else {
                    //其他错误
                    loadStream();
                    loadLiveRoom(false);
                }
            }

            @Override
            public void onSuccess(String s, long timestamp) {
                loadStream();
                loadLiveRoom(replaceSocket);
            }
        });
    }

    /**
     * Fetches the stream info. After a failure it calls itself again until streamRetryCount
     * reaches 3, so the fourth failure in a row shows a dialog instead.
     */
    private void loadStream() {
        PlayStreamService playStreamService = new PlayStreamService(getApplicationContext());
        playStreamService.request(concertId, concertType, new JsonCallback<VideoStreamEntity>(VideoStreamEntity.class) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onFail(int code, String errorMsg, ProtocolError error) {
                // Example: failures with the counter at 0, 1 and 2 raise it to 1, 2 and 3 and
                // retry. The next failure sees 3 and shows the error. Because only onSuccess
                // resets the counter, any later failure then shows the dialog at once.
                if (streamRetryCount < 3) {
                    streamRetryCount++;
                    loadStream();
                } else {
                    // Codes that LiveUtils.isRetryableError accepts get LiveUtils' own message;
                    // otherwise the server message is shown, falling back to the generic
                    // load-failure string when it is empty.
                    if (LiveUtils.isRetryableError(code)) {
                        showErrorDialog(LiveUtils.getErrorString(getApplicationContext(), code));
                    } else {
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = getString(R.string.fx_kugoulive_load_data_fail);
                        }
                        showErrorDialog(errorMsg);
                    }
                }
            }

            @Override
            public void onSuccess(VideoStreamEntity entity, long timestamp) {
                videoStream = entity;
                // A vipSwitch of 1 defers playback to loadVipStream, which plays from videoStream
                // stored just above. Any other value plays the normal stream and passes the
                // normal, HD and super stream names to the player.
                if (entity.getVipSwitch() == 1) {
                    loadVipStream();
                } else {
                    playerPanel.playStream(entity.getLiveClient(), entity.getLiveName());
                    playerPanel.setVideoInfo(entity.getLiveName(), entity.getHdLiveName(), entity.getSuperLiveName());
                }
                // Reset after handling success so the next failure starts a fresh round of three
                // retries.
                streamRetryCount = 0;
            }
        });
    }

    /**
     * Makes a VIP request before playing. Code 1006 offers login, and 1104002 offers a VIP
     * upgrade; both dialogs use REQUEST_CLOSE as their cancel action, which finishes the screen.
     * Any other failure plays the stream anyway, as success does.
     */
    private void loadVipStream() {
        PlayVipStreamService playVipStreamService = new PlayVipStreamService(getApplicationContext());
        playVipStreamService.request(new JsonCallback<String>(String.class) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onFail(int code, String errorMsg, ProtocolError error) {
                // The code itself is passed as the positive request code, which is why
                // onPositiveAction handles 1006.
                if (code == 1006) {
                    String message = getString(R.string.fx_kugoulive_request_login);
                    String sure = getString(R.string.fx_kugoulive_login);
                    String cancel = getString(R.string.fx_kugoulive_other_live);
                    showConfirmDialog(message, sure, code, cancel, REQUEST_CLOSE, false);
                } else if (code == 1104002) {
                    String message = getString(R.string.fx_kugoulive_request_vip);
                    String sure = getString(R.string.fx_kugoulive_update_vip);
                    String cancel = getString(R.string.fx_kugoulive_other_live);
                    showConfirmDialog(message, sure, REQUEST_UPGRADE, cancel, REQUEST_CLOSE, false);
                } else {
                    // Plays only when a stream result was stored; videoStream is set before this
                    // request starts, so it is normally present.
                    if (videoStream != null) {
                        playerPanel.playStream(videoStream.getLiveClient(), videoStream.getLiveName());
                        playerPanel.setVideoInfo(videoStream.getLiveName(), videoStream.getHdLiveName(), videoStream.getSuperLiveName());
                    }
                }
            }

            @Override
            public void onSuccess(String s, long timestamp) {
                if (videoStream != null) {
                    playerPanel.playStream(videoStream.getLiveClient(), videoStream.getLiveName());
                    playerPanel.setVideoInfo(videoStream.getLiveName(), videoStream.getHdLiveName(), videoStream.getSuperLiveName());
                }
            }
        });
    }

    /**
     * Fetches the room entity, retrying like loadStream with roomRetryCount. replaceSocket picks
     * between swapping only the socket (true) and a full first-time setup of title, barrage
     * config, guests, gifts, tip vote and grab seats (false).
     */
    private void loadLiveRoom(final boolean replaceSocket) {
        ConcertRoomProtocol fxEnterConcertService = new ConcertRoomProtocol(getApplicationContext());
        fxEnterConcertService.fetchRoom(concertId, concertType, new JsonCallback<LiveRoomEntity>(LiveRoomEntity.class) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onFail(int code, String errorMsg, ProtocolError error) {
                // Example: three failures raise roomRetryCount from 0 to 3 with a retry each; the
                // fourth consecutive failure shows the error dialog.
                if (roomRetryCount < 3) {
                    roomRetryCount++;
                    loadLiveRoom(replaceSocket);
                } else {
                    if (LiveUtils.isRetryableError(code)) {
                        showErrorDialog(LiveUtils.getErrorString(getApplicationContext(), code));
                    } else {
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = getString(R.string.fx_kugoulive_load_data_fail);
                        }
                        showErrorDialog(errorMsg);
                    }
                }
            }

            @Override
            public void onSuccess(LiveRoomEntity entity, long timestamp) {
                // A room closed before the answer starts no chat socket: nothing would stop it.
                if (entity != null && !NetworkUtils.isActivityFinishing(KugouLiveChatRoomActivity.this)) {
                    roomEntity = entity;
                    // Both branches shut down any existing socket before a new one is created
                    // below, so two sockets are not left open for one room.
                    if (replaceSocket) {
                        if (socketClient != null) {
                            socketClient.shutdown();
                        }
                    } else {
                        // The concert panels are loaded from the entity's own concert id and type,
                        // and EnterRoomSuccessEvent is posted only on this full-setup path.
                        if (socketClient != null) {
                            socketClient.shutdown();
                        }
                        playerPanel.setVideoTitle(entity.getTitle());
                        concertInfoPanel.loadBarrageConfig(entity.getConcertId());
                        concertInfoPanel.loadTalkShowGuests(entity.getConcertId(), entity.getConcertType());
                        concertInfoPanel.loadGifts(entity.getConcertId(), entity.getConcertType());
                        concertInfoPanel.loadTipVote(entity.getConcertId(), entity.getConcertType());
                        concertInfoPanel.loadGrabSeats(entity.getConcertId(), entity.getConcertType());
                        EventBus.getDefault().post(new EnterRoomSuccessEvent());
                    }
                    // Runs on both paths: the subscribe state and viewer count can change after a
                    // login, logout or VIP change.
                    chatPanel.refreshSubscribeStatus();
                    playerPanel.updateViewerNum(entity.getOnlineCount());
                    EnterRoomMessageEntity messageEntity = EnterRoomMessageFactory.createRoomMessageFromEntity(appContext, entity);
                    // A new socket is built and connected on every successful load. Any earlier
                    // socketClient was shut down above.
                    socketClient = new SocketHelper(appContext, messageEntity, 4);
                    socketClient.start();
                    // The enter-room stat is reported on every successful load, including the
                    // socket-only reloads after login and logout.
                    Map<String, String> statParams = new HashMap<String, String>();
                    statParams.put("concertId", concertId+"");
                    statParams.put("concertTitle", entity.getTitle());
                    StatsReporter.report(1, "fx_kglive_enter_liveroom", statParams);
                    //进入房间统计时间
                    if (startTime <= 0)
                        startTime = NetworkUtils.getCurrentTime();
                    // Reset only after a usable entity; a null entity or a finishing activity
                    // leaves the counter as it was.
                    roomRetryCount = 0;
                }
            }
        });
    }

    /**
     * 断开房间socket连接
     */
    public void unregisterLoginReceiver() {
        // Setting the field to null makes later calls, and the FlagHolder handler, skip the
        // stopped socket; calling this twice is harmless.
        if (socketClient != null) {
            socketClient.stop();
            socketClient = null;
        }
    }

    /**
     * Creates the DefaultShareHelper on first use and returns the same instance afterwards.
     */
    @Override
    public ShareHelper getShareHelper() {
        if (shareHelper == null) {
            shareHelper = new DefaultShareHelper(this);
        }
        return shareHelper;
    }

    /**
     * The input panel gets the key first so that it can consume back presses itself; only
     * unconsumed keys reach the base handling.
     */
    @Override
    protected boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyPanel != null) {
            if (keyPanel.onBackKey(keyCode, event))
                return true;
        }
        return super.handleKeyEvent(keyCode, event);
    }

    /**
     * A null intent leaves the current id and type unchanged. A missing concert id gives 0, and a
     * missing type gives 2.
     */
    private void parseIntent(Intent intent) {
        if (intent != null) {
            concertId = intent.getLongExtra("KEY_CHAT_ROOM_CONCERTID", 0);
            concertType = intent.getIntExtra("KEY_CHAT_ROOM_CONCERTTYPE", 2);
        }
    }

    /**
     * rootLayout must be a FxResizeLayout or the cast fails; its resize listener drives the input
     * panel's keyboard state.
     */
    private void initViews() {
        rootLayout = (FxResizeLayout) findView(R.id.root_layout);
        middleTab = findView(R.id.middle_tab);
        middleLayout = findView(R.id.middle_layout);
        rootLayout.setOnResizeListener(resizeListener);
    }

    /**
     * The orientation is read from the current resources rather than newConfig. Landscape always
     * hides the chat input. Portrait shows it only when the chat panel's tab 0 is current, so the
     * input stays hidden on other tabs.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Configuration configuration = this.getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setChatInputVisible(false);
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (chatPanel.getCurrentTab() == 0) {
                setChatInputVisible(true);
            }
        }
    }

    /**
     * Empty or null messages are dropped without a request. Failures show a toast from LiveUtils,
     * and only a success sends the barrage-success stat, with the title added when roomEntity is
     * loaded.
     */
    private void sendChat(SendChatEvent event) {
        if (event != null && !TextUtils.isEmpty(event.chatmsg)) {
            ChatMessageProtocol chatMessageProtocol = new ChatMessageProtocol(getActivity());
            chatMessageProtocol.sendChatMessage(concertId, event.chatmsg, new JsonCallback<String>(String.class) {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onFail(int code, String errorMsg, ProtocolError error) {
                    LiveUtils.showErrorToast(getApplicationContext(), code, errorMsg);
                }

                @Override
                public void onSuccess(String s, long timestamp) {
                    Map<String, String> statParams = new HashMap<String, String>();
                    statParams.put("concertId", concertId+"");
                    if (roomEntity != null)
                        statParams.put("concertTitle", roomEntity.getTitle());
                    StatsReporter.report(1, "fx_kglive_liveroom_success_sendbarrage", statParams);
                }
            });
        }
    }

    /**
     * Lets the base class see each socket message first, then ignores messages once the activity
     * is finishing.
     */
    public void onEventMainThread(SocketMessageEvent event) {
        super.onEventMainThread(event);
        if (event != null && !isFinishing()) {
            switch (event.cmd) {
                // Command 1502 carries a "content" object that Gson maps onto TipMessageEntity for
                // the tip panel. A missing key throws JSONException, which is printed, and the
                // message is dropped.
                case 1502:
                    try {
                        JSONObject object = new JSONObject(event.msg);
                        JSONObject content = object.getJSONObject("content");
                        if (content != null) {
                            String json = content.toString();
                            TipMessageEntity voteDateEntity = gson.fromJson(json, TipMessageEntity.class);
                            showTipVoteOption(voteDateEntity);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1587:
                    try {
                        JSONObject object = new JSONObject(event.msg);
                        JSONObject content = object.getJSONObject("content");
                        if (content != null) {

                            // Command 1587 branches on "actionId". The two subject actions become
                            // a TipVoteEntity tagged with the action. The option action passes the
                            // raw "data" JSON to the tip panel. The online-count action updates
                            // the viewer number from "onlineNums". Other actions are ignored.
                            String key = content.getString("actionId");
                            if ("talkShowRoomSubject".equals(key) || "talkShowRoomSubjectResult".equals(key)) {
                                String json = content.getJSONObject("data").toString();
                                TipVoteEntity voteDateEntity = gson.fromJson(json, TipVoteEntity.class);
                                voteDateEntity.setVoteAction(key);
                                showTipVoteOption(voteDateEntity);
                            } else if ("talkShowRoomSubjectOption".equals(key)) {
                                String json = content.getJSONObject("data").toString();
                                votePanel.setTipText(json);
                            } else if ("talkShowOnlineNums".equals(key)) {
                                String json = content.getJSONObject("data").toString();
                                JSONObject jsonObject = new JSONObject(json);
                                playerPanel.updateViewerNum(jsonObject.getLong("onlineNums"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Command 1500 pauses playback before showing the error dialog, so the stream does
                // not keep playing behind it.
                case 1500:
                    playerPanel.pausePlayback();
                    showErrorDialog("当前艺人休息喇，先去其它直播间看看吧");
                    break;
            }
        }
    }

    @Override
    public void requestRecharge() {
        RechargeDialogs.startRechargeActivity(mActivity);
    }

    /**
     * Enabling scrolling switches to full screen, and disabling it leaves full screen.
     */
    @Override
    public void setScrollEnabled(boolean enabled) {
        setFullScreen(enabled);
    }

    /**
     * Showing a panel never changes the input here. Hiding one restores the chat input only when
     * the chat tab (index 0) is current, because other tabs keep it hidden.
     */
    @Override
    public void setPanelHidden(boolean hidden) {
        if (hidden && chatPanel.getCurrentTab() == 0) {
            setChatInputVisible(true);
        }
    }

    @Override
    public void setCurrentPanel(BasePresenter panel) {
        currentPanel = panel;
    }

    @Override
    public void setChatPanelShown(boolean shown) {
        setChatInputVisible(shown);
    }

    @Override
    public void setCurrentGiftFragment(BaseRoomFragment fragment) {
        roomFragment = fragment;
    }

    /**
     * Retries the whole room entry only while no room entity has been loaded; once one exists, the
     * call does nothing.
     */
    @Override
    public void reloadIfNeeded() {
        if (roomEntity == null) {
            enterRoom(false);
        }
    }

    /** The chat input bar under the tabs (hidden in landscape and while a gift page is open). */
    private void setChatInputVisible(boolean visible) {
        View input = findView(R.id.vertical_input_layout);
        // A layout without the input view is tolerated and nothing changes.
        if (input != null) {
            input.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void requestLogin() {
        super.showLoginDialog();
    }

    /**
     * Each cmd value is cast to a fixed event subclass, so an event posted with one of these cmd
     * values but a different class throws ClassCastException. Nothing runs while the activity is
     * finishing.
     */
    public void onEventMainThread(KugouLiveEvent event) {
        if (event != null && !isFinishing()) {
            switch (event.getCmd()) {
                // A current-vote event is shown like a socket subject message by tagging it with
                // the "talkShowRoomSubject" action.
                case 4:
                    CRCurrentVoteEvent voteEvent = (CRCurrentVoteEvent) event;
                    TipVoteEntity voteDateEntity = voteEvent.getVoteDateEntity();
                    voteDateEntity.setVoteAction("talkShowRoomSubject");
                    showTipVoteOption(voteDateEntity);
                    break;
                // Panel type 1 opens the common gift page; type 2 opens the personal gift page,
                // preselecting a guest when one is given. Either way the landscape or vertical
                // variant follows the full-screen state, and the chat input is hidden behind the
                // page.
                case 16:
                    ShowGiftPanelEvent giftPanelEvent = (ShowGiftPanelEvent) event;
                    int panelType = giftPanelEvent.getGiftPanelType();
                    if (panelType == 1) {
                        if (getFullScreenManager().isFullScreen()) {
                            bottomPanel.showLandCommGift(true, null);
                        } else {
                            bottomPanel.showVerCommGift(true, null);
                        }
                        setChatInputVisible(false);
                    } else if (panelType == 2) {
                        // 嘉宾礼物
                        GuestEntity guest = giftPanelEvent.getGuestEntity();
                        // With no guest the bundle stays null and the personal gift page opens
                        // with no guest selected.
                        Bundle bundle = null;
                        if (guest != null) {
                            bundle = new Bundle();
                            bundle.putString("guest_name", guest.getNickName());
                            bundle.putLong("selected_guestid", guest.getKugouId());
                        }
                        if (getFullScreenManager().isFullScreen()) {
                            bottomPanel.showLandPersonalGift(true, bundle);
                        } else {
                            bottomPanel.showVerPersonalGift(true, bundle);
                        }
                        setChatInputVisible(false);
                    }
                    break;
                case 20:
                    requestLogin();
                    break;
                // Commands 24 and 25 suspend and resume the full-screen manager, so they should be
                // posted in pairs.
                case 24:
                    getFullScreenManager().suspend();
                    break;
                case 25:
                    getFullScreenManager().resume();
                    break;
                case 26:
                    onBackPressed();
                    break;
                // Command 27 opens the share dialog sized by getDialogWidth and getDialogHeight.
                case 27:
                    showGiftPanel();
                    break;
                case 28:
                    finish();
                    break;
                case 30:
                    CRSwitchScreenEvent switchFullScreenEvent = (CRSwitchScreenEvent) event;
                    getFullScreenManager().setFullScreen(switchFullScreenEvent.isFullScreen());
                    break;
                case 32:
                    RechargeDialogs.startRechargeActivity(mActivity);
                    break;
                case 33:
                    showRoomMenu();
                    break;
            }
        }
    }

    /**
     * Runs on an EventBus background thread, so the work here only starts requests and reports
     * stats, leaving views untouched.
     */
    public void onEventBackgroundThread(KugouLiveEvent event) {
        if (event != null && !isFinishing()) {
            switch (event.getCmd()) {
                // A gift is sent only after the room has loaded, because the room id and concert
                // data come from roomEntity. Success posts SendGiftSuccessEvent for other
                // listeners, and failure shows a toast.
                case 13:
                    if (roomEntity != null) {
                        CRSendGiftEvent giftEvent = (CRSendGiftEvent) event;
                        ConcertGiftProtocol sendGiftService = new ConcertGiftProtocol(getApplicationContext());
                        sendGiftService.sendGift(roomEntity.getConcertId(), roomEntity.getConcertType(),
                                giftEvent.getToKugouId(), roomEntity.getRoomId(), giftEvent.getGiftNum(),
                                giftEvent.getGiftId(), new JsonCallback<String>(String.class) {
                                    {
                                        if (SupportConfig.hackEnabled) {
                                            System.out.println(Hack.class);
                                        }
                                    }

                                    @Override
                                    public void onFail(int code, String errorMsg, ProtocolError error) {
                                        LiveUtils.showErrorToast(getApplicationContext(), code, errorMsg);
                                    }

                                    @Override
                                    public void onSuccess(String s, long timestamp) {
                                        EventBus.getDefault().post(new SendGiftSuccessEvent());
                                    }
                                });
                    }
                    break;
                // Only the schedule keyed 3000, which onResume posts and onPause removes, sends
                // the online stat; other keys are ignored.
                case 6:
                    ScheduleEvent scheduleEvent = (ScheduleEvent) event;
                    if (scheduleEvent.getScheduleKey() == 3000) {
                        Map<String, String> statParams = new HashMap<String, String>();
                        statParams.put("concertId", concertId+"");
                        if (roomEntity != null)
                            statParams.put("concertTitle", roomEntity.getTitle());
                        StatsReporter.report(1, "fx_kglive_liveroom_online_60secsend", statParams);
                    }
                    break;
                // The click stat is reported when the send is requested, whatever the outcome;
                // sendChat reports success separately.
                case 29:
                    SendChatEvent sendChatEvent = (SendChatEvent) event;
                    sendChat(sendChatEvent);
                    Map<String, String> statParams = new HashMap<String, String>();
                    statParams.put("concertId", concertId+"");
                    if (roomEntity != null)
                        statParams.put("concertTitle", roomEntity.getTitle());
                    StatsReporter.report(1, "fx_kglive_click_liveroom_sendbarrage", statParams);
                    break;
            }
        }
    }

    /**
     * The tip is placed at the top edge of middleLayout; before layout has run, getTop returns 0
     * and the tip sits at the top.
     */
    private void showTipVoteOption(TipData tipData) {
        int height = middleLayout.getTop();
        votePanel.setTopMargin(height);
        votePanel.showTip(tipData);
    }

    /**
     * Height and width are taken from the full-screen or portrait rules in getDialogHeight and
     * getDialogWidth before the share dialog opens.
     */
    private void showGiftPanel() {
        int height = this.getDialogHeight();
        int width = this.getDialogWidth();
        sizedDialogHelper.show9(width, height);
    }

    /**
     * Phone call states are ignored in this room.
     */
    @Override
    public void onCallIdle() {

    }

    @Override
    public void onCallRinging() {

    }

    /**
     * The tip panel and then the current fragment may consume back. Otherwise full screen is left
     * first, and only a portrait back press leaves the screen.
     */
    @Override
    public void onBackPressed() {
        // Because of && short-circuiting, roomFragment is asked only when the tip panel does not
        // intercept.
        if (!votePanel.isBackInterceptable() && !(roomFragment != null && roomFragment.isBackHandled())) {
            if (getFullScreenManager() != null && getFullScreenManager().isFullScreen()) {
                // 退出全屏
                getFullScreenManager().setFullScreen(false);
            } else {
                // 正常退出
                super.onBackPressed();
            }
        }

    }

    /**
     * The stay time is the current NetworkUtils time minus startTime; a non-positive difference is
     * not reported either.
     */
    private void reportStayTime() {
        long time = NetworkUtils.getCurrentTime();
        long stayTime = time - startTime;
        // If startTime was never set (it is still -1), no report is sent.
        if (startTime > 0 && stayTime > 0) {
            Map<String, String> statParams = new HashMap<String, String>();
            statParams.put("p1", String.valueOf(stayTime));
            statParams.put("concertId", concertId+"");
            if (roomEntity != null)
                statParams.put("concertTitle", roomEntity.getTitle());
            StatsReporter.report(1, "fx_kglive_stay_time", statParams);
        }
    }

    @Override
    public void addRoomFragment(BaseRoomFragment fragment) {
        this.roomFragment = fragment;
    }

    /**
     * Checks mobile data use first. Continuing posts enterRoom(false) to rootLayout's queue so
     * that it runs after the current pass, and stopping finishes the screen.
     */
    private void registerHomeWatcher() {
        DataUsageHelper.checkMobileData(this, new DataUsageHelper.DataUsageCallback() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onContinue() {
                rootLayout.post(new Runnable() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        enterRoom(false);
                    }
                });
            }

            @Override
            public void onStop() {
                finish();
            }
        });
    }

    /**
     * On the first home press of a background stay, queues task 0 after 120000 and task 1 after
     * 300000. Further presses add nothing until onRestart clears scheduleStarted and cancels the
     * tasks.
     */
    @Override
    public void onHomeKey() {
        if (!scheduleStarted) {
            scheduleStarted = true;
            roomScheduler.scheduleTask(0, 1000 * 60 * 2);
            roomScheduler.scheduleTask(1, 1000 * 60 * 5);
        }
    }

    @Override
    public void onRecentApps() {
    }

    public void onEventMainThread(FlagHolder flagHolder) {
        // Records that the socket was dropped on purpose, so that onRestart can rebuild it.
        // Nothing happens when no socketClient exists.
        if (socketClient != null) {
            socketPaused = true;
            socketClient.stop();
        }
    }


    /**
     * Marks the player for resumption and pauses it; onRestart calls playerPanel.onResume once and
     * clears the mark.
     */
    public void onEventMainThread(FlagWrapper flagWrapper) {
        panelNeedsRefresh = true;
        playerPanel.pausePlayback();
    }

    /**
     * Returning to the foreground cancels the queued home-key tasks. It then rebuilds and starts
     * the socket if a FlagHolder event stopped it, resumes a player paused by FlagWrapper, and
     * allows the next home press to queue tasks again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (roomScheduler != null) {
            roomScheduler.cancelTasks();
        }

        // The flag is cleared before reconnecting. If roomEntity is null, no socket is built and
        // this one pause is dropped.
        if (socketPaused) {
            socketPaused = false;
            if (reconnectSocket()) {
                socketClient.start();
            }
        }

        if (panelNeedsRefresh) {
            panelNeedsRefresh = false;
            playerPanel.onResume();
        }

        if (scheduleStarted) {
            scheduleStarted = false;
        }
    }

    /**
     * Builds a new socket from the current roomEntity, as loadLiveRoom does, but does not start
     * it; the caller must call start. It returns false and leaves socketClient unchanged when no
     * room has loaded.
     */
    public boolean reconnectSocket() {
        boolean flag = false;
        if (roomEntity != null) {
            socketClient = new SocketHelper(appContext,
                    EnterRoomMessageFactory.createRoomMessageFromEntity(appContext, roomEntity),
                    4);
            flag = true;
        }
        return flag;
    }


    /**
     * In full screen the width is 0.6 of the video layout height, at least the landscape minimum
     * dimension, and is cached after the first call. For example, a height of 720 gives 432, or
     * the minimum when that is larger. In portrait it is middleTab's current width, uncached.
     */
    public int getDialogWidth() {
        int width;
        if (getFullScreenManager().isFullScreen()) {
            // The cache is never cleared. If the video layout has no height yet on the first call,
            // the minimum is what stays cached.
            if (cachedDialogWidth == 0) {
                final int w = (int) (findView(R.id.video_layout).getHeight() * 0.60f);
                int min = (int) getResources().getDimension(
                        R.dimen.fx_kugou_live_land_dialog_min_width);
                cachedDialogWidth = Math.max(w, min);
            }
            width = cachedDialogWidth;
        } else {
            width = middleTab.getWidth();
        }
        return width;
    }

    /**
     * In full screen the height is the video layout's current height. In portrait it is the
     * largest of middleTab's height, 0.8 of its width and the minimum dimension, computed once.
     */
    public int getDialogHeight() {
        int height;
        if (getFullScreenManager().isFullScreen()) {
            height = findView(R.id.video_layout).getHeight();
        } else {
            // Example: a tab width of 1080 gives 864; with a tab height of 900 and a smaller
            // minimum, 900 is cached and returned from then on.
            if (cachedDialogHeight == 0) {
                int h1 = middleTab.getHeight();
                int h2 = (int) (middleTab.getWidth() * 0.8f);
                int min = (int) getResources().getDimension(R.dimen.fx_liveroom_dialog_min_height);
                cachedDialogHeight = Math.max(Math.max(h1, h2), min);
            }
            height = cachedDialogHeight;
        }
        return height;
    }

    private FxResizeLayout.OnResizeListener resizeListener = new FxResizeLayout.OnResizeListener() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onKeyboardHeightChanged(int w, int h) {
            // -3 表示软键盘收起
            if (keyPanel != null) {
                // Any value other than -3 in w marks the keyboard as active in the input panel.
                keyPanel.setKeyboardActive(!(w == -3));
            }
        }
    };

}
