/*
 * Requests the hot singer list for a singer type from the song server. The response carries the
 * list as gzip-compressed bytes, which are decompressed and parsed into a HotSingerList before
 * they reach the callback. A parse failure is turned into a PROTOCOL failure. Statistics under id
 * 10032 record success, parse failure and non-client errors.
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
import com.zaltatro.proto.sing.song.Songs.CHotSortedSinger;
import com.zaltatro.proto.sing.song.Songs.HotSingerList;
import com.zaltatro.proto.sing.song.Songs.SHotSortedSinger;
import com.zaltatro.proto.sing.song.Songs.SingerType;

/**
 * 热门歌手列表
 */
public class HotSingerApi extends BaseRequest {

	/**
	 * 热门歌手列表回调
	 */
	public interface HotSingerCallback extends ResultCallback<HotSingerList> {

	}

	public HotSingerApi(Context context) {
		super(context);
	}

	/**
	 * 获取热门歌手列表
	 * 
	 * @param singerType
	 *            (歌手类型)
	 * @param callback
	 *            (回调)
	 */
	public void fetchHotSingers(SingerType singerType,
			final HotSingerCallback callback) {
		CHotSortedSinger.Builder builder = CHotSortedSinger.newBuilder();
		builder.setSingerType(singerType);

		RequestTag requestTag = ApiUrls.hotSingerListUrl;
		String baseUrl = UrlHelper.getSongUrl(requestTag);
		String encodeUrl = UrlRegistry.getUrl(requestTag);
		super.request(requestTag, baseUrl, encodeUrl, builder.build(),
				new ResponseHandler<SHotSortedSinger>(SHotSortedSinger.class) {

					@Override
					public void onSuccess(SHotSortedSinger object) {
						// 歌手数据为gzip压缩后的字节
						ByteString gzipByte = object.getSingerMsg();
						// The ByteString is copied into a plain array because the decompressor is
						// called with a byte array.
						byte[] gzbuf = gzipByte.toByteArray();
						byte[] ungzbuf = GzipUtils.decompress(gzbuf);
						// The value stays null when parsing throws, and the null check below is
						// the only way a parse error reaches the callback.
						HotSingerList letterSingerList = null;
						try {
							letterSingerList = HotSingerList
									.parseFrom(ungzbuf);
						} catch (Exception e) {
							// Any exception from parsing is caught and only printed, so the
							// handler goes on to the null check instead of throwing.
							e.printStackTrace();
						}
						if (callback != null) {
							if (letterSingerList != null) {
								callback.onSuccess(letterSingerList);
								StatisticsUtil.reportSuccess(HotSingerApi.this.context,
										10032);
							} else {
								// Notifies the caller directly and reports the failure for id
								// 10032 once here.
								callback.onFail("解压缩歌手失败", ErrorType.PROTOCOL);
								StatisticsUtil.reportFailure(HotSingerApi.this.context,
										10032);
							}
						}
					}

					@Override
					public void onFailure(String errMsg, ErrorType errType) {
						if (callback != null)
							callback.onFail(errMsg, errType);
						// CLIENT errors are not counted, so only errors of other types add a 10032
						// failure.
						if(errType!=ErrorType.CLIENT){
							StatisticsUtil.reportFailure(HotSingerApi.this.context,
									10032);
						}
					}
				});
	}
}
