/*
 * Fetches the hot opus list for one song from HOST_OPUS_LIST and passes it to a callback. It adds
 * songId and songHash, resolves the URL from the key, and lets a JSON listener decode an
 * SGetNewOpusList whose host opus list goes to the callback.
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
 * 歌曲最热作品查询接口
 * 
 */
public class HostOpusProtocol extends KtvBaseProtocol {

	public interface HostOpusCallback extends KtvResultCallback<List<HostOpus>> {
	}

	public HostOpusProtocol(Context context) {
		super(context);
	}

	/**
	 * 获取最热作品接口
	 * @param songId
	 * @param songHash
	 * @param callback
	 */
	public void fetchHostOpus(int songId, String songHash,
			final HostOpusCallback callback) {
		addParam("songId", songId);
		addParam("songHash", songHash);
		ConfigKey cons = ConfigKeys.HOST_OPUS_LIST;
		String url = ConfigUrls.getUrl(cons);

		super.request(cons, url,
				new JsonProtocolListener<SGetNewOpusList>(SGetNewOpusList.class) {
					@Override
					public void onSuccess(SGetNewOpusList object, boolean isFromCache) {
						// The response type is shared with the new-opus lookups; only its host
						// opus list is passed on.
						List<HostOpus> list = object.getHostOpus();

						// With a null callback, the result and any failure are dropped silently.
						if (callback != null) {
							callback.onSuccess(list);
						}
					}
					public void onFail(int errorCode, String desc, ErrorType type) {
						if (callback != null) {
							callback.onFail(errorCode, desc, type);
						}
					}
				});
	}
}
