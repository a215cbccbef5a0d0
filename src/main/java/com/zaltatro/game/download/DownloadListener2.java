package com.zaltatro.game.download;

/**
 * Hears of the state changes of game downloads (DownloadManager calls it; -1 when only the
 * download's record changed) and of their progress.
 */
public interface DownloadListener2 {
    void onDownloadStateChanged(GameDownloadingInfo file, int fileState, int errorType);

    /** The bytes of a running download went on. */
    default void updateProgress(GameDownloadingInfo file) {
    }
}
