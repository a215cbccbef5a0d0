/*
 * Shows the live-room beginner task sheet. It slides a panel up, fetches the task list and its
 * image URLs, preloads those images, and fills the list only after the show animation and the data
 * side (showTasksIfReady) have both reported in through the listReady handshake.
 * setCompleteListener must run after onViewCreated, because it uses the views found there and
 * starts the whole flow. Task taps arrive through TaskClickListener and do one of three things:
 * open another screen, hand off to the GuideCallback, or claim an award, after which the cached
 * statuses decide which completion event is posted. Hiding clears the list data, the image map and
 * the shared status cache.
 */
package com.zaltatro.fanxing.liveroom.newtask;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.constants.StatisticsKeys;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.information.DialogFactory;
import com.zaltatro.fanxing.information.EditMyInfoActivity;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.recharge.activity.RechargeActivity;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.FxLog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 直播间新手任务引导页面
 */
public class NewTaskFragment extends BaseFragment implements View.OnClickListener, TaskClickListener {

	private static final String logTag = NewTaskFragment.class.getSimpleName();

	private View topView;

	/**
	 * Panel that carries the show and hide animations; its current animation is cancelled before
	 * each hide starts.
	 */
	private View newTaskView;

	/**
	 * Outer layout switched between GONE and VISIBLE; whether it is shown decides if the back key
	 * is consumed here.
	 */
	private View fragmentLayout;

	// 列表
	private ListView taskListView;

	private View loadingView;

	private Button closeButton;

    /**
     * Image loader handed to the list adapter; it is created in onCreate and released in
     * onDestroy.
     */
    private com.zaltatro.common.volley.toolbox.ImageLoader loader;

    // 展示关闭后的回调
    private Runnable hideCallback;

    // 加载状态监听器
    private LoadStateListener loadListener;

    // 排到列表首位的任务类型
    private int coverTypeIndex = 0;

    // 显示动画与数据加载是否已有一方完成
    private Boolean listReady = false;

    // 任务列表数据
    private List<NewTaskModel> taskList;

    // 图片加载状态
    private Map<String, Boolean> loadedImages;

    /**
     * Bound to the main looper, so image preloading runs on the main thread whatever thread
     * delivers the task-list callback.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Progress dialog shown while an award claim is pending; the success and failure callbacks
     * both cancel it.
     */
    private Dialog waitingDialog;

    /**
     * Built anew each time the list is shown and dropped by hideTaskList.
     */
    private NewTaskListAdapter adapter;

    // 新手引导回调
    private GuideCallback completeListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVolley();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 对象被销毁，释放网络请求等资源
        releaseVolley();
    }

    private void initVolley() {
        this.loader = new com.zaltatro.common.volley.toolbox.ImageLoader(getActivity(), "fx_liveroom");
    }

    /**
     * Does nothing when no loader was created.
     */
    private void releaseVolley() {
        if (this.loader != null) {
            this.loader.c();
            this.loader.f();
        }
    }

	/**
	 * A value of zero or below leaves the list order unchanged, because sortTaskList returns early
	 * for it.
	 */
	public void setCoverTypeIndex(int coverTypeIndex) {
		this.coverTypeIndex = coverTypeIndex;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the container's layout params are not applied to the root
		// view.
		return inflater.inflate(R.layout.fx_liveroom_newtask_fragment, null);
	}

	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        topView = view.findViewById(R.id.top);
        topView.setOnClickListener(this);
        newTaskView = view.findViewById(R.id.newtask_view);
        fragmentLayout = view.findViewById(R.id.newtask_frag_layout);
        // Starts hidden; setCompleteListener makes it visible when the sheet opens.
        fragmentLayout.setVisibility(View.GONE);
        // In Android, registering even a null click listener marks the view clickable, so touches
        // on this layout are consumed here.
        fragmentLayout.setOnClickListener(null);
        taskListView = (ListView) view.findViewById(R.id.new_task_list);
        loadingView = view.findViewById(R.id.new_task_loading_view);
        closeButton = (Button) view.findViewById(R.id.close_btn);
        closeButton.setOnClickListener(this);
    }

	/**
	 * Precondition: onViewCreated has run, because the loading view, list and layout found there
	 * are used at once. Storing the listener also opens the sheet, so each call restarts the show
	 * animation and sends a fresh network load.
	 */
	public void setCompleteListener(GuideCallback completeListener) {
	    this.completeListener = completeListener;

        // 先显示等待界面
        loadingView.setVisibility(View.VISIBLE);
        taskListView.setVisibility(View.GONE);
        fragmentLayout.setVisibility(View.VISIBLE);

        // The end of this slide-up animation counts as one of the two arrivals that
        // showTaskListWhenReady waits for.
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
                // 动画完成后 通知页面显示列表
                showTaskListWhenReady();
            }
        });
        newTaskView.startAnimation(animation);

        // Loading runs alongside the animation, and either one may finish first.
        loadTaskList();
    }

	
	/**
	 * Data-side arrival for the handshake. It counts only when at least one task exists and every
	 * preloaded image is marked loaded, so calling it earlier has no effect.
	 */
	public void showTasksIfReady() {
	    if (this.taskList != null && this.taskList.size() > 0 && areImagesLoaded()) {
	        showTaskListWhenReady();
	    }
	}

    /**
     * The first arrival only sets listReady; the second clears it and builds the adapter. Example:
     * if the data is ready before the animation ends, showTasksIfReady sets the flag to true, and
     * the animation end then shows the list.
     */
    private void showTaskListWhenReady() {
        // 第二次调用时动画与数据加载均已完成
        if (listReady) {
            listReady = false;
            loadingView.setVisibility(View.GONE);
            taskListView.setVisibility(View.VISIBLE);
            // If loadTaskList already moved the match to index 0, sorting again keeps the order,
            // because that task is the first match found and goes back to the same place.
            sortTaskList();
            this.adapter = new NewTaskListAdapter(getActivity(), loader, this.taskList, this);
            taskListView.setAdapter(adapter);
        }
        else {
            listReady = true;
        }
    }

    /*
     * taskItem排序
     */
    private void sortTaskList() {
        FxLog.debug(logTag, "sortTaskList->coverTypeIndex: " + coverTypeIndex);
        FxLog.debug(logTag, "sortTaskList->taskList: " + taskList);
        // A null list, an empty list or a type index of zero or below leaves the order as it is.
        if (this.taskList == null || taskList.size() <= 0 || coverTypeIndex <= 0) {
            return;
        }
        // Moves the first task whose coverType equals coverTypeIndex and whose status is 0 to the
        // front and keeps the rest in order. Example: with index 5 and tasks [A type 1, B type 5
        // status 0, C type 5 status 0], B is removed and reinserted, giving [B, A, C].
        NewTaskModel nt = null;
        for (Iterator<NewTaskModel> iter = this.taskList.iterator(); iter.hasNext(); ) {
            nt = iter.next();
            if (nt.coverType == coverTypeIndex && nt.status == 0) {
                FxLog.debug(logTag, "sortTaskList->coverType=" + nt.coverType + ";status=" + nt.status);
                iter.remove();
                break;
            }
            // Reset on each pass, so nt is non-null after the loop only when the loop broke on a
            // match.
            nt = null;
        }
        if (nt != null) {
            this.taskList.add(0, nt);
        }
    }

    

	/**
	 * 隐藏列表
	 */
	public void hideTaskList() {
	    // Clearing loadedImages also stops a preload that is posted but not yet run, since that
	    // runnable checks the map for null.
	    this.taskList = null;
	    this.loadedImages = null;
	    this.adapter = null;
	    // The status cache is static, so clearing it drops every award claimed while the sheet was
	    // open.
	    TaskStatusCache.statusMap.clear();
		if (hideCallback != null) {
		    hideCallback.run();
		}

        // The show animation's listener is removed before cancelling, so ending it early cannot
        // reach showTaskListWhenReady and count toward the handshake.
        if (newTaskView.getAnimation() != null) {
            newTaskView.getAnimation().setAnimationListener(null);
        }
        cancelAnimation(newTaskView);
        // Reset so the next opening starts the handshake from zero.
        listReady = false;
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
                // 动画完成后再隐藏
                fragmentLayout.setVisibility(View.GONE);
            }
        });
        // fragmentLayout is set GONE only in the end callback, so it still counts as shown while
        // this animation runs.
        newTaskView.startAnimation(animation);
	}

	/*
	 * 从网络加载数据
	 */
	private void loadTaskList() {
	    NewTaskProtocol protocol = new NewTaskProtocol(getActivity());
	    protocol.loadTaskList(new NewTaskProtocol.TaskListCallback() {
	        @Override
	        public void onTaskListLoaded(NewTaskResult newTask) {
	            // Both the task list and the URL list are needed. A null result or either null
	            // list is reported as a failed load, and no state is changed.
	            if (newTask == null || newTask.getTasks() == null || newTask.getImageUrls() == null) {
	                // 两项数据中有一项不存在即为加载失败
	                loadListener.onLoadChanged(false);
	                return;
	            }
	            taskList = newTask.getTasks();
	            final List<String> imgList = newTask.getImageUrls();
	            // Reordered as soon as the data arrives, before any image is requested.
	            sortTaskList();
	            // Every URL starts as not loaded, and duplicate URLs collapse into one map key.
	            loadedImages = new HashMap<String, Boolean>();
                for (String imgUrl : imgList) {
                    loadedImages.put(imgUrl, false);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips preloading when hideTaskList cleared the map before this runnable
                        // ran.
                        if (loadedImages != null) {
                            preloadImages(imgList);
                        }
                    }
                });
	        }

	        @Override
	        public void onFail(int code, String msg, ProtocolError type) {
	            loadListener.onLoadChanged(false);
	        }
	    });
	}

    private void preloadImages(final List<String> imgList) {
        // An empty URL list reports success at once; the loop below then has nothing to do.
        if (imgList.isEmpty() && loadListener != null) {
            loadListener.onLoadChanged(true);
        }
        // A separate local loader is used for preloading; the field loader is the one handed to
        // the adapter.
        com.zaltatro.common.volley.toolbox.ImageLoader loader = new com.zaltatro.common.volley.toolbox.ImageLoader(getActivity(), "fanxing");
        for (int i = 0; i < imgList.size(); i++) {
            final String imgUrl = imgList.get(i);
            // URLs already marked true are not requested again.
            if (loadedImages.get(imgUrl)) {
                continue;
            }
            ImageLoader.ImageContainer container = loader.a(imgUrl, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A single failed image reports the whole load as failed.
                    FxLog.error(logTag, "load error requestUrl = " + imgUrl);
                    if (loadListener != null) {
                        loadListener.onLoadChanged(false);
                    }
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Immediate responses and responses without a bitmap are ignored here. A
                    // bitmap already present in the returned container is handled after the call
                    // instead.
                    if (isImmediate || response.getBitmap() == null) {
                        return;
                    }
                    FxLog.error(logTag, "load succ requestUrl = " + response.getRequestUrl());
                    // The URL is marked loaded only while the map still exists and the response
                    // carries a URL, and success is reported once no entry is false. Example: with
                    // two URLs, the first response leaves one entry false and reports nothing; the
                    // second reports true.
                    if (loadedImages != null && !TextUtils.isEmpty(response.getRequestUrl())) {
                        loadedImages.put(response.getRequestUrl(), true);
                    }
                    boolean isLoad = areImagesLoaded();
                    if (isLoad && loadListener != null) {
                        loadListener.onLoadChanged(isLoad);
                    }

                }
            });
            // Handles images whose bitmap is already in the returned container, marking them by
            // the container's URL.
            if (container.getBitmap()!= null) {
                this.loadedImages.put(container.getRequestUrl(), true);
                boolean isLoad = areImagesLoaded();
                if (isLoad && loadListener != null) {
                    loadListener.onLoadChanged(isLoad);
                }
            }
        }
    }

	@Override
	public void onClick(View v) {
	    int id = v.getId();
		if (id == R.id.top) { // 点击非黑色区域
		    hideTaskList();
		} else if (v.getId() == R.id.close_btn) {
		    hideTaskList();
		}
	}

	/**
	 * 判断加载的图片是否全部加载完毕
	 */
	public boolean areImagesLoaded() {
		// A null map counts as all loaded, and so does an empty map.
		if (loadedImages != null) {
			Set<Map.Entry<String, Boolean>> set = loadedImages.entrySet();
			Iterator<Map.Entry<String, Boolean>> it = set.iterator();
			while (it.hasNext()) {
				Map.Entry<String, Boolean> val = it.next();
				if (!val.getValue()) {
					return false;
				}
			}
			return true;
		} else {
			return true;
		}
	}

	/*
	 * 领奖
	 */
	private void requestAward(final int taskId) {
	    // When isAllLogin(true) returns false, no request is sent and only a toast is shown.
	    if (!isAllLogin(true)) {
	        ToastUtils.show(mActivity, "请先登录");
	        return;
	    }
        // 进度对话框
        waitingDialog = DialogFactory.showWaitingDialog(mActivity, R.string.waiting);
        
        NewTaskProtocol protocol = new NewTaskProtocol(getActivity());
        protocol.loadAwards(taskId, new NewTaskProtocol.AwardsCallback() {
            @Override
            public void onAwardsLoaded(NewTaskAwardsModel object) {
                // The dialog is cancelled first in both outcomes, before any view or state is
                // updated.
                waitingDialog.cancel();
                // 领取奖励成功
                if (object != null && object.getStatus() == 1) {
					// The reported values are the user id, the task id and the award amount, in
					// that order.
					String[] values = new String[3];
					values[0] = "" + GlobalUser.getFanxingId();
					values[1] = "" + taskId;
					values[2] = object.getAwardNum();
					
					UmsReporter.onEventValues(getActivity(), "fx_newertask_award_success", values);
					
	                GlobalUser.updateUserInfo(mActivity);
	                // 缓存任务完成状态
	                TaskStatusCache.statusMap.put(taskId, 2);
	                // 更新界面
	                View view = taskListView.findViewWithTag(taskId);
	                // Views are found by tag: the Integer task id for the award button, and the id
	                // followed by "&completed_img" for the corner image. A view that is not found
	                // is left as it is.
	                if (view != null && view instanceof TextView) {
	                    TextView tv = (TextView) view;
	                    tv.setText("已领取");
	                    tv.setBackgroundResource(R.drawable.fx_daily_task_btn_disable_corners_bg);
                        tv.setTextColor(Color.parseColor("#969696"));
                        tv.setOnClickListener(null);
	                }
	                // 处理右上角图标
	                View v = taskListView.findViewWithTag(taskId + "&completed_img");
	                if (v != null && v instanceof ImageView) {
	                    ((ImageView) v).setVisibility(View.INVISIBLE);
	                }
	                // 弹出领奖成功引导界面
	                completeListener.showAwardSuccess(object);
	                // 最后检测全部任务是否完成，完成后删除相关图标数据
	                boolean newTask = false, allCompleted = true;
	                // A task counts as unfinished when its model status is below 2 and the cache
	                // does not hold 2 for it. The loop stops at the first unfinished task whose
	                // status is 1 in both model and cache, and sets newTask. Example: model
	                // statuses [0, 0, 1] with cache [2, 0, 1] give allCompleted false and newTask
	                // true, so no event is posted.
	                if (taskList != null) {
	                    for (NewTaskModel newTask2 : taskList) {
	                    	if (newTask2 == null) {
	                    		continue;
	                    	}
	                        if (newTask2.getStatus() < 2 && TaskStatusCache.statusMap.get(newTask2.getTaskId()) != 2) {
	                            allCompleted = false;
	                            if (1 == newTask2.getStatus() && 1 == TaskStatusCache.statusMap.get(newTask2.getTaskId())) {
	                                newTask = true;
	                                break;
	                            }
	                        }
	                    }
	                }

                    NewTaskProtocol newTaskPro = new NewTaskProtocol(mActivity);
                    // The saved flag is written on every successful claim: false while any task is
                    // unfinished, and true, together with NewTaskRemoveEvent, when none is.
                    if (!allCompleted) {
                        newTaskPro.saveAllCompleted(false);
                    }
                    if (allCompleted) {
                        NewTaskRemoveEvent event = new NewTaskRemoveEvent();
                        EventBus.getDefault().post(event);
                        newTaskPro.saveAllCompleted(true);
                    }
                    else if (!newTask) {
                        // Posted only when unfinished tasks remain but none has status 1 in both
                        // model and cache.
                        NewTaskNotifyMsgEvent event = new NewTaskNotifyMsgEvent(0);
                        EventBus.getDefault().post(event);
                    }
	            } 
                else {
	                // A null response, or a status other than 1, only shows this toast.
	                ToastUtils.show(getActivity(), "领取奖励失败");
	            }
	        }

            @Override
            public void onFail(int code, String msg, ProtocolError type) {
                // A failed request shows the message passed back by the protocol.
                waitingDialog.cancel();
                ToastUtils.show(getActivity(), msg);
            }
        });
	}

	/*
	 * 处理任务
	 */
	public void handleTaskAction(NewTaskModel task) {
		// Only action type 3 is handled; any other value returns before the click is reported.
		if (3 != task.getActionType()) {
			return;
		}
		UmsReporter.onEventValue(getActivity(), "fx_click_liveroom_newertask", String.valueOf(task.taskId));
		
		// Each handled case hides the sheet before leaving it. The exception is cases 2 and 8 with
		// no user logged in: they keep the sheet open behind the login prompt.
		final int coverType = task.getCoverType();
		switch (coverType) {
		case 1: // 登录
			hideTaskList();
			startActivity(new Intent(getActivity(), KgUserLoginAndRegActivity.class));
			break;
		case 2: // 编辑资料
            if(!GlobalUser.isLogin()){
                showLoginDialog();
                return ;
            }
            hideTaskList();
            Intent intent = new Intent(getActivity(), EditMyInfoActivity.class);
            intent.putExtra("cur_user_id", (long)GlobalUser.getFanxingId());
            intent.putExtra("editNickNameGuide", true);
            startActivity(intent);
		    break;
		case 3: // 送礼引导
		    hideTaskList();
		    // GuideController reads gift type 1 as the rose text and 0, used by case 4, as the
		    // star text.
		    completeListener.showGiftGuide(1);
		    break;
		case 4: // 送星星引导
            hideTaskList();
            completeListener.showGiftGuide(0);
		    break;
		case 5: // 抢座引导
		    hideTaskList();
		    completeListener.showGrabSeatGuide();
			break;
		case 6: // 关注引导
		    hideTaskList();
		    completeListener.showFollowStarGuide();
			break;
		case 7: // 分享引导
		    hideTaskList();
		    completeListener.showShareStarGuide();
			break;
		case 8: // 充值
		    if(!GlobalUser.isLogin()){
                showLoginDialog();
                return ;
            }
            hideTaskList();
            intent = new Intent(mActivity, RechargeActivity.class);
            intent.putExtra("EXTRA_FROM_ACTIVITY", true);
            startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 弹出登录提示框
	 */
	private Dialog showLoginDialog() {
        String msg = "请先登录再进行该操作";
        // Confirming hides the sheet first and then opens the login screen; cancelling only closes
        // the dialog.
        return DialogUtils.showConfirmDialog(getActivity(), msg, "登录", "取消", new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(Dialog dialog) {
                UmsReporter.onEvent(getActivity(), StatisticsKeys.LOGIN_DIALOG_CONFIRM);
                hideTaskList();
                startActivity(new Intent(mActivity, KgUserLoginAndRegActivity.class));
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
        boolean ret;
        // 在显示的情况下处理返回键为隐藏
        if (keyCode == KeyEvent.KEYCODE_BACK && fragmentLayout.isShown()) {
            hideTaskList();
            ret = true;
        }
        else {
            // Other keys, and the back key while the layout is not shown, go to the base class.
            ret = super.handleKeyEvent(keyCode, event);
        }
        return ret;
    }

    /**
     * Receives false on any load failure, and true when every preloaded image is marked loaded or
     * the URL list is empty.
     */
    public interface LoadStateListener {
    	/**
    	 * 数据加载回调
    	 * @param loadState 加载成功状态
    	 */
        public void onLoadChanged(boolean loadState);
    }

    /**
     * 取消正在执行的动画
     *
     * @param view
     */
    private void cancelAnimation(View view) {
        Animation animation = view.getAnimation();
        if (animation != null && animation.isInitialized()) {
            animation.cancel();
        }
    }

	/**
	 * Runs at the start of every hideTaskList call, before the hide animation.
	 */
	public void setHideCallback(Runnable run) {
		this.hideCallback = run;
	}
	
	/**
	 * Must be set before setCompleteListener starts the load, because the task-list callbacks call
	 * it without a null check.
	 */
	public void setLoadListener(LoadStateListener initListener) {
	    this.loadListener = initListener;
	}

    @Override
    public void receiveAward(int taskId) {
        requestAward(taskId);
    }

    @Override
    public void onTaskClick(NewTaskModel task) {
        handleTaskAction(task);
    }
}
