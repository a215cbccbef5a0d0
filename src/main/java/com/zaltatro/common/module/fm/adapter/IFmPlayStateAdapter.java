package com.zaltatro.common.module.fm.adapter;

/** A player-page helper that follows the FM player's state while its page is shown. */
public interface IFmPlayStateAdapter {

    /** Starts hearing the player (the page shows). */
    void registerStateListener();

    /** Stops hearing the player (the page hides). */
    void unregisterStateListener();
}
