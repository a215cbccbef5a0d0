/*
 * Shows the points-task list with an account header and sends taps on the rules icon and on task
 * rows through one onClick. The list comes from fetchData through TaskListRequest and is drawn by
 * TaskAdapter, which is given this fragment as its click listener; a row's state view carries its
 * TaskInfo as tag. Taps made while logged out lead to LoginGate. The login-success and
 * task-completed broadcasts both call refresh so the list shows the new state, and a login also
 * reloads sign info through AccountManager.
 */
package com.zaltatro.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.game.R;
import com.zaltatro.game.adapter.TaskAdapter;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.core.AccountManager;
import com.zaltatro.game.dialog.RulesDialog;
import com.zaltatro.game.entity.TaskInfo;
import com.zaltatro.game.request.TaskListRequest;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.JumpHelper;
import com.zaltatro.game.util.LoginGate;
import com.zaltatro.game.widgets.UserAccountView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 积分任务
 */
public class ScoreTaskFragment extends PrizeTitleListFragment<TaskInfo> implements View.OnClickListener {
            /************************  header  ***************************/
    private UserAccountView accountView;

    @Override
    protected void configureTitleBar() {
        super.configureTitleBar();
        setTitle("积分任务");
    }

    @Override
    protected void onListViewReady(ListView listView) {
        super.onListViewReady(listView);
        // Inflates the header that holds the rules icon and the UserAccountView; accountView is
        // kept in a field because onListCreated and onDestroy both use it later.
        View vHeader = View.inflate(getActivity(), R.layout.game_view_score_task_header, null);
        vHeader.findViewById(R.id.iv_rules).setOnClickListener(this);
        accountView = (UserAccountView)vHeader.findViewById(R.id.uav_my_account);
        listView.addHeaderView(vHeader);
    }

    @Override
    protected void updateFooterState(int state) {
        super.updateFooterState(state);

        // For footer state 3 the loading tips text is hidden, after the base class has applied
        // that state.
        if (state == 3) {
            footerView.findViewById(R.id.tv_loading_tips).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onListCreated() {
        super.onListCreated();

        accountView.setOnAccountViewClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the account view only acts while logged out, where it starts login;
                // taps while logged in do nothing here.
                if (!UserEnvironment.isLoggedIn()) {
                    LoginGate.startLogin(getActivity(), 71, "4");
                }
            }
        });

    }

    @Override
    protected void logResume() {
        super.logResume();
        GcStatisManager.sendPVstatics(71);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: the header's rules icon opens the dialog, and a task row's
        // layout_state view, wired to this listener through TaskAdapter, carries its TaskInfo as
        // tag.
        int id = v.getId();

        if (id == R.id.iv_rules) {
            showRulesDialog();

        } else if (id == R.id.layout_state) {
            TaskInfo taskInfo = (TaskInfo) v.getTag();

            handleTaskClick(taskInfo);
        }
    }

    private void handleTaskClick(TaskInfo taskInfo) {
        // Returns early when the fragment is detached, since login and the toast need the
        // activity.
        if (getActivity() == null) {
            return;
        }

        // Login is checked before the null check on the task, so a tap while logged out always
        // leads to login and a toast, even without a TaskInfo.
        if (UserEnvironment.isLoggedIn() == false) {
            LoginGate.startLogin(getActivity(), 71, "15");
            showToast("登录马上做任务拿积分");
            return;
        }

        if (taskInfo == null) return;

        // Types 3, 4 and 5 open the game center only while the task is not done (isDone != 1);
        // type 3 passes 0 and types 4 and 5 pass 1 as the first argument. Any other type, or a
        // finished task, does nothing.
        switch (taskInfo.getType()) {
        case 3:
            if (taskInfo.getIsDone() != 1) {
                JumpHelper.openGameCenter(0, 71);
            }
            break;

        case 4:
            if (taskInfo.getIsDone() != 1) {
                JumpHelper.openGameCenter(1, 71);
            }
            break;

        case 5:
            if (taskInfo.getIsDone() != 1) {
                JumpHelper.openGameCenter(1, 71);
            }
            break;

        default:
            break;
        }
    }

    private void showRulesDialog() {
        if (GameUtils.isActivityAlive(getActivity()) == false) return;

        RulesDialog dialog = new RulesDialog(getActivity());
        dialog.setTitle("积分规则");

        // ":img1" in the tip text is a placeholder that buildSpannableWithImages replaces with the
        // drawable mapped to it here.
        HashMap<String, Integer> images = new HashMap<String, Integer>();
        images.put(":img1", R.drawable.game_icon_title_prize);
        dialog.setTip(GameUtils.buildSpannableWithImages(getActivity(), images,
                            "1、通过签到、做任务获得积分，不同的任务获得的积分不一样\n" +
                            "2、可用积分进行抢购、抽奖、兑换礼品\n" +
                            "3、可在“:img1”查看成功抢购、中奖或兑换的信息"));
        dialog.show();
    }

    @Override
    public void addActions(ArrayList<String> actions) {
        super.addActions(actions);
        actions.add("com.zaltatro.android.user_login_success");
        actions.add("com.zaltatro.game.action_task_completed");
        actions.add("com.zaltatro.game.action_score_num_changed");
    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {
        super.onReceiveBroadcast(context, intent);
        String action = intent.getAction();

        if (action.equals("com.zaltatro.android.user_login_success")) {
            // Login success reloads sign info before refreshing the task list; a completed task
            // only refreshes.
            AccountManager.loadSignInfo();
            refresh();

        } else if (action.equals("com.zaltatro.game.action_task_completed")) {
            refresh();
        }
    }

    @Override
    protected View createFooterView() {
        return null;
    }

    @Override
    protected ListAdapterBase<TaskInfo> createAdapter() {
        return new TaskAdapter(getActivity(), listView, this);
    }

    @Override
    protected ArrayList<TaskInfo> fetchData() {
        // Returns the task list only when the response is non-null and isOk; a failed request or
        // any exception yields null.
        try {
            TaskListRequest task = new TaskListRequest();
            TaskListRequest.TaskListResponse response = task.requestTaskList();

            if (response != null && response.isOk()) {
                return response.getTaskList();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the account view; the null check covers a fragment destroyed before the header
        // was inflated.
        if (accountView != null) {
            accountView.release();
        }
    }

}
