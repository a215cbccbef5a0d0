/*
 * Fetches an ad record (id, title, URL and extra text) for a ranking id and type. request sends a
 * GET with the id, type, platform and app version through the shared NetworkClient, and also
 * registers its handler as that client's request state listener. Afterwards applyResponse copies
 * the stored body into an AdInfoResponse, and the body's data object is read into an AdInfo. Any
 * failure, from the request through parsing, makes it return null.
 */
package com.zaltatro.android.netmusic.bills.rankinglist.protocol;

import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.RequestStateListener;
import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.NetworkUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class AdInfoProtocol {
	private Context context;
	private int id;
	private String type;
	private String version;
	/**
	 * Private and never reassigned, so requests always send plat 0.
	 */
	private int platform = 0;
	
	public AdInfoProtocol(Context context, int rankId, String type) {
		this.context = context;
		this.id = rankId;
		this.type = type;
		initVersion();
	}

	public AdInfo request() {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("id", id);
		params.put("type", type);
		params.put("plat", platform);
		params.put("version", version);
		// A new request and handler are made per call, so repeated calls share no parsed state.
		AdInfoRequest req = new AdInfoRequest();
		AdInfoResponseHandler resp = new AdInfoResponseHandler();
        AdInfoResponse respone = new AdInfoResponse();
        NetworkClient httpClient = NetworkClient.getInstance();
        req.setParams(params);
        
        // The listener is set on the shared client instance, and its state callbacks here are all
        // empty.
        httpClient.setRequestStateListener(resp);
        try {
			httpClient.request(req, resp);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
        // An empty body leaves content null, which makes the JSONObject constructor below throw
        // and the method return null.
        resp.applyResponse(respone);
        AdInfo data = null;
        
        String info = respone.getContent();
        try {
			JSONObject js = new JSONObject(info);
			// A missing or non-object data value fails here or on the first optString, and the
			// catch turns that into null; absent fields become empty strings.
			JSONObject dataJsonObject = (JSONObject) js.opt("data");
			data = new AdInfo();
			data.id = dataJsonObject.optString("id");
			data.title = dataJsonObject.optString("title");
			data.url = dataJsonObject.optString("url");
			data.extra = dataJsonObject.optString("extra");
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}
		
		return data;
	}
	
	private void initVersion() {
		// Runs once from the constructor, so the version is read when the protocol object is
		// built.
		if (version == null) {
			version = String.valueOf(NetworkUtils.getVersion(context));
		}
	}
	
	class AdInfoRequest extends RequestPackage implements ConfigKeyProvider {

        AdInfoRequest() {
        }
        
        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public String getRequestModuleName() {
        	return "RankingSongListAdInfo";
        }
        
        public ConfigKey getConfigKey() {
            return AppConfigKeys.RANKING_AD_INFO;
        }
    }
	
	/**
	 * Carries the body from the handler to request; content stays null when no text arrived.
	 */
	private static class AdInfoResponse implements Serializable {
		private String content = null;

		private AdInfoResponse() {
		}

		public String getContent() {
			return content;
		}
		
		public void setContent(String content) {
			this.content = content;
		}
	}
	
	class AdInfoResponseHandler implements RequestStateListener, ResponsePackage<AdInfoResponse> {
		private String responseText;

		public AdInfoResponseHandler() {
		}

		@Override
        public void getResponseData(Object t) {
            applyResponse((AdInfoResponse) t);
        }
		
		@Override
		public ResponseType getResponseType() {
			return ResponseType.JSON;
		}

		@Override
		public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {
			
		}

		@Override
		public void onContentException(int netException, String url, int statusCode, byte[] content) {
			
		}

		@Override
		public void onReadStart() {
			
		}

		@Override
		public void onReadEnd() {
			
		}

		@Override
		public void onStop() {
			
		}

		@Override
		public void onRequest() {
			
		}

		@Override
		public void onResponse(int statusCode) {
			
		}
		
		/**
		 * Also logs the raw body before storing it.
		 */
		public void applyResponse(AdInfoResponse t) {
			if (!TextUtils.isEmpty(responseText)) {
	        	Log.i("asmith", responseText);
	        	t.setContent(responseText);
	        }
        }

        public void setContext(byte[] buffer) {
            try {
                responseText = new String(buffer, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        }
	}
	
	public static class AdInfo {
		public String id;
		public String title;
		public String url;
		public String extra;
	}

}
