package com.zaltatro.common.player.kgplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.RemoteException;

import com.zaltatro.common.player.kugouplayer.PlayController;
import com.zaltatro.common.stream.StreamBase;

/**
 * Stand-in for the maker's native live player: each call goes to the native library that
 * {@link com.zaltatro.common.player.kugouplayer.LibraryManager} loads. That library (a whole
 * stream decoder and renderer) is not rebuilt here, so the live players never create this class.
 * The karaoke net player's form ({@link #KGPlayer(Context)}) plays its stream's address through the
 * host's media player instead.
 */
public class KGPlayer extends PlayController implements BasePlayer {

    private com.zaltatro.common.player.listener.PlayerListener listener;
    private OnFirstFrameRenderListener firstFrameListener;
    private BasePlayer.PlayerListener audioListener;
    /** The karaoke form's player, and the stream it plays. */
    private MediaPlayer media;
    private StreamBase stream;

    private KGPlayer() {
    }

    /** The karaoke net player's form: an audio player for a stream of a song being downloaded. */
    public KGPlayer(Context context) {
        media = new MediaPlayer();
        media.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                audioListener.onPrepared(KGPlayer.this);
            }
        });
        media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                audioListener.onCompletion(KGPlayer.this);
            }
        });
        media.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return audioListener.onError(KGPlayer.this, what, extra);
            }
        });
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
    public void start() {
        if (media != null) {
            media.start();
        } else {
            nativeStart();
        }
    }

    private native void nativeStart();

    @Override
    public void pause() {
        if (media != null) {
            media.pause();
        } else {
            nativePause();
        }
    }

    private native void nativePause();

    @Override
    public void stop() {
        if (media != null) {
            media.stop();
        } else {
            nativeStop();
        }
    }

    private native void nativeStop();

    @Override
    public void release() {
        if (media != null) {
            media.release();
        } else {
            nativeRelease();
        }
    }

    private native void nativeRelease();

    @Override
    public boolean isPlaying() {
        return media != null ? media.isPlaying() : nativeIsPlaying();
    }

    private native boolean nativeIsPlaying();

    @Override
    public native void initRenderer();

    @Override
    public native void setViewport(int x, int y, int width, int height);

    @Override
    public native void drawFrame();

    @Override
    public native void clearSource();

    /** The karaoke form: the stream of a song that the file service downloads, played from its address. */
    public void setDataSource(Context context, StreamBase stream) throws java.io.IOException {
        this.stream = stream;
        media.reset();
        media.setDataSource(stream.getFile().getUrl());
    }

    public Object getDataSource() {
        return stream;
    }

    public void setStreamType(int streamType) {
        media.setAudioStreamType(streamType);
    }

    public void prepareAsync() {
        media.prepareAsync();
    }

    public int getCurrentPosition() {
        return media.getCurrentPosition();
    }

    public int getDuration() {
        return media.getDuration();
    }

    public void setVolume(float left, float right) {
        media.setVolume(left, right);
    }

    public void seekTo(int msec) {
        media.seekTo(msec);
    }
}
