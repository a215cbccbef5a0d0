package com.zaltatro.common.background;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners when the app goes to the background (its last started screen stops); the
 * application's screen tracker calls {@link #notifyBackground()}.
 */
public class BackgroundEventManager {

    private static BackgroundEventManager instance;

    private final List<BackgroundEventListener> listeners = new ArrayList<BackgroundEventListener>();

    public static synchronized BackgroundEventManager getInstance() {
        if (instance == null) {
            instance = new BackgroundEventManager();
        }
        return instance;
    }

    public synchronized void register(BackgroundEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(BackgroundEventListener listener) {
        listeners.remove(listener);
    }

    public void notifyBackground() {
        List<BackgroundEventListener> copy;
        synchronized (this) {
            copy = new ArrayList<BackgroundEventListener>(listeners);
        }
        for (BackgroundEventListener listener : copy) {
            listener.onBackgroundEvent(this);
        }
    }
}
