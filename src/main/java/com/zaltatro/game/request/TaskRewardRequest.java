/*
 * Claims the credit reward for one task type through a signed API command and reports the credits,
 * the reward and whether the task was already done. requestTaskReward records the task type on the
 * result before sending. It then lets TaskRewardResponseParser fill in the rest from the reply
 * entries, capped by commandIds.
 */
package com.zaltatro.game.request;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskRewardRequest extends com.zaltatro.game.base.BaseRequest {
  private ArrayList<Integer> commandIds;

  public TaskRewardRequest() {
    this.commandIds = new ArrayList();
  }

  public TaskRewardData requestTaskReward(int uid, int taskType)
    throws Exception
  {
    ArrayList requestList = new ArrayList();
    Hashtable list = new Hashtable();
    list.put("i", Integer.valueOf(39));
    list.put("tasktype", Integer.valueOf(taskType));
    // Signed the same way as the other requests: the hash of uid, task type and secret key joined
    // as text, then lowercased; uid is not sent as its own field.
    list.put("sign", com.zaltatro.common.utils.CodecUtil.hash(String.valueOf(uid) + String.valueOf(taskType) + com.zaltatro.game.util.GameUtils.getSecretKey()).toLowerCase());
    requestList.add(list);
    commandIds.add(Integer.valueOf(39));

    TaskRewardUrlRequest requestPackage = new TaskRewardUrlRequest();
    com.zaltatro.common.network.protocol.ResponsePackage responsePackage = new TaskRewardResponseParser();
    TaskRewardData responseObj = new TaskRewardData();
    // Set before sending, so the result carries the task type however the reply turns out.
    responseObj.setTaskType(taskType);
    requestPackage.setCmdList(requestList);
    sendRequest(requestPackage, responsePackage);
    responsePackage.getResponseData(responseObj);
    return responseObj;
  }
  private class TaskRewardResponseParser extends com.zaltatro.game.base.BaseResponseHandler<TaskRewardData> {
    private TaskRewardResponseParser() {
    }
    @Override
    protected void parseResponse(TaskRewardData responseObj, String responseString) {
      try { JSONArray rspArray = new JSONArray(responseString);
        int count = rspArray.length();
        for (int i = 0; (i < count) && (i < commandIds.size()); i++) {
          JSONObject actionJson = rspArray.getJSONObject(i);
          JSONObject responseJson = actionJson.getJSONObject("res");
          int command = actionJson.getInt("i");
          int code = responseJson.getInt("code");
          if (code == 1) {
            // Code-1 entries without data, or for another command, are skipped entirely.
            if ((responseJson.isNull("data")) || (command != 39)) {
              continue;
            }
            JSONObject data = responseJson.getJSONObject("data");

            if (data == null) {
              continue;
            }
            // ok is set as soon as data is an object, before the credit fields are read; if a
            // credit value is not an integer, getInt throws and the catch ends parsing with ok
            // already true.
            responseObj.setOk(true);
            // Absent fields leave credit and rewardCredit at their default of 0.
            if (!data.isNull("credit")) {
              responseObj.setCredit(data.getInt("credit"));
            }
            if (data.isNull("getcredit")) {
              continue;
            }
            responseObj.setRewardCredit(data.getInt("getcredit"));
          }
          // 300509: the task was already done before
          else if (code == 300509) {
            responseObj.setAlreadyDone(true);
          }
        }

        // Reached after any reply that parses as a whole, so ok ends true even when every entry
        // failed or reported code 300509.
        responseObj.setOk(true);
      }
      catch (JSONException e)
      {
        e.printStackTrace(); }
    }
  }

  private class TaskRewardUrlRequest extends com.zaltatro.game.base.BatchRequest {
    private TaskRewardUrlRequest() {
    }

    @Override
    public String getUrl() {
      return com.zaltatro.game.core.ApiUrls.getApiUrl();
    }
  }

  public static class TaskRewardData extends com.zaltatro.game.base.ResultInfo
  {
    boolean success;
    int taskType;
    int credit;
    int rewardCredit;
    /**
     * Becomes true only when an entry returns code 300509.
     */
    boolean alreadyDone;

    public boolean isSuccess()
    {
      return this.success;
    }

    public void setSuccess(boolean success) {
      this.success = success;
    }

    public int getTaskType() {
      return this.taskType;
    }

    public void setTaskType(int taskType) {
      this.taskType = taskType;
    }

    public int getCredit() {
      return this.credit;
    }

    public void setCredit(int credit) {
      this.credit = credit;
    }

    public int getRewardCredit() {
      return this.rewardCredit;
    }

    /**
     * The parameter carries the reply's getcredit value.
     */
    public void setRewardCredit(int getcredit) {
      this.rewardCredit = getcredit;
    }

    public boolean isAlreadyDone()
    {
      return this.alreadyDone;
    }

    public void setAlreadyDone(boolean alreadyDone)
    {
      this.alreadyDone = alreadyDone;
    }
  }
}
