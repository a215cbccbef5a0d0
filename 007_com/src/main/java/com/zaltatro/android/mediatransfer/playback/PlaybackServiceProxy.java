/*
 * Calls the playback utility class by name through reflection, so this module compiles without a
 * direct reference to it. Each static method looks up the class and a static method with a
 * matching signature, invokes it with a null receiver, and returns its result. Any exception,
 * whether a missing class or method, a failed call or a bad cast, is printed and the method
 * returns its default: false, 0, an empty array or nothing.
 */
package com.zaltatro.android.mediatransfer.playback;

import android.content.Context;

import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.module.ringtone.RingtoneSong;
import com.zaltatro.common.player.OnBufferListener;
import com.zaltatro.common.song.KGSong;

import java.lang.reflect.Method;

public class PlaybackServiceProxy {
	public static boolean isNetPlaying() {
		boolean res = false;
		try {
			Class clazz = Class
					.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
			Method method = clazz.getMethod("isNetPlay",
					(Class<?>[]) new Class[] {});
			// A null return fails when unboxed to boolean; that exception is caught here too, so
			// the result stays false.
			res = (Boolean) method.invoke((Object) null, new Object[] {});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	public static int removeTracksById(long[] toBeRemoved) {
		int res = 0;
		try {
			Class clazz = Class
					.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
			Method method = clazz.getMethod("removeTrackById",
					new Class[] { long[].class });
			// The array is wrapped in its own Object[] so it is passed as the one long[] argument;
			// the count comes back boxed and is unboxed, with 0 kept on any failure.
			res = (Integer) method.invoke((Object) null,
					new Object[] { toBeRemoved });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Synchronized on the class, unlike the other methods. The empty array is kept only when the
	 * call throws; if the target returns null, null is returned.
	 */
	public static synchronized KGSong[] getQueueSongs() {
		KGSong[] res = new KGSong[0];
		try {
			Class clazz = Class
					.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
			Method method = clazz.getMethod("getQueueAndConvertToKGSongs",
					(Class<?>[]) new Class[] {});
			res = (KGSong[]) (KGSong[]) method.invoke((Object) null, new Object[] {});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	public static void removeAllTracks() {
		try {
			Class clazz = Class
					.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
			Method method = clazz.getMethod("removeAllTrack",
					(Class<?>[]) new Class[] {});
			method.invoke((Object) null, new Object[] {});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isSameSong(RingtoneSong song) {
		boolean res = false;
		try {
			// A null song returns false before any reflection; otherwise its hash and display name
			// are passed for comparison.
			if (song == null) {
				return false;
			}

			Class clazz = Class
					.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
			Method method = clazz.getMethod("compareSongWithMusicHash",
					new Class[] { String.class, String.class });
			res = (Boolean) method.invoke((Object) null,
					new Object[] { song.getHash(), song.getDisplayName() });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	public static boolean isPlaying() {
		boolean res = false;
		try {
			Class clazz = Class
					.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
			Method method = clazz.getMethod("isPlaying",
					(Class<?>[]) new Class[] {});
			res = (Boolean) method.invoke((Object) null, new Object[] {});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	public static void playAll(Context context, KGFile[] mPlayListArray,
			int position, long listID, String sourcePath, OnBufferListener onBufferListener) {
		try {
			Class clazz = Class
					.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
			// Integer.TYPE and Long.TYPE match primitive int and long parameters; position and
			// listID are boxed for invoke and unboxed by it.
			Method method = clazz
					.getMethod(
							"playAll",
							new Class[] { Context.class, KGFile[].class,
									Integer.TYPE, Long.TYPE, String.class,
									OnBufferListener.class });
			method.invoke((Object) null, new Object[] { context,
					mPlayListArray, position, listID, sourcePath,
					onBufferListener });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void pause() {
		try {
			Class clazz = Class
					.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
			Method method = clazz.getMethod("pause",
					(Class<?>[]) new Class[] {});
			method.invoke((Object) null, new Object[] {});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void play() {
		try {
			Class clazz = Class
					.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
			Method method = clazz.getMethod("play",
					(Class<?>[]) new Class[] {});
			method.invoke((Object) null, new Object[] {});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
