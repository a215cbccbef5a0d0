/*
 * Wraps a native live-stream PlayController behind null-guarded calls and stops playback when
 * PauseEventManager sends a pause event. The constructor creates the controller only if its native
 * libraries load; otherwise every playback call is a silent no-op and isPlaying returns false.
 * setSource and startPlayback call ActivityServiceHelper.enable(5) and mark this instance active
 * with PauseEventManager before forwarding to the controller. onPauseEvent stops playback and
 * pauses the PlayView given through setPlayView, and release unregisters the listener and then
 * frees the controller.
 */
package com.zaltatro.fanxing.player;

import com.zaltatro.common.event.PauseEventListener;
import com.zaltatro.common.event.PauseEventManager;
import com.zaltatro.common.player.liveplayer.PlayController;
import com.zaltatro.common.service.helper.ActivityServiceHelper;

/**
 * 播放管理
 * 
 */
public class PlayerManager implements PauseEventListener {

    private PlayController controller = null;
    private PlayView playView;

    public PlayerManager() {
        // The controller stays null when loadLibs fails, and every method below checks for that.
        if (PlayController.loadLibs()) {
            controller = new PlayController();
            // Default RTMP timeout of 2 seconds, which setRtmpTimeout can change later.
            controller.setRTMPTimeout(2);
        }
        // Registration happens even when the controller is null, so pause events still reach
        // onPauseEvent until release removes it.
        PauseEventManager.getInstance().addListener(this);
    }

    public void setPlayView(PlayView playView) {
        this.playView = playView;
    }

    public void setRtmpTimeout(int seconds) {
        if (controller != null) {
            controller.setRTMPTimeout(seconds);
        }
    }

    /**
     * Re-enables helper 5 and marks this instance active, but leaves the controller and the
     * listener registration in place, unlike release.
     */
    public void destroy() {
        ActivityServiceHelper.enable(5);
        PauseEventManager.getInstance().setActive(this);
    }

    public void setCompletionListener(
            PlayController.OnCompletionListener listener) {
        if (controller != null) {
            controller.setOnCompletionListener(listener);
        }
    }

    public void setErrorListener(PlayController.OnErrorListener listener) {
        if (controller != null) {
            controller.setOnErrorListener(listener);
        }
    }

    public void setPreparedListener(PlayController.OnPreparedListener listener) {
        if (controller != null) {
            controller.setOnPreparedListener(listener);
        }
    }

    public void setInfoListener(PlayController.OnInfoListener listener) {
        if (controller != null) {
            controller.setOnInfoListener(listener);
        }
    }

    public void pause() {
        if (controller != null) {
            // Command codes 0 to 3 go straight to the controller for pause, resume, mute and
            // unmute respectively.
            controller.sendCommand(0);
        }
    }

    public void resume() {       
        if (controller != null) {
            controller.sendCommand(1);
        }
    }

    public void mute() {
        if (controller != null) {
            controller.sendCommand(2);
        }
    }

    public void unmute() {
        if (controller != null) {
            controller.sendCommand(3);
        }
    }

    public void setSource(String url) {
        // Enable and setActive run before the null check, so they happen even when playback is
        // unavailable.
        ActivityServiceHelper.enable(5);
        PauseEventManager.getInstance().setActive(this);
        if (controller != null) {
            controller.setPlaySource(url);
        }
    }

    public void startPlayback() {
        ActivityServiceHelper.enable(5);
        PauseEventManager.getInstance().setActive(this);
        if (controller != null) {
            controller.startPlay();
        }
    }

    public void stopPlayback() {
        if (controller != null) {
            controller.stopPlay();
        }
    }

    // 当前是否正在播放
    public boolean isPlaying() {
        if (controller != null)
            // 播放状态为3时表示正在播放
            return 3 == controller
                    .getPlayStatus();

        return false;
    }

    // 应用程序回到前台
    public void enterForeground() {
        ActivityServiceHelper.enable(5);
    }

    // 应用程序退入后台
    public void exitForeground() {
        ActivityServiceHelper.disable(5);
    }

    // 释放PlayController资源
    public void release() {
        // Unregisters before releasing the controller, so later pause events no longer reach this
        // instance.
        PauseEventManager.getInstance().removeListener(this);
        if (controller != null) {
            controller.release();
        }
    }

    /**
     * 设置视频显示的绘制目标 
     */
    public void setDisplay(Object surface) {
        if (controller != null) {
            controller.setDisplay(surface);
        }
    }
    
    /**
     * 设置显示区域
     * 
     * @param x 显示区域起始横坐标
     * @param y 显示区域起始纵坐标
     * @param width 显示区域宽度
     * @param height 显示区域高度
     */
    public void setArea(int x, int y, int width, int height) {
        if (controller != null) {
            controller.setArea(x, y, width, height);
        }
    }

    /**
     *  绘制当前帧的视频
     */
    public void render() {
        if (controller != null) {
            controller.render();
        }
    }

    /**
     * Stops the stream first, then pauses the GL view only if setPlayView supplied one.
     */
    @Override
    public void onPauseEvent(PauseEventManager o) {
        stopPlayback();
        if (playView != null) {
            playView.onPause();
        }
    }
}
