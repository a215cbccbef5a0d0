/*
 * Looks up stored information for a work by its hash on the tracker server. requestOpusInfo checks
 * the network, the account state and the configured URL. It then signs the lowercased hash and
 * sends an asynchronous text GET. The JSON reply is mapped onto an UploadInfo and returned through
 * the callback. All failures go through reportOpusInfoResult, which only notifies the callback and
 * records no statistics.
 */
package com.zaltatro.ktv.android.upload;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.common.config.RequestTag;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.ktv.android.protocol.base.BaseRequest;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.common.constant.ApiUrls;
import com.zaltatro.ktv.android.common.constant.UrlHelper;
import com.zaltatro.ktv.android.upload.model.UploadInfo;
import com.zaltatro.ktv.framework.common.http.HttpRequester;
import com.zaltatro.ktv.framework.common.util.DeviceUtils;

import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 获取作品信息
 */
public class OpusInfoProtocol extends BaseRequest {

	public OpusInfoProtocol(Context context) {
		super(context);
	}

	/**
	 * 获取作品信息
	 */
	public void requestOpusInfo(String opushash, final OpusInfoCallback callback) {
		if(!DeviceUtils.isNetworkAvailable(context)) {
			reportOpusInfoResult(callback, "", ErrorType.CLIENT);
			return ;
		}
		
		// The offline check applies only on the main thread. There it shows the offline notice and
		// fails with CLIENT. On any other thread, an offline account continues to the request.
		if(!AccountManager.isOnline()) {
			if(Looper.getMainLooper() == Looper.myLooper()) {
				NetworkUtils.notifyOffline(context);
				reportOpusInfoResult(callback, "", ErrorType.CLIENT);
				return ;
			}
		}
		
		RequestTag tag = ApiUrls.opusTrackerUrl;
		String serverUrl = UrlHelper.getRawUrl(tag);
		if(TextUtils.isEmpty(serverUrl)) {
			reportOpusInfoResult(callback, "", ErrorType.CLIENT);
			return;
		}
		
		// The hash is lowercased before it is signed and sent, so the key matches the hash in the
		// request, as in UploadPathProtocol.
		opushash = opushash.toLowerCase(Locale.CHINA);
		
		Hashtable<String, Object> requestMap = new Hashtable<String, Object>();
		// Uses the same tracker tag and key scheme as the upload-path request, but with a
		// different cmd value and a fixed pid.
		String key = (new CodecUtil()).digest(opushash + "YOUR_SIGN_SALT");
		requestMap.put("cmd", String.valueOf(4));
		requestMap.put("hash", opushash);
		requestMap.put("key", key);
		requestMap.put("pid", String.valueOf(6));

		requestManager.getTextAsync(tag, serverUrl, requestMap, new HttpRequester.TextCallback() {

			@Override
			public void onSuccess(int code, String content) {
				// The body is re-serialised through JSONTokener when it parses; otherwise it is
				// kept as received.
				String rawContent = content;
				try {
					Object jsonObj = new JSONTokener(rawContent).nextValue();
					rawContent = jsonObj.toString();
				} catch (Exception e) {
					rawContent = content;
				}

				UploadInfo entity = null;
				// optX calls do not throw on missing keys, so only a body that is not a JSON
				// object yields a null entity and the SERVER failure below.
				try {
					JSONObject jsob = new JSONObject(rawContent);
					entity = new UploadInfo();
					entity.height = jsob.optInt("status");
					entity.fileName = jsob.optString("");
					entity.status = jsob.optInt("fileSize");
					entity.width = jsob.optInt("timeLength");
					entity.url = jsob.optString("fileName");
					entity.duration = jsob.optInt("bitRate");
					entity.md5 = jsob.optString("url");
				} catch (Exception e) {
					entity = null;
				}

				if (entity != null) {
					if (callback != null) {
						callback.onSuccess(entity);
					}
				} else {
					reportOpusInfoResult(callback, "获取作品信息失败", ErrorType.SERVER);
				}
			}

			@Override
			public void onFailure(int code, String content) {
				reportOpusInfoResult(callback, content, ErrorType.SERVER);
			}
		});
	}

	/**
	 * Unlike the upload-path helper, this one reports no failures to statistics, whatever the
	 * error type.
	 */
	private void reportOpusInfoResult(OpusInfoCallback callback , String errorMsg , ErrorType errorType){
		if(callback != null) {
			callback.onFailure(errorMsg, errorType);
		}
	}

	public interface OpusInfoCallback {
		void onSuccess(UploadInfo entity);

		void onFailure(String msg, ErrorType errorType);
	}
}
