package com.zaltatro.android.common.utils;

import android.view.View;

/** Small view helpers of the music screens (the running radio's pages). */
public class ViewUtils {

    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Gives the view that visibility and click listener. */
    public static void setupView(View view, int visibility, View.OnClickListener listener) {
        if (view != null) {
            view.setVisibility(visibility);
            view.setOnClickListener(listener);
        }
    }

    /** Takes no more clicks on the view for that many milliseconds, so a second tap is lost. */
    public static void preventDoubleClick(final View view, long millis) {
        if (view == null) {
            return;
        }
        view.setClickable(false);
        view.postDelayed(new Runnable() {
            public void run() {
                view.setClickable(true);
            }
        }, millis);
    }
}
