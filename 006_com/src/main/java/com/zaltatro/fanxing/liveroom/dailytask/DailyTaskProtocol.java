/*
 * Fetches the daily task list and the task notice-switch and award data over BaseProtocol
 * requests, and reports each result through the nested callback interfaces. getDailyTask is the
 * central path: it checks the token, requests the list, and hands the raw task maps to a
 * DailyTaskDecoder thread that builds DailyTaskData and calls back from that thread.
 * checkDailyTaskNotify builds on getDailyTask and posts a DailyTaskNotifyMsgEvent on EventBus. The
 * other three requests put their parameters on this instance with putParam before calling request.
 */
package com.zaltatro.fanxing.liveroom.dailytask;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.util.ImageUrlUtils;
import com.zaltatro.fanxing.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DailyTaskProtocol extends BaseProtocol {

    /**
     * Each endpoint key is read from ConfigManager once, when the class is first loaded, so a
     * later config change is not seen by these fields; each is passed to request together with its
     * ConfigKeys constant.
     */
    private static final String noticeSwitchKey = ConfigManager.getInstance().getString(ConfigKeys.TASK_NOTICE_SWITCH);
    private static final String noticeSwitchStateKey = ConfigManager.getInstance().getString(ConfigKeys.TASK_NOTICE_SWITCH_STATE);
    private static final String dailyAwardsKey = ConfigManager.getInstance().getString(ConfigKeys.TASK_DAILY_AWARDS);
    private static final String dailyTaskKey = ConfigManager.getInstance().getString(ConfigKeys.TASK_DAILY_LIST);

    public DailyTaskProtocol(Context context) {
        super(context);
    }

    // Posts a notify event as soon as one daily task has status 1.
    public void checkDailyTaskNotify() {
        // Skips the request unless the global user id is positive and a token exists; getDailyTask
        // checks the token again on its own.
        if (GlobalUser.getKugouId() > 0 && !TextUtils.isEmpty(GlobalUser.getToken())) {
            getDailyTask(new DailyTaskCallback() {
                @Override
                public void onSuccess(DailyTaskData daily) {
                    Logger.debug("DailyTaskProtocol", "getDailyTask success");
                    // This runs on the DailyTaskDecoder thread, so the event below is posted from
                    // that background thread, not from the caller's thread.
                    List<DailyTaskModel> dailyList = daily.getDailyList();
                    if (dailyList == null || dailyList.size() == 0) {
                        return;
                    }
                    // The break limits each check to one event, so statuses 0, 1, 1 still post a
                    // single event.
                    for (DailyTaskModel dailyTask : dailyList) {
                        if (dailyTask != null && dailyTask.getStatus() == 1) {
                            Logger.debug("DailyTaskProtocol", "DailyTaskNotifyMsgEvent notify == 1");
                            DailyTaskNotifyMsgEvent event = new DailyTaskNotifyMsgEvent(1);
                            EventBus.getDefault().post(event);
                            break;
                        }
                    }
                }

                @Override
                public void onFailure(int code, String msg, ProtocolError errType) {
                    Logger.debug("DailyTaskProtocol", "getDailyTask fail");
                }

            });
        }
    }

    /**
     * Reports failures with code 0. An empty token fails at once on the calling thread, without a
     * request; otherwise success arrives later from a new DailyTaskDecoder thread.
     */
    public void getDailyTask(final DailyTaskCallback callBack) {
        String token = GlobalUser.getToken();
        if (TextUtils.isEmpty(token)) {
            callBack.onFailure(0, "无数据", ProtocolError.DEFAULT);
            return;
        }
        super.request(ConfigKeys.TASK_DAILY_LIST, dailyTaskKey, new JsonCallback<DailyListModel>(
                DailyListModel.class) {
            @Override
            public void onSuccess(DailyListModel object, long times) {
                if (callBack == null) {
                    return;
                }
                // A null body, a null list and an empty list are all reported as the same no-data
                // failure, never as an empty success.
                if (object == null || object.getTaskList() == null || object.getTaskList().size() == 0) {
                    callBack.onFailure(0, "无数据", ProtocolError.DEFAULT);
                    return;
                }
                // This callback returns at once; callBack hears back only when the decoder thread
                // finishes.
                DailyTaskDecoder decode = new DailyTaskDecoder(object.getTaskList(), callBack);
                decode.start();
            }

            @Override
            public void onFailure(int code, String msg, ProtocolError errType) {
                // The server's code and error type are replaced by 0 and DEFAULT; only msg is
                // passed on.
                callBack.onFailure(0, msg, ProtocolError.DEFAULT);
            }
        });
    }

    /**
     * Parameters are put on this instance first, then the request is issued. The Boolean body is
     * not read: any success becomes a plain onSuccess, and a null callBack means the result is
     * only logged.
     */
    public void setNoticeSwitch(int type, int status, final NoticeSwitchCallback callBack) {
        putParam("type", type);
        putParam("status", status);

        super.request(ConfigKeys.TASK_NOTICE_SWITCH, noticeSwitchKey, new JsonCallback<Boolean>(
                Boolean.class) {
            @Override
            public void onSuccess(Boolean object, long times) {
                Logger.debug("DailyTaskProtocol", "noticeSwitch success: /json/v2/task/notice_switch");
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onFailure(int code, String msg, ProtocolError errType) {
                Logger.debug("DailyTaskProtocol", "noticeSwitch failed: /json/v2/task/notice_switch msg: " + msg + " errType:" + errType);
                if (callBack != null) {
                    callBack.onFailure(code, msg, errType);
                }
            }
        });
    }

    /**
     * Same pattern with a single type parameter; the parsed NoticeSwitchStateModel and the failure
     * details go to callBack unchanged.
     */
    public void getNoticeSwitchState(int type, final NoticeSwitchStateCallback callBack) {
        putParam("type", type);

        super.request(ConfigKeys.TASK_NOTICE_SWITCH_STATE, noticeSwitchStateKey, new JsonCallback<NoticeSwitchStateModel>(
                NoticeSwitchStateModel.class) {
            @Override
            public void onSuccess(NoticeSwitchStateModel object, long times) {
                Logger.debug("DailyTaskProtocol", "noticeSwitchState success: /json/v2/task/notice_switch_state");
                if (callBack != null) {
                    callBack.onSuccess(object);
                }
            }

            @Override
            public void onFailure(int code, String msg, ProtocolError errType) {
                Logger.debug("DailyTaskProtocol", "noticeSwitchState failed: /json/v2/task/notice_switch_state msg: " + msg + " errType:" + errType);
                if (callBack != null) {
                    callBack.onFailure(code, msg, errType);
                }
            }
        });
    }

    /**
     * Sends taskId and passes the parsed DailyAwardsModel or the failure details to callBack
     * unchanged.
     */
    public void getDailyAwards(int taskId, final DailyAwardsCallback callBack) {
        putParam("taskId", taskId);

        super.request(ConfigKeys.TASK_DAILY_AWARDS, dailyAwardsKey, new JsonCallback<DailyAwardsModel>(
                DailyAwardsModel.class) {
            @Override
            public void onSuccess(DailyAwardsModel object, long times) {
                Logger.debug("DailyTaskProtocol", "dailyAwards success: /json/v2/task/daily_awards");
                if (callBack != null) {
                    callBack.onSuccess(object);
                }
            }

            @Override
            public void onFailure(int code, String msg, ProtocolError errType) {
                Logger.debug("DailyTaskProtocol", "dailyAwards failed: /json/v2/task/daily_awards msg: " + msg + " errType:" + errType);
                if (callBack != null) {
                    callBack.onFailure(code, msg, errType);
                }
            }
        });
    }

    public interface NoticeSwitchStateCallback extends ProtocolCallback<NoticeSwitchStateModel> {
    }

    public interface NoticeSwitchCallback {
        void onSuccess();

        void onFailure(int code, String msg, ProtocolError errType);
    }

    public interface DailyAwardsCallback extends ProtocolCallback<DailyAwardsModel> {
    }

    /**
     * Redeclares onFailure and adds an onSuccess that takes DailyTaskData; getDailyTask and the
     * decoder call only these two.
     */
    public interface DailyTaskCallback extends ProtocolCallback<DailyTaskData> {
        @Override
        void onFailure(int code, String msg, ProtocolError errType);

        void onSuccess(DailyTaskData data);
    }

    // Converts the raw task maps into models off the calling thread.
    private class DailyTaskDecoder extends Thread {

        private DailyTaskCallback callBack;
        private List<Map<Object, Object>> taskMaps;

        /**
         * Keeps the list reference as given; the maps are only read later, on the new thread.
         */
        public DailyTaskDecoder(List<Map<Object, Object>> dailyListMap, DailyTaskCallback callBack) {
            taskMaps = dailyListMap;
            this.callBack = callBack;
        }

        @Override
        public void run() {
            // Task models and a flat image list are built in step. Each task adds its awardPic and
            // then its taskPic, so n tasks give 2n urls in task order.
            List<DailyTaskModel> dailyList = new ArrayList<DailyTaskModel>();
            List<String> imgList = new ArrayList<String>();
            // Any exception in the loop, or thrown by callBack.onSuccess, discards the whole list
            // and reports the parse-failure message with code 0. Examples are a missing status key
            // unboxing null, or a value of the wrong type failing its cast.
            try {
                for (int i = 0; i < taskMaps.size(); i++) {
                    Map<Object, Object> dailyMap = taskMaps.get(i);
                    boolean needColor = false;
                    String awardName = (String) dailyMap.get("awardName");
                    String awardNum = (String) dailyMap.get("awardNum");
                    String awardPic = (String) dailyMap.get("awardPic");
                    String btnName = (String) dailyMap.get("btnName");
                    String desc = (String) dailyMap.get("desc");
                    String helpDesc = (String) dailyMap.get("helpDesc");
                    String helpPic = (String) dailyMap.get("helpPic");
                    // Numbers are cast to Double and truncated to int further down, so 3.0 becomes
                    // status 3.
                    double status = (Double) dailyMap.get("status");
                    double taskId = (Double) dailyMap.get("taskId");
                    String taskName = (String) dailyMap.get("taskName");
                    String taskPic = (String) dailyMap.get("taskPic");
                    ArrayList<String> descArgs = null;
                    // needColor depends only on the key being present. A descArgs key with a null
                    // value still sets needColorTitle true, with descArgs null.
                    if (dailyMap.containsKey("descArgs")) {
                        descArgs = (ArrayList<String>) dailyMap.get("descArgs");
                        needColor = true;
                    }
                    // Only these two picture urls go through ImageUrlUtils.format; helpPic is
                    // stored as received.
                    awardPic = ImageUrlUtils.format(awardPic);
                    taskPic = ImageUrlUtils.format(taskPic);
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

                    // Records each decoded task's status under its id in the shared DailyTaskCache
                    // map, so a later task with the same id overwrites an earlier one. The step is
                    // skipped while the map is null.
                    if (DailyTaskCache.taskStatusMap != null) {
                        DailyTaskCache.taskStatusMap.put(dailyModel.getTaskId(), dailyModel.getStatus());
                    }
                    dailyList.add(dailyModel);
                    imgList.add(awardPic);
                    imgList.add(taskPic);
                }

                DailyTaskData daily = new DailyTaskData();
                daily.dailyList = dailyList;
                daily.imgList = imgList;

                // Called on this decoder thread, after every task has been converted.
                callBack.onSuccess(daily);
            } catch (Exception e) {
                e.printStackTrace();
                callBack.onFailure(0, "解析失败", ProtocolError.DEFAULT);
                return;
            }
        }

    }
}
