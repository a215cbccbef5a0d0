/*
 * Submits an action on a reply to the server as one command and turns the answer into a plain
 * ResultInfo. submitReply records the command id and sends a plain BatchRequest through
 * sendRequest. ReplyParser then copies the server's code and messages into the result. Errors from
 * sendRequest propagate to the caller.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplySubmit extends BaseRequest
{	
	/**
	 * Command ids sent by this instance; it bounds how many reply entries the parser reads.
	 */
	private ArrayList<Integer> requestCmds = new ArrayList<Integer>();
	
	public ResultInfo submitReply(final int replyID, final int action) throws Exception
	{
		ArrayList<Hashtable<String, Object>> cmdList = new ArrayList<Hashtable<String, Object>>();
		
		Hashtable<String, Object> t = new Hashtable<String, Object>();
		t.put("i", 62);
		t.put("replyid", replyID);
		t.put("type", action);
		cmdList.add(t);
		requestCmds.add(62);

		BatchRequest request = new BatchRequest();
		ResponsePackage responsePackage = new ReplyParser();
		ResultInfo result = new ResultInfo();
		
		request.setCmdList(cmdList);
		this.sendRequest(request, responsePackage);
		responsePackage.getResponseData(result);
		
		return result;
	}
	
	private class ReplyParser extends BaseResponseHandler<ResultInfo>{

		@Override
		protected void parseResponse(ResultInfo outResponseObj, String responeJsonStr) 
		{ 
			try {
				JSONArray respArray = new JSONArray(responeJsonStr);
				int count = respArray.length();
				// Starts true, so an empty reply array still reports ok.
				boolean accepted = true;
				for(int i = 0; i < count; i++)
				{
					if(i >= requestCmds.size()) break;
					
					JSONObject respObj = respArray.getJSONObject(i);
					JSONObject response = respObj.getJSONObject("res");
					int cmdId = respObj.getInt("i");

					// On any other code the reply was rejected; its detail, code and messages are kept.
					if(response.optInt("code") != 1 && cmdId == 62)
					{
						accepted = false;
						outResponseObj.setDetail(response.optString("detail"));
						outResponseObj.setCode(response.optInt("code"));
						outResponseObj.setMessage(response.optString("message"));
						outResponseObj.setMessageEn(response.optString("message_en"));
					}

					// On code 1 the server's detail, code and messages get copied into
					// the result.
					if(response.optInt("code") == 1)
					{
						
						if(cmdId == 62)
						{
							// Here the keys are read with get methods, which throw when a key is
							// missing. A code-1 entry without "detail", "message" or "message_en"
							// therefore ends in the catch, and ok is never set.
							outResponseObj.setDetail(response.getString("detail"));
							outResponseObj.setCode(response.getInt("code"));
							outResponseObj.setMessage(response.getString("message"));
							outResponseObj.setMessageEn(response.getString("message_en"));
						}
							
					}
				}
				
				// Reached when the whole array parsed; ok only when no reply was rejected.
				outResponseObj.setOk(accepted);
			} catch (JSONException e) {
				// After an exception this parser does not set ok, and fields copied from earlier
				// entries stay in the result.
				e.printStackTrace();
			}
		}
	}
}
