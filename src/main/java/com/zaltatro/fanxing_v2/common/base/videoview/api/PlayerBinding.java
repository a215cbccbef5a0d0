package com.zaltatro.fanxing_v2.common.base.videoview.api;

/** A view bound to a player, that follows its events. */
public interface PlayerBinding {

    void bindPlayer(MediaPlayerView player);
}
