/*
 * Requests a pay URL for an amount from the recharge server and hands back either the URL or an
 * error string through an AlipayCallback. requestPayUrl first checks connectivity. It then stores
 * the callback in a field, builds a GET query from the global user ids and the amount, and sends
 * it through requester with listener as the handler. listener reads the callback field only when
 * the reply arrives, so replies always go to the callback stored by the most recent request. Each
 * path through listener ends in one onSuccess or onError call whenever that field is non-null.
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

public class AlipayUrlProtocol {
	private String tag = "GetAlipayUrlProtocol";
	protected HttpClient requester = null;
	/**
	 * Milliseconds (20 000), handed to requester once in the constructor; later changes to this
	 * field do not reach the client.
	 */
	protected int timeout = 20 * 1000;
	private Context context = null;
	/*
	 * 回调支付url或错误信息
	 */
	public interface AlipayCallback {
		public void onSuccess(String url);

		public void onError(String s);
	}

	/**
	 * Written only by requestPayUrl when the network check passes and read by listener at reply
	 * time; it stays null until the first such request.
	 */
	private AlipayCallback callback = null;

	public AlipayUrlProtocol(Context context) {
		this.context = context;
		if (requester == null) {
			requester = new HttpClient();
			requester.setTimeout(timeout);
		}
	}

	/* 支付宝支付获取url */
	public void requestPayUrl(String amount, AlipayCallback callback) {

		// Without a network nothing is sent, and the callback argument, not the field, gets "no
		// network" at once.
		if (DensityUtil.isNetworkAvailable(context)) {
			this.callback = callback;
			String userId = String.valueOf(GlobalUser.getFanxingId());
			String kugouId = String.valueOf(GlobalUser.getKugouId());
			String getParams = buildParams(userId, kugouId, amount);
			// The configured base is joined as-is, so it has to end where "index.php" can follow
			// directly.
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

	/* 构造参数 */
	private String buildParams(String userId, String kugouId, String amount) {

		// Query order is pid, channelId, action with payType=30, the fixed placeholder fields,
		// then n, userId, kugouId and amount. Only the three caller values go through urlEncode.
		String s = "channelId=" + NetworkUtils.getChannelId(context);
		// Holds the current time in milliseconds, so calls made in different milliseconds build
		// different query strings.
		String s1 = "n=" + System.currentTimeMillis();
		String s2 = "userId=" + StringUtils.urlEncode(userId);
		String s3 = "kugouId=" + StringUtils.urlEncode(kugouId);
		String s4 = "amount=" + StringUtils.urlEncode(amount);

		String getParams = "pid=5&" + s
				+ "&action=getMobilePayUrl&payType=30&alipayBankId=undefined"
				+ "&" + "bankId=undefined" + "&" + "agentUserId=0" + "&" + s1
				+ "&" + s2 + "&" + s3 + "&" + s4;
		return getParams;
	}

	/* http协议回调监听 */
	HttpClient.ResponseCallback listener = new HttpClient.ResponseCallback() {

		@Override
		public void onResponse(int statusCode, String response) {
			FxLog.info(tag, "[respone statusCode]: " + statusCode);
			FxLog.info(tag, "[response] " + response);
			// Any non-200 code is reported as its decimal text, e.g. 404 becomes "404".
			if (statusCode != 200) {
				if (callback != null) {
					callback.onError(statusCode + "");
				}
			} else if (statusCode == 200) {
				try {
					JSONObject jsResult = new JSONObject(response);
					if (jsResult != null) {
						// optInt gives 0 when status is missing or not numeric, which lands in the
						// error branch below.
						int status = jsResult.optInt("status");
						FxLog.debug(tag, status + "");
						// Read before branching so both failure paths can share it; optString
						// returns "" when the key is absent, so onError may receive an empty
						// string.
						String msg = jsResult.optString("error");
						if (status == 1) {
							String actionUrl = jsResult
									.optString("actionUrl");
							FxLog.debug(tag, actionUrl + "");
							// status 1 alone is not enough: a reply such as {"status":1} with no
							// actionUrl goes to onError with the error field.
							if (!TextUtils.isEmpty(actionUrl)) {
								if (callback != null) {
									callback.onSuccess(actionUrl);
								}
							} else {
								if (callback != null) {
									callback.onError(msg);
								}
							}
						} else {
							if (callback != null) {
								callback.onError(msg);
							}
						}
					} else {
						if (callback != null) {
							callback.onError(statusCode + "");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (callback != null) {
						callback.onError(statusCode + "");
					}
				}
			}
		}

		@Override
		public void onFailure(int statusCode, String content) {
			if (callback != null) {
				callback.onError(content);
			}
		}

	};
}
