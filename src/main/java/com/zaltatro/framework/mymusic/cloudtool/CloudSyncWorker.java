package com.zaltatro.framework.mymusic.cloudtool;

/**
 * The worker that synchronises the cloud playlists after a sign-in: it notes the playlist that a
 * signed-out user asked to favourite, to save it once the sign-in has run.
 */
public class CloudSyncWorker {

    /** True while the worker runs. */
    public static volatile boolean isWorking;

    private static volatile String pendingFavoriteName;

    public static void setPendingFavoriteName(String name) {
        pendingFavoriteName = name;
    }
}
