package com.zaltatro.fanxing.liveroom.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.jiajixin.nuwa.Hack;
import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.statistic.EventIds;
import com.zaltatro.fanxing.entrance.jump.RandomRoomEnter;
import com.zaltatro.fanxing.liveroom.activity.outlinemv.MvDetailCallback;
import com.zaltatro.fanxing.liveroom.entity.GetRandomRoomEvent;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.entity.VistorInfoEntity;
import com.zaltatro.fanxing.liveroom.helper.EnterRoomHelper;
import com.zaltatro.fanxing.liveroom.helper.LiveRoomMiddleLayoutHelper;
import com.zaltatro.fanxing.liveroom.helper.RandomLiveRoomProtocol;
import com.zaltatro.fanxing.liveroom.helper.SaveFlowCallback;
import com.zaltatro.fanxing.liveroom.helper.WeekNetTipCallback;
import com.zaltatro.fanxing.liveroom.tips.LiveRoomFollowTips;
import com.zaltatro.fanxing.liveroom.widget.ResizeLayoutForLiveroom;
import com.zaltatro.fanxing.liveroom.widget.VideoController;
import com.zaltatro.fanxing.pro.net.ErrorCodes;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.SEnterRoomInfo;
import com.zaltatro.fanxing.ums.DauReporter;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.LocationHelper;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NumberUtils;

import de.greenrobot.event.EventBus;

/**
 * 直播间页面
 * 在此Activity中直播间的各项功能登场,各功能使用Fragment组装
 */
public class LiveRoomActivity extends BaseLiveRoomActivity implements View.OnClickListener, View.OnTouchListener, RecordListener, MvDetailCallback, WeekNetTipCallback, SaveFlowCallback{

    /**
     * Static fields, shared by every instance of this page and kept across launches.
     */
    protected static int currentMode = 1;
    protected static int curretnSilentMode = 3;

    private ResizeLayoutForLiveroom rootLayout;
    private LiveRoomFollowTips followTisRecord;
    private LiveRoomRecFragment rec;
    private LiveRoomPrivateChatFragment privateCharFra;
    private VideoController videoFra;
    private TitlebarFragment titleFra;
    private LiveRoomRamdomArtsFragment random;
    private ImageViewCompat centerPlayButton;
    /**
     * volatile because these flags are changed from network callbacks and read in handleRoomId.
     */
    private volatile boolean isRandomLiveRoomRequesting;
    private volatile boolean isOnline;
    /** retry time */
    private int retry;
    private long startTime;
    private Handler mHandler;
    LiveRoomMiddleLayoutHelper middleHelper;

    @Override
    protected void handleRoomId() {
        // Guards against re-entry while a random-room request is in flight. The flag is set just
        // before randomLiveRoom() and cleared in both its onFail and onSuccess.
        if (isRandomLiveRoomRequesting){
            return;
        }
        Logger.debug("Rinfon", "繁星直播室点击事件");
        UmsReporter.onEvent(mActivity, EventIds.LIVE_ROOM_CLICK);

        Intent intent = getIntent();
        if (intent != null){
            int intentType = intent.getIntExtra("TYPE", 0);
            if (intentType == 11){
                String kind = intent.getStringExtra("KIND");
                // An empty KIND is tolerated the same way: only an error when no room is active.
                if (TextUtils.isEmpty(kind)){
                    if (!LiveRoomState.hasRoomCode()){
                        showErrorDialog("房间类型异常");
                        return;
                    }
                } else {
                    // A new recommendation chain starts with a fresh retry budget.
                    retry = 0;
                    getRecommendRoomInfo(kind);
                    return;
                }
            } else if (intentType == RandomRoomEnter.randomType) {
                isRandomLiveRoomRequesting = true;
                randomLiveRoom();
                return;
            } else if (intentType == 112) {
                doStartRandomAtrs();
                return;
            } else {
                String roomId = intent.getStringExtra("KEY_ROOMID");
                if (TextUtils.isEmpty(roomId)){
                    // An empty room id is an error only when no room is active. Otherwise the
                    // current room simply keeps running.
                    if (!LiveRoomState.hasRoomCode()){
                        showErrorDialog("房间ID异常");
                        return;
                    }
                } else {
                    // Already in a room: the code is overwritten first, then the current stream is
                    // stopped before the new room starts. No retry reset is done here.
                    if (LiveRoomState.hasRoomCode()){
                        LiveRoomState.roomCode = roomId;
                        LogUtil.debug("LiveRoomActivity", "isInLiveRoom rooid == " + roomId);
                        stopCurrentLive();
                        doStarLive(roomId);
                        return;
                    } else {
                        retry = 0;
                        doStarLive(roomId);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void finishWithoutAnimation() {
        // Room state is static and shared, so it is cleared before finishing. Otherwise the next
        // launch would see a room code that no longer exists.
        LiveRoomState.reset();
        super.finishWithoutAnimation();
    }




    private void doStartRandomAtrs() {
        doActionAfterLogin(new Runnable() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                randomArts();
            }
        });
    }

    private void startLive(final String roomId) {
        Logger.debug("Rinfon", "通过通知栏进入直播间");
        UmsReporter.onEvent(mContext, "fx_notify_dailytasks_toliveroom");
        DauReporter.report(mActivity);
        Logger.debug("LiveRoomActivity", "startLive->通过通知栏进入直播间   FX_DAU 事件");
        UmsReporter.onEvent(mActivity, EventIds.FX_DAU);
        new EnterRoomHelper().enterRoomWithId(roomId,  mContext, new EnterRoomHelper.EnterRoomCallback() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onEnter(final SEnterRoomInfo info, VistorInfoEntity state) {
                Logger.info("LiveRoomActivity", "startLive recommendEnter success");
                // A null info is ignored silently, with no retry and no error dialog.
                if (info != null) {
                    if (middleHelper != null && info.mmInfo != null) {
                       middleHelper.setFansCount(info.mmInfo.fansCount);
                    }
                    retry = 0;
                    String neRoomId = String.valueOf(info.getRoomId());
                    if (LiveRoomState.hasRoomCode()){
                        LogUtil.debug("LiveRoomActivity", "recommendEnter isInLiveRoom rooid == " + info.getRoomId());

                        // The server put us in the room we are already showing, so nothing is
                        // stopped, reset or reassigned.
                        if (neRoomId.equals(LiveRoomState.roomCode)){
                            LogUtil.debug("LiveRoomActivity", "recommendEnter rooid == static.roomId");
                            return;
                        }

                        LogUtil.debug("LiveRoomActivity", "recommendEnter switch room to " + neRoomId);

                        stopCurrentLive();
                        resetUIWhenSwitchRoom();
                    } else {
                        // The silent mode is reset only on a first entry. When switching rooms,
                        // the previous silent mode carries over.
                        curretnSilentMode = 3;
                    }
                    // The play mode is always reset to 1 for the new room, whether this is a first
                    // entry or a switch.
                    currentMode = 1;
                    // The room code is set before the UI handlers below, which read it from
                    // LiveRoomState.
                    LiveRoomState.setRoomCode(neRoomId, false);
                    LiveRoomState.enterRoomInfo = info;
                    LiveRoomState.visitorInfo = state;
                    updateFollowButton(info.getFocus());
                    handleLiveRoomInfo(true);
                    handleUpdate2UserGuard(info.getExt());
                    LiveRoomState.fansCount = info.getLimitValue();
                    LiveRoomState.giftCount = info.getLimitType();
                    loadBannerView(info);
                    LiveRoomState.ticketCount = info.getSendCount();
                    // MV status is queried only while online and when the anchor info is present,
                    // because the query needs its userId.
                    if (isOnline && LiveRoomState.enterRoomInfo.mmInfo != null) {
                        queryMvStatus(LiveRoomState.enterRoomInfo.mmInfo.userId, mHandler);
                    }
                }
            }

            @Override
            public void onError(int code, String msg, ProtocolError error) {
                Logger.info("LiveRoomActivity", "getRoomInfoFail->msg: " + msg);
                // Room full (1116009) shows a confirm dialog only while the activity is running.
                // Cancel closes the whole room, and tapping outside cannot dismiss the dialog.
                if (code == 1116009 && isRunning()){

                    dialog = DialogUtils.showConfirmDialog(mActivity, "抱歉，房间已满，只有会员才能进入", "开通", "取消", new DialogUtils.DialogClickListener() {
                        {
                            if (SupportConfig.hackEnabled) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onOKClick(Dialog dialog) {
                            dialog.dismiss();
                            LiveRoomHelper.openMall(mContext);
                        }

                        @Override
                        public void onCancelClick(Dialog dialog) {
                            finish();
                            dialog.dismiss();
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
				} else if (code == 1100008){
					showErrorDialog(msg);
				} else if (ErrorCodes.isUnrecoverable(code)) {
					showErrorDialog(msg);
				} else if (retry < 3) {
                    retry++;
                    startLive(roomId);
                    LogUtil.debug("LiveRoomActivity",
                            "recommendEnter startLive retry = " + retry);
                } else {
                    // The exception is swallowed, so a missing videoFra or a failed dialog leaves
                    // the page without any error shown.
                    try {
                        videoFra.showStatusLoadFail();
                        showErrorDialog(TextUtils.isEmpty(msg) ? "加载房间信息失败" : msg);
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * 随机房间
     */
    private void randomLiveRoom() {
        new RandomLiveRoomProtocol(this).request(RandomLiveRoomProtocol.RoomType.NORMAL_LIVE_ROOM,
                NumberUtils.parse(LocationHelper.getInstance(this).getCityName()),
                new JsonCallback<RandomLiveRoomProtocol.RandomLiveRoom>(RandomLiveRoomProtocol.RandomLiveRoom.class) {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, ProtocolError error) {
                        Logger.error("LiveRoomActivity", "get random live room info failed. " + msg);
                        showErrorDialog(msg);
                        isRandomLiveRoomRequesting = false;
                    }

                    @Override
                    public void onSuccess(RandomLiveRoomProtocol.RandomLiveRoom room, long time) {
                        Logger.info("LiveRoomActivity", "get random live room info succeed.");
                        Intent intent = getIntent();
                        // Rewrites the launch intent to an ordinary room-id entry (TYPE 0 plus
                        // KEY_ROOMID). A later pass through handleRoomId then takes the room-id
                        // branch instead of asking for another random room.
                        intent.putExtra("KEY_ROOMID", String.valueOf(room.roomId));
                        intent.putExtra("TYPE", 0);
                        // Cleared before checkNetworkType() so that any call it makes back into
                        // handleRoomId is not swallowed by the in-flight guard.
                        isRandomLiveRoomRequesting = false;
                        checkNetworkType();
                    }
                });
    }

    private void randomArts() {
        try {
            // 换房间隐藏歌词
            hideSongNameAndLyric();
            // Event 0 is posted before the automatic room request and event 1 only after a
            // successful entry. On error or empty info, no event 1 follows.
            EventBus.getDefault().post(new GetRandomRoomEvent(0));
            new EnterRoomHelper().enterRoomAuto(this,  new EnterRoomHelper.EnterRoomCallback() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onEnter(SEnterRoomInfo info, VistorInfoEntity state) {
                    if (info != null) {
                        retry = 0;
                        LiveRoomState.enterRoomInfo = info;
                        LiveRoomState.visitorInfo = state;
                        LiveRoomState.setRoomCode(String.valueOf(info.getRoomId()), false);
                        updateFollowButton(info.getFocus());
                        if (titleFra != null) {
                            titleFra.setSequence(LiveRoomState.enterRoomInfo.roomId);
                        }
                        handleUpdate2UserGuard(info.getExt());
                        LiveRoomState.fansCount = info.getLimitValue();
                        LiveRoomState.giftCount = info.getLimitType();
                        LiveRoomState.ticketCount = info.getSendCount();
                        if (middleHelper != null && info.mmInfo != null) {
                            middleHelper.setFansCount(info.mmInfo.fansCount);
                        }
                        // The follow tips are created once, with the room code of the first random
                        // room, and are reused on later switches.
                        if (followTisRecord == null) {
                            followTisRecord = new LiveRoomFollowTips(LiveRoomActivity.this,
                                    LiveRoomActivity.this, mHandler, LiveRoomState.roomCode, rootLayout);
                        }
                        handleLiveRoomInfo(true);
                        startEnterFromOtherWay(String.valueOf(info.getRoomId()));
                        loadBannerView(info);

                        // Only same-city rooms get the extra tip attached before the modal is
                        // shown.
                        if (info.getIsSameCity() == 1){
                        	info.setTips(getTip());
                        }
                        if (info.isSwitchOPen("modalWindows")) {
                            random.showInfo(info);
                        }
                        if (middleHelper != null){
                        	middleHelper.refreshChatList();
                        }
                        if (privateCharFra != null){
                        	privateCharFra.clearMessages();
                        }
                        Message msg = mHandler.obtainMessage();
                        msg.what = 4118;
                        msg.obj = 0;
                        mHandler.sendMessage(msg);

                        if (videoFra != null) {
                            final int tempMode = videoFra.getMode();
                            // In mode 0 the sound is resumed and the audio-mode tip is shown again
                            // for the new room.
                            if (tempMode == 0) {
                                videoFra.resumePlayAtSound();
                                videoFra.showAudioModeTip();
                            }
                        }
                        //发送事件
                        EventBus.getDefault().post(new GetRandomRoomEvent(1));
                    }
                }

                @Override
                public void onError(int code, String msg, ProtocolError error) {
                    Logger.info("LiveRoomActivity", "getRoomInfoFail->msg: " + msg);
                    if (code == 1116009 && isRunning()) {
                            Logger.debug("Rinfon", "房间已满统计事件");
                            UmsReporter.onEvent(mContext, "fx_pop_liveroom_fullaudience");
                            // Guests see a login prompt and OK opens the login screen. Logged-in
                            // users see the server message and OK opens the mall.
                            String showMsg = !GlobalUser.isLogin() ? "观众人数已满，您需要登录才能进入" : msg;
                            String okString = GlobalUser.isLogin() ? "开通会员" : "确定";
                            dialog = DialogUtils.showConfirmDialog(mActivity, showMsg, okString, "取消", new DialogUtils.DialogClickListener() {
                                {
                                    if (SupportConfig.hackEnabled) {
                                        System.out.println(Hack.class);
                                    }
                                }

                                @Override
                                public void onOKClick(Dialog dialog) {
                                    dialog.dismiss();
                                    if (!GlobalUser.isLogin()) {
                                        startActivity(new Intent(mActivity, KgUserLoginAndRegActivity.class));
                                    } else {
                                        LiveRoomHelper.openMall(mContext);
                                    }
                                }
                                @Override
                                public void onCancelClick(Dialog dialog) {
                                    finish();
                                    dialog.dismiss();
                                }
                            });
                            dialog.setCanceledOnTouchOutside(false);
                        } else if (code == 1100008){
                            showErrorDialog(msg);
                        } else if (ErrorCodes.isUnrecoverable(code)) {
                            showErrorDialog(msg);
                        } else {
                            // Unlike startLive, the automatic entry never retries; any other error
                            // goes straight to the failure state.
                            try {
                                videoFra.showStatusLoadFail();
                                showErrorDialog(TextUtils.isEmpty(msg) ? "加载房间信息失败" : msg);
                            } catch (Exception e) {

                            }
                        }
                }
            });
        } catch (Exception e){

        }
    }

    /**
     * Called only when switching rooms. centerPlayButton is touched only when videoFra exists.
     */
    private void resetUIWhenSwitchRoom(){
        if (videoFra != null){
            videoFra.showStatusLoading();
            videoFra.resumePlayFromPause();
            centerPlayButton.setVisibility(View.GONE);
        }
        if (middleHelper != null){
        	middleHelper.refreshChatList();
        }
        // A recording in progress is finished before the old room goes away.
        if (rec != null && rec.recording){
            afterRec();
        }
    }


    /**
     * The old banner is always hidden first, so a null info leaves no banner at all.
     */
    private void loadBannerView(SEnterRoomInfo info){
        if (middleHelper != null){
        	middleHelper.hideBanner();
        	
        }
        if (info == null){
            return;
        }
        if (middleHelper != null) {
        	middleHelper.loadBannerView(info);
        }
    }


    private void doStarLive(final String roomId){
        Logger.info("LiveRoomActivity", "fxchai time-" + (System.currentTimeMillis() - startTime));
        // Throttle: a start is accepted only if more than 2500 ms have passed since the last
        // accepted one, and only an accepted start moves startTime. For example, after a start at
        // 10000 ms, a call at 11500 ms (1500 ms later) is dropped, while one at 12600 ms goes
        // ahead. startTime begins at 0, so the first call always passes.
        if ((System.currentTimeMillis() - startTime) > 2500){
            doActionAfterLogin(new Runnable() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    startEnter(roomId);
                }
            });
            // startTime is stamped right after the login-gated action is handed over, not when the
            // room is actually entered. A start still waiting on login therefore also blocks
            // repeats for 2500 ms.
            startTime = System.currentTimeMillis();
        }
    }


}
