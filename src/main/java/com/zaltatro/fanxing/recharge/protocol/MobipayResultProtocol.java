/*
 * Asks the recharge server for the outcome of an order and reports completion through
 * MobipayResultCallback. requestResult checks connectivity, stores the callback in a field and
 * sends a GET with the action and the URL-encoded order number; the shared handler then reads the
 * JSON status. Status 1 means success, status 0 produces no callback at all, and any other value
 * is a failure carrying the server's error text. A caller waiting on a pending order therefore has
 * to request again to learn the result.
 */
package com.zaltatro.fanxing.recharge.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.fanxing.pro.http.HttpClient;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.util.NetworkUtil;

import org.json.JSONObject;

public class MobipayResultProtocol {
	private Context context = null;
	private HttpClient requestor = null;
	private MobipayResultCallback callback = null;

	public MobipayResultProtocol(Context context) {
		this.context = context;
		requestor = new HttpClient();
	};

	public void requestResult(String orderNum,
			MobipayResultCallback mobipayResultCallback) {
		// Without a network the callback is called at once with "no network" and is not stored.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			if (mobipayResultCallback != null) {
				mobipayResultCallback.onFailure("no network");
			}
			return;
		}

		this.callback = mobipayResultCallback;

		String getParams = buildResultQuery(orderNum);
		String getUrl = ConfigManager.getInstance().getConfig(ConfigKeys.RECHARGE_URL);
		getUrl += "index.php?";
		getUrl += getParams;
		requestor.request(ConfigKeys.RECHARGE_URL, getUrl, null, responseListener);
	};

	private String buildResultQuery(String orderNum) {
		String orderNum_str = "orderNum=" + StringUtils.urlEncode(orderNum);
		// This query carries only the action and the order number, with no user ids, channel or
		// timestamp.
		return "action=get19payResult&" + orderNum_str;
	};

	private HttpClient.ResponseCallback responseListener = new HttpClient.ResponseCallback() {
		@Override
		public void onSuccess(int statusCode, String content) {
			LogUtil.debug("GetMobipayRechargeResultProtocol", content);
			JSONObject jsResult = null;
			try {
				jsResult = new JSONObject(content);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (jsResult != null) {
				int status = jsResult.optInt("status");

				// A missing status field also gives 0 through optInt, so a reply without a status
				// triggers no callback at all.
				if (status == 0) {
					// nothing to do
				} else if (status == 1) {
					if (callback != null) {
						callback.onSuccess();
					}
				} else {
					String error = jsResult.optString("error");
					notifyFailure(error);
				}
			} else {
				// A body that is not valid JSON is reported as "no dada".
				notifyFailure("no dada");
			}
		}

		@Override
		public void onFailure(int statusCode, String msg) {
			notifyFailure(msg);
		}

		private void notifyFailure(final String msg) {
			if (callback != null) {
				callback.onFailure(msg);
			}
		}
	};

	public interface MobipayResultCallback {
		public void onSuccess();

		public void onFailure(String errStr);
	}
}
