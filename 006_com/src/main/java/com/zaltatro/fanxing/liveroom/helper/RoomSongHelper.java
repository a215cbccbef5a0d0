/*
 * Compares a song name set earlier with the next name checked and reports to a configured URL
 * whether they match. setSongName stores the name and arms one check; checkSongName uses up that
 * arm, so only its first call after each set does anything.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.text.TextUtils;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.util.HttpClient;

public class RoomSongHelper {

	private static boolean checkPending = false;
	public static String currentSong;
	
	/**
	 * 设置需要校验的歌名，并在下次进行比较验证
	 */
	public static void setSongName(String songName){
		currentSong = songName;
		checkPending = true;
	}
	
	/**
	 * 校验歌名，与上次设置的歌名比较
	 */
	public static void checkSongName(String newSong){
		// The arm is used up even when one of the names turns out empty and no request is sent.
		if(checkPending){
			checkPending = false;
		}else{
			return;
		}
		if(!TextUtils.isEmpty(currentSong) && !TextUtils.isEmpty(newSong)){
			final HttpClient client = new HttpClient();
			// Names match when either contains the other, e.g. "Song" and "Song (Live)"; the flag
			// 1 or 0 fills the %s of the URL, and the response is only logged.
			boolean math = currentSong.contains(newSong) || newSong.contains(currentSong);
			    String song_name_check_url =ConfigManager.getInstance()
			    	       .getString(ConfigKeys.songNameCheckUrl  )+"channel?flag=%s&channel=10";
			  final String requestUrl  = String.format(song_name_check_url, math ? 1: 0);//设置一个标识，用于说明歌名是否一致
			  LogUtil.d("SongNameChecker",requestUrl +" ###### ");
		      client.get(null,  requestUrl.trim(), null,new HttpClient.ResponseCallback()
		      {
		    	  
		    	  public void onSuccess(int statusCode, byte[] binaryData) {
		    		 
		    	  LogUtil.d(requestUrl+"success");
		    	  }
		    	  public void onFailure(int statusCode, String content) {
		    		 

		    	   LogUtil.d(requestUrl+"fail "+content);
		    	  }
		      }
		      );
		}
	}
}
