package com.zaltatro.common.webviewproxy;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's keeper of pages that show a web view: each page registers under a key and reports
 * its lifecycle, so the host knows which web pages are open and which are paused. A plain
 * stand-in for the host's web layer (no web engine state is kept here).
 */
public class WebViewProxy {

    private static final Map<Integer, Boolean> PAUSED = new HashMap<Integer, Boolean>();

    private final boolean pauseOnFragmentPause;
    private final boolean resumeOnFragmentResume;
    private int key;

    public WebViewProxy(boolean pauseOnFragmentPause, boolean resumeOnFragmentResume) {
        this.pauseOnFragmentPause = pauseOnFragmentPause;
        this.resumeOnFragmentResume = resumeOnFragmentResume;
    }

    public void register(int key) {
        this.key = key;
        synchronized (PAUSED) {
            PAUSED.put(key, false);
        }
    }

    public void unregister(int key) {
        synchronized (PAUSED) {
            PAUSED.remove(key);
        }
    }

    public void onResume() {
        setPaused(false);
    }

    /** The page pauses; with keepState it stays counted as running (its state is kept). */
    public void onPause(boolean keepState) {
        setPaused(!keepState);
    }

    public void onFragmentPause() {
        if (pauseOnFragmentPause) {
            setPaused(true);
        }
    }

    public void onFragmentResume() {
        if (resumeOnFragmentResume) {
            setPaused(false);
        }
    }

    /** Whether the page registered under the key is paused (false when it isn't registered). */
    public static boolean isPaused(int key) {
        synchronized (PAUSED) {
            Boolean paused = PAUSED.get(key);
            return paused != null && paused;
        }
    }

    private void setPaused(boolean paused) {
        synchronized (PAUSED) {
            if (PAUSED.containsKey(key)) {
                PAUSED.put(key, paused);
            }
        }
    }
}
