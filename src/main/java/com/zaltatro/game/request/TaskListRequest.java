/*
 * Fetches the player's task list from the game API as command 38, which has no parameters.
 * requestTaskList records 38 in commandIds and sends the batch. The inner parser turns the data
 * array of a successful command 38 entry into TaskInfo objects on a TaskListResponse. The response
 * is marked ok once the whole reply has parsed.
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

/**
 * 任务列表
 */
public class TaskListRequest extends BaseRequest {

	// 已加入请求的命令号
	private ArrayList<Integer> commandIds;
	
	/**
	 * commandIds is shared with the parser as its loop bound and grows with every call on one
	 * instance.
	 */
	public TaskListRequest() {
		commandIds = new ArrayList<Integer>();
	}
	
	/**
	 * Exceptions from sendRequest reach the caller.
	 */
	public TaskListResponse requestTaskList() throws Exception{
		
		ArrayList<Hashtable<String, Object>> params = new ArrayList<Hashtable<String, Object>>();
		
		// 添加获取任务列表请求
		Hashtable<String, Object> taskListInfo = new Hashtable<String, Object>();
		taskListInfo.put("i", 38);
		params.add(taskListInfo);
		commandIds.add(38);
		
		TaskListRequestPackage pkg = new TaskListRequestPackage();
		ResponsePackage rp = new TaskListResponseParser();
		TaskListResponse response = new TaskListResponse();
		pkg.setCmdList(params);
		
		sendRequest(pkg, rp);
		rp.getResponseData(response);

		return response;
	}
	
	private class TaskListRequestPackage extends BatchRequest {

		@Override
		public String getUrl() {
			return ApiUrls.getGameApiUrl();
		}
	}
	
	
	private class TaskListResponseParser extends BaseResponseHandler<TaskListResponse>{

		@Override
		protected void parseResponse(TaskListResponse response,
				String jsonStr) {
			try {
				JSONArray resultArray = new JSONArray(jsonStr);
				
				for (int i = 0; i < resultArray.length() && i < commandIds.size(); i++) {
					JSONObject results = resultArray.getJSONObject(i);
					JSONObject resultObject = results.getJSONObject("res");
					int cmd_id = results.getInt("i");
					// 获取任务列表数据
					int code = resultObject.getInt("code");
					if(code == 1 && cmd_id == 38){						
						ArrayList<TaskInfo> taskList = new ArrayList<TaskInfo>();
						if(!resultObject.isNull("data")){
							JSONArray currentArray = resultObject.getJSONArray("data");
							if(currentArray != null){
								int num = currentArray.length();
								for(int j=0;j<num;j++){
									// optJSONObject returns null for a non-object item instead of
									// throwing, so one odd item does not end parsing.
									JSONObject currentTask = currentArray.optJSONObject(j);
									
									TaskInfo currentTaskInfo = new TaskInfo();
									if(currentTask != null){
										TaskInfo.fillFromJson(currentTaskInfo, currentTask);
									}
									// An empty TaskInfo is still added for a non-object item, so
									// the list length always matches the data array. For example,
									// data [{...}, 5] gives two entries, the second one unfilled.
									taskList.add(currentTaskInfo);
								}
							}
						}
						
						response.setTaskList(taskList);
					}
				}

				// This is set after the loop even if no command 38 entry succeeded, in which case
				// taskList stays null.
				response.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 任务列表
	 */
	public static class TaskListResponse extends ResultInfo{
		/**
		 * This is null when no successful command 38 entry was parsed; otherwise it is a list,
		 * possibly empty.
		 */
		ArrayList<TaskInfo> taskList;
		
		public TaskListResponse(){
			
		}

		public ArrayList<TaskInfo> getTaskList() {
			return taskList;
		}

		public void setTaskList(ArrayList<TaskInfo> taskList) {
			this.taskList = taskList;
		}
	}
}
