/*
 * Base screen for a mobile live room: it keeps the display awake, listens for call-state and
 * connectivity changes, and owns the room's chat socket. Lifecycle callbacks go to a lazily
 * created PresenterManager. Socket events arrive in onEventMainThread and are routed by command
 * number to handlers that may show a single error dialog or a toast. A connection starts in
 * requestSocketInfo, which fetches a SocketParam and then calls startSocket; on failure it retries
 * every 2000 ms through the weak handler until a socket is connected. Subclasses fill in the
 * network, phone, stop-live and double-enter hooks.
 */
package com.zaltatro.fanxing.mobilelive.viewer.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.base.SlidingBaseUIActivity;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.mobilelive.model.NamedCount;
import com.zaltatro.fanxing.mobilelive.user.data.BeginLiveHolder;
import com.zaltatro.fanxing.mobilelive.util.BasePresenter;
import com.zaltatro.fanxing.mobilelive.util.DeviceUtil;
import com.zaltatro.fanxing.mobilelive.util.NumberUtil;
import com.zaltatro.fanxing.mobilelive.util.PresenterManager;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileExt;
import com.zaltatro.fanxing.mobilelive.viewer.entity.SocketDataInfo;
import com.zaltatro.fanxing.mobilelive.viewer.entity.SocketParam;
import com.zaltatro.fanxing.mobilelive.viewer.state.MobileLiveRoomCallback;
import com.zaltatro.fanxing.mobilelive.viewer.state.RoomState;
import com.zaltatro.fanxing.player.PlayerController;
import com.zaltatro.fanxing.pro.imp.protocol.SocketParamProtocol;
import com.zaltatro.fanxing.socket.SocketErrorCodes;
import com.zaltatro.fanxing.socket.SocketHelper;
import com.zaltatro.fanxing.socket.entity.EnterRoomMessageEntity;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.Logger;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("ALL")
public abstract class BaseMobileLiveRoomActivity extends SlidingBaseUIActivity implements MobileLiveRoomCallback {
  protected static final String TAG = "MobileLiveRoomActivity";
  private PlayerController mPlayerManager;
  protected Toast mToast;
  /**
   * Set by release; onDestroy checks it so the socket is not stopped a second time after finish
   * has already released it.
   */
  protected boolean released;
  protected TelephonyManager telephonyManager = null;
  private PhoneStateListener phoneStateListener;
  protected SocketHelper socketHelper;
  private Dialog loginDialog = null;
  /**
   * Kept so showErrorDialog and onUserAcountBan can refuse to stack a second error dialog while
   * one is showing.
   */
  private Dialog errorDialog;
  /**
   * True from startSocket until stopSocket; while true, pending and failed socket-info requests do
   * not schedule retries.
   */
  boolean isConnectSocket = false;

  public BaseMobileLiveRoomActivity() {
    // Prints the Hack class only when SupportConfig.hackEnabled is set; the same block appears in
    // each inner-class initializer below.
    if (SupportConfig.hackEnabled) {
      System.out.println(Hack.class);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The keep-screen-on flag stays for the whole life of the window, not just while video plays.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
    // The listener is only created here; onStart registers it with the TelephonyManager and
    // onDestroy unregisters it.
    phoneStateListener = new PhoneCallListener(this);
    register();
  }

  private void register() {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    try {
      // A failed registration is swallowed, which leaves the activity without onNetworkChange
      // callbacks but still running.
      registerReceiver(mReceiver, intentFilter);
    } catch (Exception e) {
    }
  }

  private void unregister() {
    try {
      // Swallowing the exception covers the case where register failed, since unregisterReceiver
      // throws for a receiver that was never registered.
      this.unregisterReceiver(this.mReceiver);
    } catch (Exception e) {
    }
  }

  private BroadcastReceiver mReceiver = new BroadcastReceiver() {
    {
      if (SupportConfig.hackEnabled) {
        System.out.println(Hack.class);
      }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      // Broadcasts that arrive while finishing are dropped; otherwise the active network is passed
      // on, and that is null when no network is up.
      if (!BaseMobileLiveRoomActivity.this.isFinishing()) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        BaseMobileLiveRoomActivity.this.onNetworkChange(manager.getActiveNetworkInfo());
      }
    }
  };

  @Override
  protected void onStart() {
    super.onStart();
    if (telephonyManager != null) {
      // Call-state listening starts on each onStart but is switched off only in onDestroy, so
      // calls are still reported while the activity is stopped.
      telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

    }
    // delegateManager stays null until getDelegateManager is first called, so lifecycle forwarding
    // happens only after a presenter has been added that way.
    if (delegateManager != null) {
      delegateManager.startAll();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (delegateManager != null) {
      delegateManager.resumeAll();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (delegateManager != null) {
      delegateManager.pauseAll();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Release runs before the phone listener and receiver are removed, so the socket stops first.
    System.gc();
    if (!released) {
      release();
    }
    if (telephonyManager != null) {
      telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
      phoneStateListener = null;
      telephonyManager = null;
    }

    unregister();

    if (delegateManager != null) {
      delegateManager.destroyAll();
    }
  }

  @Override
  public void onTrimMemory(int level) {
    super.onTrimMemory(level);
    if (delegateManager != null) {
      // The trim level is passed unchanged as the command to every presenter.
      delegateManager.dispatchCommand(level);
    }
  }

  protected boolean isClose() {
    // Subclasses return true to make requestSocketInfo and its callbacks stop early.
    return false;
  }

  /**
   * Receives null when the device has no active network.
   */
  public void onNetworkChange(NetworkInfo currentNetwork) {
  }

  /**
   * Called for both the ringing and off-hook states.
   */
  public void onPhoneOn() {
  }

  public void onPhoneOff() {
  }

  //delegate
  private PresenterManager delegateManager;

  public PresenterManager getDelegateManager() {
    // Lazy creation: calling this is what switches on lifecycle forwarding to presenters.
    if (delegateManager == null) {
      delegateManager = new PresenterManager();
    }
    return delegateManager;
  }

  protected void hideAllDialogDelegate() {
    if (delegateManager == null) {
      return;
    }

    List<BasePresenter> delegates = delegateManager.getPresenters();
    // Only presenters that are LiveDialogPanel instances are dismissed; other presenters are not
    // affected.
    for (BasePresenter delegate : delegates) {
      if (delegate instanceof LiveDialogPanel) {
        ((LiveDialogPanel) delegate).dismissDialog();
      }
    }
  }
  //~delegate

  //start:socket
  public void onEventMainThread(SocketMessageEvent event) {
    // Events are ignored once the activity is finishing; commands without a case below fall
    // through with no action.
    if (event == null || isFinishing()) {
      return;
    }
    switch (event.cmd) {
      case 901:
        handleCmdResponse(event.msg);
        break;

      case 1400:
        handleCmdStopLive(event.msg);
        break;

      case 1001:
        handleCmdGmManage(event.msg);
        break;

      case 804:
        handleCmdStopRoom(event.msg);
        break;

      case 201:
        handleCmdEnterRoom(event.msg);
        break;
    }
  }

  protected void handleCmdResponse(String msg) {
    try {
      JSONObject jsonObj = new JSONObject(msg);
      // optInt yields 0 for a missing field, so a response without status is treated as a failure.
      int status = jsonObj.optInt("status");
      int errno = jsonObj.optInt("errorno");
      if (status != 1) {
        Logger.log("Error", "handleCmdResponse : " + errno);
        // The text is looked up once and reused by whichever branch below handles this errno.
        String errorMsg = SocketErrorCodes.getErrorMessage(String.valueOf(errno));
        // Each errno test compares against a constant from NumberUtil.parseIntSafe; the first
        // match means a kick, the grouped codes lead to a dialog or the ban path, and anything
        // else becomes a toast.
        if (errno == NumberUtil.parseIntSafe("")) {
          handleKickResponse();
        } else if (errno == NumberUtil.parseIntSafe("")
                || errno == NumberUtil.parseIntSafe("")
                || errno == NumberUtil.parseIntSafe("")
                || errno == NumberUtil.parseIntSafe("")
                || errno == NumberUtil.parseIntSafe("")) {
          // Within the grouped codes, two go to onUserAcountBan and the rest stop the socket and
          // show the error dialog; one code also calls onDoubleEnterError.
          if (errno != NumberUtil.parseIntSafe("")
                  && errno != NumberUtil.parseIntSafe("")) {
            stopSocket();
            showErrorDialog(errorMsg, "");
          } else {
            onUserAcountBan(errorMsg);
          }
          if (errno == NumberUtil.parseIntSafe("")) {
            onDoubleEnterError();
          }
        } else {
          // The old toast is cancelled only when there is a new message, so an empty message
          // leaves the previous toast showing.
          if (!TextUtils.isEmpty(errorMsg) && this.mToast != null) {
            this.mToast.cancel();
          }
          if (!TextUtils.isEmpty(errorMsg)) {
            this.mToast = ToastUtils.createToast(getActivity(), errorMsg);
          }
        }
      } else {
        // A status of 1 means the room was entered; the APM record for entering the room gets its
        // params, is marked successful and is then ended.
        ApmManager.getInstance().addParam(ApmDataEnum.MOBILE_LIVE_ENTER_ROOM, "", "1");
        ApmManager.getInstance().addParam(ApmDataEnum.MOBILE_LIVE_ENTER_ROOM, "tab", "2");
        ApmManager.getInstance().setSuccess(ApmDataEnum.MOBILE_LIVE_ENTER_ROOM, true);
        ApmManager.getInstance().end(ApmDataEnum.MOBILE_LIVE_ENTER_ROOM, -2L);
      }
    } catch (Exception e) {
      // JSON parse errors are only printed, and the room keeps running.
      e.printStackTrace();
    }
  }

  protected void handleKickResponse() {
    // Overridable; by default it shows a fixed-text error dialog whose OK button closes the room.
    showErrorDialog("您已被移出房间，一小时内不允许再次加入", "");
  }

  private void handleCmdGmManage(String msg) {
    try {
      JSONObject obj = new JSONObject(msg);
      JSONObject json = obj.optJSONObject("content");
      // A message without content makes json null; the resulting exception is caught and the event
      // is ignored.
      int actionId = json.optInt("actionId");
      String reason = json.optString("reason");
      // actionId 1 shows the reason as a toast after the prefix check; actionId 2 goes through the
      // ban path; other ids do nothing.
      if (actionId == 1) {
        if (!TextUtils.isEmpty(reason)) {
          if (!reason.startsWith("")) {
            reason = "" + reason;
          }
          mToast = ToastUtils.createToast(getActivity(), reason);
        }
      } else if (actionId == 2) {
        onUserAcountBan(reason);
      }
    } catch (Exception e) {
    }
  }

  private void handleCmdStopRoom(String msg) {
    // The message body is not read; any such event shows the same fixed-text dialog.
    showErrorDialog("该房间已被查封", "");
  }

  private void handleCmdEnterRoom(String msg) {
    // Only viewer rooms with loaded room info react to this command.
    if (RoomState.isRoomInfoEmpty() || !(this instanceof ViewerMobileLiveRoomActivity)) {
      return;
    }

    try {
      String uid = String.valueOf(GlobalUser.getFanxingId());
      JSONObject obj = new JSONObject(msg);
      JSONObject content = obj.optJSONObject("content");
      String uidContent = content.optString("userid");
      // Only the current user's own enter event updates RoomState, and only when the ext field is
      // present.
      if (!TextUtils.isEmpty(uidContent) && uidContent.equals(uid)) {
        String ext = obj.optString("");
        if (!TextUtils.isEmpty(ext)) {
          MobileExt mobileExt = MobileExt.parse(ext);
          RoomState.setMobileExt(mobileExt);
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * No-op by default; subclasses decide what a stop-live command does.
   */
  protected void handleCmdStopLive(String msg) {
  }

  protected void onDoubleEnterError() {
  }

  protected void onUserAcountBan(String reason) {
    // The socket is stopped even when an error dialog is already up and no new dialog will show.
    stopSocket();
    if ((this.errorDialog != null) && (this.errorDialog.isShowing())) {
      return;
    }

    if (TextUtils.isEmpty(reason)) {
      reason = "您的号被查封了，需要解封请联系客服";
    } else {
      // Removes each run of four tabs and every space, for example "a b\t\t\t\tc" becomes "abc".
      reason = reason.replaceAll("\t\t\t\t", "")
              .replaceAll(" ", "");
    }

    showErrorDialog(reason, "");
  }

  /**
   * What-code for a delayed retry of requestSocketInfo; its obj carries the id as a Long.
   */
  private static final int MESSAGE_REQUEST_SOCKET_INFO = 2100;

  /**
   * The weak handler ignores messages once the activity is gone or finishing, so pending retries
   * do not act on a closed room.
   */
  protected final Handler handler = new WeakActivityHandler(this);

  /**
   * Holds the activity weakly, so the listener's registration does not on its own keep the
   * activity reachable.
   */
  private static class PhoneCallListener extends PhoneStateListener {
    private final WeakReference<BaseMobileLiveRoomActivity> activityRef;

    PhoneCallListener(BaseMobileLiveRoomActivity activity) {
      if (SupportConfig.hackEnabled) {
        System.out.println(Hack.class);
      }
      activityRef = new WeakReference<BaseMobileLiveRoomActivity>(activity);
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
      BaseMobileLiveRoomActivity activity = activityRef.get();
      if (activity == null || activity.isFinishing()) {
        return;
      }
      switch (state) {
        case TelephonyManager.CALL_STATE_IDLE:
          activity.onPhoneOff();
          break;
        case TelephonyManager.CALL_STATE_RINGING:
          activity.onPhoneOn();
          break;
        case TelephonyManager.CALL_STATE_OFFHOOK:
          activity.onPhoneOn();
          break;
      }
    }
  }

  /**
   * Forwards each message to the activity's handleMessage, unless the activity is already
   * collected or finishing.
   */
  private static class WeakActivityHandler extends Handler {
    final WeakReference<BaseMobileLiveRoomActivity> activityRef;

    public WeakActivityHandler(BaseMobileLiveRoomActivity activity) {
      if (SupportConfig.hackEnabled) {
        System.out.println(Hack.class);
      }
      activityRef = new WeakReference<BaseMobileLiveRoomActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      BaseMobileLiveRoomActivity activity = activityRef.get();
      if (activity == null || activity.isFinishing()) {
        return;
      }
      activity.handleMessage(msg);
    }
  }

  @Override
  public boolean handleMessage(Message msg) {
    if (msg == null) {
      return true;
    }
    switch (msg.what) {
      // Sends a chat message whose obj must be a NamedCount, then dispatches what 600 with obj
      // true; this switch has no 600 case, so only a subclass override of handleMessage acts on
      // it.
      case 20:
        NamedCount chatMessage = (NamedCount) msg.obj;
        doSendPublicAllChatMessage(chatMessage);
        Message message = Message.obtain();
        message.what = 600;
        message.obj = true;
        handleMessage(message);
        break;

      case MESSAGE_REQUEST_SOCKET_INFO:
        // A retry is skipped if a socket was connected while it waited; msg.obj holds the Long
        // boxed in onFail.
        if (!isConnectSocket) {
          long roomId = (Long) msg.obj;
          requestSocketInfo(roomId);
        }
        break;

    }
    return false;
  }

  public int getDialogWidth() {
    return this.getResources().getDisplayMetrics().widthPixels;
  }

  public int getDialogHeight() {
    // One third of the screen height; for example, a 1920-pixel-high display gives 640.
    return this.getResources().getDisplayMetrics().heightPixels / 3;
  }

  protected void showErrorDialog(String msg, String title) {
    // At most one error dialog at a time; later calls are dropped while it is showing.
    if ((this.errorDialog != null) && (this.errorDialog.isShowing())) {
      return;
    }

    this.errorDialog = DialogUtils.showDialog(this.mActivity, msg, title,
            null, new DialogUtils.DialogClickListener() {
              {
                if (SupportConfig.hackEnabled) {
                  System.out.println(Hack.class);
                }
              }

              // OK closes the whole room; cancel only dismisses the dialog.
              public void onOKClick(Dialog dialog) {
                try {
                  dialog.dismiss();
                  BaseMobileLiveRoomActivity.this.finish();
                } catch (Exception e) {
                }
              }

              public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
              }
            }
    );
    // Touching outside the dialog does not close it, so the user has to choose a button.
    if (this.errorDialog != null) {
      this.errorDialog.setCanceledOnTouchOutside(false);
    }
    if (delegateManager != null) {
      // Presenters are stopped even if DialogUtils returned no dialog.
      delegateManager.stopAll();
    }
  }

  /**
   * Id of the request in flight, with 0 meaning none; both callbacks reset it so the same id can
   * be requested again.
   */
  private long currentReqSocketKugouId = 0;

  protected void requestSocketInfo(final long kugouId) {
    // A repeat request for the id already in flight is ignored; a different id starts a second
    // request and does not cancel the first.
    if (currentReqSocketKugouId != 0 && currentReqSocketKugouId == kugouId) {
      return;
    }
    if (isFinishing() || this.isClose()) {
      return;
    }
    currentReqSocketKugouId = kugouId;
    SocketParamProtocol protocol = new SocketParamProtocol(this);
    protocol.requestSocketParam(kugouId, new ResultCallback<SocketParam>() {
      {
        if (SupportConfig.hackEnabled) {
          System.out.println(Hack.class);
        }
      }

      @Override
      public void onFail(int code, String msg) {
        currentReqSocketKugouId = 0;

        if (BaseMobileLiveRoomActivity.this.isFinishing()
                || BaseMobileLiveRoomActivity.this.isClose()) {
          return;
        }
        // Failure code 1110014 ends the attempt without scheduling a retry.
        if (code == 1110014) {
          return;
        }
        // Any other failure retries after 2000 ms through MESSAGE_REQUEST_SOCKET_INFO, which lands
        // in handleMessage and calls this method again.
        if (!isConnectSocket) {
          Message msg2 = Message.obtain();
          msg2.what = MESSAGE_REQUEST_SOCKET_INFO;
          msg2.obj = kugouId;
          handler.sendMessageDelayed(msg2, 2000);
        }
      }

      @Override
      public void onSuccess(SocketParam param) {
        currentReqSocketKugouId = 0;
        if (BaseMobileLiveRoomActivity.this.isFinishing()
                || BaseMobileLiveRoomActivity.this.isClose()) {
          return;
        }

        startSocket(param);
      }
    });
  }

  protected void startSocket(SocketParam param) {
    // Pending retries are cancelled first, so a later handler message cannot start another
    // request.
    handler.removeMessages(MESSAGE_REQUEST_SOCKET_INFO);
    EnterRoomMessageEntity entity = makeEnterRoomMessageEntity(param);
    if (entity == null) {
      return;
    }
    // The old helper is stopped before a new one is built, and the new one is given the
    // application context rather than the activity.
    stopSocket();
    isConnectSocket = true;
    RoomState.setSocketParam(param);
    socketHelper = new SocketHelper(mContext.getApplicationContext(), entity, 3);
    socketHelper.start();
  }

  /**
   * This variant builds its entity from SocketDataInfo and requires socket data to be present in
   * RoomState; unlike the SocketParam variant, it does not store a param in RoomState.
   */
  protected void startSocket(long roomId, SocketDataInfo dataInfo) {
    if (dataInfo == null) {
      return;
    }
    handler.removeMessages(MESSAGE_REQUEST_SOCKET_INFO);
    EnterRoomMessageEntity entity = this.makeEnterRoomMessageEntity(roomId, dataInfo);
    if (entity == null || RoomState.isSocketDataEmpty()) {
      return;
    }

    stopSocket();
    isConnectSocket = true;

    List<SocketDataInfo.SocketInfo> socket = dataInfo.getSocketInfo();

    // Only the first socket entry is checked; if it is null, no helper is created.
    SocketDataInfo.SocketInfo socketInfo = socket.get(0);
    if (socketInfo != null) {
      socketHelper = new SocketHelper(mContext.getApplicationContext(), entity, 3);
      socketHelper.start();
    }
  }

  protected void stopSocket() {
    // Pending retries are dropped; the socketHelper reference is kept, so restartSocket takes its
    // non-null branch afterwards.
    handler.removeMessages(MESSAGE_REQUEST_SOCKET_INFO);

    if (socketHelper != null) {
      socketHelper.stop();
    }
    isConnectSocket = false;
  }

  protected void restartSocket(SocketParam param) {
    // Both branches end in startSocket(param), which itself stops any running helper.
    if (socketHelper == null) {
      startSocket(param);
    } else {
      if (makeEnterRoomMessageEntity(param) == null) {
        return;
      }
      startSocket(param);
    }
  }

  protected void doSendPublicAllChatMessage(NamedCount chatMessage) {
    // Ignored until a socket helper has been created.
    if (chatMessage == null || socketHelper == null) {
      return;
    }
    socketHelper.sendPubChatMessage(chatMessage.label, chatMessage.count, chatMessage.value);
  }

  private EnterRoomMessageEntity makeEnterRoomMessageEntity(SocketParam mSocketParam) {

    EnterRoomMessageEntity sendMessage = new EnterRoomMessageEntity();
    sendMessage.roomid = String.valueOf(mSocketParam.getRoomId());
    sendMessage.version = String.valueOf(NetworkUtils.getAppVersionCode(this));
    sendMessage.plat = 5;

    // Logged-in users are identified by the param's login id, token, appid and device id; guests
    // by star user id, key, ext, master flag, user id, nickname and a rich level of "0".
    if (GlobalUser.isLogin()) {
      sendMessage.kugouid = mSocketParam.getLoginKugouId();
      sendMessage.token = mSocketParam.getToken();
      sendMessage.appid = 1131;
      sendMessage.deviceid = DeviceUtil.getDeviceId2(this);
    } else {
      sendMessage.staruserid = String.valueOf(mSocketParam.getStarUserId());
      sendMessage.enterKey = mSocketParam.getKey();
      sendMessage.ext = mSocketParam.getExt();
      sendMessage.ismaster = String.valueOf(mSocketParam.getIsmaster());
      sendMessage.userid = String.valueOf(mSocketParam.getLoginUserId());
      sendMessage.nickname = mSocketParam.getNickName();
      sendMessage.richlevel = "0";
    }
    return sendMessage;
  }

  /**
   * Unlike the SocketParam builder, appid and device ids are set for every user, and only
   * logged-in users get the id and the token from dataInfo.
   */
  private EnterRoomMessageEntity makeEnterRoomMessageEntity(long roomId, SocketDataInfo dataInfo) {
    if (dataInfo == null) return null;
    EnterRoomMessageEntity sendMessage = new EnterRoomMessageEntity();
    sendMessage.roomid = String.valueOf(roomId);
    sendMessage.version = String.valueOf(NetworkUtils.getAppVersionCode(this));
    sendMessage.plat = 5;
    sendMessage.appid = 1131;
    sendMessage.deviceid = DeviceUtil.getDeviceId2(this);
    if (GlobalUser.isLogin()) {
      sendMessage.kugouid = GlobalUser.getKugouId();
      sendMessage.token = dataInfo.getToken();
    }
    sendMessage.deviceNo = DeviceUtil.getDeviceId2(this);
    return sendMessage;
  }
  //end:socket

  //start:player
  @Override
  public PlayerController getPlayerManager() {
    // Created lazily on first use and then reused for the rest of the activity's life.
    if (mPlayerManager == null) {
      mPlayerManager = new PlayerController();
    }
    return mPlayerManager;
  }
  //end:player

  protected static boolean isMobileNetWork(NetworkInfo currentNetwork) {
    // No active network counts as not mobile.
    if (currentNetwork == null) {
      return false;
    }
    int type = currentNetwork.getType();
    // Any of the five mobile types returns true; Wi-Fi, Ethernet and every other type return
    // false.
    if ((type == ConnectivityManager.TYPE_MOBILE) || (type == ConnectivityManager.TYPE_MOBILE_DUN)
            || (type == ConnectivityManager.TYPE_MOBILE_HIPRI)
            || (type == ConnectivityManager.TYPE_MOBILE_MMS)
            || (type == ConnectivityManager.TYPE_MOBILE_SUPL)) {
      return true;
    }
    return false;
  }

  protected void release() {
    // The flag is set before stopping, so onDestroy skips a second release after finish.
    released = true;
    stopSocket();
  }

  @Override
  public void finish() {
    // The saved reset time is cleared on every finish; release then stops the socket right away
    // instead of waiting for onDestroy.
    BeginLiveHolder.clearLastResetTime();
    super.finish();
    release();
  }
}
