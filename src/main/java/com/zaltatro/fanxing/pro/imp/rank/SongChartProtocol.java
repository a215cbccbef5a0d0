/*
 * Fetches a page of the song-request chart. songType, indexId, pageType and pageSize become
 * request parameters, and the URL comes from ConfigManager under ConfigKeys.RANK_SONG, which is
 * also the request key. JsonCallback parses the reply into SSong for the ResultCallback.
 */
package com.zaltatro.fanxing.pro.imp.rank;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/**
 * 点歌排行榜协议
 */
public class SongChartProtocol extends BaseProtocol {

	public SongChartProtocol(Context context) {
		super(context);
	}

	public void requestSongChart(int songType, int indexId, int pageType, int pageSize, final ResultCallback<SSong> callback) {
		addParam("songType", songType);
		addParam("indexId", indexId);
		addParam("pageType", pageType);
		addParam("pageSize", pageSize);
		super.request(ConfigKeys.RANK_SONG, ConfigManager.getInstance().getString(ConfigKeys.RANK_SONG), new JsonCallback<SSong>(SSong.class) {

			@Override
			public void onSuccess(SSong object, long times) {
				// Both outcomes are skipped when callback is null, and the times value from
				// JsonCallback is dropped.
				if (callback != null) {
					callback.onSuccess(object);
				}
			}

			@Override
			public void onFailure(int code, String msg, ProtocolError errType) {
				if (callback != null) {
					callback.onFailure(code, msg);
				}
			}
		});
	}

}
