/*
 * Sends a daily sign-in or a re-sign command to the game API and parses the result into a
 * SignResponse. requestSign chooses command 1104 or 1105 and attaches a sign value derived from
 * the user id and the game secret key. It records the id in commandIds, logs the target URL and
 * sends the batch. The inner parser reads the reply array and, for a successful sign command with
 * data, builds a SignInfo and marks the response ok.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.entity.SignInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignRequest extends BaseRequest {

	/**
	 * This is used only for the URL log line in requestSign.
	 */
	private final String logTag = "SignTask";

	// 已加入请求的命令号
	private ArrayList<Integer> commandIds;

	public SignRequest() {
		commandIds = new ArrayList<Integer>();
	}

	/**
	 * isReSign selects command 1105 instead of 1104; both carry the same sign value. Send failures
	 * are printed rather than thrown, and getResponseData still runs.
	 */
	public SignResponse requestSign(boolean isReSign) {

		ArrayList<Hashtable<String, Object>> params = new ArrayList<Hashtable<String, Object>>();

		// 添加签到请求
		Hashtable<String, Object> goodClassInfo = new Hashtable<String, Object>();
		if (!isReSign) {
			goodClassInfo.put("i", 1104);
			// sign is the lower-cased CodecUtil digest of the user id concatenated with
			// GameUtils.getSecretKey(). Both values must be available before calling.
			goodClassInfo.put("sign", CodecUtil.digest(UserEnvironment.getUserId() + GameUtils.getSecretKey()).toLowerCase());
			params.add(goodClassInfo);
			commandIds.add(1104);
		} else {
			goodClassInfo.put("i", 1105);
			goodClassInfo.put("sign", CodecUtil.digest(UserEnvironment.getUserId() + GameUtils.getSecretKey()).toLowerCase());
			params.add(goodClassInfo);
			commandIds.add(1105);
		}

		SignRequestPackage pkg = new SignRequestPackage();
		ResponsePackage rp = new SignResponseParser();
		SignResponse response = new SignResponse();
		pkg.setCmdList(params);

		// Only the URL is logged; the parameters, including sign, are not.
		LogUtil.log(logTag, pkg.getUrl());
		
		try {
			sendRequest(pkg, rp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		rp.getResponseData(response);

		return response;
	}

	private class SignRequestPackage extends BatchRequest {

		@Override
		public String getUrl() {
			return ApiUrls.getGameApiUrl();
		}
	}

	private class SignResponseParser extends BaseResponseHandler<SignResponse> {

		@Override
		protected void parseResponse(SignResponse response, String jsonStr) {

			try {
				JSONArray resultArray = new JSONArray(jsonStr);

				// The loop is bounded by the recorded commands, which on a fresh instance is one.
				for (int i = 0; i < resultArray.length() && i < commandIds.size(); i++) {
					JSONObject results = resultArray.getJSONObject(i);
					JSONObject resultObject = results.getJSONObject("res");
					int cmd_id = results.getInt("i");

					// 获取签到数据
					int code = resultObject.getInt("code");
					if (code == 1) {
						if (!resultObject.isNull("data")) {
							// Either sign command id is accepted, whichever one this call sent.
							if (cmd_id == 1104 || cmd_id == 1105) {
								JSONObject currentGoodClass = resultObject.getJSONObject("data");
								if (currentGoodClass != null) {
									SignInfo  signInfo = SignInfo.fromJson(currentGoodClass);
									response.setSignInfo(signInfo);
								}
								// ok is set for any entry that passes the code, data and command
								// id checks, and it stays unset when none does.
								response.setOk(true);
							}
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}



	/**
	 * signInfo is null until a successful sign entry with data has been parsed.
	 */
	public static class SignResponse extends ResultInfo {
		
		private SignInfo signInfo;

		public SignInfo getSignInfo() {
			return signInfo;
		}

		public void setSignInfo(SignInfo signInfo) {
			this.signInfo = signInfo;
		}

		public SignResponse() {
		
		}

	}
}
