/*
 * Fetches all opus for one song from SONG_OPUS_LIST using only songId, with caching turned on for
 * each instance. The base URL is resolved from the key. A JSON listener decodes SGetNewOpusList
 * and forwards its host opus list, or the failure, to the callback.
 */
package com.zaltatro.ktv.android.protocol.wealth;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.rank.HostOpus;
import com.zaltatro.dto.sing.rank.SGetNewOpusList;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;

import java.util.List;

/**
 * 歌曲作品接口
 *
 */
public class SongOpusProtocol extends KtvBaseProtocol {

	public interface SongOpusCallback extends
			KtvResultCallback<List<HostOpus>> {
	}

	public SongOpusProtocol(Context context) {
		super(context);
		// Caching is enabled once here, for every fetch made by this instance.
		setIsCache(true);
	}

	/**
	 * 
	 * @param songId
	 * @param callback
	 */
	public void fetchSongOpus(int songId, SongOpusCallback callback) {
		addParam("songId", songId);
		
		ConfigKey cons = ConfigKeys.SONG_OPUS_LIST;
		// Uses getBaseUrl, whereas the other lookups in this package use getUrl.
		String url = ConfigUrls.getBaseUrl(cons);
		super.request(cons, url, new JsonProtocolListener<SGetNewOpusList>(SGetNewOpusList.class) {

			@Override
			public void onSuccess(SGetNewOpusList object, boolean isFromCache) {
				// isFromCache is ignored, so cached and fresh results look the same to the
				// callback.
				List<HostOpus> list = object.getHostOpus();
				
				if (callback != null) {
					callback.onSuccess(list);
				}
			}

			@Override
			public void onFail(int errorCode, String desc, ErrorType type) {
				if (callback != null) {
					callback.onFail(errorCode, desc, type);
				}
			}
		});
	}

}
