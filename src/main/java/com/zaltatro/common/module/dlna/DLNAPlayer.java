package com.zaltatro.common.module.dlna;

/** The player that plays the music on a renderer, as the host's playback drives it. */
public interface DLNAPlayer {

    void setDataSource(String url, String metadata);

    void start();

    void pause();

    void stop();

    void reset();

    void seekTo(int msec);

    void setVolume(int volume);

    int getCurrentPosition();

    int getDuration();

    boolean isPrepared();

    void release();
}
