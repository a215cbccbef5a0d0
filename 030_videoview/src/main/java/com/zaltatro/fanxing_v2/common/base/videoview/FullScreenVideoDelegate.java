/*
 * Adds full-screen handling on top of the base video delegate. Requests go through setFullScreen,
 * which throttles them so layout changes are applied at least toggleDelay apart. Each request is
 * posted as a message whose handler resizes the container, sets or clears the window's full-screen
 * flag and forces landscape or portrait. After a change is applied, registered listeners are
 * notified and then the subclass hook runs. The isFullScreen state is updated at request time, so
 * it can run ahead of the screen while a delayed change is still pending.
 */
package com.zaltatro.fanxing_v2.common.base.videoview;

import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.common.base.videoview.player.FullScreenVideoView;

import java.util.ArrayList;
import java.util.List;

public abstract class FullScreenVideoDelegate extends BaseVideoDelegate implements FullScreenVideoView {

    private static final String TAG2 = FullScreenVideoDelegate.class.getSimpleName();
    /**
     * This is the earliest time the next queued change may run; 0 means no change has been sent
     * yet.
     */
    private long nextToggleTime;
    protected boolean isFullScreen;
    private long toggleDelay = 1000;

    protected int originalWidth;
    protected int originalHeight;
    /**
     * This marks that originalWidth and originalHeight hold the normal size, and exitFullScreen
     * clears it.
     */
    private boolean isFullScreenApplied;

    private List<FullScreenListener> fullScreenListeners = new ArrayList<FullScreenListener>();
    private MessageScheduler messageScheduler;

    protected abstract void onFullScreenChanged(boolean isFullScreen);

    public FullScreenVideoDelegate(FxBaseActivity activity) {
        super(activity);
        messageScheduler = new MessageScheduler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                case 1:
                    // A missing payload is read as a request to leave full screen.
                    boolean isFullScreen = msg.obj == null ? false : (Boolean) msg.obj;
                    handleFullScreenChange(isFullScreen);
                    break;
                default:
                    break;
                }
                // Returning false lets the Handler's own handleMessage run after this callback as
                // well.
                return false;
            }
        });
    }

    @Override
    public final void setFullScreen(boolean isFullScreen) {
        LogUtil.log(TAG2, "setFullScreen --> isFullScreen : " + isFullScreen);
        long currentTime = System.currentTimeMillis();
        Message msg = obtainMessage(1, isFullScreen);
        // Requests are spaced by the delay: a first call at t is sent now and moves the slot to
        // t+1000, while a call at t+300 is delayed 700 ms and moves the slot to t+2000, so changes
        // apply in request order one second apart.
        if (nextToggleTime == 0 || currentTime >= nextToggleTime) {// 当时间到达
            messageScheduler.sendMessage(msg);

            nextToggleTime = currentTime + toggleDelay;
        } else {// 当时间未达到，需要延迟切换屏幕；并计算下一次切换时间
            messageScheduler.sendMessageDelayed(msg, nextToggleTime - currentTime);

            nextToggleTime += toggleDelay;
        }
        // The state is updated right away, before the queued change has run.
        this.isFullScreen = isFullScreen;

    }

    private void enterFullScreen() {
        ViewGroup.LayoutParams parentLayoutParams = videoContainer.getLayoutParams();

        // Remembers the normal size, which exitFullScreen puts back. A second enter without an
        // exit keeps the size already remembered.
        if (!isFullScreenApplied) {
            originalWidth = parentLayoutParams.width;
            originalHeight = parentLayoutParams.height;
        }
        isFullScreenApplied = true;

        parentLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        parentLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        videoContainer.setLayoutParams(parentLayoutParams);

        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Sensor landscape lets the device settle in either landscape direction.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    private void exitFullScreen() {
        int videoWidth = videoView.getVideoWidth();
        int videoHeight = videoView.getVideoHeight();

        ViewGroup.LayoutParams parentLayoutParams = videoContainer.getLayoutParams();
        // A saved size of zero falls back to the video's own dimension.
        parentLayoutParams.width = originalWidth != 0 ? originalWidth : videoWidth;
        parentLayoutParams.height = originalHeight != 0 ? originalHeight : videoHeight;
        isFullScreenApplied = false;
        videoContainer.setLayoutParams(parentLayoutParams);

        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public boolean isFullScreen() {
        return isFullScreen;
    }

    private void handleFullScreenChange(boolean isFullScreen) {
        LogUtil.log(TAG2, "handleSetFullScreen -- > isFullScreen : " + isFullScreen + " currentTime : " + System.currentTimeMillis());
        if (isFullScreen) {
            enterFullScreen();
        } else {
            exitFullScreen();
        }

        // Listeners hear of the change after the layout is applied and before the subclass hook,
        // which AutoRotateVideoDelegate uses to reset its counters.
        for (FullScreenListener fullScreenListener : fullScreenListeners) {
            fullScreenListener.onFullScreenStateChanged(isFullScreen);
        }

        onFullScreenChanged(isFullScreen);
    }

    public void exitFullScreenOrFinish() {
        // This acts like a back action: it leaves full screen first and only finishes the activity
        // when already out of full screen.
        if (isFullScreen()) {
            setFullScreen(false);
        } else {
            activity.finish();
        }
    }

    @Override
    public void addFullScreenListener(FullScreenListener fullScreenListener) {
        // Duplicates are not checked, so a listener added twice is notified twice, and each remove
        // takes out one entry.
        fullScreenListeners.add(fullScreenListener);
    }

    @Override
    public void removeFullScreenListener(FullScreenListener fullScreenListener) {
        fullScreenListeners.remove(fullScreenListener);
    }
}
