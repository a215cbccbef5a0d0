/*
 * Fetches the task list (command 38) and returns it as a TaskListResponse. fetchTasks records 38
 * in requestedCmds and sends a one-entry batch synchronously through the shared NetworkClient.
 * TaskListParser fills the response. Unlike TaskListLoader, the parser stores a list only for an
 * entry that has code 1 and echoes command 38.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.entity.TaskInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该网络请求专门用于获取任务列表
 *
 */
public class TaskListService {
	private ArrayList<Integer> requestedCmds;
	public TaskListService(){
		requestedCmds = new ArrayList<Integer>();
	}
	
	//网络请求,使用同步方式，所以最好放在线程中进行
	public TaskListResponse fetchTasks() throws Exception{
		ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		//设置成相应的命令字
		params.put("i", 38);
		requestList.add(params);
		// Appended on each call. Its size bounds how many reply entries the parser reads.
		requestedCmds.add(38);
		//网络请求与处理类			
		TaskListRequest requestPackage = new TaskListRequest();
		ResponsePackage responsePackage =  new TaskListParser();
		TaskListResponse responseObj = new TaskListResponse();
		
		//首先初始化命令字
		requestPackage.setCmdList(requestList);
		//发起请求
		NetworkClient.getInstance().request(requestPackage, responsePackage);
		//得到返回结果
		responsePackage.getResponseData(responseObj);				
		return responseObj;
	}
	
	
	public static class TaskListResponse extends ResultInfo{
		/**
		 * Null until a matching code-1 entry for command 38 is parsed, then a list that may be
		 * empty.
		 */
		ArrayList<TaskInfo> tasks;
		public TaskListResponse(){
		}
		
		public ArrayList<TaskInfo> getTasks(){
			return tasks;
		}
		
		public void setTasks(ArrayList<TaskInfo> list){
			tasks = list;
		}
	}
	
	//请求类
	private class TaskListRequest extends BatchRequest{
		@Override
		public String getUrl() {
			return "https://api.games.example/index.php";
		}
	}
	
	//响应内容解析解析类
	private class TaskListParser extends BaseResponseHandler<TaskListResponse>{
		@Override
		protected void parseResponse(TaskListResponse responseObj, String str) {
			try {
				JSONArray jsons = new JSONArray(str);
				int num = jsons.length();
				for(int i = 0; i < num && i < requestedCmds.size(); ++i){
					JSONObject json = jsons.getJSONObject(i);
					JSONObject json_res = json.getJSONObject("res");
					int cmd = json.getInt("i");
					int code = json_res.getInt("code");
					// Code 1 and command 38 are both needed before any list is built. Other
					// entries leave tasks untouched.
					if(code == 1 && (cmd == 38)){
						ArrayList<TaskInfo> task_list = new ArrayList<TaskInfo>();
						// A null or absent data key still stores an empty list rather than null.
						if(!json_res.isNull("data")){
							JSONArray taskArray = json_res.getJSONArray("data");
							if(taskArray != null){
								int taskNum = taskArray.length();
								for(int j = 0; j < taskNum; ++ j){
									// Elements that are not objects still add a default TaskInfo,
									// so the list keeps one item per array element.
									JSONObject task_json = taskArray.optJSONObject(j);
									TaskInfo task = new TaskInfo();
									if(task_json != null){
										TaskInfo.fillFromJson(task, task_json);
									}
									task_list.add(task);
								}
							}
						}
						responseObj.setTasks(task_list);							
					}
				}					
				
				// Set whenever the reply parses without error, even if no entry matched and tasks
				// is still null.
				responseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}		
}
