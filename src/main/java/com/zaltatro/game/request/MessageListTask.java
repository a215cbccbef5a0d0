/*
 * Fetches a page of the user's messages through a batch call, and on the first request also the
 * time of the latest message. fetchMessageList records each command id in messageIds and sends the
 * command list to the batch URL. MessageListParser then fills a MessageListResponse by dispatching
 * each reply entry on its "i" field. A response object is returned even when sending throws.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.entity.MessageInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListTask  extends BaseRequest
{
	/**
	 * Log tag used when the request parameters are logged.
	 */
	private final String taskTag = "MyMessageListTask";

	private class MessageListRequest extends BatchRequest
	{

		@Override
		public String getUrl() {
			return ApiUrls.getBatchUrl();
		}
	}

	private class MessageListParser extends BaseResponseHandler<MessageListResponse>
	{

		@Override
		protected void parseResponse(MessageListResponse responseObj, String jsonStr)
		{
			try
			{
				JSONArray json = new JSONArray(jsonStr);
				int length = json.length();
				for (int i = 0; i < length; i++)
				{
					// Reply entries beyond the number of recorded command ids are ignored.
					if (i >= messageIds.size())
					{
						break;
					}

					JSONObject jsonterm = json.getJSONObject(i);

					JSONObject res = jsonterm.getJSONObject("res");
					int cmd = jsonterm.getInt("i");

					int code = res.getInt("code");
					if (code == 1 && !res.isNull("data"))
					{
						if (cmd == 1402)
						{
							if (!res.isNull("data"))
							{
								JSONArray dataArray = res.getJSONArray("data");
								ArrayList<MessageInfo> infos = new ArrayList<MessageInfo>();
								// Elements for which MessageInfo.fromJson returns null are
								// dropped, so the list can be shorter than the data array.
								for (int j = 0; j < dataArray.length(); j++)
								{
									MessageInfo info = MessageInfo.fromJson(dataArray.getJSONObject(j));
									if (info != null)
									{
										infos.add(info);
									}
								}
								responseObj.setMessages(infos);
							}
						}
						else if (cmd == 1403)
						{
							if (!res.isNull("data"))
							{
								JSONObject dataObj = res.getJSONObject("data");
								if (!dataObj.isNull("user_message_lasttime"))
								{
									// optLong yields 0 when the value is not a number. A negative
									// value is then clamped, so -5 is stored as 0.
									long time = dataObj.optLong("user_message_lasttime");
									if(time < 0)
									{
										time = 0;
									}
									responseObj.setMessageTime(time);
								}
							}
						}
					}

				}

				// Set after the loop whatever each entry's code was, so ok means the reply array
				// parsed, not that every command succeeded.
				responseObj.setOk(true);

			} catch (JSONException e)
			{
				e.printStackTrace();
			}

		}
	}

	public static class MessageListResponse extends ResultInfo
	{
		private ArrayList<MessageInfo> messages;
		public ArrayList<MessageInfo> getMessages()
		{
			return messages;
		}

		public void setMessages(ArrayList<MessageInfo> zoneInfos)
		{
			this.messages = zoneInfos;
		}



		private long messageTime;

		public long getMessageTime()
		{
			return messageTime;
		}

		public void setMessageTime(long myMessageTime)
		{
			messageTime = myMessageTime;
		}
	}

	private ArrayList<Integer> messageIds = new ArrayList<Integer>();

	public MessageListResponse fetchMessageList(String listID, int pagesize)
	{
		ArrayList<Hashtable<String, Object>> cmdList = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> table = new Hashtable<String, Object>();
		final int REQ_COMMEND_MESSAGE = 1402;
		final int REQ_MESSAGE_TIME = 1403;

		table.put("i", REQ_COMMEND_MESSAGE);
		table.put("userid", UserEnvironment.getUserId());
		table.put("id", listID);
		table.put("pagesize", pagesize);
		// play_mod_time is read from the user environment under key 40002 and defaults to 0 when
		// absent.
		table.put("play_mod_time", UserEnvironment.getInstance().getLong(40002, 0L));
		cmdList.add(table);
		messageIds.add(REQ_COMMEND_MESSAGE);

		// A null listID, or one equal to "0" after trimming, counts as the first request, and only
		// then is the last-message time requested too.
		if (listID == null || listID.trim().equals("0"))
		{
			table = new Hashtable<String, Object>();
			table.put("i", REQ_MESSAGE_TIME);
			cmdList.add(table);
			messageIds.add(REQ_MESSAGE_TIME);
		}

		MessageListRequest request = new MessageListRequest();
		ResponsePackage response = new MessageListParser();

		MessageListResponse responseObj = new MessageListResponse();
		request.setCmdList(cmdList);

		LogUtil.debug(taskTag, request.getGetRequestParams());
		try
		{
			sendRequest(request, response);

		} catch (Exception e)
		{
			// The exception is only printed. getResponseData still runs afterwards, so the caller
			// gets a response object rather than null.
			e.printStackTrace();
		}

		response.getResponseData(responseObj);
		return responseObj;
	}
}
