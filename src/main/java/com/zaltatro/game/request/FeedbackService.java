/*
 * Submits user feedback (command 28) with contact details, the message and the network type, plus
 * the device's system version and model. sendFeedback builds one parameter table and records 28 in
 * requestedCmds. It sends the batch synchronously through the shared NetworkClient, and
 * FeedbackParser fills a FeedbackResponse. The response separates "the reply parsed" (ok) from
 * "the server accepted the feedback" (feedbackOk).
 */
package com.zaltatro.game.request;

import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.util.GameUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该网络请求用于提交用户反馈
 *
 */
public class FeedbackService {
	/**
	 * Command numbers recorded by this instance. They bound how many reply entries the parser
	 * reads, and sendFeedback only appends to it.
	 */
	private ArrayList<Integer> requestedCmds;
	public FeedbackService(){
		requestedCmds = new ArrayList<Integer>();
	}
	
	//网络请求,使用同步方式，所以最好放在线程中进行
	public FeedbackResponse sendFeedback(int userid, String contact, String content, int nettype) throws Exception{
		ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		//设置成相应的命令字
		params.put("i", 28);
		params.put("userid", userid);
		params.put("contact", contact);
		params.put("content", content);
		// The system version and device model come from GameUtils on every call. They travel with
		// the caller-supplied network type.
		params.put("sysversion", GameUtils.getSystemVersion());
		params.put("nettype", nettype);
		params.put("model", GameUtils.getDeviceModel());
		requestList.add(params);
		requestedCmds.add(28);
		//网络请求与处理类			
		FeedbackRequest requestPackage = new FeedbackRequest();
		ResponsePackage responsePackage =  new FeedbackParser();
		FeedbackResponse responseObj = new FeedbackResponse();
		
		//首先初始化命令字
		requestPackage.setCmdList(requestList);
		//发起请求
		NetworkClient.getInstance().request(requestPackage, responsePackage);
		//得到返回结果
		responsePackage.getResponseData(responseObj);				
		return responseObj;
	}
	
	
	/**
	 * feedbackOk reports whether the server accepted command 28. The inherited ok only says that
	 * the reply parsed.
	 */
	public static class FeedbackResponse extends ResultInfo{
		private boolean feedbackOk;
		
		public FeedbackResponse(){
			feedbackOk = false;	
		}
		
		public void setFeedbackOk(boolean ok){
			feedbackOk = ok;
		}
		
		public boolean getFeedbackOk(){
			return feedbackOk;
		}
		
	}
	
	//请求类
	private class FeedbackRequest extends BatchRequest{
		@Override
		public String getUrl() {
			return "https://api.games.example/index.php";
		}
	}
	
	//响应内容解析解析类
	private class FeedbackParser extends BaseResponseHandler<FeedbackResponse>{
		@Override
		protected void parseResponse(FeedbackResponse responseObj, String str) {
			try {
				JSONArray jsons = new JSONArray(str);
				int num = jsons.length();
				// The loop runs up to the shorter of the reply array and requestedCmds.
				for(int i = 0; i < num && i < requestedCmds.size(); ++i){
					JSONObject json = jsons.getJSONObject(i);
					JSONObject json_res = json.getJSONObject("res");
					int cmd = json.getInt("i");
					int code = json_res.getInt("code");
					// The command comes from the reply's "i" field, and no data is required. For
					// example, {"i":28,"res":{"code":1}} turns feedbackOk true.
					if(code == 1 && (cmd == 28)){
						responseObj.setFeedbackOk(true);
					}
					
				}
				// Set after the loop whatever the codes were. So ok true with feedbackOk false
				// means the server answered but refused.
				responseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}	
}
