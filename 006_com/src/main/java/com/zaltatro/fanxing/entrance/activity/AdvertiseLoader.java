/*
 * Fetches a list of promoted apps from a server and turns the JSON reply into an AdvertiseResult.
 * fetchAdvertiseApps fills the query parameters and hands an AdvertiseRequest and an
 * AdvertiseResponse to the shared NetworkClient. It then asks the response to fill a fresh result.
 * The response keeps the raw body it received in setContext until parseResponse reads it, so the
 * request must finish before getResponseData is called. Transport failures surface as exceptions,
 * while server errors and malformed replies show up only in fields of the returned result.
 */
package com.zaltatro.fanxing.entrance.activity;


import com.zaltatro.common.network.response.ResponseType;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.config.ConfigKeys;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertiseLoader {
	public static AdvertiseResult fetchAdvertiseApps() throws Exception {
		AdvertiseRequest req = new AdvertiseRequest();
		ResponsePackage resp = new AdvertiseResponse();
		
		Hashtable<String,Object> mParams = new Hashtable<String,Object>();
		mParams.put("plat", 0); 
        mParams.put("version", NetworkUtils.getVersion(KGCommonApplication.getContext())); 
        mParams.put("channel", NetworkUtils.getChannel(KGCommonApplication.getContext())); // 下载渠道id

        String providersname = NetworkUtils.getOperator(KGCommonApplication.getContext());
        // An empty operator id is replaced by a fixed default, so the operator parameter is always
        // sent.
        if (TextUtils.isEmpty(providersname)) {
            providersname = "00000";
        }
        mParams.put("operator", providersname); // 运营商id

		req.setParams(mParams);		
		AdvertiseResult result = new AdvertiseResult();
		NetworkClient httpClient = NetworkClient.getInstance();
		// Any failure inside the request is wrapped and rethrown, so the caller never gets a
		// result from a failed transport.
		try {
			httpClient.request(req, resp);
		} catch (Exception e1) {
			throw new Exception(e1);
		}
		// Parsing must come after request returns, because it reads the body that setContext
		// stored during the call.
		resp.getResponseData(result);
		return result;
	}
	
	/**
	 * Sends a GET with no body; the endpoint comes from the FX_ADVERTISE_APP_LIST config key
	 * rather than a literal URL.
	 */
	public static class AdvertiseRequest extends RequestPackage {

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
			return "NetMusic";
		}

		@Override
		public ConfigKey getConfigKey() {
			return ConfigKeys.FX_ADVERTISE_APP_LIST;
		}

	}

	public static class AdvertiseResponse implements ResponsePackage<AdvertiseResult> {
		private String responseBody;

		@Override
		public void getResponseData(Object container) {
			parseResponse((AdvertiseResult) container);
		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.TEXT;
		}

		@Override
		public void onHeaderException(int kugouHCode, String httpReason, int kugouXCode, Header[] httpHeaders) {
		}

		@Override
		public void onContentException(int kugouHCode, String httpCode, int kugouXCode, byte[] httpBody) {
		}

		/**
		 * Keeps the body as UTF-8 text; if decoding fails the field stays null and parseResponse
		 * leaves the result untouched.
		 */
		@Override
		public void setContext(byte[] body) {
			try {
				responseBody = new String(body, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
		}

		public void parseResponse(AdvertiseResult respObj) {
			if (respObj == null)
				return;

			// An empty body writes nothing. A missing key anywhere, status included, makes
			// org.json throw, and the catch below turns that into success=false.
			if (!TextUtils.isEmpty(responseBody)) {
				try {
					JSONObject jsonObj = new JSONObject(responseBody);
					if (jsonObj.getString("status") != null) {
						// Any status other than "1" is a server error: its errcode and error text
						// are copied and no app list is set.
						if (!"1".equalsIgnoreCase(jsonObj.getString("status"))) {
							respObj.setErrorCode(jsonObj.getInt("errcode"));
							respObj.setErrorMessage(jsonObj.getString("error"));
						} else {
							respObj.setSuccess(true);

							JSONArray infos = jsonObj.getJSONObject("data").getJSONArray("info");
							
							ArrayList<AdvertiseAppInfo> mAppList = new ArrayList<AdvertiseAppInfo>();
							for (int i= 0; i<infos.length();i++) {
								JSONObject appInfo = infos.getJSONObject(i);
								AdvertiseAppInfo app = new AdvertiseAppInfo();
								int type = appInfo.getInt("type");
								app.setType(type);
								app.setSubtype(appInfo.getInt("subtype"));
								app.setName(appInfo.getString("name"));
								app.setVersion(appInfo.getInt("version"));
								app.setPackageName(appInfo.getString("package"));
								app.setIntro(appInfo.getString("intro"));
								app.setIconUrl(appInfo.getString("iconurl"));
								app.setImgUrl(appInfo.getString("imgurl"));
								app.setUrl(appInfo.getString("url"));
								// isnew and isahead count as true only when equal to 1, so 0, 2 or
								// -1 all read as false.
								app.setNew(appInfo.getInt("isnew") == 1 );
								app.setAhead(appInfo.getInt("isahead") == 1 );
								app.setPackageSize(appInfo.getLong("packagesize"));
								mAppList.add(app);
							}
							
							respObj.setAppList(mAppList);
							
						}
					}
				} catch (Exception e) {
					// One malformed entry aborts the whole loop. setAppList is then never reached,
					// so no partial list is stored, and the earlier setSuccess(true) is
					// overwritten.
					respObj.setSuccess(false);
					e.printStackTrace();
				}
			}
		}

	}
}
