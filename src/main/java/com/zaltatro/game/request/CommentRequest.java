/*
 * Sends one signed command 50 for a share id to the base API URL and reports back only whether the
 * server's JSON reply could be parsed. requestComment builds the parameter table, queues the
 * command number in cmdList, and hands both to BaseRequest.sendRequest with a
 * CommentRequestPackage and a CommentResponseHandler. It then reads the handler's result into a
 * fresh ResultInfo. cmdList is shared with the inner handler and caps how many reply entries it
 * reads.
 */
package com.zaltatro.game.request;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.environment.UserEnvironment;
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

public class CommentRequest extends BaseRequest {

	/**
	 * Command numbers queued by this instance. It is only ever appended to, so each further call
	 * on the same object lets the parser read one more reply entry.
	 */
	private ArrayList<Integer> cmdList;

	public CommentRequest() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		cmdList = new ArrayList<Integer>();
	}
	
	public ResultInfo requestComment(long share_id) throws Exception {
		ArrayList<Hashtable<String, Object>> list = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> param = new Hashtable<String, Object>();
		param.put("i", 50);
		param.put("id", share_id);
		// The sign is CodecUtil.sign over the decimal user id, the decimal share id and the secret
		// key, joined with no separator and lowercased. For example, user 7 and share 123 sign
		// "7123" followed by the key.
		param.put("sign", CodecUtil.sign(String.valueOf(UserEnvironment.getUserId())+ String.valueOf(share_id) + GameUtils.getSecretKey()).toLowerCase());
		list.add(param);
		cmdList.add(50);
		CommentRequestPackage requestPackage = new CommentRequestPackage();
		CommentResponseHandler responsePackage = new CommentResponseHandler();
		ResultInfo responseObj = new ResultInfo();
		requestPackage.setCmdList(list);
		sendRequest(requestPackage, responsePackage);
		// Reads the parsed result back out of the handler after sendRequest has returned.
		responsePackage.getResponseData(responseObj);
		return responseObj;
	}

	private class CommentResponseHandler extends
			BaseResponseHandler<ResultInfo> {

		private CommentResponseHandler() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		protected void parseResponse(ResultInfo responseObj, String responseString) {
			// The reply is a JSON array with one object per command: the command number is under
			// "i" and the result under "res", whose "code" 1 marks success. ok is set once every
			// read entry parses, whatever the codes. A malformed entry throws JSONException, which
			// skips setOk.
			try {
				JSONArray array = new JSONArray(responseString);
				int length = array.length();
				// Stops at the shorter of the reply array and cmdList, so extra reply entries are
				// ignored.
				for (int idx = 0; idx < length && idx < cmdList.size(); idx++) {
					JSONObject object = array.getJSONObject(idx);
					JSONObject content = object.getJSONObject("res");
					int commandType = object.getInt("i");

					int code = content.getInt("code");

					switch (code) {
					case 1:
						if (!content.isNull("data")) {
							switch (commandType) {
							case 50: {
								break;
							}
							default:
								break;
							}
						}
						break;
					default:
						break;
					}
				}
				responseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private class CommentRequestPackage extends BatchRequest {

		private CommentRequestPackage() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public String getUrl() {
			return ApiUrls.getBaseUrl();
		}
	}
}
