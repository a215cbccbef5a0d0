package com.zaltatro.framework.musicfees.ui;

import android.app.Activity;

import com.zaltatro.common.fees.FeeHandler;

/**
 * Stand-in for the paid-music service's fee screen (not rebuilt here), which the live room makes by
 * this name before it collects the room's song: it takes the activity and buys nothing, as
 * {@code musicfees.MusicFeesEnv} stands in for the service's purchase queries.
 */
public class d implements FeeHandler {

    private Activity activity;

    @Override
    public void attachActivity(Activity activity) {
        this.activity = activity;
    }
}
