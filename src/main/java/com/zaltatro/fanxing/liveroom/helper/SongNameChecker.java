/*
 * Reports, once per armed song, whether a submitted name matches a stored song name. setSongName
 * stores the name and arms the check. The next submitMath consumes it, compares both strings, and
 * sends flag 1 or 0 to a configured URL, logging success or failure.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.text.TextUtils;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.util.ConfigLoader;

public class SongNameChecker {
	private static boolean on = false;
	public static String song;
	
	public static void setSongName(String name){
		song = name;
		on = true;
	}
	
	public static void submitMath(String name) {
		// Only the first submitMath after each setSongName does anything; the flag is cleared even
		// when a name turns out empty.
		if(on == false)
			return;
		on = false;
		if(TextUtils.isEmpty(song) || TextUtils.isEmpty(name))
			return;
		ConfigLoader loader = new ConfigLoader();
		// The match is a case-sensitive substring test in either direction: "Song" and "Song Live"
		// match, while "song" and "Song" do not.
		boolean match = song.contains(name)||name.contains(song);
		final String url =String.format(ConfigManager.getInstance().getString(ConfigKeys.SONG_CHECK_BASE_URL) + "channel?flag=%s&channel=10",match?1:0);
		LogUtil.debug("SongNameChecker" , url +" ###### ");
		loader.load(null, url.trim(),
				null, new ConfigLoader.LoadCallback() {
					@Override
					public void onSuccess(int bytesLoaded, byte[] bytes) {
						LogUtil.info(url+"success");
					}

					@Override
					public void onFailure(int resId, String callUrl) {
						LogUtil.info(url+"fail " + callUrl);
					}
				});
	}
}
