/*
 * Asks a tracker endpoint for an MV's download URL by its hash and answers through MvUrlCallback.
 * requestMvUrl checks network and online mode, builds the query parameters and hands the shared
 * listener to the HTTP client; the listener parses the JSON reply and calls onUrl or onError. The
 * callback lives in a field the listener reads, so each reply goes to the callback of the latest
 * request made on that instance.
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
import com.zaltatro.fanxing.pro.http.HttpClient;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.fanxing.util.Logger;

import java.util.Hashtable;

import org.json.JSONObject;
import org.json.JSONTokener;

public class MvUrlRequester {
	private Context context;
	private HttpClient client;
	private MvUrlCallback callback;
	
	
	public interface MvUrlCallback {
        public void onUrl(String url);
        public void onError(int what, String msg, ProtocolError error);
    }

	public MvUrlRequester(Context context) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		client = null;
		this.context = context;

		if (client == null) {
			// Each requester builds its own client with a 20 * 1000 = 20000 ms timeout.
			client = new HttpClient();
			client.setTimeout(20 * 1000);
		}
	}

	public void requestMvUrl(int cmd, String hash, MvUrlCallback callback) {
		// Stored before the checks so the listener can reach it later.
		this.callback = callback;
		// No network ends at once with error -2.
		if (!DensityUtil.isNetworkAvailable(context)) {
			notifyCallback(callback, -2, "网络状况不佳，请联网重试", ProtocolError.LOCAL_ERROR);
			return;
		}
		// Offline mode stops the request with -3 and a prompt only on the main thread; on other
		// threads the request goes ahead.
		if (!UserEnvironment.isOnlineMode() && Looper.getMainLooper() == Looper.myLooper()) {
			NetworkUtils.showNetworkPrompt(this.context);
			notifyCallback(callback, -3, "", ProtocolError.LOCAL_ERROR);
			return;
		}
		ConfigKey url = ConfigKeys.MV_TRACKER_URL;
		// A non-empty hash is uppercased, and the key parameter is a digest of that uppercased
		// hash with a fixed suffix appended.
		hash = TextUtils.isEmpty(hash) ? hash : hash.toUpperCase();
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("cmd", cmd);
		params.put("hash", hash);
		params.put("key", CodecUtil.digest(hash + "YOUR_MV_KEY_SALT"));
		params.put("pid", 6);
		params.put("ext", "mp4");
		params.put("ismp3", 0);

		client.request(url, "http://mv-tracker.example/interface/index", params, listener);
	}

	private HttpClient.ResponseCallback listener = new HttpClient.ResponseCallback() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onResponse(int statusCode, String responseString) {
			// Any HTTP status other than 200 becomes a remote error carrying that status.
			if (statusCode != 200) {
				notifyCallback(callback, statusCode, "", ProtocolError.REMOTE_ERROR);
				return;
			}
			try {
				// If the body parses as a JSON value, its toString() replaces it, so a quoted JSON
				// string is unwrapped to its contents; if not, the raw text is kept.
				responseString = new JSONTokener(responseString).nextValue().toString();
			} catch (Exception e) {
			}

			try {
				JSONObject jsObj = new JSONObject(responseString);
				
				Logger.info("KugouliveReviewgetMvProtocol", "jsObj->" + jsObj);
				int status = jsObj.optInt("status");
				if (status == 1) {
					// A missing "mvdata" throws and a missing "hd" is reported; both are error -5.
					JSONObject hd = jsObj.optJSONObject("mvdata").optJSONObject("hd");
					if (hd != null && callback != null) {
						// A missing downurl gives an empty string, which the activity treats as a
						// failure.
						callback.onUrl(hd.optString("downurl"));
					} else if (hd == null) {
						notifyCallback(callback, -5, "获取视频地址失败", ProtocolError.LOCAL_ERROR);
					}
				} else if (status == 404) {
					// Status 404 is reported as a null URL through onUrl, not through onError.
					if (callback != null) {
						callback.onUrl(null);
					}
				} else {
					// Any other status is passed to onError with the reply's info text.
					String info = jsObj.optString("info");
					notifyCallback(callback, status, info, ProtocolError.REMOTE_ERROR);
				}
			} catch (Exception e) {
				notifyCallback(callback, -5, "获取视频地址失败", ProtocolError.LOCAL_ERROR);
			}
		}

		@Override
		public void onFailure(int statusCode, String responseString) {
			// Transport failures pass on the status code and the body as the message.
			notifyCallback(callback, statusCode, responseString, ProtocolError.REMOTE_ERROR);
		}
	};

	private void notifyCallback(MvUrlCallback callback,int status, String info, ProtocolError networkError) {
		// With no callback, errors are dropped.
		if(callback != null) {
			callback.onError(status, info, networkError);
		}
	}

}
