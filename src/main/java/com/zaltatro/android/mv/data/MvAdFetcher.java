/*
 * Requests one MV ad for a singer and song name and turns the JSON reply into an MvAdResult.
 * requestAd builds signed GET parameters and sends them synchronously through the shared
 * NetworkClient, with MvAdRequestPackage describing the endpoint. MvAdResponseHandler buffers the
 * body in setContext, and requestAd asks it to parse once the request returns. Exceptions from the
 * request are only printed, so the caller still gets a result: status 0 and a null mv whenever no
 * usable body arrived or parsing failed.
 */
package com.zaltatro.android.mv.data;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.UrlEncoder;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;

import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MvAdFetcher {
	private Context context;
	private String source;

	/**
	 * Filled by MvAdResponseHandler.parseResponse; only a nonzero status leads to the remaining
	 * fields being read.
	 */
	public class MvAdResult {
		public int status;
		public String title;
		public MV mv;
		public long size;
		public long duration;
		public String link;
	}
	
	public MvAdFetcher(Context context, String source) {
		super();
		this.context = context;
		this.source = source;
	}
	
	public MvAdResult requestAd(String mvSinger, String mvName) {
		MvAdResult MVAd = new MvAdResult();
		
		Hashtable<String, Object> params = new Hashtable<String, Object>(0);
		String appid = ConfigManager.getInstance().getConfig(AppConfigKeys.MV_AD_APPID);
		String appKey = ConfigManager.getInstance().getConfig(AppConfigKeys.MV_AD_APPKEY);
		int version = NetworkUtils.getVersionCode(context);
		String clientVer = String.valueOf(version);
		String nowTime = String.valueOf(System.currentTimeMillis() / 1000L);
		// For app id "a", key "k", version 120 and time 1000 the input is "ak1201000", which
		// CodecUtil.getMD5 turns into the "key" parameter; appKey is not among the parameters,
		// only this digest of it with the others.
		String keyRaw = appid + appKey + clientVer + nowTime;
		CodecUtil md5Util = new CodecUtil();
		String key = md5Util.getMD5(keyRaw);
        
		params.put("plat", 0);
		params.put("version", version);
		params.put("operator", getOperatorType(context));
		params.put("networktype", NetworkUtils.getNetworkType(context));
		params.put("mid", NetworkUtils.getMid(context));
		params.put("userid", UserEnvironment.getUserId());
		params.put("phonebrand", getPhoneBrand());
		// Boolean user flags are sent as 1 or 0.
		params.put("ismonthly", com.zaltatro.common.business.unicom.UnicomManager.isMonthlyUser() ? 1 : 0);
		params.put("isvip", UserEnvironment.isVip() ? 1 : 0);
		// Singer and name are URL-encoded before they are placed in the parameter table.
		params.put("mv_singer", UrlEncoder.encode(mvSinger));
		params.put("mv_name", UrlEncoder.encode(mvName));
		params.put("appid", appid);
		params.put("clientver", clientVer);
		params.put("clienttime", nowTime);
		params.put("key", key);
		
		MvAdRequestPackage requestPackage = new MvAdRequestPackage();
		requestPackage.setParams(params);
		MvAdResponseHandler responsePackage = new MvAdResponseHandler();
		NetworkClient httpClient =  NetworkClient.getInstance();
		try {
			// Both timeouts are set to 4000 on the shared client instance just before this
			// request.
			httpClient.setTimeout(4000, 4000);
			httpClient.request(requestPackage, responsePackage);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs whether or not the request succeeded; with no body stored, parseResponse leaves the
		// result at its defaults.
		responsePackage.getResponseData(MVAd);
		return MVAd;
	}
	
	
	/**
	 * Describes the ad endpoint: a GET with no body, its address taken from the MV_AD_URL config
	 * key, module name "MVAd".
	 */
	private class MvAdRequestPackage extends RequestPackage {

		@Override
		public ConfigKey getConfigKey() {
			return AppConfigKeys.MV_AD_URL;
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
			return "MVAd";
		}
	
		
	}
	
	private class MvAdResponseHandler implements ResponsePackage<MvAdResult> {
		/**
		 * UTF-8 text of the reply; it stays null when the reply bytes are null or empty.
		 */
		private String responseBody;

		@Override
		public void getResponseData(Object result) {
			parseResponse((MvAdResult) result);
		}

		@Override
		public void onContentException(int errCode, String url, int resCode, byte[] content) {
			
		}

		@Override
		public void onHeaderException(int errCode, String url, int resCode, Header[] headers) {
			
		}

		@Override
		public void setContext(byte[] data) {
			if (data != null && data.length > 0) {
				try {
					responseBody = new String(data, "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.BYTES;
		}

		/**
		 * For a reply such as {"status":1,"data":[{...}]}, only the first element of data is read.
		 * A missing key throws JSONException, which resets status to 0 and mv to null; fields
		 * assigned before the failure, such as title, keep their values.
		 */
		public void parseResponse(MvAdResult mvAdEntity) {
			if (!TextUtils.isEmpty(responseBody)) {
				try {
					JSONObject jsonObject = new JSONObject(responseBody);
					int status = jsonObject.getInt("status");
					mvAdEntity.status = status;
					if (status != 0) {
						
				    	JSONArray jsonArrays = jsonObject.getJSONArray("data");
				    	if (jsonArrays != null && jsonArrays.length() > 0) {
				    		JSONObject jsonDatas = jsonArrays.getJSONObject(0);
				    		if (jsonDatas != null) {
				    			// The MV is created with the fetcher's source before its name,
				    			// rowid and hash are set.
				    			mvAdEntity.mv = new MV(source);
				    			mvAdEntity.title = jsonDatas.getString("title");
				    			mvAdEntity.mv.setName(jsonDatas.getString("name"));
				    			mvAdEntity.mv.setRowId(jsonDatas.getInt("rowid"));
				    			mvAdEntity.mv.setHash(jsonDatas.getString("hash"));
				    			mvAdEntity.size = jsonDatas.getLong("size");
				    			mvAdEntity.duration = jsonDatas.getLong("duration");
				    			mvAdEntity.link = jsonDatas.getString("link");
				    		}
				    	}
					}
				} catch (JSONException e) {
					mvAdEntity.status = 0;
					mvAdEntity.mv = null;
					LogUtil.print("MV广告数据解析错误" + e.toString());
				}	
			}
		}
	}
	
	
	
    /**
     * Maps the subscriber id prefix to a code: 46000, 46002 or 46007 give 1; 46001 or 46006 give
     * 3; 46003 or 46005 give 2; 46020 gives 5. An empty or null id, or any other prefix, gives 7.
     * For example, "460011234" yields 3.
     */
    private static int getOperatorType(Context context) {
        String imsi = MvAdFetcher.getSubscriberId2(context);
        return (TextUtils.isEmpty(imsi))
        		? 7
        		: (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) 
        		? 1
        		: (imsi.startsWith("46001") || imsi.startsWith("46006")) 
        		? 3
        		: (imsi.startsWith("46003") || imsi.startsWith("46005")) 
        		? 2
        		: (imsi.startsWith("46020")) ? 5 : 7;
    }    
	    
    /**
     * "phone" is the telephony system service name. Any exception yields "", and a null from
     * getSubscriberId is passed through; getOperatorType treats both as empty.
     */
    private static String getSubscriberId2(Context context) {
        String sub = "";
        try {
        	TelephonyManager telephonemanage = (TelephonyManager) context.getSystemService("phone");
            sub = telephonemanage.getSubscriberId();
        } catch (Exception e) {
        }
        return sub;
    } 
    
    /**
     * Returns the URL-encoded Build.BRAND, or "" when it is empty.
     */
    private String getPhoneBrand() {
        String result = Build.BRAND;
        return TextUtils.isEmpty(result) ? "" : UrlEncoder.encode(result);
    }
}
