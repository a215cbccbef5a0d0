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

    /** Hears a sync's start, the lists it got and its end. */
    public interface SyncListener {
        void onSyncStart();

        void onSyncDone(boolean successful);

        void onNewListGot();
    }

    /**
     * Synchronises the signed-in user's cloud playlists (auto: not asked for by the user). The
     * cloud's sync service is not in this version's files, so the sync ends without success.
     */
    public static void startSync(final SyncListener listener, boolean auto) {
        isWorking = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onSyncStart();
                isWorking = false;
                listener.onSyncDone(false);
            }
        }, "CloudSyncWorker").start();
    }

    /** The playlists page reloads its lists when no sync runs. */
    public static boolean isSyncAllowed() {
        return !isWorking;
    }

    /** The songs of the playlist that the running sync has moved so far: none without the cloud's service. */
    public static int getSyncingSongCount(int playlistId) {
        return 0;
    }
}
