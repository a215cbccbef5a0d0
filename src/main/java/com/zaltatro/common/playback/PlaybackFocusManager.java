package com.zaltatro.common.playback;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets one of the registered video and audio players play at a time: the player that asks for the
 * focus gets it, and the one that held it is told to pause.
 */
public class PlaybackFocusManager {

    private static final PlaybackFocusManager instance = new PlaybackFocusManager();

    private final List<PlaybackFocusListener> listeners = new ArrayList<PlaybackFocusListener>();
    private PlaybackFocusListener focused;

    public static PlaybackFocusManager getInstance() {
        return instance;
    }

    public synchronized void register(PlaybackFocusListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Takes the player out; one that held the focus gives it up. */
    public void unregister(PlaybackFocusListener listener) {
        boolean abandoned;
        synchronized (this) {
            listeners.remove(listener);
            abandoned = focused == listener && listener != null;
            if (abandoned) {
                focused = null;
            }
        }
        if (abandoned) {
            listener.onFocusAbandon(this);
        }
    }

    public void requestFocus(PlaybackFocusListener listener) {
        PlaybackFocusListener lost;
        synchronized (this) {
            register(listener);
            lost = focused != listener ? focused : null;
            focused = listener;
        }
        if (lost != null) {
            lost.onFocusLoss(this);
        }
        listener.onFocusGain(this);
    }
}
