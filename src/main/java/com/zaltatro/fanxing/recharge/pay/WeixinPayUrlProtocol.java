/*
 * Fetches a WeChat pay action URL from the recharge server for a given amount. requestPayUrl
 * checks the network, starts APM recording, stores the caller's callback in a field, builds a
 * query from the global user ids and the amount, and hands the URL to the shared HttpClient with
 * responseListener. The listener parses the JSON reply and reports to whatever callback the latest
 * requestPayUrl call stored. Only a 200 reply with status 1 and a non-empty actionUrl reaches
 * onSuccess and ends the APM timing.
 */
package com.zaltatro.fanxing.recharge.pay;

import android.content.Context;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.UrlEncoder;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.http.HttpClient;
import com.zaltatro.fanxing.util.DensityUtil;

import java.net.HttpURLConnection;
import java.util.Hashtable;

import org.json.JSONObject;

public class WeixinPayUrlProtocol {

	private String tag = "GetWeixinPayUrlProtocol";
	protected HttpClient httpClient = null;
	/**
	 * Twenty seconds, applied to the client in the constructor.
	 */
	protected int timeoutMs = 20 * 1000;
	private Context context = null;
	/**
	 * Written by requestPayUrl and read by responseListener. A second request replaces it before
	 * the first answer arrives.
	 */
	private PayUrlCallback callback = null;

	public WeixinPayUrlProtocol(Context context) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.context = context;

		if (httpClient == null) {
			httpClient = new HttpClient();
			httpClient.setTimeout(this.timeoutMs);
		}
	}

	/**
	 * http请求回调接口
	 * 
	 */
	public interface PayUrlCallback {
		void onSuccess(String url);

		void onFailure(String error);
	};

	public void requestPayUrl(final String amount, PayUrlCallback callback) {
		// Without a network the request fails at once with "no network", and no APM record is
		// started.
		if (!DensityUtil.isNetworkAvailable(context)) {
			if (callback != null) {
				callback.onFailure("no network");
			}
			return;
		}

		// Recording and timing start before the request, but endTiming is only reached on the
		// success path of responseListener.
		ApmManager.getInstance().startRecord(ApmDataEnum.GET_WEIXIN_PAY_URL, -2L);
		ApmManager.getInstance().startTiming(ApmDataEnum.GET_WEIXIN_PAY_URL, -2L);

		this.callback = callback;
		String userId = String.valueOf(GlobalUser.getFanxingId());
		String kugouId = String.valueOf(GlobalUser.getKugouId());
		String payParam = buildRequestQuery(userId, kugouId, amount);
		// The configured base URL is joined to "index.php?" with no separator added, so the base
		// supplies any trailing slash itself.
		String Url = ConfigManager.getInstance().getConfig(ConfigKeys.RECHARGE_BASE_URL)
				+ "index.php?" + payParam;
		LogUtil.debug(tag, Url);
		httpClient.request(null, Url, new Hashtable(),
				responseListener);
	}

	/**
	 * One listener instance is shared by every request made through this object.
	 */
	HttpClient.ResponseCallback responseListener = new HttpClient.ResponseCallback() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onResponse(int statusCode, String content) {

			LogUtil.info(tag, "[respone statusCode]: " + statusCode);
			LogUtil.info(tag, "[response] " + content);

			// Any non-200 code is reported as its decimal text, e.g. 500 becomes "500".
			if (statusCode != HttpURLConnection.HTTP_OK) {
				if (callback != null) {
					callback.onFailure(statusCode + "");
				}
			} else if (statusCode == HttpURLConnection.HTTP_OK) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					if (null != jsonObject) {
						// optInt yields 0 when "status" is missing, so such a reply takes the
						// failure branch.
						int status = jsonObject.optInt("status");
						LogUtil.debug(tag, "" + status);
						// optString yields an empty string when "error" is missing, so failures
						// may carry "".
						String error = jsonObject.optString("error");
						if (status == 1) {
							String actionUrl = jsonObject.optString("actionUrl");
							LogUtil.debug(tag, "" + actionUrl);
							// A status of 1 with an empty actionUrl is still reported as a
							// failure.
							if (!TextUtils.isEmpty(actionUrl)) {
								if (callback != null) {
									callback.onSuccess(actionUrl);
								}
								ApmManager.getInstance().addParam(ApmDataEnum.GET_WEIXIN_PAY_URL,
										"sf", "1");
								ApmManager.getInstance().setState(ApmDataEnum.GET_WEIXIN_PAY_URL, true);
								ApmManager.getInstance().endTiming(ApmDataEnum.GET_WEIXIN_PAY_URL, -2L);
							} else {
								if (callback != null) {
									callback.onFailure(error);
								}
							}
						} else {
							if (callback != null) {
								callback.onFailure(error);
							}
						}
					} else {
						if (callback != null) {
							callback.onFailure(statusCode + "");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (callback != null) {
						callback.onFailure(statusCode + "");
					}
				}
			}
		}

		@Override
		public void onError(int statusCode, String statusMessage) {
			if (callback != null) {
				callback.onFailure(statusMessage);
			}
		}
	};

	/**
	 * Joins fixed parameters with the URL-encoded user id, kugou id and amount. An amount of "10"
	 * ends the query with "amount=10&apptype=player2", and the n parameter holds the current
	 * milliseconds, so successive URLs differ.
	 */
	private String buildRequestQuery(String userId, String kugouId,
			String amount) {
		String pid = "pid=5";
		String channelId = "channelId=" + NetworkUtils.getChannelId(context);
		String action = "action=getMobilePayUrl";
		String payNetwork = "payType=40";
		String bankId = "bankId=undefined";
		String alipayBankId = "alipayBankId=undefined";
		String agentUserId = "agentUserId=0";
		String noncestr = "n=" + System.currentTimeMillis();
		String requestUserId = "userId=" + UrlEncoder.encode(userId);
		String requestKugouId = "kugouId=" + UrlEncoder.encode(kugouId);
		String requestAmount = "amount=" + UrlEncoder.encode(amount);
		String apptype = "apptype=player2";

		String result = pid + "&" + channelId + "&" + action + "&" + payNetwork
				+ "&" + alipayBankId + "&" + bankId + "&" + agentUserId + "&"
				+ noncestr + "&" + requestUserId + "&" + requestKugouId + "&"
				+ requestAmount + "&" + apptype;
		return result;
	}

}
