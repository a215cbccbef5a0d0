package com.zaltatro.fm.play;

/** Told each FM play-state code (0 buffering starts ... 5 error) before the play button shows it. */
public interface FmPlayStateChangeListener {

    void onPlayStateChanged(int state);
}
