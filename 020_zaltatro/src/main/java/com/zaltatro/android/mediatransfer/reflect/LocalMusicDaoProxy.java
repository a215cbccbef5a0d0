/*
 * Fetches and deletes LocalMusic records through static methods of LocalMusicDao, resolved by name
 * and invoked reflectively on each call. Lookups return null and the delete returns 0 when
 * anything throws, after printing the stack trace.
 */
package com.zaltatro.android.mediatransfer.reflect;

import com.zaltatro.android.common.entity.LocalMusic;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 反射LocalMusicDao类方法
 */
public class LocalMusicDaoProxy {

    public static LocalMusic getLocalMusicById(long id) {
        LocalMusic result = null;
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.database.LocalMusicDao");
            // The method name is matched exactly as written, so it must stay identical to the one
            // in LocalMusicDao or the lookup throws and null is returned.
            Method method = clazz.getMethod("getyLocalMusicById", long.class);
            Object object = method.invoke(null, id);
            result = (LocalMusic) object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<LocalMusic> getAudioSortedByTime() {
        ArrayList<LocalMusic> result = null;
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.database.LocalMusicDao");
            Method method = clazz.getMethod("getAudioFromKGSongsSortedByTime");
            Object object = method.invoke(null);
            // The cast is unchecked: only the ArrayList type is verified here, so a list holding
            // other element types fails later, where an element is read as LocalMusic.
            result = (ArrayList<LocalMusic>) object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static LocalMusic getLocalMusicByFileId(long mFileId) {
        LocalMusic result = null;
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.database.LocalMusicDao");
            Method method = clazz.getMethod("getLocalMusicByFileId", long.class);
            Object object = method.invoke(null, mFileId);
            result = (LocalMusic) object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int deleteLocalMusicByFileIds(long[] mFileIds) {
        int result = 0;
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.database.LocalMusicDao");
            Method method = clazz.getMethod("deleteLocalMusicByFileIds", long[].class);
            // Wrapping the array in an Object[] makes it the single argument of invoke's varargs
            // list.
            Object object = method.invoke(null, new Object[]{mFileIds});
            result = (Integer) object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
