/*
 * Obtains the tn value for a bank card recharge from the recharge server. requestPayUrl checks
 * connectivity, starts APM time and rate tracking for GET_PAY_URL, stores the listener and
 * requests RECHARGE_URL plus index.php with payType 35, the amount and the value given as cardNo.
 * responseHandler parses the JSON reply: status 1 with a non-empty tn calls onSuccess with it, and
 * every other reply, HTTP error or parse failure calls onFailure with the error text, the status
 * or the client's failure text. Unlike MobipayUrlProtocol, these failures only notify the listener
 * and record no APM failure.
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

public class UnionPayUrlProtocol {
    private String tag = "GetMobilePayUrlProtocol";

    protected HttpClient requester = null;
    protected int timeout = 20000;
    private Context context = null;
    private UnionPayUrlListener listener = null;
    
    public interface UnionPayUrlListener {
    	void onSuccess(String tn);
    	void onFailure(String errorMsg);
    }

    public UnionPayUrlProtocol(Context context) {
        this.context = context;
        if (requester == null) {
            requester = new HttpClient();
            requester.setTimeout(timeout);
        }
    }

    /**
     * The arguments arrive as cardNo then amount, while buildQuery takes amount then cardNo; the
     * call below passes them in that order.
     */
    public void requestPayUrl(String cardNo, String amount,
    		UnionPayUrlListener listener) {
    	// Without a network, the listener fails at once with "no network", before any APM tracking
    	// or listener storage.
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
                amount, cardNo);
        String url =  ConfigManager.getInstance().getConfig(ConfigKeys.RECHARGE_URL) + "index.php?" + params;
        // Logs the full URL, including the amount and both user ids.
        Logger.info(tag, url);
        requester.request(null, url, new Hashtable<String, String>(), responseHandler);
    }

    HttpClient.ResponseCallback responseHandler = new HttpClient.ResponseCallback() {
        public void onResponse(int statusCode, String respString) {
            Logger.debug(tag, "[respone statusCode]: " + statusCode);
            Logger.debug(tag, "[response] " + respString);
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
                        // The error text is read before the status check so that both failure
                        // branches below can report it. optString gives an empty string when the
                        // reply has no error field.
                        String msg = object.optString("error");
                        Logger.info(tag, "req success: status=" + status
                        		+ " msg=" + msg);
                        // For example, {"status":1,"tn":""} fails with the error text, while
                        // {"status":1,"tn":"x"} calls onSuccess with "x".
                        if (status == 1) {
                        	String actionUrl = object.optString("tn");
                            if (!TextUtils.isEmpty(actionUrl)) {
                            	if (listener != null) {
                            		listener.onSuccess(actionUrl);
                            	}
                            	ApmManager.getInstance().addParam(ApmDataEnum.GET_PAY_URL, "sf", "1");
								ApmManager.getInstance().setSuccess(ApmDataEnum.GET_PAY_URL, true);
								ApmManager.getInstance().endRate(ApmDataEnum.GET_PAY_URL, -2L);
                            } else {
                            	onFailure(msg);
                            }
                        } else {
                        	onFailure(msg);
                        }
                    } else {
                    	onFailure("" + statusCode);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Malformed JSON ends here and is reported with the status text "200".
                onFailure("" + statusCode);
            }
        }

        public void onError(int statusCode, String failInfo) {
            if (listener != null) {
        		listener.onFailure(failInfo);
        	}
        }
        
        // Public member of the anonymous callback, yet reachable only inside responseHandler. It
        // only null-checks the listener before forwarding.
        public void onFailure(String errorMsg) {
            if (listener != null) {
        		listener.onFailure(errorMsg);
        	}
        }
    };

    private String buildQuery(String userId, String kugouId, String amount, String cardNo) {
        String channelId = "channelId=" + NetworkUtils.getChannelId(context);
        // The cardNo argument is sent under the cardType key, and the query has no separate cardNo
        // parameter.
        String cardType = "cardType=" + UrlEncoder.encode(cardNo);
        String action = "action=getMobilePayUrl";
        // payType 35 is the value of RechargeEvent.PAY_UPPAY.
        String payType = "payType=35";
        String alipayBankId = "alipayBankId=undefined";
        String bankId = "bankId=undefined";
        String agentUserId = "agentUserId=0";
        // n carries the current time in milliseconds, so two otherwise identical requests produce
        // different URLs.
        String n = "n=" + System.currentTimeMillis();
        String uid = "userId=" + UrlEncoder.encode(userId);
        String kgid = "kugouId=" + UrlEncoder.encode(kugouId);
        String price = "amount=" + UrlEncoder.encode(amount);
        String pid = "5";
        String pidStr = "pid=" + pid;
        String param = pidStr + "&" + channelId + "&" + action + "&" + payType
                + "&" + cardType + "&" + alipayBankId + "&" + bankId + "&" + agentUserId + "&"
                + n + "&" + uid + "&" + kgid + "&" + price;
        return param;
    }
}
