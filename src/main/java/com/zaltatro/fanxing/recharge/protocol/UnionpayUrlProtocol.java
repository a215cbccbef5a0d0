/*
 * Fetches a transaction number for a card payment from the recharge server and hands it back
 * through a callback. requestPayUrl checks connectivity, builds a GET query from the current
 * user's ids, the amount and the card type, and sends it to the configured recharge URL.
 * responseListener then parses the JSON reply and reports either the "tn" value or an error text.
 * The callback sits in a field read at reply time, so a second request made before the first
 * replies redirects both results to the newer callback.
 */
package com.zaltatro.fanxing.recharge.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.pro.http.HttpClient;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;

import org.json.JSONObject;

public class UnionpayUrlProtocol {
	private Context context = null;
	private HttpClient requestor = null;
	private UnionpayUrlCallback callback = null;

	public UnionpayUrlProtocol(Context context) {
		this.context = context;
		requestor = new HttpClient();
	};

	public void requestPayUrl(String cardType, String amount, UnionpayUrlCallback callback) {
		// Without a network the callback fails right away and the stored callback is left
		// unchanged.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			if (callback != null) {
				callback.onFailure("no network");
			}
			return;
		}
		this.callback = callback;
		String userId = String.valueOf(GlobalUser.getFanxingId());
		String kugouId = String.valueOf(GlobalUser.getKugouId());
		String getParams = buildUnionpayQuery(userId, kugouId, amount, cardType);

		String getUrl = ConfigManager.getInstance().getConfig(ConfigKeys.RECHARGE_URL);
		// No separator is added, so the configured base must already end where "index.php"
		// belongs.
		getUrl += "index.php?";
		getUrl += getParams;
		Logger.debug("paytest", getUrl);
		requestor.request(ConfigKeys.RECHARGE_URL, getUrl, null, responseListener);
	};

	private String buildUnionpayQuery(String userId, String kugouId, String amount,
			String cardType) {
		String chSpec_str = "channelId="
				+ NetworkUtils.getChannelId(context);
		String cardType_str = "cardType=" + StringUtils.urlEncode(cardType);
		// Current milliseconds, so requests made at different moments get different URLs.
		String n_str = "n=" + System.currentTimeMillis();
		String userId_str = "userId=" + StringUtils.urlEncode(userId);
		String kugouId_str = "kugouId=" + StringUtils.urlEncode(kugouId);
		String amount_str = "amount=" + StringUtils.urlEncode(amount);
		// Only card type, ids and amount are URL-encoded; the channel id and fixed fields go in as
		// written.
		return "pid=5&" + chSpec_str + "&" + "action=getMobilePayUrl&"
				+ "payType=35&" + cardType_str
				+ "&alipayBankId=undefined&bankId=undefined&agentUserId=0&" + n_str + "&"
				+ userId_str + "&" + kugouId_str + "&" + amount_str;
	};

	private HttpClient.ResponseCallback responseListener = new HttpClient.ResponseCallback() {
		@Override
		public void onSuccess(int statusCode, String content) {
			JSONObject jsResult = null;
			try {
				// A parse failure leaves jsResult null, which is reported the same way as an empty
				// tn.
				jsResult = new JSONObject(content);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (jsResult != null) {
				// A missing status reads as 0, so it takes the failure branch with whatever error
				// text is present.
				int status = jsResult.optInt("status");
				final String msg = jsResult.optString("error");

				Logger.debug("paytest", "req success: status=" + status + " msg=" + msg);
				if (status == 1) {
					String tn = jsResult.optString("tn");
					if (!TextUtils.isEmpty(tn)) {
						if (callback != null) {
							callback.onSuccess(tn);
						}
					} else {
						notifyFailure("no dada");
					}
				} else {
					String con = jsResult.optString("error");
					notifyFailure(con + "");
				}
			} else {
				notifyFailure("no dada");
			}
		}

		@Override
		public void onFailure(int statusCode, String msg) {
			notifyFailure(msg);
		}

		// All failure paths end here; with a null callback they are dropped.
		private void notifyFailure(final String msg) {
			if (callback != null) {
				callback.onFailure(msg);
			}
		}
	};

	public interface UnionpayUrlCallback {
		/**
		 * Receives the tn value from the reply, not a URL.
		 */
		public void onSuccess(String url);

		public void onFailure(String errStr);
	}
}
