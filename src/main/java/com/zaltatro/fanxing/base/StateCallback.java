/*
 * Callback for reporting changes to an enabled flag and to a selected index.
 */
package com.zaltatro.fanxing.base;

public interface StateCallback {
    void onEnabledChanged(boolean enabled);

    void onIndexChanged(int index);
}
