/*
 * Fetches album-page ads. fetchAlbumAds builds a signed parameter table, hands an AlbumRequest and
 * an AlbumResponseHandler to the shared NetworkClient, then parses the body the handler stored.
 * The request fixes the GET method, the module name and the config key that supplies the URL. The
 * handler asks for raw bytes, decodes them as UTF-8 in setContext and turns the JSON into
 * AlbumBottomAdInfo objects. Errors are printed rather than thrown, so callers get an empty or
 * partial list instead of an exception.
 */
package com.zaltatro.android.netmusic.discovery.advertise.protocol;


import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.netmusic.discovery.advertise.entity.AlbumBottomAdInfo;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.CodecUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumBottomAdProtocol {

	private Context context;

	public AlbumBottomAdProtocol(Context context) {
		this.context = context;
	}

	public ArrayList<AlbumBottomAdInfo> fetchAlbumAds(long id) {

		String appid = ConfigManager.getInstance().getConfig(AppConfigKeys.APP_ID);
		String signKey = ConfigManager.getInstance().getConfig(AppConfigKeys.APP_KEY);
		int clientver = NetworkUtils.getVersionCode(context);
		long clienttime = System.currentTimeMillis();
		ArrayList<AlbumBottomAdInfo> result = new ArrayList<AlbumBottomAdInfo>();
		// Hashtable refuses null values, so a null config value makes put throw here, outside the
		// try block.
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("plat", NetworkUtils.getPlatform(KGCommonApplication.getAppContext()));
		params.put("version", clientver);
		params.put("mid", NetworkUtils.getMid(KGCommonApplication.getAppContext()));
		params.put("userid", UserEnvironment.getUserId());
		params.put("appid", appid);
		params.put("clientver", clientver);
		params.put("clienttime", clienttime);
		params.put("id", id);
		// The signature covers appid, the key, clientver and clienttime joined in that order; the
		// same clientver and clienttime are also sent as plain parameters.
		params.put("key",
				new CodecUtil().sign(appid + signKey + clientver + clienttime));
		AlbumRequest req = new AlbumRequest();
		AlbumResponseHandler resp = new AlbumResponseHandler();
		NetworkClient httpClient = NetworkClient.getInstance();
		req.setParams(params);
		try {
			httpClient.request(req, resp);
			// Parses whatever setContext stored during the request; if no body arrived the text is
			// empty and the list stays empty.
			resp.parseResponse(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	class AlbumRequest extends RequestPackage {

		@Override
		public HttpEntity getPostRequestEntity() {
			return null;
		}

		@Override
		public String getRequestType() {
			return HttpGet.METHOD_NAME;
		}

		@Override
		public String getRequestModuleName() {
			return "AlbumAd";
		}

		@Override
		public ConfigKey getConfigKey() {
			return AppConfigKeys.ALBUM_BOTTOM_AD_URL;
		}
	}

	class AlbumResponseHandler implements
			ResponsePackage<ArrayList<AlbumBottomAdInfo>> {

		private String responseText;

		@Override
		public ResponseType getResponseType() {
			return ResponseType.BYTES;
		}

		public void parseResponse(ArrayList<AlbumBottomAdInfo> result) {
			if (TextUtils.isEmpty(responseText)) {
				return;
			}
			try {
				JSONObject o = new JSONObject(responseText);
				int stats = o.optInt("status");
				// Only status 1 counts as success; a missing status reads as 0 and yields no ads.
				if (stats != 1) {
					return;
				}
				JSONArray infos = o.getJSONArray("data");
				for (int i = 0; i < infos.length(); i++) {
					JSONObject tempJson = infos.getJSONObject(i);
					AlbumBottomAdInfo adInfo = new AlbumBottomAdInfo();
					// getString throws if a key is missing, which ends the loop; ads added before
					// that stay in the list.
					adInfo.setRowid(tempJson.getString("rowid"));
					adInfo.setTitle(tempJson.getString("title"));
					adInfo.setImageUrl(tempJson.getString("image"));
					adInfo.setLink(tempJson.getString("link"));
					result.add(adInfo);
					 LogUtil.debug("album-banner","AlbumBottomAdProtocol result@"+adInfo.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void getResponseData(Object response) {
			// Casts the response object to the list and fills it in place.
			parseResponse((ArrayList<AlbumBottomAdInfo>) response);
		}

		@Override
		public void setContext(byte[] data) {
			try {
				responseText = new String(data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Header and content errors are ignored here; the result then depends only on what
		 * setContext stored.
		 */
		@Override
		public void onHeaderException(int arg0, String arg1, int arg2,
				Header[] arg3) {
		}

		@Override
		public void onContentException(int arg0, String arg1, int arg2,
				byte[] arg3) {
		}

	}

}
