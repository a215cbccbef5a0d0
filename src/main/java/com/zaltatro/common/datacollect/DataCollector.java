package com.zaltatro.common.datacollect;

import android.view.View;

import com.zaltatro.common.utils.LogUtil;

/**
 * Collects what the user does on the screens.
 */
public class DataCollector {

    private static final String TAG = "DataCollector";

    private static final DataCollector INSTANCE = new DataCollector();

    public static DataCollector getInstance() {
        return INSTANCE;
    }

    public void trackClick(View v) {
        LogUtil.d(TAG, "click " + viewName(v));
    }

    private static String viewName(View v) {
        if (v == null) {
            return "null";
        }
        if (v.getId() != View.NO_ID) {
            try {
                return v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                return String.valueOf(v.getId());
            }
        }
        return v.getClass().getSimpleName();
    }
}
