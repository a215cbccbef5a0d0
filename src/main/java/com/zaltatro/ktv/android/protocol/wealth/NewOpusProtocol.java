/*
 * Fetches the new opus list for one song, identified by songId and songHash, from NEW_OPUS_LIST. A
 * JSON listener decodes SGetNewOpusList. The callback gets its host opus list, or the error code,
 * description and type on failure.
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
public class NewOpusProtocol extends KtvBaseProtocol {

	public interface NewOpusCallback extends
			KtvResultCallback<List<HostOpus>> {
	}

	public NewOpusProtocol(Context context) {
		super(context);
	}

	/**
	 * 
	 * @param songId
	 * @param songHash
	 * @param callback
	 */
	public void fetchNewOpus(int songId, String songHash, NewOpusCallback callback) {
		addParam("songId", songId);
		addParam("songHash", songHash);
		
		
		ConfigKey cons = ConfigKeys.NEW_OPUS_LIST;
		String url = ConfigUrls.getUrl(cons);
		// The same key drives both the URL lookup and the request, so the two stay paired.
		super.request(cons, url, new JsonProtocolListener<SGetNewOpusList>(SGetNewOpusList.class) {

			@Override
			public void onSuccess(SGetNewOpusList object, boolean isFromCache) {
				// The list comes from the host opus field of the shared response type.
				List<HostOpus> list = object.getHostOpus();
				
				// A null callback is tolerated; the result is then ignored.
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
