/*
 * Builds a signed GET query for the game-center API that carries several commands at once. Each
 * table in cmdList becomes one JSON object in an array, which is sent URL-encoded as jsonparam.
 * The query also carries fixed client fields, the user's id and token, device details and a ptime
 * timestamp. It ends with csign, the lowercased CodecUtil.sign of the platform, user id,
 * timestamp, JSON text and GameUtils.getSecretKey() joined together. getTimestamp caches its
 * value, so the ptime that is sent and the one that is signed always match within one instance.
 */
package com.zaltatro.game.base;

import android.os.Build;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.util.GameUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class BatchRequest extends RequestPackage {
    /**
     * One Hashtable per command; each one becomes a JSON object with the same keys and values.
     */
    private ArrayList<Hashtable<String, Object>> cmdList;
	/**
	 * Set on the first getTimestamp call and kept for this object's lifetime, so building the
	 * query again reuses the same ptime.
	 */
	private String timestamp;

    public BatchRequest() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
    
    /**
	 * 获取请求时间戳，首次调用时生成
	 * 
	 * @return time stamp
	 */
	public String getTimestamp() {
		// The value is the current time in milliseconds since the epoch, as a decimal string,
		// taken only while the field is still null or empty.
		if( TextUtils.isEmpty(timestamp) ){
			timestamp = String.valueOf(System.currentTimeMillis());
		}
		return timestamp;
	}

    @Override
    public String getGetRequestParams() {

        String platform = "1";
        String userId = String.valueOf(UserEnvironment.getUserId());
        // Stays null when cmdList is null or the JSON step throws before it is assigned. String
        // concatenation then puts the text "null" into the signed string.
        String jsonparam = null;

        StringBuilder sb = new StringBuilder();
        // This query carries its own leading ?.
        sb.append("?r=GameCenter/apiV2");
        sb.append("&platform=" + platform);
        sb.append("&clienttype=2"); 
        sb.append("&userid=" + userId);
        sb.append("&clientversion=" + GameUtils.getVersionCode(KGCommonApplication.getContext()));
        sb.append("&gcClientVersion=" + 420);
        sb.append("&token=" + UserEnvironment.getToken());
        sb.append("&clientAppid="+ ConfigManager.getInstance().getConfig(ConfigKeys.CLIENT_APP_ID));
        sb.append("&systemVersion=" + Build.VERSION.SDK_INT);
        sb.append("&ptime=" + getTimestamp());
        sb.append("&imei=" + GameUtils.getDeviceImei(KGCommonApplication.getContext()));
        sb.append("&mid=" + GameUtils.getDecimalImei(KGCommonApplication.getContext()));
        sb.append("&uuid=" + GameUtils.getOrCreateUuid(KGCommonApplication.getContext()));
        sb.append("&resolution=" + GameUtils.getScreenResolution(KGCommonApplication.getContext()));
        sb.append("&nettype=" + GameUtils.getNetworkType(KGCommonApplication.getContext()));
        sb.append("&model=" + GameUtils.getDeviceModel());
        sb.append("&spid=" + GameUtils.getSimOperator(KGCommonApplication.getContext()));
        sb.append("&sysversion=" + GameUtils.getSystemVersion());
        
        // An empty list still produces jsonparam=[], and "[]" is what gets signed.
        if (cmdList != null && cmdList.size() >= 0) {
        	int length = cmdList.size();
        	try {
        		JSONArray jsonArray = new JSONArray();
            	for (int i = 0; i < length; i++) {
            		Hashtable<String, Object> cmdParams = cmdList.get(i);
                    JSONObject obj = new JSONObject();
                    Set<String> keys = cmdParams.keySet();
                    for (String key : keys) {
                        obj.put(key, cmdParams.get(key));
                    }
                    jsonArray.put(obj);
            	}
            	
        		jsonparam = jsonArray.toString();
            	// If this step throws, the error is printed and the query is built without
            	// jsonparam.
            	sb.append("&jsonparam=" + URLEncoder.encode(jsonparam, "UTF-8"));
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        }
        // The signed text joins the parts with no separators. For example, platform 1, user 42,
        // ptime 123 and JSON [] give 142123[] followed by the secret key, and the result of sign
        // is lowercased.
        sb.append("&csign=" + CodecUtil.sign(platform
                + userId + getTimestamp() + jsonparam + GameUtils.getSecretKey()).toLowerCase());

        String getRequestParams = sb.toString();
        // 日志中隐藏 token
        LogUtil.debug("request", getUrl()+getRequestParams.replaceAll("token=[^&]*", "token=***"));
        return getRequestParams;
    }

    @Override
    public HttpEntity getPostRequestEntity() {
        return null;
    }

    public void setCmdList(ArrayList<Hashtable<String, Object>> cmdList) {
        // Keeps the caller's list itself, so later changes to it affect the next query that is
        // built.
        this.cmdList = cmdList;
    }

    @Override
    public String getRequestType() {
        return "GET";
    }

    @Override
    public String getRequestModuleName() {
        return "moduleGame";
    }

    @Override
    public Header[] getHttpHeaders() {
        return null;
    }

    @Override
    public String getUrl() {

        return ApiUrls.getGameCenterUrl();
    }

}
