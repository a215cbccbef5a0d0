/*
 * Loads a page of pre-download games and a list title from the game API. fetchPreDownloadGames
 * sends one command carrying the platform, page and page size, and records its id in requestCmds.
 * It then has a PreDownloadParser fill a PreDownloadResult from the JSON reply array. Errors from
 * sendRequest propagate to the caller.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.network.protocol.ResponsePackage;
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

public class PreDownloadList extends BaseRequest{
	/**
	 * Command ids sent by this instance; the parser reads at most this many reply entries.
	 */
	private ArrayList<Integer> requestCmds = new ArrayList<Integer>();

    /**
     * 
     * @param requestPage    当前页
     * @param requestNum     请求个数
     */
    public PreDownloadResult fetchPreDownloadGames(int requestPage, int requestNum) throws Exception 
    {
        ArrayList<Hashtable<String, Object>> cmdList = new ArrayList<Hashtable<String, Object>>();
        
        Hashtable<String, Object> t = new Hashtable<String, Object>();
        t.put("i", 73);
        t.put("platform", 1);
        t.put("page", requestPage);
        t.put("pagesize", requestNum);
        cmdList.add(t);
        requestCmds.add(73);
        
        PreDownloadRequest request = new PreDownloadRequest();
        ResponsePackage responsePackage = new PreDownloadParser();
        PreDownloadResult result = new PreDownloadResult();
        
        request.setCmdList(cmdList);
        // Nothing is caught here, so a send failure throws out of the method before any parsing.
        this.sendRequest(request, responsePackage);
        responsePackage.getResponseData(result);
        
        return result;
    }
	

	private class PreDownloadRequest extends BatchRequest{
		@Override
		public String getUrl() {
			return ApiUrls.getGameApiUrl();
		}
	}
	
	/**
	 * Skips entries whose "res.code" is not 1 or whose "data" is null, and decodes only entries
	 * whose "i" is 73.
	 */
	private class PreDownloadParser extends BaseResponseHandler<PreDownloadResult>{
		@Override
		protected void parseResponse(PreDownloadResult responseObj, String responseStr) 
		{
			try {
				
				JSONArray respArray = new JSONArray(responseStr);
				int count = respArray.length();
				for(int i = 0; i < count; i++)
				{
					if(i >= requestCmds.size()) break;
					
					JSONObject respObj = respArray.getJSONObject(i);
					JSONObject response = respObj.getJSONObject("res");
					int cmdId = respObj.getInt("i");
					
					if(response.getInt("code") != 1 || response.isNull("data")) continue;
					
					ArrayList<AppInfo> gameList = new ArrayList<AppInfo>();
					if(cmdId == 73)
					{
						JSONObject data = response.getJSONObject("data");
						if(data != null){
							// getString and getJSONArray throw on a missing key, so a "data"
							// without "title" or "list" ends the parse in the catch, and ok is not
							// set.
							String title = data.getString("title");
							if(title != null){
								responseObj.setTitle(title);
							}
							JSONArray list = data.getJSONArray("list");
							if(list != null)
							{
								int gameCount = list.length();
								for(int j = 0; j < gameCount; j++)
								{
									JSONObject gameObj = list.getJSONObject(j);
									// Every game is built with the fixed constructor argument 99
									// before its JSON fields are copied in.
									AppInfo mGameInfo = new AppInfo(99);
									AppInfo.populateFromJson(mGameInfo,gameObj);
									gameList.add(mGameInfo);
								}
								// Replaces any earlier list, so when there are several entries
								// with "i" 73 only the last one's games are kept.
								responseObj.setPreDownloadGameInfos(gameList);
							}
						}
					}
				}
			
				// Ok depends only on the reply parsing without error, not on any entry having code
				// 1. A reply whose entries all failed still reports ok, with a null game list.
				responseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * title and preDownloadGameInfos stay null when no matching entry was decoded.
	 */
	public static class PreDownloadResult extends ResultInfo{

		private String title;
		
		private ArrayList<AppInfo> preDownloadGameInfos;

		public String getTitle() {
			return title;
		}

		public void setTitle(String titlePreDownload) {
			this.title = titlePreDownload;
		}

		public ArrayList<AppInfo> getPreDownloadGameInfos() {
			return preDownloadGameInfos;
		}

		public void setPreDownloadGameInfos(ArrayList<AppInfo> preDownloadGameInfos) {
			this.preDownloadGameInfos = preDownloadGameInfos;
		}
		
	}
}
