/*
 * Requests one page of the fans devote ranking for an opus and passes the parsed FansDevotePage to
 * a typed callback. The caller's guest flag picks one of two config keys and decides whether
 * needSelf is sent.
 */
package com.zaltatro.ktv.android.protocol.gift;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.gift.FansDevotePage;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 歌曲粉丝贡献榜
 */
public class FansDevoteProtocol extends KtvBaseProtocol {

	public FansDevoteProtocol(Context context) {
		super(context);
	}

	public interface FansDevoteCallback extends
			ResultCallback<FansDevotePage> {
	}

	/**
	 * opusId, page and pageSize are always sent, but needSelf is added only when isGuest is false.
	 * Example: isGuest=false with needSelf=1 sends four parameters to the FANS_DEVOTE URL, while
	 * isGuest=true sends three to FANS_DEVOTE_GUEST.
	 */
	public void queryFansDevote(boolean isGuest , long opusId ,int page, int pageSize, int needSelf,
			final FansDevoteCallback callback) {
		addParam("opusId", opusId);
		addParam("page", page);
		addParam("pageSize", pageSize);
		ConfigKey configKey = ConfigKeys.FANS_DEVOTE_GUEST;
		if(!isGuest) {
			configKey = ConfigKeys.FANS_DEVOTE;
			addParam("needSelf", needSelf);
		}
		final String url = ConfigUrls.getUrl(configKey);
		super.request(configKey, url, new JsonProtocolListener<FansDevotePage>(
				FansDevotePage.class) {

			@Override
			public void onSuccess(FansDevotePage object, boolean fromCache) {
				// The fromCache flag is dropped here, and a null callback silently discards the
				// result.
				if (callback != null) {
					callback.onSuccess(object);
				}
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType errType) {
				if (callback != null) {
					callback.onFail(errorCode, msg, errType);
				}
			}
		});
	}

}
