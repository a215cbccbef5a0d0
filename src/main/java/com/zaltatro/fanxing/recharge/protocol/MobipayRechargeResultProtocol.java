/*
 * Asks the recharge server for the result of one order, identified by its order number, and
 * reports success or an error string through a Callback. requestResult checks connectivity, stores
 * the callback, and sends a two-field GET query through requester. listener then maps the JSON
 * status to a callback: 1 is success, and any other non-zero value is an error. Status 0 produces
 * no callback at all.
 */
package com.zaltatro.fanxing.recharge.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.http.HttpClient;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.util.DensityUtil;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 查询Mobipay结果
 * 
 */
public class MobipayRechargeResultProtocol {
	private String tag = "GetMobipayRechargeResultProtocol";
	protected HttpClient requester = null;
	protected int timeout = 20 * 1000;
	private Context context = null;
	/*
	 * 回调查询成功或错误信息
	 */
	public interface Callback {
		public void onSuccess();

		public void onError(String s);
	}

	/**
	 * Set only by requestResult when the network is up; listener and its reportError read it at
	 * reply time.
	 */
	private Callback callback = null;

	public MobipayRechargeResultProtocol(Context context) {
		this.context = context;
		if (requester == null) {
			requester = new HttpClient();
			requester.setTimeout(timeout);
		}
	}

	/* 构造参数 */
	private String buildParams(String orderNum) {

		// The full query is "action=get19payResult&orderNum=" plus the encoded number. It carries
		// no user ids, channel or timestamp.
		String s1 = "orderNum=" + StringUtils.urlEncode(orderNum);

		String getParams = "action=get19payResult&"
				+ s1;
		return getParams;
	}

	/**
	 * 
	 * @param orderNum 订单号
	 */
	public void requestResult(String orderNum, Callback callback) {
		// Without a network nothing is sent, and the callback argument gets "no network" at once.
		if (DensityUtil.isNetworkAvailable(context)) {
			this.callback = callback;
			String getParams = buildParams(orderNum);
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
			// A non-200 code is reported as its decimal text, e.g. "404".
			if (statusCode != 200) {
				reportError(statusCode + "");
			} else if (statusCode == 200) {
				try {
					JSONObject jsResult = new JSONObject(response);
					if (jsResult != null) {
						int status = jsResult.optInt("status");
						// Status 0 ends this reply with no callback, so the caller hears nothing
						// for it. A missing or non-numeric status also reads as 0 through optInt,
						// so such a reply is silent too.
						if (status == 0) {//不回调
							
						}else if (status == 1) {//成功
							if (callback != null) {
								callback.onSuccess();
							}
						} else {//失败
							// Any status other than 0 or 1, e.g. 2 or -1, reports the error field,
							// which is "" when absent.
							String error=jsResult.optString("error");
							reportError(error);
						}
					} else {
						if (callback != null) {
							reportError(statusCode + "");
						}
					}
				} catch (Exception e) {
					// Malformed JSON is reported as "200", since only the HTTP code is known here.
					e.printStackTrace();
					if (callback != null) {
						reportError(statusCode + "");
					}
				}
			}
		}

		@Override
		public void onFailure(int statusCode, String content) {
			// A transport failure passes the client's content text through.
			if (callback != null) {
				callback.onError(content);
			}
		}

		private void reportError(String msg) {
			if (callback != null) {
				callback.onError(msg);
			}
		}

	};
}
