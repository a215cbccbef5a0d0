/*
 * Writes a ringtone file into the MediaStore and makes it the system default for the alarm, call
 * or notification slot. Each public setter is static synchronized, runs a recursive helper up to
 * maxTryCount times, and reports the outcome through RingtoneDataLoader, adding the title on
 * failure. A helper retries only when an Exception or Error is thrown; a missing file returns
 * false at once. The insert methods update the MediaStore row found for the path or insert a new
 * one, then pass that row's URI to RingtoneManager. The call path also copies the URI into
 * brand-specific system settings.
 */
package com.zaltatro.ringtone.setting;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.ringtone.database.RingtoneDao;
import com.zaltatro.ringtone.network.RingtoneDataLoader;

import java.io.File;

public class RingtoneSystemSetter {
	/**
	 * Each public call passes this value in as a fresh count, so the retry budget applies per
	 * call, not across calls.
	 */
	private static int maxTryCount = 3;
	
	/**
	 * 设置闹钟
	 * 经过3次尝试设置
	 * @param context
	 * @param mRingtone
	 */
	public static synchronized boolean setAlarm(Context context, Ringtone mRingtone) {
		// The class lock serialises all three setters, so one slow MediaStore write delays the
		// others.
		boolean bSuccess= RingtoneSystemSetter.setAlarmWithRetry(context, mRingtone, maxTryCount);
		if(bSuccess) {
	    	RingtoneDataLoader tjstatistics = new RingtoneDataLoader();		    	
	    	// Success and failure are reported under the same event code, told apart by the 1 or 0
	    	// argument; only a failure sends the title.
	    	tjstatistics.report(context, 100301,1,null);
		} else {
	    	RingtoneDataLoader tjstatistics = new RingtoneDataLoader();		    	
	    	tjstatistics.report(context, 100301,0,mRingtone.getTitle());
		}
		return bSuccess;
	}
	
	/**
	 * 设置闹钟铃声，如果失败进行重试
	 * @param context
	 * @param mRingtone
	 * @param tryCount
	 */
	private static boolean setAlarmWithRetry(Context context,Ringtone mRingtone, int tryCount)
	{
		boolean bOK = false;
		// Recursion stops at zero: starting from 3, attempts run with counts 3, 2 and 1, and a
		// throw at 1 recurses with 0, which returns false.
		if( tryCount > 0 )
		{
			int nextTryCount = tryCount - 1;
			// Inside the try, a null file path makes new File throw NullPointerException, which is
			// caught and retried, so such a ringtone returns false after three attempts.
			try
			{
				//如果歌曲不存在就退出
				File ringsong = new File(mRingtone.getFilePath());
				// A file that does not exist returns false with no retry, since no exception is
				// raised.
				if( ringsong.exists() )
				{
					insertAlarmUri(context, mRingtone.getFilePath(), mRingtone.getTitle());

					// The set state changes only after the MediaStore write and the default-URI
					// change have both returned without throwing.
					if( mRingtone.isSet() )
					{
						mRingtone.updateSetState();;
					}
					else
					{
						mRingtone.markSet();;
					}
					bOK = true;
				}
			}
			catch(Exception e)
			{
				// Catching Error as well as Exception means errors such as OutOfMemoryError are
				// retried too.
				bOK = setAlarmWithRetry(context, mRingtone, nextTryCount);
			}
			catch(Error er)
			{
				bOK = setAlarmWithRetry(context, mRingtone, nextTryCount);
			}
		}
		return bOK;
	}
	
	/**
	 * 插入并且设置闹钟铃声
	 * @param context
	 * @param path
	 */
	private static void insertAlarmUri(Context context, String path,String singerName) {
		
		java.io.File sdfile = new java.io.File(path);

		ContentValues values = new ContentValues();
		// The same absolute path is passed to getMediaIdByPath below, so the lookup and the stored
		// DATA value agree.
		values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE,singerName);
		values.put(MediaStore.MediaColumns.MIME_TYPE,"audio/*");
	    values.put(MediaStore.Audio.Media.IS_ALARM, true);
		
		String normalPath = sdfile.getAbsolutePath();
		// Chooses the audio content URI that matches the storage volume of this path.
		Uri fileUri = MediaStore.Audio.Media.getContentUriForPath(normalPath);
		
		long ringtoneID = RingtoneDao.getMediaIdByPath(context, normalPath);
		Uri newUri = null;
		// With an existing id the row is updated in place and its URI is the content URI with the
		// id appended; otherwise insert returns the new row's URI.
		if( ringtoneID > 0)
		{
			newUri = ContentUris.withAppendedId(fileUri, ringtoneID);
			context.getContentResolver().update(fileUri, values,
					android.provider.BaseColumns._ID + "=?",
					new String[] { String.valueOf(ringtoneID) });
		}
		else
		{
			newUri = context.getContentResolver().insert(fileUri, values);
		}
		
		//设置为闹钟铃声
		RingtoneManager.setActualDefaultRingtoneUri(context,
				RingtoneManager.TYPE_ALARM, newUri);
	}
	
	/**
	 * 设置来电铃声（如果失败进行尝试）
	 * 
	 * @param context
	 * @param mRingtone
	 */
	public static synchronized boolean setRingtone(Context context,Ringtone mRingtone){
		boolean bSuccess = RingtoneSystemSetter.setRingtoneWithRetry(context, mRingtone, maxTryCount);
		if(bSuccess) {
	    	RingtoneDataLoader tjstatistics = new RingtoneDataLoader();		    	
	    	tjstatistics.report(context, 100301,1,null);
		} else {
	    	RingtoneDataLoader tjstatistics = new RingtoneDataLoader();		    	
	    	tjstatistics.report(context, 100301,0,mRingtone.getTitle());
		}
		
		return bSuccess;
	}
	
	private static boolean setRingtoneWithRetry(Context context,Ringtone mRingtone, int tryCount)
	{
		boolean bOK = false;
		if( tryCount > 0 )
		{
			int nextTryCount = tryCount - 1;
			try
			{
				
				//如果歌曲不存在就退出
				if(mRingtone.getFilePath() == null) {
					// In this helper a null path returns false at once without using any retries.
					return false;
				}
				File ringsong = new File(mRingtone.getFilePath());
				if( ringsong.exists() )
				{
					insertRingtoneUri(context,mRingtone.getFilePath(),mRingtone.getTitle());
					
					if( mRingtone.isSet() )
					{
						mRingtone.updateSetState();;
					}
					else
					{
						mRingtone.markSet();;
					}

					bOK = true;
				}
			}
			catch(Exception e)
			{
				bOK = setRingtoneWithRetry(context, mRingtone, nextTryCount);
			}
			catch(Error er)
			{
				bOK = setRingtoneWithRetry(context, mRingtone, nextTryCount);
			}
		}
		return bOK;
	}
	
	/**
	 * 插入并设置来电铃声
	 * @param context
	 * @param path
	 * @param songname
	 */
	private static void insertRingtoneUri(Context context, String path, String songname) {
		
		java.io.File sdfile = new java.io.File(path);

	
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, songname);
		values.put(MediaStore.MediaColumns.MIME_TYPE,"audio/*");
	    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
	    // The call path also flags the row as music, alongside the ringtone flag.
	    values.put(MediaStore.Audio.Media.IS_MUSIC, true);
		//取出已经存入多媒体库的uri
		String normalPath = sdfile.getAbsolutePath();
		Uri fileUri = MediaStore.Audio.Media.getContentUriForPath(normalPath);
		
		long ringtoneID = RingtoneDao.getMediaIdByPath(context, normalPath);
		Uri newUri = null;
		if( ringtoneID > 0)
		{
			newUri = ContentUris.withAppendedId(fileUri, ringtoneID);
			context.getContentResolver().update(fileUri, values,
					android.provider.BaseColumns._ID + "=?",
					new String[] { String.valueOf(ringtoneID) });
		}
		else
		{
			newUri = context.getContentResolver().insert(fileUri,values);
		}
		
		RingtoneManager.setActualDefaultRingtoneUri(context,
				RingtoneManager.TYPE_RINGTONE, newUri);
		
		//适配nubia手机，同步兼容
		syncNubiaRingtone(context,newUri);
	}
	
	/**
	 * 同步nubia
	 * @param context
	 * @param newUri
	 */
	private static void syncNubiaRingtone(final Context context ,final Uri newUri) {
		try {
			// String.contains is case-sensitive, so only brand strings that contain lowercase
			// nubia take this branch.
			if (Build.BRAND.contains("nubia") ) { //同步系统设置中card_one_ring_tone的铃声
				String value = Settings.System.getString(context.getContentResolver(), "card_one_ring_tone");
			// If the card_one_ring_tone key is absent nothing is written, and the ringtone key
			// check nested inside is skipped as well.
			if (value != null) {
				if (!value.equals(newUri.toString())) {
					//update setting
					Settings.System.putString(context.getContentResolver(), "card_one_ring_tone", newUri.toString());
					Uri ringtoneUri = Settings.System.getUriFor("card_one_ring_tone");
					// notifyChange tells observers of this settings key that its value has been
					// replaced.
					context.getContentResolver().notifyChange(ringtoneUri, null);
					Log.d("RingtoneSync", value != null ? "value:" + value : "value null");
				}
				// 同时同步ringtone的值
				value = Settings.System.getString(context.getContentResolver(), "ringtone");
				// This check is independent of the one above, so the ringtone key is rewritten
				// even when card_one_ring_tone already held the new URI.
				if (value != null && !value.equals(newUri.toString())) {
					//update setting
					Settings.System.putString(context.getContentResolver(), "ringtone", newUri.toString());
					Uri ringtoneUri = Settings.System.getUriFor("ringtone");
					context.getContentResolver().notifyChange(ringtoneUri, null);
					Log.d("RingtoneSync", value != null ? "value:" + value : "value null");
				}
			}
		}
		
	} catch (Exception e) {
		// Exceptions are caught here, so a failed sync never makes insertRingtoneUri throw and
		// never triggers a retry.
		e.printStackTrace();
	}


	
	}
	/**
	 * 设置通知
	 * 经过3次尝试设置
	 * @param context
	 * @param mRingtone
	 */
	public static synchronized boolean setNotification(Context context, Ringtone mRingtone) {
		boolean bSuccess= RingtoneSystemSetter.setNotificationWithRetry(context, mRingtone, maxTryCount);
		if(bSuccess) {
	    	RingtoneDataLoader tjstatistics = new RingtoneDataLoader();		    	
	    	tjstatistics.report(context, 100301,1,null);
		} else {
	    	RingtoneDataLoader tjstatistics = new RingtoneDataLoader();		    	
	    	tjstatistics.report(context, 100301,0,mRingtone.getTitle());
		}
		return bSuccess;
	}
	
	/**
	 * 设置通知铃声，如果失败进行重试
	 * @param context
	 * @param mRingtone
	 * @param tryCount
	 */
	private static boolean setNotificationWithRetry(Context context,Ringtone mRingtone, int tryCount)
	{
		boolean bOK = false;
		if( tryCount > 0 )
		{

			int nextTryCount = tryCount - 1;
			try
			{
				//如果歌曲不存在就退出
				if(mRingtone.getFilePath() == null) {
					return false;
				}
				File ringsong = new File(mRingtone.getFilePath());
				if( ringsong.exists() )
				{
					insertNotificationUri(context, mRingtone.getFilePath(),mRingtone.getTitle());

					if( mRingtone.isSet() )
					{
						mRingtone.updateSetState();
					}
					else
					{
						mRingtone.markSet();
					}
					bOK = true;
				}
			}
			catch(Exception e)
			{
				bOK = setNotificationWithRetry(context, mRingtone, nextTryCount);
			}
			catch(Error er)
			{
				bOK = setNotificationWithRetry(context, mRingtone, nextTryCount);
			}
		}
		return bOK;
	}
	
	/**
	 * 插入并且设置通知铃声
	 * @param context
	 * @param path
	 */
	private static void insertNotificationUri(Context context, String path,String songName) {
		
		java.io.File sdfile = new java.io.File(path);

		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, songName);
		values.put(MediaStore.MediaColumns.MIME_TYPE,"audio/*");
	    // Only the notification flag is set here; the music flag and the brand-specific sync
	    // belong to the call ringtone path alone.
	    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
		
	    String normalPath = sdfile.getAbsolutePath();
		Uri fileUri = MediaStore.Audio.Media.getContentUriForPath(normalPath);
		long ringtoneID = RingtoneDao.getMediaIdByPath(context, normalPath);
		Uri newUri =null;
		if( ringtoneID > 0)
		{
			newUri = ContentUris.withAppendedId(fileUri, ringtoneID);
			context.getContentResolver().update(fileUri, values,
					android.provider.BaseColumns._ID + "=?",
					new String[] { String.valueOf(ringtoneID) });
		}
		else
		{
			newUri = context.getContentResolver().insert(fileUri, values);
		}
		
		RingtoneManager.setActualDefaultRingtoneUri(context,
				RingtoneManager.TYPE_NOTIFICATION, newUri);
	}
	
	
}
