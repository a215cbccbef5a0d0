/*
 * Sends a focus change carrying a user id, type, id and operation type as a single command with id
 * 19, and reads back the resulting state. requestFocusChange maps its arguments onto those keys,
 * sends through NetworkClient and lets FocusParser fill a FocusResult; network exceptions
 * propagate. The result keeps parse success (ok) apart from server success (succeed and
 * focusState).
 */
package com.zaltatro.game.request;

import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注信息处理
 */
public class FocusApi
{
	static public class FocusResult extends ResultInfo
	{

		private boolean succeed;
		/**
		 * Holds the reply's data integer; stays 0 unless a code 1 element for id 19 is read.
		 */
		private int focusState;

		public FocusResult()
		{

		}

		public boolean isSucceed()
		{
			return succeed;
		}

		public void setSucceed(boolean isSucceed)
		{
			this.succeed = isSucceed;
		}

		public int getFocusState()
		{
			return focusState;
		}

		public void setFocusState(int focusState)
		{
			this.focusState = focusState;
		}
	}

	private class FocusRequest extends BatchRequest
	{

		@Override
		public String getUrl()
		{
			return "http://gcapi.example/index.php";
		}
	}

	private ArrayList<Integer> requestedIds;

	public FocusApi()
	{
		requestedIds = new ArrayList<Integer>();
	}

	public FocusResult requestFocusChange(int focusId, int currentType, long dynamicId, int optType) throws Exception
	{
		ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> request = new Hashtable<String, Object>();
		request.put("i", 19);
		request.put("userid", focusId);
		request.put("type", currentType);
		request.put("id", dynamicId);
		request.put("optType", optType);
		requestList.add(request);
		// Appended on each call and never cleared, so the parser's element bound grows with every
		// call on one instance.
		requestedIds.add(19);
		FocusRequest requestPackage = new FocusRequest();
		ResponsePackage responsePackage = new FocusParser();
		FocusResult responseObj = new FocusResult();
		requestPackage.setCmdList(requestList);
		NetworkClient.getInstance().request(requestPackage, responsePackage);
		responsePackage.getResponseData(responseObj);
		return responseObj;
	}

	private class FocusParser extends BaseResponseHandler<FocusResult>
	{

		@Override
		protected void parseResponse(FocusResult responseObj, String receviedStr)
		{
			try
			{
				JSONArray respArray = new JSONArray(receviedStr);
				int respSize = respArray.length();
				for (int i = 0; i < respSize; i++)
				{
					if (i >= requestedIds.size())
					{
						break;
					}
					JSONObject resp = respArray.getJSONObject(i);
					JSONObject jsonObject = resp.getJSONObject("res");
					int id = resp.getInt("i");
					// optInt gives 0 when code is missing or not a number, so such an element is
					// skipped instead of throwing.
					if (jsonObject.optInt("code") == 1 && id == 19)
					{
						// succeed is set before data is read; if data is missing, getInt throws,
						// succeed stays true, focusState keeps 0 and setOk is skipped.
						responseObj.setSucceed(true);
						responseObj.setFocusState(jsonObject.getInt("data"));
					}
				}
				// Set once the whole array has parsed, even if no element had code 1.
				responseObj.setOk(true);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

	}

}
