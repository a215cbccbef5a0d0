/*
 * Asks the server which installed apps, given by package name, it reports back, using command 33.
 * checkLocalApps turns the AppInfo list into a JSON array of objects that each hold a packageName.
 * It wraps that array in one command, logs the request parameters and sends it through a
 * LocalGameCheckPackage to the service URL. LocalGameCheckParser rebuilds AppInfo objects from the
 * reply data and stores them in a LocalGameCheckResponse.
 */
package com.zaltatro.game.request;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.entity.AppInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalGameCheckRequest extends BaseRequest {
	
	/**
	 * Log tag passed to LogUtil when the request parameters are logged.
	 */
	private final String tag = "CheckLocalAppIsGameTask";
	private ArrayList<Integer> commandIds = new ArrayList<Integer>();

	public LocalGameCheckRequest() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Returns null without any network call when appInfos is null or empty, so callers must check
	 * for null before reading the response.
	 */
	public LocalGameCheckResponse checkLocalApps(ArrayList<AppInfo> appInfos) throws Exception {
		ArrayList<Hashtable<String, Object>> cmdTables = new ArrayList<Hashtable<String, Object>>();

        LocalGameCheckResponse response = null;
        JSONArray jsonArr = null;
        if (appInfos != null && appInfos.size() > 0) {
            try {
                jsonArr = new JSONArray();

                JSONObject jsonObj = null;
                for (AppInfo app:appInfos) {
                    jsonObj = new JSONObject();
                    // A null package name is sent as an empty string, so every input app still
                    // yields one array element.
                    jsonObj.put("packageName", app.getPackageName()==null?"":app.getPackageName());
                    jsonArr.put(jsonObj);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (jsonArr != null) {
			Hashtable<String, Object> htCmd = new Hashtable<String, Object>();
			htCmd.put("i", 33);
			htCmd.put("gameList", jsonArr);

			cmdTables.add(htCmd);
			commandIds.add(33);

			LocalGameCheckPackage packet = new LocalGameCheckPackage();

			LocalGameCheckParser responseParser = new LocalGameCheckParser();

			response = new LocalGameCheckResponse();
			// 设置各命令的参数信息
			packet.setCmdList(cmdTables);

			// Logged after setCmdList, so the command table is already set on the packet when its
			// parameters are read.
			LogUtil.log(tag, packet.getGetRequestParams());
			// 发送请求
			sendRequest(packet, responseParser);
			// 获取服务器数据
			responseParser.getResponseData(response);
		}
		return response;
	}

	private class LocalGameCheckPackage extends BatchRequest {

		LocalGameCheckPackage() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public String getUrl() {
			return ApiUrls.getServiceUrl();
		}
	}

	private class LocalGameCheckParser extends BaseResponseHandler<LocalGameCheckResponse> {

		LocalGameCheckParser() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		protected void parseResponse(LocalGameCheckResponse response, String result) {
			try {
				JSONArray jsonArr = new JSONArray(result);
				JSONObject jsonObj = null;
				int size = jsonArr.length();
				// At most as many reply entries as recorded commands are read.
				for (int i = 0; i < size && i < commandIds.size(); i++) {
					jsonObj = jsonArr.getJSONObject(i);
                    JSONObject resultObj = jsonObj.getJSONObject("res");
					int cmd = jsonObj.getInt("i");
					if (resultObj.getInt("code") == 1
							&& cmd == 33) {

                        if (!resultObj.isNull("data")) {
                            JSONArray jsonData = resultObj.getJSONArray("data");
                            if (jsonData != null) {
                                int len = jsonData.length();

                                ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();
                                for(int j = 0; j < len; j++) {
                                    JSONObject obj = jsonData.getJSONObject(j);
                                    // Each reply object is copied into a new AppInfo through
                                    // populateFromJson, not into the caller's input objects.
                                    AppInfo appInfo = new AppInfo(0);
                                    AppInfo.populateFromJson(appInfo, obj);
                                    appInfos.add(appInfo);
                                }
                                response.setAppInfos(appInfos);
                                // Ok is set only here, so a code other than 1, null data or a
                                // JSONException leaves setOk(true) unreached and appInfos null.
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

	public static class LocalGameCheckResponse extends ResultInfo {
        private ArrayList<AppInfo> appInfos;

        public LocalGameCheckResponse() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        public ArrayList<AppInfo> getAppInfos() {
            return appInfos;
        }

        public void setAppInfos(ArrayList<AppInfo> appInfos) {
            this.appInfos = appInfos;
        }
	}
}
