/*
 * Sends command 62 with a reply id and a type and reports the outcome as a plain ResultInfo.
 * postReply lets network exceptions reach the caller. ReplyParser copies the code, detail and both
 * message texts from the matching reply entry, and decides ok only after it has scanned all
 * entries.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.base.BaseResponseHandler;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplyRequest{		
	
	/**
	 * Grows by one entry per call and is never cleared; the parser uses only its size to bound the
	 * entries it reads.
	 */
	private ArrayList<Integer> sentCmds = null;	
	
	public ReplyRequest() {
		sentCmds = new ArrayList<Integer>();
	}
	
	public ResultInfo postReply(int replyID ,int type) throws Exception
	{
		
		ArrayList<Hashtable<String,Object>> requestList = new ArrayList<Hashtable<String,Object>>();
		
		Hashtable<String,Object> params = new Hashtable<String,Object>();
		params.put("i",62);
		params.put("replyid",replyID);
		params.put("type",type);
		
		requestList.add(params);
		
		sentCmds.add(62);
		
		ReplyRequestPackage requestPackage = new ReplyRequestPackage();
		
		ResponsePackage responsePackage = new ReplyParser();
		
		ResultInfo responseObj = new ResultInfo();
		
		requestPackage.setCmdList(requestList);
		
		NetworkClient.getInstance().request(requestPackage, responsePackage);
		
		responsePackage.getResponseData(responseObj);
		
		return responseObj;
		
	}
		
	private class ReplyRequestPackage extends BatchRequest
	{

		@Override
		public String getUrl() {
			return "https://api.game.example/index.php";
		}
		
	}
	
	private class ReplyParser extends BaseResponseHandler<ResultInfo>
	{
		@Override
		protected void parseResponse(ResultInfo outResponseObj, String responeJsonStr)
		{
			JSONArray respArray;
			try {
				respArray = new JSONArray(responeJsonStr);
								
				int size = respArray.length();
				// Starts true, so a reply with no entries, or with only accepted entries, ends
				// with ok true.
				boolean accepted = true;
				
				for(int i=0;i<size && i<sentCmds.size();++i)
				{
					JSONObject jsonObj = respArray.getJSONObject(i);
					JSONObject jsonRes = jsonObj.getJSONObject("res");
					
					int cmd = jsonObj.getInt("i");
					
					// Uses optInt here, so a missing code counts as 0 and the entry is skipped
					// instead of throwing; a rejected reply keeps its detail, code and messages.
					if(jsonRes.optInt("code")!=1)
					{
						// For example, {"i":62,"res":{"code":3,"detail":"x"}} sets accepted to
						// false and the code to 3, and the absent message texts are stored as
						// empty strings.
						if(cmd==62)
						{
							accepted = false;
							outResponseObj.setDetail(jsonRes.optString("detail"));
							outResponseObj.setCode(jsonRes.optInt("code"));
							outResponseObj.setMessage(jsonRes.optString("message"));
							outResponseObj.setMessageEn(jsonRes.optString("message_en"));
						}
						continue;
					}
					
					if(cmd==62)
					{
 						// On success the four fields are read with getString and getInt, so a
 						// missing message throws, the catch ends parsing, and ok is never set.
 						outResponseObj.setDetail(jsonRes.getString("detail"));
						outResponseObj.setCode(jsonRes.getInt("code"));
						outResponseObj.setMessage(jsonRes.getString("message"));
						outResponseObj.setMessageEn(jsonRes.getString("message_en"));
					}					
				}
				
				// This runs after the loop; ok only when no reply was rejected.
				outResponseObj.setOk(accepted);	
								
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
