/*
 * Drives playback and the play queue through static methods of PlaybackServiceUtil: querying play
 * state, scanning a file, removing tracks, comparing a song with the one playing, and starting,
 * pausing or resuming play. Each method finds the class and method by name on every call and
 * invokes them with a null receiver, so nothing is cached and a missing method only shows as a
 * printed stack trace. On any exception the method returns its default, false, 0, an empty array
 * or nothing, which the caller cannot tell apart from a real answer.
 */
package com.zaltatro.android.mediatransfer.reflect;

import android.content.Context;

import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.common.song.KGSong;

import java.lang.reflect.Method;

/**
 * 反射调用工具类里的方法
 */
public class PlaybackServiceProxy {

    public static boolean isNetPlaying() {
        boolean result = false;
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
            Method method = clazz.getMethod("isNetPlay");
            Object object = method.invoke(null);
            result = (Boolean) object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static long scanFile(String filePath, boolean isLengthLimite, boolean isAddNewMark) {
        long result = 0;
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
            Method method = clazz
                    .getMethod("scanSingleFile", String.class, boolean.class, boolean.class);
            Object object = method.invoke(null, filePath, isLengthLimite, isAddNewMark);
            // The two flags are passed through unchanged; the long returned by the target is the
            // result, and 0 means either that value or a failure.
            result = (Long) object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int removeTrackById(long[] trackIds) {
        int removeSuccess = 0;
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
            Method method = clazz.getMethod("removeTrackById", long[].class);
            // The array is wrapped so invoke receives it as one argument rather than as its
            // argument list.
            Object object = method.invoke(null, new Object[]{trackIds});
            removeSuccess = (Integer) object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return removeSuccess;
    }

    /**
     * Synchronized on PlaybackServiceProxy.class, it cannot overlap removeTrackFromPlaylist, the
     * other synchronized method here; the other methods take no lock.
     */
    public static synchronized KGSong[] getQueueAsSongs() {
        KGSong[] result = new KGSong[0];
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
            Method method = clazz
                    .getMethod("getQueueAndConvertToKGSongs");
            Object object = method.invoke(null);
            // An empty array comes back only when the call throws; a null from the target is
            // returned as null.
            result = (KGSong[]) object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void removeAllTracks() {
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
            Method method = clazz.getMethod("removeAllTrack");
            method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isPlayingSong(KGSong song) {
        boolean result = false;
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
            // Both isPlayingSong and isPlayingKGFile call comparePlaySongAndInputSong; getMethod
            // picks the overload from the parameter class, KGSong here and KGFile in the next
            // method.
            Method method = clazz.getMethod("comparePlaySongAndInputSong", KGSong.class);
            Object object = method.invoke(null, song);
            result = (Boolean) object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isPlayingKGFile(KGFile kgFile) {
        boolean result = false;
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
            Method method = clazz.getMethod("comparePlaySongAndInputSong", KGFile.class);
            Object object = method.invoke(null, kgFile);
            result = (Boolean) object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isPlayingMusic(LocalMusic music) {
        boolean result = false;
        // A null music returns false without any reflective call, since its name and hash are read
        // below.
        if (music == null) {
            return result;
        }
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
            Method method = clazz.getMethod("compareSongWithMusicHash", String.class, String.class);
            // The comparison uses the display name and music hash, not an id.
            Object object = method.invoke(null, music.getDisplayName(), music.getMusicHash());
            result = (Boolean) object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isPlaying() {
        boolean result = false;
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
            Method method = clazz.getMethod("isPlaying");
            Object object = method.invoke(null);
            result = (Boolean) object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Shares the class lock with getQueueAsSongs. Passes the track id and play list id; the int
     * returned by the target is the result, and 0 also stands for a failure.
     */
    public static synchronized int removeTrackFromPlaylist(long id,
            long playlistId) {
        int removeSuccess = 0;
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
            Method method = clazz.getMethod("removeTrack", long.class, long.class);
            Object object = method.invoke(null, id, playlistId);
            removeSuccess = (Integer) object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return removeSuccess;
    }

    public static void playAll(Context context, KGFile[] playList, int playPos,
            long mCurrentPlayListId, String sourcePath) {
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
            // Parameter classes must match exactly, so the int position and long play list id are
            // given as primitive classes; invoke unboxes the boxed arguments to fit.
            Method method = clazz.getMethod("playAll", Context.class, KGFile[].class, int.class,
                    long.class,
                    String.class);
            method.invoke(null, context, playList, playPos, mCurrentPlayListId, sourcePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void pause() {
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
            Method method = clazz.getMethod("pause");
            method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void play() {
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
            Method method = clazz.getMethod("play");
            method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
