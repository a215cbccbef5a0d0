package com.zaltatro.fanxing.liveroom.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.FanxingModeHelper;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.base.PrefsManager;
import com.zaltatro.fanxing.enterproxy.Source;
import com.zaltatro.fanxing.entrance.activity.FanxingAppHelper;
import com.zaltatro.fanxing.liveroom.activity.outlinemv.LiveroomActivityFinishEvent;
import com.zaltatro.fanxing.liveroom.activity.outlinemv.LiveroomActivitySwipeEvent;
import com.zaltatro.fanxing.liveroom.activity.outlinemv.MvDetailCallback;
import com.zaltatro.fanxing.liveroom.enterroomprochange.SocketInfos;
import com.zaltatro.fanxing.liveroom.enterroomprochange.UnionRoomLoader;
import com.zaltatro.fanxing.liveroom.entity.FollowGuideEvent;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.entity.VistorInfoEntity;
import com.zaltatro.fanxing.liveroom.helper.SaveFlowCallback;
import com.zaltatro.fanxing.liveroom.helper.WeekNetTipCallback;
import com.zaltatro.fanxing.liveroom.tips.LiveRoomFollowTips;
import com.zaltatro.fanxing.liveroom.widget.ResizeLayoutForLiveroom;
import com.zaltatro.fanxing.liveroom.widget.VideoController;
import com.zaltatro.fanxing.pro.getstream.LiveStreamInfo;
import com.zaltatro.fanxing.pro.getstream.StreamAddrFetcher;
import com.zaltatro.fanxing.pro.protocol.ErrorCodes;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.ums.StatisticsAgent;
import com.zaltatro.fanxing.util.DateUtils;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NumberUtils;
import java.util.Random;

/**
 * 直播间Activity
 *
 */
public class LiveRoomActivity extends BaseLiveRoomActivity implements View.OnClickListener, RecordListener,
        MvDetailCallback, WeekNetTipCallback, SaveFlowCallback, View.OnTouchListener {

    private boolean mForbidRetryEnter;

    /**
     * 跟随提示类
     */
    private LiveRoomFollowTips followTisRecord;
    private boolean mIsShareOK;

    private LiveRoomRecFragment rec;
    private ResizeLayoutForLiveroom rootLayout;
    private View videoLayout;
    private VideoController videoFra;

    private volatile boolean isGetScoketInfo;
    private boolean isClickStop;
    private volatile boolean isOnline;// 是否是在线

    private int mSid;
    private int retry;// 尝试建立连接的次数

    TitlebarFragment.BarAction barAction;

    private Handler mHandler;

    /**
     * Picks one title at random from the ramdom_titles string array. If picking fails, it falls
     * back to the first entry.
     */
    public String getTip() {
        String tip = null;
        String[] titles = getResources().getStringArray(R.array.ramdom_titles);
        try {
            int index = new Random().nextInt(titles.length);
            tip = titles[index];
        } catch (Exception e) {
            e.printStackTrace();
            tip = titles[0];
        }
        return tip;
    }

    private int getLiveCount;

    /**
     * Counts how many times a logged-out user has opened a live room today, keeping the count and
     * the date in prefs. From the seventh visit of the same day on, each visit shows the login
     * prompt.
     */
    private void initLoginNumDialog() {
        // 不是当天的记录时从2重新计数
        int nextNum = 2;
        // Logged-in users skip the counter entirely, so their stored count and date are left as
        // they are.
        if (GlobalUser.getKugouId() <= 0) {//未登录判断是否需要展示
            int numLogin = PrefsManager.getInstance().getInt("login_num", 1);
            String date = PrefsManager.getInstance().getString("login_date", "");
            // With no saved date, this is the first visit recorded on this device. Today's date is
            // stored with a count of 2.
            if (TextUtils.isEmpty(date)) {
                PrefsManager.getInstance().putString("login_date", DateUtils.formatCurrentTime("yyyyMMdd"));
                PrefsManager.getInstance().putInt("login_num", 2);
            } else {
                // When the saved date is today, the count keeps growing. For example, a stored 7
                // shows the dialog and stores 8. When the date differs, nextNum stays 2.
                if (date.equals(DateUtils.formatCurrentDate("yyyyMMdd"))) {
                    if (numLogin > 6) {
                        createLoginNumDialog();
                        StatisticsAgent.onEvent(getActivity(),"fx_liveroom_sixleadlogin_show");
                    }
                    nextNum = numLogin + 1;
                }

                PrefsManager.getInstance().putString("login_date", DateUtils.formatCurrentTime("yyyyMMdd"));
                PrefsManager.getInstance().putInt("login_num", nextNum);
            }
        }
    }

    /**
     * Shows the login prompt and keeps it in loginNumDialog. The room-full handling later
     * dismisses it before opening its own dialog.
     */
    private void createLoginNumDialog() {
        loginNumDialog = DialogUtils.showConfirmDialog(mActivity, "登录后体验更多功能\n享受和艺人的更多互动", "马上登录", "取消", new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(Dialog dialog) {
                loginNumDialog.dismiss();
                // The user may have logged in while the dialog was open, so the login screen opens
                // only if they are still logged out.
                if(!GlobalUser.isLogin()) {
                    startActivity(new Intent(mActivity, KgUserLoginAndRegActivity.class));
                }
                StatisticsAgent.onEvent(getActivity(), "fx_click_liveroom_sixleadlogin_login");
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                loginNumDialog.dismiss();
                StatisticsAgent.onEvent(getActivity(), "fx_click_liveroom_sixleadlogin_cancel");
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Either orientation change only calls stopLivePlay, which re-enables the title bar's
        // selection. Playback itself is not touched here.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 切换到横屏
            Logger.debug("LiveRoomActivity", "onConfigurationChanged land");
            stopLivePlay();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 切换到竖屏
            Logger.debug("LiveRoomActivity", "onConfigurationChanged port");
            stopLivePlay();
        }
    }

    private void stopLivePlay() {
        if (barAction != null) {
            barAction.canSelect();
        }
    }

    /**
     * While a recording is running, leaving goes through exitWhenRec instead of closing at once.
     * This method always returns false.
     */
    @Override
    public boolean finishlogic() {
        if (rec != null) {
            if (rec.recording) {
                exitWhenRec();
            } else {
                finish();
            }
        } else {
            finish();
        }
        return false;
    }

    /**
     * Each event type sets one flag on the follow tips and then asks them to re-check their
     * trigger. Types 1 to 4 are gift, interact, muted and banned. Type 5 only records that sharing
     * succeeded and does not call checkTrigger. Events are ignored while followTisRecord is null.
     */
    public void onEventMainThread(FollowGuideEvent event) {
        Logger.debug("FollowGuideEvent", "onEventMainThread is call:" + event.type);
        if (followTisRecord != null) {
            if (event.type == 1) {
                followTisRecord.hasGift = true;
                followTisRecord.checkTrigger();
            } else if (event.type == 2) {
                followTisRecord.hasInteract = true;
                followTisRecord.checkTrigger();
            } else if (event.type == 3) {
                followTisRecord.isMuted = true;
                followTisRecord.checkTrigger();
            } else if (event.type == 4) {
                followTisRecord.isBanned = true;
                followTisRecord.checkTrigger();
            } else if (event.type == 5) {
                mIsShareOK = true;
            }
        }

    }

    public void onEventMainThread(LiveroomActivityFinishEvent event) {
        if (event != null) {
            finish();
        }
    }

    public void onEventMainThread(LiveroomActivitySwipeEvent event) {
        if (event != null) {
            if (event.isSwipe) {
                setSwipeBackEnable(true);
            } else {
                setSwipeBackEnable(false);
            }
        }
    }

    /**
     * 开始进入直播
     */
    private void startEnterRoomLive(final String roomCode, final boolean isFromTab) {
        // mIsEntering stops a second stream lookup from starting while one is already in flight.
        // Every callback clears it, and so does any retry before it calls this method again.
        if (!mIsEntering) {
            ApmManager.getInstance().startTiming(ApmDataEnum.APM_FX_ENTER_ROOM_LIVE, -2L);
            mIsEntering = true;
            LiveRoomState.setRoomCode(roomCode, false);
            StreamAddrFetcher.fetchStreamAddr(this, 1,
                    NumberUtils.toLong(roomCode), new StreamAddrFetcher.StreamCallback() {
                        @Override
                        public void onSuccess(LiveStreamInfo liveStreamInfo) {
                            try {
                                // The flag is cleared first so that a later retry or re-entry is
                                // not blocked, even if the code below throws.
                                mIsEntering = false;
                                if (liveStreamInfo != null) {
                                    Logger.info("LiveRoomActivity", "enterroom liveStreamInfo.getStreamName"
                                            + liveStreamInfo.getStreamName() + "liveStreamInfo.getStatus"
                                            + liveStreamInfo.getStatus());
                                    LiveRoomState.enterRoomInfo.liveData.status = liveStreamInfo.getStatus();
                                    LiveRoomState.enterRoomInfo.liveData.liveName = liveStreamInfo.getStreamName();
                                    LiveRoomState.enterRoomInfo.liveData.liveClient = liveStreamInfo.getStreamAddr();
                                    LiveRoomState.enterRoomInfo.liveData.isFlashStream = liveStreamInfo.isFlashStream();
                                    LiveRoomState.enterRoomInfo.roomId = NumberUtils.toInt(roomCode);
                                    // A status of 0 means the room is offline. The offline MV
                                    // views are created and loaded before handleLiveRoomInfo runs,
                                    // and isOnline is set to false.
                                    if (liveStreamInfo.getStatus() == 0) {
                                        isOnline = false;
                                        // 初始化离线MV视图并加载
                                        initOutLineMvViews();
                                        loadOutlineMv();
                                    }
                                    handleLiveRoomInfo(isFromTab);// 加载直播间信息
                                    // The sid is taken from the stream info only after the room
                                    // info has been handled.
                                    mSid = liveStreamInfo.getSid();
                                    ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LIVE_HALL_ENTER_ROOM_STATUS, "tab", "1");
                                    // The hall enter-status metric counts a success only for
                                    // status 1. Any other status is reported as a failure with te
                                    // E2 at position 01.
                                    if (liveStreamInfo.getStatus() == 1) {
                                        ApmManager.getInstance().setSuccess(ApmDataEnum.APM_FX_LIVE_HALL_ENTER_ROOM_STATUS, true);
                                    } else {
                                        ApmManager.getInstance().setSuccess(ApmDataEnum.APM_FX_LIVE_HALL_ENTER_ROOM_STATUS, false);
                                        ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LIVE_HALL_ENTER_ROOM_STATUS, "sf", "1");
                                        ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LIVE_HALL_ENTER_ROOM_STATUS, "fs", "1");
                                        ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LIVE_HALL_ENTER_ROOM_STATUS, "te", "E2");
                                        ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LIVE_HALL_ENTER_ROOM_STATUS, "position", "01");
                                    }
                                    ApmManager.getInstance().endTiming(ApmDataEnum.APM_FX_LIVE_HALL_ENTER_ROOM_STATUS, -2L);
                                    Logger.log("apm APM_FX_LIVE_HALL_ENTER_ROOM_STATUS " + liveStreamInfo.getStatus());
                                } else {
                                    // A null stream info is treated as a client-side parse error
                                    // with code 2001, the same as an exception thrown in the block
                                    // above.
                                    handleLiveRoomInfoFaile(2001,
                                            getResources().getString(R.string.error_json_parse),
                                            ProtocolError.CLIENT_ERROR);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                handleLiveRoomInfoFaile(2001,
                                        getResources().getString(R.string.error_json_parse),
                                        ProtocolError.CLIENT_ERROR);
                            }

                            // The enter-room timing is closed as a success here, after both the
                            // normal path and the handled-error path.
                            ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_ENTER_ROOM_LIVE, "sf", "1");
                            ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_ENTER_ROOM_LIVE, "sid", "0");
                            ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_ENTER_ROOM_LIVE, "tab", "1");
                            ApmManager.getInstance().setSuccess(ApmDataEnum.APM_FX_ENTER_ROOM_LIVE, true);
                            ApmManager.getInstance().endTiming(ApmDataEnum.APM_FX_ENTER_ROOM_LIVE, -2L);
                        }

                        @Override
                        public void onFail(final int errorCode, final String errorMsg,
                                final ProtocolError error) {
                            mIsEntering = false;
                            // getLiveCount is post-incremented, so the values 0, 1 and 2 each
                            // schedule a retry 2 seconds later. That gives three retries, and the
                            // fourth failure shows the error.
                            if (getLiveCount++ < 3) {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        startEnterRoomLive(roomCode, isFromTab);
                                    }
                                }, 2000);
                            } else {
                                handleLiveRoomInfoFaile(errorCode,errorMsg,error);
                            }
                        }

                        @Override
                        public void onNetworkError() {
                            mIsEntering = false;
                            handleLiveRoomInfoFaile(1111016, getResources().getString(R.string.error_no_network),
                                    ProtocolError.CLIENT_ERROR);
                        }
                    });
        }
    }

    /**
     * The UI calls are wrapped in try so that an exception from videoFra or the dialog still lets
     * the APM failure below be recorded and its timing ended.
     */
    private void handleLiveRoomInfoFaile(int errorCode,String errorMsg,ProtocolError error) {
        try {
            videoFra.showStatusLoadFail();
            showErrorDialog(TextUtils.isEmpty(errorMsg) ? "加载房间信息失败" : errorMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Client errors are tagged E3 and every other error type E2, the same split that
        // getSocketInfo uses.
        if (error == ProtocolError.CLIENT_ERROR) {
            ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_ENTER_ROOM_LIVE, "te", "E3");
        } else {
            ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_ENTER_ROOM_LIVE, "te", "E2");
        }
        ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_ENTER_ROOM_LIVE, "position", "01");
        ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_ENTER_ROOM_LIVE, "fs", "" + errorCode);
        ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_ENTER_ROOM_LIVE, "sf", "1");
        ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_ENTER_ROOM_LIVE, "sid", "0");
        ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_ENTER_ROOM_LIVE, "tab", "1");
        ApmManager.getInstance().setSuccess(ApmDataEnum.APM_FX_ENTER_ROOM_LIVE, false);
        ApmManager.getInstance().endTiming(ApmDataEnum.APM_FX_ENTER_ROOM_LIVE, -2L);

    }

    /**
     * isGetScoketInfo lets only one union-room request run at a time. It is reset on every outcome
     * so that later calls and retries can go through.
     */
    private void getSocketInfo(final int from, final int type) {
        if (!isGetScoketInfo) {
            isGetScoketInfo = true;
            ApmManager.getInstance().startTiming(ApmDataEnum.APM_FX_GET_SOCKET_INFO, -2L);
            UnionRoomLoader unionRoomLoader = new UnionRoomLoader(mContext);
            // When the intent carries no Source, union id 0 is sent.
            Source source = (Source) getIntent().getSerializableExtra("key_source");
            unionRoomLoader.loadUnionRoom(source != null ? source.getUnionId() : 0, from, type,
                    new JsonCallback<SocketInfos>(SocketInfos.class) {

                        @Override
                        public void onSuccess(SocketInfos socketInfos, long responseTime) {
                            if (socketInfos != null) {
                                try {
                                    Logger.info("LiveRoomActivity", "enterroom getSocketInfo success" + socketInfos.getUserId());
                                    // Socket info is stored and the socket service is started only
                                    // if the enter-room info exists. Otherwise the request still
                                    // counts as a success in APM.
                                    if (LiveRoomState.enterRoomInfo != null) {
                                        LiveRoomState.enterRoomInfo.socketInfo = socketInfos.getSocketInfo();
                                        LiveRoomState.enterRoomInfo.socketInfos = socketInfos;
                                        VistorInfoEntity entity = new VistorInfoEntity();
                                        entity.id = "" + (socketInfos.getUserId());
                                        LiveRoomState.visitorInfo = entity;
                                        startSocketService( from);
                                    }
                                    ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_GET_SOCKET_INFO, "sf", "1");
                                    ApmManager.getInstance().setSuccess(ApmDataEnum.APM_FX_GET_SOCKET_INFO, true);
                                    ApmManager.getInstance().endTiming(ApmDataEnum.APM_FX_GET_SOCKET_INFO, -2L);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    isGetScoketInfo = false;
                                }
                            }
                            // Reached after success, after a caught exception and after a null
                            // result, so the guard never stays set past this callback.
                            isGetScoketInfo = false;
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg, ProtocolError errorType) {
                            // The guard has to be cleared before the retry further down, because
                            // getSocketInfo returns without doing anything while it is true.
                            isGetScoketInfo = false;
                            Logger.info("LiveRoomActivity","getSocketInfoFail()" + errorCode);
                            if (errorType == ProtocolError.CLIENT_ERROR) {
                                ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_GET_SOCKET_INFO, "te", "E3");
                            } else {
                                ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_GET_SOCKET_INFO, "te", "E2");
                            }
                            ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_GET_SOCKET_INFO, "position", "01");
                            ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_GET_SOCKET_INFO, "fs", "" + errorCode);
                            ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_GET_SOCKET_INFO, "sf", "1");
                            ApmManager.getInstance().setSuccess(ApmDataEnum.APM_FX_GET_SOCKET_INFO, false);
                            ApmManager.getInstance().endTiming(ApmDataEnum.APM_FX_GET_SOCKET_INFO, -2L);
                            // 处理被禁止进入的情况
                            boolean isForbidEnter = false;
                            if (errorCode == 1100008) {
                                isForbidEnter = true;
                                showErrorDialog(errorMsg);
                            } else if (ErrorCodes.isForbiddenCode(errorCode)) {
                                isForbidEnter = true;
                                showErrorDialog(errorMsg);
                            } else if (errorCode == 1100111 || errorCode == 1100112 || errorCode == 1113003
                                    || errorCode == 1110016 || errorCode == 1116010 || errorCode == 1116026 || errorCode == 1111011) {
                                isForbidEnter = true;
                                showErrorDialog(errorMsg);
                            } else if (errorCode == 1116018) {//房间已满
                                if (FanxingModeHelper.getMode() == FanxingModeHelper.MODE_FANXING
                                        && FanxingAppHelper.getFanxingLaunchIntent(getActivity()) == null){
                                    // Created lazily, because this branch can run before the
                                    // follow tips exist.
                                    if (followTisRecord == null) {
                                        followTisRecord = new LiveRoomFollowTips(LiveRoomActivity.this,
                                                LiveRoomActivity.this, mHandler, LiveRoomState.roomCode, rootLayout);
                                    }
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    if (loginNumDialog != null) {
                                        loginNumDialog.dismiss();
                                    }
                                    followTisRecord.showDownloadDialog();
                                } else {
                                    handleGuestFullError(errorMsg);
                                }
                                isForbidEnter = true;
                            } else if (errorCode == 1116009) {
                                // 房间已满
                                if (isRunning()) {
                                    Logger.debug("Rinfon", "房间已满统计事件");
                                    StatisticsAgent.onEvent(mContext, "fx_pop_liveroom_fullaudience");
                                    String errorMsgStr = errorMsg;
                                    String okBtnMsg = "开通会员";
                                    // Logged-out users are sent to login, and logged-in users are
                                    // offered the mall.
                                    if (!GlobalUser.isLogin()) {
                                        errorMsgStr = "观众人数已满，您需要登录才能进入";
                                        okBtnMsg = "确定";
                                    }
                                    dialog = DialogUtils.showConfirmDialog(mActivity, errorMsgStr, okBtnMsg, "取消",
                                            new DialogUtils.DialogClickListener() {

                                                @Override
                                                public void onOKClick(Dialog mdialog) {
                                                    mdialog.dismiss();
                                                    if (!GlobalUser.isLogin()) {
                                                        startActivity(new Intent(mActivity,
                                                                KgUserLoginAndRegActivity.class));
                                                    } else {
                                                        LiveRoomHelper.openMall(mContext);
                                                    }
                                                }

                                                @Override
                                                public void onCancelClick(Dialog mdialog) {
                                                    // Cancelling leaves the room, because entry was
                                                    // refused.
                                                    finish();
                                                    mdialog.dismiss();
                                                }
                                            });

                                    // Touching outside cannot dismiss the dialog, so the user has
                                    // to choose one of its buttons.
                                    dialog.setCanceledOnTouchOutside(false);
                                    isForbidEnter = true;
                                }
                            }
                            // Records whether this failure ruled out entering again.
                            mForbidRetryEnter = isForbidEnter;
                            if (isForbidEnter) {
                                stopCurrentLiveDelay();
                            } else {
                                // retry counts up to 3 across the calls made from here, so at most
                                // four requests are sent before failures are left as they are.
                                if (retry < 3) {
                                    retry++;
                                    getSocketInfo(from, type);
                                    LogUtil.debug("LiveRoomActivity", "getSocketInfoFail retry = "
                                            + retry);
                                }
                            }
                        }
                    });
        }
    }

    /** 延迟关闭当前进行的直播 */
    private void stopCurrentLiveDelay() {
        // 被禁止进入房间后，停止播放直播
        isClickStop = true;
        // Playback may not have started yet when entry is refused. The check runs first after 500
        // ms and reposts itself until the video is playing, then closes and hides it.
        mHandler.postDelayed(new Runnable() {

            // This counter lives on the one Runnable instance that reposts itself, so it persists
            // across polls. The first check plus five reposts gives at most six checks, about 3
            // seconds.
            int attempts = 0;

            @Override
            public void run() {
                // If videoFra is null, polling stops at once.
                if (videoFra != null) {
                    if (videoFra.isPlaying()) {
                        videoFra.close();
                        videoFra.setBackgroundColor(Color.BLACK);
                        videoLayout.setBackgroundColor(Color.BLACK);
                        videoFra.setVisibility(View.GONE);
                    } else {
                        if (attempts++ < 5) {
                            mHandler.postDelayed(this, 500);
                        }
                    }
                }
            }
        }, 500);
    }

}
