/*
 * Presents the review video screen on top of the base VideoPresenter: it fixes a 16:9 aspect ratio
 * and wires the review controller and a common error view in as controllers. It also pauses or
 * resumes the player from headset broadcasts and registers for login state events. initVideoLayout
 * must run before setTitle, because it assigns controllerView. play sets network mode 5 and a
 * cache limit before delegating, and release stops the file service, clears mode 5 and unregisters
 * the receiver.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.review.videoview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.filemanager.entity.cache.CacheConfig;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.playstate.LoginStateEvent;
import com.zaltatro.common.playstate.LoginStateListener;
import com.zaltatro.common.playstate.NetworkStateManager;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.common.base.videoview.VideoPresenter;
import com.zaltatro.fanxing_v2.common.base.videoview.impl.CommonErrorControllerView;
import com.zaltatro.fanxing_v2.common.base.videoview.listener.VideoView2;
import com.zaltatro.fanxing.R;

public class ReviewVideoPresenter extends VideoPresenter implements LoginStateListener, ReviewVideoControllerView.BackCallback {

    private static final String TAG = ReviewVideoPresenter.class.getSimpleName();

    private final BroadcastReceiver headsetReceiver;
    private CommonErrorControllerView errorView;

    public ReviewVideoPresenter(FxBaseActivity activity) {
        super(activity);
        headsetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Only "togglepause" can resume playback; "stop", "pause" and the notification
                // toggle only pause a playing player. The exit command is handled even while the
                // player is stopped, and commands are ignored while player is null.
                if ("com.zaltatro.android.action_headset_control".equals(action)) {
                        if (player != null) {
                            String cmd = intent.getStringExtra("command");

                            if ("togglepause".equals(cmd) || "stop".equals(cmd) || "pause".equals(cmd) ||
                                    "com.zaltatro.android.music.musicservicecommand.togglepause.from.noti".equals(cmd)) {
                                if (player.isPlaying()) {
                                    player.pause();
                                } else if ("togglepause".equals(cmd)) {
                                    player.play();
                                }
                            } else {
                                if ("com.zaltatro.android.music.musicservicecommand.exit_kugou_by_statusbar".equals(cmd)) {
                                    KGCommonApplication.exit();
                                }
                            }
                        }
                } else if ("android.intent.action.HEADSET_PLUG".equals(action)) {
                    // A missing state extra reads as 0, which is treated as unplugged. As in the
                    // branch above, player is null-checked here.
                    int state = intent.getIntExtra("state", 0);
                        // 耳机拔出时暂停播放
                        if (state == 0 && player != null && player.isPlaying()) {
                            player.pause();
                        }
                }
            }
        };
    }

    @Override
    protected VideoView2 findVideoView(View root) {
        return (VideoView2) root.findViewById(R.id.video_view);
    }

    @Override
    protected void initVideoLayout(View root) {
        // Runs once the layout exists: the controllers are bound before the receiver and the login
        // listeners are registered, so broadcasts and events arrive after the views are in place.
        setAspectRatio(16, 9);
        bindViews(root);
        registerHeadsetReceiver();
        LoginStateEvent.getInstance().addListener(this);
        LoginStateEvent.getInstance().addStateListener(this);
    }

    private void registerHeadsetReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.action_headset_control");
        filter.addAction("android.intent.action.HEADSET_PLUG");
        BroadcastHelper.register(headsetReceiver, filter);
    }

    @Override
    protected void onPlay(String videoUrl) {
    }

    private ReviewVideoControllerView controllerView;

    @Override
    protected View getVideoLayout(View root) {
        return root;
    }
     /**
      * Makes this presenter the controller's back callback and fullscreen delegate, hides its
      * loading panels at the start, and adds both the review controller and the error view to the
      * base presenter.
      */
     private void bindViews(View root) {
         controllerView = (ReviewVideoControllerView) root.findViewById(R.id.video_controller_view);
         errorView = (CommonErrorControllerView) root.findViewById(R.id.video_controller_error);
         controllerView.setCallBack(this);
         controllerView.setFullScreenDelegate(this);
         controllerView.hideLoading();
         addController(controllerView);
         addController(errorView);
    }

    public void setTitle(String title) {
        controllerView.setTitleText(title);
    }


    @Override
    public void onBackClicked() {
        handleBack();
    }

    /**
     * Network mode 5 is set and the cache limit of 160 * 1024 = 163840 is applied with the default
     * cache config before the base class starts playback; release clears that mode.
     */
    @Override
    public void play(String url) {
        NetworkStateManager.getInstance().setMode(5);
        FileServiceUtil.setCacheLimit(160 * 1024L, CacheConfig.getDefault());
        super.play(url);
    }

    @Override
    public void release() {
        super.release();
        LoginStateEvent.getInstance().removeListener(this);
        FileServiceUtil.stopService();
        NetworkStateManager.getInstance().clearMode(5);
        BroadcastHelper.unregister(headsetReceiver);
    }

    /**
     * The pause is posted to the activity's UI thread, and player is checked inside the runnable,
     * so the check happens when it runs rather than when it is posted.
     */
    public void pauseOnMainThread(LoginStateEvent loginStateEvent){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (player != null) player.pause();
            }
        });
    }
}
