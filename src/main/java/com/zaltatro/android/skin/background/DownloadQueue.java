package com.zaltatro.android.skin.background;

import java.util.Hashtable;

/**
 * The skin pictures being downloaded, by the path they are saved to, with each one's progress
 * (0-100). The download manager fills it; the online list reads it to draw the progress bars.
 */
public class DownloadQueue {

    private final Hashtable<String, Integer> downloading = new Hashtable<String, Integer>();

    public boolean isDownloading(String path) {
        return path != null && downloading.containsKey(path);
    }

    public void addDownloading(String path) {
        downloading.put(path, 0);
    }

    public void removeDownloading(String path) {
        downloading.remove(path);
    }

    public void updateProgress(String path, int progress) {
        if (downloading.containsKey(path)) {
            downloading.put(path, progress);
        }
    }

    public int getProgress(String path) {
        Integer progress = path == null ? null : downloading.get(path);
        return progress == null ? 0 : progress;
    }
}
