package com.zaltatro.common.module.mediatransfer;

import com.zaltatro.android.mediatransfer.bridge.KGSongDaoBridge;

/**
 * What the transfer module tells the host's song tables: songs it deleted leave the songs table.
 */
public class MediaTransferHelper {

    public static void removeSongs(long[] songIds) {
        for (long id : songIds) {
            KGSongDaoBridge.removeAudioFromKGSongs(id);
        }
    }
}
