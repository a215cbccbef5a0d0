/*
 * Requests a pay URL for an amount from the recharge server and hands back the URL or an error
 * string through a Callback. requestPayUrl checks connectivity, stores the callback in a field,
 * builds the GET query from the global user ids and the amount, logs the full URL, and sends it
 * through requester with listener as the handler. listener reads the callback field only at reply
 * time, so a later request replaces whichever callback will receive the reply. Each path through
 * onResponse ends in one onSuccess or onError call when that field is non-null.
 */
package com.zaltatro.fanxing.recharge.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.pro.http.HttpClient;
import com.zaltatro.fanxing.util.DensityUtil;

import java.util.Hashtable;

import org.json.JSONObject;

public class WeixinPayUrlProtocol {
	private String tag = "GetWeixinPayUrlProtocol";
	protected HttpClient requester = null;
	/**
	 * Milliseconds (20 000), passed to requester once in the constructor.
	 */
	protected int timeout = 20 * 1000;
	private Context context = null;
	/*
	 * 回调支付url或错误信息
	 */
	public interface Callback {
		public void onSuccess(String url);

		public void onError(String s);
	}

	/**
	 * Set only when requestPayUrl passes its network check; it stays null until then.
	 */
	private Callback callback = null;

	public WeixinPayUrlProtocol(Context context) {
		this.context = context;
		if (requester == null) {
			requester = new HttpClient();
			requester.setTimeout(timeout);
		}
	}

	/* 微信支付获取url */
	public void requestPayUrl(String amount, Callback callback) {

		// Without a network nothing is sent, and the callback argument, not the field, gets "no
		// network".
		if (DensityUtil.isNetworkAvailable(context)) {
			this.callback = callback;
			String userId = String.valueOf(GlobalUser.getFanxingId());
			String kugouId = String.valueOf(GlobalUser.getKugouId());
			String getParams = buildParams(userId, kugouId, amount);
			String getUrl = ConfigManager.getInstance().getConfig(ConfigKeys.RECHARGE_URL)
					+ "index.php?" + getParams;
			LogUtil.d(tag, getUrl);
			requester.request(null, getUrl, new Hashtable<String, String>(), listener);
		} else {
			if (callback != null) {
				callback.onError("no network");
			}
		}
	}

	/* 构造参数 */
	private String buildParams(String userId, String kugouId, String amount) {

		// The layout is pid, channelId, action with payType=40, the fixed placeholder fields, n,
		// userId, kugouId and amount, plus a trailing apptype=player2. Only the three caller
		// values go through urlEncode.
		String s = "channelId=" + NetworkUtils.getChannelId(context);
		// The current time in milliseconds, so calls made in different milliseconds build
		// different URLs.
		String s1 = "n=" + System.currentTimeMillis();
		String s2 = "userId=" + StringUtils.urlEncode(userId);
		String s3 = "kugouId=" + StringUtils.urlEncode(kugouId);
		String s4 = "amount=" + StringUtils.urlEncode(amount);

		String getParams = "pid=5&" + s
				+ "&action=getMobilePayUrl&payType=40&alipayBankId=undefined"
				+ "&" + "bankId=undefined" + "&" + "agentUserId=0" + "&" + s1
				+ "&" + s2 + "&" + s3 + "&" + s4+"&apptype=player2";
		return getParams;
	}

	/* http协议回调监听 */
	HttpClient.ResponseCallback listener = new HttpClient.ResponseCallback() {

		@Override
		public void onResponse(int statusCode, String response) {
			LogUtil.e(tag, "[respone statusCode]: " + statusCode);
			LogUtil.e(tag, "[response] " + response);
			// A non-200 code is reported as its decimal text, e.g. 404 becomes "404".
			if (statusCode != 200) {
				if (callback != null) {
					callback.onError(statusCode + "");
				}
			} else if (statusCode == 200) {
				try {
					JSONObject jsResult = new JSONObject(response);
					if (jsResult != null) {
						// optInt yields 0 for a missing or non-numeric status, which falls to the
						// error branch.
						int status = jsResult.optInt("status");
						LogUtil.d(tag, status + "");
						// Fetched before branching so both failure paths can use it; it is "" when
						// the reply has no error key.
						String msg = jsResult.optString("error");
						if (status == 1) {
							
							//微信支付后的url
							String actionUrl = jsResult
									.optString("actionUrl");
							
							LogUtil.d(tag, actionUrl + "");
							// A reply of {"status":1,"error":"x"} with no actionUrl calls
							// onError("x"); only a non-empty actionUrl reaches onSuccess.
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
					// Malformed JSON is reported as "200", the only code known here.
					e.printStackTrace();
					if (callback != null) {
						callback.onError(statusCode + "");
					}
				}
			}
		}

		@Override
		public void onFailure(int statusCode, String content) {
			// A transport failure reports the client's content text rather than the code.
			if (callback != null) {
				callback.onError(content);
			}
		}

	};
}
