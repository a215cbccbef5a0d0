/*
 * Submits one feedback command with user id, contact, content, network type, system version and
 * device model, and reports whether the server accepted it. submitFeedback records the command in
 * cmds and sends the batch through FeedbackHttpRequest. FeedbackResponseHandler then fills a
 * FeedbackResponse from the reply array.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.util.GameUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackRequest extends BaseRequest {

	private ArrayList<Integer> cmds;

	public FeedbackRequest() {
		cmds = new ArrayList<Integer>();
	}

	public static class FeedbackResponse extends ResultInfo {

		/**
		 * Starts false and becomes true only when a reply entry for this command has code 1; ok by
		 * itself only means the reply parsed.
		 */
		private boolean success;

		public FeedbackResponse() {
			success = false;
		}

		public void setSuccess(boolean success) {
			this.success = success;
		}

		public boolean isSuccess() {
			return success;
		}

	}

	public FeedbackResponse submitFeedback(int userid, String contact,
			String content, int nettype) throws Exception {
		ArrayList<Hashtable<String, Object>> cmdList = new ArrayList<Hashtable<String, Object>>();

		Hashtable<String, Object> cmd = new Hashtable<String, Object>();
		cmd.put("i", 28);
		cmd.put("userid", userid);
		cmd.put("contact", contact);
		cmd.put("content", content);
		cmd.put("sysversion", GameUtils.getSystemVersion());
		cmd.put("nettype", nettype);
		cmd.put("model", GameUtils.getEncryptedDeviceModel());
		cmdList.add(cmd);
		cmds.add(28);

		FeedbackHttpRequest requestPackage = new FeedbackHttpRequest();
		ResponsePackage responsePackage = new FeedbackResponseHandler();
		FeedbackResponse responseObj = new FeedbackResponse();
		requestPackage.setCmdList(cmdList);
		sendRequest(requestPackage, responsePackage);
		responsePackage.getResponseData(responseObj);
		return responseObj;

	}

	private class FeedbackHttpRequest extends BatchRequest {

		@Override
		public String getUrl() {
			return ApiUrls.getApiUrl();
		}

	}

	private class FeedbackResponseHandler extends
			BaseResponseHandler<FeedbackResponse> {

		@Override
		protected void parseResponse(FeedbackResponse responseObj, String jsonStr) {
			try {
				JSONArray respArray = new JSONArray(jsonStr);
				int size = respArray.length();
				for (int i = 0; i < size; i++) {
					// Limits reading to the number of recorded commands; surplus reply entries are
					// ignored.
					if (i >= cmds.size()) {
						break;
					}

					JSONObject jsonObj = respArray.getJSONObject(i);
					JSONObject jsonRes = jsonObj.getJSONObject("res");
					int command = jsonObj.getInt("i");
					if (jsonRes.getInt("code") == 1) {

						if (command == 28) {
							responseObj.setSuccess(true);
						}
					}
				}
				// Set once the whole array parses, whatever the codes were, so callers need
				// isSuccess to know whether the feedback was accepted. A JSONException is printed,
				// leaves ok unset and keeps success false.
				responseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
