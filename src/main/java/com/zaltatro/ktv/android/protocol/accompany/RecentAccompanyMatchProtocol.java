package com.zaltatro.ktv.android.protocol.accompany;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.main.AccompanyMatchResult;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;

import java.util.Arrays;
import java.util.List;

/**
 * The accompaniments that match the songs the user listened to lately ("猜你想唱"; no folder holds
 * it; 001 SongRecentListenedFragment asks it).
 */
public class RecentAccompanyMatchProtocol extends KtvBaseProtocol {

	public RecentAccompanyMatchProtocol(Context context) {
		super(context);
	}

	public void request(final AccompanyMatchCallback callback) {
		ConfigKey key = ConfigKeys.RECENT_ACCOMPANY_MATCH;
		super.request(key, ConfigUrls.getUrl(key), new JsonProtocolListener<AccompanyMatchResult[]>(AccompanyMatchResult[].class) {
			@Override
			public void onSuccess(AccompanyMatchResult[] object, boolean fromCache) {
				if (callback != null) {
					callback.onSuccess(object == null ? null : Arrays.asList(object));
				}
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType errType) {
				if (callback != null) {
					callback.onFail(msg, errType);
				}
			}
		});
	}

	public interface AccompanyMatchCallback {
		void onSuccess(List<AccompanyMatchResult> object);

		void onFail(String msg, ErrorType type);
	}
}
