/*
 * Submits a prepaid card recharge and returns the server's order number. requestPayUrl checks
 * connectivity, starts APM time and rate tracking for GET_PAY_URL, stores the listener and
 * requests RECHARGE_URL plus index.php with the card type, number and password in the query.
 * responseHandler treats status 1 with a non-empty orderNum as success. Every failure after the
 * request is sent goes through the handler's onFailure, which records an APM failure and ends the
 * rate before notifying the listener. orderNum is also the parameter name
 * MobipayRechargeResultProtocol sends.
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

public class MobipayUrlProtocol {
    private String tag = "GetMobipayUrlProtocol";

    protected HttpClient requester = null;
    protected int timeout = 20000;
    private Context context = null;
    private MobipayUrlListener listener = null;
    
    public interface MobipayUrlListener {
    	void onSuccess(String orderNum);
    	void onFailure(String errorMsg);
    }

    public MobipayUrlProtocol(Context context) {
        this.context = context;
        if (requester == null) {
            requester = new HttpClient();
            requester.setTimeout(timeout);
        }
    }

    public void requestPayUrl(String amount, String cardType, String cardNo, String cardPwd,
    		MobipayUrlListener listener) {
    	// The no-network failure returns before APM tracking starts, so it is not recorded as a
    	// failed request.
    	if (DensityUtil.isNetworkAvailable(context) == false) {
    		if (listener != null) {
    			listener.onFailure("no network");
    		}
    		return;
    	}

    	ApmManager.getInstance().startTime(ApmDataEnum.GET_PAY_URL, -2L);
		ApmManager.getInstance().startRate(ApmDataEnum.GET_PAY_URL, -2L);

		this.listener = listener;
        String params = buildQuery(String.valueOf(GlobalUser.getFanxingId()),
                String.valueOf(GlobalUser.getKugouId()),
                amount, cardNo, cardPwd, cardType);
        String url =  ConfigManager.getInstance().getConfig(ConfigKeys.RECHARGE_URL) + "index.php?" + params;
        // the query carries the card password, so only the endpoint is logged
        Logger.info(tag, url.substring(0, url.indexOf('?') + 1));
        requester.request(null, url, new Hashtable<String, String>(), responseHandler);
    }

    HttpClient.ResponseCallback responseHandler = new HttpClient.ResponseCallback() {
        public void onResponse(int statusCode, String respString) {
            Logger.debug(tag, "[respone statusCode]: " + statusCode);
            Logger.debug(tag, "[response] " + respString);
            // A non-200 status is reported as its code in text and counted as an APM failure
            // through onFailure.
            if (statusCode != 200) {
            	onFailure("" + statusCode);
                return;
            }

            try {
                if (statusCode == 200) {
                    JSONObject object = new JSONObject(respString);
                    if (object != null) {
                    	int status = object.optInt("status");
                        Logger.info("mobipaytest", "req success and status="+status);
                        if (status == 1) {
                        	// The reply's orderNum value is what onSuccess receives.
                        	String actionUrl = object.optString("orderNum");
                            if (!TextUtils.isEmpty(actionUrl)) {
                            	if (listener != null) {
                            		// If onSuccess throws, the catch below calls onFailure as
                            		// well, and the success APM steps that follow are skipped.
                            		listener.onSuccess(actionUrl);
                            	}
                            	ApmManager.getInstance().addParam(ApmDataEnum.GET_PAY_URL, "sf", "1");
								ApmManager.getInstance().setSuccess(ApmDataEnum.GET_PAY_URL, true);
								ApmManager.getInstance().endRate(ApmDataEnum.GET_PAY_URL, -2L);
                            } else {
                            	onFailure("no dada");
                            }
                        } else {
                        	String msg = object.optString("error");
                        	onFailure(msg);
                        }
                    } else {
                    	onFailure("" + statusCode);
                    }
                }
            } catch (Exception e) {
                // Malformed JSON ends here and is reported with the status text "200", after the
                // APM failure is recorded.
                e.printStackTrace();
                onFailure("" + statusCode);
            }
        }

        public void onError(int statusCode, String failInfo) {
            onFailure(failInfo);
        }
        
        // Single failure path for this handler. It marks GET_PAY_URL unsuccessful and ends its
        // rate before notifying the listener, so each failure reported after sending closes the
        // measurement started in requestPayUrl.
        private void onFailure(String errorMsg) {
            ApmManager.getInstance().setSuccess(ApmDataEnum.GET_PAY_URL, false);
            ApmManager.getInstance().endRate(ApmDataEnum.GET_PAY_URL, -2L);
            if (listener != null) {
        		listener.onFailure(errorMsg);
        	}
        }
    };

    /**
     * Uses the same leading fields as the other pay-URL queries but with payType=28 (the value of
     * RechargeEvent.PAY_MOBIPAY) and no bank ids. The card type, number and password are appended
     * last, each passed through UrlEncoder.encode like the user ids and amount.
     */
    private String buildQuery(String userId, String kugouId, String amount,
    		String cardNo, String cardPwd, String cardType) {
        String channelId = "channelId=" + NetworkUtils.getChannelId(context);
        String action = "action=getMobilePayUrl";
        String payType = "payType=28";
        String agentUserId = "agentUserId=0";
        String n = "n=" + System.currentTimeMillis();
        String uid = "userId=" + UrlEncoder.encode(userId);
        String kgid = "kugouId=" + UrlEncoder.encode(kugouId);
        String price = "amount=" + UrlEncoder.encode(amount);
        String pid = "5";
        String pidStr = "pid=" + pid;
        String cardType1 = "cardType=" + UrlEncoder.encode(cardType);
        String cardNo1 = "cardNo=" + UrlEncoder.encode(cardNo);
        String cardPwd1 = "cardPwd=" + UrlEncoder.encode(cardPwd);
        String param = pidStr + "&" + channelId + "&" + action + "&" + payType
                + "&" + agentUserId + "&"
                + n + "&" + uid + "&" + kgid + "&" + price + "&" + cardType1 + "&" +
                cardNo1 + "&" + cardPwd1;
        return param;
    }
}
