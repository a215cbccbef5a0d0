/*
 * Fetches the opus list for one song, filtered by scid, from NEW_OPUS_BY_SCID and hands it to a
 * callback. songId, songHash and scid are added and the URL is resolved from the key. A JSON
 * listener decodes SGetNewOpusList, passing on its host opus list on success and the error details
 * on failure.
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
 * 根据scid获取作品列表
 */
public class NewOpusByScidProtocol extends KtvBaseProtocol {

	public interface NewOpusByScidCallback extends
			KtvResultCallback<List<HostOpus>> {
	}

   public NewOpusByScidProtocol (Context context) {
		super(context);
	}

	/**
	 * 
	 * @param songId
	 * @param songHash
	 * @param scid
	 * @param callback
	 */
	public void fetchNewOpusByScid(int songId, String songHash, int scid, NewOpusByScidCallback callback) {
		// All three values are sent together; only scid sets this request apart from
		// NewOpusProtocol.
		addParam("songId", songId);
		addParam("songHash", songHash);
		addParam("scid", scid);
		

		ConfigKey cons = ConfigKeys.NEW_OPUS_BY_SCID;
		String url = ConfigUrls.getUrl(cons);
		super.request(cons, url, new JsonProtocolListener<SGetNewOpusList>(
				SGetNewOpusList.class) {

			@Override
			public void onSuccess(SGetNewOpusList object,
					boolean isFromCache) {
				// Read before the callback null check, so the list is pulled even when no one
				// listens.
				List<HostOpus> list = object.getHostOpus();

				if (callback != null) {
					callback.onSuccess(list);
				}
			}

			@Override
			public void onFail(int errorCode, String desc,
					ErrorType type) {
				// Failures are forwarded unchanged; nothing is logged or tracked here.
				if (callback != null) {
					callback.onFail(errorCode, desc, type);
				}
			}
		});
	}

}
