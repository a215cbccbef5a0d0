/*
 * Requests the song cards available for a star by sending the star id and level to the
 * ConfigKeys.SONG_CARD_LIST URL. It passes the SongCardResult parsed from JSON to a ResultCallback
 * that may be null.
 */
package com.zaltatro.fanxing.pro.imp.room;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

/**
 * 獲取点歌卡列表
 */
public class SongCardProtocol extends BaseProtocol {

	public SongCardProtocol(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * 访问接口，获取所有点歌卡
	 * @param starId
	 *            //主播id
	 * @param starLevel
	 *            //主播等级
	 */
	public void loadSongCards(int starId, int starLevel,
			final ResultCallback<SongCardResult> callback) {
		// Both values are added before request so they go out with this call.
		addParam("starId", starId);
		addParam("starLevel", starLevel);

		super.request(ConfigKeys.SONG_CARD_LIST,
				ConfigManager.getInstance().getUrl(ConfigKeys.SONG_CARD_LIST),
				new JsonCallback<SongCardResult>(SongCardResult.class) {

					@Override
					public void onSuccess(SongCardResult cardResults, long pId) {
						if (callback != null) {
							callback.onSuccess(cardResults);
						}
					}

					@Override
					public void onFail(int errorCode, String errorMessage, ProtocolError error) {
						if (callback != null) {
							// Failure goes to callback.onFailure with the code and message; the
							// ProtocolError is not passed on.
							callback.onFailure(errorCode, errorMessage);
						}
					}
				});
	}
}
