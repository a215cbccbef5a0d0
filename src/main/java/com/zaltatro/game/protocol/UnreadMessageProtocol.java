package com.zaltatro.game.protocol;

import android.text.TextUtils;

import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.game.base.common.AppLogger;
import com.zaltatro.game.base.common.RequestException;
import com.zaltatro.game.base.network.RequestPackage;
import com.zaltatro.game.base.network.RequestSender;
import com.zaltatro.game.base.network.ResultFlag;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.support.CommonUtils;

import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class UnreadMessageProtocol {

    public UnreadMessageResponse fetchUnreadMessageCount(String msgVersion) {
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("r", "PlayModule/UnReadMessageNumber");
        params.put("platform", 1);
        params.put("version", msgVersion);
        params.put("sign", CommonUtils.getSignKey());
        UnreadMessageRequest requestPackage = new UnreadMessageRequest();
        ResponsePackage responsePackage = new UnreadMessageResponseParser();
        UnreadMessageResponse appsHttpResponse = new UnreadMessageResponse();
        requestPackage.setParams(params);
        try {
            RequestSender.send(requestPackage, responsePackage);
            responsePackage.getResponseData(appsHttpResponse);
        } catch (RequestException e) {
            appsHttpResponse = null;
        }
        return appsHttpResponse;
    }

    private class UnreadMessageResponseParser implements ResponsePackage<UnreadMessageResponse>{		
    	private byte[] responseData;

		@Override
		public void setContext(byte[] bs) {
			this.responseData = bs;
		}

		@Override
		public void onHeaderException(int what, String url, int code, Header[] headers) {
		}

		@Override
		public void onContentException(int what, String url, int code, byte[] content) {
		}

		@Override
		public void getResponseData(Object appsHttpResponseObject) {
		    UnreadMessageResponse appsHttpResponse = (UnreadMessageResponse) appsHttpResponseObject;
			if (appsHttpResponse != null && responseData != null && responseData.length > 0) {
            	try {
	                String respStr = new String(responseData, "utf-8");
	                AppLogger.logTagged("test", "respStr:"+respStr);
	                JSONObject jsonObj = new JSONObject(respStr);
	                String resCode = jsonObj.getString("code");
	                appsHttpResponse.setMessage(jsonObj.getString("message"));
	                if (!TextUtils.isEmpty(resCode)) {
	                	if ("1".equalsIgnoreCase(resCode)) {
	                        JSONObject jsonMetas = jsonObj.getJSONObject("data");
	                        appsHttpResponse.setUnreadNum(jsonMetas.getInt("unreadnum"));
	                        appsHttpResponse.setVersion(jsonMetas.getString("version"));
	                        appsHttpResponse.setGameId(jsonMetas.getLong("gameid"));
	                        appsHttpResponse.setIconUrl(jsonMetas.getString("img85x85"));
	                        appsHttpResponse.setOk(true);
	                	}
	                }
            	} catch (Exception e) {
            	}
        	}
		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.BYTES;
		}
    }
    
    /**
     * 请求包
     * 
     */
    private class UnreadMessageRequest extends RequestPackage {

        @Override
        public String getUrl() {
            return ApiUrls.getFullIndexUrl();
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }
    }

    /**
     * UnreadMessage response
     * 
     */
    public class UnreadMessageResponse extends ResultFlag {
    	private String message;
    	private String version;
    	private int unreadNum;
    	private String iconUrl;
    	private long gameId;

		public void setMessage(String message) {
            this.message = message;
        }
        
        public String getVersion() {
            return this.version;
        }
        
        public void setVersion(String version) {
            this.version = version;
        }
        
        public int getUnreadNum() {
        	return this.unreadNum;
        }
        
        public void setUnreadNum(int unreadNums) {
            this.unreadNum = unreadNums;
        }
        
        public void setIconUrl(String iconUrl) {
        	this.iconUrl = iconUrl;
        }
        
        public void setGameId(long gameId) {
        	this.gameId = gameId;
        }
    }

}
