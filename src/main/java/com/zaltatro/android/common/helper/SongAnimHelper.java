package com.zaltatro.android.common.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * The short animation a song row plays when the user plays it, adds it or inserts it into the
 * queue: the row pulses, and the callback hears the end (then the screen does the work).
 * Each screen names the animation after what it does; all play the same pulse.
 */
public class SongAnimHelper {

    private static final long DURATION_MS = 300;

    /** Hears that the animation ended; each form hands on to the next by default. */
    public interface AnimEndCallback {
        default void onAnimEnd() {
            onAnimationEnd();
        }

        default void onAnimationEnd() {
            onAnimationFinished();
        }

        default void onAnimationFinished() {
        }
    }

    public interface AnimationEndCallback extends AnimEndCallback {
    }

    private SongAnimHelper() {
    }

    /** Pulses the view (no view: nothing to show) and then tells the callback. */
    public static void animate(View view, final AnimEndCallback callback) {
        if (view == null) {
            if (callback != null) {
                callback.onAnimEnd();
            }
            return;
        }
        view.setScaleX(0.9f);
        view.setScaleY(0.9f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(DURATION_MS).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.onAnimEnd();
                }
            }
        });
    }

    public static void animateAdd(Context context, View view, AnimEndCallback callback) {
        animate(view, callback);
    }

    public static void animateAddQueue(Context context, View view, AnimEndCallback callback) {
        animate(view, callback);
    }

    public static void animateInsertPlay(Activity context, View view, AnimEndCallback callback) {
        animate(view, callback);
    }

    public static void animateInsertPlay(Context context, View view, AnimEndCallback callback) {
        animate(view, callback);
    }

    public static void animatePlay(Context context, View view, AnimEndCallback callback) {
        animate(view, callback);
    }

    public static void animatePlayAll(Context context, View view, AnimEndCallback callback) {
        animate(view, callback);
    }

    public static void animatePlayItem(Context context, View view, AnimEndCallback callback) {
        animate(view, callback);
    }

    public static void flyToPlay(Context context, View view, AnimEndCallback callback) {
        animate(view, callback);
    }

    public static void flyToQueue(Context context, View view, AnimEndCallback callback) {
        animate(view, callback);
    }

    public static void playAddAnimation(Context context, View view, AnimEndCallback callback) {
        animate(view, callback);
    }

    public static void playAddToListAnimation(FragmentActivity context, View view, AnimEndCallback callback) {
        animate(view, callback);
    }

    public static void playAddToQueueAnim(Context context, View view, AnimEndCallback callback) {
        animate(view, callback);
    }

    public static void playAddToQueueAnimation(Activity context, View view, AnimEndCallback callback) {
        animate(view, callback);
    }

    public static void playAddToQueueAnimation(Context context, View view, AnimEndCallback callback) {
        animate(view, callback);
    }

    public static void playAnimation(Context context, View view, AnimEndCallback callback) {
        animate(view, callback);
    }

    public static void playClickAnim(Context context, View view, AnimEndCallback callback) {
        animate(view, callback);
    }

    public static void playClickAnimation(Context context, View view, AnimEndCallback callback) {
        animate(view, callback);
    }

    public static void playInsertAnim(Activity context, View view, AnimEndCallback callback) {
        animate(view, callback);
    }

    public static void playInsertAnim(Context context, View view) {
        animate(view, null);
    }

    public static void playItemAnimation(Context context, View view, AnimEndCallback callback) {
        animate(view, callback);
    }

    public static void playPlayAnimation(Context context, View view, AnimEndCallback callback) {
        animate(view, callback);
    }

    public static void startAddAnim(Context context, View view, AnimEndCallback callback) {
        animate(view, callback);
    }

    public static void startAddAnimation(Activity context, View view, AnimEndCallback callback) {
        animate(view, callback);
    }

    public static void startAddAnimation(Context context, View view, AnimEndCallback callback) {
        animate(view, callback);
    }

    public static void startAddToQueueAnim(Context context, View view, AnimEndCallback callback) {
        animate(view, callback);
    }

    public static void startAnim(Context context, View view, AnimEndCallback callback) {
        animate(view, callback);
    }

    public static void startAnimation(Context context, View view, AnimEndCallback callback) {
        animate(view, callback);
    }

    public static void startClickAnimation(Context context, View view, AnimEndCallback callback) {
        animate(view, callback);
    }

    public static void startFlyAnimation(Activity context, View view, AnimEndCallback callback) {
        animate(view, callback);
    }

    public static void startFlyAnimation(Context context, View view, AnimEndCallback callback) {
        animate(view, callback);
    }

    public static void startInsertAnim(Context context, View view, AnimEndCallback callback) {
        animate(view, callback);
    }

    public static void startPlayAllAnim(Context context, View view, AnimEndCallback callback) {
        animate(view, callback);
    }

    public static void startPlayAnim(Context context, View view, AnimEndCallback callback) {
        animate(view, callback);
    }

    public static void startPlayAnimation(Context context, View view, AnimEndCallback callback) {
        animate(view, callback);
    }
}
