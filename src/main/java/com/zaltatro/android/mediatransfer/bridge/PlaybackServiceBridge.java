/*
 * Exposes playback queue and player controls of
 * com.zaltatro.framework.service.util.PlaybackServiceUtil through reflection. Each call loads the
 * class, looks up a static method by name and exact parameter types, invokes it with a null
 * receiver and casts the result. getQueueAsKGSongs and removeTrack are static synchronized, so
 * they share the lock on this class and never run at the same time as each other; the other
 * methods take no lock. Failures are printed and mapped to 0, false, an empty array or no action.
 */
package com.zaltatro.android.mediatransfer.bridge;

import android.content.Context;

import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.entity.KGSong;

import java.lang.reflect.Method;

public class PlaybackServiceBridge {

	public static boolean isNetPlay()
	{
		try {
			Class shellCls = Class.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
			Method mth = shellCls.getMethod("isNetPlay", new Class[]{});
			// Unboxing a null result throws inside the try, so that case also ends in false.
			boolean result = (boolean) mth.invoke(null, new Object[]{});
			return result;
				
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	

	/**
	 * 扫描单个文件
	 * @param filePath
	 * @param isLengthLimite 是否限制了长度
	 * @param isAddNewMark 是否添加mark
	 */
	public static long scanSingleFile(String filePath,boolean isLengthLimite,boolean isAddNewMark)
	{
		try {
			Class shellCls = Class.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
			// The signature is a String followed by two primitive booleans, matching the target's
			// declaration exactly.
			Method mth = shellCls.getMethod("scanSingleFile", new Class[]{String.class,boolean.class,boolean.class});
			long result = (long) mth.invoke(null, new Object[]{filePath,isLengthLimite,isAddNewMark});
			return result;
				
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	
	/**
	 * 从播放队列中移除指定id的歌曲
	 * @param ids
	 */
	public static int removeTrackById(long[] ids)
	{
		try {
			Class shellCls = Class.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
			// long[].class selects a target that takes a primitive long array; the array is passed
			// as one element of the argument array, so invoke hands it over as a single parameter.
			Method mth = shellCls.getMethod("removeTrackById", new Class[]{long[].class});
			return  (int) mth.invoke(null, new Object[]{ids});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	
	/**
	 * 获取当前播放队列列表
	 */
	public static synchronized KGSong[] getQueueAsKGSongs()
	{
		try {
			
			Class shellCls = Class.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
			// The target method is named getQueueAndConvertToKGSongs.
			Method mth = shellCls.getMethod("getQueueAndConvertToKGSongs", new Class[]{});
			return (KGSong []) mth.invoke(null, new Object[]{});
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The empty array appears only on an exception; a null from the target is returned as is.
		return new KGSong[0];
	}

	/**
	 * 清空播放队列
	 */
	public static void removeAllTracks()
	{
		try {
			Class shellCls = Class.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
			// The target method is named removeAllTrack.
			Method mth = shellCls.getMethod("removeAllTrack", new Class[]{});
			mth.invoke(null, new Object[]{});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 比较当前播放歌曲与传入的歌曲是否相同
	 * @param compareSong
	 */
	public static boolean comparePlaySongAndInputSong(KGSong compareSong)
	{
		try {
			Class shellCls = Class.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
			Method mth = shellCls.getMethod("comparePlaySongAndInputSong", new Class[]{KGSong.class});
			return (boolean) mth.invoke(null, new Object[]{compareSong});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 比较当前播放歌曲与参数中的文件是否相等
	 * @param kgFile
	 */
	public static boolean comparePlaySongAndKGFile(KGFile kgFile)
	{
		try {
			Class shellCls = Class.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
			// This uses the same target name as comparePlaySongAndInputSong, but KGFile.class
			// selects the overload that takes a KGFile instead of a KGSong.
			Method mth = shellCls.getMethod("comparePlaySongAndInputSong", new Class[]{KGFile.class});
			return (boolean) mth.invoke(null, new Object[]{kgFile});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 按音乐hash与当前播放歌曲比较，song为null时返回false
	 * @param song
	 */
	public static boolean compareMusicHash(LocalMusic song)
	{
		// The null check runs before reflection, so getHash and getDisplayName are never called on
		// null.
		if(song == null)
			return false;
		try {
			Class shellCls = Class.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
			Method mth = shellCls.getMethod("compareSongWithMusicHash", new Class[]{String.class,String.class});
			// The hash goes first and the display name second, matching
			// compareSongWithMusicHash(String, String).
			return (boolean) mth.invoke(null, new Object[]{song.getHash(),song.getDisplayName()});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static boolean isPlaying()
	{
		try {
			Class shellCls = Class.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
			Method mth = shellCls.getMethod("isPlaying", new Class[]{});
			return (boolean) mth.invoke(null, new Object[]{});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 从歌单中删除歌曲
	 * @param trackAudioId
	 * @param currentPlayListId
	 */
	public static synchronized int removeTrack(long trackAudioId,final long currentPlayListId)
	{
		try {
			Class shellCls = Class.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
			Method mth = shellCls.getMethod("removeTrack", new Class[]{long.class,long.class});
			return (int) mth.invoke(null, new Object[]{trackAudioId,currentPlayListId});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

    public static void playAll(Context context,KGFile[] kgFiles,
                               int position,long id,String path)
    {
        try{
        Class shellCls = Class.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
        // The five parameter classes must match the target playAll exactly in order: Context,
        // KGFile array, primitive int, primitive long, String.
        Method mth = shellCls.getMethod("playAll", new Class[]{Context.class,KGFile[].class,
                int.class,long.class,String.class});
            mth.invoke(null, new Object[]{context,kgFiles,
                    position,id,path});
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void  pause(){
        try{
            Class shellCls = Class.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
            Method mth = shellCls.getMethod("pause", new Class[]{});
            mth.invoke(null, new Object[]{});
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void  play(){
        try{
            Class shellCls = Class.forName("com.zaltatro.framework.service.util.PlaybackServiceUtil");
            Method mth = shellCls.getMethod("play", new Class[]{});
            mth.invoke(null, new Object[]{});
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

}
