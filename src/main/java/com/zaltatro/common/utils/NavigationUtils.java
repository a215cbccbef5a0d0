package com.zaltatro.common.utils;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * Title bar placement.
 */
public class NavigationUtils {

    /**
     * Under a translucent status bar the screen's content starts at the top of the display, so
     * the title bar is moved down by the status bar's height.
     */
    public static void adjustTitleBar(View titleBar, Activity activity) {
        if (titleBar == null || activity == null) {
            return;
        }
        int flags = activity.getWindow().getAttributes().flags;
        if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == 0) {
            return;
        }
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        titleBar.setPadding(titleBar.getPaddingLeft(), height, titleBar.getPaddingRight(), titleBar.getPaddingBottom());
    }
}
