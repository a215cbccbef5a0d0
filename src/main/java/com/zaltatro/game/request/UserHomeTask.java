/*
 * Loads a user's home page data in one batch sent to the URL from ApiUrls: a ranking, an
 * achievement tip, a short games list and a page of friend comments. fetchUserHome adds commands
 * 1101, 1103 and 25 only when isLoadAll is true, then always adds 1301 for the requested comment
 * page, recording each id in sentCommands. The parser walks the reply array and dispatches each
 * entry on its echoed "i" id, so reply order need not match send order. Each part lands in its own
 * field of UserHomeResult. A part that was not sent, or not answered with code 1 and usable data,
 * stays null.
 */
package com.zaltatro.game.request;

import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.FriendCommentInfo;
import com.zaltatro.game.entity.UserRankingInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserHomeTask extends BaseRequest {

	private ArrayList<Integer> sentCommands;
	
	public UserHomeTask() {
		sentCommands = new ArrayList<Integer>();
	}
	
	public UserHomeResult fetchUserHome(int page, int pageSize, boolean isLoadAll, int userId) throws Exception {
		ArrayList<Hashtable<String, Object>> cmdList = new ArrayList<Hashtable<String,Object>>();
		Hashtable<String, Object> hash = new Hashtable<String, Object>();
		
		// Example: isLoadAll false with page 3 sends only command 1301; true sends four commands
		// in the order 1101, 1103, 25, 1301.
		if (isLoadAll) {
			int _cmd = 1101;
			hash.put("i", _cmd);
			// Command 1101 carries the single userId under the key userlist.
			hash.put("userlist", userId);
			cmdList.add(hash);
			sentCommands.add(_cmd);
			
			hash = new Hashtable<String, Object>();
			_cmd = 1103;
			hash.put("i", _cmd);
			hash.put("userid", userId);
			cmdList.add(hash);
			sentCommands.add(_cmd);
			
			hash = new Hashtable<String, Object>();
			_cmd = 25;
			hash.put("i", _cmd);
			// The games request is fixed at page 1, type 1 and 8 items, whatever the page
			// arguments are.
			hash.put("page", 1);
			hash.put("type", 1);
			hash.put("pagesize", 8);
			cmdList.add(hash);
			sentCommands.add(_cmd);
		}
		
		hash = new Hashtable<String, Object>();
		int _cmd = 1301;
		hash.put("i", _cmd);
		hash.put("userid", userId);
		hash.put("page", page);
		hash.put("pagesize", pageSize);
		cmdList.add(hash);
		sentCommands.add(_cmd);
			
		
        
        UserHomeRequestPacket packet = new UserHomeRequestPacket();
        UserHomeResponseParser parser = new UserHomeResponseParser();
        UserHomeResult result = new UserHomeResult();
        
        packet.setCmdList(cmdList);
        sendRequest(packet, parser);
        parser.getResponseData(result);
        
        return result;
	}
	
	private class UserHomeRequestPacket extends BatchRequest {

		@Override
		public String getUrl() {
			return ApiUrls.getRequestUrl();
		}
		
	}
	
	private class UserHomeResponseParser extends BaseResponseHandler<UserHomeResult> {

		@Override
		protected void parseResponse(UserHomeResult obj, String result) {
			try {
				JSONArray parent = new JSONArray(result);
				JSONObject root, res;
				
				int len = parent.length();
				int cmd;
				
				// On a new task the loop reads up to four entries when everything was requested,
				// or one when only comments were.
				for (int i = 0; i < len && i < sentCommands.size(); ++i) {
					root = parent.getJSONObject(i);
					res = root.getJSONObject("res");
					cmd = root.getInt("i");
					
					if (res.getInt("code") == 1) {
						if (cmd == 1101) {
							if (!res.isNull("data")) {
								root = res.getJSONObject("data");	//暂时取第一个, 可以更新为取所有的, 放入不同的列表
								if (root != null) {
									JSONArray list = root.getJSONArray("list");
									if (list != null) {
										int size = list.length();
										ArrayList<UserRankingInfo> rankingInfos = new ArrayList<UserRankingInfo>();
										UserRankingInfo r;
										for (int j = 0; j < size; ++j) {
											r = UserRankingInfo.fromJson(list.getJSONObject(j));
											if (r != null) {
												rankingInfos.add(r);
											}
										}
										// Only the first successfully parsed ranking is kept; null
										// results from fromJson are dropped before this choice,
										// and an empty list leaves ranking null.
										if (rankingInfos.size() > 0) {
											obj.setRanking(rankingInfos.get(0));
										}
									}
								}
							}
					
						} 
						else if (cmd == 25) {
							if (!res.isNull("data")) {
                                JSONArray data = res.getJSONArray("data");
                                // games is set only for a non-empty array, so an empty one leaves
                                // it null.
                                if (data != null && data.length() > 0) {
                                      ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
                                      AppInfo app;
                                      JSONObject json;
                                      for (int j = 0; j < data.length(); j++) {
                                          json = data.getJSONObject(j);
                                          app = new AppInfo(42);
                                          AppInfo.populateFromJson(app, json);
                                          apps.add(app);
                                      }
                                      obj.setGames(apps);
                                  } 
							}
						} 
						else if (cmd == 1103) {
							if (!res.isNull("data")) {
								root = res.getJSONObject("data");
								// A missing or JSON-null ranktip leaves achievement null.
								if (root != null && !root.isNull("ranktip")) {
									String tip = root.optString("ranktip");
									obj.setAchievement(tip);
								}
							}
						}
						else if (cmd == 1301) {
							if (!res.isNull("data")) {
								JSONArray data = res.getJSONArray("data");
								ArrayList<FriendCommentInfo> commentInfos = new ArrayList<FriendCommentInfo>();
								if (data != null && data.length() > 0) {
									FriendCommentInfo commentInfo;
									for (int j = 0; j < data.length(); ++j) {
										commentInfo = FriendCommentInfo.fillFromJson(new FriendCommentInfo(), data.getJSONObject(j));
										if (commentInfo != null) {
											commentInfos.add(commentInfo);
										}
									}
								}
								// Unlike games, comments is set to an empty list when data is an
								// empty array; null entries from fillFromJson are skipped.
								obj.setComments(commentInfos);
							}
						}
					}
				}
				// ok is set after the loop once every entry has parsed, even if no entry had code
				// 1. A JSON error anywhere leaves ok unset but keeps whatever fields were filled
				// before it.
				obj.setOk(true);
			} catch (JSONException e) {
			    e.printStackTrace();
			}
		}
	}
	
	public static class UserHomeResult extends ResultInfo {
		private UserRankingInfo ranking;
		private ArrayList<FriendCommentInfo> comments;
		private ArrayList<AppInfo> games;
		private String achievement;
		
		public UserRankingInfo getRanking() {
			return ranking;
		}
		
		public void setRanking(UserRankingInfo userRankingInfo) {
			this.ranking = userRankingInfo;
		}
		
		public ArrayList<FriendCommentInfo> getComments() {
			return comments;
		}
		
		public void setComments(ArrayList<FriendCommentInfo> commentList) {
			this.comments = commentList;
		}

		public ArrayList<AppInfo> getGames() {
			return games;
		}

		public void setGames(ArrayList<AppInfo> gameList) {
			this.games = gameList;
		}

		public String getAchievement() {
			return achievement;
		}

		public void setAchievement(String achieve) {
			this.achievement = achieve;
		}
		
	}
}
