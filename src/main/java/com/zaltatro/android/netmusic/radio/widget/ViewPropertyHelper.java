package com.zaltatro.android.netmusic.radio.widget;

import android.view.View;

/**
 * A view's position for old platforms that lack View.getX/setX (before API 11); on the platforms
 * this app runs on it is never needed ({@link #enabled} is false) and hands on to the view itself.
 */
final class ViewPropertyHelper {

    static final boolean enabled = android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB;

    private final View view;

    private ViewPropertyHelper(View view) {
        this.view = view;
    }

    static ViewPropertyHelper forView(View view) {
        return new ViewPropertyHelper(view);
    }

    float getX() {
        return view.getX();
    }

    void setX(float x) {
        view.setX(x);
    }

    float getY() {
        return view.getY();
    }

    void setY(float y) {
        view.setY(y);
    }
}
