/*
 * Fetches officially recommended works either by cursor or by an explicit paging mode. The cursor
 * variant only delegates to the general method, fixing page 0 and Pageway.CURSOR. The general
 * method sets every paging field, sends the request to the general server URL for its tag, and
 * passes the base info list to the callback. Success and non-client failures are both recorded in
 * statistics under id 10029.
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
import com.zaltatro.ktv.statistics.StatisticsUtil;
import com.zaltatro.proto.sing.Rank.CReferralOpus;
import com.zaltatro.proto.sing.Rank.ReferralOpus;
import com.zaltatro.proto.sing.Rank.ReferralType;
import com.zaltatro.proto.sing.Rank.SReferralOpus;
import com.zaltatro.proto.sing.Scommon.Pageway;

import java.util.List;

/**
 * 官方推荐-作品
 */
public class ReferralOpusApi extends BaseRequest {

	/**
	 * 官方推荐作品回调
	 */
	public interface ReferralOpusCallback extends
			ResultCallback<List<ReferralOpus>> {

	}

	public ReferralOpusApi(Context context) {
		super(context);
	}

	/**
	 * 按游标获取官方推荐作品列表（page固定为0，以cursor翻页）
	 * 
	 * @param type
	 *            (官方推荐列表类型)
	 * @param pagesize
	 *            (每页大小)
	 * @param cursor
	 *            (游标)
	 * @param callback
	 *            (回调)
	 */
	public void fetchReferralOpus(ReferralType type, int pagesize, long cursor,
			final ReferralOpusCallback callback) {
		// The page is fixed at 0 here, so with this variant only the cursor value changes between
		// calls.
		fetchReferralOpusPaged(type,0,pagesize,Pageway.CURSOR,cursor,callback);
	}
	
	/**
	 * 按指定分页方式获取官方推荐作品列表
	 * 
	 * @param type
	 *            (官方推荐列表类型)
	 * @param page
	 *            (页码)
	 * @param pagesize
	 *            (每页大小)
	 * @param pageway
	 *            (分页方式)
	 * @param cursor
	 *            (游标)
	 * @param callback
	 *            (回调)
	 */
	public void fetchReferralOpusPaged(ReferralType type, int page,
			int pagesize, Pageway pageway, long cursor,
			final ReferralOpusCallback callback) {
		// All five fields are set whatever pageway is chosen, so page and cursor are always both
		// sent. For example, the cursor variant sends page 0 alongside its cursor.
		CReferralOpus.Builder builder = CReferralOpus.newBuilder();
		builder.setType(type);
		builder.setPage(page);
		builder.setPageSize(pagesize);
		builder.setPageway(pageway);
		builder.setCursor(cursor);

		RequestTag requestTag = ApiUrls.referralOpusListUrl;
		// This request takes its base URL from getServerUrl, unlike the work lists above, which
		// use getRankUrl.
		String baseUrl = UrlHelper.getServerUrl(requestTag);
		String encodeUrl = UrlRegistry.getUrl(requestTag);
		super.request(requestTag, baseUrl, encodeUrl, builder.build(),
				new ResponseHandler<SReferralOpus>(SReferralOpus.class) {

					@Override
					public void onSuccess(SReferralOpus object) {
						// Only the base info list is handed to the callback. It is empty, not
						// null, when the response has no entries.
						List<ReferralOpus> results = object.getBaseInfoList();
						if (callback != null)
							callback.onSuccess(results);
						// Success is recorded after the callback returns, and it is recorded even
						// when no callback is set.
						StatisticsUtil.reportSuccess(ReferralOpusApi.this.context,
								10029);
					}

					@Override
					public void onFailure(String errMsg, ErrorType errType) {
						if (callback != null)
							callback.onFail(errMsg, errType);
						// CLIENT errors are left out of the failure statistics, so only errors of
						// other types are counted under 10029.
						if(errType!=ErrorType.CLIENT){
							StatisticsUtil.reportFailure(ReferralOpusApi.this.context,
									10029);
						}
					}
				});
	}
}
