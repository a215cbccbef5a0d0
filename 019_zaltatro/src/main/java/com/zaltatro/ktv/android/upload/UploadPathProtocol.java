/*
 * Asks the tracker server for upload parameters for a file identified by its hash, on behalf of a
 * logged-in user. requestUploadPath runs a chain of guards: network, online account, a non-empty
 * hash with a positive uid, and a configured URL. Each guard fails through reportUploadResult
 * before any request is sent. The method then signs the lowercased hash and sends an asynchronous
 * text GET. The JSON reply is parsed into a FileEntity and handed to the callback.
 * reportUploadResult is the single failure path and records statistics for every error type except
 * CLIENT.
 */
package com.zaltatro.ktv.android.upload;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.config.RequestTag;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.ktv.android.protocol.base.BaseRequest;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.common.constant.ApiUrls;
import com.zaltatro.ktv.android.common.constant.UrlHelper;
import com.zaltatro.ktv.android.upload.model.FileEntity;
import com.zaltatro.ktv.framework.common.http.HttpRequester;
import com.zaltatro.ktv.framework.common.util.DeviceUtils;
import com.zaltatro.ktv.statistics.StatisticsUtil;

import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * GetUploadPathProtocol
 */
public class UploadPathProtocol extends BaseRequest {

	public UploadPathProtocol(Context context) {
		super(context);
	}

	/**
	 * 申请上传参数
	 */
	public void requestUploadPath(String fileHash , int kguid , final UploadPathCallback callback) {
		// Guard order decides the error type. No network, bad arguments and a missing URL report
		// CLIENT and are not counted. A logged-out account reports OFFLINE and is counted as a
		// failure.
		if(!DeviceUtils.isNetworkAvailable(context)) {
			reportUploadResult(callback, "", ErrorType.CLIENT);
			return ;
		}
		
		if(!AccountManager.isOnline()) {
			reportUploadResult(callback, "", ErrorType.OFFLINE);
			return ;
		}
		
		if(TextUtils.isEmpty(fileHash) || kguid <= 0) {
			reportUploadResult(callback, "", ErrorType.CLIENT);
			return ;
		}
		
		RequestTag tag = ApiUrls.opusTrackerUrl;
		String serverUrl = UrlHelper.getRawUrl(tag);
		if(TextUtils.isEmpty(serverUrl)) {
			reportUploadResult(callback, "", ErrorType.CLIENT);
			return ;
		}
		
		// The hash is lowercased before it is both signed and sent, so the key always matches the
		// hash the server receives. Locale.CHINA keeps the case mapping fixed regardless of the
		// device locale.
		fileHash = fileHash.toLowerCase(Locale.CHINA);
		
		Hashtable<String, Object> requestMap = new Hashtable<String, Object>();
		// The key is the digest of the lowercased hash followed by a constant suffix, so any
		// change to how the hash is normalised also changes the key.
		String key = (new CodecUtil()).digest(fileHash + "YOUR_SIGN_SALT");
		requestMap.put("cmd", String.valueOf(1));
		requestMap.put("hash", fileHash);
		requestMap.put("key", key);
		requestMap.put("uid", kguid);
		requestMap.put("", String.valueOf(1));
		
		LogUtil.log("GetUploadPathProtocol uid:" + kguid);

		requestManager.getTextAsync(tag, serverUrl, requestMap, new HttpRequester.TextCallback() {

			@Override
			public void onSuccess(int code, String content) {
				// If the body parses as a JSON value, it is re-serialised to compact form; on any
				// parse error, the original text is kept for logging and for the parse below.
				String rawContent = content;
				try {
					Object jsonObj = new JSONTokener(rawContent).nextValue();
					rawContent = jsonObj.toString();
				} catch (Exception e) {
					rawContent = content;
				}
				LogUtil.debug("NewUpload", "GetUploadPathProtocol onSuccess: " + rawContent);

				FileEntity entity = null;
				// Missing fields fall back to the optX defaults (0 or an empty string), so only a
				// body that is not a JSON object leads to a null entity. A reply reaches onSuccess
				// whatever its status value.
				try {
					JSONObject jsob = new JSONObject(rawContent);
					entity = new FileEntity();
					entity.status = jsob.optInt("status");
					entity.error = jsob.optString("error");
					entity.url = jsob.optString("url");
					entity.urlBlock = jsob.optString("urlBlock");
					entity.data = jsob.optString("data");
					entity.maxFileSize = jsob.optLong("maxFileSize");
				} catch (Exception e) {
					entity = null;
					e.printStackTrace();
				}

				if (entity != null) {
					StatisticsUtil.reportSuccess(context, 10022, 1);
					if (callback != null) {
						callback.onSuccess(entity);
					}
				} else {
					// An unparseable reply is reported as a PROTOCOL error, which is counted in
					// statistics.
					reportUploadResult(callback, "获取文件上传地址失败", ErrorType.PROTOCOL);
				}
			}

			@Override
			public void onFailure(int code, String content) {
				reportUploadResult(callback, content, ErrorType.SERVER);
			}

		});
	}

	/**
	 * Central failure path. The callback is optional, and only non-CLIENT errors go to statistics,
	 * so local precondition failures do not add to the failure count.
	 */
	private void reportUploadResult(UploadPathCallback callback , String errorMsg , ErrorType errorType){
		if(callback != null) {
			callback.onFailure(errorMsg, errorType);
		}
		if(errorType != ErrorType.CLIENT) {
			StatisticsUtil.reportFailure(context, 10022, 1);
		}
	}

	public interface UploadPathCallback {
		void onSuccess(FileEntity entity);

		void onFailure(String msg, ErrorType errorType);
	}
}
