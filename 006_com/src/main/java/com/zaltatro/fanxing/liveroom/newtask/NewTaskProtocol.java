/*
 * Loads the novice task list from a server URL chosen by login state and decodes the raw maps on a
 * background thread into NewTaskModel objects. It records each task's status in
 * NewTaskStateStore.taskStatusMap, which the list adapter reads, and returns the list in a
 * NewTaskResponse. requestNewerTask scans that list to post EventBus events and to save an "all
 * completed" flag in CacheManager under a key built from user id and app version. The remaining
 * requests claim a task's award and report a share. Reporting a share clears a per-user
 * first-share flag.
 */
package com.zaltatro.fanxing.liveroom.newtask;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.base.CacheManager;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.util.ImageUrlUtils;
import com.zaltatro.fanxing.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 处理新手任务业务逻辑
 * 
 * 
 */
public class NewTaskProtocol extends BaseProtocol {

	/**
	 * These URLs are read from ConfigManager once, when the class loads. Later config changes do
	 * not reach these static final fields.
	 */
	private static final String taskAwardsUrl = ConfigManager.getInstance().getString(ConfigKeys.NEW_TASK_AWARDS);
	private static final String loggedInTaskUrl = ConfigManager.getInstance().getString(ConfigKeys.NEW_TASK_LIST);
	private static final String noticeSharedUrl = ConfigManager.getInstance().getString(ConfigKeys.NOTICE_SHARED);
	private static final String guestTaskUrl = ConfigManager.getInstance().getString(ConfigKeys.GUEST_NEW_TASK_LIST);
	
	public NewTaskProtocol(Context context) {
		super(context);
	}
	
	public void requestNewerTask(){
		// The request goes through a fresh instance, but the flag is saved through the outer
		// instance. Its context supplies the version part of the key.
		NewTaskProtocol dailyTaskProtocol = new NewTaskProtocol(context);
		dailyTaskProtocol.requestNewTasks(new NewTaskCallback() {
			@Override
			public void onSuccess(NewTaskResponse response) {
				Logger.info("NewTaskProtocol", "getNewerTask success");
				List<NewTaskModel> list = response.getTaskList();
				// A null or empty list leaves the cached flag unchanged and posts nothing.
				if(list != null && list.size() != 0){
					boolean allCompleted = true;
					Iterator<NewTaskModel> iter = list.iterator();
					while(iter.hasNext()){
						NewTaskModel newTask = iter.next();
						if(newTask == null)
							continue;
						// Any status below 2 clears allCompleted. The first status 1 posts a
						// notify event and stops the scan. For example, statuses [2,0,1] clear the
						// flag at 0 and post at 1, while [2,2] post a remove event and save true.
						// Null entries are skipped, so a list holding only nulls counts as all
						// completed.
						if(newTask.getStatus() < 2){  //status=0 可完成  status=1 可领取
							allCompleted = false;
							Logger.info("NewTaskProtocol", "newTask.getStatus() < 2");
							if(newTask.getStatus() == 1){
								Logger.info("NewTaskProtocol", "DailyTaskNotifyMsgEvent notify == 1");
								NewTaskNotifyMsgEvent dailyEvent = new NewTaskNotifyMsgEvent(1);
								EventBus.getDefault().post(dailyEvent);
								break;
							}
						}
					}
					if(allCompleted){
						NewTaskRemoveEvent dailyRemoveEvent = new NewTaskRemoveEvent();
						EventBus.getDefault().post(dailyRemoveEvent);
						NewTaskProtocol.this.setAllCompleted(true);
					}else{
						NewTaskProtocol.this.setAllCompleted(false);
					}
				}
			}

			@Override
			public void onFailure(int errCode, final String errMsg, ProtocolError type) {
				Logger.info("NewTaskProtocol", "getDailyTask fail");
			}
		});
	}

	public void requestNewTasks(final NewTaskCallback callBack) {
		
		ConfigKey confKey = ConfigKeys.NEW_TASK_LIST;
		String urlStr = loggedInTaskUrl;
		// Guests use a different config key and URL from logged-in users.
		if (!GlobalUser.isLogin()) {
			confKey =ConfigKeys.GUEST_NEW_TASK_LIST;
			urlStr = guestTaskUrl;
		}
		super.sendRequest(confKey, urlStr, new JsonCallback<NewListModel>(NewListModel.class) {
			@Override
			public void onSuccess(NewListModel newListModel, long s) {
				// A null model or an empty task list is reported as a failure with code 0 and
				// DATA_ERROR, so callers never receive an empty success.
				if(newListModel == null || newListModel.getTask() == null || newListModel.getTask().size() == 0){
					//No Task info
					callBack.onFailure(0, "", ProtocolError.DATA_ERROR);
				}
				else{
					// Decoding runs on a new thread, and the caller's callback is invoked from
					// that thread rather than from the network callback.
					NewTaskDecodeThread decodeThread = new NewTaskDecodeThread(newListModel.getTask(), callBack);
					decodeThread.start();
				}
			}
			
			@Override
			public void onFailure(int errCode, String errMsg, ProtocolError type) {
				// Only the message survives. The server's error code and type are replaced by 0
				// and DATA_ERROR.
				callBack.onFailure(0, errMsg, ProtocolError.DATA_ERROR);
			}
		});
	}
	
	/**
	 * Converts the loosely typed JSON maps into models, off the thread that delivered the
	 * response.
	 */
	private class NewTaskDecodeThread extends Thread{
		
		private List<Map<Object, Object>> tasks;
		private NewTaskCallback callback;
		
		public NewTaskDecodeThread(List<Map<Object, Object>> newListMap, NewTaskCallback callBack){
			tasks = newListMap;
			callback = callBack;
		}

		@Override
		public void run() {
			List<NewTaskModel> newList = new ArrayList<NewTaskModel>();
			List<String> imgList = new ArrayList<String>();
			try{
				for(int i=0;i<tasks.size();i++){
					Map<Object, Object> dailydeList = tasks.get(i);
					String awardName = (String)dailydeList.get("awardName");
					String awardNum = (String)dailydeList.get("awardNum");
					String awardPic = (String)dailydeList.get("awardPic");
					String desc = (String)dailydeList.get("desc");
					// Numbers are cast to Double, so a missing numeric field (unboxing null) or
					// one of another type throws. The catch below then fails the whole list
					// instead of skipping that one task.
					double status = (Double)dailydeList.get("status");
					double taskId = (Double)dailydeList.get("taskId");
					String taskName = (String)dailydeList.get("taskName");
					String taskPic = (String)dailydeList.get("");
					double actionType = (Double)dailydeList.get("actionType");
					double jumpPageType = (Double)dailydeList.get("jumpPageType");
					double jumpSubPage = (Double)dailydeList.get("jumpSubPage");
					String link = (String)dailydeList.get("link");
					double coverType = (Double)dailydeList.get("coverType");
					@SuppressWarnings("unchecked")
					Map<Object, Object> jumpParams = (Map<Object, Object>)dailydeList.get("jumpParams");
					
					awardPic = ImageUrlUtils.formatImageUrl(awardPic);
					taskPic = ImageUrlUtils.formatImageUrl(taskPic);
					
					NewTaskModel newModel = new NewTaskModel();
					newModel.awardName = awardName;
					newModel.awardNum = awardNum;
					newModel.awardPic = awardPic;
					newModel.desc = desc;
					newModel.status = (int)status;
					newModel.taskId = (int)taskId;
					newModel.taskName = taskName;
					newModel.taskPic = taskPic;
					newModel.actionType = (int)actionType;
					newModel.jumpPageType = (int)jumpPageType;
					newModel.jumpSubPage = (int)jumpSubPage;
					newModel.link = link;
					newModel.coverType = (int)coverType;
					newModel.jumpParams = jumpParams;
					// Entries are only added or overwritten and never removed, so ids from earlier
					// responses stay in the shared map the adapter reads.
					NewTaskStateStore.taskStatusMap.put(newModel.getTaskId(), newModel.getStatus());
					newList.add(newModel);
					// Non-empty image URLs are gathered per task, award image before task image,
					// into the response's image list.
					if(!TextUtils.isEmpty(awardPic)){
						imgList.add(awardPic);
					}
					if(!TextUtils.isEmpty(taskPic)){
						imgList.add(taskPic);
					}
				}
				
				NewTaskResponse taskRes = new NewTaskResponse();
				taskRes.taskList = newList;
				taskRes.imageList = imgList;
				// Because this call sits inside the try, an exception thrown by the caller's
				// onSuccess also reaches the catch. onFailure then runs after success was already
				// delivered.
				callback.onSuccess(taskRes);
				
			}catch(Exception e){
				e.printStackTrace();
				// Any decode error discards the partly built list and reports DATA_ERROR with code
				// 0 and an empty message.
				callback.onFailure(0, "", ProtocolError.DATA_ERROR);
			}
		}
		
	}
	
	public void requestTaskAwards(int taskId, final NewTaskAwardsCallback callBack){
		// The task id is added as a request parameter before sending. The callback may be null,
		// and both branches check for it.
		putParam("taskId", Integer.valueOf(taskId));
		super.sendRequest(ConfigKeys.NEW_TASK_AWARDS, taskAwardsUrl, new JsonCallback<NewTaskAwardsModel>(NewTaskAwardsModel.class) {
			@Override
			public void onSuccess(NewTaskAwardsModel responseModel, long s) {
				Logger.debug("NewTaskProtocol", "newTaskAwards success: /json/v2/task/novice_task_awards");
				if(callBack != null){
					callBack.onSuccess(responseModel);
				}
			}
			
			@Override
			public void onFailure(int errCode, String errMsg, ProtocolError type) {
				Logger.debug("NewTaskProtocol", "newTaskAwards failed: /json/v2/task/novice_task_awards msg: " + errMsg + " errType:" + type);
				if(callBack != null){
					callBack.onFailure(errCode, errMsg, type);
				}
			}
		});
	}
	
	//已分享
	public void noticeShared(){
		super.sendRequest(ConfigKeys.NOTICE_SHARED, noticeSharedUrl, new JsonCallback<Boolean>(Boolean.class) {

			@Override
			public void onSuccess(Boolean arg0, long arg1) {
				Logger.debug("NewTaskProtocol", "noticShared success: /json/v2/task/notice_shared");
				// Only a successful report clears the first-share flag. The returned Boolean value
				// itself is not inspected.
				NewTaskProtocol.this.clearFirstShared();
			}
			
			@Override
			public void onFailure(int errCode, String errMsg, ProtocolError type) {
				Logger.debug("NewTaskProtocol", "noticShared failed: /json/v2/task/notice_shared msg: " + errMsg + " errType:" + type);
			}
			
		});
	}
	
	//判断是否第一次分享
	public boolean isFirstShared(){
		// The flag defaults to true, so a user with no stored value counts as not having shared
		// yet.
		return CacheManager.getInstance().getBoolean(firstSharedKey(), true);
	}
	
	private String firstSharedKey() {
		// The key is per user. For example, user id 123 gives "fx_first_shared_star&123".
		return "fx_first_shared_star&"
				+ GlobalUser.getKugouId();
	}
	
	public void clearFirstShared(){
		CacheManager.getInstance().putBoolean(firstSharedKey(), false);
	}
	
	//本地缓存 新手任务是否全部完成
	
	public boolean isAllCompleted(){
		// The flag defaults to false. The key includes the app version name, so a value saved
		// under one version is not found after the version changes.
		return CacheManager.getInstance().getBoolean(allCompletedKey(), false);
	}
	
	private String allCompletedKey(){
		return "fx_newertask_allcompleted&"
				+ GlobalUser.getKugouId()
				+ "&" + NetworkUtils.getVersionName(context);
	}
	
	public void setAllCompleted(boolean allCompleted){
		CacheManager.getInstance().putBoolean(allCompletedKey(), allCompleted);
	}
	
	/**
	 * The success method is re-declared here with a single response argument. The decode thread
	 * calls this form.
	 */
	public static interface NewTaskCallback extends ProtocolCallback<NewTaskResponse>{
		void onSuccess(NewTaskResponse responseModel);
		@Override
		void onFailure(int errCode, String errMsg, ProtocolError type);
	}

	public static interface NewTaskAwardsCallback extends ProtocolCallback<NewTaskAwardsModel>{
	}

}
