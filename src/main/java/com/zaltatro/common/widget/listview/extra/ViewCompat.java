package com.zaltatro.common.widget.listview.extra;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * View calls whose names changed between platform versions.
 */
public class ViewCompat {

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
