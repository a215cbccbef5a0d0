/*
 * Fetches the task list (command 38) and returns it as a TaskListLoaderResponse. fetchTasks
 * records 38 in requestedCmds and sends a one-entry batch synchronously through the shared
 * NetworkClient. TaskListLoaderParser then fills the response. The parser stores a list for any
 * entry with code 1, and the list is empty when the echoed command is not 38 or data is null.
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
public class TaskListLoader {
	private ArrayList<Integer> requestedCmds;
	public TaskListLoader(){
		requestedCmds = new ArrayList<Integer>();
	}
	
	//网络请求,使用同步方式，所以最好放在线程中进行
	public TaskListLoaderResponse fetchTasks() throws Exception{
		ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		//设置成相应的命令字
		params.put("i", 38);
		requestList.add(params);
		// Appended, never cleared, in the shown code. Its size bounds how many reply entries the
		// parser reads.
		requestedCmds.add(38);
		//网络请求与处理类			
		TaskListLoaderRequest requestPackage = new TaskListLoaderRequest();
		ResponsePackage responsePackage =  new TaskListLoaderParser();
		TaskListLoaderResponse responseObj = new TaskListLoaderResponse();
		
		//首先初始化命令字
		requestPackage.setCmdList(requestList);
		//发起请求
		NetworkClient.getInstance().request(requestPackage, responsePackage);
		//得到返回结果
		responsePackage.getResponseData(responseObj);				
		return responseObj;
	}
	
	
	public static class TaskListLoaderResponse extends ResultInfo{
		/**
		 * Null until a code-1 entry is parsed, then a list that may be empty.
		 */
		ArrayList<TaskInfo> tasks;
		public TaskListLoaderResponse(){
		}
		
		public ArrayList<TaskInfo> getTasks(){
			return tasks;
		}
		
		public void setTasks(ArrayList<TaskInfo> list){
			tasks = list;
		}
	}
	
	//请求类
	private class TaskListLoaderRequest extends BatchRequest{
		@Override
		public String getUrl() {
			return "https://api.games.example/index.php";
		}
	}
	
	//响应内容解析解析类
	private class TaskListLoaderParser extends BaseResponseHandler<TaskListLoaderResponse>{
		@Override
		protected void parseResponse(TaskListLoaderResponse responseObj, String str) {
			try {
				JSONArray jsons = new JSONArray(str);
				int num = jsons.length();
				for(int i = 0; i < num && i < requestedCmds.size(); ++i){
					JSONObject json = jsons.getJSONObject(i);
					JSONObject json_res = json.getJSONObject("res");
					int cmd = json.getInt("i");
					int code = json_res.getInt("code");
					// A list is stored for every code-1 entry, even one whose command is not 38. A
					// later code-1 entry replaces an earlier one.
					if(code == 1){
						ArrayList<TaskInfo> task_list = new ArrayList<TaskInfo>();
						if(!json_res.isNull("data") && (cmd == 38)){
							JSONArray taskArray = json_res.getJSONArray("data");
							if(taskArray != null){
								int taskNum = taskArray.length();
								for(int j = 0; j < taskNum; ++ j){
									// optJSONObject returns null for elements that are not
									// objects. Such elements still add a TaskInfo left at its
									// defaults, so the list keeps one item per array element.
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
				
				// Set whenever the whole reply parses, including when no entry had code 1 and
				// tasks is still null.
				responseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}		
}
