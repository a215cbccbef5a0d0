/*
 * Plays one interview video in a portrait player that can switch to landscape full screen, taking
 * its URL from a ShowDetail passed in the launching Intent or fetched by id through
 * ShowDetailProtocol. onCreate sets up the views, playback focus, headset and connectivity
 * broadcasts and call-state listening. On Wi-Fi it then only loads the Intent data; on other
 * networks checkNetworkAndPlay decides between finishing, a Wi-Fi-only dialog, a traffic prompt or
 * playing. playVideo hands the chosen URL, possibly through FileServiceUtil's proxy, to VideoView,
 * and MediaController callbacks, Handler messages and the prepared listener then drive the play
 * button, loading state and background. An OrientationEventListener enters or leaves full screen
 * once the device has held a portrait or landscape band for over a second, and the lifecycle
 * methods pause, tear down and release what onCreate set up.
 */
package com.zaltatro.fanxing.starinterview.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.OfflineSettingDialog;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.business.unicom.UnicomProxyHelper;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.filemanager.entity.cache.CacheConfig;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.playback.PlaybackFocusListener;
import com.zaltatro.common.playback.PlaybackFocusManager;
import com.zaltatro.common.player.PlayerOwnerManager;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateActivity;
import com.zaltatro.fanxing.base.entity.BaseEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.imp.interview.SGetShowDetail;
import com.zaltatro.fanxing.pro.imp.interview.ShowDetail;
import com.zaltatro.fanxing.starinterview.request.ShowDetailProtocol;
import com.zaltatro.fanxing.starinterview.widget.MediaController;
import com.zaltatro.fanxing.starinterview.widget.VideoView;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.FileUtils;
import com.zaltatro.fanxing.util.FragmentUtil;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.ViewAnimationUtil;

import java.util.ArrayList;

public class StarInterviewPlayActivity extends DelegateActivity implements PlaybackFocusListener {
    /**
     * Created once by applyVideoHeight and then reused; only its height changes, between
     * videoHeight in normal mode and MATCH_PARENT in full screen.
     */
    private LinearLayout.LayoutParams videoLayoutParams;

    /**
     * 是否全屏
     */
    private boolean isFullScreen;

    /** 播放控制器 */
    private MediaController mediaController;
    /**
     * Centre play button. It starts hidden and is shown by onStop, onPause and headset pauses; it
     * is hidden whenever playback is started or requested.
     */
    private ImageViewCompat playButton;
    /** 选集列表 */
    private View bottomLayout = null;

    private VideoView videoView = null;

    /**
     * Normal-mode height in pixels, screen width * 9 / 16 in integer arithmetic; a 1080-pixel-wide
     * screen gives 9720 / 16 = 607.
     */
    private int videoHeight;

    /**
     * Created lazily in enableOrientationListener, disabled in onPause and set to null in onStop,
     * so each onResume after a stop builds a new listener.
     */
    private OrientationEventListener orientationListener;

    /**
     * Arms sensor-driven screen switching. enableOrientationListener sets it and a manual toggle
     * clears it. It is re-armed only when the sensor reports the orientation that matches the
     * current mode, so a full-screen tap made in portrait is not undone until the device has been
     * turned to landscape and back.
     */
    private boolean orientationPending = false;
    private View noNetworkView;
    private ImageViewCompat noNetworkImage;
    private ShowDetail showDetail;
    private String videoUrl;
    /**
     * Shown by onNetworkChanged when playback moves onto mobile data, then hidden again after 3000
     * by ViewAnimationUtil.
     */
    private View mobileNetTip;
    /**
     * Never null once loadIntentData has run: a missing or unreadable extra becomes an empty list.
     */
    private ArrayList<ShowDetail> showList = null;
    private boolean isPlayPending = false;

    /**
     * Carries the ShowDetail to switch to; onEventMainThread makes item the current show and
     * restarts playback when item is non-null.
     */
    public static class VideoChangeEvent implements BaseEvent {
        ShowDetail item;

        public VideoChangeEvent(ShowDetail item) {
            this.item = item;
        }
    }

    private boolean isStarted = false;

    /**
     * Rebuilt and swapped into bottom_layout each time showDetailInfo runs for a non-null detail.
     */
    private StarInterviewPlayBottonFragment bottomFragment = null;

    /**
     * Kept so checkNetworkAndPlay does not open a second traffic prompt while one is showing; both
     * of its buttons dismiss it and reset it to null.
     */
    private Dialog trafficDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fx_star_interview_play_layout);
        enableTitleDelegate();
        getTitleDelegate().setShowBack(false);

        // initViews must run first because bindListeners attaches to the play button and VideoView
        // it looks up.
        initViews();
        bindListeners();

        // Registration comes before the focus request so that a later loss reaches onFocusLoss,
        // which pauses playback; onDestroy unregisters.
        PlaybackFocusManager.getInstance().register(this);
        PlaybackFocusManager.getInstance().requestFocus(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.action_headset_control");
        filter.addAction("android.intent.action.HEADSET_PLUG");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Headset button commands, headset plug changes and connectivity changes all arrive at
        // networkReceiver; it is unregistered in onDestroy.
        BroadcastHelper.registerReceiver(networkReceiver, filter);

        // 填充状态栏
        NetworkUtils.fillStatusBar(findViewById(R.id.comm_statusbar).findViewById(
                R.id.comm_statusbar_view), mActivity, true);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // Call-state listening is turned off in onDestroy by listening again with LISTEN_NONE.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        // The Wi-Fi branch loads the Intent data but does not call startPlayback; every other
        // case, including no connection at all, goes through checkNetworkAndPlay, which may finish
        // the activity.
        if (NetworkUtils.isWifi(mContext)) { // wifi 网络播放
            loadIntentData();
            refreshTitleBar();
        } else { // 运营商网络
            checkNetworkAndPlay();
            refreshTitleBar();
        }
    }

    /**
     * Network gate for playback. No connection shows a toast and finishes; Wi-Fi plays; mobile
     * data then depends on the Wi-Fi-only setting, the proxy check and the traffic-protection
     * setting, in that order.
     */
    private void checkNetworkAndPlay() {
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            // 无网络可用
            Toast.makeText(mContext, "未找到可用的网络连接", Toast.LENGTH_LONG).show();
            finish();
        } else {
            // 有网络可用
            if (NetworkUtils.isWifi(mContext)) {
                // wifi网络播放
                Logger.debug("StarInterviewPlayActivity", "checkPlayNetwork -> wifi网络播放 ");
                // This branch calls startPlayback with whatever videoUrl is already set; it does
                // not call loadIntentData.
                startPlayback();
            } else {
                // 运营商网络播放
                // 是否仅wifi联网
                boolean onlyWifi = !UserEnvironment.isMobileNetworkAllowed();
                if (onlyWifi) {
                    Logger.debug("StarInterviewPlayActivity",
                            "checkPlayNetwork -> 运营商网络播放，开启了仅wifi联网 ");
                    showOfflineDialog();
                } else {
                    // 判断是否开启了流量保护
                    boolean traficProtected = CommonSettings.getInstance().isTrafficProtected();
                    boolean platform = UnicomProxyHelper.isProxyOn();
                    LogUtil.debug("StarInterviewPlayActivity", "checkPlayNetwork -> traficProtected = "
                            + traficProtected + ";isProxyOn = " + platform);
                    // With the proxy check on, mobile data is treated like Wi-Fi: data is loaded
                    // and playback starts with no prompt.
                    if (platform) {// 联通包月卡,非wifi状态时使用移动流量, 不进行提醒的了。
                        Logger.debug("StarInterviewPlayActivity", "checkPlayNetwork -> 运营商网络播放，联通包月 ");
                        loadIntentData();
                        startPlayback();
                    } else if (traficProtected) {
                        Logger.debug("StarInterviewPlayActivity",
                                "checkPlayNetwork -> 运营商网络播放，开启了流量保护提示.. traficProtectedDialog:"
                                        + trafficDialog);
                        // Only one traffic prompt at a time: a new one is created only if none
                        // exists or the stored one is no longer showing.
                        if (trafficDialog == null || !trafficDialog.isShowing()) {
                            trafficDialog = DialogUtils
                                    .showDialog(mActivity,
                                            mContext.getString(R.string.fx_mobile_network_tip),
                                            "继续播放", "取消", new DialogUtils.DialogClickListener() {
                                                @Override
                                                public void onOKClick(Dialog dialog) {
                                                    dialog.dismiss();
                                                    // 更新配置中的流量保护
                                                    CommonSettings.getInstance().setTrafficProtected(false);
                                                    loadIntentData();
                                                    startPlayback();

                                                    if (trafficDialog != null) {
                                                        trafficDialog.dismiss();
                                                        trafficDialog = null;
                                                    }

                                                }

                                                @Override
                                                public void onCancelClick(Dialog dialog) {
                                                    dialog.dismiss();
                                                    // Declining the traffic prompt closes the player
                                                    // screen.
                                                    finish();

                                                    if (trafficDialog != null) {
                                                        trafficDialog.dismiss();
                                                        trafficDialog = null;
                                                    }
                                                }
                                            });
                        }
                    } else { // 关闭了流量保护,使用运营商网络播放
                        Logger.debug("StarInterviewPlayActivity",
                                "checkPlayNetwork -> 运营商网络播放，关闭了流量保护提示.. ");
                        // Protection is off: only the Intent data is loaded here and playback is
                        // not started from this branch.
                        loadIntentData();
                    }
                }
            }
        }
    }

    /**
     * Drives the shared offline-setting dialog through static FileUtils calls. It is made
     * non-cancellable, so it closes only through the callbacks, which either play or finish.
     */
    private void showOfflineDialog() {
        FileUtils.show(mActivity);

        FileUtils.setCancelable(false);
        FileUtils.setCanceledOnTouchOutside(false);
        FileUtils.setListener(new OfflineSettingDialog.Callback() {

            @Override
            public void onOptionClick(int position) {
                Logger.debug("StarInterviewPlayActivity", "showOfflineDialog->onOptionClick->position:"
                        + position);
                // Option 0 reopens the same dialog 400 ms later via handler; option 1 loads the
                // data and plays; option 2 finishes. Any other position does nothing.
                if (position == 0) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FileUtils.show(mActivity);
                        }
                    }, 400);
                } else if (position == 1) {
                    FileUtils.dismiss();
                    loadIntentData();
                    startPlayback();
                } else if (position == 2) {
                    FileUtils.dismiss();
                    finish();
                }
            }

            @Override
            public void onBtnClick() {
                Logger.debug("StarInterviewPlayActivity", "showOfflineDialog->onBtnClick()。。。。");
                // The Intent is read only if no detail exists yet, so a detail that was already
                // loaded or fetched is kept.
                if (showDetail == null) {
                    loadIntentData();
                }
                startPlayback();

                FileUtils.dismiss();
            }

            @Override
            public void onFinish() {
                Logger.debug("StarInterviewPlayActivity", "showOfflineDialog->finish()。。。。");
                FileUtils.dismiss();
                finish();
            }
        });

    }

    /**
     * Resumes an existing player through MediaController; otherwise hides the play button,
     * disables the controller and starts a new player for videoUrl with the loading indicator
     * shown.
     */
    private void startPlayback() {
        if (mediaController.hasPlayer()) {
            mediaController.play();
        } else {
            playButton.setVisibility(View.GONE);
            mediaController.setEnabled(false);
            playVideo(videoUrl);
            mediaController.showLoading();
        }
    }

    private void initViews() {
        videoView = (VideoView) findViewById(R.id.videoView);
        // The black background stays until MSG_VIDEO_DISMISS_PROGRESS clears it after playback
        // begins; onPause sets it back to black.
        videoView.setBackgroundColor(0xFF000000);
        mediaController = (MediaController) findViewById(R.id.video_controller);
        mediaController.setPlayerCallback(playerCallback);
        // Paired with unregisterNetworkReceiver in onDestroy.
        mediaController.registerNetworkReceiver(this);

        playButton = (ImageViewCompat) findViewById(R.id.play_btn);

        bottomLayout = findViewById(R.id.bottom_layout);
        videoLayout = findViewById(R.id.video_layout);

        noNetworkView = findViewById(R.id.no_network_view);
        noNetworkImage = (ImageViewCompat) findViewById(R.id.no_network_img);
        noNetworkView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap retries only when a connection exists: it toggles an existing player or
                // starts a new one for videoUrl; with no connection the view stays up.
                if (DensityUtil.isConnected(StarInterviewPlayActivity.this)) {
                    noNetworkView.setVisibility(View.GONE);
                    if (mediaController.hasPlayer()) {
                        mediaController.togglePlayPause();
                    } else {
                        mediaController.setEnabled(false);
                        playVideo(videoUrl);
                    }
                }
            }
        });
        // Computed before applyVideoHeight, which needs videoLayout, already looked up above.
        videoHeight = (getResources().getDisplayMetrics().widthPixels) * 9 / 16;
        applyVideoHeight(videoHeight);
        mobileNetTip = findViewById(R.id.mobile_net_tip);

        // The button stays hidden until onStop, onPause or a headset pause shows it.
        playButton.setVisibility(View.GONE);

    }

    private void bindListeners() {
        playButton.setOnClickListener(playButtonClickListener);
        videoView.setOnPreparedListener(preparedListener);
    }

    /**
     * Reads the show, the list and the show id from the Intent and fills the current detail,
     * finishing the activity when neither a detail nor a positive id is present.
     */
    private void loadIntentData() {
        isFullScreen = false;
        // A failed cast of the extra is swallowed, leaving showDetail unchanged.
        try {
            showDetail = (ShowDetail) getIntent().getSerializableExtra("KEY_ROOM_INFO");
        } catch (Exception e) {
        }
        long showId = 0;
        try {
            showList = (ArrayList<ShowDetail>) getIntent().getSerializableExtra(
                    "STARINTERVIEW_DATA_LIST");
        } catch (Exception e) {
        }
        // A missing SHOWID reads as 0, which counts as no id below.
        showId = getIntent().getLongExtra("SHOWID", 0l);
        if (showList == null) {
            showList = new ArrayList<ShowDetail>();
        }
        Logger.debug("StarInterviewPlayActivity", "showId = " + showId);
        // With no serialized detail but a positive id, an otherwise empty ShowDetail carrying only
        // that id is used while loadShowDetail fetches the real record. Its herald and review URLs
        // are both empty, so chooseVideoUrl yields an empty videoUrl and playVideo does nothing
        // until playShow installs the fetched detail.
        if (showDetail == null) {
            if (showId <= 0) {
                finish();
                return;
            } else {
                showDetail = new ShowDetail();
                showDetail.showId = showId;
                showDetail.title = "";
                showDetail.heraldUrl = "";
                showDetail.reviewUrl = "";
                showDetail.status = 2;
                showDetail.describe = "";
                loadShowDetail(showId);
            }
        }
        if (showDetail == null) {
            finish();
        } else {
            showDetailInfo(showDetail);
            // video_type defaults to 0 and is passed straight to VideoView.
            videoType = getIntent().getIntExtra("video_type", 0);
            videoView.setVideoType(videoType);
            Logger.debug("StarInterviewPlayActivity", "video_type = " + videoType + ";showId = "
                    + showDetail.showId);
        }
    }

    /**
     * Fetches a show by id. An error or a response without show data opens a message dialog whose
     * dismissal finishes the activity; a videoLimit of 1 goes through checkVipAndLogin, any other
     * value plays at once.
     */
    private void loadShowDetail(long showId) {
        new ShowDetailProtocol(this).requestShowDetail(showId, new ResultCallback<SGetShowDetail>() {

            @Override
            public void onError(int errorCode, String msg) {
                Logger.debug("StarInterviewPlayActivity", "code=" + errorCode + ";msg=" + msg);
                showMessageDialog("星乐坊回顾视频获取失败");
            }

            @Override
            public void onSuccess(SGetShowDetail showDetail) {

                if (showDetail == null || showDetail.getShowData() == null) {
                    showMessageDialog("星乐坊回顾视频获取失败");
                    return;
                }

                ShowDetail detail = showDetail.getShowData();

                if (detail.getVideoLimit() == 1) {// 付费视频
                    checkVipAndLogin(detail);
                } else {
                    playShow(detail);
                }

            }
        });
    }

    /**
     * A logged-in VIP plays; a logged-in non-VIP gets the 1108009 dialog; with no positive account
     * id the 1108008 login dialog appears. With an account id but no positive fanxing id, tryLogin
     * runs and its callback repeats the same checks.
     */
    private void checkVipAndLogin(final ShowDetail detail) {
        if (GlobalUser.isLogin()) {
            if (UserEnvironment.isVip()) {
                playShow(detail);
            } else {
                // 跳转开通收费
                showLoginOrVipDialog(1108009, "这个视频只有酷狗VIP用户才能观看哦。");
            }
        } else {
            if (GlobalUser.getKugouId() <= 0) {
                showLoginOrVipDialog(1108008, "这个视频只有酷狗VIP用户才能观看哦，请先登录。");
            } else {
                if (GlobalUser.getFanxingId() <= 0) {
                    GlobalUser.tryLogin(getActivity(), new Runnable() {

                        @Override
                        public void run() {
                            if (GlobalUser.isLogin()) {
                                if (UserEnvironment.isVip()) {
                                    playShow(detail);
                                } else {
                                    // 跳转开通收费
                                    showLoginOrVipDialog(1108009, "这个视频只有酷狗VIP用户才能观看哦。");
                                }
                            } else {
                                showLoginOrVipDialog(1108008, "这个视频只有酷狗VIP用户才能观看哦，请先登录。");
                            }
                        }
                    });
                }

            }
        }
    }

    /**
     * Makes the fetched detail current and recomputes videoUrl through showDetailInfo, which also
     * rebuilds the bottom fragment and sets the controller title, then plays with no further
     * network check.
     */
    private void playShow(final ShowDetail detail) {
        showDetail = detail;
        Logger.debug("StarInterviewPlayActivity",
                "detailProtocol.request ReviewUrl: " + showDetail.getReviewUrl());
        showDetailInfo(showDetail);
        refreshTitleBar();
        playVideo(videoUrl);
    }

    /**
     * Holds the most recent dialog from showLoginOrVipDialog or showMessageDialog; each call
     * overwrites it.
     */
    Dialog dialog = null;

    /**
     * Code 1108008 labels the button for logging in, 1108009 or any other code for opening VIP.
     * Every way out of the dialog, whether OK, Cancel or back, finishes the activity.
     */
    private void showLoginOrVipDialog(final int code, String message) {
        String btn = "开通酷狗VIP";
        if (code == 1108008) {
            btn = "登录";
        } else if (code == 1108009) {
            btn = "开通酷狗VIP";
        }
        dialog = DialogUtils.showDialog(mActivity, message, btn, "取消",
                new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(Dialog dialog) {
                        try {
                            dialog.dismiss();
                            if (code == 1108008) {
                                // 登录
                                if (!GlobalUser.isLogin()) {
                                    // The login screen is started only if the user is still logged
                                    // out; the activity finishes either way.
                                    startActivity(new Intent(mActivity,
                                            KgUserLoginAndRegActivity.class));
                                }
                            } else if (code == 1108009) {
                                openVipInfo();
                            }
                            finish();
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                        finish();
                    }
                });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * The target class is resolved by name at run time; if it cannot be found or started, the
     * exception is printed and the caller still finishes.
     */
    private void openVipInfo() {
        try {
            Class activityClass = Class.forName("com.zaltatro.android.useraccount.VIPInfoFragment");
            Intent intent = new Intent(mActivity, activityClass);
            intent.putExtra("from_type", 0);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-button dialog whose dismiss listener finishes the activity, so closing it by any
     * route ends the screen; show() is then called on it.
     */
    private void showMessageDialog(String message) {
        dialog = DialogUtils.showDialog(mActivity, message, "确定", null,
                new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(Dialog dialog) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
        if (dialog != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            dialog.show();
        }
    }

    /**
     * Recomputes videoUrl, reloads the bottom fragment and sets the controller title; a null
     * detail changes nothing.
     */
    private void showDetailInfo(ShowDetail showDetail) {
        if (showDetail != null) {
            videoUrl = chooseVideoUrl(showDetail);
            loadBottomFragment();
            if (mediaController != null) {
                mediaController.setTitle(showDetail.getTitle());
            }
            Logger.debug("StarInterviewPlayActivity", "ShowId: " + this.showDetail.getShowId());
            Logger.debug("StarInterviewPlayActivity", "ReviewUrl: " + this.showDetail.getReviewUrl());
            Logger.debug("StarInterviewPlayActivity", "title: " + this.showDetail.getTitle());
            Logger.debug("StarInterviewPlayActivity", "Describe: " + this.showDetail.getDescribe());
            Logger.debug("StarInterviewPlayActivity", "ShowTime: " + this.showDetail.getShowTime());

        }

    }

    /**
     * Uses the list form of newInstance whenever showList is set and the single-show form only
     * while it is still null; any exception while replacing the fragment is swallowed.
     */
    private void loadBottomFragment() {
        try {
            if (showDetail != null) {
                if (showList != null) {
                    bottomFragment = StarInterviewPlayBottonFragment.newInstance(showDetail, showList);
                } else {
                    bottomFragment = StarInterviewPlayBottonFragment.newInstance(showDetail);
                }
                FragmentUtil.replaceFragment(getSupportFragmentManager(), bottomFragment,
                        R.id.bottom_layout);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Status 0 prefers heraldUrl and falls back to reviewUrl; any other status, for example 2,
     * prefers reviewUrl and falls back to heraldUrl. The fallback is returned even if it is empty
     * too.
     */
    private String chooseVideoUrl(ShowDetail showDetail) {
        String url = null;
        int status = showDetail.getStatus();
        if (status == 0) {
            if (!StringUtils.isEmpty(showDetail.getHeraldUrl())) {// 预告
                url = showDetail.getHeraldUrl();
            } else {// 回顾
                url = showDetail.getReviewUrl();
            }
        } else {// 回顾
            if (!StringUtils.isEmpty(showDetail.getReviewUrl())) {// 回顾
                url = showDetail.getReviewUrl();
            } else {// 预告
                url = showDetail.getHeraldUrl();
            }
        }

        return url;
    }

    /**
     * A missing title is shown as an empty string; with no detail the title bar is left untouched.
     */
    private void refreshTitleBar() {
        if (showDetail != null) {
            getTitleDelegate().setTitle(
                    !TextUtils.isEmpty(showDetail.getTitle()) ? showDetail.getTitle() : "");
            setTitleBarVisible(true);
        }
    }

    private void setTitleBarVisible(boolean visible) {
        findViewById(R.id.fx_common_title_bar).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Starts a new player for strPath; an empty or null path does nothing at all. The owner value
     * 5 pushed here is removed again in onDestroy.
     */
    private void playVideo(String strPath) {
        if (!TextUtils.isEmpty(strPath)) {
            PlayerOwnerManager.getInstance().pushOwner(5);
            videoView.setMediaController(mediaController);
            // The cache is set to 160 * 1024 = 163840 with the default configuration before a
            // proxy URL is requested.
            FileServiceUtil.setCache((long) (160 * 1024), CacheConfig.getDefault());
            LogUtil.debug("StarInterviewPlayActivity", "strPath = " + strPath);
            // 获取proxy类型
            String myFileUrl = FileServiceUtil
                    .getProxyUrl(strPath, CodecUtil.hash(strPath), 0, null);
            LogUtil.debug("StarInterviewPlayActivity", "proxy = " + myFileUrl);
            if (!TextUtils.isEmpty(myFileUrl)) {
                LogUtil.debug("StarInterviewPlayActivity", "setVideoPath = " + myFileUrl);
                if (!myFileUrl.startsWith("http://127.0.0.1")) {
                    videoView.setVideoPath(myFileUrl);
                } else {
                    videoView.setVideoPath(strPath);
                }
            } else {
                LogUtil.debug("StarInterviewPlayActivity", "setVideoPath = " + strPath);
                videoView.setVideoPath(strPath);
            }

            videoView.requestFocus();

            // Re-applies the height for the current mode so a player started in full screen keeps
            // MATCH_PARENT.
            setScreenMode(isFullScreen ? SCREEN_MODE_FULL : SCREEN_MODE_NORMAL);

            mediaController.showLoading();
            isPlayPending = false;

            mediaController.showLoading();
        }
    }


    protected TelephonyManager telephonyManager = null;

    /**
     * Grows the video to MATCH_PARENT, hides the status bar, title bar and bottom list, and locks
     * landscape. isFullScreen is set only after these calls, so an exception part way leaves the
     * flag as it was.
     */
    private void enterFullScreen() {
        setScreenMode(SCREEN_MODE_FULL);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The activity is locked to landscape here and to portrait in exitFullScreen; the sensor
        // listener still reports raw device angles, which is how rotation can switch modes back.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        bottomLayout.setVisibility(View.GONE);

        setTitleBarVisible(false);
        isFullScreen = true;
        mediaController.setTitleVisible(true);
        mediaController.setFullScreen(true);
        updateNoNetworkImageSize(SCREEN_MODE_FULL);
        findViewById(R.id.comm_statusbar).setVisibility(View.GONE);
    }

    /**
     * Mirror of enterFullScreen: restores the 9:16 height, the bottom list, the title bar and the
     * status bar, and locks portrait.
     */
    private void exitFullScreen() {
        setScreenMode(SCREEN_MODE_NORMAL);

        bottomLayout.setVisibility(View.VISIBLE);

        setTitleBarVisible(true);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        isFullScreen = false;
        mediaController.setTitleVisible(false);
        mediaController.setFullScreen(false);
        updateNoNetworkImageSize(SCREEN_MODE_NORMAL);
        findViewById(R.id.comm_statusbar).setVisibility(View.VISIBLE);
    }

    /**
     * 普通显示模式，视频宽高为屏幕宽度和标准高度（宽度*9/16）
     */
    private final static int SCREEN_MODE_NORMAL = 1;
    /**
     * 全屏模式，视频宽高为满屏宽高
     */
    private final static int SCREEN_MODE_FULL = 0;

    private int videoType;
    private View videoLayout;

    /**
     * Any value other than the two mode constants leaves the size unchanged.
     */
    private void setScreenMode(int screenMode) {
        switch (screenMode) {
            case SCREEN_MODE_FULL:
                applyVideoHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                break;
            case SCREEN_MODE_NORMAL:
                applyVideoHeight(videoHeight);
                break;
        }
    }

    /**
     * Normal mode sizes the no-network image to 122 by 100 dp converted to pixels; full screen
     * lets it wrap its content.
     */
    private void updateNoNetworkImageSize(int screenMode) {
        ViewGroup.LayoutParams params = noNetworkImage.getLayoutParams();
        if (screenMode == SCREEN_MODE_NORMAL) {
            params.width = DensityUtil.dip2px(this, 122f);
            params.height = DensityUtil.dip2px(this, 100f);
        } else if (screenMode == SCREEN_MODE_FULL) {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        noNetworkImage.setLayoutParams(params);
    }

    /**
     * Requires videoLayout to be set, which initViews does before the first call.
     */
    private void applyVideoHeight(int height) {
        if (videoLayoutParams == null) {
            videoLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        videoLayoutParams.height = height;
        videoLayout.setLayoutParams(videoLayoutParams);
        // The width passed to VideoView is -1, the value of MATCH_PARENT.
        videoView.setLayoutSize(-1, height);
    }

    /**
     * Each reading updates the portrait or landscape hold time; once either exceeds 1000 ms the
     * matching handler may switch modes.
     */
    protected void enableOrientationListener() {
        if (orientationListener == null) {
            orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_UI) {

                @Override
                public void onOrientationChanged(int orientation) {
                    if (isPortrait(orientation) && portraitElapsed > 1000) {
                        onPortraitOrientation();
                    } else if (isLandscape(orientation) && landscapeElapsed > 1000) {
                        onLandscapeOrientation();
                    }
                    // After a rotation-driven switch while the video was not playing, the next
                    // reading pauses the controller silently and clears the flag.
                    if (controllerShowPending) {
                        mediaController.pauseSilently();
                        controllerShowPending = false;
                    }
                    // Stamping every reading means the elapsed counters add only the gap since the
                    // previous reading.
                    lastOrientationTime = System.currentTimeMillis();
                }
            };
        }
        orientationPending = true;
        // Resetting the stamp keeps the time spent paused or stopped out of the next gap.
        lastOrientationTime = System.currentTimeMillis();
        orientationListener.enable();
    }

    private int landscapeElapsed = 0;
    private int portraitElapsed = 0;
    private long lastOrientationTime = 0;

    /**
     * Portrait while not full screen re-arms orientationPending; portrait while full screen and
     * armed exits full screen.
     */
    private void onPortraitOrientation() {
        if (!orientationPending && !isFullScreen) {
            orientationPending = true;
            return;
        }
        if (orientationPending && isFullScreen) {
            try {
                exitFullScreen();
                if (!videoView.isPlaying()) {
                    controllerShowPending = true;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Landscape while full screen re-arms orientationPending; landscape while armed and not full
     * screen enters it.
     */
    private void onLandscapeOrientation() {
        if (!orientationPending && isFullScreen) {
            orientationPending = true;
            return;
        }
        if (orientationPending && !isFullScreen) {
            try {
                enterFullScreen();
                if (!videoView.isPlaying()) {
                    controllerShowPending = true;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Landscape means within 20 degrees of 90 or 270, that is 70 to 110 or 250 to 290. For example
     * 75 adds to landscapeElapsed, while 115 gives |115 - 90| = 25 and zeroes it.
     */
    private boolean isLandscape(int orientation) {
        boolean isLandscape = false;
        if (Math.abs(orientation - 90) <= 20 || Math.abs(orientation - 270) <= 20) {
            isLandscape = true;
            landscapeElapsed += (System.currentTimeMillis() - lastOrientationTime);
            onElapsedUpdate(landscapeElapsed);
        } else {
            landscapeElapsed = 0;
        }
        return isLandscape;
    }

    private boolean isPortrait(int orientation) {
        boolean isPortrait = false;
        // Portrait is the 40-degree band around 0, i.e. readings of 0 to 20 or 340 to 359;
        // everything else, and a device lying flat (unknown), clears the portrait timer.
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN || (orientation > 20 && orientation < 340)) {
            portraitElapsed = 0;
        } else {
            // A portrait reading also zeroes landscapeElapsed, so a brief tilt into portrait
            // restarts the landscape hold.
            landscapeElapsed = 0;
            isPortrait = true;
            // With readings 300 ms apart, portraitElapsed goes 300, 600, 900, 1200, and only the
            // fourth reading passes the 1000 ms test.
            portraitElapsed += (System.currentTimeMillis() - lastOrientationTime);
            onElapsedUpdate(landscapeElapsed);
        }
        return isPortrait;
    }

    /**
     * Set by the orientation handlers when the video was not playing at the moment of a switch;
     * consumed on the next orientation reading.
     */
    boolean controllerShowPending = false;

    private void onElapsedUpdate(int elapsed) {
    }

    /**
     * Switches to the show in a VideoChangeEvent: resets the controller, releases the current
     * player, re-finds and rebinds the video views, recomputes videoUrl through showDetailInfo and
     * asks the handler to play.
     */
    @Override
    public void onEventMainThread(Object event) {
        if (event != null && event instanceof VideoChangeEvent) {
            showDetail = ((VideoChangeEvent) event).item;
            LogUtil.trace("StarInterviewPlayActivity", "onEventMainThread:" + showDetail);
            if (showDetail != null) {
                mediaController.resetUi();
                // stopVideo seeks to 0 and releases the player before pause is called.
                stopVideo();
                videoView.pause();
                playButton.setVisibility(View.GONE);

                getTitleDelegate().setTitle(
                        !TextUtils.isEmpty(showDetail.getTitle()) ? showDetail.getTitle() : "");

                mediaController = null;
                videoView = null;

                videoView = (VideoView) findViewById(R.id.videoView);
                videoView.setOnPreparedListener(preparedListener);
                mediaController = (MediaController) findViewById(R.id.video_controller);
                mediaController.setPlayerCallback(playerCallback);
                playButton.setOnClickListener(playButtonClickListener);

                videoView.setOnPreparedListener(preparedListener);
                showDetailInfo(showDetail);
                mediaController.showLoading();
                // Posting MSG_PLAY_VIDEO defers playVideo to a later pass of the main loop, using
                // the videoUrl set by showDetailInfo just above.
                handler.sendEmptyMessage(MSG_PLAY_VIDEO);
            }
        }
    }

    /**
     * Rewinds to the start and releases the player; a null VideoView is skipped.
     */
    private void stopVideo() {
        if (videoView != null) {
            videoView.seekTo(0);
            videoView.releasePlayer();
        }
    }

    /**
     * Receives MediaController requests; these drive full-screen toggling, play and pause
     * requests, network loss and the start and stop of playback.
     */
    private MediaController.PlayerCallback playerCallback = new MediaController.PlayerCallback() {

        // A manual toggle also disarms orientationPending so the sensor does not immediately
        // reverse it; returns the new full-screen state.
        @Override
        public boolean toggleFullScreen() {
            if (!isFullScreen) {
                enterFullScreen();
                orientationPending = false;
            } else {
                exitFullScreen();
                orientationPending = false;
            }
            return isFullScreen;
        }

        @Override
        public boolean onBackPressed() {
            StarInterviewPlayActivity.this.finish();
            return true;
        }

        @Override
        public boolean onPlayRequested() {
            playButton.setVisibility(View.GONE);
            // Play requests skip the network checks and go straight to playVideo with the current
            // URL.
            playVideo(videoUrl);
            return true;
        }

        @Override
        public void onPauseRequested() {

            // A pause request goes through refreshPlayerOnNetwork(true), which toggles or starts
            // the player when connected and mobile networking is allowed.
            refreshPlayerOnNetwork(true);
        }

        @Override
        public void onPlayStateChanged(boolean isPlaying) {
        }

        @Override
        public void onDanmuChanged(boolean arg0, boolean arg1) {

        }

        @Override
        public void onNetworkLost() {
            noNetworkView.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
        }

        @Override
        public void onRelease() {

        }

        @Override
        public void onSettings() {
            // Marks a pending play, which the next playVideo call clears.
            isPlayPending = true;
        }

        @Override
        public void onShare() {

        }

        // On stop, shows the play button if a network is available and the no-network view if not,
        // then checks again after 1000 ms through MSG_VIDEO_PLAY_ERROR.
        @Override
        public void onStop() {
            if (NetworkUtils.isNetworkAvailable(StarInterviewPlayActivity.this)) {
                playButton.setVisibility(View.VISIBLE);
                noNetworkView.setVisibility(View.GONE);
            } else {
                noNetworkView.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
            }
            handler.sendEmptyMessageDelayed(MSG_VIDEO_PLAY_ERROR, 1000);
        }

        // Pending dismiss messages are removed first so only one background clear is scheduled,
        // after hideDelay.
        @Override
        public void onPlay() {
            handler.sendEmptyMessage(MSG_VIDEO_PLAY_SUCCESS);
            handler.removeMessages(MSG_VIDEO_DISMISS_PROGRESS);
            handler.sendEmptyMessageDelayed(MSG_VIDEO_DISMISS_PROGRESS, hideDelay);
        }
    };

    /**
     * 1000 ms until the first prepare; preparedListener then sets it to 500, so the first start
     * clears the black background after 1000 ms and later starts after 500 ms.
     */
    private int hideDelay = 1000;

    /**
     * Requests playback focus again, then either shows the no-network view or toggles or starts
     * the player, depending on connectivity.
     */
    private View.OnClickListener playButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.play_btn) {
                PlaybackFocusManager.getInstance().requestFocus(StarInterviewPlayActivity.this);
                playButton.setVisibility(View.GONE);
                // 判断当前的网络状态
                if (!DensityUtil.isConnected(StarInterviewPlayActivity.this)) {
                    noNetworkView.setVisibility(View.VISIBLE);

                } else {
                    noNetworkView.setVisibility(View.GONE);
                    if (mediaController.hasPlayer()) {
                        mediaController.togglePlayPause();
                    } else {// 如果还没有播放
                        mediaController.setEnabled(false);
                        playVideo(videoUrl);
                    }

                }
            }
        }
    };

    /**
     * The what codes handled by handler below.
     */
    private static final int MSG_VIDEO_DISMISS_PROGRESS = 5;
    private static final int MSG_VIDEO_PLAY_SUCCESS = 6;
    private static final int MSG_VIDEO_PLAY_ERROR = 4;
    private static final int MSG_PLAY_VIDEO = 3;

    /**
     * Hops onto the UI thread because it touches views. onPlay runs before hideDelay drops to 500,
     * so the first prepared video still uses 1000.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mediaController.hideLoading();
                    playerCallback.onPlay();
                    videoView.resetSurfaceSize();
                    hideDelay = 500;
                }

            });
        }
    };

    /**
     * Created on the main thread during construction, so its messages run on the main thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case MSG_VIDEO_DISMISS_PROGRESS:
                    if (videoView != null) {
                        videoView.setBackgroundColor(0);
                    }
                    break;
                case MSG_VIDEO_PLAY_SUCCESS:
                    playButton.setVisibility(View.GONE);
                    break;
                case MSG_VIDEO_PLAY_ERROR:
                    // The error check hides the play button only if the video is playing again by
                    // the time the delayed message arrives.
                    if (videoView != null && videoView.isPlaying()) {
                        playButton.setVisibility(View.GONE);
                    }
                    break;
                case MSG_PLAY_VIDEO:
                    playVideo(videoUrl);
                    break;
            }
        };
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the playback position so onRestoreInstanceState can seek back to it.
        outState.putInt("currentposition", videoView.getCurrentPosition());
        super.onSaveInstanceState(outState);
    }

    /**
     * Seeks only when the saved position is non-zero, and starts the video in every case.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.getInt("currentposition") != 0) {
                videoView.seekTo(savedInstanceState.getInt("currentposition"));
            }
        }
        videoView.start();
    }

    /**
     * Back in full screen leaves full screen, keeps the controller's full-screen flag in step, and
     * consumes the key by returning true; any other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean superKeyDown = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && isFullScreen) {
            try {
                exitFullScreen();
            } catch (Exception e) {
            }
            mediaController.setFullScreen(isFullScreen);
            superKeyDown = false;

            return !superKeyDown;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Re-arms the orientation listener and, if the controller is hidden, shows its controls with
     * 5000 as the argument.
     */
    @Override
    protected void onResume() {
        super.onResume();
        enableOrientationListener();
        if (mediaController.getVisibility() == View.GONE) {
            mediaController.showControls(5000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaController != null) {
            // The listener exists here because onResume always creates and enables it before any
            // onPause.
            orientationListener.disable();
            // Full screen is always left on pause, so the screen comes back in portrait.
            exitFullScreen();
            if (NetworkUtils.isNetworkAvailable(this) && videoView.isPlaying()) {

                // Shows the play button when the video was playing on an available network, just
                // before it is paused silently.
                playButton.setVisibility(View.VISIBLE);
                Logger.debug("StarInterviewPlayActivity", "onPause -> mCenterPlayBtn   VISIBLE...");

            }
            mediaController.pauseSilently();
        }

        videoView.setBackgroundColor(0xFF000000);
    }

    /**
     * Dropping the listener means the next onResume creates a fresh one.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
    }

    /**
     * Releases in turn the offline dialog, the playback focus, the file service, the owner value
     * pushed in playVideo, the broadcast receiver and the controller's receiver and seek bar, then
     * stops call-state listening after super.onDestroy.
     */
    @Override
    public void onDestroy() {
        FileUtils.dismiss();
        PlaybackFocusManager.getInstance().unregister(this);
        FileServiceUtil.release();
        PlayerOwnerManager.getInstance().removeOwner(5);
        BroadcastHelper.unregisterReceiver(networkReceiver);
        if (mediaController != null) {
            mediaController.unregisterNetworkReceiver(mActivity);
            mediaController.releaseSoundSeekBar();
            mediaController = null;
        }
        super.onDestroy();

        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Focus callbacks may come from another thread, so the pause is posted to the UI thread; a
     * null controller after onDestroy is skipped.
     */
    @Override
    public void onFocusLoss(PlaybackFocusManager event) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (null != mediaController) {
                    mediaController.pausePlayback();
                }
            }
        });
    }

    @Override
    public void onFocusGain(PlaybackFocusManager event) {

    }

    @Override
    public void onFocusAbandon(PlaybackFocusManager event) {

    }

    /**
     * Pauses silently when a call rings; on idle, resumes whenever a player exists and is not
     * playing.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // 电话待机状态
                    if (mediaController != null && mediaController.hasPlayer()
                            && !mediaController.isPlaying()) {
                        mediaController.togglePlayPause();
                        Logger.debug("StarInterviewPlayActivity", "phoneStateListener->挂断电话...");
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // 来电响铃状态
                    if (mediaController != null) {
                        mediaController.pauseSilently();
                        Logger.debug("StarInterviewPlayActivity", "phoneStateListener->进来电话...");
                    }
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    /**
     * 耳机与网络状态改变通知
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        // Headset pause, stop and toggle commands pause a playing video; only togglepause starts a
        // stopped one, and stop or pause do nothing then. The exit command closes the app.
        @Override
        public void onReceive(Context mContext, Intent intent) {
            String action = intent.getAction();
            if ("com.zaltatro.android.action_headset_control".equals(action)) {
                if (videoView == null) {
                    return;
                }
                String command = intent.getStringExtra("command");
                // 耳机按键事件
                if ("togglepause".equals(command) || "stop".equals(command)
                        || "pause".equals(command)
                        || "com.zaltatro.android.music.musicservicecommand.togglepause.from.noti".equals(command)) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        if (mediaController != null) {
                            mediaController.show();
                        }
                        playButton.setVisibility(View.VISIBLE);
                    } else if ("togglepause".equals(command)) {
                        videoView.start();
                        if (mediaController != null) {
                            mediaController.hide();
                        }
                        playButton.setVisibility(View.GONE);
                    }
                } else if ("com.zaltatro.android.music.musicservicecommand.exit_kugou_by_statusbar".equals(command)) {
                    KGCommonApplication.exitApp();
                }
            } else if ("android.intent.action.HEADSET_PLUG".equals(action)) { // 插拔耳机
                int state = intent.getIntExtra("state", 0);
                // In the headset plug broadcast a state of 0 means unplugged; a playing video is
                // then paused and the play button shown.
                if (state == 0 && videoView.isPlaying()) {
                    videoView.pause();
                    if (mediaController != null) {
                        mediaController.show();
                    }
                    playButton.setVisibility(View.VISIBLE);
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {// 网络切换
                onNetworkChanged();
            }
        }
    };

    /**
     * Losing the network only logs. On reconnect Wi-Fi resumes or starts playback, Wi-Fi-only mode
     * reopens the offline dialog, and mobile data with the proxy check off shows the switch tip
     * for 3000.
     */
    private void onNetworkChanged() {
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            Logger.debug("StarInterviewPlayActivity", "mReceiver -> 网络切换.. ");
        } else {
            noNetworkView.setVisibility(View.GONE);

            if (NetworkUtils.isWifi(mContext)) {
                Logger.debug("StarInterviewPlayActivity", "mReceiver -> 网络切换..wifi网络连接成功 ");

                startPlayback();
            } else {

                if (!UserEnvironment.isMobileNetworkAllowed()) {// 只开启了wifi联网
                    showOfflineDialog();
                    Logger.debug("StarInterviewPlayActivity",
                            "mReceiver -> 网络切换..运营商网络 仅开启了wifi联网 ");
                } else {
                    // 判断运营商卡是否是 联通包月卡
                    boolean platform = UnicomProxyHelper.isProxyOn();
                    Logger.debug("StarInterviewPlayActivity", "mReceiver -> 网络切换..运营商网络 isProxyOn: "
                            + platform);
                    if (!platform) {
                        // 显示网络切换提示
                        mobileNetTip.setVisibility(View.VISIBLE);
                        ViewAnimationUtil.hideAfterDelay(mobileNetTip, 3000);
                    }
                }
            }
        }
    }

    /**
     * Does nothing without a connection. Otherwise it hides both overlays and, when pause is true
     * and mobile networking is allowed, toggles the existing player or starts a new one for
     * videoUrl.
     */
    private void refreshPlayerOnNetwork(boolean pause) {
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            Logger.debug("StarInterviewPlayActivity", "mReceiver -> 网络切换.. ");
        } else {
            noNetworkView.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);

            if (mediaController.isPlaying()) {
            } else {
                if (UserEnvironment.isMobileNetworkAllowed()) {
                    if (trafficDialog == null) {
                    }
                }
            }

            if (pause && UserEnvironment.isMobileNetworkAllowed()) {
                if (mediaController.hasPlayer()) {
                    mediaController.togglePlayPause();
                } else {// 如果还没有播放
                    mediaController.setEnabled(false);
                    playVideo(videoUrl);
                }
            }

        }
    }

}
