/*
 * Requests the singer list sorted by first letter for a singer type from the song server. The
 * response holds the list as gzip-compressed bytes, which are decompressed and parsed into a
 * LetterSingerList before the callback sees them. A parse failure becomes a PROTOCOL failure.
 * Statistics id 10032, the same id HotSingerApi uses, records success, parse failure and
 * non-client errors.
 */
package com.zaltatro.ktv.android.song3;

import android.content.Context;

import com.google.protobuf.ByteString;
import com.zaltatro.common.config.RequestTag;
import com.zaltatro.ktv.android.protocol.base.BaseRequest;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;
import com.zaltatro.ktv.android.common.constant.ApiUrls;
import com.zaltatro.ktv.android.common.constant.UrlHelper;
import com.zaltatro.ktv.android.common.constant.UrlRegistry;
import com.zaltatro.ktv.android.gzip.GzipUtils;
import com.zaltatro.ktv.statistics.StatisticsUtil;
import com.zaltatro.proto.sing.song.Songs.CSortedSinger;
import com.zaltatro.proto.sing.song.Songs.LetterSingerList;
import com.zaltatro.proto.sing.song.Songs.SSortedSinger;
import com.zaltatro.proto.sing.song.Songs.SingerType;

/**
 * 首字母排序歌手列表
 */
public class SortedSingerApi extends BaseRequest {

	/**
	 * 首字母排序歌手列表回调
	 */
	public interface SortedSingerCallback extends
			ResultCallback<LetterSingerList> {

	}

	public SortedSingerApi(Context context) {
		super(context);
	}

	/**
	 * 获取首字母排序歌手列表
	 * 
	 * @param singerType
	 *            (歌手类型)
	 * @param callback
	 *            (回调)
	 */
	public void fetchSortedSingers(SingerType singerType,
			final SortedSingerCallback callback) {
		CSortedSinger.Builder builder = CSortedSinger.newBuilder();
		builder.setSingerType(singerType);

		RequestTag requestTag = ApiUrls.allSingerListUrl;
		String baseUrl = UrlHelper.getSongUrl(requestTag);
		String encodeUrl = UrlRegistry.getUrl(requestTag);
		super.request(requestTag, baseUrl, encodeUrl, builder.build(),
				new ResponseHandler<SSortedSinger>(SSortedSinger.class) {

					@Override
					public void onSuccess(SSortedSinger object) {
						// 歌手数据为gzip压缩后的字节
						ByteString gzipByte = object.getSingerMsg();
						// The compressed payload is copied into a byte array, the form passed to
						// GzipUtils.decompress.
						byte[] gzbuf = gzipByte.toByteArray();
						byte[] ungzbuf = GzipUtils.decompress(gzbuf);
						// The value stays null if parsing throws, and the null check below then
						// routes that case to onFail.
						LetterSingerList letterSingerList = null;
						try {
							letterSingerList = LetterSingerList
									.parseFrom(ungzbuf);
						} catch (Exception e) {
							// Any exception during parsing is only printed here, so a corrupt
							// payload never escapes the handler.
							e.printStackTrace();
						}
						if (callback != null) {
							if (letterSingerList != null) {
								callback.onSuccess(letterSingerList);
								StatisticsUtil.reportSuccess(SortedSingerApi.this.context,
										10032);
							} else {
								// The failure goes straight to the callback, so 10032 is
								// reported once, below, for this case.
								callback.onFail("解压缩歌手失败", ErrorType.PROTOCOL);
								StatisticsUtil.reportFailure(SortedSingerApi.this.context,
										10032);
							}
						}
					}

					@Override
					public void onFailure(String errMsg, ErrorType errType) {
						if (callback != null)
							callback.onFail(errMsg, errType);
						// CLIENT errors reach the callback but add no 10032 failure, and every
						// other error type is counted.
						if(errType!=ErrorType.CLIENT){
							StatisticsUtil.reportFailure(SortedSingerApi.this.context,
									10032);
						}
					}
				});
	}

}
