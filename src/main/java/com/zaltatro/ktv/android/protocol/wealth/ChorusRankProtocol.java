/*
 * Requests the chorus ranking list for one song from the CHORUS_RANKING_LIST endpoint and hands
 * the decoded list to a caller's callback. A fetch adds the song id and hash as parameters,
 * resolves the URL from the config key, and passes both to the base request together with a JSON
 * listener. That listener forwards success and failure events to the callback.
 */
package com.zaltatro.ktv.android.protocol.wealth;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.rank.ChorusRanking;
import com.zaltatro.dto.sing.rank.SGetChorusRankingList;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;

import java.util.List;

/**
 * 合唱查询接口
 * 
 */
public class ChorusRankProtocol extends KtvBaseProtocol {

	/**
	 * Typed to the ranking list, so callers get the entries without the wrapper response.
	 */
	public interface ChorusRankCallback extends KtvResultCallback<List<ChorusRanking>> {
	}

	public ChorusRankProtocol(Context context) {
		super(context);
	}

	/**
	 * 获取合唱排行
	 * @param songId
	 * @param songHash
	 * @param callback
	 */
	public void fetchChorusRanking(int songId, String songHash,
			final ChorusRankCallback callback) {
		addParam("songId", songId);
		addParam("songHash", songHash);
		ConfigKey cons = ConfigKeys.CHORUS_RANKING_LIST;
		String url = ConfigUrls.getUrl(cons);

		super.request(cons, url,
				new JsonProtocolListener<SGetChorusRankingList>(SGetChorusRankingList.class) {
					@Override
					public void onSuccess(SGetChorusRankingList object, boolean isFromCache) {
						// Only the chorus opus list is kept from the response; the rest of the
						// wrapper is dropped.
						List<ChorusRanking> list = object.getChorusOpus();

						// A null callback is allowed; the result is then discarded.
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
