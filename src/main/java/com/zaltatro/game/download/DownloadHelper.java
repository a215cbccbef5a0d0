package com.zaltatro.game.download;

/**
 * Joins a page or list to the game downloads while it shows: register() makes its listener hear
 * of every download's state, unregister() stops that.
 */
public class DownloadHelper {

    private final DownloadListener2 listener;

    public DownloadHelper(DownloadListener2 listener) {
        this.listener = listener;
    }

    public void register() {
        if (!DownloadManager.getListeners().contains(listener)) {
            DownloadManager.addListener(listener);
        }
    }

    public void unregister() {
        DownloadManager.removeListener(listener);
    }
}
