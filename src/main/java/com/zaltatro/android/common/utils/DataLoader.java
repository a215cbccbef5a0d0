package com.zaltatro.android.common.utils;

/**
 * Loads a page's data away from the screen and hands it to its listener; a page that starts a
 * new load takes the listener off the old one (null), so the old result is dropped.
 */
public class DataLoader {

    /** Hears the data the loader has loaded. */
    public interface Listener {
        void onDataLoaded(Object data);
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Hands the loaded data to the listener, if there still is one. */
    public void deliver(Object data) {
        if (listener != null) {
            listener.onDataLoaded(data);
        }
    }
}
