/*
 * Requests a payment action URL for a recharge amount from the configured recharge server.
 * requestPayUrl checks connectivity, starts APM time and rate tracking for GET_PAY_URL, stores the
 * listener and requests RECHARGE_URL plus index.php with the query from buildQuery.
 * responseHandler parses the JSON reply and reports through the stored listener. That listener is
 * a field, so each call replaces the one used for later replies. Success needs status 1 and a
 * non-empty actionUrl; every other outcome calls onFailure with the server's error text, the HTTP
 * status or the client's failure text.
 */
package com.zaltatro.fanxing.recharge.pay;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.UrlEncoder;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.pro.http.HttpClient;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;

import java.util.Hashtable;

import org.json.JSONObject;

public class AlipayUrlProtocol {
    private String tag = "GetAlipayUrlProtocol";

    protected HttpClient requester = null;
    /**
     * Passed to the HttpClient in the constructor, so changing it afterwards does not affect the
     * existing client.
     */
    protected int timeout = 20000;
    private Context context = null;
    private AlipayUrlListener listener = null;
    
    public interface AlipayUrlListener {
    	void onSuccess(String actionUrl);
    	void onFailure(String errorMsg);
    }

    public AlipayUrlProtocol(Context context) {
        this.context = context;
        // The field initializer has already set requester to null, so every instance creates its
        // own client here.
        if (requester == null) {
            requester = new HttpClient();
            requester.setTimeout(timeout);
        }
    }

    public void requestPayUrl(String amount, AlipayUrlListener listener) {
    	// Without a network, the listener fails at once with "no network", and no APM tracking is
    	// started and no listener is stored.
    	if (DensityUtil.isNetworkAvailable(context) == false) {
    		if (listener != null) {
    			listener.onFailure("no network");
    		}
    		return;
    	}
    	
    	// The rate measurement started here is ended only in the success branch of
    	// responseHandler.
    	ApmManager.getInstance().startTime(ApmDataEnum.GET_PAY_URL, -2L);
		ApmManager.getInstance().startRate(ApmDataEnum.GET_PAY_URL, -2L);

    	this.listener = listener;
        String params = buildQuery(String.valueOf(GlobalUser.getFanxingId()),
                String.valueOf(GlobalUser.getKugouId()),
                amount);
        String url =  ConfigManager.getInstance().getConfig(ConfigKeys.RECHARGE_URL) + "index.php?" + params;
        Logger.info(tag, url);
        requester.request(null, url, new Hashtable<String, String>(), responseHandler);
    }

    HttpClient.ResponseCallback responseHandler = new HttpClient.ResponseCallback() {
        public void onResponse(int statusCode, String respString) {
            Logger.debug(tag, "[respone statusCode]: " + statusCode);
            Logger.debug(tag, "[response] " + respString);
            // A non-200 status fails with the status as text, so 500 is reported as "500".
            if (statusCode != 200) {
            	if (listener != null) {
            		listener.onFailure("" + statusCode);
            	}
                return;
            }

            try {
                if (statusCode == 200) {
                    JSONObject object = new JSONObject(respString);
                    if (object != null) {
                    	int status = object.optInt("status");
                        Logger.info(tag, ""+status);
                        String msg = object.optString("error");
                        // A reply without a status field reads as 0 through optInt and takes the
                        // failure path with msg, which is empty when there is no error field.
                        if (status == 1) {
                        	String actionUrl = object.optString("actionUrl");
                            Logger.info(tag, ""+actionUrl);
                            if (!TextUtils.isEmpty(actionUrl)) {
                            	if (listener != null) {
                            		// The listener is called before APM success is recorded. If
                            		// onSuccess throws, the catch below also calls onFailure.
                            		listener.onSuccess(actionUrl);
                            	}
                            	ApmManager.getInstance().addParam(ApmDataEnum.GET_PAY_URL, "sf", "1");
								ApmManager.getInstance().setSuccess(ApmDataEnum.GET_PAY_URL, true);
								ApmManager.getInstance().endRate(ApmDataEnum.GET_PAY_URL, -2L);
                            } else {
                            	if (listener != null) {
                            		listener.onFailure(msg);
                            	}
                            }
                        } else {
                        	if (listener != null) {
                        		listener.onFailure(msg);
                        	}
                        }
                    } else {
                    	if (listener != null) {
                    		listener.onFailure("" + statusCode);
                    	}
                    }
                }
            } catch (Exception e) {
                // Malformed JSON ends here and is reported with the status text "200".
                e.printStackTrace();
                if (listener != null) {
            		listener.onFailure("" + statusCode);
            	}
            }
        }

        // Transport errors pass the client's failure text straight through, and statusCode is not
        // used.
        public void onError(int statusCode, String failInfo) {
            if (listener != null) {
        		listener.onFailure(failInfo);
        	}
        }
    };

    /**
     * Builds a fixed-order query: pid=5, the channel id, action=getMobilePayUrl, payType=30 (the
     * value of RechargeEvent.PAY_ALIPAY), placeholder bank ids, agentUserId=0, and n set to the
     * current time in milliseconds. The user ids and amount follow, and only those three values go
     * through UrlEncoder.encode; the channel id is inserted as returned.
     */
    private String buildQuery(String userId, String kugouId, String amount) {
        String channelId = "channelId=" + NetworkUtils.getChannelId(context);
        String action = "action=getMobilePayUrl";
        String payType = "payType=30";
        String alipayBankId = "alipayBankId=undefined";
        String bankId = "bankId=undefined";
        String agentUserId = "agentUserId=0";
        String n = "n=" + System.currentTimeMillis();
        String uid = "userId=" + UrlEncoder.encode(userId);
        String kgid = "kugouId=" + UrlEncoder.encode(kugouId);
        String price = "amount=" + UrlEncoder.encode(amount);
        String pid = "5";
        String pidStr = "pid=" + pid;
        String param = pidStr + "&" + channelId + "&" + action + "&" + payType
                + "&" + alipayBankId + "&" + bankId + "&" + agentUserId + "&"
                + n + "&" + uid + "&" + kgid + "&" + price;
        return param;
    }
}
