/*
 * Fetches lyric bytes from a configured search URL and passes them to a callback. searchLyric
 * checks network availability and the configured URL, builds the query, and calls
 * dataContainer.requestBinary so the body arrives as raw bytes. Empty bodies count as server
 * failures, and every failure carries a status code: 0 for local rejections, -1 for an empty body,
 * or the requester's own code.
 */
package com.zaltatro.ktv.android.protocol.kugou;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.framework.common.http.RequestCallbacks;

import java.util.Hashtable;

/**
 * 歌词搜索
 *
 */
public class LyricSearchProtocol extends KtvBaseProtocol {
	
	public interface LyricSearchCallback {
		void onSuccess(byte[] content);
		/**
		 * statusCode is 0 for CLIENT failures raised before any request is sent.
		 */
		void onFail(int statusCode, String msg, ErrorType e);
	}

	public LyricSearchProtocol(Context context) {
		super(context);
	}

	public void searchLyric(String keyword, long timeLength, int type, String hash, final LyricSearchCallback callback) {
		// Only raw network availability is checked; this method has no offline-user check.
		if (!com.zaltatro.common.utils.NetworkUtils.isNetworkAvailable(mContext)) {
			if (callback != null) {
				callback.onFail(0, "no network", ErrorType.CLIENT);
			}
			return ;
		}
		
		ConfigKey cfgKey = ConfigKeys.LYRIC_SEARCH;
		String baseUrl = ConfigUrls.getUrl(cfgKey);
		if (TextUtils.isEmpty(baseUrl)) {
			if (callback != null) {
				callback.onFail(0, "地址有误", ErrorType.CLIENT);
			}
			return ;
		}
		
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("cmd", String.valueOf(200));
		params.put("keyword", keyword);
		// The parameter is sent in milliseconds, so timeLength is taken as seconds: 245 becomes
		// "245000".
		params.put("timelength", String.valueOf(timeLength * 1000)); // 毫秒
		params.put("type", String.valueOf(type));
		params.put("hash", hash);
		
		// The requester sends every search with its default policy.
		dataContainer.requestBinary(cfgKey, baseUrl, params, new RequestCallbacks.BinaryCallback() {

			@Override
			public void onSuccess(int statusCode, byte[] data) {
				// A null or zero-length body is reported as a SERVER failure with code -1 instead
				// of being passed on.
				if (data != null && data.length > 0) {
					if (callback != null) {
						callback.onSuccess(data);
					}
				} else {
					notifyFailure(-1, "歌词内容为空", ErrorType.SERVER);
				}
			}

			@Override
			public void onFailure(int statusCode, String errorMsg) {
				notifyFailure(statusCode, errorMsg, ErrorType.SERVER);
			}
			
			// Shares the outer callback captured by this anonymous class, so both failure paths
			// null-check it in one place.
			private void notifyFailure(int statusCode, String msg, ErrorType e) {
				if (callback != null) {
					callback.onFail(statusCode, msg, e);
				}
			}
		});
	}

}
