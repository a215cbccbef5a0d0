package com.zaltatro.common.headset;

import android.content.Context;
import android.content.Intent;

/**
 * A module's handler of the headset: {@link HeadsetManager} hands it each plug broadcast, as
 * inserted (and the headset mode on), removed (and the mode off) or changed.
 */
public abstract class HeadsetReceiver {
    private final Context context;

    public HeadsetReceiver(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    protected abstract void onHeadsetInserted(Intent intent);

    protected abstract void onHeadsetRemoved(Intent intent);

    protected abstract void onHeadsetChanged(Intent intent);

    protected abstract void onHeadsetModeOn(Intent intent);

    protected abstract void onHeadsetModeOff(Intent intent);
}
