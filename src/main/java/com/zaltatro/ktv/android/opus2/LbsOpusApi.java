/*
 * Builds a paged request for location-based works of a given type, sends it to the rank server
 * through the inherited request method, and hands the decoded response or an error to an optional
 * callback. A coordinate outside its valid range is left out of the request rather than rejected.
 * Client-side failures reach the callback with a fixed retry prompt in place of their original
 * message.
 */
package com.zaltatro.ktv.android.opus2;

import android.content.Context;

import com.zaltatro.common.config.RequestTag;
import com.zaltatro.ktv.android.protocol.base.BaseRequest;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;
import com.zaltatro.ktv.android.common.constant.ApiUrls;
import com.zaltatro.ktv.android.common.constant.UrlHelper;
import com.zaltatro.ktv.android.common.constant.UrlRegistry;
import com.zaltatro.proto.sing.Rank.CLBSOpus;
import com.zaltatro.proto.sing.Rank.LBSType;
import com.zaltatro.proto.sing.Rank.SLBSOpus;

/**
 * LBS作品
 */
public class LbsOpusApi extends BaseRequest {

	/**
	 * LBS作品回调
	 */
	public interface LbsOpusCallback extends ResultCallback<SLBSOpus> {

	}

	/**
	 * The context goes to the base request class, which sends the request.
	 */
	public LbsOpusApi(Context context) {
		super(context);
	}

	/**
	 * 获取LBS作品
	 * 
	 * @param type
	 *            (LBS作品类型)
	 * @param page
	 *            (页码)
	 * @param pageSize
	 *            (每页大小)
	 * @param longitude
	 *            (-180~180.范围之外的不上送经度)
	 * @param latitude
	 *            (-90~90.范围之外的不上送纬度)
	 * @param callback
	 *            (回调)
	 */
	public void fetchLbsOpus(LBSType type, int page, int pageSize,
			float longitude, float latitude, final LbsOpusCallback callback) {
		CLBSOpus.Builder builder = CLBSOpus.newBuilder();
		builder.setType(type);
		builder.setPage(page);
		builder.setPageSize(pageSize);
		// Both bounds are inclusive, so -180 and 180 are sent and 180.5 is not. A NaN value fails
		// both comparisons and is also left out.
		if (longitude >= -180 && longitude <= 180)
			builder.setLongitude(longitude);
		// Latitudes outside -90..90 are left unset, the same way as longitude.
		if (latitude >= -90 && latitude <= 90)
			builder.setLatitude(latitude);

		// The base URL and the encoded URL are both looked up from this one tag.
		RequestTag requestTag = ApiUrls.lbsOpusListUrl;
		String baseUrl = UrlHelper.getRankUrl(requestTag);
		String encodeUrl = UrlRegistry.getUrl(requestTag);
		super.request(requestTag, baseUrl, encodeUrl, builder.build(),
				new ResponseHandler<SLBSOpus>(SLBSOpus.class) {

					@Override
					public void onSuccess(SLBSOpus object) {
						if (callback != null)
							callback.onSuccess(object);
					}

					@Override
					public void onFailure(String errMsg, ErrorType errType) {
						String error=errMsg;
						// Only CLIENT errors get the replacement text. The message for every other
						// error type is passed through unchanged.
						if(errType==ErrorType.CLIENT){
							error="网络连接出错，点击屏幕重试";
						}
						// With a null callback the request is still sent, but its result is
						// dropped.
						if (callback != null)
							callback.onFail(error, errType);
					}
				});
	}
}
