/*
 * Fetches lyric data as raw bytes over HTTP for a keyword, track length, type and hash.
 * requestLyricSearch first checks connectivity and the configured lyric URL, and fails early with
 * a CLIENT error if either is missing. It then sends an asynchronous binary GET through the
 * inherited requestManager. The callback receives either the non-empty byte array or a message
 * with an ErrorType. Server-side failures, including an empty body, are counted in statistics; the
 * early client checks are not.
 */
package com.zaltatro.ktv.android.upload;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.config.RequestTag;
import com.zaltatro.common.net.ProtocolResult;
import com.zaltatro.ktv.android.protocol.base.BaseRequest;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.common.constant.ApiUrls;
import com.zaltatro.ktv.android.common.constant.UrlHelper;
import com.zaltatro.ktv.framework.common.http.HttpRequester;
import com.zaltatro.ktv.framework.common.util.DeviceUtils;
import com.zaltatro.ktv.statistics.StatisticsUtil;

import java.util.Hashtable;

/**
 * 获取歌词
 */
public class LyricSearchProtocol extends BaseRequest {

	public LyricSearchProtocol(Context context) {
		super(context);
	}

	/**
	 * timeLength is multiplied by 1000 before sending, so a value of 215 goes out as "215000". The
	 * callback may be null, in which case results are dropped.
	 */
	public void requestLyricSearch(String keyword, long timeLength, int type, String hash, final LyricSearchCallback callback) {
		if (!DeviceUtils.isNetworkAvailable(context)) {
			if (callback != null) {
				callback.onFailure("no network", ErrorType.CLIENT);
			}
			return;
		}
		
		RequestTag tag = ApiUrls.lyricDefaultUrl;
		String bashUrl = UrlHelper.getRawUrl(tag);
		if (TextUtils.isEmpty(bashUrl)) {
			if (callback != null) {
				callback.onFailure("", ErrorType.CLIENT);
			}
			return;
		}

		Hashtable<String, Object> requestMap = new Hashtable<String, Object>();
		requestMap.put("cmd", String.valueOf(200));
		requestMap.put("keyword", keyword);
		requestMap.put("timelength", String.valueOf(timeLength * 1000));
		requestMap.put("type", String.valueOf(type));
		requestMap.put("hash", hash);

		// The response mode is set to BYTES before the request so that the body arrives as a byte
		// array for the BinaryCallback.
		requestManager.setRespType(ProtocolResult.ResponseModeValue.BYTES);

		requestManager.getBinaryAsync(tag, bashUrl, requestMap, new HttpRequester.BinaryCallback() {

			@Override
			public void onSuccess(int code, byte[] rawData) {
				// A null or zero-length body is treated as a server failure, not a success.
				if (rawData != null && rawData.length > 0) {
					if (callback != null) {
						callback.onSuccess(rawData);
						StatisticsUtil.reportSuccess(context, 10021);
					}
				} else {
					reportError("歌词内容为空", ErrorType.SERVER);
				}
			}

			@Override
			public void onFailure(int code, String errMsg) {
				reportError(errMsg, ErrorType.SERVER);
			}

			// Shared failure path for both callbacks. Statistics are skipped only for CLIENT
			// errors, so the SERVER errors raised in this handler are always counted.
			private void reportError(String errorMsg, ErrorType errorType) {
				if (callback != null) {
					callback.onFailure(errorMsg, errorType);
				}
				if (errorType != ErrorType.CLIENT) {
					StatisticsUtil.reportFailure(context, 10021);
				}

			}

		});
	}

	public interface LyricSearchCallback {
		void onSuccess(byte[] rawData);

		void onFailure(String msg, ErrorType errorType);
	}
}
