package com.zaltatro.fanxing.util;

import android.app.Activity;

/**
 * Runs a screen's task once the screen can take it: on its main thread, and only while it is
 * not finishing.
 */
public class ActivityTaskRunner {

    private static final ActivityTaskRunner INSTANCE = new ActivityTaskRunner();

    public interface Callback {
        void onReady();
    }

    public static ActivityTaskRunner getInstance() {
        return INSTANCE;
    }

    public void run(final Activity activity, final Callback callback) {
        if (activity == null || callback == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    callback.onReady();
                }
            }
        });
    }
}
