package com.zaltatro.common.module.mediatransfer;

import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.mediatransfer.bridge.KGSongDaoBridge;

/**
 * What the transfer module tells the host's song tables: songs it deleted leave the songs table.
 */
public class MediaTransferModule {

    public static void removeSongs(long[] songIds) {
        for (long id : songIds) {
            KGSongDaoBridge.removeAudioFromKGSongs(id);
        }
    }

    /** A song file was removed over USB: it is no longer shown as newly added. */
    public static void notifySongDeleted(String path, long id) {
        EnvManager.notifySongDeleted(id);
    }
}
