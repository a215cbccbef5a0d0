/*
 * Runs a paged song search against a URL taken from config and hands the parsed result to a
 * SearchCallback. Local checks run first (arguments, connectivity, permission to use the network,
 * URL), and each one that fails reports through notifyCallback with ErrorType.CLIENT without
 * sending a request. The query then goes through the inherited requestHelper. A failed request, an
 * empty body, a status other than 1 or a parse exception all become onError with ErrorType.SERVER.
 * Otherwise onSuccess receives the entity decoded from the reply.
 */
package com.zaltatro.ktv.android.protocol.kugou;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.ConfigUrlHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.kugou.entity.AccSearchSongEntity;
import com.zaltatro.ktv.framework.common.http.RequestHelper;
import com.zaltatro.ktv.framework.common.utils.NetUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 
 * @ClassName: SearchSongProtocol
 * @Description: 搜索歌曲协议
 */
public class SearchSongProtocol extends KtvBaseProtocol {

	public SearchSongProtocol(Context context) {
		super(context);
	}

	public void search(String keyword, int currentPage, int requestType,
			final SearchCallback callback) {
		// Uses a page size of 10 when the caller gives none.
		search(keyword, currentPage, 10, requestType, callback);
	}

	public void search(String keyword, int currentPage, int perPageCount, int requestType,
			final SearchCallback callback) {
		// Pages start at 1, so an empty or null keyword, a page of 0 or less, or a size of 0 or
		// less is rejected here.
		if (TextUtils.isEmpty(keyword) || currentPage <= 0 || perPageCount <= 0) {
			notifyCallback(callback, "参数有误", ErrorType.CLIENT);
			return;
		}

		if (!NetUtils.isNetworkAvailable(context)) {
			notifyCallback(callback, context.getString(R.string.ktv_no_network),
					ErrorType.CLIENT);
			return;
		}

		// network not allowed and called from the main thread: show the tip and give up
		if (!UserEnvironment.isNetworkAllowed()
				&& Looper.getMainLooper() == Looper.myLooper()) {
			NetworkUtils.showNetworkNotAllowedTip(context);
			// The message is empty because the tip shown just above already tells the user. Off
			// the main thread this check does not apply, and the search goes ahead.
			notifyCallback(callback, "", ErrorType.CLIENT);
			return;
		}

		// The same key both resolves the URL and is passed with the request.
		final ConfigKey cfgKey = KtvConfigKeys.ACC_SEARCH_URL;
		String requestUrl = ConfigUrlHelper.getUrl(cfgKey);
		if (TextUtils.isEmpty(requestUrl)) {
			notifyCallback(callback, "地址有误", ErrorType.CLIENT);
			return;
		}
		
		// Every value is sent as a string. iscorrection is always 1, while inputtype passes
		// requestType through unchanged.
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("keyword", keyword);
		params.put("page", String.valueOf(currentPage));
		params.put("pagesize", String.valueOf(perPageCount));
		params.put("iscorrection", String.valueOf(1));
		params.put("inputtype", String.valueOf(requestType));
		
		requestHelper.request(cfgKey, requestUrl, params,
				new RequestHelper.Callback() {
					@Override
					public void onFailure(int status_code, String errMsg) {
						// A transport failure keeps the helper's error text and records a failure
						// under statistic id 10019.
						notifyCallback(callback, errMsg, ErrorType.SERVER);
						KtvStatistics.reportFailure(context, 10019);
					}

					@Override
					public void onSuccess(int status_code, String body) {
						// Without a callback nobody can receive a result, so the body is not
						// parsed.
						if (callback == null)
							return;
						if (TextUtils.isEmpty(body)) {
							notifyCallback(callback, "搜索失败", ErrorType.SERVER);
							return;
						}
						try {
							// The reply must look like {"status":1,"data":...}. A missing key
							// throws and falls into the catch below.
							JSONObject root = new JSONObject(body);
							int status = root.getInt("status");
							if (status == 1) {
								Gson gson = new Gson();
								// "data" is read back as a string and then decoded by Gson into
								// the entity.
								AccSearchSongEntity entity = gson.fromJson(
										root.getString("data"),
										AccSearchSongEntity.class);
								// A null result from Gson is swapped for the empty instance, so
								// onSuccess never receives null.
								if (entity == null) {
									callback.onSuccess(AccSearchSongEntity
											.getEmptyInstance());
								} else {
									callback.onSuccess(entity);
								}
							} else {
								notifyCallback(callback, "搜索失败", ErrorType.SERVER);
							}

						} catch (Exception e1) {
							e1.printStackTrace();
							notifyCallback(callback, "搜索失败", ErrorType.SERVER);
						}
						KtvStatistics.reportSuccess(context, 10019);
					}

				});
	}

	/**
	 * A null callback makes every error report a no-op.
	 */
	private void notifyCallback(SearchCallback callback, String msg,
			ErrorType result) {
		if (callback != null) {
			callback.onError(msg, result);
		}
	}

	public interface SearchCallback {
		public void onError(String msg, ErrorType result);

		public void onSuccess(AccSearchSongEntity entity);
	}
}
