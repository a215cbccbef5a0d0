/*
 * Requests a page of hot songs, choosing the config key from the songType fixed at construction.
 * Each outcome is reported both to the caller's TopHotSongCallback and to CoinLoadingHelper under
 * the same id. Success is reported only when a callback exists and the result is non-null; a null
 * result becomes a SERVER failure with code -1.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.TopHotSongList;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.helper.CoinLoadingHelper;

/**
 * 热门歌曲
 * 
 */
public class TopHotSongRequest extends KtvBaseProtocol {
	
	/**
	 * Set once by the constructor and read on every requestTopHotSongs call to pick the config
	 * key.
	 */
	private int songType = 0;

	public TopHotSongRequest(Context context, int songType) {
		super(context);
		this.songType = songType;
	}

	public void requestTopHotSongs(int size, int page,
			final TopHotSongCallback callback) {
		
		addParam("size", size);
		addParam("page", page);
		
		ConfigKey cfgKey = null;
		// Only 0 picks the default key; for example, songType 1 or -1 both use
		// TOP_HOT_SONGS_OTHER.
		if(songType == 0) {
			cfgKey = ConfigKeys.TOP_HOT_SONGS_DEFAULT;
		} else {
			cfgKey = ConfigKeys.TOP_HOT_SONGS_OTHER;
		}
		String url = ConfigUrls.getUrl(cfgKey);
		super.request(cfgKey, url, new JsonProtocolListener<TopHotSongList>(TopHotSongList.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(TopHotSongList object,
					boolean fromCache) {
				
				// With a null callback, nothing is reported for a success or a null result, while
				// onFail below still reports non-client failures.
				if (callback != null) {
					if(object != null) {
						callback.onSuccess(object);
						CoinLoadingHelper.reportSuccess(TopHotSongRequest.this.context, 10032);
					} else {
						// A null result is passed on as a SERVER failure with code -1 and
						// reported as failed once, below.
						callback.onFail(-1, "获取热门歌曲数据失败", ErrorType.SERVER);
						CoinLoadingHelper.reportFail(TopHotSongRequest.this.context, 10032);
					}
				}
			}
			@Override
			public void onFail(int errorCode, String msg, ErrorType errType) {
				
				if (callback != null) {
					callback.onFail(errorCode, msg, errType);
				}
				// Client-side failures are not reported.
				if (errType != ErrorType.CLIENT) {
					CoinLoadingHelper.reportFail(TopHotSongRequest.this.context, 10032);
				}
			}
		});
	}

	public interface TopHotSongCallback extends KtvResultCallback<TopHotSongList>{
	}
}
