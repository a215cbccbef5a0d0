/*
 * Fetches one page of a ranking list from the game API and returns it as a GameBannerListResult of
 * apps. fetchRankingList sends one command with the page, page size and ranking type, and picks a
 * source tag from the type. It stores the tag in rankCmd, which RankingListParser reads when it
 * builds each AppInfo. rankCmd must be set before sendRequest so that the parser sees the current
 * type.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.request.GameBannerListTask.GameBannerListResult;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingList extends BaseRequest
{	
	private String logTag = "RankingListTask";
	
	/**
	 * Shared between fetchRankingList and the parser; it holds the tag from the most recent call
	 * on this instance.
	 */
	private int rankCmd;
	
	private ArrayList<Integer> requestCmds = new ArrayList<Integer>();
	/**
	 * 
	 * @param requestPage
	 * @param requestNum
	 * @param type
	 */
	public GameBannerListResult fetchRankingList( int requestPage, int requestNum ,final int type) throws Exception 
	{
		ArrayList<Hashtable<String, Object>> cmdList = new ArrayList<Hashtable<String, Object>>();
		
		Hashtable<String, Object> t = new Hashtable<String, Object>();
		t.put("i", 8);
		t.put("platform", 1);
		t.put("page", requestPage);
		t.put("pagesize", requestNum);
		t.put("type", type);
		cmdList.add(t);
		requestCmds.add(8);
		
		//按榜单类型确定应用的来源标识
		if(type == 1){
			rankCmd = 47;
		}else if(type == 2){
			rankCmd = 48;
		}else{
			rankCmd = 49;
		}
		
		RankingListRequest request = new RankingListRequest();
		ResponsePackage responsePackage = new RankingListParser();
		GameBannerListResult result = new GameBannerListResult();
		
		request.setCmdList(cmdList);
		// Logs the encoded request parameters under logTag before sending.
		LogUtil.debug(logTag, "KGLog:" + request.getGetRequestParams());
		this.sendRequest(request, responsePackage);
		responsePackage.getResponseData(result);

		return result;
	}
	

	private class RankingListRequest extends BatchRequest{
		@Override
		public String getUrl() {
			return ApiUrls.getGameApiUrl();
		}
	}
	
	private class RankingListParser extends BaseResponseHandler<GameBannerListResult>{
		@Override
		protected void parseResponse(GameBannerListResult responseObj, String responseStr) 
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
					
					if(response.getInt("code") == 1)
					{
						// A fresh list is made for each code-1 entry. It is stored even when
						// "data" is null or "i" is not 8, so such an entry leaves the result with
						// an empty app list.
						ArrayList<AppInfo> gameList = new ArrayList<AppInfo>();
						if(!response.isNull("data"))
						{
							if(cmdId == 8)
							{
								//解析榜单列表
								JSONArray data = response.getJSONArray("data");
								if(data != null)
								{
									int gameCount = data.length();
									for(int j = 0; j < gameCount; j++)
									{
										JSONObject gameObj = data.getJSONObject(j);
		  								// Both the constructor and the position id take rankCmd
		  								// before the JSON fields are copied in.
		  								AppInfo mGameInfo = new AppInfo(rankCmd);
										mGameInfo.setPositionId(rankCmd);
										AppInfo.populateFromJson(mGameInfo,gameObj);	
										gameList.add(mGameInfo);
									}
								}
							}
								
						}
						responseObj.setApps(gameList);
					}
				}
				
				// Set whenever the reply array parses, whatever codes the entries carry.
				responseObj.setOk(true);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
}
