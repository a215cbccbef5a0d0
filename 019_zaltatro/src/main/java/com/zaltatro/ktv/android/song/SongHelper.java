/*
 * Finds the lyric file for a song by its hash key and reports the result through a LyricListener.
 * getLyric first maps the hash to a local path with getLyricPath and answers at once from a cached
 * file. Only when that file is missing or empty does it request the lyric over the network, write
 * the bytes to that path and then call the listener. Download results are also counted through
 * Analytics.
 */
package com.zaltatro.ktv.android.song;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.analytics.Analytics;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.common.constant.AppConfig;
import com.zaltatro.ktv.android.upload.LyricSearchProtocol;

public class SongHelper {
    
	
    public static void getLyric(final Context context, String singerName, String songName, 
    		long playTime, String hashKey, final LyricListener listener) {
		// With no hash there is no path to check and nothing to ask the server for, so the call
		// fails right away; the log line is only written when a listener is given.
		if (TextUtils.isEmpty(hashKey)) {
			if (listener != null) {
				LogUtil.error("SongHelper getLyric fail-> hashKey is null");
				listener.onLyricFail();
			}
			return;
		}
		final String krcFilePath = getLyricPath(hashKey);
		// An existing but zero-length file counts as missing and is downloaded again; on a hit the
		// listener is called synchronously, before getLyric returns.
		if (FileUtils.exists(krcFilePath) && FileUtils.getFileSize(krcFilePath) > 0) {
			if (listener != null) {
				listener.onLyricReady(krcFilePath);
			}
		} else {
			LyricSearchProtocol protocol = new LyricSearchProtocol(context);
			// The search text is "singer - song", for example "A - B", and it is sent together
			// with the play time and the hash key.
			protocol.requestLyricSearch(String.format("%s - %s", singerName, songName), playTime, 1, hashKey, 
					new LyricSearchProtocol.LyricSearchCallback() {
						@Override
						public void onSuccess(byte[] content) {
							LogUtil.debug("SongHelper getLyric success->" + content.length);
							// The path is computed before the request starts, so the downloaded
							// bytes land where the next getLyric call will look for them.
							FileUtils.writeFile(krcFilePath, content);
							Analytics.onEventValue(context, "ktv_krc_download", "1");
							if (listener != null) {
								listener.onLyricReady(krcFilePath);
							}
						}
						@Override
						public void onFailure(String msg, ErrorType type) {
							LogUtil.error("SongHelper getLyric fail-> server error-> " + msg);
							Analytics.onEventValue(context, "ktv_krc_download", "0");
							if (listener != null) {
								listener.onLyricFail();
							}
						}
					});
		}
	}
	
	public static String getLyricPath(String songHash) {
		String krcFilePath = "";
		if (!TextUtils.isEmpty(songHash)) {
			// The hash is lowercased so that differently cased keys share one file; for example
			// "AB12" gives krcDir + "lyric_ab12.krc".
			krcFilePath = AppConfig.krcDir + "lyric_" + songHash.toLowerCase() + ".krc";
		}
		return krcFilePath;
	}
	
	/**
	 * 加载歌词回调接口
	 */
	public interface LyricListener extends LyricErrorListener {
		void onLyricReady(String lyricPath);
	}
	
	/**
	 * LyricListener extends this interface, so every LyricListener gets both the ready and the
	 * fail callback.
	 */
	public interface LyricErrorListener {
		void onLyricFail();
	}
}
