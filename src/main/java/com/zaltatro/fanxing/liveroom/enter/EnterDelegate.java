/*
 * Contract for showing queued room-entry messages on an attached view.
 */
package com.zaltatro.fanxing.liveroom.enter;

import android.view.View;

public interface EnterDelegate<T> {
    void clear();

    void attach(View view);

    void enqueue(T msg);

    void setPaused(boolean paused);

    Object getTag();
}
