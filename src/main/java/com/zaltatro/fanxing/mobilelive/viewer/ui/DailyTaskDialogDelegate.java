/*
 * Shows a panel listing daily tasks, lets the viewer claim a task's award, and keeps a per-user
 * claim-reminder switch in step across the server, ConfigPrefs and the Switch widget. openPanel
 * inflates the views once, then either fetches the switch state (while notifyState is 0) or loads
 * the list directly; a successful state fetch continues into loadDailyList, so the switch state is
 * known before the list loads. All server calls go through DailyTaskProtocol callbacks, and list
 * view changes are posted to an ActivityHandler that drops them once the activity is finishing.
 * The shared field notifyState holds 0 when no state is stored, 1 for off and 2 for on.
 */
package com.zaltatro.fanxing.mobilelive.viewer.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.zaltatro.common.widget.Switch;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseActivity;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.information.DialogUtils;
import com.zaltatro.fanxing.liveroom.dailytask.DailyAwardsModel;
import com.zaltatro.fanxing.liveroom.dailytask.DailyTaskProtocol;
import com.zaltatro.fanxing.liveroom.dailytask.DailyTaskData;
import com.zaltatro.fanxing.liveroom.dailytask.DailyTaskModel;
import com.zaltatro.fanxing.liveroom.dailytask.NoticeSwitchStateModel;
import com.zaltatro.fanxing.mobilelive.util.BasePresenter;
import com.zaltatro.fanxing.mobilelive.util.ConfigPrefs;
import com.zaltatro.fanxing.mobilelive.viewer.adapter.DailyTaskAdapter;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.util.Logger;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

/**
 * 每日任务Dialog
 *
 */
public class DailyTaskDialogDelegate extends LiveDialogPanel {
	/**
	 * Compared with the current user id in refreshOnLogin and loadDailyList: while the ids differ
	 * and notifyState is 0, the switch state is fetched before the list.
	 */
	private static long lastUserId = 0;
	/**
	 * Keeps openPanel from opening the panel twice; onDialogCancel resets it, and every dismissal
	 * reaches onDialogCancel.
	 */
	private volatile boolean panelOpen = false;
	private DailyTaskAdapter adapter;
	private View rootView;
	private ListView taskListView;
	private View loadingView;
	private View noticeView;
	private Switch notifySwitch;
	private Dialog loadingDialog;
	private Dialog confirmDialog;
	/**
	 * 0 is the preference default, 1 is off and 2 is on; the switch shows checked only for 2.
	 */
	private int notifyState;
	/**
	 * ActivityHandler is built with no explicit Looper, so it uses the constructing thread's
	 * looper.
	 */
	private Handler handler;

	public DailyTaskDialogDelegate(BaseActivity ctx) {
		super(ctx);
		handler = new ActivityHandler(ctx);
		// Must run before any ConfigPrefs read, such as getNotifyState in refreshOnLogin.
		ConfigPrefs.init(ctx.getApplicationContext());
		// The adapter reports a claim tap by task id, which goes straight into claimAward.
		adapter = new DailyTaskAdapter(ctx, new DailyTaskAdapter.OnTaskGetListener() {
			@Override
			public void onTaskGet(final int taskId) {
				claimAward(taskId);
			}
		});
	}

	/**
	 * Re-reads the stored state for the user now logged in and shows it on the switch before
	 * choosing between a state fetch and a list load.
	 */
	public void refreshOnLogin() {
		if(GlobalUser.isLogin()){
			notifyState = getNotifyState(GlobalUser.getKugouId());
			syncNotifySwitch();
			if (GlobalUser.getKugouId() != lastUserId  && notifyState == 0) {
				fetchNotifyState(1);
			} else {
				loadDailyList();
			}
		}
	}

	@Override
	protected View resetViewAnimation() {
		return rootView;
	}

	@Override
	public void destroy() {
		super.destroy();
		hideLoading();
		if (confirmDialog != null && confirmDialog.isShowing()) {
			Logger.debug(DailyTaskDialogDelegate.class.getSimpleName(), "onDestroy() called with: isShowing " + confirmDialog.isShowing());
			confirmDialog.dismiss();
		}
	}

	@Override
	public void onDialogCancel() {
		panelOpen = false;
		// Message 661 pairs with message 660, which openPanel sends when it shows the panel.
		sendMessage(obtainMessage(661, 0, 1));
	}

	@Override
	protected void onDialogDismissed() {
		super.onDialogDismissed();
		// Routing dismissal through onDialogCancel means panelOpen is cleared however the panel
		// closes.
		onDialogCancel();
	}

	@Override
	public void dismissDialog() {
		super.dismissDialog();
	}

	private void inflateView() {
		rootView = activity.getLayoutInflater().inflate(R.layout.fx_liveroom_daily_task_layout, null);
		notifySwitch = (Switch) rootView.findViewById(R.id.notify_checkbox);
		// Runs once per delegate, because openPanel inflates only while rootView is null; later
		// changes reach the switch through syncNotifySwitch or sendNotifyState.
		notifySwitch.setChecked(notifyState == 2);
		notifySwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The decision uses notifyState, not the switch's checked state, so it reflects
				// the last state the server accepted.
				final boolean isOn = notifyState == 2;
				if (isOn) { // 提示用户关闭后果并让其再确认
					// Switching off asks for confirmation. The dialog is created on the first
					// off-click and shown again on later ones.
					if (confirmDialog == null) {
						confirmDialog = com.zaltatro.fanxing.util.DialogUtils.showConfirmDialog(getActivity(), "\"关闭后不能收到午间/晚间幸运星领取通知哦\"", "继续开启", "关闭", new com.zaltatro.fanxing.util.DialogUtils.DialogClickListener() {
							@Override
							public void onOKClick(Dialog dialog) {
								// "继续开启" keeps the reminder on: the switch is set back to checked
								// and notifyState stays 2.
								notifySwitch.setChecked(true);
								confirmDialog.dismiss();
							}

							@Override
							public void onCancelClick(Dialog dialog) {
								// "关闭" sends the off request. The dialog is dismissed in
								// sendNotifyState only after the server accepts state 1.
								requestNotifyChange(!isOn);
							}
						});
					} else {
						confirmDialog.show();
					}
				} else {
					requestNotifyChange(!isOn);
				}
			}
		});
		loadingView = rootView.findViewById(R.id.daily_task_loading_view);
		noticeView = rootView.findViewById(R.id.fx_daily_taks_notice);
		// The notice view is the error state, and tapping it retries the list load.
		noticeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadDailyList();
			}
		});
		taskListView = (ListView) rootView.findViewById(R.id.list_view);
		taskListView.setAdapter(adapter);
	}

	/**
	 * Only cmd 613 with content.actionId "finishTask" reloads the list. Bad JSON, or a content
	 * value that is not an object (optJSONObject then returns null), ends in the catch, and the
	 * event is ignored.
	 */
	public void onEventMainThread(SocketMessageEvent event) {
		super.onEventMainThread(event);
		switch (event.cmd) {
			case 613: // 新任务完成，自动刷新列表
				String msg = event.msg;
				try {
					JSONObject obj = new JSONObject(msg);
					if (obj.has("content")) {
						JSONObject content = obj.optJSONObject("content");
						if (content.has("actionId") && content.optString("actionId").equals("finishTask")) {
							Log.d("DailyTaskDialogDelegate", "new finished task was available");
							loadDailyList();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}

	/**
	 * Logged-out users are sent to login without a request. On status 1 the claimed task is marked
	 * locally instead of refetching the list; any other status shows a failure toast. Every
	 * callback skips UI work once the activity is finishing.
	 */
	private void claimAward(final int taskId) {
		if (!GlobalUser.isLogin()) {
			gotoLogin();
			return;
		}

		showLoading();
		DailyTaskProtocol api = new DailyTaskProtocol(getActivity());
		api.getDailyAwards(taskId, new DailyTaskProtocol.DailyAwardsCallback() {
			@Override
			public void onSuccess(DailyAwardsModel model) {
				if (!activity.isFinishing()) {
					boolean noticePop = false;
					if (model.status == 1) {
						// For example, prize name "X" with count 3 gives "成功领取X3个".
						String msg = "成功领取" + model.getPrizeName() + model.getPrizeNums() + "个";
						confirmEnableNotify(msg);
						updateTaskStatus();
					} else {
						noticePop = true;
					}

					if (noticePop) {
						ToastUtils.show(activity, "领取每日奖励失败");
					}
					hideLoading();
				}
			}

			@Override
			public void onFail(int code, String message, ProtocolError error) {
				if (!activity.isFinishing()) {
					ToastUtils.show(activity, message);
					hideLoading();
				}
			}

			// Sets the first item whose taskId matches to status 2, which is the claimed state; if
			// nothing matches, only the adapter refresh happens.
			private void updateTaskStatus() {
				List<DailyTaskModel> list = adapter.getItems();
				for (int i = 0; i < list.size(); i++) {
					DailyTaskModel item = list.get(i);
					if (item.taskId == taskId) {
						item.status = 2;
						break;
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	private String getFirstAwardKey() {
		return "fx_first_daily_awards";
	}

	/**
	 * Defaults to true until clearFirstAwardFlag writes false. The key is the same for all users.
	 */
	public boolean isFirstAwardFlag() {
		return ConfigPrefs.getBoolean(getFirstAwardKey(), true);
	}

	private void clearFirstAwardFlag() {
		ConfigPrefs.putBoolean2(getFirstAwardKey(), false);
	}

	/**
	 * Per-user key; for example, user 42 maps to "notice_switch_state_42".
	 */
	private static String getNotifySwitchKey(long userId) {
		return "notice_switch_state_" + userId;
	}

	public static int getNotifyState(long userId) {
		return ConfigPrefs.getInt(getNotifySwitchKey(userId), 0);
	}

	private static void saveNotifyState(int state, long userId) {
		ConfigPrefs.putInt2(getNotifySwitchKey(userId), state);
	}

	/**
	 * Maps true to 2 and false to 1, and sends a request only when that differs from notifyState,
	 * so choosing the current state costs no request.
	 */
	private void requestNotifyChange(boolean enabled) {
		int state = enabled ? 2 : 1;
		if (notifyState != state) {
			sendNotifyState(1, state, true);
		}
	}

	// 同步更新通知状态
	private void syncNotifySwitch() {
		if (notifySwitch != null) {
			notifySwitch.setChecked(notifyState == 2);
		}
	}

	//类型，开关状态，是否Toast提示
	private void sendNotifyState(int type, final int state, final boolean tip) {
		// The id is captured before the request, so the reply is saved under the user who made the
		// change.
		final long userId = GlobalUser.getKugouId();
		DailyTaskProtocol api = new DailyTaskProtocol(getActivity());
		api.setNoticeSwitch(type, state, new DailyTaskProtocol.NoticeSwitchCallback() {
			@Override
			public void onSwitchSuccess() {
				if (!activity.isFinishing()) {
					// notifyState and the stored value change only on success; on failure
					// syncNotifySwitch puts the widget back to the old state.
					notifyState = state;
					saveNotifyState(state, userId);
					if (notifySwitch != null) {
						notifySwitch.setChecked(state == 2);
						if (state == 2) {
							if (tip) {
								ToastUtils.show(activity, "午间/晚间幸运星领取通知已开启");
							}
						} else if (state == 1) {
							if (confirmDialog != null && confirmDialog.isShowing()) {
								confirmDialog.dismiss();
							}
						}
					}
				}
			}

			@Override
			public void onSwitchFailed(int code, String message, ProtocolError error) {
				if (!activity.isFinishing()) {
					syncNotifySwitch();
				}
				if (!activity.isFinishing() && tip) {
					ToastUtils.show(activity, state == 2 ? "开启领取提醒失败" : "关闭领取提醒失败");
				}
			}
		});
	}

	//获取开关状态
	private void fetchNotifyState(int type) {
		DailyTaskProtocol api = new DailyTaskProtocol(getActivity());
		// A successful fetch updates notifyState in memory only (nothing is saved to ConfigPrefs)
		// and then loads the list; a failure shows the error view instead of the list.
		api.getNoticeSwitchState(type, new DailyTaskProtocol.NoticeSwitchStateCallback() {
			@Override
			public void onSuccess(NoticeSwitchStateModel result) {
				notifyState = result.getStatus();
				syncNotifySwitch();
				loadDailyList();
			}

			@Override
			public void onFail(int code, String message, ProtocolError error) {
				showListError();
			}
		});
	}

	private void confirmEnableNotify(String msg) {
		// The enable prompt appears only while the reminder is off and the first-award flag is
		// set, and the flag is cleared as soon as the prompt is shown. Otherwise only msg is
		// toasted. An empty msg yields the prompt text alone.
		if (2 != notifyState && isFirstAwardFlag()) {
			String fullMsg = TextUtils.isEmpty(msg) ? "开启推送通知可定时接收领取提醒，确定开启？" : msg + "\n\n开启推送通知可定时接收领取提醒，确定开启？";
			com.zaltatro.fanxing.util.DialogUtils.showConfirmDialog(activity, fullMsg, "开启", "取消", new com.zaltatro.fanxing.util.DialogUtils.DialogClickListener() {

				@Override
				public void onOKClick(Dialog dialog) {
					requestNotifyChange(true);
					dialog.dismiss();
				}

				@Override
				public void onCancelClick(Dialog dialog) {
					// Cancelling while notifyState is 1 sends nothing, but while it is 0 it stores
					// state 1 on the server.
					requestNotifyChange(false);
					dialog.dismiss();
				}
			});
			clearFirstAwardFlag();
		} else {
			ToastUtils.showMessage(activity, msg);
		}
	}

	/**
	 * Status 1 marks a claimable award.
	 */
	public boolean hasClaimableAward() {
		for (DailyTaskModel mode : adapter.getItems()) {
			if (mode.status == 1) {
				return true;
			}
		}
		return false;
	}

	private void showLoading() {
		// Any loading dialog already showing is cancelled before the new one replaces the field,
		// so hideLoading can reach only the latest dialog.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.cancel();
		}
		loadingDialog = DialogUtils.showMessageDialog(activity, "请稍候...");
	}

	private void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.cancel();
		}
	}

	public void openPanel(int width, int height) {
		if (!panelOpen) {
			panelOpen = true;
			if (rootView == null) {
				inflateView();
			}
			// Loading starts before showDialog, so the loading view is what the panel shows until
			// a callback posts the list or the error view.
			if (notifyState == 0) {
				fetchNotifyState(1);
			} else {
				loadDailyList();
			}
			showDialog(width, height, false, false).show();
			sendMessage(obtainMessage(660, 0, 1));
		}
	}

	private void showListLoading() {
		// Posting through handler runs the view changes on its looper, and ActivityHandler drops
		// them if the activity is finishing.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (taskListView != null) {
					taskListView.setVisibility(View.GONE);
				}
				if (loadingView != null) {
					loadingView.setVisibility(View.VISIBLE);
				}
				if (noticeView != null) {
					noticeView.setVisibility(View.GONE);
				}
			}
		});
	}

	private void showDailyList(final DailyTaskData dailyList) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				adapter.replaceItems(dailyList.getTasks());
				adapter.notifyDataSetChanged();
				if (taskListView != null) {
					taskListView.setVisibility(View.VISIBLE);
				}
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
				if (noticeView != null) {
					noticeView.setVisibility(View.GONE);
				}
				// When an award is claimable and reminders are on, message 662 is sent, but only
				// while the panel's dialog is not showing.
				if (hasClaimableAward() && notifyState == 2) {
					if (dialog == null || !dialog.isShowing()) {
						sendMessage(BasePresenter.obtainMessage(662));
					}
				}
			}
		});
	}

	private void showListError() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (taskListView != null) {
					taskListView.setVisibility(View.GONE);
				}
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
				if (noticeView != null) {
					noticeView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public void loadDailyList() {
		// Until the switch state is known for a user other than lastUserId, the state is fetched
		// first; a successful fetch calls back into this method, and a failed fetch shows the
		// error view.
		if (GlobalUser.getKugouId() != lastUserId && notifyState == 0) {
			fetchNotifyState(1);
		} else {
			showListLoading();
			DailyTaskProtocol api = new DailyTaskProtocol(getActivity());
			// Both outcomes reach the views through posted runnables, so callbacks that arrive
			// after the activity starts finishing change nothing.
			api.fetchDailyTaskList(new DailyTaskProtocol.DailyTaskCallback() {
				@Override
				public void onSuccess(DailyTaskData dailyList) {
					Log.d("DailyTaskDialogDelegate", "query daily list succeed.");
					showDailyList(dailyList);
				}

				@Override
				public void onFail(int errCode, String errMsg, ProtocolError error) {
					Log.d("DailyTaskDialogDelegate", "query daily list failed. " + errMsg);
					showListError();
				}
			});
		}
	}

	/**
	 * Holds the activity weakly, so queued work does not keep it alive. Messages and runnables are
	 * dropped once the activity is collected or finishing.
	 */
	private static class ActivityHandler extends Handler {

		private WeakReference<Activity> activityRef;

		public ActivityHandler(Activity activity) {
			activityRef = new WeakReference<Activity>(activity);
		}

		@Override
		public void dispatchMessage(Message msg) {
			if (activityRef.get() != null && !activityRef.get().isFinishing()) {
				super.dispatchMessage(msg);
			}
		}
	}
}
