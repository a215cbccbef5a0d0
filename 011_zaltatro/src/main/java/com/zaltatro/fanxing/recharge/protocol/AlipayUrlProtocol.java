/*
 * Asks the recharge server for a payment URL for a given amount and returns it through
 * PayUrlCallback. requestPayUrl checks connectivity, stores the caller's callback in a field,
 * builds a GET query from the current user's ids and the amount, and sends it. The shared
 * responseListener parses the JSON reply and passes the result to the stored callback. The
 * callback is held in one field, so a second request made before the first reply replaces it, and
 * both replies then go to the latest callback.
 */
package com.zaltatro.fanxing.recharge.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.base.net.HttpCallback;
import com.zaltatro.fanxing.base.net.HttpRequester;
import com.zaltatro.fanxing.config.AppConfigKey;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;

import org.json.JSONObject;

public class AlipayUrlProtocol {
	private Context context = null;
	private HttpRequester requestor = null;
	private PayUrlCallback callback = null;

	public AlipayUrlProtocol(Context context) {
		this.context = context;
		requestor = new HttpRequester();
	};

	/**
	 * With no network the callback is called at once with "no network". It is not stored, and
	 * nothing is sent.
	 */
	public void requestPayUrl(String amount, PayUrlCallback payUrlCallback) {
		if (!NetworkUtil.isNetworkAvailable(context)) {
			if (payUrlCallback != null) {
				payUrlCallback.onFailure("no network");
			}
			return;
		}
		this.callback = payUrlCallback;
		String userId = String.valueOf(GlobalUser.getFanxingId());
		String kugouId = String.valueOf(GlobalUser.getKugouId());

		String getParams = buildAlipayQuery(userId, kugouId, amount);
		String getUrl = ConfigManager.getInstance().getConfig(AppConfigKey.RECHARGE_URL);
		// "index.php?" is appended directly to the configured base URL with no separator added.
		getUrl += "index.php?";
		getUrl += getParams;
		Logger.debug("paytest", getUrl);
		requestor.get(getUrl, responseListener);
	};

	private String buildAlipayQuery(String userId, String kugouId, String amount) {
		String chSpec_str = "channelId="
				+ NetworkUtils.getChannelId(context);
		// n carries the current time in milliseconds, so each query string differs from the
		// previous one.
		String n_str = "n=" + System.currentTimeMillis();
		String userId_str = "userId=" + StringUtils.urlEncode(userId);
		String kugouId_str = "kugouId=" + StringUtils.urlEncode(kugouId);
		String amount_str = "amount=" + StringUtils.urlEncode(amount);
		// channelId and n are joined without passing through StringUtils.urlEncode, while the user
		// ids and amount do. All other parameters are fixed literals.
		return "pid=5&" + chSpec_str + "&" + "action=getMobilePayUrl&"
				+ "payType=30&alipayBankId=undefined&bankId=undefined&agentUserId=0&" + n_str + "&"
				+ userId_str + "&" + kugouId_str + "&" + amount_str;
	};

	private HttpCallback responseListener = new HttpCallback() {
		@Override
		public void onSuccess(String content) {
			Logger.debug("paytest", "req success");
			JSONObject jsResult = null;
			try {
				jsResult = new JSONObject(content);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A body that cannot be parsed leaves jsResult null and is reported as "notifyFail". A
			// missing status reads as 0 through optInt and is treated as a failure.
			if (jsResult != null) {
				int status = jsResult.optInt("status");
				Logger.debug("paytest", "" + status);
				final String msg = jsResult.optString("error");
				// Success needs both status 1 and a non-empty actionUrl. In every other case the
				// server's "error" text is passed on, and it is an empty string if the field is
				// absent.
				if (status == 1) {
					String actionUrl = jsResult.optString("actionUrl");
					if (!TextUtils.isEmpty(actionUrl)) {
						if (callback != null) {
							callback.onSuccess(actionUrl);
						}
					} else {
						notifyFailure(msg);
					}
				} else {
					notifyFailure(msg);
				}
			} else {
				notifyFailure("notifyFail");
			}
		}

		@Override
		public void onFailure(String msg) {
			Logger.debug("paytest", "req fail");
			notifyFailure(msg);
		}

		private void notifyFailure(final String msg) {
			if (callback != null) {
				callback.onFailure(msg);
			}
		}
	};

	public interface PayUrlCallback {
		public void onSuccess(String url);

		public void onFailure(String errStr);
	}
}
