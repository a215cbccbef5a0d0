/*
 * Decides when to show a popup asking the viewer to follow the live room's anchor, and shows it.
 * The activity reports room state through onStateChanged and user activity through the public
 * counters and flags followed by showTipIfNeeded. Both paths post the same showTipTask on the
 * supplied Handler, which records the room, shows the popup and clears the scheduled state. The
 * two static lists are shared by every instance in the process, so a room id recorded by one
 * controller also blocks the tip in later controllers for that id. Confirming the popup passes
 * follow flags to LiveRoomActivity and either follows at once or asks the user to log in.
 */
package com.zaltatro.fanxing.liveroom.follow;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.constant.StatisticsEvents;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomActivity;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomInfo;
import com.zaltatro.fanxing.information.BitmapUtils;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.LogUtils;
import com.zaltatro.fanxing.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类属于直播间房间号业务
 * 
 */
public class FollowTipController {

    /**
     * Filled when onStateChanged sees state 1; while the id is listed, isInRecord returns true and
     * no tip is scheduled. The add has no contains check, so the same id can appear twice, and
     * each later remove takes out only one copy.
     */
    public static List<String> activeRoomIds = new ArrayList<String>();//在可是直播间状态的房间号记录
    /**
     * Nothing here removes entries, so once showTipTask has run for a room id, isInRecord stays
     * true for that id for the rest of the process.
     */
    public static List<String> shownRoomIds = new ArrayList<String>();//视屏弹出框的房间号记录
    private Handler handler;                                            //用handler来弹出弹出框
    private String roomId;
    /**
     * Set by showTipIfNeeded before posting and reset only in stopTimeTask2; the five-minute post
     * from onStateChanged does not set it.
     */
    public Boolean tipScheduled = false;//是否正在弹出中
    /**
     * Compared against thresholds of 3 and 5 in showTipIfNeeded, and reset to 0 only when the room
     * leaves activeRoomIds in onStateChanged.
     */
    public int enterCount = 0;//记录用户进入次数
    public int watchCount = 0;//记录用户观看直播间的次数

    public boolean hasSentGift = false;//记录是否赠送时礼物
    public boolean hasFollowedAnchor = false;//记录是否关注主持人
    public boolean hasSharedRoom = false;//记录是否分享过直播间？
    public boolean hasOpenedChat = false;//记录是否打开了聊天那窗口
    public boolean hasViewedProfile = false;//记录是否浏览过用户信息框
    /**
     * Set once by showTipTask and never cleared, so showTipIfNeeded posts at most one task per
     * instance after a tip has shown.
     */
    private boolean dialogShown = false;                                //记录是否已经展示过视屏提示框了
    public LiveRoomActivity liveRoomActivity;
    private Context context;
    private View rootLayout;
    private PopupWindow popupWindow;
    /**
     * Mirrors the checkbox through its change listener and is passed to onFollowConfirmed as the
     * follow-all choice.
     */
    private boolean autoFollowChecked = true;

    
    
    /**
     * The handler must be the same one for every post and remove, because removeCallbacks only
     * cancels showTipTask posts made on it; rootLayout is the parent view the popup is shown
     * against.
     */
    public FollowTipController(LiveRoomActivity liveRoom, Context context, Handler handler, String roomId, View rootLayout) {
        this.liveRoomActivity = liveRoom;//获取到直播间Activity
        this.context = context;
        this.handler = handler;
        this.roomId = roomId;
        this.rootLayout = rootLayout;
    }

    /**
     * 当直播间状态改变时调用此方法。
     * @param state：类型int 表示改变后的——房间状态。
     * @param isSwitchOPen：布尔类型  开关是否打开
     */
    public void onStateChanged(int state, boolean isSwitchOPen) {
        if (state == 1) {
            // Cancelling here means no tip fires while the room is in state 1, and isInRecord
            // blocks new ones until the id is removed again.
            activeRoomIds.add(roomId);//如果房间状态是可直播的话，将此房间号加入可进入关注的房间号列表，结束倒计时
            stopTimeTask2();
        } else {//否则将播放的记录复位
            // Counters are reset only on the transition out of state 1, not on every non-1 report.
            if (activeRoomIds.contains(roomId)) {
                enterCount = 0;
                watchCount = 0;
                activeRoomIds.remove(roomId);
            }
            //如果开关关掉，结束倒计时.否则在不在倒计时记录里就开始倒计时
            if (!isSwitchOPen) {
                stopTimeTask2();
            } else if (!isInRecord()) {
                // 5 * 60 * 1000 = 300000 ms, five minutes. A repeated call can queue this runnable
                // more than once, but the first run ends with stopTimeTask2, which removes every
                // copy still queued.
                startTimeTask(5 * 60 * 1000);
            }
        }
    }

    /**
     * 当有一些操作被执行时调用此方法。
     * 满足弹出条件、房间尚未记录且没有正在进行的倒计时时，
     * 开启一个延时任务，倒计时结束后弹出弹窗提示。
     */
    public void showTipIfNeeded() {
        // Any single condition is enough: enterCount of 3 alone qualifies, while watchCount of 4
        // with every flag false does not; the delay is then 5000 ms.
        if ((enterCount >= 3 || watchCount >= 5 || hasSentGift
            || hasFollowedAnchor || hasSharedRoom || hasOpenedChat || hasViewedProfile)
            && !isInRecord()&&!dialogShown&&!tipScheduled) {
            // Set before posting so that calls arriving within the five seconds find tipScheduled
            // true and post nothing.
            tipScheduled = true;
            startTimeTask(5 * 1000);//开始一个新的倒计时任务
        }
    }

    /**
     * 检查房间号是否已经记录。
     * @return
     * true---在记录中。
     * false---尚未在记录中。
     */
    private boolean isInRecord() {
        LogUtils.debug("LiveRoomFollowTisRecord", "inRecord()");
        // Both lists are scanned by equals, so a room in either one, active now or already shown a
        // tip, counts as recorded.
        for (String rId : activeRoomIds) {
            if (roomId.equals(rId)) {//检查可开房间是不是已经查到此房间
                LogUtils.debug("LiveRoomFollowTisRecord", "inRecord true");
                return true;
            }
        }
        for (String rId : shownRoomIds) {//遍历弹出框已经弹出过的房间号列表
            if (roomId.equals(rId)) {//在此列表中的话说明已经弹过了就不能再弹了
                LogUtils.debug("LiveRoomFollowTisRecord", "inRecord true");
                return true;
            }
        }
        return false;
    }

    /**
     * 开始一个倒计时。
     * @param delayTime
     */
    public void startTimeTask(long delayTime) {
        LogUtils.debug("LiveRoomFollowTisRecord", "starTimeTask()");
        handler.postDelayed(this.showTipTask, delayTime);
    }

    /**
     * 倒计时结束，开始执行的任务，弹出提示窗。
     */
    private Runnable showTipTask = new Runnable() {
        public void run() {
            LogUtils.debug("LiveRoomFollowTisRecord", "Runnable run");
            // The id is recorded before the popup is built, so even if showTipDialog fails, later
            // checks treat the room as already shown.
            shownRoomIds.add(roomId);//添加到已经展示过的房间号列表。
            dialogShown = true;
            showTipDialog();//显示提示框
            stopTimeTask2();
        }
    };

    /**
     * 停止倒计时
     */
    public void stopTimeTask2() {
        LogUtils.debug("LiveRoomFollowTisRecord", "stopTimeTask()");
        tipScheduled = false;
        handler.removeCallbacks(showTipTask);
    }

    private void showTipDialog() {
        // These two events are logged before the layout is inflated, so they are counted even when
        // building the popup throws.
        com.zaltatro.fanxing.statistics.StatisticsUtils.onEvent(this.context, "fx_liveroom_lead_concern_show");
        com.zaltatro.fanxing.statistics.StatisticsUtils.onEvent(this.context, "fx_click_liveroom_concerntips_show");
        try {
            final View view = View.inflate(this.context, R.layout.fx_follow_tis_dialog_layout, null);
            String nickName = "";
            
            try {
                // Any failure reading the anchor leaves the empty name; names over six characters
                // are cut, e.g. "ABCDEFGH" becomes "ABCDEF...".
                nickName = LiveRoomInfo.current.getMmInfo().getNickName();
                if(nickName!=null){
                    if(nickName.length()>6){
                        nickName = nickName.substring(0, 6)+"...";
                    }
                }
            } catch (Exception e) {
                LogUtils.error(e.getMessage());
            }
            final TextView anchorTx = (TextView) view.findViewById(R.id.anchor_tx);
            anchorTx.setText(nickName);
            
            final Button closeBtn = (Button) view.findViewById(R.id.btn_close);
            ImageViewCompat okBtn = (ImageViewCompat) view.findViewById(R.id.btn_ok);
            final CheckBox fx_follow_dialog_cb = (CheckBox) view.findViewById(R.id.fx_follow_dialog_cb);
            // Closing logs auto_focus "0" and leaves the activity's follow flags untouched.
            closeBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismissTip();
                    com.zaltatro.fanxing.statistics.StatisticsUtils.onEventValue(FollowTipController.this.context, "fx_liveroom_auto_focus", "0");
                    com.zaltatro.fanxing.statistics.StatisticsUtils.onEvent(FollowTipController.this.context, "fx_click_liveroom_concerntips_close");
                }
            });
            
            
            okBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismissTip();
                    // Uses the listener-tracked field, while the allconfirm event below reads the
                    // checkbox itself.
                    onFollowConfirmed(autoFollowChecked);
                    com.zaltatro.fanxing.statistics.StatisticsUtils.onEventValue(FollowTipController.this.context, "fx_liveroom_auto_focus", "1");
                    com.zaltatro.fanxing.statistics.StatisticsUtils.onEvent(FollowTipController.this.context, "fx_click_liveroom_concerntips_concern");
                    if(fx_follow_dialog_cb.isChecked()){
                        com.zaltatro.fanxing.statistics.StatisticsUtils.onEvent(FollowTipController.this.context, "fx_click_liveroom_concerntips_allconfirm");
                    }
                    
                }
            });
            //自动关注选中状态
            autoFollowChecked = true;
            fx_follow_dialog_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    autoFollowChecked = isChecked;
                }
            });
            // Checkbox listeners fire only on a real change, so autoFollowChecked ends false if
            // the layout started checked, but stays at the true set above if it was already
            // unchecked.
            fx_follow_dialog_cb.setChecked(false);
            
            final ImageViewCompat icon = (ImageViewCompat) view.findViewById(R.id.icon);
            loadIcon(icon);
            
            int displayWidth = DensityUtil.getScreenWidth(this.context);
            int popWidth = DensityUtil.dip2px(context, 330f);
            // Width is fixed at 330dp converted to pixels, with height wrapping the content.
            this.popupWindow = new PopupWindow(view, popWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.popupWindow.setFocusable(true);
            this.popupWindow.setOutsideTouchable(false);
            //计算弹窗位置。
            
            int yPos = liveRoomActivity.getFollowTipAnchorY() + DensityUtil.dip2px(context, 30f);
            // Centres the popup horizontally, e.g. a 1080 px screen at density 3 gives popWidth
            // 990 and xPos 45; yPos sits 30dp below the anchor Y the activity reports.
            int xPos = (displayWidth - popWidth)/2;
            // Gravity 0 places the popup by absolute x and y offsets in rootLayout's window.
            this.popupWindow.showAtLocation(this.rootLayout, 0, xPos, yPos);
            com.zaltatro.fanxing.statistics.StatisticsUtils.onEvent(this.context, "fx_liveroom_hint");
        } catch (Exception e) {
            // Any failure while building or showing the popup is only printed, and the room stays
            // recorded as shown.
            e.printStackTrace();
        }
    }

    private void dismissTip() {
        if ((this.popupWindow != null) && (this.popupWindow.isShowing())) {
            this.popupWindow.dismiss();
        }
    }

    /**
     * The three activity flags are set before the login check, so they are already in place if
     * login happens first; the login dialog's cancel branch resets them to false, false and true.
     */
    private void onFollowConfirmed(boolean isChecked) {
        this.liveRoomActivity.setFollowFromTip(true);
        this.liveRoomActivity.setPendingFollow(true);
        this.liveRoomActivity.setAutoFollowAll(isChecked);
        if (checkLoginState(true)) {
            // Runs only when checkLoginState reports a completed login; otherwise no follow
            // request is made here.
            this.liveRoomActivity.followAnchor();
        }
    }

    
    /**
     * OK opens the login activity; cancel undoes the pending follow flags set by
     * onFollowConfirmed.
     */
    private Dialog showLoginDialog() {
        Dialog d = DialogUtils.showConfirmDialog(this.context,"请先登录再进行该操作","登录","取消",
                new DialogUtils.OnDialogClickListener()
        {
          public void onOKClick(Dialog dialog) {
              com.zaltatro.fanxing.statistics.StatisticsUtils.onEvent(FollowTipController.this.context, StatisticsEvents.CLICK_LOGIN);
                Intent intent = new Intent(FollowTipController.this.context, KgUserLoginAndRegActivity.class);
                FollowTipController.this.context.startActivity(intent);
                dialog.dismiss();
          }
          public void onCancelClick(Dialog dialog) {
              FollowTipController.this.liveRoomActivity.setFollowFromTip(false);
              FollowTipController.this.liveRoomActivity.setPendingFollow(false);
              FollowTipController.this.liveRoomActivity.setAutoFollowAll(true);
              dialog.dismiss();
          
          }
        });
        return d;
    }
    
  /**
   * Returns true only when both account ids are positive and the fanxing user exists. With only a
   * Kugou id it starts tryLogin and returns false; with no Kugou id it shows the login dialog when
   * allowed and returns false.
   */
  private boolean checkLoginState(boolean showLogin)
  {
    boolean isLoginDone = false;
    if (GlobalUser.getKugouId() > 0L)
    {
      if ((GlobalUser.getFanxingId() > 0L) && (GlobalUser.isFanxingUserExist()))
      {
        if (GlobalUser.isFanxingUserExist()){
            isLoginDone = true;
        }
      }
      else {
        GlobalUser.tryLogin(this.context);
      }
    }
    else if ((this.context != null) && (showLogin))
    {
      showLoginDialog();
    }
    return isLoginDone;
  }
  
  /**
   * Fills the anchor avatar through the activity's ImageLoader, clipping each bitmap to a round
   * shape with a 3-unit light-gray border.
   */
  private void loadIcon(final ImageViewCompat icon) {
      String iconUrl = "";
      try {
        iconUrl = LiveRoomInfo.current.getMmInfo().getUserLogo();
      } catch (Exception e1) {
          LogUtils.error(e1.getMessage());
          
      }
      icon.setImageDrawable(null);
      ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {
        public void onErrorResponse(VolleyError error) {
          // A failed request puts back the default avatar drawable.
          icon.setImageDrawable(context.getResources().getDrawable(R.drawable.fx_random_nor));
        }

        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
          if (response != null) {
            Bitmap newBitmap = BitmapUtils.toRoundBitmap(response.getBitmap(), 3, context.getResources().getColor(R.color.light_gray));
            icon.setImageBitmap(newBitmap);
          }
        }
      };
      ImageLoader.ImageContainer container = this.liveRoomActivity.getImageLoader().get(iconUrl, imageListener);
      // A container returned at once is drawn immediately; a null container shows the default
      // avatar, and later responses still arrive through imageListener.
      if (container != null) {
        Bitmap newBitmap = BitmapUtils.toRoundBitmap(container.getBitmap(), 3, this.context.getResources().getColor(
            R.color.light_gray));
        icon.setImageBitmap(newBitmap);
      } else {
        icon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.fx_random_nor));
      }
      
  }
    
}
