/*
 * Forwards playback queries and commands to static methods of PlaybackServiceUtil, found by
 * reflection on every call. Each method catches any exception, prints it and returns a fallback:
 * false for the checks, 0 for removeTracks, an empty array for the queue, or nothing for the
 * commands.
 */
package com.zaltatro.android.mediatransfer.bridge;

import android.content.Context;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.common.player.PlayListener;

/**
 * 播放服务 PlaybackServiceUtil 的反射访问。
 */
@SuppressWarnings({"unused", "RedundantSuppression"})
public class PlaybackServiceBridge {

    public static boolean isNetPlaying() {
        boolean ret = false;
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
            // A null result fails the unboxing inside the try and yields false.
            ret = (boolean) clazz.getMethod("isNetPlay").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static int removeTracks(long[] ids) {
        int ret = 0;
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
            // removeTrackById(long[] ids)
            ret = (int) clazz.getMethod("removeTrackById", long[].class).invoke(null, (Object) ids);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    // static synchronized locks PlaybackServiceBridge.class, so concurrent calls to this method
    // run one at a time; the other methods take no lock. A null from the target passes through the
    // cast, while an exception leaves the empty array.
    public synchronized static KGSong[] getQueueAsKgSongs() {
        KGSong[] ret = new KGSong[0];
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
            ret = (KGSong[]) clazz.getMethod("getQueueAndConvertToKGSongs").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static void removeAllTracks() {
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
            clazz.getMethod("removeAllTrack").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isSameSong(LocalMusic audio) {
        boolean ret = false;
        try {
            // A null audio returns false before any reflection. Otherwise the display name and the
            // music hash are passed to compareSongWithMusicHash in that order.
            if (audio == null) return false;
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
            ret = (boolean) clazz.getMethod("compareSongWithMusicHash", String.class, String.class).invoke(null, audio.getDisplayName(), audio.getMusicHash());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static boolean isPlaying() {
        boolean ret = false;
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
            ret = (boolean) clazz.getMethod("isPlaying").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static void playAll(Context context, KGFile[] audios, int positionOnList, long listId, String listName, PlayListener listener) {
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
            // getMethod needs the exact declared types, so int and long here are primitive
            // classes, and the array and listener types must match the target's parameters.
            clazz.getMethod("playAll", Context.class, KGFile[].class, int.class, long.class, String.class, PlayListener.class).invoke(null, context, audios, positionOnList, listId, listName, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void pause() {
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
            clazz.getMethod("pause").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void play() {
        try {
            Class<?> clazz = Class.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
            clazz.getMethod("play").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
