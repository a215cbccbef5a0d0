package com.zaltatro.ktv.android.protocol.kugou;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.kugou.entity.ChorusLyricEntity;

/**
 * A lyric's chorus parts (who sings which span), asked of the server by the lyric's id.
 */
public class ChorusLyricProtocol extends KtvBaseProtocol {

	public interface Callback {
		void onSuccess(ChorusLyricEntity entity);

		void onFail(int errorCode, String msg, ErrorType type);
	}

	public ChorusLyricProtocol(Context context) {
		super(context);
	}

	public void request(int lyricId, final Callback callback) {
		addParam("lyricId", lyricId);
		ConfigKey key = ConfigKeys.CHORUS_LYRIC;
		super.request(key, ConfigUrls.getUrl(key), new JsonProtocolListener<ChorusLyricEntity>(ChorusLyricEntity.class) {
			@Override
			public void onSuccess(ChorusLyricEntity entity, boolean fromCache) {
				if (entity == null) {
					callback.onFail(-1, "", ErrorType.DATA);
				} else {
					callback.onSuccess(entity);
				}
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType errorType) {
				callback.onFail(errorCode, msg, errorType);
			}
		});
	}
}
