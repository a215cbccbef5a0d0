/*
 * Fetches details for one song by id, optionally with a hash key. Both public methods end in
 * requestSongSpecifyByHash. It rejects a non-positive songId locally; otherwise it adds songId and
 * hashKey, resolves the SONG_SPECIFY URL, and forwards the base request's result to the callback.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.RespSongSpecify;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;

public class SongSpecifyRequest extends KtvBaseProtocol {

	public SongSpecifyRequest(Context context) {
		super(context);
	}

	public void requestSongSpecify(int songId, final SongSpecifyCallback callback) {
		// Delegates with a null hashKey, which is still passed to addParam as the hashKey
		// parameter.
		requestSongSpecifyByHash(songId, null, callback);
	}

	public void requestSongSpecifyByHash(int songId, String hashKey, final SongSpecifyCallback callback) {
		// For example, a songId of 0 or -5 calls onFail(-16, ..., CLIENT) at once and sends
		// nothing; with a null callback the call simply does nothing.
		if (songId <= 0) {
			if (callback != null) {
				callback.onFail(-16, "songId is illegal",
						ErrorType.CLIENT);
			}
		} else {
			addParam("songId", songId);
			addParam("hashKey", hashKey);
			final ConfigKey cfgKey = ConfigKeys.SONG_SPECIFY;
			String url = ConfigUrls.getUrl(cfgKey);
			super.request(cfgKey, url, new JsonProtocolListener<RespSongSpecify>(RespSongSpecify.class) {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onSuccess(RespSongSpecify object,
						boolean fromCache) {
					if (callback != null) {
						// A null object is forwarded as a success.
						callback.onSuccess(object);
					}
				}
				@Override
				public void onFail(int errorCode, String msg, ErrorType errType) {
					if (callback != null) {
						callback.onFail(errorCode, msg, errType);
					}
				}
				
			});
		}
	}

	public interface SongSpecifyCallback extends KtvResultCallback<RespSongSpecify>{
	}
}
