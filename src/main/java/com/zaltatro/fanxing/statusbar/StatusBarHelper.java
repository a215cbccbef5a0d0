package com.zaltatro.fanxing.statusbar;

import android.content.Context;
import android.view.View;

import com.zaltatro.common.utils.NetworkUtils;

/** Gives a page's status-bar view the height of the system's status bar (as the host's pages do). */
public class StatusBarHelper {

    private StatusBarHelper() {
    }

    public static void adjustStatusBar(View statusBarView, Context context) {
        NetworkUtils.setStatusBarPadding(statusBarView, context, true);
    }

    public static void setupStatusBar(View statusBarView, Context context) {
        adjustStatusBar(statusBarView, context);
    }
}
