/*
 * Fetches the HostOpus list for one songId under the OPUS_BY_SONG_ID key and reduces the
 * SGetNewOpusList reply to that list for an OpusBySongIdCallback. Unlike the two hash lookups,
 * this request reports shouldCache as true.
 */
package com.zaltatro.ktv.android.protocol.wealth;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.rank.HostOpus;
import com.zaltatro.dto.sing.rank.SGetNewOpusList;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

import java.util.List;

/**
 * 通过songId查询，返回该歌曲的HostOpus列表。
 */
public class OpusBySongIdRequest extends KtvBaseProtocol {

    public OpusBySongIdRequest(Context context) {
        super(context);
    }

    public void loadOpusBySongId(int songId,
			final OpusBySongIdCallback callback) {
		putParam("songId", songId);

		ConfigKey cfgKey = ConfigKeys.OPUS_BY_SONG_ID;
		String url = ConfigUrls.getUrl(cfgKey);
		super.request(cfgKey, url,
				new JsonProtocolListener<SGetNewOpusList>(SGetNewOpusList.class) {

					@Override
					public void onSuccess(SGetNewOpusList object,
							boolean fromCache) {
						// fromCache is not consulted, so with caching on, the callback cannot tell
						// a stored reply from a fresh one.
						List<HostOpus> list = object.getHostOpus();
						if (callback != null) {
							callback.onSuccess(list);
						}
					}

					public void onFail(int errorCode, String msg,
							ErrorType errType) {
						if (callback != null) {
							callback.onFail(errorCode, msg, errType);
						}
					}
				});
	}
    
	protected boolean shouldCache() {
		return true;
	}

    public interface OpusBySongIdCallback extends ResultCallback<List<HostOpus>> {

    }

}
