/*
 * Loads task-screen data from the game API in one batch of three commands: tips text, a focus
 * count with its latest id, and the task list. fetchTaskList appends the commands in that order,
 * records each id in requestCmds, and has TaskListParser fill a single TaskListResult. The parser
 * dispatches on each entry's "i" rather than its position, so the three replies may come in any
 * order. It reads no more entries than requestCmds holds.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.entity.TaskInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskList extends BaseRequest {
	
	private ArrayList<Integer> requestCmds = new ArrayList<Integer>();
	
	/**
	 * maxFocusId is sent as "maxfavorid" with the second command, and errors from sendRequest
	 * propagate.
	 */
	public TaskListResult fetchTaskList(final int maxFocusId) throws Exception
	{
		final ArrayList<Hashtable<String, Object>> cmdList = new ArrayList<Hashtable<String, Object>>();
		
		Hashtable<String, Object> t = new Hashtable<String, Object>();
		t.put("i", 75);
		cmdList.add(t);
		requestCmds.add(75);
		
		t = new Hashtable<String, Object>();
		t.put("i", 27);
		t.put("maxfavorid", maxFocusId);
		cmdList.add(t);
		requestCmds.add(27);
		
		t = new Hashtable<String, Object>();
		t.put("i", 38);
		cmdList.add(t);
		requestCmds.add(38);
		
		TaskListRequest request = new TaskListRequest();
		ResponsePackage responsePackage = new TaskListParser();
		TaskListResult result = new TaskListResult();
		
		request.setCmdList(cmdList);
		this.sendRequest(request, responsePackage);
		responsePackage.getResponseData(result);

		return result;
	}

	
	private class TaskListRequest extends BatchRequest{
		@Override
		public String getUrl() {
			return ApiUrls.getGameApiUrl();
		}
	}
	
	private class TaskListParser extends BaseResponseHandler<TaskListResult>{
		@Override
		protected void parseResponse(TaskListResult responseObj, String responseStr) {
			try {
				
				JSONArray respArray = new JSONArray(responseStr);
				int count = respArray.length();
				for(int i = 0; i < count; i++)
				{
					if(i >= requestCmds.size()) break;
					
					JSONObject respObj = respArray.getJSONObject(i);
					JSONObject response = respObj.getJSONObject("res");
					int cmdId = respObj.getInt("i");
					
					// An entry whose code is not 1 is skipped without failing the call. A missing
					// code also counts, since optInt then gives 0.
					if(response.optInt("code") != 1) continue;
					
					if(cmdId == 75)
					{
						// optString gives empty text for an absent key, so missing tips become
						// empty strings rather than exceptions.
						JSONObject choiceObj = response.optJSONObject("data");
						if(choiceObj != null){
							responseObj.setScoreListTips(choiceObj.optString("scorelisttips"));
							responseObj.setBoxTips(choiceObj.optString("boxtips"));
						}
					}
					else if(cmdId == 27)
					{
						JSONArray data = response.optJSONArray("data");
						// Only the first element of the array is read, and an empty array leaves
						// focusNum and maxFocusId unchanged.
						if(data != null && data.length() > 0){
							JSONObject json = data.getJSONObject(0);
							if(!json.isNull("favornum"))
								responseObj.setFocusNum(json.getInt("favornum"));
							if(!json.isNull("maxfavorid"))
								responseObj.setMaxFocusId(json.getInt("maxfavorid"));
						}
					}
					else if(cmdId == 38)
					{
						ArrayList<TaskInfo>list = new ArrayList<TaskInfo>();
						JSONArray data = response.optJSONArray("data");
						if(data != null){
							int count2 = data.length();
							for(int j = 0; j < count2; j++)
							{
								// A null or non-object entry still adds a blank TaskInfo, so the
								// list length matches the reply array. For example, three entries
								// with one null give three tasks.
								JSONObject json = data.optJSONObject(j);
								TaskInfo mTaskInfo = new TaskInfo();
								if(json!=null){
									TaskInfo.fillFromJson(mTaskInfo, json);
									
								}
								list.add(mTaskInfo);
							}
							responseObj.setTaskList(list);
						}
					
					}
				}
				
				// Ok is set once the reply array parses, whatever the entries' codes. A
				// JSONException, such as one from getJSONObject above, skips it.
				responseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	
	/**
	 * Fields stay null or 0 for any command whose entry was skipped.
	 */
	public static class TaskListResult extends ResultInfo{
		private String boxTips;
		
		private int maxFocusId;
		
		private int focusNum;
		
		private String scoreListTips;
		
		private ArrayList<TaskInfo> taskList;

		public String getBoxTips() {
			return boxTips;
		}

		public void setBoxTips(String boxTips) {
			this.boxTips = boxTips;
		}

		public int getMaxFocusId() {
			return maxFocusId;
		}

		public void setMaxFocusId(int maxFocusId) {
			this.maxFocusId = maxFocusId;
		}

		public int getFocusNum() {
			return focusNum;
		}

		public void setFocusNum(int newFocusNum) {
			this.focusNum = newFocusNum;
		}

		public String getScoreListTips() {
			return scoreListTips;
		}

		public void setScoreListTips(String scoreListTips) {
			this.scoreListTips = scoreListTips;
		}

		public ArrayList<TaskInfo> getTaskList() {
			return taskList;
		}

		public void setTaskList(ArrayList<TaskInfo> taskList) {
			this.taskList = taskList;
		}
		
		
	}
	
	 
  
}
