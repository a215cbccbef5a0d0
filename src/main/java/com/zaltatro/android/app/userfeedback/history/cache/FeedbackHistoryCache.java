package com.zaltatro.android.app.userfeedback.history.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the user did that a feedback report tells: the skins downloaded, by the picture's file
 * name, with the skin's id ({@link com.zaltatro.android.app.userfeedback.history.data.SkinHistory}
 * reads them back).
 */
public class FeedbackHistoryCache {

    public static final String PREFS = "feedback_history";
    public static final String SKIN_PREFIX = "skin_";

    private static FeedbackHistoryCache instance;
    private final SharedPreferences prefs;

    private FeedbackHistoryCache(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized FeedbackHistoryCache getInstance(Context context) {
        if (instance == null) {
            instance = new FeedbackHistoryCache(context);
        }
        return instance;
    }

    public void recordSkinDownload(String fileName, String skinId) {
        prefs.edit().putString(SKIN_PREFIX + fileName, skinId).apply();
    }
}
