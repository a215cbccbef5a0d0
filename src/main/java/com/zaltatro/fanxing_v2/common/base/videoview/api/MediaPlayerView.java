package com.zaltatro.fanxing_v2.common.base.videoview.api;

/**
 * A view that plays a video (the concert pages' player views), and the events it reports to the
 * listeners added to it.
 */
public interface MediaPlayerView {

    void setVideoPath(String path);

    /** The player views open their video once they have a path and a surface: nothing to do. */
    default void prepare() {
    }

    void start();

    void pause();

    void stop();

    void retry();

    void release();

    void seekTo(int pos);

    /** Draws the current frame again on the view's surface. */
    void refreshSurface();

    boolean isInPlaybackState();

    int getBufferPercentage();

    int getCurrentState();

    int getTargetState();

    boolean isPlaying();

    int getDuration();

    int getCurrentPosition();

    int getVideoWidth();

    int getVideoHeight();

    void setNeedResetSeekPosition(boolean resetSeekPosition);

    void addOpenListener(VideoOpenListener l);

    void removeOpenListener(VideoOpenListener l);

    void addCompletionListener(VideoCompletionListener l);

    void removeCompletionListener(VideoCompletionListener l);

    void addPreparedListener(VideoPreparedListener l);

    void removePreparedListener(VideoPreparedListener l);

    void addErrorListener(VideoErrorListener l);

    void removeErrorListener(VideoErrorListener l);

    void addInfoListener(VideoInfoListener l);

    void removeInfoListener(VideoInfoListener l);

    void addBufferingUpdateListener(VideoBufferingListener l);

    void removeBufferingUpdateListener(VideoBufferingListener l);

    void addVideoSizeListener(VideoSizeListener l);

    void removeVideoSizeListener(VideoSizeListener l);

    void addRetryListener(VideoRetryListener l);

    void removeRetryListener(VideoRetryListener l);

    void addSeekCompleteListener(VideoSeekListener l);

    void removeSeekCompleteListener(VideoSeekListener l);

    void addStartListener(VideoStartListener l);

    void removeStartListener(VideoStartListener l);

    void addPauseListener(VideoPauseListener l);

    void removePauseListener(VideoPauseListener l);

    interface VideoOpenListener {
        void onOpen(MediaPlayerView player);
    }

    interface VideoCompletionListener {
        void onCompletion(MediaPlayerView player);
    }

    interface VideoPreparedListener {
        void onPrepared(MediaPlayerView player);
    }

    interface VideoErrorListener {
        boolean onError(MediaPlayerView player, int what, int extra);
    }

    interface VideoInfoListener {
        boolean onInfo(MediaPlayerView player, int what, int extra);
    }

    interface VideoBufferingListener {
        void onBufferingUpdate(MediaPlayerView player, int percent);
    }

    interface VideoSizeListener {
        void onVideoSizeChanged(MediaPlayerView player, int width, int height);
    }

    interface VideoRetryListener {
        void onRetry(MediaPlayerView player);
    }

    interface VideoSeekListener {
        void onSeekComplete(MediaPlayerView player);
    }

    interface VideoStartListener {
        void onStart(MediaPlayerView player);
    }

    interface VideoPauseListener {
        void onPause(MediaPlayerView player);
    }
}
