package com.zaltatro.common.module.game;

import android.app.Activity;

/** The game centre as the host opens it (the older game module's entry object). */
public interface GameCenterEntry {

    /** Opens the game centre; {@code data} is the JSON of a page to jump to, may be empty. */
    void openGameCenter(Activity activity, String data, int openType);

    boolean isGameCenterOpen();

    void releaseGameCenter();
}
