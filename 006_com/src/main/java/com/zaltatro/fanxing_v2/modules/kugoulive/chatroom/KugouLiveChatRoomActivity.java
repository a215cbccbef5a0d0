/*
 * Runs the concert live room screen. It reads the concert id and type from the launching intent,
 * fetches the room through ConcertRoomProtocol with retries, and on success connects a
 * SocketClient, starts the video stream and has ConcertDataController load votes, seats, gifts and
 * guests. The panel objects built in initControllers each own part of the layout, and the activity
 * coordinates them over EventBus: socket messages drive vote tips and viewer counts,
 * KugouLiveEvent commands open panels, switch full screen or send gifts and chat, and schedule
 * events report statistics. The inherited liveFlag is the shared full-screen state that
 * isFullScreen, dialog sizing and panel switching all read. onCreate must call initViews,
 * readIntentExtras, initControllers and then loadRoomInfo in that order, because the load callback
 * uses the controllers and the concert id.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.Gson;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.helper.EnterRoomMessageHelper;
import com.zaltatro.fanxing.liveroom.widget.ResizeLayoutForLiveroom;
import com.zaltatro.fanxing.mall.recharge.RechargeDialogs;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.socket.SocketClient;
import com.zaltatro.fanxing.socket.entity.EnterRoomMessageEntity;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing_v2.common.base.statistics.StatisticsTracker;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.delegate.ConcertDataController;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.delegate.GiftPanel;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.delegate.GiftQueuePresenter;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.delegate.InputPanel;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.delegate.SharePresenter;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.delegate.SubscribePanel;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.delegate.VideoDelegate;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.delegate.VoteTipPanel;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.GuestEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.LiveRoomEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.TipMessageEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.TipVoteEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event.CRCurrentVoteEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event.CRSendGiftEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event.CRSwitchMiddleTabEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event.CRSwitchScreenEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.gift.GiftTabManager;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.delegate.ScheduleManager;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.EnterRoomSuccessEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.PostBackgroundScheduleEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.RemoveScheduleEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.ScheduleEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.SendChatEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.ShowGiftPanelEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.fragment.BaseRoomFragment;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.share.ShareManager;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.share.ShareManagerImpl;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.tip.TipData;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.utils.ErrorHelper;
import com.zaltatro.fanxing_v2.protocol.kugoulive.ChatMessageProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.concert.ConcertGiftProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.concert.ConcertRoomProtocol;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KugouLiveChatRoomActivity extends CRBaseLiveRoomActivity {

    /** gson */
    private Gson gson;
    /** application */
    private Application application;

    // roomEntity
    private LiveRoomEntity roomEntity;

    private ResizeLayoutForLiveroom rootLayout;
    /** 中间竖屏输入窗 */
    private View verticalInputLayout;
    private View middleTab;
    private View middleLayout;

    /**
     * Index of the selected middle tab; the portrait input bar is visible only while it is 0, see
     * setMiddleTab and updateMiddleVisibility.
     */
    private int middleTabIndex = 0;

    private ConcertDataController concertController;
    private GiftPanel giftPanelController;
    private GiftQueuePresenter giftAnimController;
    /**
     * Receives the resized dialog requests and is told of every orientation change.
     */
    private SharePresenter dialogController;
    private SubscribePanel infoController;
    private InputPanel inputController;
    private VoteTipPanel subjectController;
    private VideoDelegate middleController;
    private ScheduleManager roomHelper;

    private SocketClient socketClient;
    private BaseRoomFragment roomFragment;
    /**
     * Consecutive failed room fetches; loadRoomInfo retries while it is below 3, so a room gets up
     * to four attempts, and a successful load sets it back to 0.
     */
    private int loadRetryCount;

    /**
     * Filled from intent extras by readIntentExtras; loadRoomInfo and every statistics call read
     * them.
     */
    private int concertType;
    private long concertId;

    private ShareManager shareHandler;


    /**
     * Time of the first successful room load from NetworkUtils.getCurrentTime; while it is -1,
     * reportStayTime reports nothing.
     */
    private long enterTime = -1;

    /**
     * Set in onDestroy so that a room response arriving afterwards is ignored by the onSuccess
     * callback.
     */
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_kugoulive_chatroom_activity);
        application = this.getApplication();
        gson = new Gson();

        initViews();

        readIntentExtras(getIntent());

        initControllers();

        // Uses the concertId just read from the intent; false marks the first entry into the room.
        loadRoomInfo(false);

        // If a LoginSuccessEvent follows, onEventMainThread fetches the room again with
        // isLoginChanged true.
        GlobalUser.tryLogin(getApplicationContext());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the concert id and type are replaced; the room is not fetched again here, so the
        // new values take effect on the next loadRoomInfo call.
        readIntentExtras(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the schedule with key 3000 that onResume posts, so the online statistic in
        // onEventBackgroundThread stops while paused.
        EventBus.getDefault().post(new RemoveScheduleEvent(3000));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Schedules key 3000 with the two 60000 values; each ScheduleEvent with that key is
        // reported as the online statistic in onEventBackgroundThread.
        EventBus.getDefault().post(
                new PostBackgroundScheduleEvent(3000, 60000L, 60000L));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set first so that pending room callbacks stop changing state.
        destroyed = true;

        // Disconnects and drops the socket; if finish already did this, the call does nothing
        // because the client is then null.
        enableOrientationListener();

        onRoomLoaded();

        // Measures from enterTime to now and reports only if the room was entered.
        reportStayTime();

        // Releases everything held by the shared GiftTabManager instance.
        GiftTabManager.getInstance().releaseAll();
    }

    /**
     * A login while in the room fetches it again with isLoginChanged true. That updates the
     * entity, subscription state and viewer count without reconnecting the socket or restarting
     * the stream.
     */
    public void onEventMainThread(LoginSuccessEvent event) {
        if (event != null) {
            loadRoomInfo(true);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The socket is dropped as soon as the activity finishes, before onDestroy.
        enableOrientationListener();
    }

    @Override
    public boolean isFullScreen() {
        return liveFlag;
    }

    @Override
    public LiveRoomEntity getRoomEntity() {
        return roomEntity;
    }

    /**
     * 初始化控制器
     */
    private void initControllers() {
        // Each panel is bound to its own subtree of rootLayout, so initViews must have run first;
        // dialogController and roomHelper get no root view.
        middleController = new VideoDelegate(this);
        middleController.setRootView(rootLayout.findViewById(R.id.video_layout));

        inputController = new InputPanel(this);
        inputController.setRootView(rootLayout.findViewById(R.id.vertical_input_layout));

        infoController = new SubscribePanel(this);
        infoController.setRootView(rootLayout);

        giftPanelController = new GiftPanel(this);
        giftPanelController.setRootView(rootLayout);

        giftAnimController = new GiftQueuePresenter(this);
        giftAnimController.setRootView(rootLayout.findViewById(R.id.play_gift_anim_viewstub));
        giftAnimController.setQueueEnabled(true);

        dialogController = new SharePresenter(this);
        concertController = new ConcertDataController(this);
        concertController.setRootView(rootLayout);

        subjectController = new VoteTipPanel(this);
        subjectController.setRootView(rootLayout);

        roomHelper = new ScheduleManager(this);
    }

    /**
     * Fetches the room for the current concertId and concertType. With isLoginChanged false (first
     * entry) it connects the socket, starts the stream and loads votes, seats, gifts, guests and
     * barrage config. With true (reload after login) it only refreshes the entity, subscription
     * state, live room and viewer count.
     */
    private void loadRoomInfo(final boolean isLoginChanged) {
        ConcertRoomProtocol protocal = new ConcertRoomProtocol(getApplicationContext());
        protocal.fetchRoom(concertId, concertType, new JsonCallback<LiveRoomEntity>(LiveRoomEntity.class) {
            @Override
            public void onFailure(int code, String msg, ProtocolError type) {
                // Example: the first three failures retry while loadRetryCount goes 1, 2, 3; the
                // fourth failure reaches onRoomInfoFailed.
                if (loadRetryCount < 3) {
                    loadRetryCount++;
                    loadRoomInfo(isLoginChanged);
                } else {
                    onRoomInfoFailed(code, msg);
                }
            }

            @Override
            public void onSuccess(LiveRoomEntity t, long time) {
                // A null body, or a response after onDestroy, leaves all state unchanged and does
                // not reset the retry count.
                if (t != null && !destroyed) {
                    roomEntity = t;

                    EnterRoomMessageEntity entity = EnterRoomMessageHelper.buildEnterRoomMessageFromRoom(application, t);
                    // The client is created once and reused by later reloads.
                    if (socketClient == null) {
                        socketClient = new SocketClient(application, entity, 4);
                    }

                    if (!isLoginChanged) {
                        socketClient.connect();

                        middleController.startStream();
                        middleController.setTitle2(t.getTitle());
                        // load concert data
                        concertController.loadBarrageConfig(t.getConcertId());
                        concertController.loadCurrentVote(t.getConcertId(), t.getConcertType());
                        concertController.loadGrabSeats(t.getConcertId(), t.getConcertType());
                        concertController.loadGifts(t.getConcertId(), t.getConcertType());
                        concertController.loadGiftGuests(t.getConcertId(), t.getConcertType());
                        // Other listeners are told the room was entered only on the first load.
                        EventBus.getDefault().post(new EnterRoomSuccessEvent());
                    }

                    infoController.refreshSubscribeState();

                    middleController.setLiveRoom(t);
                    middleController.setViewerNum2(t.getOnlineCount());

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("concertId", "" + concertId);
                    params.put("concertTitle", t.getTitle());
                    StatisticsTracker.trackEvent(1, "fx_kglive_enter_liveroom", params);
                    // Only the first successful load sets the entry time, so a login reload does
                    // not restart the stay timer.
                    if (enterTime <= 0) {
                        enterTime = NetworkUtils.getCurrentTime();
                    }

                    loadRetryCount = 0;
                }
            }

        });
    }

    /**
     * Whatever the name says, this disconnects the socket client and clears the field; a second
     * call does nothing because of the null check.
     */
    public void enableOrientationListener() {
        if (socketClient != null) {
            socketClient.disconnect();
            socketClient = null;
        }
    }

    @Override
    public ShareManager getShareHandler() {
        // Created on first request and reused afterwards.
        if (shareHandler == null) {
            shareHandler = new ShareManagerImpl(this);
        }
        return shareHandler;
    }

    @Override
    protected boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // The input panel sees the key first, so an open input can consume it before the base
        // handling runs.
        if (inputController != null && inputController.onBackKey(keyCode, event)) {
            return true;
        }
        return super.handleKeyEvent(keyCode, event);
    }

    private void readIntentExtras(Intent intent) {
        if (intent != null) {
            // Missing extras default to id 0 and type 2.
            concertId = intent.getLongExtra("KEY_CHAT_ROOM_CONCERTID", 0);
            concertType = intent.getIntExtra("KEY_CHAT_ROOM_CONCERTTYPE", 2);
        }
    }

    private void initViews() {
        rootLayout = (ResizeLayoutForLiveroom) findView(R.id.root_layout);

        verticalInputLayout = findView(R.id.vertical_input_layout);
        middleTab = findView(R.id.middle_tab);
        middleLayout = findView(R.id.middle_layout);

        // Keyboard state changes reach the input panel through resizeListener.
        rootLayout.setOnResizeListener(resizeListener);
    }

    /**
     * Leaves full screen: clears liveFlag, switches the video view back and hides the landscape
     * gift panel.
     */
    private void deactivateRoom() {
        liveFlag = false;
        middleController.updateScreenMode(liveFlag);

        giftPanelController.hideLandGift();
    }

    /**
     * Enters full screen: sets liveFlag, switches the video view, hides the portrait gift panels
     * and toggles the input panel.
     */
    private void activateRoom() {
        liveFlag = true;

        middleController.updateScreenMode(liveFlag);

        giftPanelController.hideGifts();

        inputController.toggleInput();
    }

    @Override
    public void switchToPortrait() {
        // Switches only when currently in full screen; exceptions thrown by the switch are caught
        // and dropped.
        if (liveFlag) {
            try {
                deactivateRoom();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void switchToLandscape() {
        if (!liveFlag) {
            // Switches only when not already in full screen; exceptions are caught and dropped
            // here too.
            try {
                activateRoom();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Full screen hides the input bar, tab strip and middle area. Otherwise the tab strip and
     * middle area show, and the input bar shows only on tab 0; for example, portrait on tab 1
     * leaves the input bar GONE.
     */
    private void updateMiddleVisibility(boolean isFullScreen) {
        verticalInputLayout.setVisibility(isFullScreen ? View.GONE : (middleTabIndex == 0 ? View.VISIBLE : View.GONE));
        verticalInputLayout.clearFocus();
        middleTab.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        middleLayout.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
    }

    @Override
    public View getContentView() {
        return middleController.getRootView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the orientation from the current resources configuration. Sliding is turned off in
        // landscape and back on in portrait, and dialogController is notified in both cases.
        Configuration configuration = getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setSlidingEnabled(false);
            dialogController.onOrientationChanged();

        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setSlidingEnabled(true);
            dialogController.onOrientationChanged();
        }
    }

    public void onEventMainThread(SocketMessageEvent event) {
        super.onEventMainThread(event);

        // Messages are ignored once the activity is finishing.
        if (event != null && !isFinishing()) {
            switch (event.cmd) {
                // 1500 stops the stream and shows a rest notice.
                case 1500:
                    middleController.stopStream();
                    showErrorDialog("当前艺人休息喇，先去其它直播间看看吧");
                    break;
                case 1502:
                    try {
                        // 1502 carries a tip under content, which Gson parses into a
                        // TipMessageEntity that is shown as a vote tip.
                        JSONObject jsonObject = new JSONObject(event.msg);
                        JSONObject json = jsonObject.getJSONObject("content");
                        String message = json.toString();
                        if (message != null) {
                            TipMessageEntity tipEntity = gson.fromJson(message, TipMessageEntity.class);
                            showVote(tipEntity);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1587:
                    try {
                        JSONObject jsonObject = new JSONObject(event.msg);
                        JSONObject json = jsonObject.getJSONObject("content");
                        if (json != null) {
                            String actionId = json.getString("actionId");
                            // Subject and subject-result actions become a TipVoteEntity tagged
                            // with the action id. Option updates pass the raw data to the vote
                            // panel, and online-count actions set the viewer number from
                            // data.onlineNums.
                            if ("talkShowRoomSubject".equals(actionId) || "talkShowRoomSubjectResult".equals(actionId)) {
                                String data = json.getJSONObject("data").toString();
                                TipVoteEntity voteEnt = gson.fromJson(data, TipVoteEntity.class);
                                voteEnt.setVoteAction(actionId);
                                showVote(voteEnt);
                            } else if ("talkShowRoomSubjectOption".equals(actionId)) {
                                String data = json.getJSONObject("data").toString();
                                subjectController.updateTip(data);
                            } else if ("talkShowOnlineNums".equals(actionId)) {
                                String data = json.getJSONObject("data").toString();
                                JSONObject onlineJson = new JSONObject(data);
                                middleController.setViewerNum2(onlineJson.getLong("onlineNums"));
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed payload is only logged and the message is dropped.
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void requestLogin() {
        super.showLoginDialog();
    }

    /**
     * UI commands run on the main thread. Cases 16, 30, 4 and 35 cast the event to a specific
     * subclass, so those commands must be posted with the matching event class.
     */
    public void onEventMainThread(KugouLiveEvent event) {
        if (event != null && !isFinishing()) {
            switch (event.getCmd()) {
                case 20:
                    requestLogin();
                    break;
                case 24:
                    showMoreMenu();
                    break;
                case 25:
                    hideMoreMenu();
                    break;
                case 28:
                    finish();
                    break;
                case 26:
                    onBackPressed();
                    break;
                case 27:
                    showResizedDialog();
                    break;
                case 16:
                    ShowGiftPanelEvent giftShowEvent = (ShowGiftPanelEvent) event;
                    int type = giftShowEvent.getGiftPanelType();
                    // Type 1 opens the landscape or portrait gift panel according to liveFlag.
                    // Type 2 opens the guest gift panel with the guest's name and id preselected,
                    // but only in portrait. Both types disable sliding.
                    if (type == 1) {
                        if (liveFlag) {
                            giftPanelController.showLandGiftPanel(true, null);
                        } else {
                            giftPanelController.showGiftPanel(true, null);
                        }
                        setSlidingEnabled(false);
                    } else if (type == 2) {
                        GuestEntity entity = giftShowEvent.getGuestEntity();
                        Bundle params = null;
                        if (entity != null) {
                            params = new Bundle();
                            params.putString("guest_name", entity.getNickName());
                            params.putLong("selected_guestid", entity.getKugouId());
                        }
                        if (!liveFlag) {
                            giftPanelController.showGuestGiftPanel(true, params);
                        }
                        setSlidingEnabled(false);
                    }

                    break;
                case 33:
                    showInputPanel();
                    break;
                case 30:
                    CRSwitchScreenEvent sevent = (CRSwitchScreenEvent) event;
                    if (sevent.isFullScreen()) {
                        // Before switching, the inherited duration field for the side being left
                        // is set to -1000, as onBackPressed also does when leaving full screen.
                        portraitDuration = -1000;
                        activateRoom();

                    } else {
                        landscapeDuration = -1000;
                        deactivateRoom();
                    }
                    break;
                case 4:
                    CRCurrentVoteEvent voteEvent = (CRCurrentVoteEvent) event;
                    TipVoteEntity voteEnt = voteEvent.getVoteDateEntity();
                    // The current vote is shown as a subject tip by tagging it with the same
                    // action id that socket messages use.
                    voteEnt.setVoteAction("talkShowRoomSubject");
                    showVote(voteEnt);
                    break;
                case 35:
                    CRSwitchMiddleTabEvent switchEvent = (CRSwitchMiddleTabEvent) event;
                    setMiddleTab(switchEvent.getTabIndex());
                    break;
                case 31: {
                    // Reapplies the current liveFlag to the vote panel layout, the middle views
                    // and sliding.
                    subjectController.applyFullScreenLayout(liveFlag);
                    updateMiddleVisibility(liveFlag);
                    setSlidingEnabled(!liveFlag);
                    break;
                }
                case 32:
                    RechargeDialogs.showRechargeDialog(mActivity);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on an EventBus background thread, so the gift and chat requests and the statistics
     * start off the main thread.
     */
    public void onEventBackgroundThread(KugouLiveEvent event) {
        if (event != null && !isFinishing()) {
            switch (event.getCmd()) {

                case 13:
                    // A gift is sent only once the room is loaded, because its concert, type and
                    // room ids come from roomEntity; success is ignored and failures go to
                    // ErrorHelper.
                    if (roomEntity != null) {
                        CRSendGiftEvent sendGift = (CRSendGiftEvent) event;
                        ConcertGiftProtocol protocal = new ConcertGiftProtocol(getApplicationContext());
                        protocal.sendGift(roomEntity.getConcertId(), roomEntity.getConcertType(), sendGift.getToKugouId(), roomEntity.getRoomId(),
                                sendGift.getGiftNum(), sendGift.getGiftId(), new JsonCallback<String>(String.class) {
                                    @Override
                                    public void onFailure(int i, String s, ProtocolError errorType) {
                                        ErrorHelper.showError(getApplicationContext(), i, s);
                                    }

                                    @Override
                                    public void onSuccess(String s, long l) {
                                    }

                                });

                    }

                    break;
                case 29:
                    SendChatEvent chatEvent = (SendChatEvent) event;
                    // The click statistic is recorded whether or not the message is sent; a
                    // successful send is tracked separately in sendChatMessage.
                    sendChatMessage(chatEvent);

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("concertId", "" + concertId);
                    if (roomEntity != null) {
                        params.put("concertTitle", roomEntity.getTitle());
                    }
                    StatisticsTracker.trackEvent(1, "fx_kglive_click_liveroom_sendbarrage", params);
                    break;
                case 6:
                    ScheduleEvent scheduleTastEvent = (ScheduleEvent) event;
                    int key = scheduleTastEvent.getScheduleKey();
                    switch (key) {
                        // Key 3000 is the schedule that onResume starts.
                        case 3000:
                            Map<String, String> arg0 = new HashMap<String, String>();
                            arg0.put("concertId", "" + concertId);
                            if (roomEntity != null) {
                                arg0.put("concertTitle", roomEntity.getTitle());
                            }
                            StatisticsTracker.trackEvent(1, "fx_kglive_liveroom_online_60secsend", arg0);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void sendChatMessage(SendChatEvent sendChat) {
        // Null events and empty messages are dropped without a request.
        if (sendChat != null && !TextUtils.isEmpty(sendChat.chatmsg)) {
            ChatMessageProtocol msgProtocal = new ChatMessageProtocol(getActivity());
            msgProtocal.sendChatMessage(concertId, sendChat.chatmsg, new JsonCallback<String>(String.class) {
                @Override
                public void onSuccess(String content, long time) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("concertId", concertId + "");
                    if (roomEntity != null) {
                        params.put("concertTitle", roomEntity.getTitle());
                    }
                    StatisticsTracker.trackEvent(1, "fx_kglive_liveroom_success_sendbarrage", params);
                }

                @Override
                public void onFailure(int errorCode, String error, ProtocolError errorType) {
                    ErrorHelper.showError(getApplicationContext(), errorCode, error);
                }
            });
        }
    }

    private void showVote(TipData enrity) {
        // The tip is positioned from the top of the middle layout so that it sits over that area.
        subjectController.setTopMargin(middleLayout.getTop());
        subjectController.showTip(enrity);
    }

    /**
     * Zero means not yet computed; each value is computed once and reused afterwards.
     */
    private int cachedWidth = 0;
    private int cachedHeight = 0;

    private void showResizedDialog() {
        dialogController.show(getDialogWidth(), getDialogHeight());
    }

    /**
     * In full screen the width is 0.6 of the danmu height but at least the landscape minimum
     * dimension, cached after the first call. For example, a danmu height of 500 gives 300, and a
     * minimum of 360 raises it to 360. In portrait it is the current middle tab width and is not
     * cached.
     */
    public int getDialogWidth() {
        if (isFullScreen()) {
            if (cachedWidth == 0) {
                int width = (int) (middleController.getDanmuHeight() * .6f);
                int balance = (int) getResources().getDimension(R.dimen.fx_kugou_live_land_dialog_min_width);
                cachedWidth = Math.max(width, balance);
            }
            return cachedWidth;
        }
        return middleTab.getWidth();
    }

    /**
     * Full screen uses the danmu height directly. Portrait takes the largest of the tab height,
     * 0.8 of the tab width and the minimum dimension, cached after the first call. For example, a
     * width of 1080 and a height of 700 give max(700, 864) = 864, which is then compared with the
     * minimum.
     */
    public int getDialogHeight() {
        if (isFullScreen()) {
            return middleController.getDanmuHeight();
        } else {
            if (cachedHeight == 0) {
                int danmuHeight = middleTab.getHeight();
                int byWidth = (int) (middleTab.getWidth() * .8f);
                int minimum = (int) getResources().getDimension(R.dimen.fx_liveroom_dialog_min_height);
                danmuHeight = Math.max(danmuHeight, byWidth);
                cachedHeight = Math.max(danmuHeight, minimum);
            }
            return cachedHeight;
        }
    }

    /**
     * Only the input bar follows the tab: index 0 shows it and any other index hides it.
     */
    private void setMiddleTab(int index) {
        middleTabIndex = index;
        if (index == 0) {
            verticalInputLayout.setVisibility(View.VISIBLE);
        } else {
            verticalInputLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCallIdle() {

    }

    @Override
    public void onCallRinging() {

    }

    /**
     * Back goes first to the vote panel, then to the room fragment. If neither handles it, full
     * screen is left (hiding the more menu and stamping lastOrientationTime); otherwise the
     * activity finishes.
     */
    @Override
    public void onBackPressed() {
        boolean handle = false;

        if (subjectController.consumeBackPress()) {
            handle = true;
        } else if (roomFragment != null) {
            handle = roomFragment.handleBackPressed();
        }

        if (!handle) {
            if (liveFlag) {
                landscapeDuration = -1000;
                hideMoreMenu();
                lastOrientationTime = System.currentTimeMillis();
                deactivateRoom();
            } else {
                finish();
            }
        }

    }

    private void reportStayTime() {
        // Example: entering at 1000 and being destroyed at 61000 gives p1 "60000"; a difference of
        // zero or less is not reported.
        long stayTime = NetworkUtils.getCurrentTime() - enterTime;
        // enterTime stays -1 until the room has been entered
        if (enterTime > 0 && stayTime > 0) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("p1", String.valueOf(stayTime));
            params.put("concertId", "" + concertId);
            if (roomEntity != null) {
                params.put("concertTitle", roomEntity.getTitle());
            }
            StatisticsTracker.trackEvent(1, "fx_kglive_stay_time", params);
        }
    }

    private ResizeLayoutForLiveroom.OnResizeListener resizeListener = new ResizeLayoutForLiveroom.OnResizeListener() {
        @Override
        public void onKeyBoardStateChange(int keyBoardState) {
            if (inputController != null) {
                // Tells the input panel the keyboard changed, passing true only for state -3.
                inputController.onKeyboardChanged(keyBoardState == -3);
            }
        }
    };

    @Override
    public void setRoomFragment(BaseRoomFragment baseRoomFragment) {
        // Stored so that onBackPressed can pass back presses to the fragment.
        this.roomFragment = baseRoomFragment;
    }

}
