/*
 * Requests the novice task list, claims a task's award and reports a share through BaseProtocol,
 * and keeps per-user flags in PrefsManager. fetchNewerTasks picks the guest or the logged-in list
 * URL, then hands the raw maps to a NewTaskParseThread. That thread builds the NewTaskModel
 * objects, records each task's status in TaskStatusCache.statusMap for NewTaskAdapter, and
 * delivers its result callbacks on itself. fetchDailyTask builds on that list: it posts a
 * NewTaskNotifyMsgEvent or a NewTaskRemoveEvent on EventBus and stores the all-completed flag.
 * noticeShared clears the first-shared flag once its request succeeds.
 */
package com.zaltatro.fanxing.liveroom.newtask;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.base.PrefsManager;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewTaskProtocol extends BaseProtocol {
    /**
     * All four URLs are read once, when the class loads, and each is passed to request together
     * with its matching ConfigKey.
     */
    private static final String awardsUrlKey = ConfigManager.getInstance().getConfig(ConfigKeys.NEWER_TASK_AWARDS);
    private static final String newerTaskUrlKey = ConfigManager.getInstance().getConfig(ConfigKeys.NEWER_TASK_LIST);
    private static final String noticeSharedUrlKey = ConfigManager.getInstance().getConfig(ConfigKeys.NOTICE_SHARED);
    private static final String guestNewerTaskUrlKey = ConfigManager.getInstance().getConfig(ConfigKeys.GUEST_NEWER_TASK_LIST);

    public NewTaskProtocol(Context context) {
        super(context);
    }

    /**
     * 获取新手任务，更新任务通知和全部完成状态
     */
    public void fetchDailyTask() {
        // A separate protocol instance runs the request; its onResult is called on the parse
        // thread, so the EventBus posts below also come from that thread.
        NewTaskProtocol newerProtocol = new NewTaskProtocol(mContext);
        newerProtocol.fetchNewerTasks(new NewTaskListCallback() {

            @Override
            public void onResult(NewTaskListResult result) {
                Logger.i("NewTaskProtocol", "getNewerTask success");
                List<NewTaskModel> tasks = result.getTasks();
                // A null or empty list posts no event and leaves the stored flag as it was.
                if (tasks != null && tasks.size() != 0) {
                    boolean allCompleted = true;
                    // 存在 status == 1 的任务时发送通知事件
                    for (NewTaskModel startTask : tasks) {
                        if (startTask != null && startTask.getStatus() < 2) {
                            Logger.i("NewTaskProtocol", "startTask.getStatus() < 2");
                            if (startTask.getStatus() == 1) {
                                Logger.i("NewTaskProtocol", "DailyTaskNotifyMsgEvent notify == 1");
                                NewTaskNotifyMsgEvent notifyMsgEvent = new NewTaskNotifyMsgEvent(1);
                                EventBus.getDefault().post(notifyMsgEvent);
                                allCompleted = false;
                                break;
                            }
                            allCompleted = false;
                        }
                    }
                    // This is true only when each non-null task has status 2 or more; null entries
                    // are skipped, so [null, 2] still counts as all completed.
                    if (allCompleted) {
                        // 都完成了，发送移除事件并记录全部完成
                        NewTaskRemoveEvent removeEvent = new NewTaskRemoveEvent();
                        EventBus.getDefault().post(removeEvent);
                        setAllCompleted(true);
                    } else {
                        setAllCompleted(false);
                    }
                }
            }

            @Override
            public void onError(int clientVersion, String url, ProtocolError errType) {
                Logger.i("NewTaskProtocol", "getDailyTask fail");
            }
        });
    }

    /**
     * 获取新手任务
     */
    public void fetchNewerTasks(final NewTaskListCallback callback) {
        // 发起网络请求
        ConfigKey key = ConfigKeys.NEWER_TASK_LIST;
        String url = newerTaskUrlKey;
        // Logged-out users get the guest list, through both its config key and its URL.
        if (!GlobalUser.isLogin()) {
            key = ConfigKeys.GUEST_NEWER_TASK_LIST;
            url = guestNewerTaskUrlKey;
        }
        super.request(key, url, new JsonCallback<NewListModel>(NewListModel.class) {

            @Override
            public void onSuccess(NewListModel model, long clientTime) {
                // A missing or empty task list is reported as a FAIL error with code 0 and no URL.
                if (model == null || model.getTask() == null || model.getTask().size() == 0) {
                    callback.onError(0, "", ProtocolError.FAIL);
                    return;
                }
                // Parsing runs on a new thread, so the callback's onResult and onError arrive
                // there rather than on the thread that delivered onSuccess.
                new NewTaskParseThread(model.getTask(), callback).start();

            }

            @Override
            public void onFailure(int clientVersion, String url, ProtocolError errType) {
                // The incoming error type and version are not passed on; the callback always gets
                // code 0 and FAIL.
                callback.onError(0, url, ProtocolError.FAIL);
            }
        });
    }

    /**
     * 领取礼品
     */
    public void fetchTaskAwards(int taskId, final NewTaskAwardsCallback callback) {
        // Adds taskId as a parameter on this instance before the request is sent.
        super.addParam("taskId", taskId);
        super.request(ConfigKeys.NEWER_TASK_AWARDS, awardsUrlKey, new JsonCallback<NewTaskAwardsModel>(NewTaskAwardsModel.class) {

            @Override
            public void onSuccess(NewTaskAwardsModel model, long clientTime) {
                Logger.d("NewTaskProtocol", "newTaskAwards success: " + "/json/v2/task/novice_task_awards");

                // A null callback is allowed and simply skipped, in both the success and the
                // failure path.
                if (callback != null) {
                    callback.onResult(model);
                }
            }

            @Override
            public void onFailure(int clientVersion, String url, ProtocolError errType) {
                Logger.d("NewTaskProtocol", "newTaskAwards failed: " + "/json/v2/task/novice_task_awards" + " msg: "
                        + url + " errType:" + errType);
                if (callback != null) {
                    callback.onError(clientVersion, url, errType);
                }
            }
        });
    }

    public void noticeShared() {
        super.request(ConfigKeys.NOTICE_SHARED, noticeSharedUrlKey, new JsonCallback<Boolean>(Boolean.class) {

            @Override
            public void onSuccess(Boolean model, long clientTime) {
                Logger.d("NewTaskProtocol", "noticShared success: " + "/json/v2/task/notice_shared");
                // The flag is cleared on any success, whatever Boolean value the response holds.
                clearFirstShared();
            }

            @Override
            public void onFailure(int clientVersion, String url, ProtocolError errType) {
                Logger.d("NewTaskProtocol", "noticShared failed: " + "/json/v2/task/notice_shared" + " msg: "
                        + url + " errType:" + errType);
            }
        });
    }

    public boolean isFirstShared() {
        PrefsManager pm = PrefsManager.getInstance();
        // Defaults to true, so every user counts as a first share until clearFirstShared runs.
        return pm.getBoolean(firstSharedKey(), true);
    }

    private String firstSharedKey() {
        // The key is per user id, for example id 123 gives "fx_first_shared_star&123".
        return "fx_first_shared_star&" + GlobalUser.getKugouId();
    }

    public void clearFirstShared() {
        PrefsManager pm = PrefsManager.getInstance();
        pm.putBoolean(firstSharedKey(), false);
    }

    public boolean isAllCompleted() {
        PrefsManager pm = PrefsManager.getInstance();
        return pm.getBoolean(allCompletedKey(), false);
    }

    private String allCompletedKey() {
        // The key includes both the user id and the app version, so a new user or a new app
        // version starts from false.
        return "fx_newertask_allcompleted&" + GlobalUser.getKugouId() + "&" + NetworkUtils.getAppVersion(mContext);
    }

    public void setAllCompleted(boolean allCompleted) {
        PrefsManager pm = PrefsManager.getInstance();
        pm.putBoolean(allCompletedKey(), allCompleted);
    }

    /**
     * Errors from this class's list paths always arrive with code 0 and ProtocolError.FAIL.
     */
    public interface NewTaskListCallback extends ProtocolCallback<NewTaskListResult> {
        @Override
        void onError(int code, String msg, ProtocolError errType);

        void onResult(NewTaskListResult model);

    }

    public interface NewTaskAwardsCallback extends ProtocolCallback<NewTaskAwardsModel> {

    }

    /**
     * Converts the raw task maps into NewTaskModel objects off the calling thread, and reports
     * either the full result or a single error.
     */
    private class NewTaskParseThread extends Thread {

        private List<Map<Object, Object>> taskMaps;
        private NewTaskListCallback callback;

        public NewTaskParseThread(List<Map<Object, Object>> taskMaps, NewTaskListCallback callback) {
            this.taskMaps = taskMaps;
            this.callback = callback;
        }

        @Override
        public void run() {
            List<NewTaskModel> tasks = new ArrayList<NewTaskModel>();
            List<String> picUrls = new ArrayList<String>();

            try {
                // Numbers are expected as Double values. A missing numeric key throws a
                // NullPointerException on unboxing and a wrong type throws a ClassCastException;
                // both are caught below, so one bad entry fails the whole list.
                for (int i = 0; i < taskMaps.size(); i++) {
                    Map<Object, Object> taskMap = taskMaps.get(i);
                    String awardName = (String)taskMap.get("awardName");
                    String awardNum = (String)taskMap.get("awardNum");
                    String awardPic = (String)taskMap.get("awardPic");
                    String desc = (String)taskMap.get("desc");
                    double status = (Double)taskMap.get("status");
                    double taskId = (Double)taskMap.get("taskId");
                    String taskName = (String)taskMap.get("taskName");
                    String taskPic = (String)taskMap.get("");
                    double actionType = (Double)taskMap.get("actionType");
                    double jumpPageType = (Double)taskMap.get("jumpPageType");
                    double jumpSubPage = (Double)taskMap.get("jumpSubPage");
                    String link = (String)taskMap.get("link");

                    double coverTypeObject = (Double)taskMap.get("coverType");
                    Map<Object, Object> jumpParams = (Map<Object, Object>)taskMap.get("jumpParams");

                    awardPic = ImageUrlUtil.formatUrl(awardPic);
                    taskPic = ImageUrlUtil.formatUrl(taskPic);

                    NewTaskModel model = new NewTaskModel();
                    model.awardName = awardName;
                    model.awardNum = awardNum;
                    model.awardPic = awardPic;
                    model.desc = desc;
                    // The casts truncate, so 3.0 becomes 3 and 2.9 would become 2.
                    model.status = (int)status;
                    model.taskId = (int)taskId;
                    model.taskName = taskName;
                    model.taskPic = taskPic;
                    model.actionType = (int)actionType;
                    model.jumpPageType = (int)jumpPageType;
                    model.jumpSubPage = (int)jumpSubPage;
                    model.link = link;
                    model.coverType = (int)coverTypeObject;
                    model.jumpParams = jumpParams;

                    // The cache is written entry by entry, so tasks parsed before a later failure
                    // stay in TaskStatusCache.statusMap.
                    TaskStatusCache.statusMap.put(model.getTaskId(), model.getStatus());
                    tasks.add(model);
                    // Only non-empty formatted URLs are collected, with each task's award picture
                    // before its task picture.
                    if (!TextUtils.isEmpty(awardPic)) {
                        picUrls.add(awardPic);
                    }
                    if (!TextUtils.isEmpty(taskPic)) {
                        picUrls.add(taskPic);
                    }
                }

                NewTaskListResult result = new NewTaskListResult();
                result.tasks = tasks;
                result.picUrls = picUrls;
                callback.onResult(result);
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError(0, "", ProtocolError.FAIL);
            }
        }

    }

}
