/*
 * Queries the recharge server for the outcome of an order by its number. requestResult checks
 * connectivity, stores the listener and requests RECHARGE_URL plus index.php with action
 * get19payResult and the encoded order number. responseHandler maps the JSON reply onto the
 * listener: status 1 calls onSuccess, status 0 calls nothing, and any other status, HTTP error or
 * parse failure calls onFailure. A caller waiting on a status-0 reply therefore hears nothing from
 * that request.
 */
package com.zaltatro.fanxing.recharge.pay;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.UrlEncoder;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.http.HttpClient;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;

import java.util.Hashtable;

import org.json.JSONObject;

public class MobipayRechargeResultProtocol {
	public interface RechargeResultListener{
		void onSuccess();
		void onFailure(String respString);
	}
	
    private String tag = "GetMobipayRechargeResultProtocol";

    protected HttpClient requester = null;
    protected int timeout = 20000;
    private Context context = null;
    private RechargeResultListener listener = null;
    
    public MobipayRechargeResultProtocol(Context context) {
        this.context = context;
        if (requester == null) {
            requester = new HttpClient();
            requester.setTimeout(timeout);
        }
    }

    /**
     * serialNo is sent as the orderNum parameter. The listener is stored only after the network
     * check passes.
     */
    public void requestResult(String serialNo, RechargeResultListener listener) {
    	if (DensityUtil.isNetworkAvailable(context) == false) {
    		if (listener != null) {
    			listener.onFailure("no network");
    		}
    		return;
    	}
    	this.listener = listener;
        String params = buildQuery(serialNo);
        String url = ConfigManager.getInstance().getConfig(ConfigKeys.RECHARGE_URL) + "index.php?" + params;
        requester.request(null, url, new Hashtable<String, String>(), responseHandler);
    }

    HttpClient.ResponseCallback responseHandler = new HttpClient.ResponseCallback() {
        public void onResponse(int statusCode, String respString) {
            Logger.debug(tag, "[respone statusCode]: " + statusCode);
            Logger.debug(tag, "[response] " + respString);
            // A non-200 status fails with the code as text, so 404 is reported as "404".
            if (statusCode != 200) {
                onFailure("" + statusCode);
                return;
            }

            try {
                if (statusCode == 200) {
                    JSONObject object = new JSONObject(respString);
                    if (object != null) {
                    	// A reply without a status field reads as 0 through optInt, so it also
                    	// gets no callback.
                    	int status = object.optInt("status");
                        if (status == 0) {
                            // status 0 gets no callback
                        } else if (status == 1) {
                        	if (listener != null) {
                        		listener.onSuccess();
                        	}
                        } else {
                        	// For any status other than 0 or 1, the error field is passed on, or
                        	// an empty string when that field is absent.
                        	String errorMsg = object.optString("error");
                        	onFailure(errorMsg);
                        }
                    } else {
                    	if (listener != null) {
                    		listener.onFailure("" + statusCode);
                    	}
                    }
                }
            } catch (Exception e) {
                // Unparseable JSON is reported with the status text "200".
                e.printStackTrace();
                if (listener != null) {
            		listener.onFailure("" + statusCode);
            	}
            }
        }

        public void onError(int statusCode, String failInfo) {
            if (listener != null) {
        		listener.onFailure(failInfo);
        	}
        }
        
        // Null-checks the listener before forwarding. As a member of the anonymous callback, it is
        // reachable only inside responseHandler.
        private void onFailure(String errorMsg) {
            if (listener != null) {
        		listener.onFailure(errorMsg);
        	}
        }
    };

    private String buildQuery(String orderNum) {
        String action = "action=get19payResult";

        String orderNumStr = "orderNum=" + UrlEncoder.encode(orderNum);

        String param = action + "&" + orderNumStr;
        return param;
    }
}
