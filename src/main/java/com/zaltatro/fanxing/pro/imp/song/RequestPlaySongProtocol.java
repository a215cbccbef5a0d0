/*
 * Sends a song play request to a star through BaseProtocol.request, using
 * ConfigKeys.REQUEST_PLAY_SONG. The reply is parsed into an SRequestPlaySong, or the error code
 * and message are passed to the ResultCallback.
 */
package com.zaltatro.fanxing.pro.imp.song;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

public class RequestPlaySongProtocol extends BaseProtocol {

	public RequestPlaySongProtocol(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * The parameters are added in order, and then request sends them. The callback may be null.
	 */
	public void requestPlaySong(int userId,int starId,String songName,String hash,String wish,String singerName,boolean isuseCard,int type,final ResultCallback<SRequestPlaySong> callback) {
		addParam("userId", userId);
		addParam("starId", starId);
		addParam("songName", songName);
		addParam("hash", hash);
		// The wish parameter is sent only when type is 1. With type 2, for example, no wish key is
		// added, even if wish is set.
		if(type == 1){
			addParam("wish", wish);
		}
		addParam("singerName", singerName);
		// The boolean is sent as a number under isUseCard. true becomes 1 and false becomes 0.
		addParam("isUseCard", isuseCard?1:0);
		addParam("type",type);
		super.request(ConfigKeys.REQUEST_PLAY_SONG, ConfigManager.getInstance().getConfig(ConfigKeys.REQUEST_PLAY_SONG), new JsonCallback<SRequestPlaySong>(SRequestPlaySong.class) {

			@Override
			public void onSuccess(SRequestPlaySong entity, long cacheTime) {
				if(callback != null) {
					callback.onSuccess(entity);
				}
			}

			@Override
			public void onFailure(int errorCode, String msg, ProtocolError error) {
				if(callback != null) {
					callback.onFailure(errorCode, msg);
				}
			}

		});
	}

}
