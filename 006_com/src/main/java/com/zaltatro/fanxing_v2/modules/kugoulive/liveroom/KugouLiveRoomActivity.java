/*
 * Runs a live concert room screen. On creation it reads the room and concert ids from the
 * launching intent, attaches delegates and fragments to the layout, and 200 ms later posts a
 * Handler message that starts room entry, with a VIP check first when the intent asks for one.
 * Entry chains two protocol requests, enter room and then room info, and stores their results in
 * the static LiveRoomHolder fields. Only after that are video, gifts, barrage config and presenter
 * messages started. A main-thread Handler drives the double-back exit window, a per-minute
 * statistics event and gift messages, while a Timer refreshes concert info every three minutes
 * between onResume and onStop.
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
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.state.AppState;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.entity.ChatUserInfo;
import com.zaltatro.fanxing.liveroom.entity.InputFragEvent;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.helper.EmoticonShowListener;
import com.zaltatro.fanxing.liveroom.helper.RoomEventListener;
import com.zaltatro.fanxing.liveroom.helper.LiveRoomHelper;
import com.zaltatro.fanxing.liveroom.helper.RoomEventListener2;
import com.zaltatro.fanxing.liveroom.widget.ResizeLayoutForLiveroom;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.common.base.BasePresenter;
import com.zaltatro.fanxing_v2.common.base.FxSlidingBaseUIActivity;
import com.zaltatro.fanxing_v2.common.base.statistics.StatisticsReporter;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.danmu.DanmuPresenter;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.BarrageConfigEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.gift.GiftListManager;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.gift.KugouLivePlayGLGiftFragment;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.gift.KugouLiveRoomGiftDelegate;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.gift.KugouLiveRoomGiftFragment;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.input.KugouLiveRoomInputFragment;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.input.KugouLiveRoomInputDelegate;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.middle.KugouLiveMiddleDelegate;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.share.LiveShareDelegate;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.video.LiveRoomVideoPanel;
import com.zaltatro.fanxing_v2.protocol.kugoulive.BarrageProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.ChatMessageProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.EnterRoomProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KgLiveBarrageEntity;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveRoomInfo;
import com.zaltatro.fanxing_v2.protocol.kugoulive.VipCheckRequest;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import com.zaltatro.fanxing.R;

/**
 * Messages from delegates arrive through broadcastMessage and uiHandler, and input, login and
 * barrage commands arrive through the event bus methods near the end of the class.
 */
public class KugouLiveRoomActivity extends FxSlidingBaseUIActivity implements RoomEventListener, RoomEventListener2 {

    private GiftStarAnimator giftStarAnimator;

    private KugouLiveMiddleDelegate middlePresenter;
    private KugouLiveRoomInputDelegate inputPresenter;
    private DanmuPresenter danmuPresenter;
    private KugouLiveRoomInputFragment inputFragment;
    private ResizeLayoutForLiveroom resizeLayout;

    /**
     * True between hidePanels and showPanels; while set, a back press leaves full screen instead
     * of starting the exit sequence.
     */
    protected boolean panelsHidden;
    /**
     * Set by the first back press and cleared by Handler message 1 after 2000 ms; a second press
     * inside that window exits the room.
     */
    protected boolean exitPending;
    /**
     * Kept so that the confirming back press can cancel the hint toast before the room closes.
     */
    protected Toast exitToast;

    private LiveRoomVideoPanel videoPresenter;
    private LiveShareDelegate panelController;
    private LiveRoomNetworkDelegate toastHelper;
    private GiftStarDelegate liveRoomHelper;
    private String logTag = "KugouLiveRoomActivity";
    private KgLiveBarrageEntity barrageInfo;
    private SocketDelegate messageHelper;
    private KugouLiveRoomGiftFragment giftFragment;
    private KugouLiveRoomGiftDelegate giftPresenter;

    private KugouLivePlayGLGiftFragment glGiftFragment;
    /**
     * Read from the intent with default 0; 0 enters directly, and any other value routes entry
     * through checkVipAndEnter.
     */
    private int vipSwitch = 0;
    /**
     * getStringExtra returns null when the extra is absent, replacing this default; entry needs a
     * non-empty decimal string because requestEnterRoom parses it with Long.valueOf.
     */
    private String roomId = "";
    /**
     * Entry is attempted only when this is above 0; the value also tags every statistics event and
     * becomes LiveRoomHolder.roomNumber.
     */
    private long concertId = 0;
    private String concertTitle = "";

    /**
     * Both times are epoch milliseconds; reportStayTime sends leaveTime minus enterTime, so
     * entering at 1,000,000 and leaving at 1,090,000 reports "90000".
     */
    private long enterTime;
    private long leaveTime;

    /**
     * The Timer runs its task on its own thread, so the task only posts a Runnable to uiHandler
     * and the refresh itself runs on the main thread.
     */
    private Timer refreshTimer;
    private TimerTask refreshTask;

    private Dialog vipDialog;

    /**
     * Only keyboard state -2 is acted on, by hiding the input area through inputPresenter; every
     * other state falls to the empty default.
     */
    private ResizeLayoutForLiveroom.OnResizeListener resizeListener = new ResizeLayoutForLiveroom.OnResizeListener() {
        @Override
        public void onKeyBoardStateChange(int state) {
            switch(state) {
                case -2:
                    if(inputPresenter != null){
                        inputPresenter.setInputVisible(false);
                    }
                    break;
                default:
            }
        }
    };

    @SuppressLint("HandlerLeak")
	protected Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // double click exit.
                    exitPending = false;
                    break;
                case 2:
                	Map<String, String> map = new HashMap<String, String>();
    				map.put("concertId", concertId+"");
    				map.put("concertTitle", concertTitle);
    				StatisticsReporter.onEvent(1,"fx_kglive_liveroom_online_60secsend",map);
    				// Re-posts itself, so the online event repeats every 60,000 ms until onDestroy
    				// removes message 2.
    				sendEmptyMessageDelayed(2, 1000 * 60);
                    break;
                case 3:
                    checkEnterRoom();
                    break;

                // Gift messages 4103 to 4105 are handed back to middlePresenter, which was given
                // this Handler in initControllers.
                case 4103:
                case 4104:
                case 4105:
                    if(middlePresenter != null) {
                        middlePresenter.handleGiftMessage(msg);
                    }
                    break;
                default:
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so the toast helper already exists while the base class
        // runs its own onCreate.
        toastHelper = new LiveRoomNetworkDelegate(this, 2);
        super.onCreate(savedInstanceState);
        // finish() does not return by itself, so onCreate returns right after it.
        if(!AppState.isAvailable()){
        	finish();
        	return;
        }
        // The layout must be set before initViews looks up views, and initViews must run before
        // initControllers because the input and gift fragments it finds are passed to the
        // delegates.
        setContentView(R.layout.fx_kugouliveroom_activity);
        readIntentExtras();
        initViews();
        initControllers();
        // The 200 ms delay makes checkEnterRoom run from the message queue after onCreate has
        // returned, not inside it.
        uiHandler.sendEmptyMessageDelayed(3,200);
        enterTime = System.currentTimeMillis();
        // The first online event goes out 60 s after creation; the Handler then repeats it itself.
        uiHandler.sendEmptyMessageDelayed(2, 1000 * 60);
        reportEnterRoom();
    }

    private void readIntentExtras() {
    	Intent intent = getIntent();
        if (intent != null) {
        	vipSwitch = intent.getIntExtra("KEY_VIPSWITCH", 0);
        	roomId = intent.getStringExtra("KEY_ROOMID");
        	concertId = intent.getLongExtra("KEY_CONCERTID", 0l);
        	concertTitle = intent.getStringExtra("KEY_TITLE");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startRoomRefresh();
    }

    /**
     * Called from every onResume; the first refresh fires 180,000 ms (three minutes) after
     * scheduling and then every three minutes.
     */
    private void startRoomRefresh() {
        if(refreshTask != null && !refreshTask.cancel()) {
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
                            // This local shadows the field and reads the concert id from the
                            // intent again, using the same 0 default as readIntentExtras.
                            long concertId = intent.getLongExtra(
                                    "KEY_CONCERTID", 0L);
                            middlePresenter.refreshConcertInfo(concertId);
                        }
                    }
                });

            }
        };
        // A new Timer is needed after stopRoomRefresh, because a cancelled java.util.Timer throws
        // IllegalStateException on schedule; stopRoomRefresh nulls the field for that reason.
        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }
        refreshTimer.schedule(refreshTask, 1000 * 180, 1000 * 180);
    }

    private void stopRoomRefresh() {
        if(refreshTask!=null) {
            if(!refreshTask.cancel()) {
                refreshTask.cancel();
                refreshTask = null;
            }
        }
        if(refreshTimer!=null) {
            // Timer.cancel discards all tasks still scheduled on this timer and ends its thread
            // once any running task finishes.
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        stopRoomRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stay time is measured up to destruction, so time spent in the background is included.
        leaveTime = System.currentTimeMillis();
        reportStayTime();
        // Stops the helper that onRoomInfoLoaded started and resets the room state; without the
        // reset, enterRoom and checkVipAndEnter would still read isInRoom from this room.
        LiveRoomHelper.getInstance().stop();
        LiveRoomState.reset();
        // Removes the repeating online event, a pending delayed entry and the exit-window reset,
        // so none of them fire after destruction.
        uiHandler.removeMessages(2);
        uiHandler.removeMessages(3);
        uiHandler.removeMessages(1);

    }

    private void reportStayTime() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("p1", ""+(leaveTime - enterTime));
        map.put("concertId", concertId+"");
        map.put("concertTitle", concertTitle);
        StatisticsReporter.onEvent(1,"fx_kglive_stay_time",map);
    }
    private void reportEnterRoom() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("concertId", concertId+"");
        map.put("concertTitle", concertTitle);
        StatisticsReporter.onEvent(1,"fx_kglive_enter_liveroom",map);
    }

    private void initViews() {
    	// The root view must be a ResizeLayoutForLiveroom, or the cast throws ClassCastException.
    	resizeLayout = (ResizeLayoutForLiveroom)findViewById(R.id.root);
    	resizeLayout.setOnResizeListener(resizeListener);

        inputFragment = (KugouLiveRoomInputFragment) fragmentManager
                .findFragmentById(R.id.input_fragment);
        // Sliding is enabled only while the emoticon panel is hidden, so swipes inside the panel
        // do not drag the activity.
        inputFragment.setEmoticonShowListener(new EmoticonShowListener() {

            @Override
            public void onEmoticonStateChanged(boolean isEmotionHide) {
                setSlidingEnabled(isEmotionHide);
            }
        });

        giftFragment = (KugouLiveRoomGiftFragment) fragmentManager
                .findFragmentById(R.id.gift_fragment);

        glGiftFragment = (KugouLivePlayGLGiftFragment)fragmentManager.findFragmentById(R.id.gift_anim_fragment);
        glGiftFragment.setAnimationEnabled(true);
    }


    private void initControllers() {
    	messageHelper = new SocketDelegate(this);

        middlePresenter = new KugouLiveMiddleDelegate(this);
        middlePresenter.setHandler(uiHandler);
        middlePresenter.attachView(findViewById(R.id.middle_layout));

        inputPresenter = new KugouLiveRoomInputDelegate(this);
        // The input and gift delegates are attached to the same close_inputfragment_layout view.
        inputPresenter.attach(inputFragment,
                findViewById(R.id.close_inputfragment_layout));

        danmuPresenter = new DanmuPresenter(this);
        danmuPresenter.attachView(findViewById(R.id.danmuView));

        giftPresenter = new KugouLiveRoomGiftDelegate(this);
        giftPresenter.attach(giftFragment, findViewById(R.id.close_inputfragment_layout));

        videoPresenter = new LiveRoomVideoPanel(this);
        videoPresenter.attachView(findViewById(R.id.video_layout));

        panelController = new LiveShareDelegate(this);

        liveRoomHelper = new GiftStarDelegate(this);
        giftStarAnimator = new GiftStarAnimator(this);
        giftStarAnimator.attachView(findViewById(R.id.gift_star_animation_view));
    }
    private void checkEnterRoom(){
    	// vipSwitch 0 skips the VIP check; the VIP path reaches enterRoom only after a successful
    	// check.
    	if(vipSwitch == 0){
    		enterRoom();
    	}else{
    		checkVipAndEnter();
    	}
    }

    /**
     * Requires a non-empty roomId and a positive concertId. Otherwise a room-ID error toast is
     * shown, but only when no room is active. refreshConcertInfo is started alongside the entry
     * chain without waiting for it.
     */
    private void enterRoom() {
        if (!TextUtils.isEmpty(roomId) && concertId > 0 ) {
            handleBeforeEnterRoom();
            middlePresenter.refreshConcertInfo(concertId);
        } else {
            if (!LiveRoomState.isInRoom()) {
                toastHelper.showToast("房间ID异常");
            }
        }
    }

    /**
     * 进入房间前的参数处理
     */
    public void handleBeforeEnterRoom() {
    	// Every branch ends in requestEnterRoom. A logged-in user without a second id is logged in
    	// first and enters from the callback. A user with both ids whose profile is missing
    	// triggers updateUserInfo and enters without waiting for it. A guest enters directly.
    	if (GlobalUser.getKugouId() > 0) {
    		if (GlobalUser.getFanxingId() <= 0) {
    			Logger.debug(logTag, "handleBeforeEnterRoom->tryLogin...");
    			GlobalUser.tryLoginIgnoreError(mActivity, new Runnable() {

    				@Override
    				public void run() {
    					requestEnterRoom();
    				}
    			});
    		} else {
    			if (!GlobalUser.isFanxingUserExist()) {
    				Logger.debug(
    						logTag,
    				"handleBeforeEnterRoom->getFanxingId>0.  isFanxingUserExist is false..");
    				GlobalUser.updateUserInfo(mActivity);
    				requestEnterRoom();
    			} else {
    				requestEnterRoom();
    			}
    		}
    	} else {
    		Logger.debug(logTag, "handleBeforeEnterRoom->游客...");
    		requestEnterRoom();
    	}
    }

    /**
     * Also called directly by the login-success handler, which bypasses the login handling above
     * and the VIP check.
     */
    private void requestEnterRoom() {
        // Set before the request, so on the usual path requestLiveRoomInfo finds a non-empty
        // roomId and merges into the stored info instead of replacing it.
        LiveRoomHolder.roomId = roomId;
        EnterRoomProtocol roomProtocol = new EnterRoomProtocol(mActivity);

        // A roomId that is not a decimal number makes Long.valueOf throw NumberFormatException
        // before any request is sent.
        roomProtocol.requestEnterRoom(Long.valueOf(roomId).longValue(),
                new ProtocolCallback<KugouLiveRoomInfo>() {

                    @Override
                    public void onSuccess(KugouLiveRoomInfo object) {
                        if (object != null) {
                            LiveRoomHolder.roomId = roomId;
                            LiveRoomHolder.roomNumber = concertId;
                            LiveRoomHolder.roomInfo = object;
                            Logger.debug(
                                    logTag,
                                    "requestEnterRoom->success...");

                            // The room-info request starts only after enter-room succeeds with a
                            // non-null body, so the two responses are always applied in that
                            // order.
                            requestLiveRoomInfo();
                        } else {
                            toastHelper.showToast("加载房间信息失败");
                        }
                    }



					@Override
					public void onFail(int errCode, String errMsg,
							ProtocolError errType) {
						// Any failure goes to showEnterError, where a server message takes
						// precedence over the code mapping.
						showEnterError(errCode,errMsg);

					}
                });
    }

    private void requestLiveRoomInfo(){
        EnterRoomProtocol roomProtocol = new EnterRoomProtocol(mActivity);

        roomProtocol.requestEnterRoomInfo(concertId, new ProtocolCallback<KugouLiveRoomInfo>() {

        	@Override
        	public void onSuccess(KugouLiveRoomInfo object) {
        		if(object != null){
        			// With no stored roomId the whole response replaces the stored info. Otherwise
        			// only roomInfo, socketInfo and starNum are copied into the existing object
        			// from requestEnterRoom, keeping its other fields; that branch needs
        			// LiveRoomHolder.roomInfo to be non-null.
        			if(TextUtils.isEmpty(LiveRoomHolder.roomId)){
        				LiveRoomHolder.roomId = roomId;
        				LiveRoomHolder.roomInfo = object;
        			}else{
        				LiveRoomHolder.roomId = roomId;
        				LiveRoomHolder.roomInfo.roomInfo = object.roomInfo;
        				LiveRoomHolder.roomInfo.socketInfo = object.socketInfo;
        				LiveRoomHolder.roomInfo.starNum = object.starNum;
        			}
        			Logger.debug(logTag,
        					"requestLiveRoomInfo->success...");

        			onRoomInfoLoaded();
        		}else{
        			toastHelper.showToast("加载房间信息失败");
        		}

        	}

			@Override
			public void onFail(int errCode, String errMsg,
					ProtocolError errType) {
				showEnterError(errCode,errMsg);

			}
        });
    }

    /**
     * Runs only after both requests succeed. It starts playback, loads gifts for the stored room
     * number, starts LiveRoomHelper (stopped in onDestroy), fetches barrage config and broadcasts
     * 1020, 1013 and 1006. None of those codes match a case in this class's broadcastMessage
     * switch.
     */
    private void onRoomInfoLoaded() {
        setupVideoPlayer();
        GiftListManager.getInstance().loadGifts(mActivity, LiveRoomHolder.roomNumber, null);
        LiveRoomHelper.getInstance().start(mActivity);
        // 请求弹幕开关信息
        requestBarrageConfig();

        broadcastMessage(null, BasePresenter.obtainMessage(1020));
        broadcastMessage(null, BasePresenter.obtainMessage(1013));

        broadcastMessage(null, BasePresenter.obtainMessage(1006));
    }

    private void setupVideoPlayer() {
        KugouLiveRoomInfo.RoomInfo liveData = LiveRoomHolder.roomInfo.getRoomInfo();
        // Playback starts only when liveClient is non-empty; a client A and name B give the URL
        // "A/B".
        if(liveData != null && !TextUtils.isEmpty(liveData.getLiveClient())) {
            videoPresenter.setPlayUrl(liveData.getLiveClient() + "/" + liveData.getLiveName());
            videoPresenter.startPlay();
        }
    }

    /**
     * 拉取弹幕开关
     */
    private void requestBarrageConfig() {
    	BarrageProtocol protocal = new BarrageProtocol(getActivity());
    	// A non-null result is posted as a BarrageConfigEvent, which onEvent case 1 stores in
    	// barrageInfo; failures are ignored.
    	protocal.requestBarrage(new ProtocolCallback<KgLiveBarrageEntity>() {

    		@Override
    		public void onSuccess(KgLiveBarrageEntity object) {
    			if(object != null){
    				EventBus.getDefault().post(new BarrageConfigEvent(object));
    			}
    		}

    		@Override
    		public void onFail(int errCode, String errMsg,
    				ProtocolError errType) {

    		}
    	}, concertId);
    }

    private void checkVipAndEnter(){
    	// && binds tighter than ||, so the check runs when the ids are valid or when a room is
    	// already active. In the second case enterRoom still re-checks the ids after the check
    	// succeeds.
    	if(!TextUtils.isEmpty(roomId) && concertId > 0 || LiveRoomState.isInRoom()){
    		VipCheckRequest proto = new VipCheckRequest(mActivity);
    		proto.checkVip(new ProtocolCallback<Boolean>() {

				@Override
				public void onSuccess(Boolean object) {
				    // true enters the room; false opens the VIP dialog with code 1108009, the only
				    // call of showVipDialog in this class.
				    if(object){
				        enterRoom();
                    }else{
						showVipDialog(1108009,getResources().getString(ResourceIds.StringIds.fx_kugou_vip_msg));
                    }
				}

				@Override
				public void onFail(int errCode,
						String errMsg, ProtocolError errType) {
					showEnterError(errCode,errMsg);

				}
			});

    	}else{
    		toastHelper.showToast("房间ID异常");
    	}
    }

    /**
     * VIP弹窗
     */
    private void showVipDialog(final int code,String strMsg){
        String okbtnStr = "开通酷狗VIP";
        // 1108008 labels the button for login, and any other code keeps the VIP label.
        if(code == 1108008){
            okbtnStr = "登录";
        }else if(code == 1108009){
            okbtnStr = "开通酷狗VIP";
        }

        String msg = strMsg;
        // An empty or null message falls back to the VIP message resource.
        if(TextUtils.isEmpty(strMsg)){
            msg = getResources().getString(ResourceIds.StringIds.fx_kugou_vip_msg);
        }

        vipDialog = DialogUtils.showConfirmDialog(mActivity, msg, okbtnStr, "取消", new DialogUtils.DialogClickListener() {

            @Override
            public void onOKClick(Dialog dialog) {
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // OK opens the login screen only for 1108008 when the user is not logged in,
                    // and opens VIP info for 1108009. Exceptions thrown here are caught and
                    // ignored.
                    if (code == 1108008) {
                        if (!GlobalUser.isLogin()) {
                            startActivity(new Intent(mActivity, KgUserLoginAndRegActivity.class));
                        }
                    } else if (code == 1108009) {
                        openVipInfo();
                    }
                }catch (Exception e){

                }

            }

            @Override
            public void onCancelClick(Dialog dialog) {
                if(dialog != null){
                    dialog.dismiss();
                }
                // Declining the dialog closes the room, and so does cancelling it with back,
                // through the cancel listener below.
                finish();
            }
        });
        if(vipDialog != null){
            vipDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if(dialog != null){
                        dialog.dismiss();
                    }
                    finish();
                }
            });
        }
    }

    private void openVipInfo(){
        try {
            // The target class is loaded by name at run time; if it is missing, the
            // ClassNotFoundException is caught and printed and no screen opens.
            Class<?> clazz = Class.forName("com.zaltatro.android.useraccount.VIPInfoFragment");
            Intent intent = new Intent(mActivity, clazz);
            intent.putExtra("from_type", 0);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onShowFlowTip(TextView tv) {

    }

    @Override
    public void onHideFlowTip(TextView tv) {

    }
    @Override
    public void onShowSavedFlow(TextView tv, long savedFlowSize, String flowSizeTx) {

    }

    @Override
    public void onPlayerPrepared() {

    }

    @Override
    public void onPlayerStopped() {

    }

    @Override
    public void onPlayerError() {

    }

    @Override
    public void onPlayerRetry() {

    }

    @Override
    public void broadcastMessage(BasePresenter delegate, Message msg) {
        super.broadcastMessage(delegate, msg);
        Logger.debug(logTag, "handleMessage->" + ((msg==null)?"null":msg));
        if(msg==null) {
            return;
        }
        switch (msg.what) {
            case 1000:
                exitRoom();
                break;
            case 1001:
                handleBeforeEnterRoom();
                break;

            case 1002:
                broadcastMessage(null, BasePresenter.obtainMessage(1007));
                break;
            case 1009:
                showPanels();
                break;
            case 1010:
                hidePanels();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // For example, with panels visible, the first press sets exitPending and shows the hint,
        // and a second press within 2000 ms cancels the hint and exits. With panels hidden, a
        // press only leaves full screen.
        if (panelsHidden) {
            videoPresenter.exitFullScreen();
        } else {
            if (exitPending) {
                if (exitToast != null) {
                    exitToast.cancel();
                    exitToast = null;
                }
                exitRoom();
            } else {
                try {
                    exitPending = true;
                    // Removing any earlier message 1 first makes the 2000 ms window restart from
                    // this press.
                    uiHandler.removeMessages(1);
                    uiHandler.sendEmptyMessageDelayed(1, 2000);
                    exitToast = ToastUtils.showShortToast(mContext, ResourceIds.StringIds.liveroom_double_exit_hint);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void exitRoom() {
        // Both the double-back path and broadcast message 1000 exit through the base class's
        // finishFromMenu.
        finishFromMenu();
    }

    /**
     * KugouLive 弹幕相关event
     */
    public void onEvent(KugouLiveEvent event) {
        if(event!=null) {
            int cmd = event.getCmd();
            switch (cmd){
                case 1://弹幕开关
                    BarrageConfigEvent configEvent = (BarrageConfigEvent)event;
                    barrageInfo = configEvent.getBarrageInfo();
                    break;
                case 14://发送弹幕
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("concertId", concertId+"");
                    map.put("concertTitle", concertTitle);
                    StatisticsReporter.onEvent(1,"fx_kglive_click_liveroom_sendbarrage",map);
                    break;
                default:

            }
            LogUtil.log("KugouliveRoomFragment onEvent cmd= "+cmd);
        }
    }

    /**
     * Fx event bus
     */
    public void onEventMainThread(InputFragEvent event){
        if(event!=null) {
            switch (event.cmd) {
                case 1:
                    giftPresenter.refreshGifts();
                    break;
                case 12:
                    sendBarrage((String)event.param);
                    break;
                case 13:
                    messageHelper.sendChatMessage((ChatUserInfo) event.param, (String) event.param2);
                    break;
            }
        }
    }

    public void onEventMainThread(LoginSuccessEvent event) {
        if(event!=null) {
            // After login, 1007 is broadcast and entry restarts at requestEnterRoom, skipping
            // handleBeforeEnterRoom and the VIP check.
            broadcastMessage(null, BasePresenter.obtainMessage(1007));
            requestEnterRoom();
        }
    }

    private void sendBarrage(String msg){
        // An empty or null message sends nothing; failures are ignored, and only a successful send
        // is reported to statistics.
        if(!TextUtils.isEmpty(msg)){
            ChatMessageProtocol msgProtocal = new ChatMessageProtocol(getActivity());
            msgProtocal.sendChatMessage(concertId, msg, new JsonCallback<String>(String.class) {
                @Override
                public void onFail(int errCode, String errMsg, ProtocolError errType) {

                }

                @Override
                public void onSuccess(String object, long times) {

                    Map<String, String> map = new HashMap<String, String>();
                    map.put("concertId", concertId+"");
                    map.put("concertTitle", concertTitle);
                    StatisticsReporter.onEvent(1,"fx_kglive_liveroom_success_sendbarrage",map);
                }
            });
        }
    }

    /**
     * Mirrors showPanels: the middle and bottom panels are hidden, sliding is disabled and the
     * gift views go full screen. Both methods leave the GL gift animation enabled; this one
     * dismisses the share dialog, and showPanels calls dismissShareSheet.
     */
    private void hidePanels() {
        middlePresenter.setVisibility(View.GONE);
        inputPresenter.setBottomVisibility(View.GONE);
        setSlidingEnabled(false);
        panelsHidden = true;

    	giftPresenter.setFullScreen(true);

        glGiftFragment.setAnimationEnabled(true);
        panelController.dismissShareDialog();

        giftStarAnimator.setFullScreen(true);
    }

    private void showPanels() {
        middlePresenter.setVisibility(View.VISIBLE);
        inputPresenter.setBottomVisibility(View.VISIBLE);
        giftPresenter.setFullScreen(false);
        setSlidingEnabled(true);
        panelsHidden = false;
        glGiftFragment.setAnimationEnabled(true);
        panelController.dismissShareSheet();

        giftStarAnimator.setFullScreen(false);
    }

    /**
     * 给出可能产生的错误码,通知用户
     */
    private void showEnterError(int errCode, String errMsg) {
        // A non-empty server message is shown as is. Otherwise the code picks the text: 1103009
        // gives the ban message, 100035042 the maintenance message, 1108008 or 1108009 the
        // VIP-only message, and any other code the generic load failure. Exceptions while showing
        // it are swallowed.
        try {
            String msg;
           if(!TextUtils.isEmpty(errMsg)) {
               toastHelper.showToast(errMsg);
           }else {
                if (errCode == 1103009) {
                    msg = "很抱歉，您已经被禁止进入房间";
                } else if (errCode == 100035042) {
                    msg = "系统维护中，网站停服";
                } else if(errCode == 1108008 || errCode == 1108009){
                    msg = "此演唱会仅限VIP会员观看，请前往设置-会员中心开通。";
                } else {
                    msg = "加载房间信息失败";
                }
               toastHelper.showToast(msg);
            }
        } catch(Exception e) {

        }
    }
}
