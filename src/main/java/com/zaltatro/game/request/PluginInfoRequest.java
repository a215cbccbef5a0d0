/*
 * Looks up a plugin's name, version and download URL by plugin name, using batched command 69.
 * fetchPluginInfo records the id in commandIds, sends the package to the shared API URL and lets
 * the inner handler fill a PluginInfoResponse. The handler copies the three fields from data when
 * code is 1, and it sets ok once the reply array parses, even if no data was found.
 */
package com.zaltatro.game.request;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取插件信息接口
 */

public class PluginInfoRequest extends BaseRequest {

	/**
	 * Ids of the commands sent by this instance. The parse loop is bounded by this list's size and
	 * the reply length.
	 */
	private ArrayList<Integer> commandIds;

	public PluginInfoRequest() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		commandIds = new ArrayList<Integer>();
	}

	public PluginInfoResponse fetchPluginInfo(String pluginName)
			throws Exception {
		ArrayList<Hashtable<String, Object>> requests = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> curHash = new Hashtable<String, Object>();
		curHash.put("i", 69);
		curHash.put("name", pluginName);
		requests.add(curHash);
		commandIds.add(69);

		PluginInfoRequestPackage packageObj = new PluginInfoRequestPackage();
		ResponsePackage responseHandler = new PluginInfoResponsePackage();
		PluginInfoResponse response = new PluginInfoResponse();

		packageObj.setCmdList(requests);

		sendRequest(packageObj, responseHandler);
		responseHandler.getResponseData(response);
		return response;
	}

	private class PluginInfoRequestPackage extends BatchRequest {

		private PluginInfoRequestPackage() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public String getUrl() {
			return ApiUrls.getApiUrl();
		}
	}

	private class PluginInfoResponsePackage extends
			BaseResponseHandler<PluginInfoResponse> {

		private PluginInfoResponsePackage() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		protected void parseResponse(PluginInfoResponse result, String json) {

			try {
				JSONArray array = new JSONArray(json);
				JSONObject response = null;
				JSONObject subJSONObject = null;
				int cmd = 0;
				int size = array.length();
				for (int i = 0; i < size && i < commandIds.size(); i++) {
					subJSONObject = array.getJSONObject(i);
					response = subJSONObject.getJSONObject("res");
					cmd = subJSONObject.getInt("i");
					// code is read with optInt, so a missing code counts as 0 and the entry is
					// skipped. The command id check is part of the same test.
					if (response.optInt("code") == 1 && cmd == 69) {
						JSONObject respObj = response.optJSONObject("data");
						// optJSONObject returns null when data is absent or not an object, so all
						// three fields stay null.
						if (respObj != null) {
							result.setPluginName(respObj.optString("name"));
							result.setVersion(respObj.optString("version"));
							// optString returns an empty string for a missing key, so an absent
							// field becomes empty rather than null.
							result.setDownloadUrl(respObj.optString("url"));
						}
					}
				}
				// ok means only that the reply parsed. It can be true while the name, version and
				// URL are still null.
				result.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	public static class PluginInfoResponse extends ResultInfo {

		String pluginName; // 插件名称
		String version; // 版本号
		String downloadUrl; // 插件下载地址

		public PluginInfoResponse() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		public String getDownloadUrl() {
			return downloadUrl;
		}

		public void setDownloadUrl(String downloadUrl) {
			this.downloadUrl = downloadUrl;
		}

		public void setPluginName(String pluginName) {
			this.pluginName = pluginName;
		}

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}
	}

}
