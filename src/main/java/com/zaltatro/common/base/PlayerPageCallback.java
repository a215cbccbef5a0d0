package com.zaltatro.common.base;

/** A player page that is told when the player behind it is ready to play. */
public interface PlayerPageCallback {

    void onPlayerReady();
}
