/*
 * Submits a card recharge with card type, number and password to the configured recharge server
 * and returns the order number it creates. requestMobipayUrl checks the network, starts APM
 * timing, stores the callback and sends a GET built by buildMobipayParams, logging the URL with
 * the card fields masked. responseListener passes the orderNum of a status-1 reply to onSuccess
 * and sends every other outcome through reportFailure. The callback is a single field, so a newer
 * request replaces the callback that any later reply reaches.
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

public class MobipayUrlProtocol {
	private String tag = "GetMobipayUrlProtocol";		
	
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
	
	private Callback callback = null;
	
	public MobipayUrlProtocol(Context context){
		this.context = context;
		if (requestClient == null) {
			requestClient = new RequestClient();
			requestClient.setTimeout(timeout);
		}
	}
	
	public void requestMobipayUrl(String amount, String cardType, String cardNo, String cardPwd, Callback callback){
		
		// Without a network the failure is reported synchronously with "no network", and no APM
		// record or timing is started.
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

		String getParams = buildMobipayParams(userId, kugouId, amount, cardType, cardNo, cardPwd);
		String getUrl = (ConfigManager.getInstance().getConfig(ConfigKeys.RECHARGE_URL) + "index.php?") + getParams;
		// 卡号和卡密不写入日志
		Logger.info(tag, getUrl.replaceAll("(cardNo|cardPwd)=[^&]*", "$1=***"));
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
			// A non-200 status is reported as its number in text, such as "503".
			if (statusCode != 200) {// 错误的状态行
				reportFailure(statusCode + "");
				return;
			}

			if (statusCode == 200) { // 响应良好
				try {
					JSONObject jsResult = new JSONObject(content);
					if (jsResult != null) {
						// optInt gives 0 for a missing or non-numeric status, so such a reply
						// fails with the error field, which is empty when absent.
						int status = jsResult.optInt("status");
						Logger.info("paydebug", "req success and status="+status);
						if (status == 1) {
							String orderNum = jsResult.optString("orderNum");
							// A status-1 reply without orderNum fails with the fixed message "no
							// dada" rather than the server's error text.
							if (!TextUtils.isEmpty(orderNum)) {
								if (callback != null) {
									// onSuccess runs inside the try, so an exception from the
									// caller is caught below, reported as "200", and the APM calls
									// after it are skipped.
									callback.onSuccess(orderNum);
								}
								//记录充值成功APM
								ApmManager.getInstance().putExtra(ApmDataEnum.RECHARGE_PAY_URL, "sf", "1");
								ApmManager.getInstance().setSuccess(ApmDataEnum.RECHARGE_PAY_URL, true);
								ApmManager.getInstance().finish(ApmDataEnum.RECHARGE_PAY_URL, -2L);
							}else{
								reportFailure("no dada");
							}
						} else { // 状态码非1为失败
							String error = jsResult.optString("error");
							reportFailure(error);

						}
					} else {
						if (callback != null) {
							reportFailure(statusCode + "");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(callback!=null){
						// A body that is not JSON is reported as "200", the status code.
						reportFailure(statusCode + "");
					}
				}

			}

		}

		@Override
		public void onError(int statusCode, String errorMsg) {
			if (callback != null) {
				callback.onFailure(errorMsg);
			}
		}
		
		private void reportFailure(String msg){
			if(callback!=null){
				callback.onFailure(msg);
			}
		}
	};
	
	private String buildMobipayParams(String userId, String kugouId, String amount, String cardType, String cardNo, String cardPwd){
		// 公共参数
		String channelId = "channelId=" + NetworkUtils.getChannelId(context);
		String n = "n=" + System.currentTimeMillis();
		String fx_id = "userId=" + UrlEncoder.encode(userId);
		String kugou_id = "kugouId=" + UrlEncoder.encode(kugouId);
		String priceQuery = "amount=" + UrlEncoder.encode(amount);
		String cardTypeStr = "cardType=" + UrlEncoder.encode(cardType);
		String cardNoQuery = "cardNo=" + UrlEncoder.encode(cardNo);
		String cardPwdQuery = "cardPwd=" + UrlEncoder.encode(cardPwd);
		// The card fields come last, such as ...&amount=A&cardType=X&cardNo=N&cardPwd=P; these
		// three and the user ids are URL-encoded, but channelId is not.
		String userAmount = "pid=5&" + channelId + "&action=getMobilePayUrl" + "&payType=28&agentUserId=0&" + n + "&" + fx_id + "&"
				+ kugou_id + "&" + priceQuery + "&"+cardTypeStr+"&"+cardNoQuery+"&"+cardPwdQuery;
		return userAmount;
	}
	
	public interface Callback {

		public void onSuccess(String orderNum);

		public void onFailure(String err_info);
	}
	
}
