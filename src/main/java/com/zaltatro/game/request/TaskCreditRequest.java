/*
 * Claims the credit for a finished task with command 39 and reports the outcome in a
 * TaskCreditResponse. requestTaskCredit signs the user id and task type with the secret key,
 * queues the command in cmdList, sets the task type on the response and sends it through
 * BaseRequest.sendRequest. From the reply, the inner handler either sets success and the credit
 * figures or marks the task as already done. The response is then read out of the handler, and
 * cmdList caps the entries read.
 */
package com.zaltatro.game.request;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.android.support.config.SupportConfig;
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

public class TaskCreditRequest extends BaseRequest {

	/**
	 * Command numbers queued by this instance. It is only appended to, and its size bounds the
	 * parse loop.
	 */
	private ArrayList<Integer> cmdList;

	public TaskCreditRequest() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		cmdList = new ArrayList<Integer>();
	}

	/**
	 *
	 * @param user_id
	 *            用户ID
	 * @param taskType
	 *            任务类型
	 * @return TaskCreditResponse 
	 * @throws Exception
	 */
	public TaskCreditResponse requestTaskCredit(int user_id, int taskType)
			throws Exception {
		ArrayList<Hashtable<String, Object>> list = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> param = new Hashtable<String, Object>();
		param.put("i", 39);
		param.put("tasktype", taskType);
		// The sign input is the decimal user id, then the decimal task type, then the key,
		// lowercased. For example, user 1001 and task 3 sign "10013" plus the key.
		param.put("sign",
				CodecUtil.sign(
						String.valueOf(user_id) + String.valueOf(taskType)
								+ GameUtils.getSecretKey()).toLowerCase());
		list.add(param);
		cmdList.add(39);

		TaskCreditRequestPackage requestPackage = new TaskCreditRequestPackage();
		TaskCreditResponseHandler responsePackage = new TaskCreditResponseHandler();
		TaskCreditResponse responseObj = new TaskCreditResponse();
		// The task type comes from this argument, not from the reply; the handler never sets it.
		responseObj.setTaskType(taskType);
		requestPackage.setCmdList(list);
		sendRequest(requestPackage, responsePackage);
		responsePackage.getResponseData(responseObj);
		return responseObj;
	}

	private class TaskCreditResponseHandler extends
			BaseResponseHandler<TaskCreditResponse> {

		private TaskCreditResponseHandler() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		protected void parseResponse(TaskCreditResponse responseObj,
				String responseString) {
			try {
				JSONArray array = new JSONArray(responseString);
				int length = array.length();
				for (int idx = 0; idx < length && idx < cmdList.size(); idx++) {
					JSONObject object = array.getJSONObject(idx);
					JSONObject content = object.getJSONObject("res");
					int commandType = object.getInt("i");

					int code = content.getInt("code");

					// Code 1 with data means credit was granted: success is set, and credit and
					// getcredit are copied when present. Code 300509 sets alreadyDone instead. Any
					// other code changes neither flag, and ok is still set after the loop unless
					// JSON parsing fails.
					switch (code) {
					case 1:
						if (!content.isNull("data")) {
							switch (commandType) {
							case 39: {
								JSONObject o = content.getJSONObject("data");
								if (o != null) {
									responseObj.setSuccess(true);
									if (!o.isNull("credit")) {
										responseObj.setCredit(o.getInt("credit"));
									}
									if (!o.isNull("getcredit")) {
										responseObj.setGetCredit(o.getInt("getcredit"));
									}
								}
								break;
							}
							default:
								break;
							}
						}
						break;
					case 300509:
						responseObj.setAlreadyDone(true);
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

	private class TaskCreditRequestPackage extends BatchRequest {

		private TaskCreditRequestPackage() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public String getUrl() {
			return ApiUrls.getBaseUrl();
		}
	}

	/**
	 * success and alreadyDone are separate flags, and both stay false for an error code other than
	 * 300509, so callers need both to tell the outcomes apart. credit and getCredit stay 0 when
	 * their keys are absent.
	 */
	public static class TaskCreditResponse extends ResultInfo {
		boolean success;
		int taskType;
		int credit;
		int getCredit;
		boolean alreadyDone;

		public TaskCreditResponse() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		public boolean isSuccess() {
			return success;
		}

		public void setSuccess(boolean succeed) {
			this.success = succeed;
		}

		public int getTaskType() {
			return taskType;
		}

		public void setTaskType(int taskType) {
			this.taskType = taskType;
		}

		public int getCredit() {
			return credit;
		}

		public void setCredit(int credit) {
			this.credit = credit;
		}
		
		public int getGetCredit() {
			return getCredit;
		}

		public void setGetCredit(int getcredit) {
			getCredit = getcredit;
		}

		public boolean isAlreadyDone() {
			return alreadyDone;
		}

		public void setAlreadyDone(boolean done) {
			alreadyDone = done;
		}
	}

}
