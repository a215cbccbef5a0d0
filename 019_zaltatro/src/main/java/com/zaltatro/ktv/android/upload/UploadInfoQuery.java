/*
 * Asks a caller-supplied URL how much of a file the server already holds, with the file identified
 * by its lowercase hash and size, and returns the answer as an UploadProgress. queryUploadInfo
 * checks network and login before it checks its arguments, then sends an asynchronous GET with cmd
 * 6. Any reply that parses as a JSON object counts as success whatever its status field says, and
 * a success statistic is recorded for it. Parse errors and transport failures go through
 * notifyResult, which calls onFailure and records a failure statistic for every type except
 * CLIENT.
 */
package com.zaltatro.ktv.android.upload;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.android.protocol.base.BaseRequest;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.upload.model.UploadProgress;
import com.zaltatro.ktv.framework.common.http.HttpRequester;
import com.zaltatro.ktv.framework.common.util.DeviceUtils;
import com.zaltatro.ktv.statistics.StatisticsUtil;

import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 获取上传信息请求
 */
public class UploadInfoQuery extends BaseRequest {

	public UploadInfoQuery(Context context) {
		super(context);
	}

	public void queryUploadInfo(String url, String fileHash, long fileSize,
			UploadInfoCallback callback) {
		//没有网络,
		if (!DeviceUtils.isNetworkAvailable(context)) {
			notifyResult(callback, "", ErrorType.CLIENT);
			return;
		}
		
		//需要判断是否已登录
		if (!AccountManager.isLoggedIn() && Looper.getMainLooper() == Looper.myLooper()) {
			NetworkUtils.promptLogin(context);
			notifyResult(callback, "", ErrorType.CLIENT);
			return;
		}
		
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileHash) || fileSize <= 0) {
			notifyResult(callback, "", ErrorType.CLIENT);
			return;
		}
		
		// Lowercased with a fixed locale so the hash text does not depend on the device language.
		final String hash = fileHash.toLowerCase(Locale.CHINA);
		final long size = fileSize;
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("cmd", String.valueOf(6));
		params.put("hash", hash);
		params.put("fileSize", size);
		params.put("clientVer", "0");
		// A null tag is passed because the URL comes from the caller, not from the configured
		// endpoints.
		requestManager.getTextAsync(null, url, params, new HttpRequester.TextCallback() {
			
			@Override
			public void onSuccess(int status, String content) {
				String tempContent;
				try {
			        tempContent = new JSONTokener(content).nextValue().toString();
			    } catch (Exception e) {
			    	tempContent = content;
			    }
				LogUtil.logWithTag("NewUpload", "QueryUploadInfoProtocol onSuccess: " + tempContent);
				
				// Missing fields default to 0 or an empty string, so entity stays null only when
				// the text is not a valid JSON object.
				UploadProgress entity = null;
				try {
					JSONObject jsob = new JSONObject(tempContent);
					entity = new UploadProgress();
					entity.status=jsob.optInt("status");
					entity.error=jsob.optString("error");
					entity.offset=jsob.optLong("offset");
					entity.size=jsob.optLong("size");
				} catch (Exception e) {
					entity = null;
				}
				if (entity != null) {
					StatisticsUtil.reportSuccess(UploadInfoQuery.this.context, 10022, 2);
					if (callback != null) {
						callback.onSuccess(entity);
					}
				}else {
					notifyResult(callback, "", ErrorType.PROTOCOL);
				}
			}
			
			@Override
			public void onFailure(int status, String errMsg) {
				notifyResult(callback, errMsg, ErrorType.SERVER);
			}
		});
	}
	
	/**
	 * Used for failures only, despite its name; CLIENT errors from the local checks are not
	 * counted in the statistics.
	 */
	private void notifyResult(UploadInfoCallback callback,
			String message, ErrorType type) {
		if (callback != null) {
			callback.onFailure(message, type);
		}
		if (type != ErrorType.CLIENT) {
			StatisticsUtil.reportFailure(context, 10022, 2);
		}
	}

	public interface UploadInfoCallback {
		public void onSuccess(UploadProgress entity);

		public void onFailure(String message, ErrorType type);
	}
}
