package com.zaltatro.common.player.kugouplayer;

import com.zaltatro.common.player.listener.PlayerListener;

/**
 * The live stream player (rtmp and http streams, decoded video drawn through GL) as the app's
 * players drive it. Its one engine is the native {@link com.zaltatro.common.player.kgplayer.KGPlayer}.
 */
public abstract class PlayController {

    /** Told when the first video frame of a stream was drawn. */
    public interface OnFirstFrameRenderListener {
        void onRendered(PlayController playController);
    }

    public abstract void setPlayerListener(PlayerListener listener);

    public abstract void setDataSource(String url);

    /** Whether decoded frames are handed over as YUV 4:2:0. */
    public abstract void setEnableY420(boolean enable);

    public abstract void setPlayMode(int mode);

    /** Seconds to wait before the stream is opened again after it broke off. */
    public abstract void setRetryDelay(int seconds);

    public abstract void applySetting(int setting);

    public abstract void start();

    public abstract void pause();

    public abstract void stop();

    public abstract void release();

    public abstract boolean isPlaying();

    public abstract void initRenderer();

    public abstract void setViewport(int x, int y, int width, int height);

    public abstract void drawFrame();

    public abstract void clearSource();
}
