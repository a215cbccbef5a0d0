/*
 * Shows a room dialog that lists daily tasks, lets the user claim a task's award and toggles a
 * server-side reminder switch. show2 builds the layout once, puts it into its loading state and
 * calls loadData. loadData fetches the switch state (only while it is still 0) and the task list,
 * and hands the list to refreshList on the main thread. Claim requests arrive as DailyTaskGetEvent
 * through onEventMainThread, go to receiveAward and then to showNotifyTip, which may offer to turn
 * reminders on. The switch state field is shared by the toggle, the prompt and the icon, and reset
 * clears the lists, the adapter and the shared DailyTaskStatusCache before dismissing.
 */
package com.zaltatro.fanxing.liveroom.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.skinpro.util.ColorUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseActivity;
import com.zaltatro.fanxing.base.PrefsManager;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.dailytask.DailyAwardsModel;
import com.zaltatro.fanxing.liveroom.dailytask.DailyTaskAdapter;
import com.zaltatro.fanxing.liveroom.dailytask.DailyTaskProtocol;
import com.zaltatro.fanxing.liveroom.dailytask.DailyTaskGetEvent;
import com.zaltatro.fanxing.liveroom.dailytask.DailyTaskData;
import com.zaltatro.fanxing.liveroom.dailytask.DailyTaskModel;
import com.zaltatro.fanxing.liveroom.dailytask.DailyTaskNotifyMsgEvent;
import com.zaltatro.fanxing.liveroom.dailytask.DailyTaskStatusCache;
import com.zaltatro.fanxing.liveroom.dailytask.NoticeSwitchStateModel;
import com.zaltatro.fanxing.liveroom.helper.StarSyncManager;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

public class DailyTaskDialog extends BaseRoomDialog implements View.OnClickListener {
    private static final String TAG = DailyTaskDialog.class.getSimpleName();
    private View contentView;
    /**
     * Tasks from the last successful fetch; null until then and again after reset, and refreshList
     * does nothing while it is null.
     */
    private List<DailyTaskModel> taskModels;
    private Map<String, Boolean> statusMap;

    private ListView taskList;
    private ImageViewCompat notifyImage;
    private Button closeButton;
    private DailyTaskAdapter taskAdapter;
    private Button notifyButton;
    private LinearLayout notyceLayout;

    /**
     * Progress dialog shown while an award claim is in flight; both claim callbacks cancel it.
     */
    private Dialog waitingDialog;
    private View backButton;

    //0 未接收 1 隐藏提醒 2 开启提醒
    private int switchState = 0;
    /**
     * Told false when the task list fetch fails or returns incomplete data; nothing in this class
     * ever passes true.
     */
    private Callback listener;
    private ImageViewCompat netIcon;
    private TextView hintText;
    private TextView reloadBtn;
    private Boolean load = false;
    private View dataLoadingView;

    public DailyTaskDialog(BaseActivity activity) {
        super(activity);
    }

    private void createView() {
        // Inflated with a null parent; show2 only calls this while contentView is null, so later
        // shows reuse the same views and listeners.
        contentView = LayoutInflater.from(getActivity2()).inflate(R.layout.fx_liveroom_dailytask_fragment, null);
        bindViews(contentView);
    }

    private void bindViews(View contentView) {
        closeButton = (Button) contentView.findViewById(R.id.close_btn);
        closeButton.setOnClickListener(this);
        notifyImage = (ImageViewCompat) contentView.findViewById(R.id.notify_img);
        notifyImage.setOnClickListener(this);
        taskList = (ListView) contentView.findViewById(R.id.daily_task_list);
        dataLoadingView = contentView.findViewById(R.id.daily_task_loading_view);

        notifyButton = (Button) contentView.findViewById(R.id.notify_btn);
        notifyButton.setOnClickListener(this);
        // Stays hidden until setSwitchState receives a state other than 1.
        notifyButton.setVisibility(View.INVISIBLE);

        notyceLayout = (LinearLayout) contentView.findViewById(R.id.fx_daily_taks_notice);
        netIcon = (ImageViewCompat) contentView.findViewById(R.id.fx_daily_taks_no_icon);
        hintText = (TextView) contentView.findViewById(R.id.fx_daily_taks_no_text);
        reloadBtn = (TextView) contentView.findViewById(R.id.fx_dailytask_res_button);
        // The retry button reruns the whole load, including the switch query if the state is still
        // 0.
        reloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });

        backButton = contentView.findViewById(R.id.fx_img_back);
        backButton.setOnClickListener(this);
    }

    /**
     * Every show puts the content back into the loading state (spinner visible; list, notice and
     * hint hidden) before fetching again, so an error panel from an earlier failure is not left on
     * screen; x and y go straight to showDialog.
     */
    public void show2(int x, int y) {
        if (contentView == null) {
            createView();
        }
        notyceLayout.setVisibility(View.GONE);
        hintText.setVisibility(View.GONE);
        dataLoadingView.setVisibility(View.VISIBLE);
        taskList.setVisibility(View.GONE);
        showDialog(x, y, true, false).show();
        loadData();
    }

    /**
     * Handler on the main looper; loadData's success callback posts refreshList through it so the
     * list views are touched on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Switches from loading to list view and binds the tasks. The adapter is created on first use
     * and afterwards reused with setItems; because reset nulls it, the first refresh after a reset
     * builds a new adapter and sets it on the ListView again.
     */
    private void refreshList() {
        if (taskModels != null) {
            dataLoadingView.setVisibility(View.GONE);
            taskList.setVisibility(View.VISIBLE);
            notyceLayout.setVisibility(View.GONE);
            if (taskAdapter == null) {
                taskAdapter = new DailyTaskAdapter(KGCommonApplication.getContext(), taskModels);
                taskList.setAdapter(taskAdapter);
            } else {
                taskAdapter.setItems(taskModels);
            }
            taskAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Used by the close, back and top buttons. Clearing the static DailyTaskStatusCache map
     * affects every reader of that cache, not only this dialog; the next show2 fetches everything
     * again.
     */
    public void reset() {
        this.taskModels = null;
        this.statusMap = null;
        this.taskAdapter = null;
        if (DailyTaskStatusCache.statusMap != null) {
            DailyTaskStatusCache.statusMap.clear();
        }
        if (resetCallback != null) {
            resetCallback.run();
        }
        this.dismissDialog();
    }

    /**
     * Optional hook that reset runs before the dialog is dismissed.
     */
    private Runnable resetCallback;


    public interface Callback {
        void onResult(boolean result);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top) {
            reset();
        } else if (v.getId() == R.id.close_btn) {
            reset();
        } else if (v.getId() == R.id.notify_img || v.getId() == R.id.notify_btn) {
            onNotifyClick();
            // The state is read right after onNotifyClick starts and before any network reply, so
            // the reported value is the state at the time of the tap.
            UmsReporter.onEventValue(getActivity2(), "fx_daily_switch", String.valueOf(switchState));
        } else if (v.getId() == R.id.fx_img_back) {
            reset();
        }
    }

    /**
     * Runs on the main thread for each posted DailyTaskGetEvent; a null event skips the claim, but
     * the receive event is still reported.
     */
    public void onEventMainThread(DailyTaskGetEvent event) {
        if (null != event) {
            receiveAward(event.getTaskId(), event.taskName);
        }
        UmsReporter.onEvent(getActivity2(), "fx_liveroom_game_task_day_receive");
    }


    private void onNotifyClick() {
        // Turning reminders off asks for confirmation first; turning them on from state 0 or 1
        // sends the request directly. In the dialog the positive button keeps reminders on and
        // only dismisses, while the cancel button sends the off request; the reported value is 1
        // for keep and 0 for off.
        if (switchState == 2) {
            com.zaltatro.fanxing.util.DialogUtils.show(getActivity2(), "关闭后不能收到午间/晚间幸运星领取通知哦", "继续开启", "关闭", new com.zaltatro.fanxing.util.DialogUtils.DialogClickListener() {
                @Override
                public void onOKClick(Dialog dialog) {
                    dialog.dismiss();
                    UmsReporter.onEventValue(getActivity2(), "fx_daily_switch_close", String.valueOf(1));
                }

                @Override
                public void onCancelClick(Dialog dialog) {
                    requestSwitch();
                    dialog.dismiss();
                    UmsReporter.onEventValue(getActivity2(), "fx_daily_switch_close", String.valueOf(0));
                }
            });
        } else {
            requestSwitch();
        }
    }

    private void requestSwitch() {
        DailyTaskProtocol dailyApi = new DailyTaskProtocol(getActivity2());
        // Requests the opposite of the current state: 2→1, anything else→2. On success the local
        // state becomes the value that was sent, so the UI moves only after the server accepts.
        final int newState = switchState == 2 ? 1 : 2;
        // The first argument, 1, is the same one loadData passes to getNoticeSwitchState, so both
        // calls address the same switch.
        dailyApi.setNoticeSwitch(1, newState, new DailyTaskProtocol.NoticeSwitchCallback() {
            @Override
            public void onSwitchSuccess() {
                // Example: from state 2 the request sends 1, and on success the icon flips to off
                // with no toast. From state 1 or 0 it sends 2, and on success the on icon, the
                // notify button and the toast appear.
                setSwitchState(newState);
                if (switchState == 2) {
                    ToastUtils.showToast(getActivity2(), "午间/晚间幸运星领取通知已开启");
                    UmsReporter.onEvent(getActivity2(), "fx_liveroom_game_task_day_remind");
                }
            }

            @Override
            public void onSwitchFailed(int requestCode, String errorMessage, ProtocolError error) {
                // switchState is unchanged on failure, so state 1 means an enable request failed
                // and any other state means a disable request failed.
                ToastUtils.showToast(getActivity2(), switchState == 1 ? "开启领取提醒失败" : "关闭领取提醒失败");
            }
        });
    }


    /**
     * Needs a logged-in user; otherwise only a toast is shown and no request is sent, so no
     * waiting dialog is opened.
     */
    private void receiveAward(final int taskId, final String taskName) {
        if (!GlobalUser.isLogin()) {
            ToastUtils.showToast(getActivity2(), "请先登录");
            return;
        }
        waitingDialog = com.zaltatro.fanxing.information.DialogUtils.showMessageDialogById(getActivity2(), R.string.waiting);
        DailyTaskProtocol api = new DailyTaskProtocol(getActivity2());
        api.getDailyAwards(taskId, new DailyTaskProtocol.DailyAwardsCallback() {

            @Override
            public void onSuccess(DailyAwardsModel awardsModel) {
                if (waitingDialog != null) {
                    waitingDialog.cancel();
                }
                String notityText = "";
                // Only status 1 counts as a claim. A null model or any other status shows the
                // failure toast and leaves notityText empty, so showNotifyTip gets no text to
                // prepend or toast.
                if (null != awardsModel && awardsModel.getStatus() == 1) {
                    StarSyncManager.getInstance().requestStarInfo();
                    notityText = "成功领取" + awardsModel.getPrizeName() + awardsModel.getPrizeNums() + "个";
                    Logger.debug("TaskDebug", "点击每日任务奖励领取按钮时上报次数 ");
                    UmsReporter.onEventArgs(getActivity2(), "fx_click_dailytasks_awardbtn", new String[]{String.valueOf(GlobalUser.getFanxingId()), taskName, String.valueOf(awardsModel.getPrizeNums())});
                    if (DailyTaskStatusCache.statusMap != null) {
                        // Marks the task as claimed (2) in the shared status cache, keyed by task
                        // id.
                        DailyTaskStatusCache.statusMap.put(taskId, 2);
                    }
                    // Returning here also skips the notify event and showNotifyTip.
                    if (taskList == null) {
                        return;
                    }
                    // Finds the claim button by a tag equal to the boxed task id; if no such view
                    // is on screen or it is not a TextView, only the cache records the claim.
                    View v = taskList.findViewWithTag(taskId);
                    if (v != null && v instanceof TextView) {
                        TextView textView = (TextView) v;
                        textView.setText("已领取");
                        textView.setBackgroundResource(R.drawable.fx_room_task_stroke_gray_corner);
                        textView.setTextColor(ColorUtil.applyAlpha(Color.parseColor("#333333"), 0.3f));
                        // Removing the listener stops the same row from sending another claim.
                        textView.setOnClickListener(null);
                    }
                    // 通知小弹窗每日任务更新
                    DailyTaskNotifyMsgEvent event = new DailyTaskNotifyMsgEvent(0);
                    EventBus.getDefault().post(event);
                } else {
                    ToastUtils.showToast(getActivity2(), "领取每日奖励失败");
                }
                // Reached both for a real claim and for a status failure.
                showNotifyTip(notityText);
            }

            @Override
            public void onFail(int requestCode, String errorMessage, ProtocolError error) {
                if (waitingDialog != null) {
                    waitingDialog.cancel();
                }
                ToastUtils.showToast(getActivity2(), errorMessage);
                // With a null tip, the error toast above is the only message unless the
                // first-award prompt is due.
                showNotifyTip(null);
                Logger.debug("TaskDebug", "点击每日任务奖励领取按钮时上报次数 ");
                // Unlike the success report, this sends five values, with a prize count of 0.
                UmsReporter.onEventArgs(getActivity2(), "fx_click_dailytasks_awardbtn", new String[]{String.valueOf(GlobalUser.getFanxingId()), taskName, String.valueOf(0), String.valueOf(1), String.valueOf(0)});
            }
        });
    }

    /**
     * On the first award result for this device identifier, with reminders not on, a dialog asks
     * to enable them, with the tip prepended and a blank line in between; accepting calls
     * requestSwitch. In every other case a non-empty tip becomes a toast. The flag is cleared
     * whichever button is pressed, so the prompt does not appear again for this key.
     */
    private void showNotifyTip(String tip) {
        if (isFirstAward()) {
            if (switchState != 2) {
                String message = "开启推送通知可定时接收领取提醒，确定开启？";
                if (!TextUtils.isEmpty(tip)) {
                    message = tip + "\n\n" + message;
                }
                com.zaltatro.fanxing.util.DialogUtils.show(getActivity2(), message, "开启", "取消", new com.zaltatro.fanxing.util.DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(Dialog dialog) {
                        requestSwitch();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
            } else {
                if (!TextUtils.isEmpty(tip)) {
                    ToastUtils.showToast(getActivity2(), tip);
                }
            }
            markFirstAwardShown();

        } else {
            if (!TextUtils.isEmpty(tip)) {
                ToastUtils.showToast(getActivity2(), tip);
            }
        }
    }

    /**
     * State 1 shows the off icon and hides the notify button; any other value, including 0, shows
     * the on icon and the button.
     */
    private void setSwitchState(int state) {
        this.switchState = state;
        if (state == 1) {
            this.notifyImage.setImageResource(R.drawable.fx_liveroom_dailytask_notify_off);
            this.notifyButton.setVisibility(View.INVISIBLE);
        } else {
            this.notifyImage.setImageResource(R.drawable.fx_liveroom_dailytask_notify_on);
            notifyButton.setVisibility(View.VISIBLE);
        }
    }

    public boolean isFirstAward() {
        // Defaults to true, so an identifier with no stored flag counts as not yet prompted.
        return PrefsManager.getInstance().getBoolean(firstAwardKey(), true);
    }

    private String firstAwardKey() {
        // The flag is kept per NetworkUtils identifier, so a different identifier starts with the
        // prompt pending again.
        return "fx_first_daily_awards&" + NetworkUtils.getIdentifier(getActivity2());
    }

    public void markFirstAwardShown() {
        PrefsManager.getInstance().putBoolean(firstAwardKey(), false);
    }

    private void loadData() {
        //获取状态
        if (switchState == 0) {
            DailyTaskProtocol dailyApi = new DailyTaskProtocol(getActivity2());
            dailyApi.getNoticeSwitchState(1, new DailyTaskProtocol.NoticeSwitchStateCallback() {
                @Override
                public void onSuccess(NoticeSwitchStateModel switchStateModel) {
                    if (null != switchStateModel) {
                        setSwitchState(switchStateModel.getStatus());
                    }
                }

                @Override
                public void onFail(int requestCode, String errorMessage, ProtocolError error) {

                }
            });
        }
        DailyTaskProtocol api = new DailyTaskProtocol(getActivity2());
        // The task list fetch runs on every load, independent of the switch query, and their
        // replies can arrive in either order.
        api.fetchDailyTaskList(new DailyTaskProtocol.DailyTaskCallback() {

            @Override
            public void onSuccess(DailyTaskData dailyTaskList) {
                // Tasks and image URLs must both be present; otherwise the listener is told false
                // and the view stays in its loading state.
                if (null != dailyTaskList && null != dailyTaskList.getTasks() && null != dailyTaskList.getImageUrls()) {
                    taskModels = dailyTaskList.getTasks();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshList();

                        }
                    });

                } else {

                    if (listener != null) {
                        listener.onResult(false);
                    }
                }
            }

            @Override
            public void onFail(int requestCode, String errorMessage, ProtocolError error) {
                // Both branches show the notice panel and retry button; they differ only in icon
                // and text, chosen by whether a network is available when the failure arrives.
                if (!com.zaltatro.common.utils.NetworkUtils.isNetworkAvailable(getActivity2())) {
                    notyceLayout.setVisibility(View.VISIBLE);
                    netIcon.setImageResource(R.drawable.fx_live_no_network);
                    hintText.setText("无法连接网络");
                    reloadBtn.setVisibility(View.VISIBLE);
                } else {
                    notyceLayout.setVisibility(View.VISIBLE);
                    netIcon.setImageResource(R.drawable.fx_no_data);
                    hintText.setText("获取数据失败，请点击重试");
                    reloadBtn.setVisibility(View.VISIBLE);
                }
                hintText.setVisibility(View.VISIBLE);
                dataLoadingView.setVisibility(View.GONE);
               if (listener != null) {
                    listener.onResult(false);
                }
            }
        });
    }

    @Override
    protected View createContentView() {
        return contentView;
    }
}
