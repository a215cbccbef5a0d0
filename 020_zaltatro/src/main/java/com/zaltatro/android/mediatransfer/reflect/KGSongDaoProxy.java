/*
 * Wraps static methods of KGSongDao for removing, deleting, looking up and restoring songs,
 * finding the class and method by name on each call and invoking them reflectively with a null
 * receiver. Every method turns a thrown exception into a printed stack trace and a default result,
 * 0, null or false, so callers cannot tell a failure from a genuine zero, missing song or false
 * answer. Boxed results are cast back to int, boolean or KGSong.
 */
package com.zaltatro.android.mediatransfer.reflect;

import com.zaltatro.common.song.KGSong;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 反射KGSongDao类方法
 */
public class KGSongDaoProxy {

    public static int removeAudio(long id) {
        int result = 0;
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.database.KGSongDao");
            Method method = clazz.getMethod("removeAudioFromKGSongs", long.class);
            Object object = method.invoke(null, id);
            // A null result from the target makes this unboxing throw; the catch then leaves
            // result at 0.
            result = (Integer) object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int batchRemoveAudio(ArrayList<KGSong> mSelectedDataList) {
        int result = 0;
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.database.KGSongDao");
            // Looked up with the raw ArrayList class, so the list is passed as is, without
            // checking its element type.
            Method method = clazz.getMethod("batchRemoveAudioFromKGSongs", ArrayList.class);
            Object object = method.invoke(null, mSelectedDataList);
            result = (Integer) object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int deleteAudioById(long id) {
        int result = 0;
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.database.KGSongDao");
            Method method = clazz.getMethod("deleteAudioFromKGSongsAndFileById", long.class);
            Object object = method.invoke(null, id);
            result = (Integer) object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static KGSong getKGSongById(long id, String source) {
        KGSong result = null;
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.database.KGSongDao");
            Method method = clazz.getMethod("getKGSongById", int.class, String.class);
            // the target method takes an int id
            Object object = method.invoke(null, (int) id, source);
            result = (KGSong) object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static KGSong getKGSongByPath(String filePath) {
        KGSong result = null;
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.database.KGSongDao");
            Method method = clazz.getMethod("getKGSongByPath", String.class);
            Object object = method.invoke(null, filePath);
            result = (KGSong) object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isLocalAudioInserted(String path) {
        boolean result = false;
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.database.KGSongDao");
            Method method = clazz.getMethod("isLocalAudioInserted", String.class);
            Object object = method.invoke(null, path);
            // A null answer unboxes into an exception, so the method reports false rather than
            // failing.
            result = (Boolean) object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean restoreLocalAudio(String phoneSavePath) {
        boolean result = false;
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.database.KGSongDao");
            // The target's return value is passed back as the boolean result; the default false
            // also covers a failed lookup.
            Method method = clazz.getMethod("restoreLocalAudioFromRemoved", String.class);
            Object object = method.invoke(null, phoneSavePath);
            result = (Boolean) object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
