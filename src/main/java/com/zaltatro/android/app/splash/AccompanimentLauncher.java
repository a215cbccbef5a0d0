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
}
