/*
 * Fetches a page of chorus songs and relays the parsed StarChorusSong to the caller.
 * fetchStarChorusSongs adds size and page, resolves the URL through getSongUrl rather than
 * getKtvUrl, and registers a JSON listener that forwards success and failure.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.StarChorusSong;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;

/**
 * 合唱歌曲列表接口
 */
public class StarChorusSongListProtocol extends KtvBaseProtocol {

	public StarChorusSongListProtocol(Context context) {
		super(context);
	}

	public interface StarChorusSongListCallback extends KtvResultCallback<StarChorusSong>{
		
	}

	public void fetchStarChorusSongs(int size, int page, final StarChorusSongListCallback callback){
		// The page size is sent under the name size, not pageSize as in the opus list protocols.
		addParam("size", size);
		addParam("page", page);
		ConfigKey configKey = ConfigKeys.STAR_CHORUS_SONG_LIST;
		// The same configKey goes to both getSongUrl and request, so the URL and the request key
		// always match.
		String requestUrl = ConfigUrls.getSongUrl(configKey);
		super.request(configKey, requestUrl, new JsonProtocolListener<StarChorusSong>(StarChorusSong.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(StarChorusSong object, boolean fromCache) {
				// fromCache is dropped, and a null callback drops the result.
				if(callback != null) callback.onSuccess(object);
			}

			public void onFail(int errorCode, String msg, ErrorType errType) {
				if(callback != null) callback.onFail(errorCode, msg, errType);
			}
		});
	}
	
}
