/*
 * Resolves a music video's HD playback address from its hash. fetchMvUrl checks connectivity,
 * builds a signed parameter table and sends it through one HttpRequestManager. The anonymous
 * responseListener parses the reply and reports through the callback stored in a field, so a newer
 * fetch replaces the callback that an earlier, still pending reply will reach. Every error, local
 * or from the server, goes through dispatchError, which drops it when no callback is set.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.review;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.net.HttpRequestManager;
import com.zaltatro.fanxing.pro.net.HttpRequestManager.HttpResponseListener;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.SignUtil;

import java.util.Hashtable;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 获取MV播放地址
 */
public class MvUrlFetcher {

	private MvUrlCallback callback;

	private HttpRequestManager httpClient = null;
	private Context context;

	/**
	 * httpClient is always null here because its field initializer runs first, so each fetcher
	 * builds its own client with a 20000 timeout.
	 */
	public MvUrlFetcher(Context context) {
		this.context = context;
		if (httpClient == null) {
			httpClient = new HttpRequestManager();
			httpClient.setTimeout(20000);
		}
	}

	public void fetchMvUrl(int cmd, String hash, MvUrlCallback callback) {
		this.callback = callback;
		// Errors found before any request is sent use the callback argument directly: -2 for no
		// network, -3 for a disallowed network.
		if (!DensityUtil.isNetworkAvailable(context)) {
			dispatchError(callback, -2, "网络状况不佳，请联网重试", ErrorType.LOCAL);
		} else if (!UserEnvironment.isNetworkAllowed() && Looper.getMainLooper() == Looper.myLooper()) {
			NetworkUtils.showNetworkDisallowedTip(context);
			dispatchError(callback, -3, "", ErrorType.LOCAL);
		} else {
			String url = "http://mvtracker.example/interface/index";
			ConfigKey cfgKey = ConfigKeys.MV_TRACKER_URL;
			// The hash is uppercased before it is both sent and signed, so the key covers the
			// uppercased form; a null hash skips this step but then makes Hashtable.put throw,
			// since Hashtable rejects null values.
			if (!TextUtils.isEmpty(hash)) {
				hash = hash.toUpperCase();
			}
			Hashtable<String, Object> params = new Hashtable<String, Object>();
			params.put("cmd", cmd);
			params.put("hash", hash);
			params.put("key", SignUtil.sign(hash+"MV_KEY_SALT_PLACEHOLDER"));
			params.put("pid", 6);
			params.put("ext", "mp4");
			params.put("ismp3", 0);

			httpClient.request(cfgKey, url, params, responseListener);
		}
	}

	private HttpResponseListener responseListener = new HttpResponseListener() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onResponse(int http_status, String content) {
			if (http_status != 200) {
				dispatchError(callback, http_status, "", ErrorType.SERVER);
			} else {
				String tempContent = content;
				try {
					// Re-serializing through JSONTokener unwraps a body that is a JSON string
					// holding object text into that text; if tokenizing fails, the raw content is
					// parsed instead.
					tempContent = new JSONTokener(tempContent).nextValue().toString();
				} catch (Exception e) {
					tempContent = content;
				}
				try {
					JSONObject jsObj = new JSONObject(tempContent);
					Logger.info("KugouliveReviewgetMvProtocol", "jsObj->" + jsObj);
					int status = jsObj.optInt("status");
					// Status 1 means found; a missing mvdata object makes the chained
					// optJSONObject throw, and the catch turns that into the same -5 local error
					// as a missing hd object.
					if (status == 1) {
						JSONObject info = jsObj.optJSONObject("mvdata").optJSONObject("hd");
						if (info != null && callback != null) {
							callback.onSuccess(info.optString("downurl"));
						} else if (info == null) {
							dispatchError(callback, -5, "获取视频地址失败", ErrorType.LOCAL);
						}
					} else if (status == 404) {
						if (callback != null) {
							callback.onSuccess(null);
						}
					} else {
						// Any other status becomes the error code with the server's info text,
						// including 0 when the status field is absent.
						int errorCode = status;
						String errorInfo = jsObj.optString("info");
						dispatchError(callback, errorCode, errorInfo, ErrorType.SERVER);
					}
				} catch (Exception e) {
					dispatchError(callback, -5, "获取视频地址失败", ErrorType.LOCAL);
				}
			}
		}

		@Override
		public void onFailure(int http_status, String errMsg) {
			dispatchError(callback, http_status, errMsg, ErrorType.SERVER);
		}
	};

	private void dispatchError(MvUrlCallback callback, int errorCode, String msg, ErrorType type) {
		if (callback != null) {
			callback.onError(errorCode, msg, type);
		}
	}

	public interface MvUrlCallback {
		void onSuccess(String url);

		void onError(int code, String msg, ErrorType type);
	}
}
