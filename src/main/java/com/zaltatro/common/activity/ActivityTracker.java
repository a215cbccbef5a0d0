package com.zaltatro.common.activity;

import android.app.Activity;

import com.zaltatro.common.app.KGCommonApplication;

/** The screen in front: the last opened screen of the app that is still open. */
public class ActivityTracker {

    private static final ActivityTracker INSTANCE = new ActivityTracker();

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public Activity getCurrentActivity() {
        return KGCommonApplication.getCurrentActivity();
    }
}
