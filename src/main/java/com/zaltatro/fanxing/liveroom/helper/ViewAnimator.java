package com.zaltatro.fanxing.liveroom.helper;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/** Shows or hides a room's view with the given animation. */
public class ViewAnimator {

    private ViewAnimator() {
    }

    public static void fadeIn(Context context, View view, int animRes) {
        if (view == null || view.getVisibility() == View.VISIBLE) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.startAnimation(AnimationUtils.loadAnimation(context, animRes));
    }

    public static void fadeOut(Context context, View view, int animRes) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        Animation out = AnimationUtils.loadAnimation(context, animRes);
        view.startAnimation(out);
        view.setVisibility(View.GONE);
    }
}
