package com.zaltatro.framework.mymusic.cloudtool;

/**
 * Whether the user's cloud playlists are being synchronised with the server right now: pages that
 * change a playlist wait while a sync or an upload runs.
 */
public class CloudSyncManager {

    private static final CloudSyncManager INSTANCE = new CloudSyncManager();

    private volatile boolean syncing;
    private volatile boolean uploading;
    private volatile boolean downloading;

    public static CloudSyncManager getInstance() {
        return INSTANCE;
    }

    public boolean isSyncing() {
        return syncing;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public boolean isUploading() {
        return uploading;
    }
}
