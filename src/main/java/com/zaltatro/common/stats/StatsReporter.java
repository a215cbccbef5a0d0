package com.zaltatro.common.stats;

import android.os.SystemClock;

import com.zaltatro.common.utils.LogUtil;

/**
 * Which kind of playback the app is timing now (3 karaoke playing, 4 karaoke recording, ...):
 * {@link #start(int)} opens that category's session, {@link #stop(int)} closes it and logs how long
 * it ran. The current category tells the headset controls whose playback they command.
 */
public class StatsReporter {
    private static final String TAG = "StatsReporter";
    private static final StatsReporter instance = new StatsReporter();

    private int category;
    private long startedAt;

    public static StatsReporter getInstance() {
        return instance;
    }

    public synchronized void start(int category) {
        if (this.category != category || startedAt == 0) {
            this.category = category;
            startedAt = SystemClock.elapsedRealtime();
        }
    }

    public synchronized void stop(int category) {
        if (this.category == category && startedAt != 0) {
            LogUtil.d(TAG, "category " + category + " ran " + (SystemClock.elapsedRealtime() - startedAt) + " ms");
            this.category = 0;
            startedAt = 0;
        }
    }

    /** The category whose session is open; 0 when none is. */
    public synchronized int getCategory() {
        return category;
    }
}
