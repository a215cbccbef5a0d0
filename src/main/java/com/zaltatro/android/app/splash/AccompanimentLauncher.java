package com.zaltatro.android.app.splash;

import android.app.Activity;

import com.zaltatro.common.module.ModuleUnavailableHint;

/**
 * Opens the karaoke module's recording of a song (its accompaniment) from a song row's "sing"
 * action. The karaoke record screen is not in this build, so the user is told that it is not
 * available.
 */
public class AccompanimentLauncher {

    public static void startKtvRecord(String singerName, String songName, Activity activity, String source) {
        ModuleUnavailableHint.from(activity).show();
    }

    /** The same, for a song known by its hash too (the search's "sing" action). */
    public static void startKtvRecord(String singerName, String songName, String hash, Activity activity, String source) {
        startKtvRecord(singerName, songName, activity, source);
    }

    /** Opens the live room at the address (the search's live entry); the live module's room is not in this build either. */
    public static void openLiveRoom(android.content.Context context, String url, Integer from) {
        ModuleUnavailableHint.from(context).show();
    }
}
