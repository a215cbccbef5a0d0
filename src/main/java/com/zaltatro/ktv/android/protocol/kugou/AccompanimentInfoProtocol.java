/*
 * Asks a configured server for an accompaniment track's details by song hash and hands the parsed
 * entity to a caller-supplied callback. queryAccompaniment first rejects the call locally if there
 * is no network, if the user is offline on the main thread, or if no URL is configured. It then
 * signs the lowercased hash with MD5 and sends the request through the inherited dataContainer.
 * Local rejections and server replies both reach the callback through onSuccess or onFailure, and
 * a null callback drops the result.
 */
package com.zaltatro.ktv.android.protocol.kugou;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.kugou.entity.AccompanimentEntity;
import com.zaltatro.ktv.framework.common.net.HttpRequester;

import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 查询伴唱信息
 * 
 */
public class AccompanimentInfoProtocol extends KtvBaseProtocol {
	
	/**
	 * Receives either a filled entity or a message with an ErrorType: CLIENT for local rejections,
	 * SERVER for transport errors and unparseable replies.
	 */
	public interface AccompanimentInfoCallback {
		void onSuccess(AccompanimentEntity e);
		void onFailure(String msg, ErrorType e);
	}

	public AccompanimentInfoProtocol(Context context) {
		super(context);
	}

	public void queryAccompaniment(String opushash, final AccompanimentInfoCallback callback) {

		if (!com.zaltatro.common.utils.NetworkUtils.isNetworkAvailable(mContext)) {
			notifyFailure(callback, mContext.getString(R.string.ktv_no_network), ErrorType.CLIENT);
			return ;
		} else if (!UserEnvironment.isOnline() && Looper.getMainLooper() == Looper.myLooper()) {
            NetworkUtils.showOfflineTip(mContext);
            // The message is empty here; the user-facing notice is the tip shown just above.
            notifyFailure(callback, "", ErrorType.CLIENT);
			return ;
		}
		
		ConfigKey cfgKey = ConfigKeys.ACCOMPANIMENT_INFO;
		String baseUrl = ConfigUrls.getUrl(cfgKey);
		if (TextUtils.isEmpty(baseUrl)) {
			notifyFailure(callback, "地址有误", ErrorType.CLIENT);
			return ;
		}

		// A fixed locale keeps lowercasing the same on every device, so "ABC1" and "abc1" both
		// send hash "abc1" and sign the same value.
		String hash = opushash.toLowerCase(Locale.CHINA);
		CodecUtil mD5 = new CodecUtil();
		// The key must be built from the same lowercased value that is sent as hash, with the
		// fixed string appended before hashing.
		String urlKey = mD5.getMD5(hash + "SALT_PLACEHOLDER");
		
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("cmd", String.valueOf(4));
		params.put("hash", hash);
		params.put("key", urlKey); 
		params.put("pid", String.valueOf(6));
		
		dataContainer.request(cfgKey, baseUrl, params, new HttpRequester.NetworkCallback() {

			@Override
			public void onResponse(int statusCode, String content) {
				// If the body is a JSON string literal that itself holds JSON, nextValue unwraps
				// it into the inner text; an object is just re-serialised, and any tokenizer error
				// falls back to the raw body.
				String tempContent = content;
				try{
					JSONTokener tokener = new JSONTokener(tempContent);
					tempContent = tokener.nextValue().toString();
				} catch (Exception e1) {
					tempContent = content;
				}
				
				AccompanimentEntity result = null;
				// Only a body that is not a JSON object fails here, which makes result null and
				// yields a SERVER failure; missing fields do not fail, since optInt and optString
				// return 0 or "".
				try {
					JSONObject jsob = new JSONObject(tempContent);
					
					result = new AccompanimentEntity();
					result.status = jsob.optInt("status");
					result.extName = jsob.optString("extName");
					result.fileSize = jsob.optInt("fileSize");
					result.timeLength = jsob.optInt("timeLength");
					result.fileName = jsob.optString("fileName");
					result.bitRate = jsob.optInt("bitRate");
					result.url = jsob.optString("url");
					
				} catch (Exception e) {
					result = null;
				}
				
				if (result != null) {
					if (callback != null) {
						callback.onSuccess(result);
					}
				} else {
					notifyFailure(callback, "获取作品信息失败", ErrorType.SERVER);
				}
			}

			@Override
			public void onError(int statusCode, String errorMsg) {
				// Transport errors forward the requester's message unchanged, with the status code
				// dropped.
				notifyFailure(callback, errorMsg, ErrorType.SERVER);
			}
		});
	}
	
	private void notifyFailure(AccompanimentInfoCallback callback, String msg, ErrorType e) {
		if (callback != null) {
			callback.onFailure(msg, e);
		}
	}

}
