package com.zaltatro.common.playback;

/** A player that shares the screen's playback with others through {@link PlaybackFocusManager}. */
public interface PlaybackFocusListener {

    /** Another player took the focus: this one pauses. */
    void onFocusLoss(PlaybackFocusManager manager);

    /** This player was given the focus it asked for. */
    void onFocusGain(PlaybackFocusManager manager);

    /** This player left while it held the focus. */
    void onFocusAbandon(PlaybackFocusManager manager);
}
