/*
 * Submits a card payment for the current user and returns the server's order number through
 * CardPayUrlCallback. It follows the same flow as the other protocols here: a connectivity check,
 * the callback stored in a single field, a GET query built from the ids, amount and card details,
 * and a shared response handler that reads the JSON status. The request goes through
 * HttpClient.request, with ConfigKeys.RECHARGE_URL passed as the first argument and null as the
 * third.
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

public class CardPayUrlProtocol {
	private Context context = null;
	private HttpClient requestor = null;
	private CardPayUrlCallback callback = null;

	public CardPayUrlProtocol(Context context) {
		this.context = context;
		requestor = new HttpClient();
	};

	public void requestPayUrl(String money, String cardTypeStr,
			String cardNum, String cardPwd, CardPayUrlCallback callback) {
		// Without a network the call fails at once with "no network" and sends nothing. The
		// callback field keeps its previous value.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			if (callback != null) {
				callback.onFailure("no network");
			}
			return;
		}
		// The callback is stored only after the network check, so the response handler reports to
		// the callback set by the most recent request that was sent.
		this.callback = callback;
		String userId = String.valueOf(GlobalUser.getFanxingId());
		String kugouId = String.valueOf(GlobalUser.getKugouId());

		String getParams = buildCardQuery(userId, kugouId, money, cardTypeStr, cardNum, cardPwd);
		String getUrl = ConfigManager.getInstance().getConfig(ConfigKeys.RECHARGE_URL);
		getUrl += "index.php?";
		// the query carries the card number and password, so only the base URL is logged
		Logger.debug("paytest", getUrl);
		getUrl += getParams;
		requestor.request(ConfigKeys.RECHARGE_URL, getUrl, null, responseListener);
	};

	private String buildCardQuery(String userId, String kugouId, String money,
			String card_type, String card_num, String pin) {
		String pid_str = "channelId="
				+ NetworkUtils.getChannelId(context);
		String n_str = "n=" + System.currentTimeMillis();
		String userId_str = "userId=" + StringUtils.urlEncode(userId);
		String kugouId_str = "kugouId=" + StringUtils.urlEncode(kugouId);
		String amount_str = "amount=" + StringUtils.urlEncode(money);
		// Card type, number and password each pass through StringUtils.urlEncode before they are
		// joined into the query.
		String card_type_str = "cardType=" + StringUtils.urlEncode(card_type);
		String card_num_str = "cardNo=" + StringUtils.urlEncode(card_num);
		String pin_str = "cardPwd=" + StringUtils.urlEncode(pin);
		// pid, action, payType and agentUserId are fixed literals. This query uses payType 28 and
		// leaves out the alipayBankId and bankId fields that the other payment query sends.
		return "pid=5&" + pid_str + "&"
				+ "action=getMobilePayUrl&payType=28&"
				+ "agentUserId=0&" + n_str + "&" + userId_str + "&" + kugouId_str +
				"&" + amount_str + "&" + card_type_str + "&" + card_num_str + "&" + pin_str;
	};

	private HttpClient.ResponseCallback responseListener = new HttpClient.ResponseCallback() {
		@Override
		public void onSuccess(int statusCode, String content) {
			JSONObject jsResult = null;
			try {
				jsResult = new JSONObject(content);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (jsResult != null) {
				int status = jsResult.optInt("status");
				Logger.debug("paytest", "req success and status=" + status);
				// Success requires status 1 and a non-empty orderNum. Status 1 without an orderNum
				// is reported as "no dada", the same text used when the body is not JSON.
				if (status == 1) {
					String orderNum = jsResult.optString("orderNum");
					if (!TextUtils.isEmpty(orderNum)) {
						if (callback != null) {
							callback.onSuccess(orderNum);
						}
					} else {
						notifyFailure("no dada");
					}
				} else {
					// Any other status, including 0 when the field is absent, passes on the
					// server's error text. That text is empty if the field is missing.
					final String error = jsResult.optString("error");
					notifyFailure(error);
				}
			} else {
				notifyFailure("no dada");
			}
		}

		@Override
		public void onFailure(int statusCode, String msg) {
			// The HTTP status code is not passed on; only the message reaches the callback.
			notifyFailure(msg);
		}

		private void notifyFailure(final String msg) {
			if (callback != null) {
				callback.onFailure(msg);
			}
		}
	};

	public interface CardPayUrlCallback {
		public void onSuccess(String orderNum);

		public void onFailure(String errStr);
	}
}
