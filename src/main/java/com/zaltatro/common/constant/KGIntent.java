package com.zaltatro.common.constant;

/**
 * Broadcast actions the host sends inside the app.
 */
public class KGIntent {

    /** The running radio's pace changed; the new pace goes with it. */
    public static final String ACTION_RUNNER_BPM_CHANGED = "com.zaltatro.android.action.runner_bpm_changed";

    /**
     * The name the running screen listens under for the same broadcast (the player helper sends
     * ACTION_RUNNER_BPM_CHANGED with the pace in "musicBpm").
     */
    public static final String ACTION_RUNNER_BPM_90_CHANGED = ACTION_RUNNER_BPM_CHANGED;
}
