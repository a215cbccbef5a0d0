package com.zaltatro.fanxing.slide;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Puts a screen's content into a {@link SwipeBackLayout}: the layout takes the decor view's
 * content once the screen has set it.
 */
public class SwipeBackHelper {

    private final Activity activity;
    private SwipeBackLayout swipeBackLayout;

    public SwipeBackHelper(Activity activity) {
        this.activity = activity;
    }

    public void onActivityCreate() {
        swipeBackLayout = new SwipeBackLayout(activity);
    }

    /** Moves the content that the screen set into the swipe-back layout. */
    public void onPostCreate() {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null || swipeBackLayout.getParent() != null) {
            return;
        }
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            swipeBackLayout.addView(child);
        }
        content.addView(swipeBackLayout);
    }

    public View findViewById(int id) {
        return swipeBackLayout != null ? swipeBackLayout.findViewById(id) : null;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }
}
