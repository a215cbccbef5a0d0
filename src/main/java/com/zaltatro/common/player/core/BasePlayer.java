package com.zaltatro.common.player.core;

import android.os.RemoteException;

import com.zaltatro.common.player.kugouplayer.PlayController;
import com.zaltatro.common.player.listener.PlayerListener;
import com.zaltatro.common.utils.LogUtil;

import javax.microedition.khronos.opengles.GL10;

/**
 * The base of the app's live players: holds the stream player that a subclass creates in
 * {@link #initPlayer()} (at construction, and again by {@link #init()} after a release) and hands
 * the screen's calls on to it. Without a player (its library
 * missing) every call does nothing and the player answers "not playing". The screen's listener
 * hears the player's events; a stop or an error that ends playing also runs {@link #onStop()}.
 */
public abstract class BasePlayer {

    protected PlayController player;
    private PlayerListener listener;

    private final PlayerListener events = new PlayerListener() {
        @Override
        public void onPrepared() throws RemoteException {
            if (listener != null) {
                listener.onPrepared();
            }
        }

        @Override
        public void onCompletion() throws RemoteException {
            onStop();
            if (listener != null) {
                listener.onCompletion();
            }
        }

        @Override
        public void onError(int what, int extra) throws RemoteException {
            LogUtil.e("live player error " + what + "/" + extra);
            onStop();
            if (listener != null) {
                listener.onError(what, extra);
            }
        }
    };

    protected BasePlayer() {
        initPlayer();
    }

    /** Creates the player; a subclass sets {@link #player} and then calls this to connect it. */
    protected void initPlayer() {
        if (isPlayerAvailable()) {
            player.setPlayerListener(events);
        }
    }

    public void init() {
        if (player == null) {
            initPlayer();
        }
    }

    public boolean isPlayerAvailable() {
        return player != null;
    }

    public void setPlayerListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void removePlayerListener(PlayerListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    /** Playing stopped (by a stop, the end of the stream or an error). */
    public void onStop() {
    }

    protected void setDataSource(String url) {
        if (isPlayerAvailable()) {
            player.setDataSource(url);
        }
    }

    protected void setEnableY420(boolean enable) {
        if (isPlayerAvailable()) {
            player.setEnableY420(enable);
        }
    }

    protected void startPlayback() {
        if (isPlayerAvailable()) {
            player.start();
        }
    }

    protected void stopPlayback() {
        if (isPlayerAvailable()) {
            player.stop();
            onStop();
        }
    }

    protected void releasePlayback() {
        if (isPlayerAvailable()) {
            player.release();
            player = null;
            onStop();
        }
    }

    public void start() {
        startPlayback();
    }

    public void pause() {
        if (isPlayerAvailable()) {
            player.pause();
        }
    }

    public boolean isPlaying() {
        return isPlayerAvailable() && player.isPlaying();
    }

    public void setRetryDelay(int seconds) {
        if (isPlayerAvailable()) {
            player.setRetryDelay(seconds);
        }
    }

    public void applySetting(int setting) {
        if (isPlayerAvailable()) {
            player.applySetting(setting);
        }
    }

    public void clearSource() {
        if (isPlayerAvailable()) {
            player.clearSource();
        }
    }

    /** Sets up drawing on the GL thread of the screen's surface. */
    public void initRenderer(GL10 gl) {
        if (isPlayerAvailable()) {
            player.initRenderer();
        }
    }

    public void setViewport(int x, int y, int width, int height) {
        if (isPlayerAvailable()) {
            player.setViewport(x, y, width, height);
        }
    }

    public void drawFrame() {
        if (isPlayerAvailable()) {
            player.drawFrame();
        }
    }
}
