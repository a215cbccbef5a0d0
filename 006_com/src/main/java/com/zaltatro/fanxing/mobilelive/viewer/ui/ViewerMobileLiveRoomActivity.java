/*
 * Runs the viewer screen of a mobile live room. It reads the anchor's kugou id and poster URL from
 * the intent, builds a set of UI delegates and registers them with the base class's delegate
 * manager. It then requests room info and joins the room once login handling lets it. A successful
 * room request stores its result in ViewerNumUtils, which many methods here later read as shared
 * room state. Socket events and Handler messages arrive through overridden base-class hooks and
 * are sent by numeric code to the matching delegate. Room closure and removal go through exitRoom,
 * which clears that shared state and stops the delegates.
 */
package com.zaltatro.fanxing.mobilelive.viewer.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageContainer;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageListener;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.liveroom.activity.FxAppDownloadHelper;
import com.zaltatro.fanxing.liveroom.activity.FxAppDownloadTimeProtocol;
import com.zaltatro.fanxing.liveroom.entity.FxAppDownloadTimeEntity;
import com.zaltatro.fanxing.liveroom.helper.EnterRoomMessageHelper;
import com.zaltatro.fanxing.mobilelive.base.DelegateManager;
import com.zaltatro.fanxing.mobilelive.square.protocol.MobileLiveShareHelper;
import com.zaltatro.fanxing.mobilelive.viewer.entity.GiftTargetEntity;
import com.zaltatro.fanxing.mobilelive.viewer.entity.LiveRoomInfo;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileEnterRoomMsg;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.fanxing.mobilelive.viewer.util.FollowHelper;
import com.zaltatro.fanxing.mobilelive.viewer.util.ViewerNumUtils;
import com.zaltatro.fanxing.mobilelive.widget.ResizeLayout;
import com.zaltatro.fanxing.pro.imp.room.EnterRoomProtocol;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtils;
import com.zaltatro.fanxing.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;
import com.zaltatro.fanxing.R;

public class ViewerMobileLiveRoomActivity extends BaseMobileLiveRoomActivity {
    /**
     * Root view; its resize callback tells the input bar when the soft keyboard opens or closes.
     */
    private ResizeLayout resizeLayout;
    private MobileViewerLayoutDelegate roomLayoutDelegate;
    private LiveRoomHeaderView titleBarDelegate;
    private MobileUserListDelegate userListDelegate;
    private StarSendPanel controlDelegate;
    private MobileChatListView chatDelegate;
    private MobileInputBarView keyboardDelegate;
    private LiveVideoViewDelegate videoViewDelegate;
    private MobileLiveShareHelper squareDelegate;
    private GiftStoreDialogDelegate giftStoreDelegate;
    private UserCardDialog viewerListDelegate;
    private SendGiftAnimDelegate sendGiftAnimDelegate;
    private GiftBroadcastAnimDelegate giftBroadcastDelegate;
    private SongLyricHelper lyricDelegate;
    private SendStarAnimDelegate starAnimDelegate;
    /**
     * Holds the room-ended or follow dialog currently shown, so onDestroy can cancel it if it is
     * still showing.
     */
    protected Dialog dialog2;
    /**
     * Anchor id taken from the intent; only positive values get past onCreate.
     */
    private long kugouId;
    /**
     * Id of the room whose enter request is in flight, or 0 when none. doEnterRoom sets it and
     * both of its callbacks reset it, so repeated requests for the same id are dropped until the
     * first answer arrives.
     */
    private long enteringKugouId;
    /**
     * Wall-clock time of the last no-network toast; it starts at 0, so the first outage always
     * toasts.
     */
    private long lastNetworkToastTime;

    /**
     * Set to true when showAccountBanned runs, before the base class handles the ban.
     */
    private boolean isKicked = false;

    /**
     * Packs the two extras under the keys onCreate reads back; a non-positive id makes the
     * activity show a toast and finish at once.
     */
    public static Intent createIntent(Context context, long kugouId, String posterUrl) {
        Intent intent = new Intent(context, ViewerMobileLiveRoomActivity.class);
        intent.putExtra("KEY_KUGOUID", kugouId);
        intent.putExtra("KEY_POSTER_URL", posterUrl);
        return intent;
    }

    /**
     * Wrapper that starts the intent built by createIntent from the given context.
     */
    public static void start(Context context, long kugouId, String posterUrl) {
        Intent intent = createIntent(context, kugouId, posterUrl);
        context.startActivity(intent);
    }

    /**
     * A missing or non-positive anchor id (the default is -1) shows a toast and finishes without
     * building anything. Otherwise the order matters: registerNetworkReceiver stores the root
     * layout that unregisterNetworkReceiver hands to the delegates. The delegates must exist
     * before enterRoom's callbacks and the background code below use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        kugouId = getIntent().getLongExtra("KEY_KUGOUID", -1);
        if (kugouId <= 0) {
            ToastUtils.showToast(this, "主播id不合法！");
            finish();
        } else{
            ApmManager.getInstance().start(ApmDataEnum.VIEWER_ROOM_ENTER, -2);
            ApmManager.getInstance().start(ApmDataEnum.VIEWER_ROOM_PLAY, -2);

            setContentView(R.layout.fx_mobile_live_room_viewer_activity);
            registerNetworkReceiver();
            unregisterNetworkReceiver();
            enterRoom(kugouId);

            // The poster bitmap is used only if the image loader can return it right away.
            // Otherwise the bundled drawable is decoded, and an OutOfMemoryError while decoding
            // leaves the screen without a blurred background. The flag passed to
            // showBlurredBackground is true for the poster path and false for the fallback.
            String posterUrl = getIntent().getStringExtra("KEY_POSTER_URL");

            Bitmap bitmap = null;
            if (!TextUtils.isEmpty(posterUrl)) {
                bitmap = handleWarning(ImageUrlUtils.formatUrl(posterUrl));
            }
            if (bitmap == null) {
                try {
                    bitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.fx_bg_mobile_live_room_viewer_entring);
                    videoViewDelegate.showBlurredBackground(bitmap, false);
                } catch (OutOfMemoryError error) {
                }
            } else{
                videoViewDelegate.showBlurredBackground(bitmap, true);
            }
        }
    }

    /**
     * Asks the shared image loader for the URL and returns the bitmap its container holds at call
     * time. That is null when the image is not yet available, which makes onCreate use the bundled
     * drawable.
     */
    private Bitmap handleWarning(String url) {
        ImageContainer container = ImageLoadController.getInstance().get(url,
                new ImageListener() {
                    public void onErrorResponse(VolleyError error) {
                    }

                    public void onResponse(ImageContainer response, boolean isImmediate) {
                        if (!isImmediate && response.getBitmap() != null) {
                        }
                    }
                });
        return container.getBitmap() != null ? container.getBitmap() : null;
    }

    /**
     * After a login, drops the socket and rejoins the room, then reloads follow status and stars.
     * It is skipped while finishing, when ViewerNumUtils reports the room unavailable, or when
     * there is no anchor id.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(LoginSuccessEvent event) {
        if(!isFinishing()){
            Logger.debug("viewerRoomDB", "--onEventMainThread--登录成功回调--");

            if(!ViewerNumUtils.isRoomUnavailable()&&kugouId != 0){
                disconnectSocket();
                joinRoom(kugouId);

                long userId = ViewerNumUtils.getStarUserId();
                refreshRoomDelegates(kugouId, userId);
            }
        }
    }

    /**
     * Looks up the root ResizeLayout and forwards its resize events to the input bar delegate. The
     * null check covers resizes that fire before unregisterNetworkReceiver creates that delegate.
     */
    private void registerNetworkReceiver() {
        resizeLayout = (ResizeLayout) findViewById(R.id.root_layout);
        resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void onResize(final int type, int actualHeightOfInput) {
                // a type of -3 means the soft keyboard is shown
                if (keyboardDelegate != null)
                    keyboardDelegate.onKeyboardChanged(type == -3, actualHeightOfInput);
            }
        });
    }

    /**
     * Creates every room delegate, attaching each view-based one to its view or view stub, then
     * registers thirteen of them with the base class's DelegateManager. resizeLayout must already
     * be set, since several delegates attach to it. squareDelegate is created but not registered;
     * it is called directly for sharing and share results.
     */
    private void unregisterNetworkReceiver() {
        DelegateManager dm = getRoomMonitor();
        roomLayoutDelegate = new MobileViewerLayoutDelegate(this);
        roomLayoutDelegate.onViewCreated(resizeLayout);
        titleBarDelegate = new LiveRoomHeaderView(this);
        titleBarDelegate.onViewCreated(findViewById(R.id.titlebar_layout));
        userListDelegate = new MobileUserListDelegate(this, false);
        userListDelegate.onViewCreated(resizeLayout);
        controlDelegate = new StarSendPanel(this);
        controlDelegate.onViewCreated(resizeLayout);
        chatDelegate = new MobileChatListView(this, false);
        chatDelegate.onViewCreated(findViewById(R.id.fx_id_mobile_live_chat_recycler_view));
        keyboardDelegate = new MobileInputBarView(this, false);
        keyboardDelegate.onViewCreated(resizeLayout);
        videoViewDelegate = new LiveVideoViewDelegate(this);
        videoViewDelegate.onViewCreated(resizeLayout);
        squareDelegate = new MobileLiveShareHelper(this);
        giftStoreDelegate = new GiftStoreDialogDelegate(this, false);
        sendGiftAnimDelegate = new SendGiftAnimDelegate(this);
        sendGiftAnimDelegate.onViewCreated(findViewById(R.id.send_gift_anim_viewstub));
        giftBroadcastDelegate = new GiftBroadcastAnimDelegate(this);
        giftBroadcastDelegate.onViewCreated(findViewById(R.id.fx_mobile_live_room_gift_broadcast_anim_viewstub));
        lyricDelegate = new SongLyricHelper(this);
        lyricDelegate.onViewCreated(findViewById(R.id.lyric_layout));
        starAnimDelegate = new SendStarAnimDelegate(this);
        starAnimDelegate.onViewCreated(findViewById(R.id.send_star_anim_viewstub));
        viewerListDelegate = new UserCardDialog(this, false);

        dm.addDelegate(titleBarDelegate);
        dm.addDelegate(chatDelegate);
        dm.addDelegate(controlDelegate);
        dm.addDelegate(keyboardDelegate);
        dm.addDelegate(userListDelegate);
        dm.addDelegate(videoViewDelegate);
        dm.addDelegate(roomLayoutDelegate);
        dm.addDelegate(giftStoreDelegate);
        dm.addDelegate(sendGiftAnimDelegate);
        dm.addDelegate(giftBroadcastDelegate);
        dm.addDelegate(lyricDelegate);
        dm.addDelegate(starAnimDelegate);
        dm.addDelegate(viewerListDelegate);
    }

    /**
     * Passes the call start to the video delegate only while the room is still available;
     * onPhoneIdle mirrors this with onPhoneOff.
     */
    @Override
    public void onPhoneCallStarted() {
        super.onPhoneCallStarted();
        Logger.info("MobileLiveRoomActivity", "电话来了");
        if (!ViewerNumUtils.isRoomUnavailable())
            videoViewDelegate.onPhoneComing();
    }

    @Override
    public void onPhoneIdle() {
        super.onPhoneIdle();
        Logger.info("MobileLiveRoomActivity", "电话挂机");
        if (!ViewerNumUtils.isRoomUnavailable())
            videoViewDelegate.onPhoneOff();
    }

    /**
     * Every change goes to the video delegate first; the toasts come after it.
     */
    @Override
    public void onNetworkChanged(NetworkInfo netInfo) {
        super.onNetworkChanged(netInfo);
        videoViewDelegate.onNetworkChanged(netInfo);

        if (netInfo == null || !netInfo.isAvailable()) {
            // Example: toasts at t=0 ms and t=60000 ms both show, while one at t=30000 ms is
            // suppressed because the gap is under 60000 ms.
            long current = System.currentTimeMillis();
            // 当出现网络连接不上时，每次提示间隔不小于1min
            if (current - lastNetworkToastTime >= 60 * 1000) {
                lastNetworkToastTime = current;
                ToastUtils.showAndGetToast(this, "无法连接网络");
            }
        } else {
            // Connected case: toasts whenever the base class's isNetworkAvailable check passes for
            // the new network info.
            if (isNetworkAvailable(netInfo)) {
                ToastUtils.showToast(this, "当前使用2G/3G/4G网络");
            }
        }
    }

    /**
     * Elapsed-realtime time of the last back press that showed the exit hint; handleKeyEvent uses
     * it for the double-press exit.
     */
    private long lastBackPressTime = 0;

    /**
     * Logs the enter event, then defers doEnterRoom until doActionAfterLogin runs the runnable.
     * This check and the one in doEnterRoom both use enteringKugouId, so a second call for an id
     * whose request is still pending returns without reporting.
     */
    private void enterRoom(final long kugouId) {
        if (enteringKugouId != 0 && (kugouId == enteringKugouId)) {
            Logger.debug("viewerRoomDB", "----test-0000-");
            return;
        }
        UmsReporter.onEvent(mActivity, ConfigKeys.MOBILE_LIVE_ROOM_ENTER);
        doActionAfterLogin(new Runnable() {
            @Override
            public void run() {
                Logger.debug("viewerRoomDB", "----tryLogin ok--");
                doEnterRoom(kugouId);
            }
        });
    }

    /**
     * Marks the id as pending and requests room info, passing whether the user is logged in. On
     * failure, code 1110014 ends the room through handleRoomOffline, and any other code shows a
     * warning, with 1116010 replaced by a fixed ban text. On success the info is stored in
     * ViewerNumUtils before anything reads it. A status of 4 shows the follow dialog instead of
     * joining; otherwise handleRoomInfoSuccess joins, using the room's fx id as the user id.
     */
    private void doEnterRoom(final long kugouId) {
        if (0L != enteringKugouId && kugouId == enteringKugouId) return;
        enteringKugouId = kugouId;
        EnterRoomProtocol protocol = new EnterRoomProtocol(this);
        protocol.request(GlobalUser.isLogin(), kugouId, new ResultCallback<LiveRoomInfo>() {
            @Override
            public void onFail(int errorCode, String errorMessage) {
                Logger.debug("viewerRoomDB", "test---EnterRoomProtocol fail--" + errorCode);
                enteringKugouId = 0L;
                // The pending mark is cleared before the finishing check, so a late reply never
                // leaves a stale id behind.
                if (isFinishing()) return;
                if (errorCode == 1110014) {// 房间已关闭
                    handleRoomOffline();
                } else {
                    if (errorCode == 1116010) errorMessage = "抱歉，您被禁止进入房间一小时";
                    handleRoomBanned(errorMessage);
                }
            }

            @Override
            public void onSuccess(LiveRoomInfo result) {
                enteringKugouId = 0L;
                // A null or invalid result, or a finishing activity, ends here without joining and
                // without any message.
                if (isFinishing() || result == null || result.isInvalid()) return;
                Logger.debug("viewerRoomDB", "test---EnterRoomProtocol ok--");

                ViewerNumUtils.setLiveRoomInfo(result);

                LiveRoomInfo.LiveData liveData = result.getLiveData();

                Logger.debug("viewerRoomDB", "test---EnterRoomProtocol liveData--" + liveData.getLiveName());
                result.getRoomInfo().setBeginTime(result.getRoomInfo().getBeginTime());

                if (liveData.getStatus() == 4) {
                    showFollowDialog(kugouId, null, "艺人已经结束直播，关注艺人\n不再错过每一次精彩");
                } else {
                    handleRoomInfoSuccess(kugouId, result.getRoomInfo().getFxId());
                }
            }
        });

    }

    /**
     * The input bar gets the key first, and a key it handles never reaches the exit logic. Back
     * presses more than 3000 ms apart show a hint and restart the window. Example: presses at
     * 10000 and 11500 ms exit through onBackPressed, while presses at 10000 and 14000 ms only show
     * the hint twice. Back is always consumed here; other keys go on to the base class.
     */
    @Override
    protected boolean handleKeyEvent(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyboardDelegate != null) {
            result = keyboardDelegate.handleKeyEvent(keyCode, event);
        }
        if (result) return true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long time = SystemClock.elapsedRealtime();
            if (time - lastBackPressTime > 3000) {
                toast = ToastUtils.showAndGetToast(this, "再按一次退出房间");
                lastBackPressTime = time;
            } else {
                onBackPressed();
            }
            return true;
        }
        return super.handleKeyEvent(keyCode, event);
    }

    /**
     * Returns null until unregisterNetworkReceiver has run in onCreate.
     */
    @Override
    public MobileViewerLayoutDelegate getLayoutDelegate() {
        return roomLayoutDelegate;
    }

    @Override
    protected void showAccountBanned(String reason) {
        isKicked = true;
        super.showAccountBanned(reason);
    }

    /**
     * Calls the base exit first, then clears the shared room state and stops the video, stars,
     * user list, live timer and lyric ticker. Each delegate is null-checked because onCreate skips
     * creating them when the id is invalid.
     */
    @Override
    protected void exitRoom() {
        super.exitRoom();

        ViewerNumUtils.clear();

        if (videoViewDelegate != null)
            videoViewDelegate.destroy();
        if (controlDelegate != null)
            controlDelegate.releaseStars();
        if (userListDelegate != null)
            userListDelegate.onExitRoom();
        if (titleBarDelegate != null)
            titleBarDelegate.stopLiveTimer();
        if (lyricDelegate != null)
            lyricDelegate.stopTicker();

    }

    /**
     * Cancels a dialog that is still showing and removes any pending silent-download runnable, so
     * it cannot run after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("MobileLiveRoomActivity", "onDestroy");

        if (dialog2 != null && dialog2.isShowing()) {
            dialog2.cancel();
            dialog2 = null;
        }
        if (handler2 != null && silentDownloadTask != null) {
            handler2.removeCallbacks(silentDownloadTask);
        }

    }

    /**
     * Set once the silent-download task has been posted; later room-info successes in this
     * activity then skip all download scheduling.
     */
    private boolean hasScheduledDownload = false;

    /**
     * Joins the socket room, starts the live timer from the stored begin time, loads the user
     * list, shows the input bar, opens the video source and refreshes follow status and stars. It
     * needs the room info that doEnterRoom's success callback stores in ViewerNumUtils.
     */
    private void handleRoomInfoSuccess(long kugouId, long userId) {
        Logger.debug("viewerRoomDB", "--handleGetLiveRoomInfoSuccess,kugouId" + kugouId + ",-userId" + userId);
        joinRoom(kugouId);
        titleBarDelegate.setStartTime(ViewerNumUtils.getLiveRoomInfo().roomInfo.getBeginTime());
        userListDelegate.onEnterRoom();
        userListDelegate.loadUserList();
        keyboardDelegate.showBottomLayout();
        videoViewDelegate.openSource();
        refreshRoomDelegates(kugouId, userId);
        // A logged-in user with rich level 0 gets an enter-room chat message built from their own
        // profile and queued locally.
        if (GlobalUser.isLogin() && GlobalUser.getUserInfo().richLevel == 0) {
            MobileEnterRoomMsg enterRoomMsg = new MobileEnterRoomMsg();
            enterRoomMsg.content = new MobileEnterRoomMsg.Content();
            enterRoomMsg.content.nickname = GlobalUser.getUserInfo().nickName;
            enterRoomMsg.content.userid = GlobalUser.getUserInfo().userId;
            enterRoomMsg.content.kugouid = GlobalUser.getKugouId();
            enterRoomMsg.content.richlevel = 0;
            chatDelegate.enqueueMessage(enterRoomMsg);
        }

        // Download timing lives in static fields of FxAppDownloadHelper, shared across room
        // activities. Once any room has fetched it, sDialogShown is true and the cached values are
        // reused without another request, scheduling only when sSecondCount is 1. Delays are in
        // seconds; for example, an sFirstCount of 30 posts the task after 30000 ms.
        if (!hasScheduledDownload) {
            // 续次弹出
            if (FxAppDownloadHelper.sDialogShown) {
                if (FxAppDownloadHelper.sSecondCount == 1 && handler2 != null && silentDownloadTask != null) {
                    handler2.postDelayed(silentDownloadTask, FxAppDownloadHelper.sFirstCount*1000);
                    hasScheduledDownload = true;
                }
                return;
            }
            // 首次弹出
            FxAppDownloadTimeProtocol downloadTimeProtocol = new FxAppDownloadTimeProtocol(mContext);
            // On success all six values are copied into the static fields and sDialogShown is set,
            // so later rooms skip this request. On failure, or for a null entity, nothing is
            // cached, and a later room entry will request again.
            downloadTimeProtocol.requestDownloadTime(new ResultCallback<FxAppDownloadTimeEntity>() {
                @Override
                public void onSuccess(FxAppDownloadTimeEntity appDownloadTimeEntity) {
                    if (appDownloadTimeEntity == null) {
                        return;
                    }
                    Logger.log("FxAppDownloadTimeProtocol" + appDownloadTimeEntity.getSilence_download_time() + appDownloadTimeEntity.getSilence_download_bool());

                    FxAppDownloadHelper.sDialogShown = true;
                    FxAppDownloadHelper.sSecondCount = appDownloadTimeEntity.getSilence_download_bool();
                    FxAppDownloadHelper.sFirstCount = appDownloadTimeEntity.getSilence_download_time();

                    FxAppDownloadHelper.sFourthCount = appDownloadTimeEntity.getPopups_bool();
                    FxAppDownloadHelper.sThirdCount = appDownloadTimeEntity.getPopups_time();
                    FxAppDownloadHelper.sFifthCount = appDownloadTimeEntity.getPopups_bool_one();

                    // Same rule as the cached branch: post only when the silence flag is 1, using
                    // the silence time in seconds.
                    if (appDownloadTimeEntity.getSilence_download_bool() == 1) {
                        if (handler2 != null && silentDownloadTask != null) {
                            handler2.postDelayed(silentDownloadTask, appDownloadTimeEntity.getSilence_download_time()*1000);
                            hasScheduledDownload = true;
                        }
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    Logger.log("FxAppDownloadTimeProtocol" + code);
                }
            });
        }
    }

    /**
     * Reloads the follow status for the given user id and the stars; it is called both after
     * joining and after a login.
     */
    private void refreshRoomDelegates(long kugouId, long userId) {
        titleBarDelegate.queryFollowStatus(userId);
        controlDelegate.loadStars();
    }

    /**
     * Falls back to a fixed failure text when the server sent no message.
     */
    private void handleRoomBanned(String errorMsg) {
        if (TextUtils.isEmpty(errorMsg))
            errorMsg = "获取直播间信息失败";
        showWarningToast(errorMsg);
    }

    /**
     * The base class sees every event first. This class then handles four commands by code and
     * ignores the rest: 315 goes to the song handler, 321 and 322 grant and revoke admin, and 801
     * goes to handleRoomExtUpdate.
     */
    @Override
    public void onEventMainThread(SocketMessageEvent event) {
        super.onEventMainThread(event);
        if (event == null || isFinishing())
            return;
        Logger.debug("MobileLiveRoomActivity", "onEventMainThread->cmd:" + event.cmd + "; msg:" + event.msg);
        switch (event.cmd) {
            case 315:
                handleSongChange(event.msg);
                break;
            case 321:
                handleAdminGranted(event.msg);
                break;
            case 322:
                handleAdminRevoked(event.msg);
                break;
            case 801:
                handleRoomExtUpdate(event.msg);
                break;
        }
    }

    /**
     * Shows the removal warning only when content.userid matches the user's own fanxing id,
     * compared as strings; a JSONException is printed and ignored.
     */
    private void handleRoomExtUpdate(String json) {
        try {
            String myId = String.valueOf(GlobalUser.getFanxingId());
            String userId = new JSONObject(json).optJSONObject("content")
                    .optString("userid");
            if (!TextUtils.isEmpty(userId) && userId.equals(myId)) {
                showWarningToast("您已被移出房间，一小时内不允许再次加入");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removal reported by the base class becomes a full exit through exitRoom.
     */
    @Override
    protected void onRemovedFromRoom() {
        super.onRemovedFromRoom();
        exitRoom();
    }

    /**
     * Sets the admin flag in ViewerNumUtils only when the message names the current user. It is
     * ignored while the room is unavailable, and any parse error is swallowed. handleAdminRevoked
     * mirrors this and clears the flag.
     */
    private void handleAdminGranted(String json) {
        if (ViewerNumUtils.isRoomUnavailable()) return;
        try {
            String myId = String.valueOf(GlobalUser.getFanxingId());
            String userId =
                    new JSONObject(json).optJSONObject("content").optString("userid");
            if (!TextUtils.isEmpty(userId) && userId.equals(myId)) {
                ViewerNumUtils.setAdmin(true);
            }
        } catch (Exception e) {
        }
    }

    private void handleAdminRevoked(String json) {
        if (ViewerNumUtils.isRoomUnavailable()) return;
        try {
            String myId = String.valueOf(GlobalUser.getFanxingId());
            String userId =
                    new JSONObject(json).optJSONObject("content").optString("userid");
            if (!TextUtils.isEmpty(userId) && userId.equals(myId)) {
                ViewerNumUtils.setAdmin(false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Any other command from the base class is treated as the room going offline, whatever the
     * JSON holds.
     */
    @Override
    protected void onOtherCmd(String json) {
        handleRoomOffline();
    }

    /**
     * Shares the current room along with the user's own kugou id; does nothing before room info is
     * stored.
     */
    private void bindSquareRoomInfo() {
        if (ViewerNumUtils.getLiveRoomInfo() != null) {
            LiveRoomInfo.RoomInfo roomInfo = ViewerNumUtils.getLiveRoomInfo().roomInfo;
            squareDelegate.share(roomInfo, GlobalUser.getKugouId());
        }
    }

    /**
     * With no target, defaults to the room's anchor, using the kugou id and nickname from the
     * stored room info. The panel is the full screen width and 170 dp tall; at a density of 3 the
     * height is 510 px.
     */
    private void showGiftPanel(GiftTargetEntity giftTargetEntity) {
        if (ViewerNumUtils.isRoomUnavailable()) return;
        if (giftTargetEntity == null) {
            giftTargetEntity = new GiftTargetEntity(ViewerNumUtils.getLiveRoomInfo().getRoomInfo().getKugouId(),
                    ViewerNumUtils.getLiveRoomInfo().getRoomInfo().getNickName());
        }
        int width = getScreenWidth();
        int height = DensityUtil.dip2px(getActivity(), 170f);
        giftStoreDelegate.show(giftTargetEntity, width, height);
    }

    /**
     * Reads the start offsets and size from the bundle sent with message 401 and ends the
     * animation at the center of the anchor photo from the title bar. A null bundle plays nothing,
     * and missing int keys read as 0 under Bundle rules.
     */
    private void playGiftAnimation(Bundle params) {
        if (params != null) {
            String image = params.getString("image");
            int dx = params.getInt("fromXDelta");
            int dy = params.getInt("fromYDelta");
            int width = params.getInt("rawWidth");
            int height = params.getInt("rawHeight");
            int[] center = titleBarDelegate.getStarPhotoCenter();
            sendGiftAnimDelegate.playAnimation(image, width, height, dx, center[0], dy, center[1]);
        }
    }

    /**
     * The song name is always stored in ViewerNumUtils, but the lyric view is updated only while
     * video is playing.
     */
    private void handleSongChange(String msg) {
        Logger.debug("MobileLiveRoomActivity", "handleSongChange->" + msg);
        String name = EnterRoomMessageHelper.parseSongName(msg);
        ViewerNumUtils.setSongName(name);
        Logger.debug("MobileLiveRoomActivity", "handleSongChange->videoViewDelegate.isPlaying(): " + videoViewDelegate.isPlaying());
        if (videoViewDelegate.isPlaying()) {
            lyricDelegate.setSongName(name);
            lyricDelegate.handleChangeSong(msg);
        }
    }

    /**
     * Each recognised code updates its delegates, then super.handleMessage still runs for every
     * non-null message and its answer is returned; a null message returns true. Codes 700 and 701
     * check the payload type first, while 703, 401, 402 and 600 cast msg.obj directly.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean consumed = true;
        if (msg != null) {
            switch (msg.what) {
                case 1111:
                    handleRoomOffline();
                    break;
                case 103:
                    videoViewDelegate.showLoading();
                    titleBarDelegate.hideLiveInfo();
                    titleBarDelegate.showReconnecting();
                    break;
                case 104:
                    videoViewDelegate.hideLoading();
                    videoViewDelegate.hideEnteringView();
                    titleBarDelegate.showLiveInfo();
                    break;
                case 700:
                    if (msg.obj == null || !(msg.obj instanceof MobileViewerEntity))
                        break;
                    viewerListDelegate.showViewer((MobileViewerEntity) msg.obj);
                    break;
                case 701:
                    if (msg.obj == null || !(msg.obj instanceof Long))
                        break;
                    userListDelegate.onUserChanged(((Long) msg.obj).longValue());
                    break;
                case 703:
                    if (titleBarDelegate != null) {
                        titleBarDelegate.setAudienceCount((String) msg.obj);
                    }
                    break;
                case 300:
                    bindSquareRoomInfo();
                    break;
                case 400:
                    giftStoreDelegate.setCustomTarget(false);
                    showGiftPanel((GiftTargetEntity) null);
                    break;
                case 401:
                    playGiftAnimation((Bundle) msg.obj);
                    break;
                case 402:
                    if (starAnimDelegate != null)
                        starAnimDelegate.playStarAnimation((View) msg.obj);
                    break;
                case 600:
                    if (chatDelegate != null)
                        chatDelegate.setRecyclerStretched((Boolean) msg.obj);
                    break;
                // Lyrics are shown only if the lyric helper reports playing; code 43 hides them in
                // every case.
                case 42:
                    if (lyricDelegate.isPlaying()) {
                        lyricDelegate.setLyricVisible(true);
                    }
                    break;
                case 43:
                    lyricDelegate.setLyricVisible(false);
                    break;
                default:
                    break;
            }
            consumed = super.handleMessage(msg);
        }
        return consumed;
    }

    /**
     * Exits the room before showing the dialog. Both buttons dismiss it and finish, and outside
     * taps are disabled, so the dialog cannot be closed without leaving the activity.
     */
    private void handleRoomOffline() {
        Logger.debug("viewerRoomDB", "handleOffline---直播已结束");
        exitRoom();
        dialog2 = DialogUtils.showDialog(this,
                "直播已结束，当前主播已经下播了",
                "我知道了", "", new DialogUtils.DialogClickListener() {
                    public void onOKClick(Dialog dialog) {
                        dialog.dismiss();
                        finish();
                    }

                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                        finish();
                    }
                });
        dialog2.setCanceledOnTouchOutside(false);
    }


    /**
     * Either button finishes the activity; the follow button first follows the anchor's user id
     * stored in ViewerNumUtils.
     */
    private void showFollowDialog(final long kugouId, String nickName, String msg) {
        dialog2 = DialogUtils.showDialog(this, msg, "关注艺人", "退出", new DialogUtils.DialogClickListener() {

            public void onOKClick(Dialog dialog) {
                dialog.dismiss();
                FollowHelper.follow(ViewerMobileLiveRoomActivity.this, ViewerNumUtils.getStarUserId(), true);
                finish();
            }

            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
                finish();
            }
        });
        dialog2.setCanceledOnTouchOutside(false);
    }

    /**
     * Only request codes 10103 and 10104 reach the share helper, and any exception it throws is
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10103 || requestCode == 10104) {
            try {
                squareDelegate.onActivityResult(requestCode, resultCode, data);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Created along with the activity, so it uses the main-thread looper; its only use here is to
     * delay silentDownloadTask.
     */
    private Handler handler2 = new Handler();

    /**
     * When the delayed post fires, asks FxAppDownloadHelper to show the app download dialog;
     * onDestroy removes the task if it has not run yet.
     */
    private Runnable silentDownloadTask = new Runnable() {
        @Override
        public void run() {
            FxAppDownloadHelper fxAppDownloadHelper =
                    new FxAppDownloadHelper(mContext);
            fxAppDownloadHelper.showDownloadDialogIfNeeded(mActivity,mContext);
        }
    };

}
