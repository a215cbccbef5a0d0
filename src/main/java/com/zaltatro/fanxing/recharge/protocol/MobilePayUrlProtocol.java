/*
 * Asks the recharge server for a tn value for a card type and amount, and passes back the tn or an
 * error string through a Callback. requestPayUrl checks connectivity, keeps the callback in a
 * field, builds a GET query from the global user ids, and sends it through requester with listener
 * as the handler. listener parses the JSON reply and routes each failure from onResponse through
 * its reportError helper. That helper does nothing while the callback field is null. Every request
 * that passes the network check replaces the field, so replies go to the most recent callback.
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
 * 手机支付获取tn
 * 
 */
public class MobilePayUrlProtocol {
	private String tag = "GetMobilePayUrlProtocol";
	protected HttpClient requester = null;
	protected int timeout = 20 * 1000;
	private Context context = null;

	/*
	 * 回调tn或错误信息
	 */
	public interface Callback {
		public void onSuccess(String tn);

		public void onError(String s);
	}

	/**
	 * Written only inside requestPayUrl's network branch; listener reads it when the reply comes
	 * back.
	 */
	private Callback callback = null;

	public MobilePayUrlProtocol(Context context) {
		this.context = context;
		if (requester == null) {
			requester = new HttpClient();
			requester.setTimeout(timeout);
		}
	}

	/* 构造参数 */
	private String buildParams(String userId, String kugouId, String amount,
			String cardType) {

		// Query order is pid, channelId, action with payType=35, cardType, the fixed placeholder
		// fields, then n, userId, kugouId and amount; the caller values go through urlEncode.
		String s = "channelId=" + NetworkUtils.getChannelId(context);
		String s1 = "cardType=" + StringUtils.urlEncode(cardType);
		// The current time in milliseconds, so the query differs between calls made in different
		// milliseconds.
		String s2 = "n=" + System.currentTimeMillis();
		String s3 = "userId=" + StringUtils.urlEncode(userId);
		String s4 = "kugouId=" + StringUtils.urlEncode(kugouId);
		String s5 = "amount=" + StringUtils.urlEncode(amount);

		String getParams = "pid=5&" + s + "&"
				+ "action=getMobilePayUrl&payType=35&" + s1
				+ "&alipayBankId=undefined&bankId=undefined&agentUserId=0&"
				+ s2 + "&" + s3 + "&" + s4 + "&" + s5;
		return getParams;
	}

	/* http协议回调监听 */
	HttpClient.ResponseCallback listener = new HttpClient.ResponseCallback() {

		@Override
		public void onResponse(int statusCode, String response) {
			FxLog.info(tag, "[respone statusCode]: " + statusCode);
			FxLog.info(tag, "[response] " + response);
			// A non-200 code becomes its decimal text, e.g. 500 is reported as "500".
			if (statusCode != 200) {
				if (callback != null) {
					callback.onError(statusCode + "");
				}
			} else if (statusCode == 200) {
				try {
					JSONObject jsResult = new JSONObject(response);
					if (jsResult != null) {
						int status = jsResult.optInt("status");
						// Logged together with status and reused by both failure paths below; it
						// is "" when the reply has no error key.
						String msg = jsResult.optString("error");
						FxLog.debug(tag, "req success: status=" + status
								+ " msg=" + msg);
						if (status == 1) {
							// For example, {"status":1,"tn":"abc"} reaches onSuccess("abc"), while
							// {"status":1} or an empty tn goes to reportError with msg.
							String tn = jsResult.optString("tn");
							if (!TextUtils.isEmpty(tn)) {
								if (callback != null) {
									callback.onSuccess(tn);
								}
							} else {
								reportError(msg);
							}
						} else {
							reportError(msg);
						}
					} else {
						reportError(statusCode + "");
					}
				} catch (Exception e) {
					// A parse failure is reported as "200", since only the HTTP code is known
					// here.
					e.printStackTrace();
					reportError(statusCode + "");
				}
			}
		}

		// Shared by the failure paths in onResponse; onFailure calls the callback itself instead.
		public void reportError(String msg) {
			if (callback != null) {
				callback.onError(msg);
			}
		}

		@Override
		public void onFailure(int statusCode, String content) {
			// A transport failure reports the client's content text, not the code.
			if (callback != null) {
				callback.onError(content);
			}
		}

	};

	public void requestPayUrl(String cardType, String amount, Callback callback) {
		// Without a network nothing is sent, and the callback argument gets "no network" directly.
		if (DensityUtil.isNetworkAvailable(context)) {
			this.callback = callback;
			String userId = String.valueOf(GlobalUser.getFanxingId());
			String kugouId = String.valueOf(GlobalUser.getKugouId());
			// The arguments are reordered here: requestPayUrl takes cardType first, but
			// buildParams takes it last.
			String getParams = buildParams(userId, kugouId, amount, cardType);
			String getUrl = ConfigManager.getInstance().getConfig(ConfigKeys.RECHARGE_URL)
					+ "index.php?" + getParams;
			FxLog.debug(tag, getUrl);
			requester.request(null, getUrl, new Hashtable<String, String>(), listener);
		} else {
			if (callback != null) {
				callback.onError("no network");
			}
		}
	}

}
