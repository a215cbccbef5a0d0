/*
 * Fetches one page of game apps by sending a batch holding only command 55 to the URL from
 * ApiUrls, and turns the JSON reply into a GameAppListResult. fetchGameApps builds the command
 * table and records the command id in sentCommands. It then sends a GameAppRequestPacket together
 * with a GameAppResponseParser and passes a fresh result to the parser's getResponseData. The
 * parser reads the reply as a JSON array of per-command entries, each with the echoed id under "i"
 * and a "res" object carrying a "code".
 */
package com.zaltatro.game.request;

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

public class GameAppListTask extends BaseRequest {

	/**
	 * Command ids in the order they were added; the parser reads no more reply entries than this
	 * list holds.
	 */
	private ArrayList<Integer> sentCommands;
	
	public GameAppListTask() {
		sentCommands = new ArrayList<Integer>();
	}
	
	/**
	 * Anything sendRequest throws reaches the caller; a JSON error while parsing is only printed,
	 * so the result comes back without apps set or ok marked.
	 */
	public GameAppListResult fetchGameApps(int pageIndex, int pageSize) throws Exception {
		ArrayList<Hashtable<String, Object>> cmdList = new ArrayList<Hashtable<String,Object>>();
        Hashtable<String, Object> hash = new Hashtable<String, Object>();
        int _cmd = 55;
        hash.put("i", _cmd);
        hash.put("page", pageIndex);
        hash.put("pagesize", pageSize);
        cmdList.add(hash);
        sentCommands.add(_cmd);
        
        GameAppRequestPacket packet = new GameAppRequestPacket();
        GameAppResponseParser parser = new GameAppResponseParser();
        GameAppListResult result = new GameAppListResult();
        
        packet.setCmdList(cmdList);
        sendRequest(packet, parser);
        parser.getResponseData(result);
        
        return result;
	}
	
	private class GameAppRequestPacket extends BatchRequest {

		@Override
		public String getUrl() {
			return ApiUrls.getRequestUrl();
		}
	}
	
	private class GameAppResponseParser extends BaseResponseHandler<GameAppListResult> {

		@Override
		protected void parseResponse(GameAppListResult obj, String response) {
			JSONArray responseArr;
			try {
				responseArr = new JSONArray(response);
				int len = responseArr.length();
				JSONObject thisObj, res;
				int cmd;
				
				// Bounded by both the reply length and the recorded commands, so on a new task a
				// three-entry reply to the one command 55 reads only entry 0.
				for (int i = 0; i < len && i < sentCommands.size(); i++) {
					thisObj = responseArr.getJSONObject(i);
					res = thisObj.getJSONObject("res");
					cmd = thisObj.getInt("i");
					int code = res.getInt("code");
					// Only code 1 fills the result: apps becomes an empty list when data is null
					// or the id isn't 55, and ok is set to true either way.
					if (code == 1) {
						ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();
						JSONArray data;
						if (!res.isNull("data")) {
						    if (cmd == 55) {
						        data = res.getJSONArray("data");
						        if (data != null) {
	                                int dataLen = data.length();
	                                JSONObject appJson;
	                                AppInfo appInfo;
	                                for (int j = 0; j < dataLen; j++) {
	                                    appJson = data.getJSONObject(j);
	                                    appInfo = new AppInfo(31);
	                                    appInfo.setPositionFrom(31);
	                                    AppInfo.populateFromJson(appInfo, appJson);
	                                    appInfos.add(appInfo);
	                                }
	                            }
	                        } 
						}
						obj.setApps(appInfos);
						obj.setOk(true);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static class GameAppListResult extends ResultInfo {
		private ArrayList<AppInfo> apps;
		
		public ArrayList<AppInfo> getApps() {
			return apps;
		}
		
		public void setApps(ArrayList<AppInfo> appInfos) {
			this.apps = appInfos;
		}
	}
}
