/*
 * Posts a reply for a zone to the game API and turns the server's JSON answer into a
 * CommentResponse. postComment builds one parameter table for command 51 and records 51 in
 * requestedCmds. It hands the table to a CommentRequest and sends it synchronously through the
 * shared NetworkClient with a CommentParser. It then has the parser fill a fresh CommentResponse.
 * The parser walks the reply array in step with requestedCmds, reading the command each entry
 * echoes back under "i".
 */
package com.zaltatro.game.request;

import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.PostRequestPackage;
import com.zaltatro.game.entity.CommentGroupInfo;
import com.zaltatro.game.entity.CommentInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentService {
	/**
	 * Command numbers recorded by this instance. The parser reads at most this many reply entries,
	 * and postComment only ever appends to it.
	 */
	private ArrayList<Integer> requestedCmds;
	public CommentService(){
		requestedCmds = new ArrayList<Integer>();
	}
	/**
	 * Blocks until the network call returns, and exceptions from NetworkClient.request reach the
	 * caller. A reply that fails to parse does not throw; it just leaves setOk(true) uncalled.
	 */
	public CommentResponse postComment(long zoneid,long replyId, String content) throws Exception{
		ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		//设置成相应的命令字
		params.put("i", 51);
		params.put("id", zoneid);
		params.put("replyid", replyId);
		params.put("content", content);
		requestList.add(params);
		// Recorded before sending so that the parser's loop, which is bounded by this list's size,
		// covers the reply entry.
		requestedCmds.add(51);

		//网络请求与处理类			
		CommentRequest requestPackage = new CommentRequest();
		ResponsePackage responsePackage =  new CommentParser();
		CommentResponse responseObj = new CommentResponse();	
		//首先初始化命令字
		requestPackage.setCmdList(requestList);
		//发起请求
		NetworkClient.getInstance().request(requestPackage, responsePackage);
		//得到返回结果
		responsePackage.getResponseData(responseObj);				
		return responseObj;
	}	
	/**
	 * Result of a comment post. Any key the server omits or sends as null leaves its field at the
	 * default (null or 0).
	 */
	public static class CommentResponse extends ResultInfo{
		private CommentInfo commentInfo;
		private CommentGroupInfo commentGroupInfo;
		private int status;
		public CommentResponse(){
		}
		public CommentGroupInfo getCommentGroupInfo() {
			return commentGroupInfo;
		}

		public void setCommentGroupInfo(CommentGroupInfo commentGroupInfo) {
			this.commentGroupInfo = commentGroupInfo;
		}

		public CommentInfo getCommentInfo() {
			return commentInfo;
		}

		public void setCommentInfo(CommentInfo commentInfo) {
			this.commentInfo = commentInfo;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}		
	}
	//请求类
	private class CommentRequest extends PostRequestPackage{
		@Override
		public String getUrl() {
			return "https://api.games.example/index.php";
		}
	}
	//响应内容解析解析类
	private class CommentParser extends BaseResponseHandler<CommentResponse>{
		@Override
		protected void parseResponse(CommentResponse responseObj, String str) {
			try{
				// The reply is a JSON array with one object per command, each holding the echoed
				// command under "i" and a "res" object with "code" and "data". Example:
				// [{"i":51,"res":{"code":1,"data":{"status":1}}}] sets status to 1 and ok to true.
				JSONArray jsons = new JSONArray(str);
				int len = jsons.length();
				// Stops at whichever is shorter, the reply array or requestedCmds, so extra reply
				// entries are ignored.
				for(int i = 0;i < len && i < requestedCmds.size();++i){
					JSONObject jsonResponse = jsons.getJSONObject(i);
					JSONObject jsonRes = jsonResponse.getJSONObject("res");
					int cmd = jsonResponse.getInt("i");
					int code = jsonRes.getInt("code");
					// Only code 1 with non-null data counts. Any other code, or a missing data
					// key, leaves the response untouched.
					if(code == 1 && !jsonRes.isNull("data")){
						if(cmd == 51){
							//提交评论后的返回
							JSONObject dataJson = jsonRes.getJSONObject("data");
							if(!dataJson.isNull("status")){
								responseObj.setStatus(dataJson.getInt("status"));
							}
							if(!dataJson.isNull("commentinfo")){
								JSONObject commentInfoJson = dataJson.getJSONObject("commentinfo");
								CommentInfo commentInfo = new CommentInfo();
								CommentInfo.fromJson(commentInfo, commentInfoJson);
								responseObj.setCommentInfo(commentInfo);
							}
							if(!dataJson.isNull("replylist")){
								// optJSONObject yields null when replylist is not an object, for
								// example an array, so that case is skipped instead of throwing.
								JSONObject replyListJson = dataJson.optJSONObject("replylist");
								if(replyListJson != null){
									CommentGroupInfo messageGroupInfo = new CommentGroupInfo();
									CommentGroupInfo.fromJson(messageGroupInfo, replyListJson);
									responseObj.setCommentGroupInfo(messageGroupInfo);
								}
							}
						}					
						// Set for every entry with code 1 and data, even when the echoed command
						// is not 51.
						responseObj.setOk(true);
					}
				}	
			}catch(JSONException e){
				// A malformed reply is only printed, and fields filled before the failure stay
				// set.
				e.printStackTrace();
			}			
		}
	}	
}
