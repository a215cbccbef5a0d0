/*
 * Static queries and deletes on LocalMusicDao through reflection, with one class and method lookup
 * per call. Exceptions are printed and swallowed, so the queries yield null and the delete count
 * yields 0.
 */
package com.zaltatro.android.mediatransfer.bridge;

import com.zaltatro.android.common.entity.LocalMusic;

import java.util.ArrayList;

/**
 * LocalMusicDao 查询与删除的反射桥接。
 */
@SuppressWarnings({"unused", "RedundantSuppression"})
public class LocalMusicBridge {

    public static ArrayList<LocalMusic> getKgSongsSortedByTime() {
        ArrayList<LocalMusic> ret = null;
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.database.LocalMusicDao");
            //noinspection unchecked
            ret = (ArrayList<LocalMusic>) clazz.getMethod("getAudioFromKGSongsSortedByTime").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static LocalMusic getLocalMusicById(long audioId) {
        LocalMusic ret = null;
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.database.LocalMusicDao");
            // The target method name is matched exactly as written, getyLocalMusicById.
            ret = (LocalMusic) clazz.getMethod("getyLocalMusicById", long.class).invoke(null, audioId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static LocalMusic getLocalMusicByFileId(long fileId) {
        LocalMusic ret = null;
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.database.LocalMusicDao");
            ret = (LocalMusic) clazz.getMethod("getLocalMusicByFileId", long.class).invoke(null, fileId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static int deleteByFileIds(long[] ids) {
        int ret = 0;
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.database.LocalMusicDao");
            // ids travels as one argument, because a long array is not spread as varargs. A
            // failure returns 0.
            ret = (int) clazz.getMethod("deleteLocalMusicByFileIds", long[].class).invoke(null, ids);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
