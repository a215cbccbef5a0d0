/*
 * Sends the package name, version code and version name of each installed app as command 29 and
 * reads back the matching game entries. queryGamesForApps sends a request only after it has built
 * a JSON array from a non-empty list. The HTTP request subclass forces a POST with a form content
 * type and a fixed route as its query string. The parser maps each object in the data array to an
 * AppInfo with many required fields, so one missing key aborts the whole parse.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.entity.AppInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据本地已安装应用查询对应的游戏信息
 */
public class LocalGameListRequest extends BaseRequest {
	
	/**
	 * Each sent command appends 29 here, and the parser stops after this many reply entries.
	 */
	private ArrayList<Integer> sentCmds;

	public LocalGameListRequest() {
		sentCmds = new ArrayList<Integer>();
	}

	public LocalGameListResponse queryGamesForApps(ArrayList<AppInfo> appList)
			throws Exception {
		// Stays null when the list is null or empty, so callers get null rather than a response in
		// that case.
		LocalGameListResponse response = null;
		ArrayList<Hashtable<String, Object>> cmdList = new ArrayList<Hashtable<String, Object>>();
		JSONArray apps = null;
		if (null != appList && appList.size() > 0) {
			try {
				// apps is created before the loop, so an exception part way through keeps the
				// entries added so far, and those are still sent.
				apps = new JSONArray();
				for (AppInfo ai : appList) {
					JSONObject json = new JSONObject();
					// Null package names and version names are sent as empty strings.
					json
							.put("packageName", ai.getPackageName() == null ? ""
									: ai.getPackageName());
					json.put("versionCode", ai.getVersionCode());
					json.put("versionName", ai.getVersionName() == null ? ""
							: ai.getVersionName());
					apps.put(json);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (null != apps) {
			Hashtable<String, Object> params = new Hashtable<String, Object>();
			params.put("i", 29);
			params.put("gameList", apps);
			cmdList.add(params);
			sentCmds.add(29);
			LocalGameListHttpRequest request = new LocalGameListHttpRequest();
			ResponsePackage handler = new LocalGameListResponseParser();
			response = new LocalGameListResponse();
			request.setCmdList(cmdList);
			this.sendRequest(request, handler);
			handler.getResponseData(response);
		}

		return response;
	}

	private class LocalGameListHttpRequest extends BatchRequest {

		@Override
		public Header[] getHttpHeaders() {
			Header[] headers = { new BasicHeader("Content-Type",
					"application/x-www-form-urlencoded") };
			return headers;
		}

		@Override
		public String getGetRequestParams() {
			// The query string is fixed to this route instead of the inherited one.
			return "?r=GameCenter/index";
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			HttpEntity entityBody = null;
			try {
				// Calling super returns the parent's version of getGetRequestParams, not the fixed
				// route above, and that string becomes the POST body.
				String body = super.getGetRequestParams();
				entityBody = new StringEntity(body);

			} catch (UnsupportedEncodingException e) {

				// When the encoding is unsupported, the stack trace is printed and the entity
				// returned is null.
				e.printStackTrace();
			}
			return entityBody;
		}

		@Override
		public String getRequestType() {
			return "POST";
		}

		@Override
		public String getUrl() {
			return ApiUrls.getGameCenterUrl();
		}
	}

	public static class LocalGameListResponse extends ResultInfo {
		private ArrayList<AppInfo> appList;

		public ArrayList<AppInfo> getAppList() {
			return appList;
		}

		public void setAppList(ArrayList<AppInfo> appInfos) {
			this.appList = appInfos;
		}

		public LocalGameListResponse() {
		}

	}

	private class LocalGameListResponseParser extends
			BaseResponseHandler<LocalGameListResponse> {

		@Override
		protected void parseResponse(LocalGameListResponse response,
				String rootJson) {
			try {
			     
				JSONArray root = new JSONArray(rootJson);
				int len = root.length();
				for (int i = 0; i < len; i++) {
					if (i >= sentCmds.size()) break;
					JSONObject obj = root.getJSONObject(i);
					int cmd = obj.getInt("i");
					JSONObject dataArray = obj.getJSONObject("res");

					if (dataArray.getInt("code") == 1) {
						if (cmd == 29) {
						    // A null or missing data skips this entry. getJSONArray below throws
						    // if data is present but not an array.
						    if (dataArray.isNull("data")) continue;
							JSONArray jsonArr = dataArray
									.getJSONArray("data");
							if (null != jsonArr) {
								int size = jsonArr.length();
								ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();
								for (int k = 0; k < size; k++) {
									JSONObject aObj = jsonArr.getJSONObject(k);
									AppInfo appInfo = new AppInfo(8);
									// Every field is read with getInt or getString, so one missing
									// or mistyped key throws a JSONException. That drops the whole
									// list and leaves ok unset.
									appInfo.setAppId(aObj.getInt("gameid"));
									appInfo.setAppName(aObj
											.getString("gamename"));
									appInfo
											.setClassName(aObj
													.getString("classname"));
									appInfo.setPackageName(aObj
											.getString("packagename"));
									appInfo.setDownloadUrl(aObj
											.getString("packageaddress"));
									appInfo.setFileSize(aObj
											.getInt("packagebytes"));
									appInfo.setFileHash(aObj
											.getString("filehash"));
									appInfo.setVersionName(aObj
											.getString("versionname"));

									appInfo
											.setVersionCode(aObj
													.getInt("versioncode"));
									appInfo.setOldVersionName(aObj
											.getString("oldVersionname"));
									appInfo.setTag(aObj
											.getInt("gametag"));
									appInfo.setSummary(aObj
											.getString("updatecontent"));
									appInfo.setDownloadNum(aObj
											.getInt("download"));
									appInfo.setIconUrl(aObj
											.getString("icon"));
									appInfo
											.setHotValue(aObj
													.getInt("hot"));

									appInfo.setHowLongToPublish(aObj.getInt("onlinetime"));
									appInfo.setIsPublish(aObj.getInt("isPublish"));
									appInfos.add(appInfo);
								}
								// ok is set only here, so a reply without a usable data array
								// leaves it unset by this parser.
								response.setAppList(appInfos);
								response.setOk(true);
							}
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
}
