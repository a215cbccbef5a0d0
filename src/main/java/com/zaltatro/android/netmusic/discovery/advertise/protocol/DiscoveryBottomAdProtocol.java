/*
 * Fetches discovery-page ads by the same request and handler pattern as the album protocol, adding
 * device, network and account parameters. singId decides both the endpoint and the sing_id
 * parameter. fetchDiscoveryAds stores singId in a field before building the request, and
 * DiscoveryRequest.getConfigKey reads that field when the client asks for the URL. The handler
 * decodes the UTF-8 body and maps each data item into a DiscoveryBottomAdInfo; failures are
 * printed and yield an empty or partial list.
 */
package com.zaltatro.android.netmusic.discovery.advertise.protocol;


import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.netmusic.discovery.advertise.entity.DiscoveryBottomAdInfo;
import com.zaltatro.common.business.unicom.UnicomManager;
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

public class DiscoveryBottomAdProtocol {

	private Context context;
	/**
	 * Written by each fetch and read by DiscoveryRequest.getConfigKey.
	 */
	private long singId;

	public DiscoveryBottomAdProtocol(Context context) {
		this.context = context;
	}

	public ArrayList<DiscoveryBottomAdInfo> fetchDiscoveryAds(long singId) {
		this.singId = singId;
		String mAppId = ConfigManager.getInstance().getConfig(AppConfigKeys.APP_ID);
		String mSignKey = ConfigManager.getInstance().getConfig(AppConfigKeys.APP_KEY);
		int clientver = NetworkUtils.getVersionCode(context);
		long clienttime = System.currentTimeMillis();
		ArrayList<DiscoveryBottomAdInfo> result = new ArrayList<DiscoveryBottomAdInfo>();
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("plat",
				NetworkUtils.getPlatform(KGCommonApplication.getContext()));
		params.put("version", clientver);
		params.put("operator", NetworkUtils.getOperator());
		params.put("networktype",
				NetworkUtils.getNetworkType(KGCommonApplication.getContext()));
		params.put("mid",
				NetworkUtils.getMid(KGCommonApplication.getContext()));
		params.put("userid", UserEnvironment.getUserId());
		params.put("phonebrand", NetworkUtils.getPhoneBrand());
		// Boolean flags are sent as 1 or 0.
		params.put("ismonthly", UnicomManager.isMonthly() ? 1 : 0);
		params.put("channel",
				NetworkUtils.getChannel(KGCommonApplication.getContext()));
		params.put("appid", mAppId);
		params.put("clientver", clientver);
		params.put("clienttime", clienttime);
		params.put("key",
				new CodecUtil().sign(mAppId + mSignKey + clientver + clienttime));
		// Negative ids are clamped: singId -1 sends sing_id 0, while 42 sends 42.
		params.put("sing_id", singId < 0 ? 0 : singId);
		params.put("isvip", UserEnvironment.isVip()? 1 : 0);
		DiscoveryRequest req = new DiscoveryRequest();
		DiscoveryResponseHandler resp = new DiscoveryResponseHandler();
		NetworkClient httpClient = NetworkClient.getInstance();
		req.setParams(params);
		try {
			httpClient.request(req, resp);
			resp.parseResponse(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	class DiscoveryRequest extends RequestPackage {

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
			return "DiscoveryAd";
		}

		@Override
		public ConfigKey getConfigKey() {
			// A negative singId selects the general discovery URL, and zero or above selects the
			// sing URL. With -1 the request therefore goes to DISCOVERY_BOTTOM_AD_URL while
			// sending sing_id 0.
			return singId < 0 ? AppConfigKeys.DISCOVERY_BOTTOM_AD_URL : AppConfigKeys.DISCOVERY_SING_BOTTOM_AD_URL;
		}
	}

	class DiscoveryResponseHandler implements ResponsePackage<ArrayList<DiscoveryBottomAdInfo>> {

		private String responseText;

		@Override
		public ResponseType getResponseType() {
			return ResponseType.BYTES;
		}

		public void parseResponse(ArrayList<DiscoveryBottomAdInfo> result)
		{
			if (TextUtils.isEmpty(responseText)) {
				return;
			}
			try
			{
				JSONObject o = new JSONObject(responseText);
				int stats = o.optInt("status");
				// Only status 1 is success; a missing status reads as 0 and no ads are returned.
				if (stats != 1)
				{
					return;
				}
				JSONArray infos = o.getJSONArray("data");

				for (int i = 0; i < infos.length(); i++)
				{
					JSONObject tempJson = infos.getJSONObject(i);
					DiscoveryBottomAdInfo adInfo = new DiscoveryBottomAdInfo();
					adInfo.setVadmaster(tempJson.getString("vadmaster"));
					// srctype, id, subtype and rowid must be integers; a missing or non-numeric
					// value throws and stops the loop, keeping ads already added.
					adInfo.setSrctype(tempJson.getInt("srctype"));
					adInfo.setId(tempJson.getInt("id"));
					adInfo.setTitle(tempJson.getString("title"));
					adInfo.setBannerText(tempJson.getString("banner_text"));
					adInfo.setSubtype(tempJson.getInt("subtype"));
					adInfo.setBanner(tempJson.getString("banner"));
					adInfo.setUrl(tempJson.getString("url"));
					adInfo.setLogo(tempJson.getString("logo"));
					adInfo.setRowid(tempJson.getInt("rowid"));
					result.add(adInfo);
					 LogUtil.e("discovery-ad","DiscoveryBottomAdProtocol result@"+adInfo.toString());
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public void getResponseData(Object response) {
			  // Casts the response object to the list and fills it in place.
			  parseResponse((ArrayList<DiscoveryBottomAdInfo>) response);
		}

		@Override
		public void setContext(byte[] data) {
			try {
				// Stores the raw body as UTF-8 text for parseResponse.
				responseText = new String(data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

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
