/*
 * Forwards playback queries and commands to static methods of PlaybackServiceUtil through
 * reflection, with no compile-time reference to that class. Every method looks up the class and
 * method by name on each call, invokes it with a null receiver, and casts the result back. Any
 * failure, such as a missing class or method, an exception from the target, or a null result that
 * cannot be unboxed, is printed and turned into a default: false, 0, an empty array, or no effect.
 */
package com.zaltatro.android.mediatransfer.playback;

import android.content.Context;

import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.module.ringtone.RingtoneMusic;
import com.zaltatro.common.song.KGSong;

import java.lang.reflect.Method;

/**
 * 主app音乐播放器接口
 *
 */
public class PlaybackServiceBridge {

    /**
     * 正在播放的文件是否为线上歌曲
     */
    public static boolean isNetPlay() {
        boolean result = false;
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
            Method method = clazz.getMethod("isNetPlay");
            // invoke boxes the primitive boolean result; a null result throws on unboxing, and the
            // catch turns that into false.
            result = (Boolean) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static long scanSingleFile(String path, boolean isLengthLimite, boolean isAddNewMark) {
        long result = 0;
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
            // The primitive boolean.class entries must match the target's declared parameter types
            // exactly, or getMethod throws and 0 is returned.
            Method method = clazz.getMethod("scanSingleFile", new Class[]{String.class, boolean.class, boolean.class});
            // 0 is also what any failure returns.
            result = (Long) method.invoke(null, path, isLengthLimite, isAddNewMark);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 通过id移除文件
     */
    public static int removeTrackById(long[] id) {
        int result = 0;
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
            Method method = clazz.getMethod("removeTrackById", long[].class);
            // The cast to Object passes the whole long[] as the single argument.
            result = (Integer) method.invoke(null, (Object)id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 获取当前正在播放的列表
     */
    public synchronized static KGSong[] getQueueSongs() {
        KGSong[] kgSongs = new KGSong[0];
        try {

            Class<?> clazz = Class.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
            Method method = clazz.getMethod("getQueueAndConvertToKGSongs");
            // If the target returns null, null is returned instead of the empty default.
            kgSongs = (KGSong[]) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return kgSongs;
    }

    /**
     * 移除所有文件
     */
    public static void removeAllTrack() {
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
            Method method = clazz.getMethod("removeAllTrack");
            method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 比较输入文件是否当前播放的歌曲
     */
    public static boolean comparePlaySongAndInputSong(KGSong song) {
        boolean result = false;
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
            Method method = clazz.getMethod("comparePlaySongAndInputSong", KGSong.class);
            result = (Boolean) method.invoke(null, song);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 比较输入文件是否当前播放的歌曲
     */
    public static boolean comparePlaySongAndInputSong(KGFile kgFile) {
        boolean result = false;
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
            Method method = clazz.getMethod("comparePlaySongAndInputSong", KGFile.class);
            result = (Boolean) method.invoke(null, kgFile);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 按hash比较是否当前播放的歌曲，music为null时返回false
     */
    public static boolean compareSongWithMusicHash(RingtoneMusic music) {
        if (music == null) return false;
        boolean result = false;
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
            // Looked up by two String parameters, filled with the song name first and the hash
            // second.
            Method method = clazz.getMethod("compareSongWithMusicHash", String.class, String.class);
            result = (Boolean) method.invoke(null, music.getSongName(), music.getHashValue());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 判断是否正在播放
     */
    public static boolean isPlaying() {
        boolean result = false;
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
            Method method = clazz.getMethod("isPlaying");
            result = (Boolean) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 移除播放列表中的文件
     */
    public synchronized static int removeTrack(long id, long playlistId) {
        int result = 0;
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
            // invoke boxes id and playlistId and unboxes them to the declared long parameters.
            Method method = clazz.getMethod("removeTrack", new Class[]{long.class, long.class});
            result = (Integer) method.invoke(null, id, playlistId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 播放列表
     */
    public static void playAll(Context context, KGFile[] list, int position, long playListId, String sourcePath) {
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
            // The signature must match exactly, including KGFile[] and the primitive int and long,
            // or the call does nothing beyond printing the trace.
            Method method = clazz.getMethod("playAll", new Class[]{Context.class, KGFile[].class, int.class, long.class, String.class});
            method.invoke(null, context, list, position, playListId, sourcePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停播放
     */
    public static void pause() {
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
            Method method = clazz.getMethod("pause");
            // No result is read; a failure only prints the stack trace.
            method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始播放
     */
    public static void play() {
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
            Method method = clazz.getMethod("play");
            // Same as pause: failures are printed and the call returns normally.
            method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
