package com.zaltatro.android.app.splash;

import android.content.Context;

import com.zaltatro.common.module.ModuleUnavailableHint;

/**
 * Opens the karaoke module's recording of a song (its accompaniment) from a song's "sing" action:
 * by the song's names (and its hash when the list knows it), or by the JSON a recommendation
 * carries. The karaoke record screen is not in this build, so the user is told that it is not
 * available.
 */
public class AccompanimentLauncher {

    public static void launch(String songName, String singerName, Context context, String source) {
        ModuleUnavailableHint.from(context).show();
    }

    public static void launch(String songName, String singerName, String hash, Context context, String source) {
        ModuleUnavailableHint.from(context).show();
    }

    public static void launch(Context context, String json) {
        ModuleUnavailableHint.from(context).show();
    }

    /** Opens the live room at the address (the search's live entry); the live module's room is not in this build either. */
    public static void openLiveRoom(android.content.Context context, String url, Integer from) {
        ModuleUnavailableHint.from(context).show();
    }
}
