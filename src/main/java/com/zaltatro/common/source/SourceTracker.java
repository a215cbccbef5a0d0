package com.zaltatro.common.source;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The source that a screen names for what it opens next (a live room opened from the hall is
 * "androidfanxing"): set before the screen starts the next page, reset when that start fails.
 */
public class SourceTracker {

    private static final Map<Activity, SourceTracker> trackers = new WeakHashMap<Activity, SourceTracker>();

    private String source;

    public static synchronized SourceTracker forActivity(Activity activity) {
        SourceTracker tracker = trackers.get(activity);
        if (tracker == null) {
            tracker = new SourceTracker();
            trackers.put(activity, tracker);
        }
        return tracker;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public void reset() {
        source = null;
    }
}
