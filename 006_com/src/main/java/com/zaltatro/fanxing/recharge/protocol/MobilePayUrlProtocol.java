/*
 * Requests a payment token for an amount and card type from the configured recharge server.
 * requestMobilePayUrl checks the network, starts APM timing, stores the callback and sends a GET
 * built by buildMobilePayParams; responseListener reads the JSON reply, passes its tn value to
 * onSuccess, and sends every failure through reportFailure. The callback is a single field, so a
 * newer request replaces the callback that any later reply reaches.
 */
package com.zaltatro.fanxing.recharge.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.UrlEncoder;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.pro.net.RequestClient;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 获取mobile充值url<br />
 * 
 */
public class MobilePayUrlProtocol {

	private String tag = "GetMobilePayUrlProtocol";

	/**
	 * 接口请求客户端 <br />
	 */
	protected RequestClient requestClient = null;

	/**
	 * 请求超时时间
	 */
	protected int timeout = 20000;
	/**
	 * 组件Context<br />
	 */
	private Context context = null;

	/**
	 * Set by each request and read by responseListener; every use checks it for null.
	 */
	private Callback callback = null;

	public MobilePayUrlProtocol(Context context){
		this.context = context;
		if (requestClient == null) {
			requestClient = new RequestClient();
			requestClient.setTimeout(timeout);
		}
	}
	
	public void requestMobilePayUrl(String cardType, String amount, Callback callback){
		
		// Without a network the failure is reported synchronously with "no network", before any
		// APM record or timing.
		if(!DensityUtil.isNetworkAvailable(context)){
			if(callback!=null){
				callback.onFailure("no network");
			}
			return;
		}
		
		ApmManager.getInstance().record(ApmDataEnum.RECHARGE_PAY_URL, -2L);
		ApmManager.getInstance().startTiming(ApmDataEnum.RECHARGE_PAY_URL, -2L);
		
		this.callback = callback;
		String userId = String.valueOf(GlobalUser.getFanxingId());
		String kugouId = String.valueOf(GlobalUser.getKugouId());

		String getParams = buildMobilePayParams(userId, kugouId, amount, cardType);
		String getUrl = (ConfigManager.getInstance().getConfig(ConfigKeys.RECHARGE_URL) + "index.php?") + getParams;
		Logger.info(tag, getUrl);
		requestClient.sendGet(null, getUrl, new Hashtable(), responseListener);
		
	}
	
	/**
	 * 结果接收器<br />
	 */
	RequestClient.ResponseListener responseListener = new RequestClient.ResponseListener() {

		@Override
		public void onResponse(int statusCode, String content) {
			Logger.debug(tag, "[respone statusCode]: " + statusCode);
			Logger.debug(tag, "[response] " + content);
			// A non-200 status is reported as its number in text, such as "500".
			if (statusCode != 200) {// 错误的状态行
				if (callback != null) {
					callback.onFailure("" + statusCode);
				}
				return;
			}

			if (statusCode == 200) { // 响应良好
				try {
					JSONObject jsResult = new JSONObject(content);
					if (jsResult != null) {
						// optInt gives 0 for a missing or non-numeric status, so such a reply is a
						// failure carrying the error text, which is empty when absent.
						int status = jsResult.optInt("status");
						String msg = jsResult.optString("error");
						Logger.info(tag, "req success: status=" + status + " msg=" + msg);
						if (status == 1) {
							// The success value is the tn field, passed as the orderNum argument
							// of Callback.onSuccess; an empty or missing tn counts as a failure
							// with the server's error text.
							String tn = jsResult.optString("tn");
							if (!TextUtils.isEmpty(tn)) {
								if (callback != null) {
									// onSuccess runs inside the try, so an exception from the
									// caller is caught below, turns into a failure with "200", and
									// the APM calls after it are skipped.
									callback.onSuccess(tn);
								}
								//记录充值成功APM
								ApmManager.getInstance().putExtra(ApmDataEnum.RECHARGE_PAY_URL, "sf", "1");
								ApmManager.getInstance().setSuccess(ApmDataEnum.RECHARGE_PAY_URL, true);
								ApmManager.getInstance().finish(ApmDataEnum.RECHARGE_PAY_URL, -2L);
							} else {
								reportFailure(msg);
							}
						} else { // 状态码非1为失败
							reportFailure(msg);

						}
					} else {
						reportFailure("" + statusCode);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A body that is not JSON is reported as "200", the status code, not a server
					// message.
					reportFailure("" + statusCode);
				}

			}

		}

		@Override
		public void onError(int statusCode, String errorMsg) {
			if (callback != null) {
				callback.onFailure(errorMsg);
			}
		}

		// Central null-checked failure path for the JSON branches; onError calls the callback
		// directly.
		private void reportFailure(String msg) {
			if (callback != null) {
				callback.onFailure(msg);
			}
		}
	};
	
	private String buildMobilePayParams(String userId, String kugouId, String amount, String cardType){
		// 公共参数
		String channelId = "channelId=" + NetworkUtils.getChannelId(context);
		String cardTypeStr = "cardType=" + UrlEncoder.encode(cardType);
		String n = "n=" + System.currentTimeMillis();
		String fx_id = "userId=" + UrlEncoder.encode(userId);
		String kugou_id = "kugouId=" + UrlEncoder.encode(kugouId);
		String priceQuery = "amount=" + UrlEncoder.encode(amount);
		// Same query shape as the other pay-URL requests, with payType=35 and the encoded cardType
		// inserted after it, such as ...&payType=35&cardType=X&alipayBankId=undefined....
		String userAmount = "pid=5&" + channelId + "&action=getMobilePayUrl" + "&payType=35&"+cardTypeStr+"&alipayBankId=undefined&bankId=undefined&agentUserId=0&" + n + "&" + fx_id + "&"
				+ kugou_id + "&" + priceQuery;
		return userAmount;
	}
	
	public interface Callback {

		public void onSuccess(String orderNum);

		public void onFailure(String err_info);
	}
	
}
