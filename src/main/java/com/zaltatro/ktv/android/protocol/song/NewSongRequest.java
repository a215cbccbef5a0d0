/*
 * Sends the newest-songs request with size and page parameters to the URL for NEW_SONGS and
 * forwards the result to a NewSongCallback, reporting a null result as a SERVER failure with code
 * -1. It overrides neither getApmDataEnum nor getAllowedTypes, so the base protocol's own
 * behaviour for those applies.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.NewSongList;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;

/**
 * 最新歌曲接口
 * 
 */
public class NewSongRequest extends KtvBaseProtocol {

	public NewSongRequest(Context context, int songType) {
		super(context);
	}

	public void requestNewSongs(int size, int page,
			final NewSongCallback callback) {
		
		addParam("size", size);
		addParam("page", page);
		
		ConfigKey cfgKey = ConfigKeys.NEW_SONGS;
		String url = ConfigUrls.getUrl(cfgKey);
		super.request(cfgKey, url, new JsonProtocolListener<NewSongList>(
				NewSongList.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}
			
			@Override
			public void onSuccess(NewSongList object, boolean fromCache) {
				if (callback != null) {
					if(object != null) {
						callback.onSuccess(object);
					} else {
						// Routed through this listener's onFail rather than the callback directly,
						// so both failure paths share one forwarding point.
						onFail(-1, "获取最新歌曲数据失败", ErrorType.SERVER);
					}
				}
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType errType) {
				// A null callback makes both success and failure silent.
				if (callback != null) {
					callback.onFail(errorCode, msg, errType);
				}
			}

		});
	}

	public interface NewSongCallback extends KtvResultCallback<NewSongList> {
	}
}
