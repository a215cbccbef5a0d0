/*
 * Shows a room dialog listing newcomer tasks fetched through NewTaskProtocol, lets the user claim
 * each task's award, and routes task clicks to login, profile editing, recharge or listener
 * actions. show6 builds the views once, shows the loading state and starts loadTasks; a successful
 * fetch stores and reorders taskList, then setData binds it to a NewTaskAdapter on the main thread
 * through handler. The adapter is given this dialog as its NewTaskListener, so its callbacks land
 * in receiveAward or handleTaskClick. reset clears the cached lists and the shared
 * TaskStatusCache.statusMap, runs the optional close action and dismisses, optionally dispatching
 * message 1004 after 500 ms.
 */
package com.zaltatro.fanxing.liveroom.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.util.ColorUtil;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.analytics.EventIds;
import com.zaltatro.fanxing.base.BasePresenter;
import com.zaltatro.fanxing.base.BaseActivity;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.DialogUtils;
import com.zaltatro.fanxing.information.EditMyInfoActivity;
import com.zaltatro.fanxing.liveroom.newtask.NewTaskAdapter;
import com.zaltatro.fanxing.liveroom.newtask.NewTaskAwardsModel;
import com.zaltatro.fanxing.liveroom.newtask.NewTaskListResult;
import com.zaltatro.fanxing.liveroom.newtask.NewTaskListener;
import com.zaltatro.fanxing.liveroom.newtask.NewTaskModel;
import com.zaltatro.fanxing.liveroom.newtask.NewTaskNotifyMsgEvent;
import com.zaltatro.fanxing.liveroom.newtask.NewTaskProtocol;
import com.zaltatro.fanxing.liveroom.newtask.NewTaskRemoveEvent;
import com.zaltatro.fanxing.liveroom.newtask.TaskStatusCache;
import com.zaltatro.fanxing.liveroom.newtask.NewTaskViewListener;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.recharge.activity.RechargeActivity;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NewTaskDialog extends BaseRoomDialog implements View.OnClickListener, NewTaskListener
{

	private static final String TAG = NewTaskDialog.class.getSimpleName();

	private View rootView;

	private View contentView;

	private ListView taskListView;

	private View loadingView;

	private TextView retryButton;

	private Button closeButton;

	private NewTaskViewListener awardListener;

	private LinearLayout noticeLayout;

	private com.zaltatro.common.widget.ImageViewCompat noIcon;

	private TextView noText;

	/**
	 * 普通的加载弹窗Dialog,用于领取奖励时候的加载动画提示
	 */
	private Dialog dialog2;

	/**
	 * Completion flags checked by isLoadComplete; while null, or when every value is true, the
	 * load counts as complete, and reset sets it back to null.
	 */
	private Map<String, Boolean> taskStates;

	/**
	 * Tasks from the last successful fetch, reordered in place by sortTaskList and handed to the
	 * adapter; null until a fetch succeeds and again after reset.
	 */
	private List<NewTaskModel> taskList;

	/**
	 * Cover type whose first status-0 task sortTaskList moves to the top; 0 or a negative value
	 * keeps the server order.
	 */
	private int coverTypeIndex = 0;

	/**
	 * Created on the first bind; while non-null, setData reuses it through replaceItems, and reset
	 * clears it so the next load builds a new one.
	 */
	private NewTaskAdapter adapter;

	/**
	 * Guards initView so views are inflated only on the first show6 call; later shows reuse the
	 * same views.
	 */
	private boolean initialized;

	/**
	 * Run by reset just before dismissal, on every close path: the close button, a task click or
	 * the login prompt.
	 */
	private Runnable onCloseAction;

	/**
	 * Told false when a fetch fails or returns incomplete data; it must be set before a fetch
	 * completes, because the failure paths call it directly.
	 */
	private Callback callback;

	/**
	 * Main-looper handler that moves adapter binding and the delayed login message onto the UI
	 * thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/** 消息是否挂起 */
	private Boolean pending = false;

	public NewTaskDialog(BaseActivity activity)
	{
		super(activity);
	}

	/**
	 * 切换标签时候它对应的显示顺序对不同的标签这个顺序不一样，不传值或者传0表示默认显示
	 */
	public void setCoverTypeIndex(int coverTypeIndex)
	{
		this.coverTypeIndex = coverTypeIndex;
	}

	/**
	 * Content stays hidden until show6 makes it visible; retry re-runs loadTasks without bringing
	 * back the loading view.
	 */
	private void initView()
	{
		rootView = LayoutInflater.from(getActivity2()).inflate(R.layout.fx_liveroom_newtask_fragment, null);

		contentView = rootView.findViewById(R.id.newtask_frag_layout);
		contentView.setVisibility(View.GONE);
		// Passing null still marks the view clickable, so taps on the panel are consumed rather
		// than reaching whatever lies behind it.
		contentView.setOnClickListener(null);

		taskListView = (ListView) rootView.findViewById(R.id.new_task_list);

		loadingView = rootView.findViewById(R.id.new_task_loading_view);

		closeButton = (Button) rootView.findViewById(R.id.close_btn);
		closeButton.setOnClickListener(this);

		noticeLayout = (LinearLayout) rootView.findViewById(R.id.fx_daily_taks_notice);
		noIcon = (ImageViewCompat) rootView.findViewById(R.id.fx_daily_taks_no_icon);
		noText = (TextView) rootView.findViewById(R.id.fx_daily_taks_no_text);
		retryButton = (TextView) rootView.findViewById(R.id.fx_dailytask_res_button);
		retryButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				loadTasks();
			}
		});
	}

	/**
	 * 显示对话框
	 */
	public void show6(int width, int height, NewTaskViewListener listener)
	{
		// Each call returns to the loading state and starts a fresh fetch before showing, so
		// reopening always refetches; the listener is replaced every time and used later for award
		// and navigation callbacks.
		if (!initialized)
		{
			initialized = true;
			initView();
		}
		this.awardListener = listener;

		loadingView.setVisibility(View.VISIBLE);
		taskListView.setVisibility(View.GONE);
		contentView.setVisibility(View.VISIBLE);

		loadTasks();
		showDialog(width, height, true, false).show();
	}

	public void refreshList()
	{
		// Rebinds only when a list is loaded and isLoadComplete holds; because of the pending gate
		// in bindTaskList, only every second qualifying call rebuilds the adapter.
		if (taskList != null && taskList.size() > 0 && isLoadComplete())
		{
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					bindTaskList();
				}
			});
		}
	}

	private void bindTaskList()
	{
		if (pending)
		{
			pending = false;
			loadingView.setVisibility(View.GONE);
			taskListView.setVisibility(View.VISIBLE);
			sortTaskList();
			adapter = new NewTaskAdapter(getActivity2(), taskList, this);
			taskListView.setAdapter(adapter);
		}
		else
		{
			pending = true;
		}
	}

	/**
	 * 根据tab的不同，改变任务顺序
	 */
	private void sortTaskList()
	{
		Logger.debug(TAG, "sortTaskList->coverTypeIndex: " + coverTypeIndex);
		Logger.debug(TAG, "sortTaskList->taskList: " + taskList);

		// Moves at most one task: the first with coverType equal to coverTypeIndex and status 0
		// goes to index 0, and the others keep their order. Example: coverTypeIndex 3 with
		// (coverType, status) tasks A(1,0), B(3,1), C(3,0) yields C, A, B; B is skipped because
		// its status is 1. Running it again leaves the order unchanged.
		if (taskList != null && taskList.size() > 0 && coverTypeIndex > 0)
		{
			NewTaskModel targetTask = null;
			Iterator<NewTaskModel> iterator = taskList.iterator();
			while (iterator.hasNext())
			{
				//找到要移动到头部的任务
				NewTaskModel task = iterator.next();
				if (task.coverType == coverTypeIndex && task.status == 0)
				{//状态为0才浮动
					Logger.debug(TAG, "sortTaskList->coverType=" + task.coverType + ";status=" + task.status);
					targetTask = task;
					// Removing through the iterator avoids a ConcurrentModificationException, and
					// the break makes only the first match move.
					iterator.remove();
					break;
				}
			}
			if (targetTask != null)
			{//将目标对象移动到头部
				taskList.add(0, targetTask);
			}
		}
	}

	/**
	 * Drops all cached data, including the shared status map that award claims write, so the next
	 * show6 starts from scratch. With reopenLogin, message 1004 is dispatched through the main
	 * handler 500 ms after dismissal.
	 */
	public void reset(boolean reopenLogin)
	{
		taskList = null;
		taskStates = null;
		adapter = null;
		//清理状态数据
		TaskStatusCache.statusMap.clear();

		if (onCloseAction != null)
		{
			onCloseAction.run();
		}
		dismissDialog();

		if (reopenLogin)
		{
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					dispatchMessage(BasePresenter.obtainMessage(1004));
				}
			}, 500);
		}
	}

	private void loadTasks()
	{
		// The fetch is asynchronous; sorting happens in the callback, and setData is posted to the
		// main handler because it touches views.
		new NewTaskProtocol(getActivity2()).fetchNewerTasks(new NewTaskProtocol.NewTaskListCallback()
		{

			@Override
			public void onResult(NewTaskListResult result)
			{
				// All three must be non-null, so a missing picture-URL list fails the load even
				// when tasks arrived.
				if (result == null || result.getTasks() == null || result.getPicUrls() == null)
				{
					//数据为空
					callback.onResult(false);
				}
				else
				{
					taskList = result.getTasks();
					sortTaskList();

					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							setData();
						}
					});
				}
			}

			@Override
			public void onError(int errorCode, String msg, ProtocolError error)
			{
				// When the network is unavailable, the no-network notice is shown; otherwise the
				// notice is the retry text. Both paths make the retry button visible and report
				// failure through callback.
				if (!DensityUtil.isNetworkAvailable(getActivity2()))
				{
					noticeLayout.setVisibility(View.VISIBLE);
					noIcon.setImageResource(R.drawable.fx_live_no_network);
					noText.setText("无法连接网络");
					retryButton.setVisibility(View.VISIBLE);
				}
				else
				{
					noticeLayout.setVisibility(View.VISIBLE);
					noIcon.setImageResource(R.drawable.fx_no_data);
					noText.setText("获取数据失败，请点击重试");
					retryButton.setVisibility(View.VISIBLE);
				}
				//没有任务显示      
				callback.onResult(false);
			}

		});
	}

	private void setData()
	{
		Logger.info("hked", "setDate");
		// Clears any earlier failure notice. On the first load it leaves the loading state and
		// creates the adapter; after that it swaps the new list into the existing adapter and
		// refreshes it.
		noticeLayout.setVisibility(View.GONE);
		retryButton.setVisibility(View.GONE);

		if (adapter == null)
		{
			loadingView.setVisibility(View.GONE);
			taskListView.setVisibility(View.VISIBLE);
			adapter = new NewTaskAdapter(getActivity2(), taskList, this);
			taskListView.setAdapter(adapter);
		}
		else
		{
			adapter.replaceItems(taskList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v)
	{
		// Only the close button is registered with this listener, and closing from it schedules no
		// login message.
		if (v.getId() == R.id.close_btn)
		{
			reset(false);
		}
	}

	public boolean isLoadComplete()
	{
		// Returns false on the first false flag; a null or empty map counts as complete.
		if (taskStates != null)
		{
			Iterator<Map.Entry<String, Boolean>> iterator = taskStates.entrySet().iterator();
			while (iterator.hasNext())
			{
				Boolean done = iterator.next().getValue();
				if (!done)
				{
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 领取任务奖励
	 */
	private void receiveAward(final int taskId)
	{
		// Blocks with a waiting dialog while the claim request runs; both result paths cancel it
		// first.
		dialog2 = DialogUtils.showMessageDialogById(getActivity2(), R.string.waiting);
		new NewTaskProtocol(getActivity2()).fetchTaskAwards(taskId, new NewTaskProtocol.NewTaskAwardsCallback()
		{
			@Override
			public void onResult(NewTaskAwardsModel model)
			{
				dialog2.cancel();
				// Status 1 marks a successful claim; any other status, or a null model, shows the
				// failure toast instead.
				if (model != null && model.getStatus() == 1)
				{
					// Report parameters in order: the user's id, the claimed task id and the award
					// amount.
					String[] params = { GlobalUser.getFanxingId() + "", taskId + "", model.getAwardNum() };
					UmsReporter.report(getActivity2(), "fx_newertask_award_success", params);
					GlobalUser.updateUserInfo(getActivity2());

					//缓存中设置为已领取;更改按钮状态为已领取
					TaskStatusCache.statusMap.put(taskId, Integer.valueOf(2));

					// Rows are found by tag: the claim button is tagged with the task id and the
					// completed badge with the id plus "&completed_img". When no view matches, the
					// lookup returns null and that update is skipped.
					View view = taskListView.findViewWithTag(taskId);
					if (view != null && view instanceof TextView)
					{
						TextView toSingBtn = (TextView) view;
						toSingBtn.setText("已领取");
						toSingBtn.setBackgroundResource(R.drawable.fx_room_task_stroke_gray_corner);
						toSingBtn.setTextColor(ColorUtil.withAlpha(Color.parseColor("#333333"), 0.3f));
						toSingBtn.setOnClickListener(null);
					}

					//关闭已完成标识
					View imgView = taskListView.findViewWithTag(taskId + "&completed_img");
					if (imgView != null && imgView instanceof ImageViewCompat)
					{
						final ImageViewCompat img = (ImageViewCompat) imgView;
						img.setVisibility(View.INVISIBLE);
					}

					awardListener.onAwardReceived(model);

					// removeAll stays true only if every task has status 2 or cached status 2;
					// containsAll turns true once an unfinished task has both status 1 and cached
					// status 1. Example: (status, cache) pairs (2, none) and (1, 1) give removeAll
					// false and containsAll true; the first pair never reads the cache because of
					// short-circuiting.
					boolean removeAll = true;
					boolean containsAll = false;
					if (taskList != null)
					{
						for (NewTaskModel item : taskList)
						{
							if (item != null && (item.getStatus() < 2 && TaskStatusCache.statusMap.get(item.getTaskId()) != 2))
							{
								removeAll = false;
								if (1 == item.getStatus() && 1 == TaskStatusCache.statusMap.get(item.getTaskId()))
								{
									containsAll = true;
									break;
								}
							}
						}
					}
					NewTaskProtocol protocl = new NewTaskProtocol(getActivity2());
					if (!removeAll)
					{
						protocl.setAllCompleted(false);

					}
					// When everything is claimed, a NewTaskRemoveEvent is posted and the protocol
					// flag is set true. Otherwise a NewTaskNotifyMsgEvent(0) is posted only if no
					// task had status 1 with cached status 1.
					if (removeAll)
					{
						NewTaskRemoveEvent evt = new NewTaskRemoveEvent();
						EventBus.getDefault().post(evt);
						protocl.setAllCompleted(true);
					}
					else if (!containsAll)
					{
						NewTaskNotifyMsgEvent evt = new NewTaskNotifyMsgEvent(0);
						EventBus.getDefault().post(evt);
					}

				}
				else
				{
					ToastUtils.showToast(getActivity2(), "领取奖励失败");
				}
			}

			@Override
			public void onError(int errorCode, String msg, ProtocolError error)
			{
				// Errors only cancel the waiting dialog and toast the server message; the cache
				// and views stay unchanged.
				dialog2.cancel();
				ToastUtils.showToast(getActivity2(), msg);
			}
		});
	}

	/**
	 * 处理事件點擊
	 */
	public void handleTaskClick(NewTaskModel task)
	{
		// Only action type 3 is handled, and other types are ignored. Cover types 1 and 3 to 7
		// close the dialog through reset(true) before navigating or calling the listener. Cover
		// types 2 and 8 do the same only when logged in; otherwise they show the login prompt and
		// leave the dialog open.
		if (3 == task.getActionType())
		{
			UmsReporter.report(getActivity2(), "fx_click_liveroom_newertask", String.valueOf(task.taskId));
			switch (task.getCoverType())
			{
			case 1:
				reset(true);
				//註冊登錄
				getActivity2().startActivity(new Intent(getActivity2(), KgUserLoginAndRegActivity.class));
				break;
			case 2:
				//改變個人資料
				if (!GlobalUser.isLogin())
				{
					showLoginDialog();
				}
				else
				{
					reset(true);
					Intent intent = new Intent(getActivity2(), EditMyInfoActivity.class);
					intent.putExtra("cur_user_id", (long) GlobalUser.getFanxingId());
					intent.putExtra("editNickNameGuide", true);
					getActivity2().startActivity(intent);
				}
				break;
			case 3:
				reset(true);
				awardListener.onClickSelect(1);
				break;
			case 4:
				reset(true);
				awardListener.onClickSelect(0);
				break;
			case 5:
				reset(true);
				awardListener.onClickGift();
				break;
			case 6:
				reset(true);
				awardListener.onClickRecharge();
				break;
			case 7:
				reset(true);
				awardListener.onClickSing();
				break;
			case 8:
				//充值
				if (!GlobalUser.isLogin())
				{
					showLoginDialog();
				}
				else
				{
					reset(true);
					Intent intent = new Intent(getActivity2(), RechargeActivity.class);
					intent.putExtra("EXTRA_FROM_ACTIVITY", true);
					getActivity2().startActivity(intent);
				}
			default:
				break;
			}
		}
	}

	private Dialog showLoginDialog()
	{
		// Confirming reports the login-needed event, closes this dialog with reset(false) so no
		// delayed message is sent, opens the login screen and dismisses the prompt; cancelling
		// only dismisses the prompt.
		return com.zaltatro.fanxing.util.DialogUtils.showConfirmDialog(getActivity2(), "请先登录再进行该操作", "登录", "取消", new com.zaltatro.fanxing.util.DialogUtils.DialogClickListener()
		{

			@Override
			public void onOKClick(Dialog dialog)
			{
				UmsReporter.reportEvent(getActivity2(), EventIds.loginNeeded);
				reset(false);
				getActivity2().startActivity(new Intent(getActivity2(), KgUserLoginAndRegActivity.class));
				dialog.dismiss();
			}

			@Override
			public void onCancelClick(Dialog dialog)
			{
				dialog.dismiss();
			}
		});
	}

	public void setOnCloseAction(Runnable onCloseAction)
	{
		this.onCloseAction = onCloseAction;
	}

	public void setCallback(Callback callback)
	{
		this.callback = callback;
	}

	/**
	 * In the code here this interface only ever receives false, on fetch failure or incomplete
	 * data; success is not reported through it.
	 */
	public interface Callback
	{
		void onResult(boolean success);
	}

	@Override
	public void onSendGift(int taskId)
	{
		// Called by the adapter to claim the award for the given task id.
		receiveAward(taskId);
	}

	@Override
	public void onGoToComplete(NewTaskModel task)
	{
		// Called by the adapter for a go-complete action; the task's action and cover types decide
		// the outcome.
		handleTaskClick(task);

	}

	@Override
	protected View createContentView()
	{
		// This is the view inflated in initView, so it is null before the first show6 call.
		return rootView;
	}

}
