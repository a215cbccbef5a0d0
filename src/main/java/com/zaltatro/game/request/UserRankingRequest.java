/*
 * Fetches ranking data from the game API with one or two batch commands. requestUserRanking sends
 * only command 1101 with the current user's id. requestRankingWithCurrentUser always sends command
 * 1102 and adds 1101 when a user is logged in. Each sent id is recorded in commandIds, which
 * bounds how many reply entries the shared parser reads. The parser routes each entry by its own
 * "i" value: 1102 fills rankingList and 1101 fills ownRanking. The UserRankingResponse is marked
 * ok once the reply has parsed.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.entity.UserRankingInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户排行榜
 */
public class UserRankingRequest extends BaseRequest {

	// 已加入请求的命令号
	private ArrayList<Integer> commandIds;
	
	/**
	 * commandIds is shared by both request methods and the parser, and it is never cleared. After
	 * several calls on one instance, the loop bound counts every id added so far.
	 */
	public UserRankingRequest() {
		commandIds = new ArrayList<Integer>();
	}
	
	/**
	 * 只请求当前用户排行榜的数据
	 */
	public UserRankingResponse requestUserRanking() throws Exception{
		// Exceptions from sendRequest reach the caller. rankingList stays null because 1102 is not
		// sent.
		ArrayList<Hashtable<String, Object>> params = new ArrayList<Hashtable<String, Object>>();

		// 请求用户信息的服务器参数
		Hashtable<String, Object> userInfoRequest = new Hashtable<String, Object>();
		userInfoRequest.put("i", 1101);
		// userlist holds only the current user's id. The parser keeps just the first parsed entry
		// of the returned list as ownRanking.
		userInfoRequest.put("userlist", UserEnvironment.getUserId());
		params.add(userInfoRequest);
		commandIds.add(1101);
	
		UserRankingRequestPackage pkg = new UserRankingRequestPackage();
		ResponsePackage rp = new UserRankingResponseParser();
		UserRankingResponse response = new UserRankingResponse();
		pkg.setCmdList(params);
				
		sendRequest(pkg, rp);

		rp.getResponseData(response);

		return response;
	}
	
	/**
	 * 请求排行榜数据，已登录时同时请求当前用户排行榜的数据
	 */
	public UserRankingResponse requestRankingWithCurrentUser() throws Exception{
		// Exceptions from sendRequest reach the caller.
		ArrayList<Hashtable<String, Object>> params = new ArrayList<Hashtable<String, Object>>();

		Hashtable<String, Object> listRequest = new Hashtable<String, Object>();
		listRequest.put("i", 1102);
		params.add(listRequest);
		// 1102 always comes first. For a logged-in user, params become [{i:1102}, {i:1101,
		// userlist:id}] and commandIds becomes [1102, 1101], so a fresh instance reads at most two
		// reply entries.
		commandIds.add(1102);
		
		// When no user is logged in, only the ranking list is requested and ownRanking stays null.
		if(UserEnvironment.isLogin()){
			// 请求用户信息的服务器参数
			Hashtable<String, Object> userInfoRequest = new Hashtable<String, Object>();
			userInfoRequest.put("i", 1101);
			userInfoRequest.put("userlist", UserEnvironment.getUserId());
			params.add(userInfoRequest);
			commandIds.add(1101);
		}
	
		UserRankingRequestPackage pkg = new UserRankingRequestPackage();
		ResponsePackage rp = new UserRankingResponseParser();
		UserRankingResponse response = new UserRankingResponse();
		pkg.setCmdList(params);
				
		sendRequest(pkg, rp);

		rp.getResponseData(response);

		return response;
	}
	
	private class UserRankingRequestPackage extends BatchRequest {

		@Override
		public String getUrl() {
			return ApiUrls.getGameApiUrl();
		}
	}
	
	private class UserRankingResponseParser extends BaseResponseHandler<UserRankingResponse>{

		@Override
		protected void parseResponse(UserRankingResponse response,
				String jsonStr) {
			try {
				JSONArray resultArray = new JSONArray(jsonStr);
				
				// Entries are dispatched by their own "i" value, so the order of 1101 and 1102 in
				// the reply does not matter. Ids other than these two are ignored.
				for (int i = 0; i < resultArray.length() && i < commandIds.size(); i++) {
					JSONObject results = resultArray.getJSONObject(i);
					JSONObject resultObject = results.getJSONObject("res");
					int cmd_id = results.getInt("i");
					
					// 获取用户信息数据
					int code = resultObject.getInt("code");
					if(code==1){
						// This is reset for each entry, so a list built for one command is never
						// seen while handling the other.
						ArrayList<UserRankingInfo> tempList = null;
						switch(cmd_id){
						case 1101:
							if(!resultObject.isNull("data")){
								JSONObject userObject = resultObject.getJSONObject("data");
								if(userObject != null){
									// getJSONArray throws when "list" is missing or not an array.
									// That ends parsing before ok is set, though fields set by
									// earlier entries remain.
									JSONArray currentArray = userObject.getJSONArray("list");
									if(currentArray != null){
										int length = currentArray.length();
										tempList = new ArrayList<UserRankingInfo>();
										for(int j=0; j<length; j++){
											JSONObject currentUser = currentArray.getJSONObject(j);
											UserRankingInfo rankingInfo = UserRankingInfo.fromJson(currentUser);
											if(rankingInfo != null){
												tempList.add(rankingInfo);
											}
										}
									}
									
									// An empty list leaves ownRanking unchanged. When several
									// users come back, only the first parsed one is kept.
									if(tempList!=null && tempList.size()>0){
										response.setOwnRanking(tempList.get(0));
									}
								}	
							}
							break;
						case 1102:
							if(!resultObject.isNull("data")){
								JSONObject userObject = resultObject.getJSONObject("data");
								if(userObject != null){
									JSONArray currentArray = userObject.getJSONArray("list");
									if(currentArray != null){
										int length = currentArray.length();
										tempList = new ArrayList<UserRankingInfo>();
										for(int j=0; j<length; j++){
											JSONObject currentUser = currentArray.getJSONObject(j);
											UserRankingInfo rankingInfo = UserRankingInfo.fromJson(currentUser);
											if(rankingInfo != null){
												tempList.add(rankingInfo);
											}
										}
									}
									
									// Unlike ownRanking, the ranking list is stored even when it
									// is empty.
									if(tempList!=null){
										response.setRankingList(tempList);
									}
								}	
							}
							break;
						}
					}
				}

				// This is reached after every entry parses, whether or not either field was
				// filled.
				response.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Either field can be null: ownRanking when 1101 was not sent or returned no usable user, and
	 * rankingList when 1102 was not sent or did not succeed.
	 */
	public static class UserRankingResponse extends ResultInfo{
		
		// 当前用户在排行榜上的排名数据
		private UserRankingInfo ownRanking;
		
		// 排行榜数据
		private ArrayList<UserRankingInfo> rankingList;
		
		public UserRankingResponse(){
			
		}

		public UserRankingInfo getOwnRanking() {
			return ownRanking;
		}

		public void setOwnRanking(UserRankingInfo ownRanking) {
			this.ownRanking = ownRanking;
		}

		public ArrayList<UserRankingInfo> getRankingList() {
			return rankingList;
		}

		public void setRankingList(ArrayList<UserRankingInfo> rankingList) {
			this.rankingList = rankingList;
		}
	}
}
