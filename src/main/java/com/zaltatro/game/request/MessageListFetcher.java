/*
 * Loads one page of the current user's messages with command 23 and maps each JSON message into a
 * MessageInfo. fetchMessageList builds the request from page, page size and the user id held in
 * UserEnvironment, and records the command id in commandIds. The inner handler walks the reply
 * within that bound. Each message field is copied only when present and non-null. Network errors
 * are printed and the response object is still returned.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.entity.MessageInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取消息列表请求
 *
 */
public class MessageListFetcher
{
	/** 命令码列表, 如果一个请求中含有多个命令码的时候,便于在回调函数中做判断 */
	private ArrayList<Integer> commandIds;
	
	public MessageListFetcher()
	{
		commandIds = new ArrayList<Integer>();
	}
	
	/**
	 * pageIndex and pageSize are sent as "page" and "pagesize".
	 */
	public MessageListResponse fetchMessageList(int pageIndex, int pageSize)
	{
		// 请求JSON数据
		ArrayList<Hashtable<String, Object>> lstRequests = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> baseRequest = new Hashtable<String, Object>();
		baseRequest.put("i", 23);
		baseRequest.put("userid", UserEnvironment.getUserId());
		baseRequest.put("page", pageIndex);
		baseRequest.put("pagesize", pageSize);
		lstRequests.add(baseRequest);
		commandIds.add(23);
		
		MessageListRequest requestPackage = new MessageListRequest();
		ResponsePackage responsePackage = new MessageListResponseHandler();
		MessageListResponse responseObj = new MessageListResponse();
		
		requestPackage.setCmdList(lstRequests);
		
		try
		{
			// Failures are printed only. The caller must rely on the ok flag of the returned
			// object.
			NetworkClient.getInstance().request(requestPackage, responsePackage);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		responsePackage.getResponseData(responseObj);
		return responseObj;
	}

	/** 获取消息列表请求 */
	private class MessageListRequest extends BatchRequest
	{
		@Override
		public String getUrl()
		{
			return "http://gcapi.example/index.php";
		}
	}
	
	/** 获取消息列表请求回调的数据处理 */
	private class MessageListResponseHandler extends BaseResponseHandler<MessageListResponse>
	{
		@Override
		protected void parseResponse(MessageListResponse responseObj, String respStr)
		{
			try
			{
				JSONArray respArray = new JSONArray(respStr);
				int requestCount = respArray.length();
				// Reads no more entries than ids recorded. For example, one id and a 3-entry reply
				// means only entry 0.
				for(int i = 0; i < requestCount && i < commandIds.size(); ++i)
				{
					JSONObject objectResp = respArray.getJSONObject(i);
					JSONObject res = objectResp.getJSONObject("res");
					int cmd = objectResp.getInt("i");
					
					// Skipped entries leave messages null and ok unset unless another entry
					// succeeds.
					if(res.getInt("code") != 1 || res.isNull("data"))
						continue;
					
					switch (cmd)
					{
						case 23:
						{
							JSONArray jsonArray = res.getJSONArray("data");
							if(jsonArray != null)
							{
								int infoCount = jsonArray.length();
								ArrayList<MessageInfo> msgInfolist = new ArrayList<MessageInfo>();
								for (int j = 0; j < infoCount; ++j)
								{
									JSONObject appObject = jsonArray.getJSONObject(j);
									MessageInfo msgInfo = new MessageInfo();
									// Each field is optional. A message missing "title" keeps
									// whatever MessageInfo holds by default for it.
									if(!appObject.isNull("id"))
									{
										msgInfo.setMsgId(appObject.getInt("id"));
									}
									if(!appObject.isNull("personalMsgType"))
									{
										msgInfo.setPersonalMsgType(appObject.getInt("personalMsgType"));
									}
									if(!appObject.isNull("title"))
									{
										msgInfo.setTitle(appObject.getString("title"));
									}
									if(!appObject.isNull("content"))
									{
										msgInfo.setContent(appObject.getString("content"));
									}
									if(!appObject.isNull("time"))
									{
										// "time" is read as a long, so values beyond int range are
										// kept.
										msgInfo.setTime(appObject.getLong("time"));
									}
									if(!appObject.isNull("pid"))
									{
										// optInt falls back to 0 when "pid" is present but not a
										// number, instead of throwing like getInt.
										msgInfo.setPageId(appObject.optInt("pid"));
									}
									msgInfolist.add(msgInfo);
								}
								// Set only when data parsed as an array. A later command 23 entry
								// replaces this list.
								responseObj.setMessages(msgInfolist);
							}
						}
						break;
					}
					// Also reached for code 1 entries of other commands, which leave messages
					// untouched.
					responseObj.setOk(true);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	/** 消息列表请求结果 */
	public static class MessageListResponse extends ResultInfo
	{
		private ArrayList<MessageInfo> messages;

		public ArrayList<MessageInfo> getMessages()
		{
			return messages;
		}

		public void setMessages(ArrayList<MessageInfo> messageList)
		{
			this.messages = messageList;
		}
	}
}
