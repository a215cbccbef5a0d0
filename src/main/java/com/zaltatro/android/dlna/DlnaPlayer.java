package com.zaltatro.android.dlna;

import com.zaltatro.android.dlna.action.MediaRenderer;

/** The player as its states see it: its renderer, and what they tell it. */
public interface DlnaPlayer {

    MediaRenderer getRenderer();

    void onPrepared();

    void onStarted();

    /** The renderer plays: from now on a stop of the renderer is the end of the song. */
    void startCheckComplete();
}
