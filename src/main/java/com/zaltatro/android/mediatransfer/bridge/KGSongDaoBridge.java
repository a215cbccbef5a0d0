/*
 * Wraps song database operations of com.zaltatro.framework.database.KGSongDao by reflection. Each
 * call loads the class by name, finds a static method by exact parameter types, invokes it with a
 * null receiver and casts the result. Failures of any kind are printed and replaced by false, null
 * or 0, so such a result can also mean the call never ran.
 */
package com.zaltatro.android.mediatransfer.bridge;

import com.zaltatro.android.common.entity.KGSong;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class KGSongDaoBridge {

    public static boolean restoreLocalAudioFromRemoved(String filePath) {
        try {
            Class shellCls = Class.forName("com.zaltatro.framework.database.KGSongDao");
            Method mth = shellCls.getMethod("restoreLocalAudioFromRemoved", new Class[]{String.class});
            boolean result = (boolean) mth.invoke(null, new Object[]{filePath});
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isLocalAudioInserted(String path) {
        try {
            Class shellCls = Class.forName("com.zaltatro.framework.database.KGSongDao");
            Method mth = shellCls.getMethod("isLocalAudioInserted", new Class[]{String.class});
            boolean result = (boolean) mth.invoke(null, new Object[]{path});
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 根据音乐路径获取音乐实体
     *
     * @param filePath
     */
    public static KGSong getKGSongByPath(String filePath) {
        try {
            Class shellCls = Class.forName("com.zaltatro.framework.database.KGSongDao");
            Method mth = shellCls.getMethod("getKGSongByPath", new Class[]{String.class});
            // A null from the target passes the cast unchanged, so null means either no match or a
            // failed call.
            KGSong result = (KGSong) mth.invoke(null, new Object[]{filePath});
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据音乐ID获取音乐实体
     *
     * @param id     需要获取的音乐ID
     * @param source
     */
    public static KGSong getKGSongById(long id, String source) {
        try {
            Class shellCls = Class.forName("com.zaltatro.framework.database.KGSongDao");

            // The parameter types must be a primitive long then a String, in that order, as the
            // target declares them.
            Method mth = shellCls.getMethod("getKGSongById", new Class[]{long.class, String.class});

            KGSong result = (KGSong) mth.invoke(null, new Object[]{id, source});

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int deleteAudioFromKGSongsAndFileById(long id) {
        // Preset to 0 so that value is returned when the lookup or invoke throws.
        int result = 0;
        try {
            Class shellCls = Class.forName("com.zaltatro.framework.database.KGSongDao");
            Method mth = shellCls.getMethod("deleteAudioFromKGSongsAndFileById", new Class[]{long.class});
            result = (int) mth.invoke(null, new Object[]{id});

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //数据库操作相关
    public static int batchRemoveAudioFromKGSongs(ArrayList<KGSong> songs) {
        int result = 0;
        try {
            Class shellCls = Class.forName("com.zaltatro.framework.database.KGSongDao");
            // ArrayList.class must match exactly; a target declared with a List or Collection
            // parameter would not be found.
            Method mth = shellCls.getMethod("batchRemoveAudioFromKGSongs", new Class[]{ArrayList.class});
            result = (int) mth.invoke(null, new Object[]{songs});

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int removeAudioFromKGSongs(long audioId) {
        int result = 0;
        try {
            Class shellCls = Class.forName("com.zaltatro.framework.database.KGSongDao");
            Method mth = shellCls.getMethod("removeAudioFromKGSongs", new Class[]{long.class});
            // The preset 0 is replaced only when invoke returns normally and the value unboxes to
            // int.
            result = (int) mth.invoke(null, new Object[]{audioId});

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
