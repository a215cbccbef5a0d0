/*
 * Runs the screen for one live concert room. On create it reads the room and concert ids from the
 * launching intent, binds the layout's fragments to their delegates, and after a short delay
 * checks VIP access when asked to. It then runs a chain of network requests that fill the
 * package's static LiveRoomState before video, gifts, viewer count and barrage config start. A
 * main-thread Handler holds the delayed work, and presenter messages plus EventBus events switch
 * panels, send chat or barrage, and pause the socket or video until onRestart. A Timer reloads
 * recommendations every three minutes between onResume and onStop, and stats events record entry,
 * each minute online, stay time and barrage sends.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.PlaybackStateUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.state.AppState;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.entity.InputFragEvent;
import com.zaltatro.fanxing.liveroom.entity.KeyValueTriple;
import com.zaltatro.fanxing.liveroom.helper.WeekNetTipCallback;
import com.zaltatro.fanxing.liveroom.helper.BooleanCallback;
import com.zaltatro.fanxing.liveroom.helper.ViewerCountHelper;
import com.zaltatro.fanxing.liveroom.helper.SaveFlowCallback;
import com.zaltatro.fanxing.liveroom.widget.ResizeLayoutForLiveroom;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.common.base.BasePresenter;
import com.zaltatro.fanxing_v2.common.base.statistics.StatsReporter;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.danmu.DanmuDelegate;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.LiveRoomEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.BarrageConfigEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.FlagHolder;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.FlagWrapper;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.liveroom.BaseKugouLiveActivity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.util.HomeWatcherReceiver;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.a.HomeWatcherManager;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.util.LiveUtils;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.gift.GiftNumResourceHelper;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.gift.KugouLivePlayGLGiftFragment;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.gift.KugouLiveRoomGiftDelegate;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.gift.KugouLiveRoomGiftFragment;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.input.KugouLiveRoomInputDelegate;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.input.KugouLiveRoomInputFragment;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.middle.KugouLiveMiddleLayoutHelper;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.share.LiveShareDelegate;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.video.LiveRoomVideoPanel;
import com.zaltatro.fanxing_v2.protocol.kugoulive.ChatMessageProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.KugouliveVipCheckProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.LiveBarrageProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.RoomEnterProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.concert.ConcertRoomProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KgLiveBarrageEntity;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveRoomInfo;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Room state lives partly in the fields below and partly in the static LiveRoomState of this
 * package, which onDestroy resets.
 */
public class KugouLiveRoomActivity extends BaseKugouLiveActivity implements WeekNetTipCallback, SaveFlowCallback,
               HomeWatcherReceiver.HomeKeyListener {
    private String logTag = "KugouLiveRoomActivity";
    /**
     * True for up to two seconds after a first back press; a second press in that window closes
     * the room, and handler message 1 clears it.
     */
    protected boolean exitPending = false;
    /**
     * Set true by hideRoomPanels and false by showRoomPanels.
     */
    protected boolean overlayHidden;
    /**
     * Hint toast shown by the first back press and cancelled by the second.
     */
    protected android.widget.Toast exitToast;

    /**
     * Shows the error dialogs for bad ids and failed loads; onCreate builds it before calling
     * super.onCreate.
     */
    private LiveRoomCommonDelegate tipHelper;
    private SocketHelperDelegate chatHelper;
    private HomeWatcherManager roomMonitor;
    private LiveRoomVideoPanel videoPlayer;
    private LiveShareDelegate effectHelper;
    private KugouLiveMiddleLayoutHelper middleLayout;
    private KugouLiveRoomInputDelegate inputHelper;
    private KugouLiveRoomInputFragment inputFragment;
    private ResizeLayoutForLiveroom resizeLayout;
    private DanmuDelegate danmuHelper;
    private KugouLiveRoomGiftFragment giftFragment;
    private KugouLivePlayGLGiftFragment giftAnimFragment;
    private KugouLiveRoomGiftDelegate giftHelper;
    private GiftStarCountDelegate roomStateHelper;
    private GiftStarAnimDelegate starAnimHelper;
    private Dialog vipDialog;

    /**
     * Timer and task that reload recommendations every 180 s; started in onResume and torn down in
     * onStop.
     */
    private Timer refreshTimer;
    private TimerTask refreshTask;
    /**
     * Stay time is leaveTime minus enterTime in ms, for example 1 090 000 − 1 000 000 gives
     * "90000".
     */
    private long enterTime;
    private long leaveTime;
    /**
     * Must hold numeric text by the time requestEnterRoom runs, since Long.valueOf parses it.
     */
    private String roomId = "";
    /**
     * 0 means no concert; enterRoom and checkVipEnter need a positive value.
     */
    private long concertId = 0;
    /**
     * Filled from the concert room info so that requestRoomEntity can send it.
     */
    private int concertType;
    private String concertTitle = "";
    /**
     * 0 enters the room directly; any other value runs the VIP check first.
     */
    private int vipSwitch = 0;
    private boolean needRefresh = false;
    /**
     * Set when an event pauses the chat socket or the video, so onRestart restarts only what was
     * paused.
     */
    private boolean chatPending = false;
    private boolean videoPending = false;
    /**
     * Latest barrage config, taken from a cmd 1 event in onEvent.
     */
    private KgLiveBarrageEntity barrageInfo;
    private ResizeLayoutForLiveroom.OnResizeListener keyboardListener = new ResizeLayoutForLiveroom.OnResizeListener() {

        @Override
        public void onKeyBoardStateChange(int nState) {
            // Only state -2 is handled; every other keyboard state is ignored.
            switch (nState) {
                // keyboard hidden
                case -2:
                    // The listener is attached in initViews before initHelpers creates
                    // inputHelper, so a resize in that gap must not dereference it.
                    if (inputHelper != null) {
                        inputHelper.setEmoticonMode(false);
                    }
                    break;
            }
        }
    };

    // 1: reset the double-back exit flag, 2: online statistics every minute, 3: enter the room
    @SuppressLint("HandlerLeak")
    protected android.os.Handler uiHandler = new android.os.Handler() {
        @Override
        public void handleMessage(final android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    exitPending = false;
                    break;
                // Each run posts message 2 again 60 s later, so the single post in onCreate yields
                // one report a minute until onDestroy removes message 2.
                case 2: {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("concertId", concertId + "");
                    map.put("concertTitle", concertTitle);
                    StatsReporter.report(1, "fx_kglive_liveroom_online_60secsend", map);
                    uiHandler.sendEmptyMessageDelayed(2, 60 * 1000);
                    break;
                }
                case 3:
                    checkVipAndEnter();
                    break;
                // The middle layout gets this handler through setUiHandler, so its tab messages
                // come back here and are handed to it.
                case 4103:
                case 4104:
                case 4105:
                    if (middleLayout != null) {
                        middleLayout.handleTabMessage(msg);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the screen awake while the room is open.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        tipHelper = new LiveRoomCommonDelegate(this, 2);
        super.onCreate(savedInstanceState);
        // When the app state isn't ready the activity finishes before any view exists; enterTime
        // stays 0, so onDestroy skips the stay-time report.
        if (!AppState.isReady()) {
            finish();
            return;
        }
        setContentView(R.layout.fx_kugouliveroom_activity);

        // Extras must be read before message 3 fires, because checkVipAndEnter reads vipSwitch,
        // roomId and concertId. initViews must run before initHelpers, which binds the fragments
        // that initViews looks up.
        readIntentExtras();
        initViews();
        initHelpers();
        // The 200 ms delay moves room entry out of onCreate and onto a later turn of the main
        // looper.
        uiHandler.sendEmptyMessageDelayed(3, 200);
        enterTime = System.currentTimeMillis();
        uiHandler.sendEmptyMessageDelayed(2, 60 * 1000);
        reportEnterRoom();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Missing extras leave vipSwitch and concertId at 0, while getStringExtra returns null for a
     * missing roomId or title.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            vipSwitch = intent.getIntExtra("KEY_VIPSWITCH", 0);
            roomId = intent.getStringExtra("KEY_ROOMID");
            concertId = intent.getLongExtra("KEY_CONCERTID", 0);
            concertTitle = intent.getStringExtra("KEY_TITLE");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlaybackStateUtil.update("mv_live_fx", true, 500L);
        startRoomTimer();
    }

    /**
     * Schedules the first run 180 s out and then every 180 s. The task posts to uiHandler, so
     * loadRecommends runs on the main thread rather than on the Timer thread, and it reads the
     * concert id again from the intent.
     */
    private void startRoomTimer() {
        // Calling cancel inside the condition already cancels any previous task before a new one
        // replaces it.
        if (refreshTask != null && !refreshTask.cancel()) {
            refreshTask.cancel();
        }
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = getIntent();
                        if (intent != null) {
                            long concertId = intent.getLongExtra("KEY_CONCERTID", 0);
                            middleLayout.loadRecommends(concertId);
                        }
                    }
                });
            }
        };
        // The Timer is reused across resumes and is only rebuilt after stopRoomTimer has nulled
        // it.
        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }
        refreshTimer.schedule(refreshTask, 180 * 1000, 180 * 1000);
    }

    /**
     * A cancelled Timer can't schedule again, so the field is nulled and the next startRoomTimer
     * builds a fresh one.
     */
    private void stopRoomTimer() {
        if (refreshTask != null && !refreshTask.cancel()) {
            refreshTask.cancel();
            refreshTask = null;
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopRoomTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The stay time is measured at destroy, so it includes time spent in the background.
        leaveTime = System.currentTimeMillis();
        if (enterTime > 0) reportStayTime();
        // Viewer-count polling is stopped and released, and LiveRoomState is reset, so the next
        // room starts without this room's data.
        com.zaltatro.fanxing.liveroom.helper.ViewerCountHelper.getInstance().stop();
        com.zaltatro.fanxing.liveroom.helper.ViewerCountHelper.getInstance().release();
        LiveRoomState.reset();

        // Removes every message the handler posts itself, so no statistics, entry or exit-reset
        // work runs after destroy.
        uiHandler.removeMessages(2);
        uiHandler.removeMessages(3);
        uiHandler.removeMessages(1);
        if (roomMonitor != null) {
            roomMonitor.stop();
        }
    }

    private void reportStayTime() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("p1", (leaveTime - enterTime) + "");
        map.put("concertId", concertId + "");
        map.put("concertTitle", concertTitle);
        StatsReporter.report(1, "fx_kglive_stay_time", map);
    }

    private void reportEnterRoom() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("concertId", concertId + "");
        map.put("concertTitle", concertTitle);
        StatsReporter.report(1, "fx_kglive_enter_liveroom", map);
    }

    /**
     * Casts the layout's fragments to their room types; the input fragment's boolean callback
     * switches full screen on or off.
     */
    private void initViews() {
        resizeLayout = (ResizeLayoutForLiveroom) findViewById(R.id.root);
        resizeLayout.setOnResizeListener(keyboardListener);
        inputFragment = (KugouLiveRoomInputFragment) fragmentManager.findFragmentById(R.id.input_fragment);
        inputFragment.setInputListener(new BooleanCallback() {
            @Override
            public void onResult(boolean value) {
                setFullScreen(value);
            }
        });

        giftFragment = (KugouLiveRoomGiftFragment) fragmentManager.findFragmentById(R.id.gift_fragment);

        giftAnimFragment = (KugouLivePlayGLGiftFragment) fragmentManager.findFragmentById(R.id.gift_anim_fragment);
        giftAnimFragment.setGiftEnabled(true);
    }

    /**
     * The input and gift delegates share the same close-layout view. The home watcher starts at
     * once, with this activity as its key listener.
     */
    private void initHelpers() {
        chatHelper = new SocketHelperDelegate(this);
        middleLayout = new KugouLiveMiddleLayoutHelper(this);
        middleLayout.setUiHandler(uiHandler);
        middleLayout.setRootView(findViewById(R.id.middle_layout));
        inputHelper = new KugouLiveRoomInputDelegate(this);
        inputHelper.bindFragment(inputFragment, findViewById(R.id.close_inputfragment_layout));
        danmuHelper = new DanmuDelegate(this);
        danmuHelper.setRootView(findViewById(R.id.danmuView));
        giftHelper = new KugouLiveRoomGiftDelegate(this);
        giftHelper.show(giftFragment, findViewById(R.id.close_inputfragment_layout));

        videoPlayer = new LiveRoomVideoPanel(this);
        videoPlayer.setRootView(findViewById(R.id.video_layout));

        effectHelper = new LiveShareDelegate(this);
        roomStateHelper = new GiftStarCountDelegate(this);
        starAnimHelper = new GiftStarAnimDelegate(this);
        starAnimHelper.setRootView(findViewById(R.id.gift_star_animation_view));

        roomMonitor = new HomeWatcherManager(this);
        roomMonitor.setListener(this);
        roomMonitor.start();
    }

    private void checkVipAndEnter() {
        if (vipSwitch == 0) {
            enterRoom();
        } else {
            checkVipEnter();
        }
    }

    /**
     * Needs a non-empty roomId and a positive concertId. Otherwise the error dialog appears only
     * when the other LiveRoomState also has no room code.
     */
    private void enterRoom() {
        if (!TextUtils.isEmpty(roomId) && concertId > 0) {
            getRoomEntity();
            middleLayout.loadRecommends(concertId);
        } else {
            if (!com.zaltatro.fanxing.liveroom.entity.LiveRoomState.hasRoomCode()) {
                tipHelper.showDialog("房间ID异常");
            }
        }
    }

    /**
     * Every branch ends in requestEnterRoom. A Kugou user without a Fanxing id logs in first and
     * requests from the callback; a user with both ids refreshes missing user info and requests at
     * once; a guest requests at once.
     */
    public void getRoomEntity() {
        if (GlobalUser.getKugouId() > 0) {
            if (GlobalUser.getFanxingId() <= 0) {
                Logger.log(logTag, "handleBeforeEnterRoom->tryLogin...");
                GlobalUser.tryLoginIgnoreError(mActivity, new Runnable() {
                    @Override
                    public void run() {
                        requestEnterRoom();
                    }
                });
            } else {
                if (!GlobalUser.isFanxingUserExist()) {
                    Logger.log(logTag, "handleBeforeEnterRoom->getFanxingId>0.  isFanxingUserExist is false..");
                    GlobalUser.updateUserInfo(mActivity);
                }
                requestEnterRoom();
            }
        } else {
            Logger.log(logTag, "handleBeforeEnterRoom->游客...");
            requestEnterRoom();
        }
    }

    /**
     * First step of the load chain: it stores the room info in LiveRoomState and then calls
     * requestLiveRoomInfo. A login success also calls it directly.
     */
    private void requestEnterRoom() {
        // roomId is stored before the request, so requestLiveRoomInfo finds it set and merges into
        // the stored info instead of replacing it.
        com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.LiveRoomState.roomId = roomId;
        new RoomEnterProtocol(mActivity).requestRoomInfo(Long.valueOf(roomId),
                new ProtocolCallback<KugouLiveRoomInfo>() {
                    @Override
                    public void onSuccess(KugouLiveRoomInfo roomInfo) {
                        if (roomInfo != null) {
                            LiveRoomState.roomId = roomId;
                            LiveRoomState.concertId = concertId;
                            LiveRoomState.roomInfo = roomInfo;
                            Logger.log(logTag, "requestEnterRoom->success...");
                            requestLiveRoomInfo();
                        } else {
                            tipHelper.showDialog("加载房间信息失败");
                        }
                    }

                    @Override
                    public void onFail(int errCode, String msg, ProtocolError error) {
                        showRequestError(errCode, msg);
                    }
                });
    }

    /**
     * Depends on concertType, so it only runs after requestLiveRoomInfo has set that field; its
     * result is only stored in LiveRoomState.
     */
    private void requestRoomEntity() {
        new ConcertRoomProtocol(getApplicationContext()).fetchRoom(concertId, concertType,
                new JsonCallback<LiveRoomEntity>(LiveRoomEntity.class) {

                    @Override
                    public void onFail(int errCode, String msg, ProtocolError error) {
                        showRequestError(errCode, msg);
                    }

                    @Override
                    public void onSuccess(LiveRoomEntity entityInfo, long transactionId) {
                        com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.LiveRoomState.roomEntity = entityInfo;
                    }
                });
    }

    /**
     * Second step of the chain: it loads room info by concert id, takes the concert type from it,
     * then fetches the room entity and starts the room.
     */
    private void requestLiveRoomInfo() {
        new RoomEnterProtocol(mActivity).requestRoomInfoByConcert(concertId,
                new ProtocolCallback<KugouLiveRoomInfo>() {
                    @Override
                    public void onSuccess(KugouLiveRoomInfo roomInfo) {
                        if (roomInfo != null) {
                            // With no roomId stored, the whole response is adopted. Otherwise only
                            // the room, socket and star fields are copied into the stored object,
                            // so other fields from the first request survive.
                            if (TextUtils.isEmpty(LiveRoomState.roomId)) {
                                LiveRoomState.roomId = roomId;
                                LiveRoomState.roomInfo = roomInfo;
                            } else {
                                LiveRoomState.roomId = roomId;
                                LiveRoomState.roomInfo.roomInfo = roomInfo.roomInfo;
                                LiveRoomState.roomInfo.socketInfo = roomInfo.socketInfo;
                                LiveRoomState.roomInfo.starNum = roomInfo.starNum;
                            }
                            Logger.log(logTag, "requestLiveRoomInfo->success...");
                            concertType = roomInfo.getRoomInfo().getConcertType();
                            requestRoomEntity();
                            onRoomInfoLoaded();
                        } else {
                            tipHelper.showDialog("加载房间信息失败");
                        }
                    }

                    @Override
                    public void onFail(int errCode, String msg, ProtocolError error) {
                        showRequestError(errCode, msg);
                    }
                });
    }

    /**
     * Runs once the room info is in place. The video path, gift list and viewer count all read
     * LiveRoomState, and the three presenter messages go through dispatchMessage so that super
     * sees them too.
     */
    private void onRoomInfoLoaded() {
        setupVideoStream();
        GiftNumResourceHelper.getInstance().loadGifts(mActivity, com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.LiveRoomState.concertId, null);
        com.zaltatro.fanxing.liveroom.helper.ViewerCountHelper.getInstance().start(mActivity);
        requestBarrageConfig();
        dispatchMessage(null, BasePresenter.obtainMessage(1020));
        dispatchMessage(null, BasePresenter.obtainMessage(1013));
        dispatchMessage(null, BasePresenter.obtainMessage(1006));
    }

    /**
     * The stream path is the live client and live name joined by a slash, so "a" and "b" give
     * "a/b". Nothing plays if the live client is empty.
     */
    private void setupVideoStream() {
        KugouLiveRoomInfo.RoomInfo roomInfo = LiveRoomState.roomInfo.getRoomInfo();
        if (roomInfo != null && !TextUtils.isEmpty(roomInfo.getLiveClient())) {
            videoPlayer.setVideoPath(roomInfo.getLiveClient() + "/" + roomInfo.getLiveName());
            videoPlayer.onBackgroundTouched();
        }
    }

    /**
     * Failures are ignored; a non-null config is posted on the default EventBus as a
     * BarrageConfigEvent.
     */
    private void requestBarrageConfig() {
        new LiveBarrageProtocol(getActivity()).requestBarrage(new ProtocolCallback<KgLiveBarrageEntity>() {
            @Override
            public void onSuccess(final KgLiveBarrageEntity data) {
                if (data != null) {
                    EventBus.getDefault().post(new BarrageConfigEvent(data));
                }
            }

            @Override
            public void onFail(final int errcode, final String msg, final ProtocolError error) {
            }
        }, concertId);
    }

    /**
     * Because && binds tighter than ||, the check runs when both ids are valid or when the other
     * LiveRoomState has a room code. A true result enters the room; false opens the VIP dialog
     * with code 1108009.
     */
    private void checkVipEnter() {
        if (!TextUtils.isEmpty(roomId) && concertId > 0 || com.zaltatro.fanxing.liveroom.entity.LiveRoomState.hasRoomCode()) {
            new KugouliveVipCheckProtocol(mActivity).checkVip(new ProtocolCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    if (data) {
                        enterRoom();
                    } else {
                        showVipDialog(
                                1108009,
                                getResources().getString(R.string.fx_kugou_vip_msg));
                    }
                }

                @Override
                public void onFail(int errCode, String msg, ProtocolError error) {
                    showRequestError(errCode, msg);
                }
            });
        } else {
            tipHelper.showDialog("房间ID异常");
        }
    }

    // 1108008: not logged in, 1108009: not a VIP
    private void showVipDialog(final int code, String errorMsg) {
        // Any other code keeps the VIP label, and an empty message falls back to the VIP string
        // resource.
        String rightStr = "开通酷狗VIP";
        if (code == 1108008) {
            rightStr = "登录";
        } else if (code == 1108009) {
            rightStr = "开通酷狗VIP";
        }

        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = getResources().getString(R.string.fx_kugou_vip_msg);
        }

        // OK opens the login screen only when not already logged in, or opens the VIP screen.
        // Cancel closes the dialog and leaves the room, and exceptions from OK are swallowed.
        vipDialog = DialogUtils.showDialog(mActivity, errorMsg, rightStr, "取消", new DialogUtils.DialogClickListener() {
            public void onOKClick(Dialog dialog) {
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (code == 1108008) {
                        if (!GlobalUser.isLogin()) {
                            startActivity(new Intent(mActivity, KgUserLoginAndRegActivity.class));
                        }
                    } else if (code == 1108009) {
                        openVipInfo();
                    }
                } catch (Exception e) {
                }
            }

            public void onCancelClick(Dialog dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                finish();
            }
        });
        if (vipDialog != null) {
            // Dismissing the dialog with back also leaves the room, so a user without access never
            // stays in it.
            vipDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    finish();
                }
            });
        }
    }

    /**
     * The target class is loaded by name; if loading or starting it throws, the stack trace is
     * printed and nothing opens.
     */
    private void openVipInfo() {
        try {
            Class goclazz = Class.forName("com.zaltatro.android.useraccount.VIPInfoFragment");
            Intent goIntent = new Intent(mActivity, goclazz);
            goIntent.putExtra("from_type", 0);
            startActivity(goIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dispatchMessage(final BasePresenter src, final Message msg) {
        super.dispatchMessage(src, msg);
        Logger.log(logTag, "handleMessage->" + msg);
        if (msg == null) {
            return;
        }

        switch (msg.what) {
            case 1000:
                unregisterLoginReceiver();
                break;
            case 1001:
                getRoomEntity();
                break;
            case 1002:
                dispatchMessage(null, BasePresenter.obtainMessage(1007));
                break;
            case 1009:
                showRoomPanels();
                break;
            case 1010:
                hideRoomPanels();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Full screen is left first. Otherwise two presses within two seconds close the room: a
        // press at 0 s shows the toast, and a second at 1.5 s exits, while one at 2.5 s starts the
        // window again.
        if (getFullScreenManager() != null && getFullScreenManager().isFullScreen()) {
            getFullScreenManager().setFullScreen(false);
        } else {
            if (exitPending) {
                if (exitToast != null) {
                    exitToast.cancel();
                    exitToast = null;
                }
                unregisterLoginReceiver();
            } else {
                try {
                    exitPending = true;
                    // Clearing any pending reset first means only the latest two-second window
                    // counts.
                    uiHandler.removeMessages(1);
                    uiHandler.sendEmptyMessageDelayed(1, 2 * 1000);
                    exitToast = ToastUtils.showShort(mContext, getString(R.string.liveroom_double_exit_hint));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Closes the room through finishOnMenuOpened; the second back press and message 1000 both use
     * it.
     */
    public void unregisterLoginReceiver() {
        finishOnMenuOpened();
    }

    /**
     * Delivered on the posting thread. A cmd 1 event must be a BarrageConfigEvent, or the cast
     * throws ClassCastException; cmd 14 only records a barrage-button stat.
     */
    public void onEvent(final KugouLiveEvent e) {
        if (e != null) {
            final int cmd = e.getCmd();
            switch (cmd) {
                case 1:
                    barrageInfo = ((BarrageConfigEvent) e).getBarrageInfo();
                    break;
                case 14:
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("concertId", concertId + "");
                    map.put("concertTitle", concertTitle);
                    StatsReporter.report(1, "fx_kglive_click_liveroom_sendbarrage", map);
                    break;
            }
            LogUtil.log("KugouliveRoomFragment onEvent cmd= " + cmd);
        }
    }

    /**
     * Runs on the main thread. Cmd 12 carries the barrage text in param; cmd 13 carries a
     * KeyValueTriple in param and a String in param2 for the chat socket.
     */
    public void onEventMainThread(InputFragEvent e) {
        if (e != null) {
            switch (e.cmd) {
                case 1:
                    giftHelper.onRefresh();
                    break;
                case 12:
                    sendBarrage((String) e.param);
                    break;
                case 13:
                    chatHelper.sendChatMessage((KeyValueTriple) e.param, (String) e.param2);
                    break;
            }
        }
    }

    /**
     * After login it skips getRoomEntity's login branch and reloads the room directly, so the
     * chain refills LiveRoomState for the logged-in user.
     */
    public void onEventMainThread(LoginSuccessEvent e) {
        if (e != null) {
            dispatchMessage(null, BasePresenter.obtainMessage(1007));
            requestEnterRoom();
        }
    }

    /**
     * Empty or null text sends nothing; a success only records a stat, and a failure shows an
     * error toast built from the code and message.
     */
    private void sendBarrage(final String barrage) {
        if (!TextUtils.isEmpty(barrage)) {
            new ChatMessageProtocol(getActivity()).sendChatMessage(concertId, barrage, new JsonCallback<String>(
                    String.class) {
                @Override
                public void onSuccess(final String data, final long startTime) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("concertId", concertId + "");
                    map.put("concertTitle", concertTitle);
                    StatsReporter.report(1, "fx_kglive_liveroom_success_sendbarrage", map);

                }

                @Override
                public void onFail(final int errCode, final String msg, final ProtocolError error) {
                    LiveUtils.showErrorToast(mContext, errCode, msg);
                }
            });
        }
    }

    /**
     * Handles message 1010: it hides the banner and emoticons, turns activity full screen off, and
     * moves gifts and star animation into their full-screen and landscape modes.
     */
    private void hideRoomPanels() {
        middleLayout.setBannerVisibility(View.GONE);
        inputHelper.setEmoticonVisibility(View.GONE);
        setFullScreen(false);
        overlayHidden = true;
        giftHelper.setFullScreen(true);
        giftAnimFragment.setGiftEnabled(true);
        effectHelper.dismissChannelShare();
        starAnimHelper.setLandscape(true);
    }

    /**
     * Handles message 1009 and reverses hideRoomPanels, turning activity full screen on and
     * returning gifts and star animation to their normal modes.
     */
    private void showRoomPanels() {
        middleLayout.setBannerVisibility(View.VISIBLE);
        inputHelper.setEmoticonVisibility(View.VISIBLE);
        giftHelper.setFullScreen(false);
        setFullScreen(true);
        overlayHidden = false;
        giftAnimFragment.setGiftEnabled(true);
        effectHelper.dismissShareDialog();
        starAnimHelper.setLandscape(false);
    }

    /**
     * A server message is shown as it is. An empty one is mapped by code, so 1108009 with no text
     * shows the VIP notice and unknown codes show the generic load failure; exceptions are
     * swallowed.
     */
    private void showRequestError(int errCode, String msg) {
        try {
            if (!TextUtils.isEmpty(msg)) {
                tipHelper.showDialog(msg);
            } else {
                if (errCode == 1103009) {
                    msg = "很抱歉，您已经被禁止进入房间";
                } else if (errCode == 100035042) {
                    msg = "系统维护中，网站停服";
                } else if (errCode == 1108008
                        || errCode == 1108009) {
                    msg = "此演唱会仅限VIP会员观看，请前往设置-会员中心开通。";
                } else {
                    msg = "加载房间信息失败";
                }
                tipHelper.showDialog(msg);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void showWeekNetTis() {

    }

    @Override
    public void closeWeekNetTis() {

    }

    @Override
    public void showSaveFlow(TextView textView) {

    }

    @Override
    public void resumeSaveFlow(TextView textView) {

    }

    @Override
    public void pauseSaveFlow() {

    }

    @Override
    public void stopSaveFlow() {

    }

    @Override
    public void saveFlowTimeTaskCallBack(TextView textView, long usedFlow, String totalFlow) {

    }

    @Override
    public void onHomeKey() {
    }

    @Override
    public void onRecentApps() {
    }

    /**
     * Cancels the home watcher's tasks, then restarts the socket or video only if a pause event
     * stopped it while the room was hidden.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (roomMonitor != null) {
            roomMonitor.cancelTasks();
        }
        if (chatPending) {
            chatPending = false;
            chatHelper.startSocket();
        }
        if (videoPending) {
            videoPending = false;
            videoPlayer.onResume();
        }
        if (needRefresh) {
            needRefresh = false;
        }
    }

    /**
     * Stops the chat socket and marks it so that onRestart reconnects it.
     */
    public void onEventMainThread(FlagHolder status) {
        chatPending = true;
        chatHelper.stopSocket();
    }

    /**
     * Pauses playback and marks it so that onRestart resumes it.
     */
    public void onEventMainThread(FlagWrapper status) {
        videoPending = true;
        videoPlayer.pausePlayback();
    }
}
