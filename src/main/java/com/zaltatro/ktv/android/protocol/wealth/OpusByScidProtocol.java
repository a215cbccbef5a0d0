/*
 * Fetches one song's opus list, narrowed by scid, from OPUS_BY_SCID and passes the results to a
 * callback. The request carries songId, songHash and scid, and the URL comes from the config key.
 * A JSON listener decodes SGetNewOpusList, whose host opus list is forwarded on success.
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
public class OpusByScidProtocol extends KtvBaseProtocol {

	public interface OpusByScidCallback extends
			KtvResultCallback<List<HostOpus>> {
	}

   public OpusByScidProtocol (Context context) {
		super(context);
	}

	/**
	 * 
	 * @param songId
	 * @param songHash
	 * @param scid
	 * @param callback
	 */
	public void fetchOpusByScid(int songId, String songHash, int scid, OpusByScidCallback callback) {
		addParam("songId", songId);
		addParam("songHash", songHash);
		addParam("scid", scid);
		

		// Differs from NewOpusByScidProtocol only in this key; the parameters and response
		// handling match.
		ConfigKey cons = ConfigKeys.OPUS_BY_SCID;
		String url = ConfigUrls.getUrl(cons);
		super.request(cons, url, new JsonProtocolListener<SGetNewOpusList>(
				SGetNewOpusList.class) {

			@Override
			public void onSuccess(SGetNewOpusList object,
					boolean isFromCache) {
				// Taken from the shared response type's host opus field.
				List<HostOpus> list = object.getHostOpus();

				if (callback != null) {
					callback.onSuccess(list);
				}
			}

			@Override
			public void onFail(int errorCode, String desc,
					ErrorType type) {
				// Error code, description and type are passed on unchanged when a callback is set.
				if (callback != null) {
					callback.onFail(errorCode, desc, type);
				}
			}
		});
	}

}
