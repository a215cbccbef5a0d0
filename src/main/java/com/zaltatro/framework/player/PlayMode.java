package com.zaltatro.framework.player;

import com.zaltatro.framework.service.PlaybackManager;

/**
 * The player's play modes, as the player keeps them.
 */
public interface PlayMode {

    /** The list in order, once. */
    int NORMAL = PlaybackManager.PLAY_MODE_ORDER;

    int ORDER = PlaybackManager.PLAY_MODE_ORDER;

    /** The list over and over. */
    int CYCLE = PlaybackManager.PLAY_MODE_CYCLE;

    /** One song over and over. */
    int SINGLE = PlaybackManager.PLAY_MODE_SINGLE;

    int RANDOM = PlaybackManager.PLAY_MODE_RANDOM;
}
