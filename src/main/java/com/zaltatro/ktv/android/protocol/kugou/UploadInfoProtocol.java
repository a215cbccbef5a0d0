/*
 * Asks a caller-given URL for the status, offset and size the server holds for a recording,
 * identified by its lowercased hash and its file size. queryUploadInfo checks the network state
 * and the arguments, stores the URL in mUrl, and sends the request with no config key. Every
 * failure goes through notifyFailure, which submits statistics for failures other than CLIENT and
 * SILENT before notifying the callback.
 */
package com.zaltatro.ktv.android.protocol.kugou;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.statistics.SongStatistics;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.kugou.entity.UploadInfoEntity;
import com.zaltatro.ktv.framework.common.net.HttpRequester;
import com.zaltatro.ktv.statistics.StatisticsUtil;

import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONObject;
import org.json.JSONTokener;

public class UploadInfoProtocol extends KtvBaseProtocol {
	/**
	 * notifyFailure reads this for statistics; it is set only after all checks pass, and the early
	 * failures are CLIENT ones, which never reach the statistics code.
	 */
	private String mUrl;

	
	public interface UploadInfoCallback {
		void onSuccess(UploadInfoEntity e);
		void onFailure(String msg, ErrorType e);
	}

	public UploadInfoProtocol(Context context) {
		super(context);
	}
	
	public void queryUploadInfo(String url, String recHash, long fileSize, final UploadInfoCallback callback) {
		if (!com.zaltatro.common.utils.NetworkUtils.isNetworkAvailable(mContext)) {
			notifyFailure(callback, mContext.getString(R.string.ktv_no_network), ErrorType.CLIENT, -1);
			return ;
		} else if (!UserEnvironment.isOnline() && Looper.getMainLooper() == Looper.myLooper()) {
            NetworkUtils.showOfflineTip(mContext);
            notifyFailure(callback, "", ErrorType.CLIENT, -1);
			return ;
		} else if (TextUtils.isEmpty(url) || TextUtils.isEmpty(recHash) || fileSize <= 0) {
			// Checked after the network guards: an empty url or hash, or a fileSize of 0 or less,
			// gives "参数错误:U2001".
			notifyFailure(callback, "参数错误:U2001", ErrorType.CLIENT, -1);
			return ;
		}
		String hash = recHash.toLowerCase(Locale.CHINA);
		
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("cmd", String.valueOf(6));
		params.put("hash", hash);
		params.put("fileSize", fileSize);
		params.put("clientVer", "0");
		
		mUrl = url;
		
		// The config key is null because the URL comes from the caller instead of ConfigUrls.
		dataContainer.request(null, url, params, new HttpRequester.NetworkCallback() {

			@Override
			public void onResponse(int statusCode, String content) {
				// Unwraps a body sent as a JSON string literal; on a tokenizer error the raw body
				// is parsed instead.
				String tempContent = content;
				try{
					JSONTokener tokener = new JSONTokener(tempContent);
					tempContent = tokener.nextValue().toString();
				} catch (Exception e1) {
					tempContent = content;
				}
				
				LogUtil.logWithTag("NewUpload", "QueryUploadInfoProtocol onSuccess: " + tempContent);
				
				UploadInfoEntity result = null;
				try {
					JSONObject jsob = new JSONObject(tempContent);
					
					result = new UploadInfoEntity();
					result.status = jsob.optInt("status");
					result.error = jsob.optString("error");
					// offset and size are read as long; missing fields give 0 and do not fail.
					result.offset = jsob.optLong("offset");
					result.size = jsob.optLong("size");
					
				} catch (Exception e) {
					result = null;
				}
				if (result != null) {
					if (callback != null) {
						callback.onSuccess(result);
					}
				} else {
					// Only a non-object body gets here; it is reported as DATA with the fixed code
					// 1000187, which becomes the statistics error id.
					notifyFailure(callback, "查询断点信息失败", ErrorType.DATA, 1000187);
				}
			}

			@Override
			public void onError(int statusCode, String errorMsg) {
				// Transport errors pass the requester's status code along as the statistics error
				// id.
				notifyFailure(callback, errorMsg, ErrorType.SERVER, statusCode);
			}
		});
	}
	
	private void notifyFailure(UploadInfoCallback callback, String msg, ErrorType e, int statusCode) {
        // CLIENT and SILENT failures skip both statistics submissions; SERVER and DATA failures
        // send both before the callback runs.
        if (e != ErrorType.CLIENT && e != ErrorType.SILENT) {
        	StatisticsUtil.reportFailure(mContext, 10041, 2);
        	
            // Records the URL, the error id and the message, so each reported failure can be tied
            // to the endpoint that was queried.
            com.zaltatro.common.statistics.entity.StatisticsData data = new com.zaltatro.common.statistics.entity.StatisticsData(47);
            data.setUrl(mUrl);
            data.setErrorId(statusCode);
            data.setMessage(msg);
            StatisticsManager.submit(new SongStatistics(mContext, data));
        }
        
		if (callback != null) {
			callback.onFailure(msg, e);
		}
	}
}
