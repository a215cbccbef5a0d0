/*
 * Runs a panel that slides in to list daily tasks, lets the user claim task rewards, and turns the
 * pickup reminder notice on or off. show() starts the slide-in animation and loadTaskList()
 * together; the list request stores the tasks and preloads every image URL it returned, and
 * preloadImages() reports the outcome through the LoadListener. loadNoticeState() then reads the
 * reminder switch and makes the second call to the finishLoading() latch, whose first call comes
 * from the end of the animation. A claim arrives as a DailyTaskGetEvent from a list row, goes
 * through claimTask(), and marks the row and DailyTaskStatusCache as claimed. hide() drops the
 * loaded data and clears the status cache before the panel slides out.
 */
package com.zaltatro.fanxing.liveroom.dailytask;

import android.app.Dialog;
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

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageContainer;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageListener;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.PrefsManager;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.liveroom.helper.StarCountSyncer;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.FxLog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DailyTaskFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = DailyTaskFragment.class.getSimpleName();
	private View rootLayout;
	private View topView;
	private View loadingView;
	private View taskPanel;
	private Button closeButton;
	private ImageView notifyImage;
	private ListView taskListView;
	private Button notifyButton;
	/**
	 * Reminder switch state: it stays 0 until updateNotifyIcon() first runs, then 1 means off and
	 * 2 means on; loadNoticeState() queries the server only while it is still 0.
	 */
	private int noticeStatus;
	private DailyTaskListAdapter adapter;
	private Runnable hideCallback;
	private List<DailyTaskModel> taskList;
	/**
	 * Maps each preload URL to whether its bitmap has arrived; it is null before a list loads and
	 * after hide(), and allImagesLoaded() treats null as all loaded.
	 */
	private Map<String, Boolean> imageLoadState;
	private ImageLoader imageLoader;
	/**
	 * Created lazily by preloadImages() with its own cache name, separate from imageLoader, which
	 * the adapter uses; onDestroy releases both.
	 */
	private ImageLoader preloadImageLoader;
	private LoadListener initListener;
	private Dialog loadingDialog;
	/**
	 * Latch for finishLoading(): false means neither of its two expected calls has happened yet.
	 */
	private Boolean loadingFlag = false;
	/**
	 * Lets preloadImages() run on the main looper whatever thread delivers the list callback.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	public interface LoadListener{
		void onResult(boolean isSuccess);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null parent, the root view's layout_* attributes are not applied by this inflate.
		return inflater.inflate(R.layout.fx_liveroom_dailytask_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		topView = view.findViewById(R.id.top);
		topView.setOnClickListener(this);
		taskPanel = view.findViewById(R.id.dailytask_view);
		rootLayout = view.findViewById(R.id.dailytask_frag_layout);
		// The panel starts hidden and only show() makes it visible; a null listener leaves the
		// root clickable, so taps on it stop there.
		rootLayout.setVisibility(View.GONE);
		//屏蔽根布局得点击事件
		rootLayout.setOnClickListener(null);
		
		closeButton = (Button) view.findViewById(R.id.close_btn);
		closeButton.setOnClickListener(this);
		notifyImage = (ImageView) view.findViewById(R.id.notify_img);
		notifyImage.setOnClickListener(this);
		taskListView = (ListView) view.findViewById(R.id.daily_task_list);
		loadingView = view.findViewById(R.id.daily_task_loading_view);
		notifyButton = (Button) view.findViewById(R.id.notify_btn);
		notifyButton.setOnClickListener(this);
		// Stays hidden until updateNotifyIcon() reports that the switch is on.
		notifyButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The loader is built in onCreate, before any view exists, so it is ready when
		// finishLoading() hands it to the adapter.
		initImageLoader();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		releaseImageLoader();
	}

	private void initImageLoader(){
		imageLoader = new ImageLoader(getActivity(), "fx_liveroom");
	}
	
	private void releaseImageLoader(){
		if(imageLoader != null){
			// Pending requests are cancelled before each loader is released.
			imageLoader.cancelAll();
			imageLoader.release();
		}
		if(preloadImageLoader != null){
			preloadImageLoader.cancelAll();
			preloadImageLoader.release();
		}
	}
	
	
    /**
     * 显示
     */
	public void show() {
		// Each show starts in the loading state, with the spinner showing and the list hidden,
		// until finishLoading() has been called twice.
		rootLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        taskListView.setVisibility(View.GONE);
		Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.fx_show_from_bottom);
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// End of the slide-in is one of the two calls finishLoading() waits for.
				finishLoading();
			}
		});
		taskPanel.startAnimation(anim);
		
		FxLog.info(TAG, "每日任务数据未下载完成...");
		// The list request runs while the animation plays, so either one may finish first.
		loadTaskList();
	}


    /**
     * 设置晚间+午间通知开关展示
     */
	public void loadNoticeState(){
		// Nothing happens until tasks exist and every preload URL is marked loaded, so the loading
		// view stays up after a failed or partial preload.
		if(taskList != null && taskList.size() > 0){
			if(allImagesLoaded()){
				// A failed query leaves the state at 0, so the next call queries again; the query
				// is asynchronous, and finishLoading() below does not wait for it, so the icon may
				// change after the list appears.
				if(noticeStatus == 0) {
					DailyTaskProtocol protocol = new DailyTaskProtocol(getActivity());
					protocol.getNoticeSwitchState(1,new DailyTaskProtocol.NoticeSwitchStateCallback() {
						
						@Override
						public void onSuccess(NoticeSwitchStateModel object) {
							if(object != null)
								updateNotifyIcon(object.getStatus());
						}
						
						@Override
						public void onFail(int errorCode, String errorMessage, ProtocolError errorType) {
						}
					});
				}
				finishLoading();
			}
		}
	}

	// 动画结束和数据就绪各调用一次，第二次调用时才展示列表
	private void finishLoading(){
		// Example: the animation ends first and sets the flag; loadNoticeState() then finds it
		// true, shows the list, builds a new adapter from the current taskList, and resets the
		// flag.
		if (loadingFlag) {
			loadingFlag = false;
			loadingView.setVisibility(View.GONE);
            taskListView.setVisibility(View.VISIBLE);
			adapter = new DailyTaskListAdapter(getActivity(),imageLoader, taskList);
			taskListView.setAdapter(adapter);
		} else {
			loadingFlag = true;
		}
	}
    /**
     * 关闭
     */
	public void hide() {
		// Dropping the tasks and image state means the next show() reloads everything;
		// allImagesLoaded() now returns true, but the taskList check in loadNoticeState() still
		// blocks it.
		taskList = null;
        imageLoadState = null;
        adapter = null;
        if(DailyTaskStatusCache.statusMap != null){
        	DailyTaskStatusCache.statusMap.clear();
        }
		if(hideCallback != null){
			hideCallback.run();
		}
		// The show animation is cancelled with its listener removed, so its end cannot feed the
		// latch after hiding; the reset flag makes the next show() wait for both calls again.
		cancelAnimation(taskPanel);
		loadingFlag = false;
		Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.fx_hide_to_bottom);
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The root is hidden only when the slide-out ends, so the panel stays visible
				// while it animates.
				rootLayout.setVisibility(View.GONE);
			}
		});
		taskPanel.startAnimation(anim);
	}
	
	public void setOnHideCallback(Runnable run){
		hideCallback = run;
	}
	
	private void cancelAnimation(View view){
		Animation a = view.getAnimation();
		if(a != null && a.isInitialized()){
			a.setAnimationListener(null);
			a.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		// A tap on the top view closes the panel just as the close button does.
		if(v.getId() == R.id.top){
			hide();
		} else if(v.getId() == R.id.close_btn){
			hide();
		} else if(v.getId() == R.id.notify_img || v.getId() == R.id.notify_btn){
			onNotifyClick();
			// The toggle request is asynchronous, so the value reported here is the state before
			// the switch changes.
			UmsReporter.onEvent(getActivity(), "fx_daily_switch", String.valueOf(noticeStatus));
		}
	}
	
	/**
	 * Row buttons post DailyTaskGetEvent; by the EventBus naming convention, a method named
	 * onEventMainThread receives the event on the main thread.
	 */
	public void onEventMainThread(DailyTaskGetEvent event){
		if(event != null){
			claimTask(event.getTaskId(), event.taskName);
		}
	}

	/**
	 * notify开启与关闭点击事件
	 */
	private void onNotifyClick(){
	   // When the switch is on, turning it off needs confirmation: the OK button only dismisses
	   // and keeps it on, while the cancel button turns it off, and 1 or 0 is reported for each.
	   // In any other state the toggle is sent at once.
	   if(noticeStatus == 2){
		   DialogUtils.showConfirmDialog(getActivity(), "关闭后不能收到午间/晚间幸运星领取通知哦", "继续开启", "关闭", new DialogUtils.DialogClickListener() {
			
			@Override
			public void onOKClick(Dialog dialog) {
				dialog.dismiss();
				UmsReporter.onEvent(getActivity(), "fx_daily_switch_close", String.valueOf(1));
			}
			
			@Override
			public void onCancelClick(Dialog dialog) {
				toggleNotifySwitch();
				dialog.dismiss();
				UmsReporter.onEvent(getActivity(), "fx_daily_switch_close", String.valueOf(0));
			}
		});
	   } else {
		   toggleNotifySwitch();
	   }
	}
	
	/**
	 * 开启与关闭午间/晚间领取通知协议
	 */
	private void toggleNotifySwitch(){
		DailyTaskProtocol protocol = new DailyTaskProtocol(getActivity());
		// A state of 0, meaning not yet known, is also sent as 2.
		final int newStatus = noticeStatus == 2 ? 1 : 2;
		protocol.setNoticeSwitch(1,newStatus, new DailyTaskProtocol.NoticeSwitchCallback() {
			
			@Override
			public void onSwitchSuccess() {
				// The state becomes the value that was sent with the request. For example, 1
				// becomes 2, and the toast then shows because the new value is 2.
				updateNotifyIcon(newStatus);
				if(noticeStatus == 2){
					ToastUtils.show(getActivity(), "午间/晚间幸运星领取通知已开启");
				}
			}
			
			@Override
			public void onSwitchFailed(int errorCode, String errorMessage,ProtocolError errorType) {
				// noticeStatus is unchanged on failure, so the text follows the state before the
				// toggle: 1 picks the "open failed" text, and 2 or 0 picks the "close failed"
				// text.
				ToastUtils.show(getActivity(), noticeStatus == 1 ? "开启领取提醒失败" : "关闭领取提醒失败");
			}
		});
	}

	/**
	 * 点击领取按钮协议
	 */
	private void claimTask(final int taskId, final String taskName){
		// When the login check fails, no request is sent and no reminder prompt is shown.
		if(!isAllLogin(true)){
			ToastUtils.show(mActivity, "请先登录");
			return;
		}
		// Kept in a field so that both callbacks can cancel the dialog.
		loadingDialog = DialogUtils.createLoadingDialog(mActivity, R.string.waiting);
		DailyTaskProtocol protocol = new DailyTaskProtocol(getActivity());
		protocol.getDailyAwards(taskId, new DailyTaskProtocol.DailyAwardsCallback() {
			
			@Override
			public void onSuccess(DailyAwardsModel object) {
				if (loadingDialog != null) {
					loadingDialog.cancel();
				}				
				String msg = "";
				// Only status 1 counts as a successful claim; a null model or any other status
				// shows the failure toast and reaches promptNotify() with an empty message.
				if(object != null && object.getStatus() == 1){
					StarCountSyncer.getInstance().syncStarNumber2();
					msg = "成功领取" + object.getPrizeName() + object.getPrizeNums() + "个";
					FxLog.info("Corvel", "点击每日任务奖励领取按钮时上报次数 ");
					UmsReporter.onEventArgs(getActivity(), "fx_click_dailytasks_awardbtn", 
							new String[] {String.valueOf(GlobalUser.getFanxingId()),taskName ,String.valueOf(object.getPrizeNums())});
					
					// Recording 2 in the shared cache makes the adapter draw this task as claimed
					// whenever its row is rebound.
					if (DailyTaskStatusCache.statusMap != null) {
						DailyTaskStatusCache.statusMap.put(taskId, 2);
					}
					// This early return skips both the event post and promptNotify().
					if(taskListView == null){
						return;
					}
					// The adapter tags each claim button with the boxed task id, and
					// findViewWithTag matches with equals, so the button is found only while its
					// row is attached; rows bound later rely on the cache entry above.
					View itemView = taskListView.findViewWithTag(taskId);
					if(itemView != null && itemView instanceof TextView){
						TextView button = (TextView) itemView;
						button.setText("已领取");
						button.setBackgroundResource(R.drawable.fx_daily_task_btn_disable_corners_bg);
						button.setTextColor(Color.parseColor("#969696"));
						button.setOnClickListener(null);
					}

					DailyTaskNotifyMsgEvent event = new DailyTaskNotifyMsgEvent(0);
					EventBus.getDefault().post(event);

				} else {
					ToastUtils.show(getActivity(), "领取每日奖励失败");
				}
				promptNotify(msg);
			}
			
			@Override
			public void onFail(int errorCode, String errorMessage,ProtocolError errorType) {
				if (loadingDialog != null) {
					loadingDialog.cancel();
				}
				ToastUtils.show(getActivity(), errorMessage);
				promptNotify(null);
				FxLog.info("Corvel", "点击每日任务奖励领取按钮时上报次数 ");
				UmsReporter.onEventArgs(getActivity(), "fx_click_dailytasks_awardbtn",
						new String[] {String.valueOf(GlobalUser.getFanxingId()),taskName,String.valueOf(0),String.valueOf(1),String.valueOf(0)});
			}
		});
	}
	
	/**
	 * 领取后提示开启消息通知,检查开启状态
	 * @param msg 提示信息
	 */
	private void promptNotify(String msg){
		if(shouldPromptFirst()){
			if(noticeStatus != 2){
				// Example: with a success message, the result is that message, a blank line, then
				// the question; with an empty or null message, the question stands alone.
				String newMsg = TextUtils.isEmpty(msg) ? "开启推送通知可定时接收领取提醒，确定开启？" : msg + "\n\n开启推送通知可定时接收领取提醒，确定开启？";
				DialogUtils.showConfirmDialog(getActivity(), newMsg, "开启", "取消", new DialogUtils.DialogClickListener() {
					
					@Override
					public void onOKClick(Dialog dialog) {
						toggleNotifySwitch();
						dialog.dismiss();
					}
					
					@Override
					public void onCancelClick(Dialog dialog) {
						dialog.dismiss();
					}
				});
			} else {
				if(!TextUtils.isEmpty(msg)){
					ToastUtils.show(getActivity(), msg);
				}
			}
			// The prompt is marked as shown even when the switch was already on and only a toast
			// appeared, so the dialog is offered at most once per key.
			markPrompted();
		} else {
			if(!TextUtils.isEmpty(msg)){
				ToastUtils.show(getActivity(), msg);
			}
		}
	}

	/**
	 * 根据开启状态设置ui
	 * @param status 1:未开启 2:已开启
	 */
	private void updateNotifyIcon(int status){
		noticeStatus = status;
	   // Any value other than 1, including 0, is drawn as the on state.
	   if(status == 1){
		   notifyImage.setImageResource(R.drawable.fx_liveroom_dailytask_notify_off);
		   notifyImage.setColorFilter(null);
		   notifyButton.setVisibility(View.INVISIBLE);
	   } else {
		   notifyImage.setImageResource(R.drawable.fx_liveroom_dailytask_notify_on);
		   notifyImage.setColorFilter(SkinManager.getSkinColorFilter());
		   notifyButton.setVisibility(View.VISIBLE);
	   }
	}
	
	@Override
	public boolean handleKeyEvent(int keyCode, KeyEvent event) {
		// isShown() also checks ancestors, so Back is consumed only while the panel is really on
		// screen.
		if(keyCode == KeyEvent.KEYCODE_BACK && rootLayout.isShown()){
			hide();
			return true;
		} else {
			return super.handleKeyEvent(keyCode, event);
		}
	}
	
	/**
	 * 记录是否首次弹出开启领取提醒
	 * @return true:没有提醒过
	 */
	public boolean shouldPromptFirst(){
		// An unset key reads as true, which means the prompt has not been shown yet.
		return PrefsManager.getInstance().getBoolean(getPrefKey(), true);
	}
	
	/**
	 * 获取首次开启日常任务领取奖励时记录领取提醒键值
	 */
	private String getPrefKey(){
		// The flag is stored per key suffix, so each suffix value keeps its own record of the
		// first prompt.
		return "fx_first_daily_awards&" + NetworkUtils.getKeySuffix(getActivity());
	}
	
	/**
	 * 已提醒过是否开启
	 */
	public void markPrompted(){
		PrefsManager.getInstance().putBoolean(getPrefKey(), false);
	}
	
	/**
	 * 请求日常任务列表协议
	 */
	private void loadTaskList(){
		DailyTaskProtocol protocol = new DailyTaskProtocol(getActivity());
		protocol.fetchDailyTaskList(new DailyTaskProtocol.DailyTaskCallback() {
			
			@Override
			public void onSuccess(DailyTaskData object) {
				// A missing list or a missing URL list counts as a failure. An empty URL list
				// passes, and preloadImages then reports the list ready straight away.
				if(object == null || object.getTasks() == null || object.getImageUrls() == null){
					initListener.onResult(false);
					return;
				}
				// Tasks are stored before any image loads; loadNoticeState() needs both before it
				// reveals the list.
				taskList = object.getTasks();
				final List<String> imgList = object.getImageUrls();
				
				// A fresh map replaces the old one, and duplicate URLs collapse into a single
				// entry.
				imageLoadState = new HashMap<String, Boolean>();
				for(String img : imgList){
					imageLoadState.put(img, false);
				}
				
				mainHandler.post(new Runnable(){
					@Override
					public void run(){
						preloadImages(imgList);
					}
				});
			}
			
			@Override
			public void onFail(int errorCode, String errorMessage,ProtocolError errorType) {
				initListener.onResult(false);
			}
		});
	}
	
	/**
	 *预先下载图片
	 *
	 */
	private void preloadImages(final List<String> imgList){
		// With no URLs, the map is empty and allImagesLoaded() is already true, so success is
		// reported at once.
		if(imgList.isEmpty()){
			if(initListener != null){
				initListener.onResult(true);
			}
			return;
		}
		if(preloadImageLoader == null){
			preloadImageLoader = new ImageLoader(getActivity(), "fanxing");
		}
		ImageLoader ghostImageLoader = preloadImageLoader;
		for(int i = 0; i < imgList.size(); i++){
			final String imgUrl = imgList.get(i);
			try {
				// If hide() has cleared the map, this lookup throws, and the catch below prints
				// the error once for each URL.
				if(!imageLoadState.get(imgUrl).booleanValue()){
					// Cache hits come back through the returned container, so immediate callbacks
					// are ignored and the hit is handled after get(). Each failed URL calls
					// onResult(false) separately.
					ImageContainer cach = ghostImageLoader.get(imgUrl, new ImageListener() {

						public void onErrorResponse(VolleyError error) {
							FxLog.error(TAG,"load error requestUrl = " + imgUrl);
							if(initListener != null){
								initListener.onResult(false);
							}
						}

						public void onResponse(ImageContainer response, boolean isImmediate) {
							if(isImmediate || response.getBitmap() == null){
								return;
							}
							FxLog.error(TAG,"load succ requestUrl = " + response.getRequestUrl());
							if(imageLoadState != null && !TextUtils.isEmpty(response.getRequestUrl())){
								imageLoadState.put(response.getRequestUrl(), true);
							}
							boolean isLoad = allImagesLoaded();
							// Success is reported only by the response that completes the last
							// missing entry.
							if(isLoad && initListener != null){
								initListener.onResult(isLoad);
							}
						}
					});
					if(cach.getBitmap() != null){
						imageLoadState.put(cach.getRequestUrl(), true);
						boolean isLoad = allImagesLoaded();
						if(isLoad && initListener != null){
							initListener.onResult(isLoad);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public boolean allImagesLoaded(){
		// Both a null map and an empty map count as fully loaded.
		if(imageLoadState != null){
			Set<Map.Entry<String, Boolean>> set = imageLoadState.entrySet();
			Iterator<Map.Entry<String, Boolean>> it = set.iterator();
			while(it.hasNext()){
				Boolean loaded = it.next().getValue();
				if(!loaded.booleanValue()){
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Needs to be set before show(), because the failure branches of loadTaskList() call the
	 * listener directly.
	 */
	public void setInitListener(LoadListener initListener){
		this.initListener = initListener;
	}

}
