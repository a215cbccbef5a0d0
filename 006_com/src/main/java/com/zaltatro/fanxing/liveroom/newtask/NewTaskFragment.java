/*
 * Runs the bottom panel that lists new-user tasks. show() stores the action listener, slides the
 * panel up, and loads tasks from NewTaskProtocol once the animation ends; results are sorted and
 * then bound on the main thread. A failure shows a notice with a retry button. Task taps go to
 * handleTaskClick, which opens an activity or asks the listener for an overlay guide, usually
 * hiding the panel first. Claims go through receiveAward, which updates the row, NewTaskStateStore
 * and EventBus. onViewCreated must run before show, hide or a load, because it binds every view
 * those use.
 */
package com.zaltatro.fanxing.liveroom.newtask;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.util.ColorUtil;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.ResourceIds.StringIds;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.EditMyInfoActivity;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.recharge.activity.RechargeActivity;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NewTaskFragment extends BaseFragment implements View.OnClickListener, NewTaskClickListener {
    private static final String TAG = NewTaskFragment.class.getSimpleName();
    private View fragmentLayout;
    private View contentView;
    private View topView;
    private ListView listView;
    private View loadingView;
    /**
     * Created on the first successful load or by showTaskList. hide sets it to null, so the next
     * load builds a fresh one.
     */
    private NewTaskListAdapter adapter;
    private List<NewTaskModel> taskList;
    /**
     * Receives guide and award callbacks; it is set by show and must be set before any task click
     * or claim.
     */
    private NewTaskActionListener listener;
    private Button closeButton;
    private Dialog loadingDialog;
    private TextView resButton;
    private LinearLayout noticeLayout;
    private ImageViewCompat noIcon;
    private TextView noText;
    /**
     * areAllStatesCleared treats null as all cleared.
     */
    private Map<String, Boolean> taskStates;
    /**
     * Run by hide each time, before the hide animation starts.
     */
    private Runnable dismissCallback;
    /**
     * Must be set before a load can report missing data or a failure, because it is called without
     * a null check.
     */
    private LoadListener loadListener;
    /**
     * sortTaskList moves a task with this cover type to the top; a value of 0 or less disables the
     * move.
     */
    private int coverType = 0;
    /**
     * Toggled by showTaskList so that only every second call builds the list.
     */
    private Boolean pendingShow = false;
    /**
     * Bound to the main looper so list updates made from protocol callbacks run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public void setCoverType(int coverTypeIndex) {
        coverType = coverTypeIndex;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_liveroom_newtask_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        topView = view.findViewById(R.id.top);
        topView.setOnClickListener(this);
        contentView = view.findViewById(R.id.newtask_view);
        fragmentLayout = view.findViewById(R.id.newtask_frag_layout);
        // The panel starts hidden until show makes it visible. A null click listener still makes
        // the layout clickable, so taps on the panel background do not fall through to the views
        // behind it.
        fragmentLayout.setVisibility(View.GONE);
        fragmentLayout.setOnClickListener(null);
        listView = (ListView) view.findViewById(R.id.new_task_list);
        loadingView = view.findViewById(R.id.new_task_loading_view);
        closeButton = (Button) view.findViewById(R.id.close_btn);
        closeButton.setOnClickListener(this);
        noticeLayout = (LinearLayout) view.findViewById(R.id.fx_daily_taks_notice);
        noIcon = (ImageViewCompat) view.findViewById(R.id.fx_daily_taks_no_icon);
        noText = (TextView) view.findViewById(R.id.fx_daily_taks_no_text);
        resButton = (TextView) view.findViewById(R.id.fx_dailytask_res_button);
        resButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadNewTasks();
            }
        });
    }

    /**
     * Shows the loading view in place of the list, then slides the content up. Tasks are fetched
     * only when the slide-in animation ends.
     */
    public void show(NewTaskActionListener listener) {
        this.listener = listener;
        loadingView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        fragmentLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.fx_show_from_bottom);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                loadNewTasks();
            }
        });
        contentView.startAnimation(animation);
    }

    public void showTaskListIfReady() {
        // Does nothing while the list is empty or any entry in taskStates is still false.
        if (taskList == null || taskList.size() <= 0) {
            return;
        }
        if (!areAllStatesCleared()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                showTaskList();
            }
        });
    }

    private void showTaskList() {
        // 第一次调用只做标记，第二次调用才显示列表
        if (pendingShow) {
            pendingShow = false;
        } else {
            pendingShow = true;
            return;
        }

        {
            loadingView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            sortTaskList();
            adapter = new NewTaskListAdapter(getActivity(), taskList, this);
            listView.setAdapter(adapter);
        }
    }

    /**
     * 将与coverType匹配且未完成的任务移到列表首位
     */
    private void sortTaskList() {
        Logger.debug(TAG, "sortTaskList->coverTypeIndex: " + coverType);
        Logger.debug(TAG, "sortTaskList->taskList: " + taskList);
        // Skips the move when there is no list or no positive cover type.
        if (taskList == null || taskList.size() <= 0 || coverType <= 0) {
            return;
        }
        Iterator<NewTaskModel> it = taskList.iterator();
        NewTaskModel nt = null;
        while (it.hasNext()) {
            nt = it.next();
            // Moves only the first task matching coverType with status 0. For example, coverType 5
            // with [A(1,0), B(5,1), C(5,0), D(5,0)] gives [C, A, B, D].
            if (nt.coverType == coverType && nt.status == 0) {
                Logger.debug(TAG, "sortTaskList->coverType=" + nt.coverType + ";status=" + nt.status);
                it.remove();
                break;
            }
            // Resets nt so it is still null after the loop when nothing matched, and nothing is
            // inserted.
            nt = null;
        }
        if (nt != null) {
            taskList.add(0, nt);
        }
    }

    public void hide() {
        // Drops the list, states and adapter and clears the shared NewTaskStateStore, so the next
        // show starts from a fresh load.
        taskList = null;
        taskStates = null;
        adapter = null;
        NewTaskStateStore.states.clear();

        if (dismissCallback != null) {
            dismissCallback.run();
        }
        if (contentView.getAnimation() != null) {
            // Detaches the listener before cancelling, so a show animation that is still running
            // cannot fire its onAnimationEnd and start a load after hiding.
            contentView.getAnimation().setAnimationListener(null);
        }
        cancelAnimation(contentView);

        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.fx_hide_to_bottom);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The panel is only marked GONE once the slide-down finishes, so it stays visible
                // while it animates.
                fragmentLayout.setVisibility(View.GONE);
            }
        });
        contentView.startAnimation(animation);
    }

    private void loadNewTasks() {
        NewTaskProtocol protocol = new NewTaskProtocol(getActivity());
        protocol.requestNewTasks(new NewTaskProtocol.NewTaskCallback() {

            @Override
            public void onSuccess(NewTaskResponse object) {
                // Treats a missing response, task list or extra info as a failed load and leaves
                // the loading state as it is.
                if (object == null || object.getTaskList() == null || object.getExtraInfo() == null) {
                    loadListener.onLoadFinished(false);
                } else {
                    taskList = object.getTaskList();
                    sortTaskList();
                    // The sort runs at once, but binding is posted to the main handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateAdapter();
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code, String msg, ProtocolError type) {

                // Both cases show the notice and the retry button. Only the icon and the text tell
                // a missing network apart from a failed request.
                if (DensityUtil.isNetworkUnavailable((Context) getActivity())) {
                    noticeLayout.setVisibility(View.VISIBLE);
                    noIcon.setImageResource(R.drawable.fx_live_no_network);
                    noText.setText("无法连接网络");
                    resButton.setVisibility(View.VISIBLE);
                } else {
                    noticeLayout.setVisibility(View.VISIBLE);
                    noIcon.setImageResource(R.drawable.fx_no_data);
                    noText.setText("获取数据失败，请点击重试");
                    resButton.setVisibility(View.VISIBLE);
                }

                loadListener.onLoadFinished(false);
            }
        });
    }

    private void updateAdapter() {
        Logger.info("hked","setDate");
        noticeLayout.setVisibility(View.GONE);
        resButton.setVisibility(View.GONE);
        // The first bind swaps the loading view for the list and creates the adapter. Later binds
        // reuse the adapter and refresh its data.
        if (adapter == null) {
            loadingView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter = new NewTaskListAdapter(getActivity(), taskList, this);
            listView.setAdapter(adapter);
        } else {
            adapter.setTaskList(taskList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the area above the panel and tapping the close button both hide it.
        if (id == R.id.top) {
            hide();
        } else if (v.getId() == R.id.close_btn) {

            hide();
        }
    }

    public boolean areAllStatesCleared() {
        if (taskStates != null) {
            Set<Map.Entry<String, Boolean>> set = taskStates.entrySet();
            Iterator<Map.Entry<String, Boolean>> it = set.iterator();
            while (it.hasNext()) {
                if (!it.next().getValue().booleanValue()) {
                    return false;
                }
            }
        }
        return true;
    }

    private void receiveAward(final int taskId) {
        // Stops with a toast when isAllLogin(true) fails, before any dialog or request.
        if (!isAllLogin(true)) {
            ToastUtils.showToast(mActivity, "请先登录");
            return;
        }
        // 显示"正在请求"框
        loadingDialog = com.zaltatro.fanxing.information.DialogUtils.showLoadingDialog(mActivity, StringIds.waiting);

        NewTaskProtocol protocol = new NewTaskProtocol(getActivity());
        protocol.requestTaskAwards(taskId, new NewTaskProtocol.NewTaskAwardsCallback() {
            @Override
            public void onSuccess(NewTaskAwardsModel object) {
                // The loading dialog is cancelled in both callbacks, so it never outlives the
                // request.
                loadingDialog.cancel();
                if (object != null && object.getStatus() == 1) {
                    String[] values = { GlobalUser.getFanxingId() + "", taskId + "", object.getAwardNum() };
                    UmsReporter.onEvent(getActivity(), "fx_newertask_award_success", values);

                    GlobalUser.updateUserInfo(mActivity);
                    // Marks the task as claimed (2) in the shared store, which the completion scan
                    // below reads.
                    NewTaskStateStore.states.put(taskId, 2);
                    // Finds the claim button by a tag equal to the boxed task id and shows it as
                    // claimed with its click handler removed.
                    View view = listView.findViewWithTag(taskId);
                    if (view != null && view instanceof TextView) {
                        TextView tv = (TextView) view;
                        tv.setText("已领取");
                        tv.setBackgroundResource(R.drawable.fx_room_task_stroke_gray_corner);
                        tv.setTextColor(ColorUtil.applyAlpha(Color.parseColor("#333333"), 0.3f));
                        tv.setOnClickListener(null);
                    }
                    // The completed badge is tagged with the task id followed by "&completed_img"
                    // and is hidden once claimed.
                    View compView = listView.findViewWithTag(taskId + "&completed_img");
                    if (compView != null && compView instanceof ImageViewCompat) {
                        ((ImageViewCompat) compView).setVisibility(View.INVISIBLE);
                    }

                    listener.showAwardSuccess(object);
                    boolean allCp = true;//是否所有任务都已领取
                    boolean firstAwardNotClaimed = false;
                    if (taskList != null) {
                        for (NewTaskModel m : taskList) {
                            if (m == null) {
                                continue;
                            }
                            // A task counts as still open when both its status and its store value
                            // are below 2. Finding a task with status 1 and store value 1 sets
                            // firstAwardNotClaimed and ends the scan. For example, tasks with
                            // store values {2, 0} leave allCp false and firstAwardNotClaimed
                            // false.
                            if (m.getStatus() < 2 && NewTaskStateStore.states.get(m.getTaskId()).intValue() != 2) {
                                allCp = false;
                                if (1 == m.getStatus() && 1 == NewTaskStateStore.states.get(m.getTaskId()).intValue()) {
                                    firstAwardNotClaimed = true;
                                    break;

                                }
                            }
                        }
                    }

                    NewTaskProtocol newTaskPro = new NewTaskProtocol(mActivity);
                    if (!allCp) {
                        newTaskPro.setAllCompleted(false);
                    }

                    // When every task is claimed, a remove event is posted and the protocol flag
                    // is set to true. Otherwise a notify event is posted only when no other task
                    // was found with status 1 and store value 1.
                    if (allCp) {
                        NewTaskRemoveEvent event = new NewTaskRemoveEvent();
                        EventBus.getDefault().post(event);
                        newTaskPro.setAllCompleted(true);
                    } else if (!firstAwardNotClaimed) {
                        NewTaskNotifyMsgEvent event = new NewTaskNotifyMsgEvent(0);
                        EventBus.getDefault().post(event);
                    }

                } else {
                    ToastUtils.showToast(getActivity(), "领取奖励失败");
                }
            }

            @Override
            public void onFailure(int code, String msg, ProtocolError type) {
                loadingDialog.cancel();
                ToastUtils.showToast(getActivity(), msg);
            }
        });
    }

    public void handleTaskClick(NewTaskModel task) {
        // Only action type 3 is handled; other action types are ignored.
        if (3 == task.getActionType()) {
            UmsReporter.onEvent(getActivity(), "fx_click_liveroom_newertask", String.valueOf(task.taskId));
            int coverType = task.getCoverType();

            switch (coverType) {
                case 1://登录
                    hide();
                    this.startActivity(new Intent(getActivity(), KgUserLoginAndRegActivity.class));
                    break;
                case 2://填写个人资料
                    // Profile editing and recharge need a login; without one, a login prompt is
                    // shown and the panel stays open.
                    if (GlobalUser.isLogin()) {
                        hide();
                        Intent intent = new Intent(getActivity(), EditMyInfoActivity.class);
                        intent.putExtra("cur_user_id", (long) GlobalUser.getFanxingId());
                        intent.putExtra("editNickNameGuide", true);
                        startActivity(intent);
                    } else {
                        showLoginDialog();
                    }
                    break;
                case 5://抢座
                    hide();
                    listener.showGrabSeatGuide();
                    break;
                case 6://关注
                    hide();
                    listener.showFollowStarGuide();
                    break;
                case 7://分享
                    hide();
                    listener.showShareStarGuide();
                    break;
                case 8://充值
                    if (GlobalUser.isLogin()) {
                        hide();
                        Intent intent = new Intent(mActivity, RechargeActivity.class);
                        intent.putExtra("EXTRA_FROM_ACTIVITY", true);
                        startActivity(intent);
                    } else {
                        showLoginDialog();
                    }
                    break;
                // Cover types 3 and 4 map to gift codes 1 and 0, which pick the text shown by the
                // send-gift guide.
                case 3:
                    hide();
                    listener.onGiftSent(1);
                    break;
                case 4:
                    hide();
                    listener.onGiftSent(0);
                    break;
                default:
                    break;
            }
        }
    }

    private Dialog showLoginDialog() {
        String msg = "请先登录再进行该操作";
        return DialogUtils.showConfirmDialog(getActivity(), msg, "登录", "取消", new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(final Dialog dialog) {
                // Confirming reports the click, hides the panel, opens the login screen and closes
                // the dialog.
                UmsReporter.reportEvent(getActivity(), ConfigKeys.EVENT_NEW_TASK_LOGIN_CLICK);
                NewTaskFragment.this.hide();
                NewTaskFragment.this.startActivity(new Intent(mActivity, KgUserLoginAndRegActivity.class));
                dialog.dismiss();
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Back only closes the panel while it is shown and consumes the key. Otherwise the key
        // goes to the base fragment.
        if (keyCode == KeyEvent.KEYCODE_BACK && fragmentLayout.isShown()) {
            hide();
            return true;
        } else {
            return super.handleKeyEvent(keyCode, event);
        }
    }

    private void cancelAnimation(View view) {
        Animation an = view.getAnimation();
        // Only an initialized animation is cancelled.
        if (an != null && an.isInitialized()) {
            an.cancel();
        }
    }

    public void setDismissCallback(Runnable r) {
        dismissCallback = r;
    }

    public void setLoadListener(LoadListener l) {
        loadListener = l;
    }

    @Override
    public void claimAward(int taskId) {
        receiveAward(taskId);
    }

    @Override
    public void onTaskClick(NewTaskModel task) {
        handleTaskClick(task);
    }

    /**
     * Notified when a load ends without usable data or fails; in both cases false is passed.
     */
    public interface LoadListener {
        void onLoadFinished(boolean hasData);

    }
}
