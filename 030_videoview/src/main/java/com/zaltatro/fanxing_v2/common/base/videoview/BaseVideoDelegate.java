/*
 * Ties a VideoView to an activity's lifecycle. Subclasses supply the container, the player view
 * and their own bindings, which onViewCreated gathers in that order before registering itself as
 * the player's prepared and completion listener. Pausing remembers the play position and whether
 * the video was playing, and the next resume seeks back and restarts it. Playback starts as soon
 * as a video is prepared, and completion is forwarded to a callback taken from the activity or set
 * later. When the activity is a video host, touches are checked against the container to switch
 * the host's full-screen mode.
 */
package com.zaltatro.fanxing_v2.common.base.videoview;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing_v2.common.base.BasePresenter;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.common.base.FxVideoHost;
import com.zaltatro.fanxing_v2.common.base.videoview.player.VideoController;
import com.zaltatro.fanxing_v2.common.base.videoview.player.VideoView;

public abstract class BaseVideoDelegate extends BasePresenter implements VideoView.PreparedListener, VideoView.CompletionListener {

    private static final String TAG = BaseVideoDelegate.class.getSimpleName();
    /**
     * This is set in onPause only when the video was playing, and cleared once onResume restarts
     * it.
     */
    protected boolean resumePlayback;
    protected VideoView videoView;

    protected View videoContainer;
    private int[] screenLocation;

    /**
     * Zero means there is nothing to restore, so restoreSeekPosition skips the seek.
     */
    protected int seekPosition = 0;

    protected CompletionCallback completionCallback;

    public interface CompletionCallback {
        void onPlaybackCompleted();
    }

    public BaseVideoDelegate(FxBaseActivity activity) {
        super(activity);
        // An activity that implements the callback becomes the default receiver, and
        // setCompletionCallback can replace it later.
        if (activity instanceof CompletionCallback) {
            completionCallback = (CompletionCallback) activity;
        }
    }

    protected abstract View findVideoContainer(View rootView);

    protected abstract VideoView createVideoView(View rootView);

    protected abstract void setupVideoPath(String videoPath);

    protected abstract void bindViews(View rootView);

    @Override
    public void onViewCreated(View rootView) {
        super.onViewCreated(rootView);
        videoContainer = findVideoContainer(rootView);
        videoView = createVideoView(rootView);
        bindViews(rootView);
        // This runs last because it needs the view returned by createVideoView.
        bindVideoListeners();
    }

    protected void setAspectRatio(int widthRatio, int heightRatio) {
        applyAspectRatio(videoContainer, widthRatio, heightRatio);
    }

    protected void applyAspectRatio(View view, int widthRatio, int heightRatio) {
        int mDefaultWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        // The container fills the screen width and the height is scaled by integer division, e.g.
        // 1080 px at 16:9 gives 1080*9/16 = 607; a widthRatio of 0 throws ArithmeticException.
        int mDefaultHeight = (mDefaultWidth * heightRatio) / widthRatio;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = mDefaultWidth;
        layoutParams.height = mDefaultHeight;
        view.setLayoutParams(layoutParams);
    }

    protected void bindVideoListeners() {
        videoView.setOnPreparedListener((VideoView.PreparedListener) this);
        videoView.setOnCompletionListener((VideoView.CompletionListener) this);
    }

    protected void attachController(VideoController videoController) {
        videoController.setVideoView(videoView);
    }

    protected void saveSeekPosition() {
        // Without a view the saved position falls back to 0, which turns the next restore into a
        // no-op.
        seekPosition = videoView != null ? videoView.getCurrentPosition() : 0;
    }

    protected void restoreSeekPosition() {
        if (seekPosition != 0) {
            // Seeking happens before any restart in onResume, so playback continues from the saved
            // point.
            videoView.seekTo(seekPosition);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        videoView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreSeekPosition();
        if (resumePlayback) {
            videoView.start();
            resumePlayback = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        saveSeekPosition();
        // Playback is paused only if it was running, so a video the user had already paused stays
        // paused after resume.
        if (videoView != null && videoView.isPlaying()) {
            resumePlayback = true;
            videoView.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        videoView.onStop();
    }

    /**
     * 判断手机当前点击的屏幕范围
     *
     * @param ev
     */
    public void handleTouch(MotionEvent ev) {
        if (hasVideoHost()) {
            if (screenLocation == null) {
                // The array is allocated once and reused by every later touch.
                screenLocation = new int[2];
            }
            // 获取控件在屏幕上的位置
            videoContainer.getLocationOnScreen(screenLocation);
            float x = ev.getRawX();
            float y = ev.getRawY();
            // Touches inside the container turn the host's full screen off, and touches outside
            // turn it on. The bounds add the container's width and height to its screen
            // coordinates, and the check is made against the event's raw screen x and y.
            if (x >= screenLocation[0] && x <= screenLocation[0] + videoContainer.getWidth() && y >= screenLocation[1] && y <= screenLocation[1] + videoContainer.getHeight()) {
                setHostFullScreen(false);
            } else {
                setHostFullScreen(true);
            }
        }
    }

    public void setVideoPath(String videoPath) {
        videoView.setVideoPath(videoPath);
        // The player receives the path first, and then the subclass reacts to it.
        setupVideoPath(videoPath);
    }

    public void setCompletionCallback(CompletionCallback callBack) {
        this.completionCallback = callBack;
    }

    @Override
    public void onPrepared(VideoView videoView) {
        // This starts the delegate's own view rather than the argument, so preparing always leads
        // straight into playback.
        this.videoView.start();
    }

    @Override
    public void onCompletion(VideoView videoView) {
        LogUtil.log("BaseVideoDelegate", "=== onCompletion ===");
        if (completionCallback != null) {
            completionCallback.onPlaybackCompleted();
        }

    }

    public void setNeedResetSeekPosition(boolean needResetSeekPosition) {
        videoView.setNeedResetSeekPosition(needResetSeekPosition);
    }

    protected void setHostFullScreen(boolean enable) {
        if (hasVideoHost()) {
            ((FxVideoHost) activity).setEnabled(enable);
        }
    }

    protected boolean hasVideoHost() {
        return activity instanceof FxVideoHost;
    }
}
