package com.zaltatro.android.mediatransfer.bridge;

import com.zaltatro.android.common.entity.KGSong;

/**
 * KGSongDao 查询的反射桥接。
 */
@SuppressWarnings({"unused", "RedundantSuppression"})
public class KgSongBridge {

    // Looks up getKGSongById(int, String) by reflection. songId is passed to the call as an int. Returns
    // null on any failure.
    public static KGSong findKgSong(long songId, String hash) {
        KGSong ret = null;
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.database.KGSongDao");
            ret = (KGSong) clazz.getMethod("getKGSongById", int.class, String.class)
                    .invoke(null, (int) songId, hash);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
