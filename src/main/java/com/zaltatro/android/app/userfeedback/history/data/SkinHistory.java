package com.zaltatro.android.app.userfeedback.history.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltatro.android.app.userfeedback.history.cache.FeedbackHistoryCache;

/**
 * The downloaded skins that the feedback history keeps: a picture's file name gives its skin id.
 */
public class SkinHistory {

    private static SkinHistory instance;
    private final SharedPreferences prefs;

    private SkinHistory(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(FeedbackHistoryCache.PREFS,
                Context.MODE_PRIVATE);
    }

    public static synchronized SkinHistory getInstance(Context context) {
        if (instance == null) {
            instance = new SkinHistory(context);
        }
        return instance;
    }

    /** The skin id recorded for that file name, or null. */
    public String find(String fileName) {
        return prefs.getString(FeedbackHistoryCache.SKIN_PREFIX + fileName, null);
    }
}
