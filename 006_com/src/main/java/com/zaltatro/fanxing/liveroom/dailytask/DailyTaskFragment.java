/*
 * Shows a bottom panel in the live room that lists daily tasks, lets the user claim each task's
 * reward and turns a reward-reminder notification on or off. show() slides the panel in, and when
 * that animation ends loadTaskData() fetches the reminder state (while it is still unknown) and
 * the task list, then posts updateList() to the main thread; a failed fetch shows a no-network or
 * retry notice instead. Claims arrive as a DailyTaskGetEvent through EventBus and go through
 * receiveAward(), which marks that row's button as claimed and may offer a one-time prompt to
 * enable reminders. noticeStatus is shared by all of these: it stays 0 until a state is received,
 * then holds 1 for off or 2 for on. hide() drops the loaded data and the task cache, runs the
 * close callback and slides the panel out.
 */
package com.zaltatro.fanxing.liveroom.dailytask;

import android.app.Dialog;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.util.ColorUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.ResourceIds.StringIds;
import com.zaltatro.fanxing.base.CacheManager;
import com.zaltatro.fanxing.liveroom.dailytask.DailyTaskProtocol.DailyAwardsCallback;
import com.zaltatro.fanxing.liveroom.dailytask.DailyTaskProtocol.DailyTaskCallback;
import com.zaltatro.fanxing.liveroom.dailytask.DailyTaskProtocol.NoticeSwitchCallback;
import com.zaltatro.fanxing.liveroom.dailytask.DailyTaskProtocol.NoticeSwitchStateCallback;
import com.zaltatro.fanxing.liveroom.helper.GiftSyncHelper;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class DailyTaskFragment extends BaseFragment implements View.OnClickListener
{
  private static final String TAG = DailyTaskFragment.class.getSimpleName();
  private View topView, dailyTaskView, fragLayout;
  private View loadingView;
  private Button closeButton, notifyButton;
  private LinearLayout noticeLayout;
  private TextView noticeText,retryButton;
  private ImageViewCompat notifyImage,noticeIcon;
  private ListView taskList;
  private Runnable closeCallback;
  /**
   * Held in a field so that both the success and the failure callback of receiveAward can cancel
   * it.
   */
  private Dialog waitingDialog; // 领取奖励中。。
  /**
   * Maps a task key to its completion flag; allTasksCompleted() reads only this map, not
   * taskModels.
   */
  private Map<String,Boolean> taskStates;
  private List<DailyTaskModel> taskModels;
  private DailyTaskAdapter adapter;
  /**
   * 0 until the server state arrives, then 1 (off) or 2 (on); loadTaskData and refreshData query
   * the server only while it is 0.
   */
  private int noticeStatus = 0;
  /**
   * Toggle used by setAdapterWhenReady, so that only every second call rebuilds the adapter.
   */
  private Boolean canSetData = false;
  private LoadListener loadListener;
  /**
   * Bound to the main looper so that protocol callbacks can post list updates to the UI thread.
   */
  private Handler handler = new Handler(Looper.getMainLooper());
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.fx_liveroom_dailytask_fragment,null);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    topView = view.findViewById(R.id.top);
    topView.setOnClickListener(this);
    dailyTaskView = view.findViewById(R.id.dailytask_view);

    fragLayout = view.findViewById(R.id.dailytask_frag_layout);
    // The panel stays hidden until show(). Setting even a null listener makes the layout
    // clickable, so taps inside it are consumed and do not reach the views underneath.
    fragLayout.setVisibility(View.GONE);
    fragLayout.setOnClickListener(null);
    
    closeButton = (Button)view.findViewById(R.id.close_btn);
    closeButton.setOnClickListener(this);

    notifyImage = (ImageViewCompat)view.findViewById(R.id.notify_img);
    notifyImage.setOnClickListener(this);

    taskList = (ListView)view.findViewById(R.id.daily_task_list);
    loadingView = view.findViewById(R.id.daily_task_loading_view);

    notifyButton = (Button)view.findViewById(R.id.notify_btn);
    notifyButton.setOnClickListener(this);
    // Stays invisible until updateNotifyStatus sees a state other than 1.
    notifyButton.setVisibility(View.INVISIBLE);

    noticeLayout = (LinearLayout) view.findViewById(R.id.fx_daily_taks_notice);
    noticeIcon = (ImageViewCompat) view.findViewById(R.id.fx_daily_taks_no_icon);
    noticeText = (TextView) view.findViewById(R.id.fx_daily_taks_no_text);
    retryButton = (TextView)view.findViewById(R.id.fx_dailytask_res_button);
    retryButton.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View arg0)
      {
        loadTaskData();
      }
    });
    
  }

  /**
   * Resets the panel to its loading state: notice hidden, list hidden, spinner shown. Data is
   * requested only once the slide-in animation has finished.
   */
  public void show()
  {
    noticeLayout.setVisibility(View.GONE);
    noticeText.setVisibility(View.GONE);
    fragLayout.setVisibility(View.VISIBLE);
    loadingView.setVisibility(View.VISIBLE);
    taskList.setVisibility(View.GONE);
	
    Animation showAnim = AnimationUtils.loadAnimation(mActivity,R.anim.fx_show_from_bottom);
    showAnim.setAnimationListener(new Animation.AnimationListener()
    {
      @Override
      public void onAnimationStart(Animation animation)
      {
      }

      @Override
      public void onAnimationRepeat(Animation animation)
      {
      }

      @Override
      public void onAnimationEnd(Animation animation)
      {
        loadTaskData();
      }
    });
    dailyTaskView.startAnimation(showAnim);
    Logger.log(TAG,"每日任务数据未下载完成...");
  }
  /**
   * Acts only when tasks are loaded and every entry in taskStates is true. It re-queries the
   * reminder state if that is still unknown, then posts setAdapterWhenReady, which builds the
   * adapter only on every second such call.
   */
  public void refreshData() {
    if (taskModels != null && taskModels.size() > 0) {
      if (allTasksCompleted()) {
        if (noticeStatus == 0) {
          DailyTaskProtocol protocol = new DailyTaskProtocol(getActivity());
          protocol.getNoticeSwitchState(1, new NoticeSwitchStateCallback() {

            @Override
            public void onSuccess(NoticeSwitchStateModel object) {
              if (object != null) updateNotifyStatus(object.getStatus());
            }

            @Override
            public void onFailure(int code, String msg, ProtocolError type) {}
          });
        }
        handler.post(new Runnable() {

          @Override
          public void run() {
            setAdapterWhenReady();
          }
        });
        
      }      
    }
  }
  // 第一次调用只做标记，第二次调用时才设置适配器
  private void setAdapterWhenReady(){
    Logger.log("TaskAdapter", "canSetDataToggle = " + canSetData);
    if (canSetData) {
      canSetData = false;
      loadingView.setVisibility(View.GONE);
      taskList.setVisibility(View.VISIBLE);
      adapter = new DailyTaskAdapter(getActivity(),taskModels);
      taskList.setAdapter(adapter);
      Logger.log("TaskAdapter", "setAdapter " + taskModels.size());
    } else {
      canSetData = true;
    }
  }
  /**
   * On the first load after show() the adapter is null, so a new adapter is created. Later loads
   * push new data into the same adapter. Any notice left over from an earlier failure is hidden
   * first.
   */
  private void updateList(){
    if (taskModels != null) {
      noticeLayout.setVisibility(View.GONE);
      if (adapter == null) {
        loadingView.setVisibility(View.GONE);
        taskList.setVisibility(View.VISIBLE);
        adapter = new DailyTaskAdapter(getActivity(),taskModels);
        taskList.setAdapter(adapter);
        
      } else {
        // 更新数据
        adapter.setData(taskModels);
        adapter.notifyDataSetChanged();
      } 
    }
  }
  /**
   * Clearing the models, states and adapter means the next show() starts empty and updateList
   * creates a new adapter.
   */
  public void hide()
  {
    taskModels = null;
    taskStates = null;
    adapter = null;
    if (DailyTaskCache.cache != null) {
      DailyTaskCache.cache.clear();
    }
    if (closeCallback != null)
    {
      closeCallback.run();
    }
    // Any show animation still running is cancelled so that the hide animation starts from a clean
    // state on the same view.
    cancelAnimation(dailyTaskView);
    Animation hideAnim = AnimationUtils.loadAnimation(mActivity,R.anim.fx_hide_to_bottom);
    hideAnim.setAnimationListener(new Animation.AnimationListener()
    {
      @Override
      public void onAnimationStart(Animation animation)
      {
      }

      @Override
      public void onAnimationRepeat(Animation animation)
      {
      }

      @Override
      public void onAnimationEnd(Animation animation)
      {
        // The layout is set to GONE only after the slide-out ends, so the panel stays visible
        // while it animates away.
        fragLayout.setVisibility(View.GONE);
      }
    });
    dailyTaskView.startAnimation(hideAnim);
  }

  public void setCloseCallback(Runnable run)
  {
    this.closeCallback = run;
  }

  /**
   * Cancels only an animation that is attached to the view and already initialized; otherwise it
   * does nothing.
   */
  private void cancelAnimation(View view)
  {
    Animation anim = view.getAnimation();
    if (anim != null && anim.isInitialized())
    {
      anim.cancel();
    }
  }

  @Override
  public void onClick(View v)
  {
    // A tap on the area above the panel and a tap on the close button both dismiss the panel.
    if (v.getId() == R.id.top)
    {
      hide();
      return;
    }
    
    if (v.getId() == R.id.close_btn)
    {
      hide();
      return;
    }
    
    if(v.getId() == R.id.notify_img || v.getId() == R.id.notify_btn)
    {
      toggleNotify();
      // The switch request completes later, so the status reported here is still the value from
      // before the toggle.
      UmsReporter.reportEvent(getActivity(), "fx_daily_switch", String.valueOf(noticeStatus));
    }
    
    return ;
  }

  /**
   * EventBus delivers events to methods with this name on the main thread. Task id 10 also logs a
   * separate click event.
   */
  public void onEventMainThread(DailyTaskGetEvent event)
  {
    if (event != null)
      receiveAward(event.getTaskId(), event.taskName);
    if (event.getTaskId() == 10)
      UmsReporter.reportClick(getActivity(), "fx_click_liveroom_daily_award");
  }

  /**
   * 切换提醒状态：开启/关闭
   */
  private void toggleNotify()
  {
    // While reminders are on, a confirmation is shown first. The first button keeps them on and
    // only dismisses the dialog; the second button ("关闭") sends the switch. The reported value is
    // 1 for keep and 0 for close.
    if (noticeStatus == 2)
    {
      DialogUtils.showConfirmDialog(getActivity(),"关闭后不能收到午间/晚间幸运星领取通知哦","继续开启","关闭",new DialogUtils.DialogClickListener()
      {
       
        @Override
        public void onOKClick(Dialog dialog)
        {
          dialog.dismiss();
          UmsReporter.reportEvent(getActivity(), "fx_daily_switch_close", String.valueOf(1));
        }
        
        @Override
        public void onCancelClick(Dialog dialog)
        {
          sendNotifySwitch();
          dialog.dismiss();
          UmsReporter.reportEvent(getActivity(), "fx_daily_switch_close", String.valueOf(0));
        }
      });
    }
    else
    {
      sendNotifySwitch();
    }
  }

  /**
   * 提醒开关协议
   */
  private void sendNotifySwitch()
  {
    DailyTaskProtocol protocol = new DailyTaskProtocol(getActivity());
    // Flips the state: 2 becomes 1, and 0 or 1 becomes 2. For example, a still-unknown status of 0
    // sends 2 and so turns reminders on.
    final int newStatus = noticeStatus == 2 ? 1 : 2;
    protocol.setNoticeSwitch(1, newStatus, new NoticeSwitchCallback()
    {

      @Override
      public void onSuccess()
      {
        // The state becomes the value that was sent with the request.
        updateNotifyStatus(newStatus);
        // After updateNotifyStatus, noticeStatus equals newStatus, so this toast appears only when
        // reminders were just turned on.
        if (noticeStatus == 2) // 提醒状态由为开启
          ToastUtils.show(getActivity(), "午间/晚间幸运星领取通知已开启");
      }

      @Override
      public void onFailure(int code, String msg, ProtocolError errType)
      {
        // On failure noticeStatus is unchanged, so a current value of 1 means the request was
        // trying to turn reminders on.
        ToastUtils.show(getActivity(), noticeStatus == 1 ? "开启领取提醒失败" : "关闭领取提醒失败");
      }

    });
  }

  /**
   * 领取每日奖励
   * 
   * @param taskId
   * @param taskName
   */
  private void receiveAward(final int taskId, final String taskName)
  {
    // Without a login no request is sent and no waiting dialog is shown.
    if (!isAllLogin(true))
    {
      ToastUtils.show(mActivity, "请先登录");
      return;
    }
    waitingDialog = com.zaltatro.fanxing.information.DialogUtils.showLoading(mActivity, StringIds.waiting);

    DailyTaskProtocol protocol = new DailyTaskProtocol(getActivity());
    protocol.getDailyAwards(taskId, new DailyAwardsCallback()
    {

      @Override
      public void onSuccess(DailyAwardsModel object)
      {
        if (waitingDialog != null)
        {
          waitingDialog.cancel();
        }
        String msg = "";

        // A status of 1 means the claim succeeded. For example, prize name X with 3 items builds
        // the message "成功领取X3个".
        if (object != null && object.getStatus() == 1)
        {
          GiftSyncHelper.getInstance().refresh();
          msg = "成功领取" + object.getPrizeName() + object.getPrizeNums() + "个";
          Logger.log("TaskLog", "点击每日任务奖励领取按钮时上报次数 ");
          UmsReporter.reportEventParams(getActivity(), "fx_click_dailytasks_awardbtn", new String[] { String.valueOf(GlobalUser.getFanxingId()), taskName, String.valueOf(object.getPrizeNums()) });
          if (DailyTaskCache.cache != null) {
            // Records the task as state 2 in the shared cache, but only if the cache exists.
            DailyTaskCache.cache.put(taskId, 2);
          }
          TextView tv = null;
         if (taskList == null) {
           return;
         }
          // The claim button is found by a view tag equal to the task id. If no such TextView is
          // visible, only the cache and the event reflect the claim.
          View view = taskList.findViewWithTag(taskId);
          if (view != null && (view instanceof TextView)) {
            tv = (TextView)view;
            tv.setText("已领取");
            tv.setBackgroundResource(R.drawable.fx_room_task_stroke_gray_corner);
            tv.setTextColor(ColorUtil.applyAlpha(Color.parseColor("#333333"), 0.3f));
            tv.setOnClickListener(null); 
          }
  
          // Announces the claim to other EventBus subscribers with the value 0.
          DailyTaskNotifyMsgEvent event = new DailyTaskNotifyMsgEvent(0);
          EventBus.getDefault().post(event);
        }
        else
        {
          ToastUtils.show(getActivity(), "领取每日奖励失败");
        }
        // On the failure branch msg stays empty, so showNotifyPrompt adds no reward line and shows
        // no second toast.
        showNotifyPrompt(msg);

      }

      @Override
      public void onFailure(int code, String msg, ProtocolError type)
      {
        if (waitingDialog != null)
        {
          waitingDialog.cancel();
        }
        ToastUtils.show(getActivity(), msg);
        showNotifyPrompt(null);
        Logger.log("TaskLog", "点击每日任务奖励领取按钮时上报次数 ");
        UmsReporter.reportEventParams(getActivity(), "fx_click_dailytasks_awardbtn", new String[] { String.valueOf(GlobalUser.getFanxingId()), taskName, String.valueOf(0), String.valueOf(1), String.valueOf(0) });
      }
    });
  }

  /**
   * 领取奖励后弹出提示框
   * 
   * @param msg
   */
  private void showNotifyPrompt(String msg)
  {

    // The prompt appears at most once per device key. If reminders are not on, a dialog offers to
    // enable them and carries the reward text. If they are on, the reward text is shown as a plain
    // toast. Either way the prompt is then marked as shown. After that, only non-empty messages
    // are toasted.
    if (shouldShowNotifyPrompt())
    {
      if (noticeStatus != 2) // 提醒状态由为关闭
      {
        final String s = TextUtils.isEmpty(msg) ? "开启推送通知可定时接收领取提醒，确定开启？" : msg + "\n\n开启推送通知可定时接收领取提醒，确定开启？";

        DialogUtils.showConfirmDialog(getActivity(), s, "开启", "取消", new DialogUtils.DialogClickListener()
        {

          @Override
          public void onOKClick(Dialog dialog)
          {
            sendNotifySwitch();
            dialog.dismiss();
          }

          @Override
          public void onCancelClick(Dialog dialog)
          {
            dialog.dismiss();
          }
        });
      }
      else if (!TextUtils.isEmpty(msg))
      {
        ToastUtils.show(getActivity(), msg);
      }
      markNotifyPromptShown();
    }
    else
    {
      if (!TextUtils.isEmpty(msg))
        ToastUtils.show(getActivity(), msg);
    }
  }

  /**
   * 更新提醒开关状态
   * 
   * @param status
   *            1-关闭；2-开启
   */
  private void updateNotifyStatus(int status)
  {
    noticeStatus = status;
    // Any status other than 1, including 0, is drawn as on and shows the notify button.
    if (status == 1)
    {// 关闭
      notifyImage.setImageResource(R.drawable.fx_liveroom_dailytask_notify_off);
      notifyButton.setVisibility(View.INVISIBLE);
    }
    else
    {
      notifyImage.setImageResource(R.drawable.fx_liveroom_dailytask_notify_on);
      notifyButton.setVisibility(View.VISIBLE);
    }
  }

  /**
   * 返回键隐藏每日任务页面
   */
  @Override
  public boolean handleKeyEvent(int keyCode, KeyEvent event)
  {
    // The back key is consumed only while the panel is on screen; otherwise it is passed to the
    // base class.
    if (keyCode == KeyEvent.KEYCODE_BACK && fragLayout.isShown())
    {
      hide();
      return true;
    }
    
    return super.handleKeyEvent(keyCode, event);
  }

  public boolean shouldShowNotifyPrompt()
  {
    // Defaults to true, so the first claim on a device prompts until markNotifyPromptShown stores
    // false.
    return CacheManager.getInstance().getBoolean(getFirstAwardKey(), true);
  }

  private String getFirstAwardKey()
  {
    // The key includes the device id, so the one-time prompt is tracked per device rather than per
    // account.
    return "fx_first_daily_awards&" + NetworkUtils.getDeviceId(getActivity());
  }

  public void markNotifyPromptShown()
  {
    CacheManager.getInstance().putBoolean(getFirstAwardKey(), false);
  }
  
  /**
   * 获取任务数据
   */
  private void loadTaskData() {
    // The reminder state is fetched only while it is unknown. Its callback runs independently of
    // the task request below, which is always sent.
    if (noticeStatus == 0)
    {
      DailyTaskProtocol protocol = new DailyTaskProtocol(getActivity());
      protocol.getNoticeSwitchState(1, new NoticeSwitchStateCallback()
      {
  
        @Override
        public void onSuccess(NoticeSwitchStateModel object)
        {
          if(object != null)
            updateNotifyStatus(object.getStatus());
        }
  
        @Override
        public void onFailure(int code, String msg, ProtocolError type)
        {
        }
      });
    }
    DailyTaskProtocol protocol = new DailyTaskProtocol(getActivity());
    protocol.getDailyTask(new DailyTaskCallback()
    {
      @Override
      public void onSuccess(DailyTaskData daily)
      {
        // The list is updated only when the data, its models and its states are all non-null. The
        // update is posted to the main-thread handler.
        if(daily!= null && daily.getTaskModels()!=null&& daily.getTaskStates() != null){
          taskModels = daily.getTaskModels();
          taskStates = daily.getTaskStates();
          handler.post(new Runnable() {
            
            @Override
            public void run() {
              updateList();
            }
          });
          
        } else {
          loadListener.onLoadFinished(false);
        }
      }

      @Override
      public void onFailure(int code, String msg, ProtocolError type)
      {
        // A missing connection and any other error get different icons and texts. Both show the
        // retry button, which calls loadTaskData again.
        if (!DensityUtil.isNetworkConnected((Context) getActivity())){
          noticeLayout.setVisibility(View.VISIBLE);
          noticeIcon.setImageResource(R.drawable.fx_live_no_network);
          noticeText.setText("无法连接网络");
          retryButton.setVisibility(View.VISIBLE);
        } else{
          noticeLayout.setVisibility(View.VISIBLE);
          noticeIcon.setImageResource(R.drawable.fx_no_data);
          noticeText.setText("获取数据失败，请点击重试");
          retryButton.setVisibility(View.VISIBLE);
        }
        
        loadListener.onLoadFinished(false);
      }
    });
 }
  /**
   * 
   * @return true 所有任务完成false 存在未完成的任务
   */
  public boolean allTasksCompleted(){
    // A null or empty map counts as all completed. The first false value returns false; each value
    // is unboxed from Boolean.
    if (taskStates != null) {
      Set<Map.Entry<String, Boolean>> set = taskStates.entrySet();
      for (Map.Entry<String, Boolean> map : set) {
        if (!map.getValue()) {
          return false;
        }
      }
    }
    return true;
  }
  public void setLoadListener(LoadListener initListener) {
    this.loadListener = initListener;
  }
  /**
   * Within this class, onLoadFinished is only ever called with false, on an empty result or a
   * failed request.
   */
  public interface LoadListener{
    void onLoadFinished(boolean result);
  }
}
