/*
 * Plays the MVs of the current room's owner inside a live room page, one at a time, with danmaku
 * comments drawn over the video. After onCreate, requestMvList fetches pages of 20 MVs and
 * requestMvDetail fetches the play URL of the entry at playingMvIndex. checkNetworkAndPlay,
 * startPlayback and loadVideo then start the video, and preparedListener starts playback, danmaku
 * paging and a once-per-second progress tick that reports a play after half the duration.
 * Controller callbacks, EventBus events, broadcasts, phone state and playback focus all change the
 * same view and paging fields, and uiHandler runs the delayed steps on the main looper. The host
 * must call onCreate before any other method, and onDestroy last.
 */
package com.zaltatro.fanxing.liveroom.activity.outlinemv;

import com.zaltatro.fanxing.information.protocol.StatusProtocol.StatusCallback;

import com.zaltatro.fanxing.mv.MvDetailRequest.DetailCallback;

import com.zaltatro.fanxing.mv.MvShareProtocol.ShareCallback;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.listener.OfflineSettingListener;
import com.zaltatro.common.business.unicom.UnicomProxyHelper;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.filemanager.entity.cache.CacheConfig;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.playback.PlaybackFocusListener;
import com.zaltatro.common.playback.PlaybackFocusManager;
import com.zaltatro.common.player.PlayerOwnerManager;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.share.model.QQShareModel;
import com.zaltatro.common.share.model.QZoneShareModel;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.activity.BaseLiveRoomActivity;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.entity.StopPlayEvent;
import com.zaltatro.fanxing.liveroom.share.ShareLauncher;
import com.zaltatro.fanxing.mv.FxMvGetDetailDataSuccEvent;
import com.zaltatro.fanxing.mv.MvAddCommentSuccEvent;
import com.zaltatro.fanxing.mv.MvBarrageListModel;
import com.zaltatro.fanxing.mv.MvBarrageListProtocol;
import com.zaltatro.fanxing.mv.MvChangeEvent;
import com.zaltatro.fanxing.mv.MvDetailModel;
import com.zaltatro.fanxing.mv.MvDetailProtocol;
import com.zaltatro.fanxing.mv.MvRefreshListener;
import com.zaltatro.fanxing.mv.MvShareCounter;
import com.zaltatro.fanxing.mv.MvShareRequest;
import com.zaltatro.fanxing.mv.MvStatusRequest;
import com.zaltatro.fanxing.mv.entity.VideoChangeEvent;
import com.zaltatro.fanxing.pro.net.ProtocolConfig;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.SEnterRoomInfo;
import com.zaltatro.fanxing.pro.imp.mv.FxMvEntity;
import com.zaltatro.fanxing.pro.imp.mv.FxMvListEntity;
import com.zaltatro.fanxing.pro.imp.mv.MvListProtocol;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.fanxing.util.DateUtils;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.FileUtils;
import com.zaltatro.fanxing.util.ViewAnimationUtil;
import com.zaltatro.fanxing.widget.DanmuCommonView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered with the video view as its play-next listener in initViews, so refresh is driven from
 * there; also receives playback focus changes and share counts.
 */
public class OutlineMvController implements PlaybackFocusListener, MvRefreshListener, MvShareCounter {
    private BaseLiveRoomActivity activity;
    private View rootView;
    private View noNetworkView;
    /**
     * Set to null by releaseVideo; receivers, the handler and the danmaku time source check for
     * null before using it.
     */
    public OutlinemvVideoView videoView = null;
    private View videoBgView = null;
    private View loadingLayout;
    private View errorView;
    private DanmuCommonView danmuView = null;
    private RelativeLayout.LayoutParams videoLayoutParams;
    private OutlinemvMediaController mediaController;
    private View mobileNetTip;
    private ImageViewCompat noNetworkImage;
    /**
     * Receives each MV detail, or null when the list or detail request fails or when a loaded page
     * leaves no MV at playingMvIndex.
     */
    private MvDetailCallback detailCallback;
    private long mvId;
    /**
     * Total taken from the last reload response (ignoreRequesting true); responses to ordinary
     * page requests are dropped when their total differs from it.
     */
    private int commentTotal;
    public ShareLauncher shareDialogHelper;
    protected QQShareModel shareModel;
    protected QZoneShareModel shareCallback;
    Dialog dialog = null;
    protected Dialog offlineDialog = null;
    /**
     * True until startPlayback first loads a video; requestMvDetail reads it to choose between the
     * full network check and a direct reload.
     */
    boolean firstLoad = true;
    /**
     * Set by the home key and cleared in onResume; the prepared listener and the phone idle state
     * read it to decide whether to pause or resume.
     */
    boolean clickedHome = false;
    protected TelephonyManager telephonyManager = null;
    /**
     * Next 1-based danmaku page to request; set to -1 once a page returns fewer than 50 entries.
     */
    private int commentPage = 1;
    private boolean requestingComment;
    private boolean commentLoaded;
    private int commentStart;
    /**
     * Count sent with each danmaku request and passed to addDanmus; reset to 60 when a video is
     * prepared and replaced by loadRange.
     */
    private int commentPageSize = 60;
    /**
     * Accumulates every MV page loaded, so playingMvIndex counts across pages; totalMvCount is the
     * server's total, and mvPage is the last page requested.
     */
    private List<FxMvEntity> mvList = new ArrayList<>();
    private int playingMvIndex;
    private int totalMvCount;
    private int mvPage = 1;

    public OutlineMvController(BaseLiveRoomActivity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
    }

    public void setDetailCallback(MvDetailCallback callback) {
        detailCallback = callback;
    }

    /**
     * initViews must run before bindListeners, which uses the play button, video view and danmaku
     * view it looks up; playNextMv only starts an asynchronous list request.
     */
    public void onCreate() {
        // This prepare record is closed in preparedListener once the first video is ready.
        ApmManager.getInstance().startRecord(ApmDataEnum.APM_FX_OUTLINE_MV_PREPARE, -2L);
        initViews(rootView);
        bindListeners();
        playNextMv();
        // Registering and then requesting focus makes other registered players receive a focus
        // loss, while this page's own loss arrives in onFocusLoss.
        PlaybackFocusManager.getInstance().register(this);
        PlaybackFocusManager.getInstance().requestFocus(this);

        // One receiver handles headset control commands, headset plug changes and connectivity
        // changes; onDestroy unregisters it.
        IntentFilter commandFilter = new IntentFilter();
        commandFilter.addAction("com.zaltatro.android.action_headset_control");
        commandFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        commandFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(networkReceiver, commandFilter);
        initShareModules();
        // Stays true while the page is in front; onPause, the back key and onDestroy set it back
        // to false.
        LiveRoomState.isMuted = true;
        Logger.debug("LiveroomOutlinemv", "onCreate->");

        // Call state is watched so a ringing call pauses the video; onDestroy stops listening with
        // LISTEN_NONE.
        telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null)
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        // Shows the backdrop at once; MSG_OUTLINEMV_HIDE_LOADING hides it after the video is
        // prepared or, at the latest, 3 seconds after onResume.
        uiHandler.sendEmptyMessage(MSG_OUTLINEMV_NO_BACKDROP);
    }

    public void onResume() {
        Logger.debug("LiveroomOutlinemv", "onResume->isClickHome:" + clickedHome);
        // Fallback that hides the loading layer and backdrop 3 seconds after every resume, even if
        // preparation has not finished.
        uiHandler.sendEmptyMessageDelayed(MSG_OUTLINEMV_HIDE_LOADING, 3000L);
        // Returning from the home key while the video still plays cancels the backdrop scheduled
        // by onKeyDown or onStop and hides it immediately.
        if (clickedHome && videoView != null && videoView.isPlaying()) {
            uiHandler.removeMessages(MSG_OUTLINEMV_NO_BACKDROP);
            uiHandler.sendEmptyMessage(MSG_OUTLINEMV_HIDE_LOADING);
            clickedHome = false;
        }
        if (mediaController != null && mediaController.isClickPlay && videoView != null) {
            videoView.start2();
            playButton.setVisibility(View.GONE);
        }

        // clickedHome can only still be true here when the video is not playing, so the loading
        // layer is shown until playback resumes.
        if (clickedHome && videoView != null && !videoView.isPlaying()) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        clickedHome = false;
        dismissShareDialog();
        LiveRoomState.isMuted = true;
    }

    public void onPause() {
        LiveRoomState.isMuted = false;
        Logger.debug("LiveroomOutlinemv", "onPause->");
    }

    public void onStop() {
        if (danmuEnabled && danmuView != null)
            danmuView.stop();
        // Backdrop appears 500 ms after stop unless a hide message in the meantime removes the
        // pending message.
        uiHandler.sendEmptyMessageDelayed(MSG_OUTLINEMV_NO_BACKDROP, 500L);
        Logger.debug("LiveroomOutlinemv", "onStop->");
    }

    /**
     * Records the stream load outcome before releasing: success when playing; otherwise the video
     * view's error fields when a network exists, or fixed no-network codes when it does not.
     * Afterwards videoView is null.
     */
    public void releaseVideo() {
        if (videoView != null) {
            ApmManager.getInstance().startRecord(ApmDataEnum.APM_FX_LOAD_MV_VIDEO_STREAM, -2L);
            ApmManager.getInstance().putParam(ApmDataEnum.APM_FX_LOAD_MV_VIDEO_STREAM, "sf", "1");
            ApmManager.getInstance().putParam(ApmDataEnum.APM_FX_LOAD_MV_VIDEO_STREAM, "tab", "2");
            if (videoView.isPlaying()) {
                ApmManager.getInstance().setSuccess(ApmDataEnum.APM_FX_LOAD_MV_VIDEO_STREAM, true);
            } else {
                if (DensityUtil.hasNetwork((Context) activity)) {
                    ApmManager.getInstance().putParam(ApmDataEnum.APM_FX_LOAD_MV_VIDEO_STREAM, "fs", videoView.errorCode);
                    ApmManager.getInstance().putParam(ApmDataEnum.APM_FX_LOAD_MV_VIDEO_STREAM, "te", videoView.errorCategory);
                    ApmManager.getInstance().putParam(ApmDataEnum.APM_FX_LOAD_MV_VIDEO_STREAM, "position", videoView.errorSubCode);
                } else {
                    ApmManager.getInstance().putParam(ApmDataEnum.APM_FX_LOAD_MV_VIDEO_STREAM, "fs", "5001");
                    ApmManager.getInstance().putParam(ApmDataEnum.APM_FX_LOAD_MV_VIDEO_STREAM, "te", "E2");
                    ApmManager.getInstance().putParam(ApmDataEnum.APM_FX_LOAD_MV_VIDEO_STREAM, "position", "01");
                }
                ApmManager.getInstance().setSuccess(ApmDataEnum.APM_FX_LOAD_MV_VIDEO_STREAM, false);
            }
            ApmManager.getInstance().endRecord(ApmDataEnum.APM_FX_LOAD_MV_VIDEO_STREAM, -2L);
            Logger.info("apm APM_FX_LOAD_MV_VIDEO_STREAM " + videoView.isPlaying());
            videoView.release();
            videoView = null;
        }
    }

    /**
     * Undoes what onCreate and loadVideo set up: focus registration, the file proxy, player owner
     * 5, the receiver, danmaku, the controller and the phone listener.
     */
    public void onDestroy() {
        Logger.debug("LiveroomOutlinemv", "onDestroy");
        FileUtils.dismiss();
        PlaybackFocusManager.getInstance().unregister(this);
        FileServiceUtil.stopProxy();
        PlayerOwnerManager.getInstance().removeOwner(5);

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so a failure here must not stop the rest of the teardown.
        try {
            ((Activity) activity).unregisterReceiver(networkReceiver);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (danmuView != null)
            danmuView.release();

        try {
            if (mediaController != null) {

                mediaController.unregisterConnectivityReceiver(activity);
                mediaController.release();
                mediaController = null;
            }
        } catch (Exception e) {
        }
        // Posts a stop request with value 1 to EventBus subscribers.
        StopPlayEvent event = new StopPlayEvent();
        event.setStop(1);
        EventBus.getDefault().post(event);
        LiveRoomState.isMuted = false;
        // Stops the progress tick; other queued messages are still dropped by the handler once the
        // activity is finishing.
        uiHandler.removeMessages(MSG_LOAD_PROGRESS);
        if (telephonyManager != null)
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    private void initViews(View rootView) {
        // Also makes this controller the video view's play-next listener, which is how refresh
        // gets called.
        videoView = (OutlinemvVideoView) rootView.findViewById(R.id.videoView);
        videoView.setFxMvPlayNextListener(this);

        videoView.setBackgroundColor(Color.BLACK);
        videoView.setFitXY(false);
        videoView.setPlayVideoType(3);

        videoBgView = rootView.findViewById(R.id.videobg);
        danmuView = (DanmuCommonView) rootView.findViewById(R.id.danmuView);
        loadingLayout = rootView.findViewById(R.id.fx_loading_layout);
        errorView = rootView.findViewById(R.id.error_view);

        mediaController = (OutlinemvMediaController) rootView.findViewById(R.id.video_controller);
        // Video type 4 for the controller and play type 3 for the video view are passed as given;
        // the controller also gets playerCallback and its own connectivity receiver.
        mediaController.setVideoType(4);
        mediaController.setPlayerCallback(playerCallback);
        mediaController.registerConnectivityReceiver(activity);
        mediaController.setBackgroundColor(Color.BLACK);
        playButton = (ImageViewCompat) rootView.findViewById(R.id.play_btn);
        noNetworkView = rootView.findViewById(R.id.no_network_view);
        noNetworkImage = (ImageViewCompat) rootView.findViewById(R.id.no_network_img);
        // Retries only when the network is available: resumes an existing player, otherwise
        // reloads playUrl with the controller disabled until preparation.
        noNetworkView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (DensityUtil.isAvailable(activity)) {
                    noNetworkView.setVisibility(View.GONE);
                    if (mediaController.hasMediaPlayer()) {
                        mediaController.play();
                    } else {
                        mediaController.setEnabled(false);
                        loadVideo(playUrl);
                    }
                }
            }
        });

        // Fixes a 4:3 frame from the screen width, e.g. 1080 px wide gives 1080 * 3 / 4 = 810 px
        // high.
        videoHeight = activity.getResources().getDisplayMetrics().widthPixels * 3 / 4;
        setVideoHeight(videoHeight);
        mobileNetTip = rootView.findViewById(R.id.mobile_net_tip);
        playButton.setVisibility(View.GONE);
        mediaController.setEnabled(false);
    }

    private void bindListeners() {
        playButton.setOnClickListener(playClickListener);
        videoView.setOnPreparedListener(preparedListener);
        videoView.setMediaController(mediaController);
        // Supplies danmaku timing from the video view, or -1 for both once the view is released.
        danmuView.setPlayTime(new DanmuCommonView.PlayTimeSource() {
            @Override
            public long getDuration() {
                return (videoView != null) ? videoView.getDuration() : -1;
            }

            @Override
            public long getCurrentTime() {
                return (videoView != null) ? videoView.getCurrentPosition() : -1;
            }

            @Override
            public void loadRange(int start, int count) {
                commentPage = 1;
                commentStart = start;
                commentPageSize = count;
                loadCommentPage(mvId, commentPage, 50, true);
            }
        });
    }

    /**
     * Share models are created only when sharing is enabled; otherwise both fields stay null.
     */
    protected void initShareModules() {
        if (ProtocolConfig.shareEnabled) {
            shareModel = new QQShareModel();
            shareModel.init();
            shareCallback = new QZoneShareModel();
            shareCallback.init();
        }
    }

    /**
     * greenrobot EventBus delivers this on the main thread by its method name. Events flagged from
     * other screens are ignored, finishing flags or an id of 0 release the player and close the
     * page, and any other event records the MV and shows its title, falling back to the actor
     * name.
     */
    public void onEventMainThread(FxMvGetDetailDataSuccEvent event) {
        if (event != null) {
            if (event.isInformationMyInfoActivityFinish) {
                return;
            }

            if (event.isMvBaseListFragment) {
                return;
            }

            if (event.isMvPlayActivityFinish) {
                releasePlayerQuietly();
                activity.finish();
                return;
            }
            if (event.mvId == 0) {
                releasePlayerQuietly();
                activity.finish();
            } else {
                Logger.debug("LiveroomOutlinemv", "onEventMainThread FxMvGetDetailDataSuccEvent event != null");
                if (mvId != event.mvId || playUrl != event.playUrl) {
                    mvId = event.mvId;
                    playUrl = event.playUrl;
                    showTitle(TextUtils.isEmpty(event.title) ? event.actorName : event.title, event.commentCnt);
                }
            }
        }
    }

    /**
     * Exceptions are swallowed so that closing the page still proceeds when a player part has
     * already been torn down.
     */
    private void releasePlayerQuietly() {
        try {
            if (mediaController != null) {
                mediaController.release();
            }
            if (danmuView != null) {
                danmuView.clearQueues();
                danmuView.stop();
            }
            if (videoView != null) {
                videoView.pause();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only the title reaches the controller; the comment count is not shown here.
     */
    private void showTitle(String title, int commentCnt) {
        if (mediaController != null) {
            mediaController.setTitle(title);

        }
    }

    /**
     * Does nothing for an empty path or a released video view. The player owner 5 pushed here is
     * removed in onDestroy, and the proxy cache is started with 1024 * 160 = 163840.
     */
    private void loadVideo(String strPath) {
        if (!TextUtils.isEmpty(strPath) && videoView != null) {
            PlayerOwnerManager.getInstance().pushOwner(5);
            long maxVideoCacheSize = 1024 * 160;
            CacheConfig type = CacheConfig.getDefault();
            FileServiceUtil.startProxy(maxVideoCacheSize, type);
            Logger.debug("LiveroomOutlinemv", "strPath = " + strPath);
            // The proxy URL is keyed by a hash of the path, so the same MV maps to the same cache
            // entry.
            String proxy = FileServiceUtil.getProxyUrl(strPath, CodecUtil.hash(strPath), 0, null);
            Logger.debug("LiveroomOutlinemv", "proxy = " + proxy);

            if (!TextUtils.isEmpty(proxy)) {
                Logger.debug("LiveroomOutlinemv", "setVideoPath = " + proxy);
                // a local proxy address is not used; the original URL is played instead
                if (!proxy.startsWith("http://127.0.0.1")) {
                    videoView.setVideoPath(proxy);
                } else {
                    videoView.setVideoPath(strPath);
                }
            } else {
                Logger.debug("LiveroomOutlinemv", "setVideoPath = " + strPath);
                videoView.setVideoPath(strPath);
            }

            videoView.requestFocus();
            if (mediaController != null)
                mediaController.showLoading();
            // A new load marks comments as not loaded; onControllerReleased sets the flag back.
            commentLoaded = false;
        }
    }

    /**
     * Reuses one layout params object for the root view. For MATCH_PARENT the danmaku width
     * becomes screen height * 4 / 3 (1080 gives 1440); for any other height it fills the parent.
     */
    private void setVideoHeight(int height) {
        if (videoLayoutParams == null)
            videoLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        videoLayoutParams.height = height;
        rootView.setLayoutParams(videoLayoutParams);
        ViewGroup.LayoutParams danmuLayout = danmuView.getLayoutParams();
        if (ViewGroup.LayoutParams.MATCH_PARENT == height)
            danmuLayout.width = (int) (DensityUtil.getScreenHeight(activity) * 4 / 3f);
        else
            danmuLayout.width = ViewGroup.LayoutParams.MATCH_PARENT;
        danmuLayout.height = height;
        danmuView.setLayoutParams(danmuLayout);
    }

    /**
     * networkLost is true when the controller reports a restored network and false for a
     * connectivity broadcast. With no connection it only logs; on a mobile network it shows the
     * offline dialog if mobile use is off, or a 3-second tip when no carrier proxy is on.
     */
    private void onNetworkChanged(boolean networkLost) {
        if (!NetworkUtils.isNetworkConnected(activity))
            Logger.debug("LiveroomOutlinemv", "mReceiver -> 网络切换.. ");
        else {
            if (NetworkUtils.isWifi(activity))
                Logger.debug("LiveroomOutlinemv", "mReceiver -> 网络切换..wifi网络连接成功 ");
            else if (!UserEnvironment.isMobileNetworkAllowed()) {
                showOfflineDialog();
                Logger.debug("LiveroomOutlinemv", "mReceiver -> 网络切换..运营商网络 仅开启了wifi联网 ");
            } else {
                boolean isProxyOn = UnicomProxyHelper.isProxyOn();
                Logger.debug("LiveroomOutlinemv", "mReceiver -> 网络切换..运营商网络 isProxyOn: " + isProxyOn);
                if (!isProxyOn) {
                    mobileNetTip.setVisibility(View.VISIBLE);
                    ViewAnimationUtil.hideAfterDelay(mobileNetTip, 3000);
                }
            }
            noNetworkView.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
            // Only the broadcast path resumes danmaku here; the restore path restarts playback
            // below, which resumes it through the play-state callback.
            if (!networkLost)
                danmuView.resume();
            if (!mediaController.isMediaPlaying() && UserEnvironment.isMobileNetworkAllowed() && trafficDialog == null) {
            }
            // After the network returns, playback restarts only if mobile data is allowed,
            // resuming the existing player or reloading playUrl.
            if (networkLost && UserEnvironment.isMobileNetworkAllowed()) {
                if (mediaController.hasMediaPlayer())
                    mediaController.play();
                else {
                    mediaController.setEnabled(false);
                    loadVideo(playUrl);
                }
            }
        }
    }

    /**
     * The first call always loads playUrl and clears firstLoad; later calls resume an existing
     * player and reload only when there is none.
     */
    private void startPlayback() {
        if (firstLoad) {
            playButton.setVisibility(View.GONE);
            mediaController.setEnabled(false);
            loadVideo(playUrl);
            mediaController.showLoading();
            firstLoad = false;
        } else if (mediaController.hasMediaPlayer()) {
            mediaController.play();
        } else {
            playButton.setVisibility(View.GONE);
            mediaController.setEnabled(false);
            loadVideo(playUrl);
            mediaController.showLoading();
        }
    }

    /**
     * The host forwards its key events here. Home schedules the backdrop, marks clickedHome and
     * pauses, and every key is offered to the controller for volume handling.
     */
    public void onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            LiveRoomState.isMuted = false;
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            uiHandler.sendEmptyMessageDelayed(MSG_OUTLINEMV_NO_BACKDROP, 500L);
            clickedHome = true;
            Logger.debug("LiveroomOutlinemv", "onKeyDown->KEYCODE_HOME");
            if (mediaController != null)
                mediaController.pauseAndHide();
        }
        if (mediaController != null)
            mediaController.onVolumeKey(keyCode, event);
    }

    /**
     * Hooks the media controller calls for user actions and playback state; the list and detail
     * requests also call onPlaybackDetached on failure.
     */
    private OutlinemvMediaController.PlayerCallback playerCallback = new OutlinemvMediaController.PlayerCallback() {

        @Override
        public boolean toggleFullscreen() {
            return false;
        }

        // Returning true tells the controller the back press was consumed by closing the page.
        @Override
        public boolean onBackPressed() {
            Logger.debug("LiveroomOutlinemv", "playerCallback->exit");
            danmuView.stop();
            activity.finish();
            return true;
        }

        // Reloads the current URL from the start, clearing queued danmaku first so old comments
        // are not replayed.
        @Override
        public boolean startPlayback() {
            playButton.setVisibility(View.GONE);
            danmuView.clearQueues();
            loadVideo(playUrl);
            return true;
        }

        // With a mobile connection the play button is offered for a manual restart, with no
        // connection the no-network view is shown, and on Wi-Fi neither changes. One second later
        // MSG_OUTLINEMV_NO_NETWORK hides the play button again if playback has resumed.
        @Override
        public void onPlaybackDetached() {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                if (!NetworkUtils.isWifi(activity)) {
                    playButton.setVisibility(View.VISIBLE);
                    noNetworkView.setVisibility(View.GONE);
                }
            } else {
                noNetworkView.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
            }
            if (videoView != null && !videoView.isPlaying())
                danmuView.pause();
            uiHandler.sendEmptyMessageDelayed(MSG_OUTLINEMV_NO_NETWORK, 1000);
        }

        @Override
        public void onPlayStarted() {
            playButton.setVisibility(View.GONE);
            uiHandler.removeMessages(MSG_LOAD_DEFAULT_IMG);
            uiHandler.sendEmptyMessageDelayed(MSG_LOAD_DEFAULT_IMG, progressDelay);
        }

        @Override
        public void onControllerReleased() {
            commentLoaded = true;
        }

        @Override
        public void onNetworkLost() {
            noNetworkView.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
            danmuView.pause();
        }

        @Override
        public void onNetworkRestored() {
            onNetworkChanged(true);
            UmsReporter.onEvent(activity, "fx_click_mvpage_pause");
        }

        // Stores the new flag and then applies it through onPlayStateChanged, which also sets the
        // play button.
        @Override
        public void onDanmuChanged(boolean danmuEnabled, boolean isPlaying) {
            OutlineMvController.this.danmuEnabled = danmuEnabled;
            onPlayStateChanged(isPlaying);
            if (OutlineMvController.this.danmuEnabled && isPlaying) {
                danmuView.resume();
                Logger.debug("LiveroomOutlinemv", "onDanmuEnable：open");
            } else {
                danmuView.pause();
                Logger.debug("LiveroomOutlinemv", "onDanmuEnable：pause");
            }
        }

        // The play button is visible exactly when playback is paused, and danmaku runs only while
        // both playing and enabled.
        @Override
        public void onPlayStateChanged(boolean isPlaying) {
            Logger.debug("LiveroomOutlinemv", "onPlayStateChange isPlaying " + isPlaying);
            if (danmuEnabled && isPlaying)
                danmuView.resume();
            else
                danmuView.pause();
            if (!isPlaying)
                playButton.setVisibility(View.VISIBLE);
            else
                playButton.setVisibility(View.GONE);
        }

        @Override
        public void onShareClicked() {

        }

        @Override
        public void onLoadingDone() {

        }

        @Override
        public void skipTrack(boolean next) {
            switchMv(next);
        }
    };

    private boolean danmuEnabled = true;
    private ImageViewCompat playButton;
    private String playUrl;
    private Dialog trafficDialog = null;
    private int videoHeight;
    private int progressDelay = 1000;
    /**
     * Runs every delayed step on the main looper. Checking in dispatchMessage also drops posted
     * Runnables, such as the offline dialog reopen, once the activity is finishing.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void dispatchMessage(Message message) {
            if (activity == null || activity.isFinishing())
                return;
            super.dispatchMessage(message);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activity == null || activity.isFinishing())
                return;

            switch (msg.what) {

                // Second check after a detach: hides the play button if the video started playing
                // within the second.
                case MSG_OUTLINEMV_NO_NETWORK: {
                    if (videoView != null && videoView.isPlaying())
                        playButton.setVisibility(View.GONE);
                    break;
                }
                case MSG_LOAD_DEFAULT_IMG: {
                    if (videoView != null) {
                        videoView.setBackgroundColor(Color.TRANSPARENT);
                    }
                    if (mediaController != null) {
                        mediaController.setBackgroundColor(Color.TRANSPARENT);
                    }
                    break;
                }
                case MSG_LOAD_VIDEO: {
                    loadVideo(playUrl);
                    break;
                }
                case MSG_LOAD_COMMENT_DANMU: {
                    Logger.debug("LiveroomOutlinemv", "初始化弹幕数据：" + commentPage);
                    loadCommentPage(mvId, commentPage, 50, true);
                    break;
                }
                // Counts a tick only while the controller is playing, and keeps rescheduling every
                // second until the play has been reported.
                case MSG_LOAD_PROGRESS: {
                    if (mediaController != null && mediaController.isMediaPlaying())
                        countPlayProgress();
                    if (!playStatisReported)
                        sendEmptyMessageDelayed(MSG_LOAD_PROGRESS, 1000);
                    break;
                }
                case MSG_OUTLINEMV_NO_BACKDROP: {
                    if (videoBgView != null) {
                        videoBgView.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                // Also cancels any pending backdrop message, so a late onStop or home-key backdrop
                // cannot reappear over a prepared video.
                case MSG_OUTLINEMV_HIDE_LOADING: {
                    uiHandler.removeMessages(MSG_OUTLINEMV_NO_BACKDROP);
                    if (videoBgView != null) {
                        videoBgView.setVisibility(View.GONE);
                    }
                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Ignores every broadcast once the video view is released.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (videoView == null)
                return;
            if ("com.zaltatro.android.action_headset_control".equals(action)) {
                String command = intent.getStringExtra("command");
                // Pause-type commands pause a playing video, and only togglepause resumes a paused
                // one; the exit command shuts down the whole app.
                if ("togglepause".equals(command) || "stop".equals(command) || "pause".equals(command) || "com.zaltatro.android.music.musicservicecommand.togglepause.from.noti".equals(command)) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        if (mediaController != null) {
                            mediaController.updatePlayButton();
                        }
                        playButton.setVisibility(View.VISIBLE);
                    } else if ("togglepause".equals(command)) {
                        videoView.start2();
                        if (mediaController != null) {
                            mediaController.updatePlayButton();
                        }
                        playButton.setVisibility(View.GONE);
                    }
                } else if ("com.zaltatro.android.music.musicservicecommand.exit_kugou_by_statusbar".equals(command))
                    KGCommonApplication.exitApp();
            } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                // A state of 0 means the headset was unplugged, which pauses playback; plugging
                // one in does not resume it.
                if (0 == intent.getIntExtra("state", 0)) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        if (mediaController != null) {
                            mediaController.updatePlayButton();
                        }
                        playButton.setVisibility(View.VISIBLE);
                    }
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
                onNetworkChanged(false);
        }

    };
    private View.OnClickListener playClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.play_btn) {
                // Requesting focus again makes other registered players pause before this one
                // restarts.
                PlaybackFocusManager.getInstance().requestFocus(OutlineMvController.this);
                playButton.setVisibility(View.GONE);
                if (!DensityUtil.isAvailable(activity)) {
                    noNetworkView.setVisibility(View.VISIBLE);
                } else {
                    noNetworkView.setVisibility(View.GONE);
                    if (mediaController.hasMediaPlayer()) {
                        mediaController.play();
                        if (danmuEnabled)
                            danmuView.resume();
                    } else {
                        mediaController.setEnabled(false);
                        loadVideo(playUrl);
                    }
                }
            }
        }
    };
    /**
     * Work is moved to the UI thread because it touches views. The first tick runs 1 s after
     * start, danmaku paging restarts at page 1 with start 0 and size 60, and the first page loads
     * 500 ms later.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(final MediaPlayer mp) {
            ((Activity) activity).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Logger.debug("LiveroomOutlinemv", "fxoutlinemv mOnPreparedListener isClickHome" + clickedHome);
                        mediaController.hideLoading();
                        playerCallback.onPlayStarted();
                        videoView.resetFixedSize();
                        progressDelay = 500;
                        mp.start();
                        Logger.debug("LiveroomOutlinemv", "mOnPreparedListener PROGRESS_COUNT");
                        uiHandler.removeMessages(MSG_LOAD_PROGRESS);
                        uiHandler.sendEmptyMessageDelayed(MSG_LOAD_PROGRESS, 1000L);

                        uiHandler.removeMessages(MSG_LOAD_COMMENT_DANMU);
                        Logger.debug("LiveroomOutlinemv", "send LOAD_COMMENT_DANMU");
                        commentPage = 1;
                        commentStart = 0;
                        commentPageSize = 60;
                        danmuView.start();
                        danmuView.resume();
                        uiHandler.sendEmptyMessageDelayed(MSG_LOAD_COMMENT_DANMU, 500L);
                        // If the home key was pressed while the video was preparing, playback is
                        // paused as soon as it starts.
                        if (clickedHome && mediaController != null) {
                            mediaController.pauseAndHide();
                        }

                        uiHandler.sendEmptyMessageDelayed(MSG_OUTLINEMV_HIDE_LOADING, 1000L);
                        ApmManager.getInstance().putParam(ApmDataEnum.APM_FX_OUTLINE_MV_PREPARE, "sf", "1");
                        ApmManager.getInstance().setSuccess(ApmDataEnum.APM_FX_OUTLINE_MV_PREPARE, true);
                        ApmManager.getInstance().endRecord(ApmDataEnum.APM_FX_OUTLINE_MV_PREPARE, -2L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Message codes for uiHandler; they only need to differ from each other.
     */
    private final static int MSG_OUTLINEMV_NO_NETWORK = 4;
    private final static int MSG_LOAD_VIDEO = 3;
    private final static int MSG_LOAD_COMMENT_DANMU = 6;
    private final static int MSG_LOAD_DEFAULT_IMG = 5;
    private final static int MSG_LOAD_PROGRESS = 7;
    private final static int MSG_OUTLINEMV_NO_BACKDROP = 8;
    private final static int MSG_OUTLINEMV_HIDE_LOADING = 9;


    private int playStatisCount = 0;
    private boolean playStatisReported = false;

    /**
     * Runs on every MV switch through resetVideo, so each MV gets its own half-way report.
     */
    private void resetPlayStatistics() {
        Logger.warn("LiveroomOutlinemv", "resetPlayStatis");
        playStatisCount = 0;
        playStatisReported = false;
    }

    // called once per second while playing; reports the play once half of the video has been watched
    private void countPlayProgress() {
        playStatisCount++;
        int duration = mediaController.getDuration();
        // Integer division in ticks of one second: a 240000 ms video reports after 240000 / 2 /
        // 1000 = 120 ticks, and any duration under 2000 ms gives 0, so the first tick reports.
        if (!playStatisReported && playStatisCount >= (duration / 2 / 1000)) {
            reportPlayStatistics();
            uiHandler.removeMessages(MSG_LOAD_PROGRESS);
            playStatisReported = true;
        }
    }

    private void reportPlayStatistics() {
        // With no MV id nothing is reported; the server result is only logged.
        if (mvId != 0) {
            new MvStatusRequest(activity).requestStatus(mvId, new MvStatusRequest.MvStatusCallback() {
                @Override
                public void onSuccess(Boolean result) {
                    Logger.debug("LiveroomOutlinemv", "FxMvPlayStatisProtocol success");
                }

                @Override
                public void onFailure(int code, String msg, ProtocolError err) {
                    Logger.debug("LiveroomOutlinemv", "FxMvPlayStatisProtocol fail code = " + code + " msg = " + msg);
                }
            });
        }
    }

    /**
     * ignoreRequesting true forces a request even while one runs and resets commentTotal from its
     * response; false skips the call while a request runs and drops a response whose total
     * changed. Both callers in this class pass true, and an mvId of 0 never requests.
     */
    private void loadCommentPage(long mvId, final int page, int limit, final boolean ignoreRequesting) {
        Logger.debug("LiveroomOutlinemv", "loadMvCommentList,isRequestingComment:" + requestingComment + ",mCurrentCommentPage:" + commentPage);
        if ((requestingComment && !ignoreRequesting) || mvId == 0)
            return;

        requestingComment = true;
        new MvBarrageListProtocol(activity).requestBarrageList(mvId, page, commentStart, commentPageSize, new MvBarrageListProtocol.BarrageListCallback() {
            @Override
            public void
            onResult(MvBarrageListModel result) {
                if (ignoreRequesting) {
                    commentTotal = result.getTotal();
                }

                if (!ignoreRequesting &&
                        result.getTotal() != commentTotal)
                    return;
                if (result != null) {
                    List danmus = result.getBarrageList();
                    // A short page ends paging: 30 entries set commentPage to -1, while exactly 50
                    // advance page 1 to page 2.
                    if (danmus == null || danmus.size() < 50) {
                        commentPage = -1;
                    }

                    if (danmus != null && danmus.size() != 0) {
                        danmuView.addDanmus(danmus, true, true, commentPageSize);
                        if (danmus.size() == 50) {
                            Logger.debug("LiveroomOutlinemv", "还有下一页：mCurrentCommentPage++");
                            commentPage++;
                        }

                        Logger.debug("LiveroomOutlinemv", "加载弹幕数据：" + danmus.size() + ",mCurrentCommentPage:" + commentPage + ",mvId:" + mvId);
                    }
                }
                // Cleared after a result or an error so the next page can be requested.
                requestingComment = false;
            }

            @Override
            public void onError(int errCode, String msg, ProtocolError err) {
                requestingComment = false;
                Logger.debug("LiveroomOutlinemv", "loadMvCommentList,fail:" + msg);
            }
        });
    }

    /**
     * Decides how to start: no network shows a toast and closes; Wi-Fi plays; mobile data switched
     * off shows the offline dialog; a carrier proxy plays; traffic protection asks first;
     * otherwise it plays.
     */
    private void checkNetworkAndPlay() {
        if (!NetworkUtils.isNetworkConnected(activity)) {
            Toast.makeText(activity, "未找到可用的网络连接", Toast.LENGTH_LONG).show();
            activity.finish();
        } else {
            if (NetworkUtils.isWifi(activity)) {
                Logger.debug("LiveroomOutlinemv", "checkPlayNetwork -> wifi网络播放 ");
                startPlayback();
            } else if (!UserEnvironment.isMobileNetworkAllowed()) {
                Logger.debug("LiveroomOutlinemv", "checkPlayNetwork -> 运营商网络播放，开启了仅wifi联网 ");
                showOfflineDialog();
            } else {
                boolean traficProtected = CommonSettings.getInstance().isTrafficProtected();
                boolean isProxyOn = UnicomProxyHelper.isProxyOn();
                Logger.debug("LiveroomOutlinemv", "checkPlayNetwork -> traficProtected = " + traficProtected + ";isProxyOn = " + isProxyOn);
                if (isProxyOn) {
                    Logger.debug("LiveroomOutlinemv", "checkPlayNetwork -> 运营商网络播放，联通包月 ");
                    startPlayback();
                } else if (traficProtected) {
                    Logger.debug("LiveroomOutlinemv", "checkPlayNetwork -> 运营商网络播放，开启了流量保护提示.. traficProtectedDialog:" + trafficDialog);
                    // Avoids stacking a second prompt while one is already showing.
                    if (trafficDialog == null || !trafficDialog.isShowing()) {
                        trafficDialog = DialogUtils.showConfirmDialog(activity, activity.getString(R.string.fx_mobile_network_tip), "继续播放", "取消", new DialogUtils.DialogClickListener() {
                            @Override
                            public void onOKClick(Dialog dialog) {
                                dialog.dismiss();
                                // Continuing turns traffic protection off in settings, so later
                                // mobile plays skip this prompt.
                                CommonSettings.getInstance().setTrafficProtected(false);
                                if (trafficDialog != null) {
                                    trafficDialog.dismiss();
                                    trafficDialog = null;
                                }
                                startPlayback();
                            }

                            @Override
                            public void onCancelClick(Dialog dialog) {
                                dialog.dismiss();
                                if (trafficDialog != null) {
                                    trafficDialog.dismiss();
                                    trafficDialog = null;
                                }
                                activity.finish();
                            }
                        });
                    }
                } else {
                    Logger.debug("LiveroomOutlinemv", "checkPlayNetwork -> 运营商网络播放，关闭了流量保护提示.. ");
                    startPlayback();
                }
            }
        }
    }

    /**
     * FileUtils holds one shared dialog opened and closed through static calls. The button plays
     * anyway and finish closes the page; option 0 reopens the dialog after 400 ms, 1 only closes
     * it, and 2 closes it and the page.
     */
    private void showOfflineDialog() {
        FileUtils.show(activity);
        FileUtils.setCancelable(false);
        FileUtils.setCanceledOnTouchOutside(false);
        FileUtils.setListener(new OfflineSettingListener() {

            @Override
            public void onButtonClick() {
                Logger.info("LiveroomOutlinemv", "showOfflineDialog->onBtnClick()。。。。");
                startPlayback();
                FileUtils.dismiss();
            }

            @Override
            public void onFinish() {
                Logger.info("LiveroomOutlinemv", "showOfflineDialog->finish()。。。。");
                FileUtils.dismiss();
                activity.finish();
            }

            @Override
            public void onOptionClick(int position) {
                Logger.info("LiveroomOutlinemv", "showOfflineDialog->onOptionClick->position:" + position);
                if (position == 0) {
                    uiHandler.postDelayed(new Runnable() {
                        public void run() {
                            FileUtils.show(activity);
                        }
                    }, 400);
                } else if (position == 1) {
                    FileUtils.dismiss();
                } else if (position == 2) {
                    FileUtils.dismiss();
                    activity.finish();
                }
            }

        });
    }

    /**
     * Shows the user's own new comment in the danmaku layer straight away.
     */
    public void onEventMainThread(MvAddCommentSuccEvent event) {
        if (event == null)
            return;
        danmuView.addMyDanmu(event.comment);
    }

    /**
     * Stops the current video, clears danmaku and statistics, and then applies the new detail; the
     * reload is queued as MSG_LOAD_VIDEO so it runs after this handler returns.
     */
    public void onEventMainThread(VideoChangeEvent videoChangeEvent) {
        if (videoChangeEvent == null)
            return;
        FxMvGetDetailDataSuccEvent detailInfo = videoChangeEvent.detailInfo;
        Logger.debug("LiveroomOutlinemv", "onEventMainThread VideoChangeEvent:" + detailInfo);
        if (detailInfo == null)
            return;
        Logger.debug("LiveroomOutlinemv", "VideoChangeEvent->mDanmuView.pauseAndClear");
        danmuView.clearQueues();
        mediaController.resetProgress();
        resetVideo();
        videoView.pause();
        videoView.stopPlayback();
        playButton.setVisibility(View.GONE);

        applyMvDetail(detailInfo);
        mediaController.showLoading();
        uiHandler.sendEmptyMessage(MSG_LOAD_VIDEO);
    }

    /**
     * Rewinds and cancels the video view's timeout, then restarts the half-way play statistics.
     */
    private void resetVideo() {
        if (videoView != null) {
            videoView.seekTo(0);
            videoView.cancelTimeout();
        }
        resetPlayStatistics();
    }

    private void applyMvDetail(FxMvGetDetailDataSuccEvent event) {
        if (event != null) {
            if (mvId != event.mvId || playUrl != event.playUrl) {
                // Unlike the detail event handler, which closes the page, an id of 0 here keeps
                // the current mvId.
                mvId = event.mvId == 0 ? mvId : event.mvId;
                playUrl = event.playUrl;

                showTitle(event.title, event.commentCnt);
            }
        }
    }

    @Override
    public void onFocusLoss(PlaybackFocusManager manager) {
        ((Activity) activity).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mediaController != null)
                    mediaController.pauseSilently();
            }
        });
    }

    @Override
    public void onFocusGain(PlaybackFocusManager manager) {

    }

    @Override
    public void onFocusAbandon(PlaybackFocusManager manager) {

    }

    /**
     * Shows a toast when the id matches the MV being played; otherwise it only records the new id
     * without loading it.
     */
    public void onEventMainThread(MvChangeEvent event) {
        if (event == null)
            return;
        if (mvId == event.mvId) {
            ToastUtils.show(activity, "该MV播放中");
        } else {
            mvId = event.mvId;
        }
    }


    /**
     * A ringing call pauses and hides the controls. Idle resumes only a paused existing player,
     * and only when clickedHome is set.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    if (mediaController != null) {
                        mediaController.pauseAndHide();
                        Logger.info("LiveroomOutlinemv", "phoneStateListener->进来电话...");
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    if (mediaController != null && mediaController.hasMediaPlayer() && !mediaController.isMediaPlaying() && clickedHome) {
                        mediaController.play();
                        Logger.info("LiveroomOutlinemv", "phoneStateListener->挂断电话...");
                    }
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    @Override
    public void addShareCount(long mvId, final int share) {
        dismissShareDialog();
        if (!GlobalUser.isLogin()) {
            ToastUtils.show(activity, "分享成功！");
        } else {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                new MvShareRequest(activity).requestShare(mvId, share, new MvShareRequest.MvShareCallback() {

                    @Override
                    public void onSuccess(String message) {
                        Logger.info("LiveroomOutlinemv", "share FxMvShareCntProtocol success" + message);
                        UmsReporter.onEventValue(activity, "fx_mv_share_success", String.valueOf(share));

                    }

                    @Override
                    public void onFailure(int errorCode, String message, ProtocolError error) {
                        Logger.info("LiveroomOutlinemv", "share FxMvShareCntProtocol fail" + errorCode + message + error);
                        ToastUtils.show(activity, "分享成功！");

                    }
                });
            }
        }
    }

    /**
     * Clears the progress indicator and slides the share dialog down, if one was created.
     */
    private void dismissShareDialog() {
        if (shareDialogHelper != null) {
            shareDialogHelper.dismissProgress();
            if (shareDialogHelper.dialog != null) {
                shareDialogHelper.dialog.dismissToBottom();
            }
        }
    }

    @Override
    public void refresh() {
        if (totalMvCount > 0) {
            if (playingMvIndex >= totalMvCount - 1) {
                playingMvIndex = 0;
            } else if (playingMvIndex >= mvList.size() - 1) {
                // the next MV is on a page that has not been loaded yet
                playingMvIndex++;
                mvPage++;

                danmuView.clearQueues();
                mediaController.resetProgress();
                resetVideo();
                videoView.pause();
                videoView.stopPlayback();
                playButton.setVisibility(View.GONE);
                mediaController.showLoading();
                requestMvList(mvPage);
                return;
            } else {
                playingMvIndex++;
            }
        }

        // Only on Wi-Fi is the next detail requested; on other networks the index advances but
        // nothing new loads.
        if (NetworkUtils.isWifi(activity)) {
            if (mvList != null) {
                danmuView.clearQueues();
                mediaController.resetProgress();
                resetVideo();
                videoView.pause();
                videoView.stopPlayback();
                playButton.setVisibility(View.GONE);
                mediaController.showLoading();
                requestMvDetail(mvList.get(playingMvIndex).mvId);
            }
        }
    }

    /**
     * Going forward follows the same steps as refresh. Going back from index 0 wraps to the last
     * loaded entry, not the last of totalMvCount.
     */
    private void switchMv(boolean next) {
        if (next) {
            if (totalMvCount > 0) {
                if (playingMvIndex >= totalMvCount - 1) {
                    playingMvIndex = 0;
                } else if (playingMvIndex >= mvList.size() - 1) {
                    playingMvIndex++;
                    mvPage++;

                    danmuView.clearQueues();
                    mediaController.resetProgress();
                    resetVideo();
                    videoView.pause();
                    videoView.stopPlayback();
                    playButton.setVisibility(View.GONE);
                    mediaController.showLoading();
                    requestMvList(mvPage);
                    return;
                } else {
                    playingMvIndex++;
                }
            }
        } else {
            if (playingMvIndex == 0) {
                playingMvIndex = mvList.size() - 1;
            } else {
                playingMvIndex--;
            }
        }


        if (NetworkUtils.isWifi(activity)) {
            if (mvList != null) {
                danmuView.clearQueues();
                mediaController.resetProgress();
                resetVideo();
                videoView.pause();
                videoView.stopPlayback();
                playButton.setVisibility(View.GONE);
                mediaController.showLoading();
                requestMvDetail(mvList.get(playingMvIndex).mvId);
            }
        }
    }

    /**
     * Starts the whole chain from page 1; each later step follows from the request callbacks.
     */
    public void playNextMv() {
        requestMvList(1);
    }


    /**
     * Uses the room owner's user id, cast to int, with 20 MVs per page; when the room info or its
     * owner info is missing, no request is made and nothing is reported.
     */
    private void requestMvList(final int mvPage) {
        if (LiveRoomState.enterRoomInfo != null) {
            SEnterRoomInfo.MMInfo mmInfo = LiveRoomState.enterRoomInfo.getMmInfo();
            if (mmInfo != null) {
                new MvListProtocol(activity).loadMvList((int) mmInfo.getUserId(), mvPage, 20, false, new ResultCallback<FxMvListEntity>() {
                    @Override
                    public void onFail(int errCode, String msg) {
                        // A failed list detaches playback, so the play button or no-network view
                        // is shown, and tells the detail callback null.
                        if (playerCallback != null) {
                            playerCallback.onPlaybackDetached();
                            if (detailCallback != null) {
                                detailCallback.getMvDetail(null);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(FxMvListEntity result) {
                        if (result != null) {
                            totalMvCount = result.getTotal();
                            // Appending keeps indexes continuous across pages, so with full pages
                            // of 20, page 2 fills indexes 20 to 39.
                            mvList.addAll(result.getMvList());
                            Logger.info("LiveroomOutlinemv", "fxoutlinemv requestMvListData mvList.size" + mvList.size() + "totalMv" + totalMvCount + "isPlayingMvNum" + playingMvIndex);
                            // A page that leaves playingMvIndex outside the list, such as an
                            // empty first page, is told like a failed list: the room has ended.
                            if (playingMvIndex < mvList.size()) {
                                requestMvDetail(mvList.get(playingMvIndex).mvId);
                            } else if (detailCallback != null) {
                                detailCallback.getMvDetail(null);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * On success the play URL is stored and the detail is handed to the callback before playback
     * starts. The first MV goes through the full network check; later MVs reload directly through
     * MSG_LOAD_VIDEO.
     */
    private void requestMvDetail(long mvId) {
        new MvDetailProtocol(activity).requestMvDetail(mvId, new MvDetailProtocol.MvDetailCallback() {
            @Override
            public void onError(int errCode, String msg, ProtocolError err) {
                // Failure follows the same path as a failed list: playback is detached and the
                // callback gets null.
                if (playerCallback != null) {
                    playerCallback.onPlaybackDetached();
                    if (detailCallback != null) {
                        detailCallback.getMvDetail(null);
                    }
                }
            }

            @Override
            public void onResult(MvDetailModel detail) {
                playUrl = detail.getPlayUrl();
                if (detailCallback != null) {
                    detailCallback.getMvDetail(detail);
                }
                DateUtils.formatUnixTime(String.valueOf(detail.getAddTime()), "MM月dd日");
                Logger.info("LiveroomOutlinemv", "fxoutlinemv refreshMvDetailData mVideoPath" + firstLoad + playUrl + "isPlayingMvNum" + playingMvIndex + "isPlayingMvPage" + mvPage);
                if (firstLoad) {
                    checkNetworkAndPlay();
                } else {
                    uiHandler.sendEmptyMessage(MSG_LOAD_VIDEO);
                }
            }
        });
    }
}
