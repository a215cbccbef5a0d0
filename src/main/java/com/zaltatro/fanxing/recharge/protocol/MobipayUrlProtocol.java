/*
 * Submits a card recharge, made of an amount, card type, card number and card password, and
 * returns the order number the server assigns, or an error string, through a Callback.
 * requestPayUrl checks connectivity, stores the callback in a field, builds the query with
 * buildParams from the global user ids and the card values, and sends it via requester. listener
 * parses the JSON reply and sends every failure in onResponse through its reportError helper. The
 * card number and password travel in the GET query itself. Every request that passes the network
 * check replaces the callback field, so replies reach the latest callback.
 */
package com.zaltatro.fanxing.recharge.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.pro.http.HttpClient;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.util.DensityUtil;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * mobipay充值
 * 
 */
public class MobipayUrlProtocol {
	private String tag = "GetMobipayUrlProtocol";
	protected HttpClient requester = null;
	protected int timeout = 20 * 1000;
	private Context context = null;
	/*
	 * 回调订单号或错误信息
	 */
	public interface Callback {
		public void onSuccess(String orderNum);

		public void onError(String s);
	}

	/**
	 * Written only by requestPayUrl's network branch; listener reads it when the reply arrives.
	 */
	private Callback callback = null;

	public MobipayUrlProtocol(Context context) {
		this.context = context;
		if (requester == null) {
			requester = new HttpClient();
			requester.setTimeout(timeout);
		}
	}

	/* 构造参数 */
	private String buildParams(String userId, String kugouId, String amount,
			String cardType,String cardNo,String cardPwd) {

		// Query order is pid, channelId, action with payType=28, agentUserId, n, then userId,
		// kugouId, amount, cardType, cardNo and cardPwd. Each caller value goes through
		// StringUtils.urlEncode.
		String s = "channelId=" + NetworkUtils.getChannelId(context);
		// The current time in milliseconds, so the query differs between calls made in different
		// milliseconds.
		String s1 = "n=" + System.currentTimeMillis();
		String s2 = "userId=" + StringUtils.urlEncode(userId);
		String s3 = "kugouId=" + StringUtils.urlEncode(kugouId);
		String s4 = "amount=" + StringUtils.urlEncode(amount);
		String s5 = "cardType=" + StringUtils.urlEncode(cardType);
		String s6 = "cardNo=" + StringUtils.urlEncode(cardNo);
		String s7 = "cardPwd=" + StringUtils.urlEncode(cardPwd);

		String getParams = "pid=5&"
				+ s
				+ "&action=getMobilePayUrl&payType=28&agentUserId=0&"
				+ s1
				+ "&" + s2 + "&" + s3 + "&" + s4 + "&" + s5 + "&" + s6 + "&" + s7;
		return getParams;
	}

	/* 请求充值订单号；url中带卡密，不写日志 */
	public void requestPayUrl(String amount, String cardType, String cardNo,String cardPwd, Callback callback) {

		// Without a network nothing is sent, and the callback argument gets "no network" directly.
		if (DensityUtil.isNetworkAvailable(context)) {
			this.callback = callback;
			String userId = String.valueOf(GlobalUser.getFanxingId());
			String kugouId = String.valueOf(GlobalUser.getKugouId());
			// The argument order differs from requestPayUrl's: the two ids come first, then
			// amount, cardType, cardNo and cardPwd.
			String getParams = buildParams(userId, kugouId, amount,cardType,cardNo,cardPwd);
			String getUrl = ConfigManager.getInstance().getConfig(ConfigKeys.RECHARGE_URL)
					+ "index.php?" + getParams;
			requester.request(null, getUrl, new Hashtable<String, String>(), listener);
		} else {
			if (callback != null) {
				callback.onError("no network");
			}
		}
	}

	/* http协议回调监听 */
	HttpClient.ResponseCallback listener = new HttpClient.ResponseCallback() {

		@Override
		public void onResponse(int statusCode, String response) {
			FxLog.info(tag, "[respone statusCode]: " + statusCode);
			FxLog.info(tag, "[response] " + response);
			if (statusCode != 200) {
				// A non-200 code is reported as its decimal text, e.g. 503 becomes "503".
				reportError(statusCode + "");
			} else if (statusCode == 200) {
				try {
					JSONObject jsResult = new JSONObject(response);
					if (jsResult != null) {
						// A missing or non-numeric status reads as 0 and takes the error branch.
						int status = jsResult.optInt("status");
						FxLog.debug("devtest", "req success and status=" + status);
						// The only success path is status 1 with a non-empty orderNum. For
						// example, {"status":1,"orderNum":"A1"} reaches onSuccess("A1").
						if (status == 1) {
							String orderNum=jsResult.optString("orderNum");
							if (!TextUtils.isEmpty(orderNum)) {
								if (callback != null) {
									callback.onSuccess(orderNum);
								}
							} else {
								// An empty orderNum under status 1 reports this fixed text rather
								// than the server's error field.
								reportError("no dada");
							}
						} else {
							// optString gives "" when the reply has no error key, so onError may
							// receive an empty string.
							String error=jsResult.optString("error");
							reportError(error);
						}
					} else {
						if (callback != null) {
							reportError(statusCode + "");
						}
					}
				} catch (Exception e) {
					// Malformed JSON ends here and is reported as "200".
					e.printStackTrace();
					if (callback != null) {
						reportError(statusCode + "");
					}
				}
			}
		}

		@Override
		public void onFailure(int statusCode, String content) {
			// A transport failure passes the client's content text through, not the code.
			if (callback != null) {
				callback.onError(content);
			}
		}

		// Drops the message without a trace while the callback field is null.
		private void reportError(String msg) {
			if (callback != null) {
				callback.onError(msg);
			}
		}

	};
}
