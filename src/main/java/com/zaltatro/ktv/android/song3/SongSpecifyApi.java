/*
 * Requests details of a single song by id and hash from the song server and passes the response or
 * the error to an optional callback. No statistics are recorded. A song id that is not positive is
 * rejected locally before any request is built.
 */
package com.zaltatro.ktv.android.song3;

import android.content.Context;

import com.zaltatro.common.config.RequestTag;
import com.zaltatro.ktv.android.protocol.base.BaseRequest;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;
import com.zaltatro.ktv.android.common.constant.ApiUrls;
import com.zaltatro.ktv.android.common.constant.UrlHelper;
import com.zaltatro.ktv.android.common.constant.UrlRegistry;
import com.zaltatro.proto.sing.song.Songs.ReqSongSpecify;
import com.zaltatro.proto.sing.song.Songs.RespSongSpecify;

/**
 * 获取歌曲详细信息
 */
public class SongSpecifyApi extends BaseRequest {

	/**
	 * 歌曲详细信息回调
	 */
	public interface SongSpecifyCallback extends
			ResultCallback<RespSongSpecify> {

	}

	public SongSpecifyApi(Context context) {
		super(context);
	}

	/**
	 * 获取歌曲详细信息
	 * 
	 * @param songId
	 *            (歌曲id)
	 * @param hashKey
	 *            (歌曲hash)
	 * @param callback
	 *            (回调)
	 */
	public void fetchSongSpecify(int songId, String hashKey,
			final SongSpecifyCallback callback) {
		// An id of 0 or less fails at once with a CLIENT error and no network call, and the return
		// ends the method. The hash is not checked.
		if (songId <= 0) {
			if (callback != null)
				callback.onFail("songId is illegal", ErrorType.CLIENT);
			return;
		}

		ReqSongSpecify.Builder builder = ReqSongSpecify.newBuilder();
		builder.setSongId(songId);
		builder.setHashKey(hashKey);

		// The specify tag selects both the song-server base URL and the encoded path.
		RequestTag requestTag = ApiUrls.specifyUrl;
		String baseUrl = UrlHelper.getSongUrl(requestTag);
		String encodeUrl = UrlRegistry.getUrl(requestTag);
		super.request(requestTag, baseUrl, encodeUrl, builder.build(),
				new ResponseHandler<RespSongSpecify>(RespSongSpecify.class) {

					@Override
					public void onSuccess(RespSongSpecify object) {
						// The full response is handed over unchanged, and it is dropped when no
						// callback is set.
						if (callback != null)
							callback.onSuccess(object);
					}

					@Override
					public void onFailure(String errMsg, ErrorType errType) {
						// Server and protocol errors arrive here, while the local id check above
						// reports its error directly.
						if (callback != null)
							callback.onFail(errMsg, errType);
					}
				});
	}

}
