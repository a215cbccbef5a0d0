/*
 * Drives the video half of a live room: it binds the player's views, runs the room-entry requests,
 * starts playback and switches the player between a small portrait box and full screen. The host
 * activity calls the lifecycle methods. startCurrentLive is reached by message 1001 or the retry
 * area and chains enterRoom, then fetchRoomInfo, then onRoomReady, then playVideo. The room data
 * lives in the static LiveRoomState, shared with the rest of the room. Player callbacks and
 * delayed reports go through the private handler, and other presenters are reached with numbered
 * sendMessage codes.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zaltatro.common.event.EventDispatcher;
import com.zaltatro.common.event.EventSubscriber;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.statistics.StatisticsUtil;
import com.zaltatro.fanxing.utils.DateUtil;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.liveroom.helper.ViewerCountRefresher;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.http.RequestCallback;
import com.zaltatro.fanxing.socket.entity.KugouLiveGiftMsg;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing_v2.common.base.BasePresenter;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.LiveRoomState;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.danmu.DanmuView;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.gift.GiftDataManager;
import com.zaltatro.fanxing_v2.modules.kugoulive.review.GetOnlinesSuccessEvent;
import com.zaltatro.fanxing_v2.protocol.kugoulive.EnterRoomProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveRoomInfo;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 视频播放器的Delegate
 */
public class VideoControllerDelegate extends com.zaltatro.fanxing_v2.common.base.BasePresenter
        implements View.OnClickListener, com.zaltatro.common.event.EventSubscriber {


    private String logTag = "VideoControllerDelegate";

    /**
     * 是否全屏
     */
    private boolean isFullScreen = false;

    /**
     * 播放器容器
     */
    private View playerContainer = null;
    /**
     * 播放器
     */
    private LiveVideoView videoView = null;

    /**
     * 是否正在播放视频
     */
    private boolean isPrepared = false;

    /**
     * 竖屏宽度
     */
    private int portraitWidth = 480;

    /**
     * 房间id
     */
    private String roomId = "";
    /**
     * 演唱会id
     */
    private long concertId = 0;

    /**
     * 播放器布局参数
     */
    private RelativeLayout.LayoutParams layoutParams;

    /**
     * 控制条布局
     */
    private View titlebarLayout, bottombarLayout, giftLayout;
    /**
     * 加载视图布局
     */
    private View loadingLayout, videoBackground;
    /**
     * 移动网络提示
     */
    private View mobileNetTip;
    /**
     * 观众人数布局
     */
    private View viewerLayout;
    /**
     * 观众人数文本
     */
    private TextView viewerText, starValueText;
    /**
     * 与隐藏控件状态相关的按钮
     */
    private Button danmuButton, sendGiftButton, sendLoveButton;
    /**
     * 全屏与小屏状态下均显示的按钮
     */
    private com.zaltatro.common.widget.ImageViewCompat backButton, shareButton;
    /**
     * 缩放按钮
     */
    private Button scaleButton;
    /**
     * 视频状态布局
     */
    private View videoStateLayout;
    /**
     * 视频状态文本
     */
    private TextView playerStateText;
    /**
     * 酷狗logo
     */
    private com.zaltatro.common.widget.ImageViewCompat kugouLabel;

    /**
     * 播放器高度
     */
    private int playerHeight;
    /**
     * 隐藏延时，默认3秒
     */
    private int hideDelay = 3000;
    /**
     * 是否正在显示或隐藏控制条动画
     */
    private boolean isAnimating = false;

    /**
     * 是否显示弹幕
     */
    private boolean danmuEnabled = true;
    /**
     * 弹幕视图
     */
    private com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.danmu.DanmuView danmuView = null;

    /**
     * 是否已经处理了onClick事件（并处理了UI的显示或隐藏逻辑）。
     */
    private boolean clickHandled = false;

    /**
     * Registers with EventBus at once so the onEventMainThread methods can receive events before
     * any view exists. It also creates a full wake lock and takes the telephony service that later
     * pauses playback on incoming calls.
     */
    public VideoControllerDelegate(com.zaltatro.fanxing_v2.common.base.FxBaseActivity activity) {
        super(activity);

        EventBus.getDefault().register(this);

        // Only created here. onResume acquires it and onPause releases it, so the screen is kept
        // on only while the room is in the foreground.
        wakeLock = ((PowerManager) activity.getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.FULL_WAKE_LOCK, "LiveRoom");
        telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

    }

    /**
     * Needs the root view holding the player container. Every view used later is looked up here,
     * so no other method may run before this one.
     */
    @Override
    public void onViewCreated(View root) {
        super.onViewCreated(root);

        // Registration pairs with the unregister call in onDestroy. subscribe makes
        // onEventReceived reachable through EventDispatcher.
        EventDispatcher.getInstance().register(this);
        EventDispatcher.getInstance().subscribe(this);

        // The root itself is the player container whose layout params are resized between portrait
        // and full screen.
        playerContainer = root;
        videoView = (LiveVideoView) root.findViewById(R.id.video_fragment);

        mobileNetTip = root.findViewById(R.id.mobile_net_tip);
        viewerLayout = root.findViewById(R.id.fx_live_viewer_layout);
        viewerText = (TextView) root.findViewById(R.id.fx_live_viewer);
        starValueText = (TextView) root.findViewById(R.id.fx_live_star_value);
        titlebarLayout = root.findViewById(R.id.fx_liveroom_titlebar_layout);
        bottombarLayout = root.findViewById(R.id.fx_liveroom_bottombar_layout);
        danmuButton = (Button) root.findViewById(R.id.fx_liveroom_danmu);
        backButton = (com.zaltatro.common.widget.ImageViewCompat) root.findViewById(R.id.fx_back_btn);
        shareButton = (com.zaltatro.common.widget.ImageViewCompat) root.findViewById(R.id.fx_share_image);
        scaleButton = (Button) root.findViewById(R.id.fx_scale_btn);
        loadingLayout = root.findViewById(R.id.fx_loading_layout);
        videoBackground = root.findViewById(R.id.videobg);
        videoStateLayout = root.findViewById(R.id.video_state_layout);
        playerStateText = (TextView) root.findViewById(R.id.player_state_text);

        giftLayout = root.findViewById(R.id.fx_live_gift_layout);
        sendGiftButton = (Button) root.findViewById(R.id.fx_live_send_gift);
        sendLoveButton = (Button) root.findViewById(R.id.fx_live_send_love);

        hostLayout = root.findViewById(R.id.fx_kugoulive_host_layout);
        hostTimeText = (TextView) root.findViewById(R.id.fx_kugoulive_host_time);
        hostMsgText = (TextView) root.findViewById(R.id.fx_kugoulive_host_msg);

        // These two are found through findView rather than on root, so they may live outside this
        // container.
        danmuView = (com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.danmu.DanmuView) findView(R.id.danmuView);
        kugouLabel = (com.zaltatro.common.widget.ImageViewCompat) findView(R.id.kugou_label);
        // Marks the danmu button as on, matching the danmuEnabled default of true.
        danmuButton.setBackgroundResource(R.drawable.fx_live_danmu_on);

        // Runs before bindListeners because setupPlayerView calls exitFullScreen, which already
        // needs layoutParams and the buttons resolved above.
        setupPlayerView();

        bindListeners();

        // Schedules a single stay report 10 * 60 * 1000 = 600000 ms after the view is created.
        // onDestroy removes it, so it is sent only if the room stays open that long.
        handler.sendEmptyMessageDelayed(msgStayReport, 10 * 60 * 1000);

    }


    /**
     * Reapplies the current screen mode, so the layout sizes and button states match isFullScreen
     * after returning to the room.
     */
    @Override
    public void onResume() {
        super.onResume();

        Logger.debug(logTag, "onResume->isFullScreen:" + isFullScreen);

        if (isFullScreen)
            enterFullScreen();
        else
            exitFullScreen();

        // If playback went on while paused, the loading overlay would otherwise stay visible on
        // top of the video.
        if (videoView.isPlaying()) {
            loadingLayout.setVisibility(View.GONE);
        }

        if (wakeLock != null)
            wakeLock.acquire();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(logTag, "onPause->");

        if (wakeLock != null)
            wakeLock.release();
    }

    /**
     * The call-state listener is active only between onStart and onStop. LISTEN_NONE in onStop
     * detaches it.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (telephonyManager != null)
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (telephonyManager != null)
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * Tears down in order. It releases the player, then stopLive releases it again and sends 1007.
     * It then stops the viewer refresher, drops both event registrations, clears the shared
     * LiveRoomState and cancels the pending stay report.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(logTag, "onDestroy->");

        if (videoView != null) {
            videoView.updateSurface();
            videoView.release();
        }

        stopLive();

        ViewerCountRefresher.getInstance().stop();

        EventBus.getDefault().unregister(this);

        // LiveRoomState is static, so without this reset the next room would start with this
        // room's id and info.
        LiveRoomState.reset();

        EventDispatcher.getInstance().unregister(this);

        handler.removeMessages(msgStayReport);

    }

    /**
     * 设置播放器视图
     */
    private void setupPlayerView() {

        // Captured once. portraitWidth is the screen width and fullWidth the screen height, which
        // is used as the landscape width when the video size arrives in full screen.
        portraitWidth = DensityUtil.getScreenWidth((Context) created);
        fullWidth = DensityUtil.getScreenHeight(created);

        // The container's existing params are kept and mutated by both screen-mode methods, not
        // replaced.
        layoutParams = (RelativeLayout.LayoutParams) playerContainer.getLayoutParams();

        // Loading and background overlays stay up until the handler gets a non-zero video size.
        loadingLayout.setVisibility(View.VISIBLE);
        videoBackground.setVisibility(View.VISIBLE);

        this.exitFullScreen();

        // Tapping the video toggles the control bars. The one-shot clickHandled flag swallows the
        // next tap after a control button handled its own click.
        playerContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Consumes the flag and exits, so that tap neither sends 1005 nor toggles the
                // bars.
                if (clickHandled) {
                    clickHandled = false;
                    return;
                }

                sendMessage(1005);

                // Ignores taps while a show or hide animation runs. Otherwise a second animation
                // would start on top of one that is still moving.
                if (!isAnimating) {
                    if (titlebarLayout.getVisibility() == View.VISIBLE)
                        hideControls();
                    else
                        showControls(true);
                }
            }
        });
    }

    /**
     * All buttons share this class's onClick, which dispatches on view id.
     */
    private void bindListeners() {

        danmuButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        scaleButton.setOnClickListener(this);
        sendGiftButton.setOnClickListener(this);
        sendLoveButton.setOnClickListener(this);

        videoStateLayout.setOnClickListener(this);

        // The player's callbacks either flip the label directly or post a message to the handler.
        // The handler then changes the overlays and surface.
        videoView.setPlayerCallback(new LiveVideoView.PlayerCallback() {

            @Override
            public void onStartLoading() {
                Logger.debug(logTag, "onStartLoading->");
                showDefaultImg(false);
            }

            @Override
            public void onEndLoading() {
                Logger.debug(logTag, "onEndLoading->");
                showDefaultImg(true);
            }

            @Override
            public void onPlayingError() {
                Logger.debug(logTag, "onPlayingError->");
                // Posts msgPlayError so the failure text and retry area are shown in
                // handleMessage.
                handler.sendEmptyMessage(msgPlayError);
                showDefaultImg(false);
            }

            @Override
            public void onPlayingDestroyed() {
                Logger.debug(logTag, "onPlayingDestroyed->");
                handler.sendEmptyMessage(msgLoading);
            }

            @Override
            public void isplaying() {
                Logger.debug(logTag, "isplaying->");
            }

            @Override
            public void onPlayingFinish() {
                Logger.debug(logTag, "onPlayingFinish->");
                handler.sendEmptyMessage(msgFinished);
                showDefaultImg(false);
            }

            @Override
            public void onSurfaceChanged() {
                Logger.debug(logTag, "onSurfaceChanged->");
                videoView.updateSurface();
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                Logger.debug(logTag, "onVideoSizeChanged->width:" + width + ";height:" + height);

                // The size travels in arg1 and arg2. The handler hides the overlays only when both
                // are positive.
                Message msg = handler.obtainMessage(msgVideoSize);
                msg.arg1 = width;
                msg.arg2 = height;
                msg.sendToTarget();
                // Also set by onPrepared. Either one marks the stream as playable, which lets
                // call-end and message 1022 restart playback.
                isPrepared = true;
            }

            @Override
            public void onPrepared(MediaPlayer mp) {
                Logger.debug(logTag, "onPrepared->");
                isPrepared = true;

                showDefaultImg(true);


            }
        });

    }

    /**
     * 显示酷狗logo
     */
    private void showDefaultImg(boolean isshow) {
        // Shown when loading ends or the player is prepared. Hidden on start of loading, on error
        // and on finish.
        if (kugouLabel != null) {
            int visibility = View.GONE;
            if (isshow) {
                visibility = View.VISIBLE;
            }
            kugouLabel.setVisibility(visibility);
        }

    }

    /**
     * 显示控制条
     *
     * @param showAnim
     */
    public void showControls(boolean showAnim) {

        // The bar height is read lazily because getHeight returns 0 until layout. It is cached
        // once non-zero and used to move the gift and danmu views.
        if (bottombarHeight == 0) {
            bottombarHeight = bottombarLayout.getHeight();
        }

        // With showAnim false only the title bar is made visible. The bottom bar becomes visible
        // in the animation's onAnimationStart.
        titlebarLayout.setVisibility(View.VISIBLE);

        if (showAnim) {
            final Animation titlebarAnimation = AnimationUtils.loadAnimation(created,
                    R.anim.fx_show_from_top);
            titlebarAnimation.setDuration(500);
            // The same animation instance also drives viewerLayout, so isAnimating is set on its
            // start and cleared on its end.
            titlebarAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                    isAnimating = true;
                    bottombarLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    isAnimating = false;
                }
            });

            titlebarLayout.startAnimation(titlebarAnimation);
            viewerLayout.startAnimation(titlebarAnimation);

            Animation bottombarAnimation = AnimationUtils.loadAnimation(created,
                    R.anim.fx_show_from_bottom);
            bottombarAnimation.setDuration(500);
            // fillAfter keeps the bottom bar at its end position after the animation finishes.
            bottombarAnimation.setFillAfter(true);
            bottombarLayout.startAnimation(bottombarAnimation);

            // Only in full screen are the gift and danmu layouts shown, so only then are they
            // lifted by the bar height. For a 120 px bar they move up 120 px over 500 ms.
            if (isFullScreen) {
                TranslateAnimation liveGiftAnim = new TranslateAnimation(0, 0, 0, -bottombarHeight);
                liveGiftAnim.setDuration(500);
                liveGiftAnim.setFillAfter(true);
                liveGiftAnim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {

                        // Clears the translation and turns it into real layout. The gift bottom
                        // margin becomes bar height plus 5 dp, and danmu topMargin becomes
                        // -bottombarHeight. The views stay in the lifted place without a lasting
                        // animation.
                        giftLayout.clearAnimation();

                        danmuView.clearAnimation();
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) giftLayout
                                .getLayoutParams();
                        lp.bottomMargin = bottombarHeight
                                + DensityUtil.dip2px(created, 5);
                        giftLayout.setLayoutParams(lp);

                        // Danmu height is reset to the full display height each time, so only its
                        // top margin changes between shown and hidden bars.
                        int height = created.getResources().getDisplayMetrics().heightPixels;
                        RelativeLayout.LayoutParams danmuParams = (RelativeLayout.LayoutParams) danmuView
                                .getLayoutParams();
                        danmuParams.topMargin = -bottombarHeight;
                        danmuParams.height = height;
                        danmuView.setLayoutParams(danmuParams);
                    }
                });
                giftLayout.startAnimation(liveGiftAnim);
                danmuView.startAnimation(liveGiftAnim);
            }
        }

        // Restarts the auto-hide timer, so the bars hide hideDelay (3000 ms) after the latest
        // show.
        titlebarLayout.removeCallbacks(hideControlsRunnable);
        titlebarLayout.postDelayed(hideControlsRunnable, hideDelay);
    }

    /**
     * Hides only while the bottom bar is still visible. A timer that fires after a manual hide
     * does nothing.
     */
    final Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            if (bottombarLayout.getVisibility() == View.VISIBLE)
                hideControls();
        }
    };

    /**
     * 隐藏控制条
     */
    public void hideControls() {

        // Cancels a pending auto-hide, so the runnable can't run hideControls a second time.
        titlebarLayout.removeCallbacks(hideControlsRunnable);

        if (bottombarHeight == 0) {
            bottombarHeight = bottombarLayout.getHeight();
        }

        Animation titlebarAnimation = AnimationUtils.loadAnimation(created,
                R.anim.fx_hide_to_top);
        titlebarAnimation.setDuration(500);
        titlebarAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                isAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // The title bar is set GONE only at the end. The visibility check in the
                // container's click listener then sees the final state.
                titlebarLayout.setVisibility(View.GONE);
                isAnimating = false;
            }
        });

        titlebarLayout.startAnimation(titlebarAnimation);
        viewerLayout.startAnimation(titlebarAnimation);

        Animation bottombarAnimation = AnimationUtils.loadAnimation(created,
                R.anim.fx_hide_to_bottom);
        bottombarAnimation.setDuration(500);
        // fillAfter keeps the bar off-screen until onAnimationEnd clears the animation and sets it
        // GONE.
        bottombarAnimation.setFillAfter(true);
        bottombarAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                bottombarLayout.clearAnimation();
                bottombarLayout.setVisibility(View.GONE);
            }
        });
        bottombarLayout.startAnimation(bottombarAnimation);

        // Reverse of showControls. It moves gift and danmu down by the bar height, then restores
        // danmu topMargin to 0 and the gift margin to 5 dp.
        if (isFullScreen) {
            final TranslateAnimation liveGiftAnim = new TranslateAnimation(0, 0, 0, bottombarHeight);
            liveGiftAnim.setDuration(500);
            liveGiftAnim.setFillAfter(true);
            liveGiftAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {

                    danmuView.clearAnimation();

                    int height = created.getResources().getDisplayMetrics().heightPixels;
                    RelativeLayout.LayoutParams danmuParams = (RelativeLayout.LayoutParams) danmuView
                            .getLayoutParams();
                    danmuParams.topMargin = 0;
                    danmuParams.height = height;
                    danmuView.setLayoutParams(danmuParams);

                    // The gift margin reset and clearAnimation run together 30 ms later. The
                    // margin is applied only if still in full screen, because exitFullScreen may
                    // have hidden the gift layout in between.
                    giftLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (isFullScreen) {
                                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) giftLayout
                                        .getLayoutParams();
                                lp.bottomMargin = DensityUtil.dip2px(created, 5);
                                giftLayout.setLayoutParams(lp);
                            }
                            giftLayout.clearAnimation();

                        }
                    }, 30);
                }
            });
            giftLayout.startAnimation(liveGiftAnim);
            danmuView.startAnimation(liveGiftAnim);
        }
    }

    /**
     * 全屏宽度
     */
    private int fullWidth = 0;
    /**
     * 底部控制条高度
     */
    private int bottombarHeight = 0;

    /**
     * 全屏，横屏
     */
    public void enterFullScreen() {

        // layoutParams is normally taken from the container in setupPlayerView. A fresh
        // match-parent set is used if that was null.
        if (layoutParams == null)
            layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        Logger.debug(logTag, "setFullScreen->fullWidth:" + fullWidth);

        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;

        playerContainer.setLayoutParams(layoutParams);

        // The video box is a 4:3 area whose height is the portrait width. With a 1080 px wide
        // screen, setupVideoRatio gets 1440 x 1080. At -1 it gets its size only from the new
        // params.
        int width = -1, height = -1;

        if (portraitWidth > 0) {
            width = portraitWidth * 4 / 3;
            height = portraitWidth;
        }
        setupVideoRatio(width, height);

        danmuButton.setVisibility(View.VISIBLE);
        giftLayout.setVisibility(View.VISIBLE);
        starValueText.setVisibility(View.VISIBLE);

        scaleButton
                .setBackgroundResource(R.drawable.fx_kugoulive_player_scaldefault_icon);

        // Set before the gift-margin branch and before message 1018. Code that reads isFullScreen
        // from here on sees full-screen mode.
        isFullScreen = true;

        // 控制条可见时，礼物布局留出控制条的高度
        if (bottombarLayout.getVisibility() == View.VISIBLE) {
            // Keeps the gift layout above the visible bottom bar, plus 5 dp. The auto-hide timer
            // is also re-armed so the bars still disappear in full screen.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) giftLayout
                    .getLayoutParams();
            lp.bottomMargin = bottombarHeight + DensityUtil.dip2px(created, 5);
            giftLayout.setLayoutParams(lp);

            titlebarLayout.removeCallbacks(hideControlsRunnable);
            titlebarLayout.postDelayed(hideControlsRunnable, hideDelay);
        } else {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) giftLayout
                    .getLayoutParams();
            lp.bottomMargin = DensityUtil.dip2px(created, 5);
            giftLayout.setLayoutParams(lp);
        }

        // Sent only when danmu is on, so turning danmu off survives entering full screen.
        if (danmuEnabled)
            sendMessage(1018);
    }

    /**
     * 退回小屏
     */
    public void exitFullScreen() {

        // The portrait box is 4:3 on the screen width. A 480 px width gives a 360 px player
        // height, and that height is also set as the container minimum.
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }

        playerHeight = portraitWidth * 3 / 4;
        layoutParams.height = playerHeight;
        layoutParams.width = portraitWidth;
        playerContainer.setMinimumHeight(playerHeight);
        playerContainer.setLayoutParams(layoutParams);

        setupVideoRatio(portraitWidth, playerHeight);

        // Danmu button, gifts and star value exist only in full screen and are hidden here.
        danmuButton.setVisibility(View.GONE);
        giftLayout.setVisibility(View.GONE);
        starValueText.setVisibility(View.GONE);
        scaleButton
                .setBackgroundResource(R.drawable.fx_kugoulive_player_scalfull_icon);

        isFullScreen = false;

        // Sent on every exit, including the first call from setupPlayerView.
        sendMessage(1019);
    }

    /**
     * 设置房间编号
     *
     * @param roomId
     */
    public void setRoomId(String roomId) {
        // Must be set before startCurrentLive, which returns early on an empty id. It must also
        // parse as a long, because enterRoom calls Long.valueOf, which throws
        // NumberFormatException otherwise.
        this.roomId = roomId;
    }

    /**
     * 设置演唱会ID
     *
     * @param concertId
     */
    public void setConcertId(long concertId) {
        // Used by fetchRoomInfo, stored into LiveRoomState.timestamp, and sent as the value of
        // some statistics events.
        this.concertId = concertId;
    }

    protected PowerManager.WakeLock wakeLock = null;
    protected TelephonyManager telephonyManager = null;

    /**
     * When the call state returns to idle, playback restarts only if a stream was prepared before.
     * Ringing pauses the player. Off-hook and other states are ignored.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Logger.debug(logTag, "phoneStateListener->挂断电话 isPrepared:" + isPrepared);
                    // playVideo sets the URI again rather than resuming, so the stream is reloaded
                    // after the call.
                    if (isPrepared)
                        playVideo();

                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    Logger.debug(logTag, "phoneStateListener->来电话");
                    if (videoView != null)
                        videoView.pause();
                    break;
                default:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    /**
     * Back in full screen sends 1009 and consumes the key instead of leaving the room. In portrait
     * it falls through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFullScreen) {
                sendMessage(1009);
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            videoView.getVideoBitmap();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Dispatches numbered messages from other presenters. Codes not listed are ignored after the
     * super call.
     */
    @Override
    public void onReceiveMessage(BasePresenter sender, Message msg) {
        super.onReceiveMessage(sender, msg);

        // A null message is dropped after super has already seen it.
        if (msg == null)
            return;

        switch (msg.what) {
            case 1001:
                startCurrentLive();
                break;
            case 1002:
                stopLive();
                break;
            case 1003:
                mobileNetTip.setVisibility(View.VISIBLE);
                break;
            case 1004:
                mobileNetTip.setVisibility(View.GONE);
                break;

            // Pauses only once a stream is prepared. Before that there is nothing to pause.
            case 1023:
                if (videoView != null && isPrepared)
                    videoView.pause();
                break;
            case 1022:
                Logger.debug(logTag, "handleMessage->MSG_ROOM_VIDEO_ONRESUME:->isPrepared:" + isPrepared);
                if (isPrepared)
                    playVideo();
                break;
            // The message obj is expected to be a SocketMessageEvent. handleSocketMessage guards
            // the cast with a catch.
            case 1008:
                handleSocketMessage(msg);
                break;
        }
    }

    /**
     * 开始直播
     */
    public void startCurrentLive() {

        // Without a room id nothing is requested, and the UI stays in its current loading or error
        // state.
        if (TextUtils.isEmpty(roomId))
            return;

        // 以酷狗身份进入
        if (GlobalUser.getKugouId() > 0) {

            // A user with a positive getKugouId but no fanxing id is logged in first. enterRoom
            // then runs from the login callback, which the method name says runs even if login
            // fails.
            if (GlobalUser.getFanxingId() <= 0) {
                Logger.debug(logTag, "startCurrentLive->tryLogin...");
                GlobalUser.tryLoginIgnoreError(created, new Runnable() {

                    @Override
                    public void run() {
                        enterRoom();
                    }
                });

            } else {
                // Starts a user-info update but does not wait for it. enterRoom runs right away.
                if (!GlobalUser.isFanxingUserExist()) {
                    Logger.debug(logTag,
                            "startCurrentLive->getFanxingId>0.  isFanxingUserExist is false..");
                    GlobalUser.updateUserInfo(created);
                }
                enterRoom();
            }

        } else {
            // Users without any id enter the room as guests.
            Logger.debug(logTag, "startCurrentLive->游客...");
            enterRoom();
        }

    }

    /**
     * 停止直播
     */
    public void stopLive() {

        // Releases the player and sends 1007. It is called from message 1002 and from onDestroy.
        if (videoView != null) {
            videoView.release();
        }

        sendMessage(1007);
    }

    /**
     * 进入房间
     */
    private void enterRoom() {

        // Set before the request. fetchRoomInfo later finds a non-empty roomId and merges into the
        // roomInfo stored on success instead of replacing it.
        LiveRoomState.roomId = roomId;

        EnterRoomProtocol protocol = new EnterRoomProtocol(created);

        // First of two chained requests. Only its success leads to fetchRoomInfo, and only that
        // success leads to onRoomReady and playback.
        protocol.enterRoom(Long.valueOf(roomId), new RequestCallback<KugouLiveRoomInfo>() {

            @Override
            public void onSuccess(KugouLiveRoomInfo t) {

                // A null body counts as failure and shows the generic load-failure text.
                if (t != null) {
                    LiveRoomState.roomId = roomId;
                    LiveRoomState.timestamp = concertId;
                    LiveRoomState.roomInfo = t;

                    Logger.debug(logTag, "startLive->success...");

                    fetchRoomInfo();
                } else
                    showError("加载房间信息失败");

            }

            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError errorType) {

                // Unlike fetchRoomInfo, this path ignores the server message except for code
                // 1003013. The catch keeps an exception thrown by the error display from escaping
                // the callback.
                try {
                    // These error codes each map to a fixed message. For unlisted codes the
                    // generic text is shown.
                    if (errorCode == 1103009)//黑名单
                        showError("很抱歉，您已经被禁止进入房间");
                    else if (errorCode == 1003013)
                        showError(errorMessage);
                    else if (errorCode == 100035042)
                        showError("系统维护中，网站停服");
                    else if (errorCode == 1108008 || errorCode == 1108009) // 仅限会员观看
                        showErrorWithCode(errorCode, "此演唱会仅限VIP会员观看，请前往设置-会员中心开通。");
                    else if (errorCode == 1103015)
                        showError("很抱歉，您已经被禁止进入房间");
                    else {
                        showError("加载房间信息失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 获取房间信息
     */
    private void fetchRoomInfo() {

        // Second request, by concert id. Its result supplies the room, socket and star fields used
        // for playback and counters.
        EnterRoomProtocol protocol = new EnterRoomProtocol(created);

        protocol.enterRoomByConcert(concertId, new RequestCallback<KugouLiveRoomInfo>() {

            @Override
            public void onSuccess(KugouLiveRoomInfo t) {
                if (t != null) {
                    // Normally false, because enterRoom sets LiveRoomState.roomId first. The else
                    // branch then copies only three fields into the object stored by enterRoom and
                    // keeps its other fields.
                    if (TextUtils.isEmpty(LiveRoomState.roomId)) {
                        LiveRoomState.roomId = roomId;
                        LiveRoomState.roomInfo = t;
                    } else {
                        LiveRoomState.roomId = roomId;
                        LiveRoomState.roomInfo.roomInfo = t.roomInfo;
                        LiveRoomState.roomInfo.socketInfo = t.socketInfo;
                        LiveRoomState.roomInfo.starNum = t.starNum;
                    }

                    Logger.debug(logTag, "getRoomInfo->success...");

                    onRoomReady();
                } else
                    showError("加载房间信息失败");
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError errorType) {
                // Same code table as enterRoom. Here the server errorMessage wins when it is
                // non-empty for the member-only and default cases, and code 1103015 shows the
                // server text.
                try {
                    if (errorCode == 1103009)//黑名单
                        showError("很抱歉，您已经被禁止进入房间");
                    else if (errorCode == 1003013)
                        showError(errorMessage);
                    else if (errorCode == 100035042)
                        showError("系统维护中，网站停服");
                    else if (errorCode == 1108008 || errorCode == 1108009) // 仅限会员观看
                        showErrorWithCode(errorCode, TextUtils.isEmpty(errorMessage) ? "此演唱会仅限VIP会员观看，请前往设置-会员中心开通。"
                                : errorMessage);
                    else if (errorCode == 1103015)
                        showError(errorMessage);
                    else {
                        showError(TextUtils.isEmpty(errorMessage) ? "加载房间信息失败" : errorMessage);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });
    }

    /**
     * 房间数据加载完毕
     */
    private void onRoomReady() {

        // Sends the messages that tell the other presenters the room is ready before playback
        // starts.
        sendMessage(1020);
        sendMessage(1013);

        if (LiveRoomState.roomInfo != null) {
            // The star value only rises. A smaller starNum from a later load never lowers what is
            // shown.
            if (starCoins < LiveRoomState.roomInfo.starNum) {
                starCoins = LiveRoomState.roomInfo.starNum;
                updateStarValue();
            }
        }

        playVideo();

        // Loads the gift list in the background with no callback.
        GiftDataManager.getInstance(created).loadGiftList(null);

        sendMessage(1006);

        // Starts periodic viewer-count refresh. onDestroy stops it.
        ViewerCountRefresher.getInstance().start(created);
    }

    /**
     * Last URL handed to the player, kept for reference after playVideo.
     */
    String playUrl = "";

    /**
     * 播放视频
     */
    private void playVideo() {
        // Does nothing until both room info and the player exist, so a call-end or resume before
        // onRoomReady is a no-op.
        if (LiveRoomState.roomInfo != null && videoView != null) {

            KugouLiveRoomInfo.RoomInfo loader = LiveRoomState.roomInfo.getRoomInfo();
            if (loader != null) {

                Logger.debug(logTag, "playVideo->LiveClient:" + loader.getLiveClient()
                        + ";LiveName:" + loader.getLiveName());

                // The URL joins the two fields with a slash. A client of "a" and a name of "b"
                // give "a/b". An empty client skips playback.
                if (!TextUtils.isEmpty(loader.getLiveClient())) {
                    playUrl = loader.getLiveClient() + "/" + loader.getLiveName();
                    videoView.setVideoURI(Uri.parse(playUrl));
                    // Shows the title bar without animation and starts the 3 s auto-hide timer.
                    showControls(false);
                }
            }
        }
    }

    /**
     * The outer catch covers a wrong obj type. The inner catch on 1501 keeps bad gift JSON from
     * ending the switch.
     */
    private void handleSocketMessage(Message msg) {

        try {
            com.zaltatro.fanxing.socket.entity.SocketMessageEvent event = (com.zaltatro.fanxing.socket.entity.SocketMessageEvent) msg.obj;
            if (event == null)
                return;

            switch (event.cmd) {
                // The server text is shown as the viewer count. Null or empty becomes blank.
                case 502:
                    viewerText.setText(TextUtils.isEmpty(event.msg) ? "" : event.msg);
                    break;
                // Gift messages carry the room's running coin total in content.allCoin. Like
                // starNum, it only ever raises starCoins.
                case 1501:
                    try {
                        Gson gson = new Gson();
                        KugouLiveGiftMsg giftMsg = gson.fromJson(event.msg, KugouLiveGiftMsg.class);
                        if (starCoins < giftMsg.content.allCoin) {
                            starCoins = giftMsg.content.allCoin;
                            updateStarValue();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1502:
                    showHostMessage(event);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Highest star total seen so far, fed by the room info and by gift messages.
     */
    private long starCoins = 0;

    /**
     * 更新闪耀值
     */
    private void updateStarValue() {
        // Totals with fewer than 8 digits are shown as is, for example 9999999.
        String txtValue = starCoins + "";

        try {
            // From 8 digits on, the value is shown in units of 10000 with two decimals, truncated.
            // 12345678 gives v = 1234 and d = 5678, then "1234.5678" plus "00", cut after two
            // decimals: "1234.56万".
            if (txtValue.length() >= 8) {
                String wan = txtValue.substring(0, txtValue.length() - 4);

                long v = starCoins / 10000;

                if (!wan.startsWith("00")) {
                    long d = starCoins % 10000;
                    // %04d keeps the remainder at four digits. With 10000005 the remainder 5
                    // becomes "0005", giving 1000.0005 and then "1000.00万".
                    txtValue = Double.valueOf(v + "." + String.format(java.util.Locale.US, "%04d", d)) + "00";
                } else {
                    txtValue = v + ".0000";
                }

                txtValue = txtValue.substring(0, txtValue.indexOf(".") + 3) + "万";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        starValueText.setText("闪耀值:" + txtValue);
    }

    // 主持节目
    private View hostLayout;
    private TextView hostTimeText, hostMsgText;

    /**
     * Shows a host message for showTime seconds, taken from the JSON field content.showTime. The
     * time shown is the local receive time, not a time from the message.
     */
    private void showHostMessage(com.zaltatro.fanxing.socket.entity.SocketMessageEvent event) {

        try {
            // Cancels the previous hide, so a new message gets its own full display time.
            hostLayout.removeCallbacks(hideHostRunnable);

            JSONObject json = new JSONObject(event.msg);
            // optLong returns 0 when showTime is missing, so the message is hidden almost at once.
            // A missing "content" object throws and is caught below.
            long showTime = json.getJSONObject("content").optLong("showTime");
            String content = json.getJSONObject("content").optString("content");

            hostTimeText.setText("主持人  " + DateUtil.formatCurrentTime("HH:mm:ss"));
            hostMsgText.setText(content);

            hostLayout.setVisibility(View.VISIBLE);
            hostLayout.postDelayed(hideHostRunnable, showTime * 1000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Runnable hideHostRunnable = new Runnable() {
        @Override
        public void run() {
            hostLayout.setVisibility(View.GONE);
        }
    };

    /**
     * EventBus calls this on the main thread by name. It overwrites the viewer text also set by
     * socket command 502.
     */
    public void onEventMainThread(GetOnlinesSuccessEvent event) {
        if (event == null)
            return;

        viewerText.setText(event.onlines + "");
    }

    /**
     * The danmu, share, gift and love branches set clickHandled. The next tap on the video
     * container is then consumed instead of toggling the bars.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.fx_liveroom_danmu) {
            clickHandled = true;
            danmuEnabled = !danmuEnabled;
            if (danmuEnabled) {
                danmuButton
                        .setBackgroundResource(R.drawable.fx_live_danmu_on);
                sendMessage(1016);
            } else {
                danmuButton
                        .setBackgroundResource(R.drawable.fx_live_danmu_off);
                sendMessage(1017);

                StatisticsUtil.onEvent(created, "fx_kglive_click_liveroom_closebarrage");
            }
        } else if (v.getId() == R.id.fx_back_btn) {
            // Back in full screen returns to portrait through message 1009. In portrait it closes
            // the activity.
            if (isFullScreen)
                sendMessage(1009);
            else
                finishActivity();
        } else if (v.getId() == R.id.fx_share_image) {
            clickHandled = true;
            if (isFullScreen) {
                sendMessage(1012);

                StatisticsUtil.onEvent(created, "fx_kglive_click_liveroom_landscape_sharebtn");
            } else {
                sendMessage(1011);

                StatisticsUtil.onEvent(created, "fx_kglive_click_liveroom_sharebtn");
            }
        } else if (v.getId() == R.id.fx_scale_btn) {
            // The scale button toggles the mode. 1009 leaves full screen and 1010 asks for it,
            // logging the concert id.
            if (isFullScreen)
                sendMessage(1009);
            else {
                sendMessage(1010);

                StatisticsUtil.onEventWithValue(created, "fx_kglive_click_liveroom_full", concertId + "");
            }
        } else if (v.getId() == R.id.fx_live_send_gift) {
            clickHandled = true;
            sendMessage(1014);

            StatisticsUtil.onEventWithValue(created, "fx_kglive_click_liveroom_landscape_sendgiftbtn",
                    concertId + "");
        } else if (v.getId() == R.id.fx_live_send_love) {
            clickHandled = true;
            sendMessage(1015);
        } else if (v.getId() == R.id.video_state_layout) {

            // The retry area restarts the whole entry flow only when a network is available.
            // Otherwise only a toast is shown, and the bars are shown in both cases.
            if (!NetworkUtils.isNetworkAvailable(created)) {
                Toast.makeText(created, "未找到可用的网络连接", Toast.LENGTH_LONG).show();
            } else {
                videoStateLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                videoBackground.setVisibility(View.VISIBLE);

                startCurrentLive();
            }

            showControls(true);
        }

    }

    public void onEventReceived(EventDispatcher dispatchEvent) {

    }

    /**
     * After a login, 1007 is sent and the room is entered again with the new identity.
     */
    public void onEventMainThread(LoginSuccessEvent event) {

        if (event != null) {

            sendMessage(1007);

            enterRoom();
        }
    }

    /**
     * Created when the delegate is built, so it runs on that thread's looper. Player callbacks
     * post here so that view changes happen on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case msgStayReport:
                        StatisticsUtil.onEventWithValue(getActivity(), "fx_kglive_liveroom_10stay", "1");
                        break;
                    // Shows the failure text. It is replaced by the network text when no
                    // connection is available, and the retry area stays visible.
                    case msgPlayError:
                        playerStateText.setText("视频加载失败");
                        videoStateLayout.setVisibility(View.VISIBLE);

                        if (!NetworkUtils.isNetworkAvailable(created)) {
                            playerStateText.setText("网络连接失败！");
                        }

                        videoView.updateSurface();
                        loadingLayout.setVisibility(View.GONE);
                        videoBackground.setVisibility(View.VISIBLE);
                        break;

                    case msgLoading:
                        loadingLayout.setVisibility(View.VISIBLE);
                        videoBackground.setVisibility(View.VISIBLE);
                        videoView.updateSurface();
                        break;
                    // Shows the finished state over the last frame and leaves the loading overlay
                    // as it is.
                    case msgFinished:
                        videoStateLayout.setVisibility(View.VISIBLE);
                        videoView.getVideoBitmap();
                        playerStateText.setText("本场演唱会已经结束！");
                        videoView.updateSurface();
                        break;
                    case msgVideoSize:
                        int width = msg.arg1;
                        int height = msg.arg2;
                        // A zero size keeps the overlays. isPrepared is still set below.
                        if (width > 0 && height > 0) {
                            loadingLayout.setVisibility(View.GONE);
                            videoBackground.setVisibility(View.GONE);
                            videoStateLayout.setVisibility(View.GONE);

                            // Portrait uses the 4:3 portrait box. Full screen uses fullWidth by
                            // portraitWidth, for example 1920 x 1080 on a 1080 x 1920 screen.
                            if (!isFullScreen)
                                setupVideoRatio(portraitWidth, portraitWidth * 3 / 4);
                            else
                                setupVideoRatio(fullWidth, portraitWidth);

                            videoView.updateSurface();
                        }
                        isPrepared = true;
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Codes for the private handler only. They are separate from the numbered codes passed to
     * sendMessage.
     */
    final int msgStayReport = 0;
    final int msgPlayError = 1, msgLoading = 2, msgFinished = 3, msgVideoSize = 4;

    /**
     * 按视频宽高比调整播放器尺寸，视频更宽时横向裁切居中
     */
    private void setupVideoRatio(int viewWidth, int viewHeight) {

        // Before the stream reports a size these are 0. The player then just takes the given box,
        // centered horizontally.
        int videoWidth = videoView.getVideoWidth();
        int videoHeight = videoView.getVideoHeight();

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        if (videoWidth > 0 && videoHeight > 0 && viewWidth > 0 && viewHeight > 0) {

            float aspectRatio = videoWidth * 1f / videoHeight;
            float aspectRatioView = viewWidth * 1f / viewHeight;

            // Only a video wider than the box is changed. It keeps the box height and overflows
            // left and right by equal negative margins. A narrower video fills the box as given.
            if (aspectRatio > aspectRatioView) {
                // Worked case: a 1280x720 video (ratio 1.78) in a 480x360 box (1.33) becomes 640
                // wide. offset = (640 - 480) / 2 = 80, so the margins are -80 on each side and the
                // center 480 px stay visible.
                int newVideoWidth = (int) (viewHeight * aspectRatio);
                int offset = (newVideoWidth - viewWidth) / 2;
                lp = new RelativeLayout.LayoutParams(newVideoWidth, viewHeight);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lp.setMargins(-offset, 0, -offset, 0);
            }
        }

        videoView.setLayoutParams(lp);
    }
}
