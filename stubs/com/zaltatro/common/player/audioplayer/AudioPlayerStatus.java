package com.zaltatro.common.player.audioplayer;

/**
 * Part of the native player's Java side: the status that the player reports on a change
 * (2 paused, 3 stopped, others as the player gives them).
 */
public class AudioPlayerStatus {

    public int parentStatus;

    public AudioPlayerStatus(int parentStatus) {
        this.parentStatus = parentStatus;
    }
}
