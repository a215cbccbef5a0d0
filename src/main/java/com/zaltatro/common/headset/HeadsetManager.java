package com.zaltatro.common.headset;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to the headset plug broadcast for the modules that register a {@link HeadsetReceiver}:
 * state 1 is a headset put in (the headset mode goes on), 0 one taken out (the mode goes off),
 * anything else a change.
 */
public class HeadsetManager {
    private static final HeadsetManager instance = new HeadsetManager();
    private final List<HeadsetReceiver> receivers = new ArrayList<HeadsetReceiver>();
    private BroadcastReceiver plugReceiver;
    private Context registeredOn;

    public static HeadsetManager getInstance() {
        return instance;
    }

    public synchronized void register(HeadsetReceiver receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
        Context app = receiver.getContext().getApplicationContext();
        if (plugReceiver == null) {
            plugReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    dispatch(intent);
                }
            };
        }
        if (registeredOn != app) {
            app.registerReceiver(plugReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
            registeredOn = app;
        }
    }

    public synchronized void unregister(HeadsetReceiver receiver) {
        receivers.remove(receiver);
        if (receivers.isEmpty() && registeredOn != null) {
            registeredOn.unregisterReceiver(plugReceiver);
            registeredOn = null;
        }
    }

    private void dispatch(Intent intent) {
        List<HeadsetReceiver> targets;
        synchronized (this) {
            targets = new ArrayList<HeadsetReceiver>(receivers);
        }
        int state = intent.getIntExtra("state", -1);
        for (HeadsetReceiver r : targets) {
            if (state == 1) {
                r.onHeadsetInserted(intent);
                r.onHeadsetModeOn(new Intent(intent));
            } else if (state == 0) {
                r.onHeadsetRemoved(intent);
                r.onHeadsetModeOff(new Intent(intent));
            } else {
                r.onHeadsetChanged(intent);
            }
        }
    }
}
