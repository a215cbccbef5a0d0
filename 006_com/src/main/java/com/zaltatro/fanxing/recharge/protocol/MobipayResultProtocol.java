/*
 * Asks the configured recharge server for the outcome of an order by its number and reports it
 * through Callback. requestRechargeResult checks the network, stores the callback and sends a GET
 * whose query comes from buildResultParams; responseListener maps status 1 to onSuccess, status 0
 * to no call at all, and any other status to onFailure. Unlike the pay-URL requests, it records no
 * APM data.
 */
package com.zaltatro.fanxing.recharge.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.UrlEncoder;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.net.RequestClient;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 获取mobile充值的结果<br />
 * 
 */
public class MobipayResultProtocol {

	private String tag = "GetMobipayRechargeResultProtocol";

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

	public MobipayResultProtocol(Context context){
		this.context = context;
		if (requestClient == null) {
			requestClient = new RequestClient();
			requestClient.setTimeout(timeout);
		}
	}
	
	public void requestRechargeResult(String orderNum, Callback callback){
		
		if(!DensityUtil.isNetworkAvailable(context)){
			if(callback!=null){
				callback.onFailure("no network");
			}
			return;
		}
		
		
		// Replaces any earlier callback, so replies to older requests are delivered to this one.
		this.callback = callback;
		

		String getParams = buildResultParams(orderNum);
		String getUrl = (ConfigManager.getInstance().getConfig(ConfigKeys.RECHARGE_URL) + "index.php?") + getParams;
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
			if (statusCode != 200) {// 错误的状态行
				reportFailure(statusCode + "");
				return;
			}

			if (statusCode == 200) { // 响应良好
				try {
					JSONObject jsResult = new JSONObject(content);
					if (jsResult != null) {
						int status = jsResult.optInt("status");
						// optInt gives 0 for a missing or non-numeric status, so such a reply also
						// takes the silent branch and neither callback is called.
						if (status == 1) {
							if (callback != null) {
								callback.onSuccess();
							}
						} else if (status == 0) {
							// 状态为0时不回调
						} else { // 其它状态码为失败
							String error = jsResult.optString("error");
							// The server's error text is passed on, or an empty string when the
							// field is absent.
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
	
	private String buildResultParams(String orderNum){
		// Only the action and the encoded order number are sent, without the user or channel
		// parameters; for order A1 the query is action=get19payResult&orderNum=A1.
		String n_orderNum = "orderNum="+UrlEncoder.encode(orderNum);
		String orderNumQuery = "action=get19payResult&"+n_orderNum;
		return orderNumQuery;
	}
	
	public interface Callback {

		public void onSuccess();

		public void onFailure(String err_info);
	}
	
}
