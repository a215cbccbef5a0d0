/*
 * Sends a shake-to-pick-a-song request for a player and hands the decoded SShakeSongToSing reply
 * to a caller callback. requestShakeSong adds the player id, the choosesex and gender values and
 * the longitude and latitude as parameters. It then looks up the URL by the SHAKE_SONG_TO_SING key
 * and calls the inherited request with an anonymous JsonProtocolListener. That listener forwards
 * success or failure to ShakeSongCallback when one was given.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.dto.sing.invite.SShakeSongToSing;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;

/***
 * 摇一摇点歌协议
 */
public class ShakeSongProtocol extends KtvBaseProtocol {

	public ShakeSongProtocol(Context context) {
		super(context);
	}

	public void requestShakeSong(int playerId, int choosesex, int gender,
			float longitude, float latitude, final ShakeSongCallback callback) {
		addParam("playerId", playerId);
		addParam("choosesex", choosesex);
		addParam("gender", gender);
		addParam("longitude", longitude);
		addParam("latitude", latitude);
		// The same key both selects the URL through ConfigUrls.getUrl and is passed as the first
		// argument of request.
		String url = ConfigUrls.getUrl(ConfigKeys.SHAKE_SONG_TO_SING);
		super.request(ConfigKeys.SHAKE_SONG_TO_SING, url, new JsonProtocolListener<SShakeSongToSing>(
				SShakeSongToSing.class) {
			{
				System.out.println(Hack.class);
			}

			@Override
			public void onSuccess(SShakeSongToSing object, boolean fromCache) {
				if (callback != null)
					callback.onSuccess(object);
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType errType) {
				if (callback != null)
					callback.onFail(errorCode, msg, errType);
			}
		});
	}

	public interface ShakeSongCallback extends
			KtvResultCallback<SShakeSongToSing> {

	}
}
