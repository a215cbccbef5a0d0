/*
 * Requests the icon for one recommendation identified by uid, rid and recomid. It signs the
 * parameters, sends a GET through NetworkClient and parses the JSON reply into the inner
 * RecommendIcon. Unlike the list API, a RecommendIcon is returned whenever the call does not
 * throw, and its success flag tells whether an icon was read; null comes back only on an
 * exception.
 */
package com.zaltatro.android.mymusic.playlist.recommend;


import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.musiczone.network.MusicZoneConstants;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.NetworkClient;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

//单条推荐数据的接口
public class RecommendIconLoader {
    public RecommendIconLoader(Context context) {
    	   this.context = context;
    }
    
    private Context context;
    /**
     * Result holder whose success starts false, so an object that never gets a parsed status reads
     * as failed.
     */
    public class RecommendIcon {
        private String icon;
        private boolean success = false;
        
        public String getIcon() {
			return icon;
		}
		
		public void setIcon(String icon) {
			this.icon = icon;
		}
		
		public boolean getSuccess(){
			return success;
		}
		
		public void setSuccess(boolean isSettingSuccess) {
			this.success = isSettingSuccess;
		}
	}   
    
    /***
     * 根据uid，rid，recomid向服务器请求一个单条推荐数据的icon
     * @param uid,rid,recomid
     * @return 返回的是RecommendIcon类型的实体
     */
    public RecommendIcon fetchRecommendIcon(String uid,String rid,String recommid) {
		// The object stays non-null through parsing failures; only an exception from the client or
		// parser replaces it with null.
		RecommendIcon recommendIconResp = new RecommendIcon();
		CodecUtil utils = new CodecUtil();
		// The digest covers uid, rid and recomid, then pid, version, mid and the fixed salt,
		// joined in that order with no separators; the key must be built from exactly the values
		// put in the table below.
		String key = utils.digest(uid+rid+recommid+MusicZoneConstants.PID+NetworkUtils.getVersion(KGCommonApplication.getContext())+NetworkUtils.getMid(KGCommonApplication.getContext())+"YOUR_SIGN_SALT","UTF-8");
		
		Hashtable<String, Object> mParams = new Hashtable<String, Object>();
		
		// A null uid, rid or recommid makes Hashtable.put throw NullPointerException, which
		// reaches the caller because it happens before the try block.
		mParams.put("uid",uid);
		mParams.put("rid",rid);
		mParams.put("recomid",recommid);
		mParams.put("pid",MusicZoneConstants.PID);
		mParams.put("ver",NetworkUtils.getVersion(KGCommonApplication.getContext()));
		mParams.put("mid",NetworkUtils.getMid(KGCommonApplication.getContext()));
		mParams.put("key",key);

		RecommendIconRequest req = new RecommendIconRequest();
		RecommendIconResponse resp = new RecommendIconResponse();
		req.setParams(mParams);
		
		try {
			NetworkClient kc = NetworkClient.getInstance();
			kc.request(req,resp);
			resp.parseResponse(recommendIconResp);
		} catch (Exception e) {
			recommendIconResp = null;
		}
		return recommendIconResp;
	}
	
	/**
	 * Same handling as the list response: the body is kept as UTF-8 text, and the empty error
	 * callbacks mean failures only show as missing text.
	 */
	private class RecommendIconResponse implements ResponsePackage<RecommendIcon> {
		private String responseText;
		
		@Override
		public void getResponseData(Object o) {
			parseResponse((RecommendIcon)o);
		}

		public void setContext(byte[] data) {
			if (data == null || data.length <= 0){
				return;
			}
			
			try {
				responseText = new String(data,"UTF-8");
			} catch (Exception e) {
			}
		}
		
		public ResponseType getResponseType() {
			return ResponseType.BYTES;
		}

		public void onHeaderException(int type, String url, int errorNo,
				Header[] headers) {

		}

		public void onContentException(int type, String url, int errorNo,
				byte[] data) {

		}
        
		/**
		 * Status "1" reads the top-level "icon" string and sets success. Example:
		 * {"status":"1","icon":"u"} gives icon "u" and success true. A missing "icon" throws and
		 * ends with success false; any other status also gives false.
		 */
		public void parseResponse(RecommendIcon respObj) {
			if (this.responseText == null || TextUtils.isEmpty(responseText)) {
				respObj.setSuccess(false);
				return;
			}
			
		    try {
				JSONObject jsonObj = new JSONObject(responseText);
				if (jsonObj.getString("status") == null) {
					return;
				}
				if ("1".equalsIgnoreCase(jsonObj.getString("status"))) {
        			respObj.setIcon(jsonObj.getString("icon"));
        			respObj.setSuccess(true);
				} else if ("0".equalsIgnoreCase(jsonObj.getString("status"))) {
					respObj.setSuccess(false);
				} else {
					respObj.setSuccess(false);
				}
			} catch (Exception e) {
				respObj.setSuccess(false);
			}
		}
	}
	
	/**
	 * Endpoint comes from RECOMMEND_ICON_SETTING; the module name is the same "RecommendIcon" that
	 * the list request uses.
	 */
	private class RecommendIconRequest extends RequestPackage {

		public ConfigKey getConfigKey() {
			return AppConfigKeys.RECOMMEND_ICON_SETTING;
		}

		public HttpEntity getPostRequestEntity() {
			return null;
		}

		public String getRequestType() {
			return "GET";
		}	
		
		public String getRequestModuleName() {
			return "RecommendIcon";
		}
	}
}
