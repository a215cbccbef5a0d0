/*
 * Wires a review video screen together: it finds the player and two controllers in the parent
 * layout, sizes the video at 16:9 and binds both controllers to the player. initViews registers a
 * headset broadcast receiver, a playback-focus listener and a start listener. onDestroy
 * unregisters the receiver and the focus listener and releases the file service and the player
 * owner taken in setVideoPath. Each start requests playback focus, and losing focus, unplugging a
 * headset or a headset pause command pauses the player.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.review.videoview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.filemanager.entity.cache.CacheConfig;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.playback.PlaybackFocusListener;
import com.zaltatro.common.playback.PlaybackFocusManager;
import com.zaltatro.common.player.PlayerOwnerManager;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.common.base.videoview.FixedLayoutDelegate;
import com.zaltatro.fanxing_v2.common.base.videoview.core.FullScreenManager;
import com.zaltatro.fanxing_v2.common.base.videoview.api.MediaPlayerView;
import com.zaltatro.fanxing_v2.common.base.videoview.impl.CommonErrorControllerView;

public class ReviewVideoPresenter extends FixedLayoutDelegate implements PlaybackFocusListener, MediaPlayerView.VideoStartListener,
        ReviewVideoControllerView.BackCallback {
    private final static String TAG3 = ReviewVideoPresenter.class.getSimpleName();
    private ReviewVideoControllerView controllerView;
    private CommonErrorControllerView errorView;

    public ReviewVideoPresenter(FxBaseActivity activity) {
        super(activity);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected MediaPlayerView createPlayer(View parent) {
        return (MediaPlayerView) parent.findViewById(R.id.video_view);
    }

    @Override
    protected void initViews(View parent) {
        // The receiver and focus registrations made here are undone in onDestroy.
        resizeVideoView(16, 9);
        bindControllers(parent);
        registerReceiver();
        PlaybackFocusManager.getInstance().register(this);
        player.addStartListener((MediaPlayerView.VideoStartListener) this);
    }

    private void registerReceiver() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.zaltatro.android.action_headset_control");
        iFilter.addAction(android.media.AudioManager.ACTION_HEADSET_PLUG);
        BroadcastHelper.registerReceiver(headsetReceiver, iFilter);
    }

    @Override
    public void setFullScreenManager(FullScreenManager manager) {
        super.setFullScreenManager(manager);
        // Before initViews has bound the controllers, only the base class receives the manager.
        if (controllerView != null) {
            controllerView.setFullScreenManager(manager);
        }
    }

    private void bindControllers(View parent) {
        controllerView = (ReviewVideoControllerView) parent.findViewById(R.id.video_controller_view);
        errorView = (CommonErrorControllerView) parent.findViewById(R.id.video_controller_error);
        controllerView.setCallBack(this);
        // The controller view gets the player and the back callback directly, then both
        // controllers are registered with the base class.
        controllerView.bindPlayer(player);

        bindController(controllerView);
        bindController(errorView);
    }

    public void setTitle(String title) {
        controllerView.setTitleText(title);
    }

    @Override
    public void setVideoPath(String path) {
        // Owner 5 and the file-service preparation are taken before the path goes to the base
        // class, and both are released in onDestroy.
        PlayerOwnerManager.getInstance().pushOwner(5);
        FileServiceUtil
                .prepare(163840L, CacheConfig.getDefault());
        super.setVideoPath(path);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PlaybackFocusManager.getInstance().unregister(this);
        FileServiceUtil.release();
        PlayerOwnerManager.getInstance().removeOwner(5);
        BroadcastHelper.unregisterReceiver(headsetReceiver);
    }

    @Override
    protected void onVideoPathSet(String path) {

    }

    @Override
    protected View findVideoView(View parent) {
        // The parent view itself is returned as the video view.
        return parent;
    }

    @Override
    public void onBack() {
        activity.onBackPressed();
    }

    @Override
    public void onFocusLoss(PlaybackFocusManager playbackNotifier) {
        // Focus loss pauses playback; regaining focus does not resume it, because the gain and
        // abandon hooks are empty.
        if(player != null){
            player.pause();
        }
    }

    @Override
    public void onFocusGain(PlaybackFocusManager playbackNotifier) {

    }

    @Override
    public void onFocusAbandon(PlaybackFocusManager playbackNotifier) {

    }

    @Override
    public void onStart(MediaPlayerView playerView) {
        // Each start, resumes included, requests playback focus.
        PlaybackFocusManager.getInstance().requestFocus(this);
    }

    private final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zaltatro.android.action_headset_control".equals(action)) {
                if (player != null) {
                    String command = intent.getStringExtra("command");
                    // These commands pause only when the player is playing. When it is already
                    // paused, only "togglepause" resumes, so "stop" or "pause" then do nothing.
                    if ("togglepause".equals(command) || "stop".equals(command) || "pause".equals(command)
                            || "com.zaltatro.android.music.musicservicecommand.togglepause.from.noti".equals(command)) {
                        if (player.isPlaying()) {
                            player.pause();
                        } else if ("togglepause".equals(command)) {
                            player.start();
                        }
                    } else if ("com.zaltatro.android.music.musicservicecommand.exit_kugou_by_statusbar".equals(command)) {
                        // The exit command closes the whole application.
                        KGCommonApplication.exitApp();
                    }
                }
            } else if (android.media.AudioManager.ACTION_HEADSET_PLUG.equals(action)) {

                // State 0 means the headset was unplugged; a missing extra also defaults to 0, so
                // it pauses as well.
                int state = intent.getIntExtra("state", 0);
                if (state == 0) {// 拔出耳机
                    if (player.isPlaying()) {
                        player.pause();
                    }
                }
            }
        }
    };
}
