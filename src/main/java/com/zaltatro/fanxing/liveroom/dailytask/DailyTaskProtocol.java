/*
 * Fetches the user's daily task list, the task-notice switch and its state, and daily awards over
 * HTTP through the base protocol's request method. Each endpoint URL is read from config once,
 * when the class loads. On the task list path, fetchDailyTaskList's JSON callback hands the raw
 * list of maps to a DailyTaskParser thread. That thread builds DailyTaskModel objects, records
 * each task's status in the shared DailyTaskStatusCache map and reports a DailyTaskData to the
 * caller from that thread. checkDailyTaskNotify builds on this path and posts an EventBus event
 * when a fetched task has status 1.
 */
package com.zaltatro.fanxing.liveroom.dailytask;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.util.ImageUrlUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DailyTaskProtocol extends BaseProtocol {

    public DailyTaskProtocol(Context context) {
        super(context);
    }

    /**
     * These static finals are resolved from ConfigManager once, at class initialization, so a
     * config value changed later is not seen by these requests.
     */
    private static final String noticeSwitchUrl = ConfigManager.getInstance().getString(ConfigKeys.TASK_NOTICE_SWITCH);
    private static final String noticeSwitchStateUrl = ConfigManager.getInstance().getString(ConfigKeys.TASK_NOTICE_SWITCH_STATE);
    private static final String dailyAwardsUrl = ConfigManager.getInstance().getString(ConfigKeys.TASK_DAILY_AWARDS);
    private static final String dailyTaskUrl = ConfigManager.getInstance().getString(ConfigKeys.TASK_DAILY_LIST);

    // posts a notify event when any daily task has status 1
    public void checkDailyTaskNotify() {
        // A positive id and a non-empty token are both required; otherwise nothing is fetched and
        // no event or callback fires.
        if (GlobalUser.getKugouId() > 0 && !TextUtils.isEmpty(GlobalUser.getToken())) {
            fetchDailyTaskList(new DailyTaskCallback() {

                @Override
                public void onSuccess(DailyTaskData daily) {
                    FxLog.debug("DailyTaskProtocol", "getDailyTask success");
                    List<DailyTaskModel> dailyList = daily.getTasks();
                    if (dailyList == null || dailyList.size() == 0) {
                        return;
                    }
                    // At most one event is posted: the loop breaks at the first non-null task with
                    // status 1, so three such tasks still give one event, and null entries are
                    // skipped.
                    for (DailyTaskModel dailyTask : dailyList) {
                        if (dailyTask != null && dailyTask.getStatus() == 1) {
                            FxLog.debug("DailyTaskProtocol", "DailyTaskNotifyMsgEvent notify == 1");
                            DailyTaskNotifyMsgEvent event = new DailyTaskNotifyMsgEvent(1);
                            EventBus.getDefault().post(event);
                            break;
                        }
                    }

                }

                @Override
                public void onFail(int code, String msg, ProtocolError errType) {
                    FxLog.debug("DailyTaskProtocol", "getDailyTask fail");
                }

            });
        }

    }

    //daily task list
    public void fetchDailyTaskList(final DailyTaskCallback callBack) {
        String token = GlobalUser.getToken();
        // An empty token fails at once, synchronously on the caller's thread, with code 0 and
        // ProtocolError.NONE, before any request is made.
        if (TextUtils.isEmpty(token)) {
            callBack.onFail(0, "无数据", ProtocolError.NONE);
            return;
        }

        super.request(ConfigKeys.TASK_DAILY_LIST, dailyTaskUrl, new JsonCallback<DailyListModel>(DailyListModel.class) {
            @Override
            public void onSuccess(DailyListModel object, long times) {
                // With a null callback the response is dropped and no parser thread is started.
                if (callBack != null) {
                    // A null response or an empty task list is reported as a failure, not as a
                    // success with zero tasks.
                    if (object == null || object.getTaskList() == null || object.getTaskList().size() == 0) {
                        callBack.onFail(0, "无数据", ProtocolError.NONE);
                        return;
                    }

                    // Parsing moves to a new thread, so the caller's onSuccess or onFail runs on
                    // that parser thread, not on the thread that delivered the response.
                    DailyTaskParser decode = new DailyTaskParser(object.getTaskList(), callBack);
                    decode.start();
                }
            }

            public void onFail(int code, String msg, ProtocolError errType) {
                // Only the message is passed on; the server's code and error type are replaced
                // with 0 and NONE.
                callBack.onFail(0, msg, ProtocolError.NONE);
            }

        });
    }

    // parses the raw task maps on a background thread
    private class DailyTaskParser extends Thread {
        private DailyTaskCallback taskCallback;
        private List<Map<Object, Object>> dailyMaps;

        public DailyTaskParser(List<Map<Object, Object>> dailyListMap, DailyTaskCallback callBack) {
            this.dailyMaps = dailyListMap;
            this.taskCallback = callBack;
        }

        @Override
        public void run() {
            // The whole list is built before anything is reported. Any exception in any entry,
            // such as a missing status or taskId unboxing null or a value failing its cast, drops
            // every task and gives a single parse failure.
            List<DailyTaskModel> dailyList = new ArrayList<DailyTaskModel>();
            List<String> imgList = new ArrayList<String>();
            try {
                for (int i = 0; i < dailyMaps.size(); i++) {
                    Map<Object, Object> dailyMap = dailyMaps.get(i);

                    boolean needColor = false;
                    String awardName = (String) dailyMap.get("awardName");
                    String awardNum = (String) dailyMap.get("awardNum");
                    String awardPic = (String) dailyMap.get("awardPic");
                    String btnName = (String) dailyMap.get("btnName");
                    String desc = (String) dailyMap.get("desc");
                    String helpDesc = (String) dailyMap.get("helpDesc");
                    String helpPic = (String) dailyMap.get("helpPic");
                    // Numeric fields are expected as Double and are truncated to int further down,
                    // so a status of 3.0 becomes 3.
                    double status = (Double) dailyMap.get("status");
                    double taskId = (Double) dailyMap.get("taskId");
                    String taskName = (String) dailyMap.get("taskName");
                    String taskPic = (String) dailyMap.get("taskPic");

                    ArrayList<String> descArgs = null;
                    // needColor depends only on whether the key is present: a descArgs key holding
                    // null still sets needColorTitle to true, with null args.
                    if (dailyMap.containsKey("descArgs")) {
                        descArgs = (ArrayList<String>) dailyMap.get("descArgs");
                        needColor = true;
                    }

                    // Picture URLs are normalized before the model and imgList receive them;
                    // helpPic is stored as received.
                    awardPic = ImageUrlUtils.formatUrl(awardPic);
                    taskPic = ImageUrlUtils.formatUrl(taskPic);

                    DailyTaskModel dailyModel = new DailyTaskModel();
                    dailyModel.awardName = awardName;
                    dailyModel.awardNum = awardNum;
                    dailyModel.awardPic = awardPic;
                    dailyModel.btnName = btnName;
                    dailyModel.desc = desc;
                    dailyModel.helpDesc = helpDesc;
                    dailyModel.helpPic = helpPic;
                    dailyModel.status = (int) status;
                    dailyModel.taskId = (int) taskId;
                    dailyModel.taskName = taskName;
                    dailyModel.taskPic = taskPic;
                    dailyModel.needColorTitle = needColor;
                    if (needColor) {
                        dailyModel.descArgs = descArgs;
                    }

                    // The shared cache is keyed by task id, so a repeated id keeps the status of
                    // the later entry; nothing is cached while the map is null.
                    if (DailyTaskStatusCache.statusMap != null) {
                        DailyTaskStatusCache.statusMap.put(dailyModel.getTaskId(), dailyModel.getStatus());
                    }
                    dailyList.add(dailyModel);
                    // imgList gets two URLs per task, award picture then task picture, so three
                    // tasks yield six entries.
                    imgList.add(awardPic);
                    imgList.add(taskPic);

                }


                DailyTaskData daily = new DailyTaskData();
                daily.dailyList = dailyList;
                daily.imgList = imgList;
                // onSuccess is called inside the try, so an exception thrown by the callback
                // itself is caught and also triggers onFail.
                taskCallback.onSuccess(daily);
            } catch (Exception e) {
                e.printStackTrace();
                taskCallback.onFail(0, "解析失败", ProtocolError.NONE);
            }

        }

    }

    //notify switch
    public void setNoticeSwitch(int type, final int status, final NoticeSwitchCallback callBack) {
        // type and status are set with putParam before request, so they are sent with this call.
        putParam("type", type);
        putParam("status", status);

        super.request(ConfigKeys.TASK_NOTICE_SWITCH, noticeSwitchUrl, new JsonCallback<Boolean>(Boolean.class) {
            @Override
            public void onSuccess(Boolean object, long times) {
                FxLog.debug("DailyTaskProtocol", "noticeSwitch success: /json/v2/task/notice_switch");
                if (callBack != null) {
                    callBack.onSwitchSuccess();
                }
            }

            public void onFail(int code, String msg, ProtocolError errType) {
                FxLog.debug("DailyTaskProtocol", "noticeSwitch failed: /json/v2/task/notice_switch msg: " + msg + " errType:" + errType);
                if (callBack != null) {
                    // Unlike the task list path, switch failures pass the server code and error
                    // type through unchanged.
                    callBack.onSwitchFailed(code, msg, errType);
                }
            }
        });
    }

    //get notice switch state
    public void getNoticeSwitchState(int type, final NoticeSwitchStateCallback callBack) {
        // type is set with putParam before request, so it is sent with this call.
        putParam("type", type);
        super.request(ConfigKeys.TASK_NOTICE_SWITCH_STATE, noticeSwitchStateUrl, new JsonCallback<NoticeSwitchStateModel>(NoticeSwitchStateModel.class) {
            @Override
            public void onSuccess(NoticeSwitchStateModel object, long times) {
                FxLog.debug("DailyTaskProtocol", "noticeSwitchState success: /json/v2/task/notice_switch_state");
                if (callBack != null) {
                    callBack.onSuccess(object);
                }
            }

            public void onFail(int code, String msg, ProtocolError errType) {
                FxLog.debug("DailyTaskProtocol", "noticeSwitchState failed: /json/v2/task/notice_switch_state msg: " + msg + " errType:" + errType);
                if (callBack != null) {
                    callBack.onFail(code, msg, errType);
                }
            }


        });
    }

    //awards for dailyTask
    public void getDailyAwards(int taskId, final DailyAwardsCallback callBack) {
        // taskId is set with putParam before request and selects which task's awards are
        // requested.
        putParam("taskId", taskId);
        super.request(ConfigKeys.TASK_DAILY_AWARDS, dailyAwardsUrl, new JsonCallback<DailyAwardsModel>(DailyAwardsModel.class) {
            @Override
            public void onSuccess(DailyAwardsModel object, long times) {
                FxLog.debug("DailyTaskProtocol", "dailyAwards success: /json/v2/task/daily_awards");
                if (callBack != null) {
                    callBack.onSuccess(object);
                }
            }

            public void onFail(int code, String msg, ProtocolError errType) {
                FxLog.debug("DailyTaskProtocol", "dailyAwards failed: /json/v2/task/daily_awards msg: " + msg + " errType:" + errType);
                if (callBack != null) {
                    callBack.onFail(code, msg, errType);
                }
            }
        });
    }

    //task
    public interface DailyTaskCallback extends ProtocolCallback<DailyTaskData> {
        @Override
        void onFail(int code, String msg, ProtocolError errType);

        void onSuccess(DailyTaskData daily);
    }

    /**
     * The success callback carries no payload; the Boolean response body is not passed on.
     */
    public interface NoticeSwitchCallback {
        void onSwitchSuccess();

        void onSwitchFailed(int code, String msg, ProtocolError errType);
    }

    //notify_switch state
    public interface NoticeSwitchStateCallback extends ProtocolCallback<NoticeSwitchStateModel> {
    }

    public interface DailyAwardsCallback extends ProtocolCallback<DailyAwardsModel> {
    }

}
