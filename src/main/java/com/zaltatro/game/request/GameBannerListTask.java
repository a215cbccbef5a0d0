/*
 * Fetches a page of game apps for a class in one batch sent to the URL from ApiUrls, and on the
 * first page also asks for banners. fetchGameBanners always adds command 7 with paging, classid
 * and optType. It adds command 1074 with bannertypeid 3 only when pageIndex is 1, and records each
 * id it adds in sentCommands. After sendRequest, the parser fills a GameBannerListResult. It
 * chooses what to read by the id echoed under "i" in each reply entry rather than by the entry's
 * position. Apps and banners go into separate lists on the result.
 */
package com.zaltatro.game.request;

import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.BannerInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameBannerListTask extends BaseRequest {

	/**
	 * Grows by one or two ids per fetch; the parser's loop stops after this many reply entries.
	 */
	private ArrayList<Integer> sentCommands;
	
	public GameBannerListTask() {
		sentCommands = new ArrayList<Integer>();
	}
	
	public GameBannerListResult fetchGameBanners(int pageIndex, int pageSize, long classId, int optType) throws Exception {
		ArrayList<Hashtable<String, Object>> cmdList = new ArrayList<Hashtable<String,Object>>();
        Hashtable<String, Object> hash = new Hashtable<String, Object>();
        int _cmd = 7;
        hash.put("i", _cmd);
        hash.put("page", pageIndex);
        hash.put("pagesize", pageSize);
        hash.put("classid", classId);
        hash.put("optType", optType);
        cmdList.add(hash);
        sentCommands.add(_cmd);
        
        // banners are only requested together with the first page
        if (pageIndex == 1) {
        	hash = new Hashtable<String, Object>();
        	_cmd = 1074;
            hash.put("i", _cmd);
            hash.put("bannertypeid", 3);
            cmdList.add(hash);
            sentCommands.add(_cmd);
        }
        
        GameBannerRequestPacket packet = new GameBannerRequestPacket();
        GameBannerResponseParser parser = new GameBannerResponseParser();
        GameBannerListResult result = new GameBannerListResult();
        
        packet.setCmdList(cmdList);
        sendRequest(packet, parser);
        parser.getResponseData(result);
        
        return result;
	}
	
	private class GameBannerRequestPacket extends BatchRequest {

		@Override
		public String getUrl() {
			return ApiUrls.getRequestUrl();
		}
		
	}
	
	private class GameBannerResponseParser extends BaseResponseHandler<GameBannerListResult> {

		@Override
		protected void parseResponse(GameBannerListResult obj, String response) {
			JSONArray responseArr;
			try {
				responseArr = new JSONArray(response);
				int len = responseArr.length();
				JSONObject thisObj, res;
				int cmd;
				
				// Example on a new task: pageIndex 1 records two commands, so a two-entry reply is
				// read fully, while pageIndex 2 records one and only entry 0 is read.
				for (int i = 0; i < len && i < sentCommands.size(); i++) {
					thisObj = responseArr.getJSONObject(i);
					res = thisObj.getJSONObject("res");
					cmd = thisObj.getInt("i");
					int code = res.getInt("code");
					// Entries whose code isn't 1 are skipped without touching the result, so their
					// lists stay null and ok is not set by them.
					if (code == 1) {
						ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();
						JSONArray data;
						if (!res.isNull("data")) {
						    // For command 7, apps is set only when data is present. Each item gets
						    // 31 both in its AppInfo constructor and in setPositionFrom, then is
						    // filled from its JSON object.
						    if (cmd == 7) {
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
	                                obj.setApps(appInfos);
	                            }
	                        } else if (cmd == 1074) {
	                            data = res.getJSONArray("data");
	                            if (data != null) {
	                                ArrayList<BannerInfo> banners = new ArrayList<BannerInfo>();
	                                int dataLen = data.length();
	                                JSONObject bannerJson;
	                                BannerInfo bannerInfo;
	                                for (int j = 0; j < dataLen; j++) {
	                                    bannerJson = data.getJSONObject(j);
	                                    bannerInfo = BannerInfo.fromJson(bannerJson);
	                                    banners.add(bannerInfo);
	                                }
	                                obj.setBanners(banners);
	                            }
	                        }
						}
						// ok becomes true as soon as any entry has code 1, even if that entry
						// added no list.
						obj.setOk(true);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Either list can be null when its command was not sent or was not answered with code 1 and
	 * usable data.
	 */
	public static class GameBannerListResult extends ResultInfo{
	    private ArrayList<BannerInfo> banners;
		private ArrayList<AppInfo> apps;

        public ArrayList<BannerInfo> getBanners() {
            return banners;
        }

        public void setBanners(ArrayList<BannerInfo> bannerInfos) {
            this.banners = bannerInfos;
        }

		public ArrayList<AppInfo> getApps() {
			return apps;
		}

		public void setApps(ArrayList<AppInfo> appInfos) {
			this.apps = appInfos;
		}
		
	}
}
