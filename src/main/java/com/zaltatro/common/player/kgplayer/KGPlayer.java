package com.zaltatro.common.player.kgplayer;

import android.content.Context;
import android.os.RemoteException;

import com.zaltatro.common.player.kugouplayer.PlayController;
import com.zaltatro.common.stream.StreamBase;

/**
 * Stand-in for the maker's native live player: each call goes to the native library that
 * {@link com.zaltatro.common.player.kugouplayer.LibraryManager} loads. That library (a whole
 * stream decoder and renderer) is not rebuilt here, so the players never create this class.
 */
public class KGPlayer extends PlayController implements BasePlayer {

    private com.zaltatro.common.player.listener.PlayerListener listener;
    private OnFirstFrameRenderListener firstFrameListener;
    private BasePlayer.PlayerListener audioListener;

    private KGPlayer() {
    }

    /** The karaoke net player's form: an audio player for a stream of a song being downloaded. */
    public KGPlayer(Context context) {
        nativeSetup();
    }

    public static KGPlayer create(Context context) {
        KGPlayer player = new KGPlayer();
        player.nativeSetup();
        return player;
    }

    public void setOnFirstFrameRenderListener(OnFirstFrameRenderListener listener) {
        firstFrameListener = listener;
    }

    @Override
    public void setPlayerListener(com.zaltatro.common.player.listener.PlayerListener listener) {
        this.listener = listener;
    }

    public void setPlayerListener(BasePlayer.PlayerListener listener) {
        this.audioListener = listener;
    }

    /** Called by the native player: 1 prepared, 2 completed, 3 error (what, extra), 4 first frame drawn. */
    private void postEventFromNative(int event, int what, int extra) throws RemoteException {
        if (event == 4) {
            if (firstFrameListener != null) {
                firstFrameListener.onRendered(this);
            }
        } else if (audioListener != null) {
            if (event == 1) {
                audioListener.onPrepared(this);
            } else if (event == 2) {
                audioListener.onCompletion(this);
            } else if (event == 3) {
                audioListener.onError(this, what, extra);
            }
        } else if (listener != null) {
            if (event == 1) {
                listener.onPrepared();
            } else if (event == 2) {
                listener.onCompletion();
            } else if (event == 3) {
                listener.onError(what, extra);
            }
        }
    }

    private native void nativeSetup();

    @Override
    public native void setDataSource(String url);

    @Override
    public native void setEnableY420(boolean enable);

    @Override
    public native void setPlayMode(int mode);

    @Override
    public native void setRetryDelay(int seconds);

    @Override
    public native void applySetting(int setting);

    @Override
    public native void start();

    @Override
    public native void pause();

    @Override
    public native void stop();

    @Override
    public native void release();

    @Override
    public native boolean isPlaying();

    @Override
    public native void initRenderer();

    @Override
    public native void setViewport(int x, int y, int width, int height);

    @Override
    public native void drawFrame();

    @Override
    public native void clearSource();

    public native void setDataSource(Context context, StreamBase stream);

    public native Object getDataSource();

    public native void setStreamType(int streamType);

    public native void prepareAsync();

    public native int getCurrentPosition();

    public native int getDuration();

    public native void setVolume(float left, float right);

    public native void seekTo(int msec);
}
