package com.zaltatro.fanxing_v2.common.base.videoview.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import com.zaltatro.fanxing_v2.common.base.videoview.api.MediaPlayerView;
import com.zaltatro.fanxing_v2.common.base.videoview.core.FullScreenAware;
import com.zaltatro.fanxing_v2.common.base.videoview.core.FullScreenManager;

/**
 * A player overlay with a menu (the controls) that a tap on the picture shows and that hides
 * itself after a timeout; it turns the player's events into the hooks its pages implement
 * (bound, prepared, started, buffering, completed, error, released) and follows the page's full
 * screen.
 */
public abstract class SupportMenuControllerView extends BaseVideoControllerView
        implements FullScreenAware, FullScreenManager.FullScreenCallback {

    protected static final long DEFAULT_SHOW_TIMEOUT = 3000;
    private static final int MSG_HIDE_MENU = 0x5301;
    private static final int MEDIA_INFO_BUFFERING_START = 701;
    private static final int MEDIA_INFO_BUFFERING_END = 702;

    protected final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_HIDE_MENU) {
                hide();
            } else {
                onMessage(msg);
            }
        }
    };

    protected boolean attached;
    private boolean showing;
    private long lastTimeout = DEFAULT_SHOW_TIMEOUT;
    private FullScreenManager fullScreenManager;

    public SupportMenuControllerView(Context context) {
        this(context, null);
    }

    public SupportMenuControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SupportMenuControllerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected abstract void onControllerShow(long timeout);

    protected abstract void onControllerHide();

    protected void onBuffering() {
    }

    protected void onBufferingEnd() {
    }

    protected void onMessage(Message msg) {
    }

    public void onPlayerBound(MediaPlayerView mediaPlayer) {
    }

    public void onPlayerReleased(MediaPlayerView mediaPlayer) {
    }

    public void onPlayerStarted(MediaPlayerView mediaPlayer) {
    }

    public void onPlayerPrepared(MediaPlayerView mediaPlayer) {
    }

    public boolean onPlayerError(MediaPlayerView mediaPlayer, int what, int extra) {
        return false;
    }

    public void onPlayerCompleted(MediaPlayerView mediaPlayer) {
    }

    @Override
    public void onFullScreenChanged(boolean isFullScreen) {
    }

    /** Shows the menu for the default time. */
    public void show() {
        show(DEFAULT_SHOW_TIMEOUT);
    }

    /** Shows the menu; it hides itself after timeout ms (0: it stays). */
    public void show(long timeout) {
        showing = true;
        lastTimeout = timeout;
        handler.removeMessages(MSG_HIDE_MENU);
        onControllerShow(timeout);
        if (timeout > 0) {
            handler.sendEmptyMessageDelayed(MSG_HIDE_MENU, timeout);
        }
    }

    public void hide() {
        showing = false;
        handler.removeMessages(MSG_HIDE_MENU);
        onControllerHide();
    }

    public boolean isShowing() {
        return showing;
    }

    /** A tap on the picture toggles the menu. */
    protected void onBackgroundTouched() {
        if (showing) {
            hide();
        } else {
            show();
        }
    }

    protected void togglePlay() {
        if (controller == null) {
            return;
        }
        if (controller.isPlaying()) {
            controller.pause();
        } else {
            controller.start();
        }
    }

    /** Tells this overlay's own seek hook that the user's seek was sent to the player. */
    protected void notifySeekCompleted() {
        if (controller != null) {
            onSeekComplete(controller);
        }
    }

    /** Redraws the shown menu (its progress) after a seek. */
    protected void refreshAfterSeek() {
        if (showing) {
            onControllerShow(lastTimeout);
        }
    }

    @Override
    public void setFullScreenManager(FullScreenManager manager) {
        if (fullScreenManager != null) {
            fullScreenManager.removeFullScreenCallback(this);
        }
        fullScreenManager = manager;
        if (manager != null) {
            manager.addFullScreenCallback(this);
        }
    }

    public boolean isFullScreen() {
        return fullScreenManager != null && fullScreenManager.isFullScreen();
    }

    public void setFullScreen(boolean fullScreen) {
        if (fullScreenManager != null) {
            fullScreenManager.setFullScreen(fullScreen);
        }
    }

    @Override
    public void bindPlayer(MediaPlayerView player) {
        super.bindPlayer(player);
        onPlayerBound(player);
    }

    @Override
    public void onPrepared(MediaPlayerView player) {
        onBufferingEnd();
        onPlayerPrepared(player);
    }

    @Override
    public void onStart(MediaPlayerView player) {
        onPlayerStarted(player);
    }

    @Override
    public void onCompletion(MediaPlayerView player) {
        onPlayerCompleted(player);
    }

    @Override
    public boolean onError(MediaPlayerView player, int what, int extra) {
        onBufferingEnd();
        return onPlayerError(player, what, extra);
    }

    @Override
    public void onOpen(MediaPlayerView player) {
        onBuffering();
    }

    @Override
    public boolean onInfo(MediaPlayerView player, int what, int extra) {
        if (what == MEDIA_INFO_BUFFERING_START) {
            onBuffering();
        } else if (what == MEDIA_INFO_BUFFERING_END) {
            onBufferingEnd();
        }
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        if (fullScreenManager != null) {
            fullScreenManager.removeFullScreenCallback(this);
            fullScreenManager.addFullScreenCallback(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        handler.removeCallbacksAndMessages(null);
        if (fullScreenManager != null) {
            fullScreenManager.removeFullScreenCallback(this);
        }
        if (controller != null) {
            onPlayerReleased(controller);
        }
        super.onDetachedFromWindow();
    }
}
