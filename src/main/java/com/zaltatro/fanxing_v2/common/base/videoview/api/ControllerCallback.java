package com.zaltatro.fanxing_v2.common.base.videoview.api;

/** A player's controls: they follow every event of the player they are bound to. */
public interface ControllerCallback extends MediaPlayerView.VideoOpenListener, MediaPlayerView.VideoCompletionListener,
        MediaPlayerView.VideoPreparedListener, MediaPlayerView.VideoErrorListener, MediaPlayerView.VideoInfoListener,
        MediaPlayerView.VideoBufferingListener, MediaPlayerView.VideoSizeListener, MediaPlayerView.VideoRetryListener,
        MediaPlayerView.VideoSeekListener, MediaPlayerView.VideoStartListener, MediaPlayerView.VideoPauseListener {
}
