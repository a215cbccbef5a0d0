/*
 * Runs onSafeClick only when more than 500 ms have passed since the last accepted tap, so taps at
 * 0, 300 and 600 ms run it twice.
 */
package com.zaltatro.ktv.android.common.activity;

import android.view.View;

/**
 * 防误点击监听器
 */
public abstract class SafeClickListener implements View.OnClickListener {
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime > 500) {
            lastClickTime = now;
            onSafeClick(v);
        }
    }

    protected abstract void onSafeClick(View v);
}
