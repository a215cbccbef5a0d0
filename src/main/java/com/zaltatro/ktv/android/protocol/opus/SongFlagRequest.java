/*
 * Sends a flag value for a song, tied to a work, to the SONG_FLAG endpoint, and passes the Boolean
 * result or the failure details to the callback. The work id, song id, song hash and flag are
 * always added as parameters.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;

public class SongFlagRequest extends KtvBaseProtocol {

	public SongFlagRequest(Context context) {
		super(context);
	}

	public static interface SongFlagCallback extends KtvResultCallback<Boolean> {
	}

	/**
	 * All four values go in as given before super.request, with no range or empty check here. A
	 * null callback discards both outcomes.
	 */
	public void requestSongFlag(long opusId, int songId, String songHash,
			int flag, final SongFlagCallback callback) {
		addParam("opusId", opusId);
		addParam("songId", songId);
		addParam("songHash", songHash);
		addParam("flag", flag);

		ConfigKey configKey = ConfigKeys.SONG_FLAG;
		String url = ConfigUrls.getUrl(configKey);

		super.request(configKey, url, new JsonProtocolListener<Boolean>(
				Boolean.class) {
			@Override
			public void onSuccess(Boolean status, boolean fromCache) {
				if (callback != null) {
					callback.onSuccess(status);
				}
			}

			@Override
			public void onFail(int errorCode, String msg,
					ErrorType errorType) {
				if (callback != null) {
					callback.onFail(errorCode, msg, errorType);
				}
			}
		});

	}
	
	
	

}
