/*
 * Requests one page of songs for a singer id from the song server and hands the whole response to
 * an optional callback. Successful responses and non-client failures are counted under statistics
 * id 10033.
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
import com.zaltatro.ktv.statistics.StatisticsUtil;
import com.zaltatro.proto.sing.song.Songs.ReqSongSinger;
import com.zaltatro.proto.sing.song.Songs.RespSongSinger;

/**
 * 获取歌手歌曲列表
 */
public class SingerSongsApi extends BaseRequest {

	/**
	 * 歌手歌曲列表回调
	 */
	public interface SingerSongsCallback extends ResultCallback<RespSongSinger> {

	}

	public SingerSongsApi(Context context) {
		super(context);
	}

	/**
	 * 按歌手id搜索歌曲列表
	 * 
	 * @param singerId
	 *            (歌手id)
	 * @param pageNo
	 *            (要返回第几页的数据)
	 * @param pageSize
	 *            (每页要求返回多少条记录)
	 * @param callback
	 *            (回调)
	 */
	public void fetchSingerSongs(int singerId, int pageNo, int pageSize,
			final SingerSongsCallback callback) {
		// The page number and page size are sent as given. No range check is made, so zero or
		// negative values reach the server unchanged.
		ReqSongSinger.Builder builder = ReqSongSinger.newBuilder();
		builder.setSingerId(singerId);
		builder.setPageNo(pageNo);
		builder.setPageSize(pageSize);

		// The singer tag selects the song-server base URL and its encoded path together.
		RequestTag requestTag = ApiUrls.singerUrl;
		String baseUrl = UrlHelper.getSongUrl(requestTag);
		String encodeUrl = UrlRegistry.getUrl(requestTag);
		super.request(requestTag, baseUrl, encodeUrl, builder.build(),
				new ResponseHandler<RespSongSinger>(RespSongSinger.class) {

					@Override
					public void onSuccess(RespSongSinger object) {
						if (callback != null)
							callback.onSuccess(object);
						// Success is reported after the callback returns, and also when no
						// callback is set.
						StatisticsUtil.reportSuccess(SingerSongsApi.this.context,
								10033);
					}

					@Override
					public void onFailure(String errMsg, ErrorType errType) {
						if (callback != null)
							callback.onFail(errMsg, errType);
						// Failures of type CLIENT are passed to the callback but are not counted
						// in the 10033 statistics.
						if(errType!=ErrorType.CLIENT){
							StatisticsUtil.reportFailure(SingerSongsApi.this.context,
									10033);
						}
					}
				});
	}

}
