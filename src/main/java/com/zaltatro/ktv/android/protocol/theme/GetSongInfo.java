/*
 * Fetches extra information for a song identified by name, singer, hash key and play time, with a
 * description sent along. The reply is parsed into SongInfo, but it counts as a success only when
 * it carries a non-empty hash key; every other outcome reaches the caller through onFailure.
 */
package com.zaltatro.ktv.android.protocol.theme;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.SongInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;

/**
 * 获取歌曲额外信息
 *
 */
public class GetSongInfo extends KtvBaseProtocol{

	public GetSongInfo(Context context) {
		super(context);
	}

	public void fetch(String songName, String singerName, String hashKey, int playTime, String songDesc, 
			final GetSongInfoCallback callback){
		addParam("songName", songName);
		addParam("singerName", singerName);
		// hashKey is upper-cased before sending, so a null hashKey throws here.
		addParam("hashKey", hashKey.toUpperCase());
		addParam("playTime", playTime);
		addParam("songDesc", songDesc);
		ConfigKey config = ConfigKeys.GET_SONG_INFO;
		String url = ConfigUrls.getSongUrl(config);
		super.request(config, url, new JsonProtocolListener<SongInfo>(SongInfo.class) {
			@Override
			public void onSuccess(SongInfo object, boolean isFromCache) {
				// With a null callback, control falls to the else branch, which checks it again
				// and does nothing. A missing object or an empty hash key gives onFailure with an
				// empty message and ErrorType.DATA.
				if(object != null
						&& callback != null
						&& !TextUtils.isEmpty(object.getHashKey())){
					callback.onSuccess(object);
				}else{
					if(callback != null){
						callback.onFailure("", ErrorType.DATA);
					}
				}
			}

			@Override
			public void onFail(int errorCode, String errMsg,
					ErrorType errType) {
				if(callback != null){
					// Error code 1006 maps to ErrorType.DATA and every other code to
					// ErrorType.CLIENT, and the errType from the base layer is ignored.
					if(errorCode == 1006){
						callback.onFailure(errMsg, ErrorType.DATA);
					}else{
						callback.onFailure(errMsg, ErrorType.CLIENT);
					}
				}
			}
		});
		
	}
	
	public interface GetSongInfoCallback{
		/**
		 * 获取歌曲信息失败
		 */
		void onFailure(String errMsg,ErrorType errType);
		
		void onSuccess(SongInfo songInfo);
	}
	
}
