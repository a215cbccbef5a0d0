/*
 * Gates entry to a live room on network state and runs the room's lifecycle chores, leaving room
 * loading, exit logic and flow prompts to subclasses. Lifecycle callbacks handle a screen wake
 * lock, a call-state listener, a network broadcast receiver and a lazily created PresenterGroup;
 * onDestroy removes the listener and receiver. Network checks end in the abstract handleRoomId(),
 * which they reach directly or through prompts. Those prompts are the checkUninNetwork dialog, the
 * FileUtils offline-setting listener and the FlowCheckRemind and FlowLossRemind hooks. A
 * main-thread Handler runs the two-press back exit, where a second press within DOUBLE_FLAG_TIME
 * calls finishlogic().
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.base.listener.OfflineSettingListener;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.business.unicom.UnicomManager;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.share.model.QQShareModel;
import com.zaltatro.common.share.model.QZoneShareModel;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.state.AppState;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseActivity;
import com.zaltatro.fanxing.base.PrefsManager;
import com.zaltatro.fanxing.base.PresenterGroup;
import com.zaltatro.fanxing.liveroom.helper.ActivityHandlerCallback;
import com.zaltatro.fanxing.pro.net.ProtocolConfig;
import com.zaltatro.fanxing.slide.SwipeBackActivity;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.FileUtils;

/**
 * 直播间
 */
public abstract class BaseLiveRoomActivity extends SwipeBackActivity implements ActivityHandlerCallback {
    private final String TAG = "BaseLiveRoomActivity";
    /**
     * Stays null until getDelegateManager() first runs, so every lifecycle forward below checks it
     * for null and does nothing before that.
     */
    private PresenterGroup mDelegateManager;
    protected QQShareModel qqFriendModel;
    protected QZoneShareModel qqzone;
    /**
     * 消息标识：重置连击退出
     */
    protected static final int MSG_RESET_DOUBLE_FLAG = 1;
    /**
     * Makes mainHandler call hideTip(), which does nothing here unless a subclass overrides it.
     */
    protected static final int MSG_HIDE_TEXT_TIP = 2;

    /**
     * 连击退出的两次间隔时间
     */
    protected static final long DOUBLE_FLAG_TIME = 2000;

    /**
     * 是否可以连击退出，false表示不可以，true表示可以
     */
    protected boolean doubleFlag = false;
    /**
     * Toast from the first back press, kept so exit, onStop and onDestroy can cancel it early.
     */
    protected Toast toast;
    /**
     * Set by checkNetworkType() for its no-network dialog. While it is non-null,
     * checkNetworkWhenChanged() shows no extra toast, and onDestroy cancels it if showing.
     */
    protected Dialog dialog;
    /**
     * Created in onCreate, acquired in onResume and released in onPause, so the screen is held on
     * only while the room is in the foreground.
     */
    protected PowerManager.WakeLock mWakeLock = null;
    /**
     * Used to attach the call-state listener in onStart and detach it in onDestroy. Both calls are
     * skipped when it is null.
     */
    protected TelephonyManager tm = null;
    protected Dialog loginNumDialog = null;

    protected boolean mIsEntering = false; // 是否正在重新进入

    public BaseLiveRoomActivity() {
        // When SupportConfig.hackEnabled is set, printing Hack.class makes this class refer to
        // that class. With the flag off the constructor does nothing. The anonymous classes below
        // repeat the same block.
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Builds both share models when debugging is on or when either model is missing. With
     * debugging off, repeat calls keep the first pair.
     */
    protected void initQQShareComponatent() {
        if (ProtocolConfig.debugEnabled || qqFriendModel == null || qqzone == null) {
            qqFriendModel = new QQShareModel();
            qqFriendModel.init();
            qqzone = new QZoneShareModel();
            qqzone.init();
        }

    }

    /**
     * Order matters: hideNavBar runs before super.onCreate, and window dimming runs right after
     * it. The wake lock, telephony service and network receiver are all set up before the
     * offline-setting listener is installed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        hideNavBar();
        super.onCreate(savedInstanceState);
        fixGLSTransparent();
        if (!AppState.isInitialized()) {
            finish();
        }
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen and keyboard lit; it is only created here and takes
        // effect on acquire in onResume.
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "LiveRoom");
        tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);// 获取电话服务

        // Listens for both the system connectivity action and the app's own net-mode action;
        // networkChangeListener tells them apart.
        IntentFilter filter = new IntentFilter();
        filter.addAction(CONNECTIVITY_CHANGE_ACTION);
        filter.addAction("com.zaltatro.android.action.net_mode_changed");
        BroadcastHelper.register(networkChangeListener, filter);
        initShowOfflineSettingDialogSetting();
    }

    /**
     * Installs the listener that drives FileUtils' offline-setting prompt, replacing any earlier
     * one. It is called from onCreate and again on each mobile-network change. Options 0 and 1 do
     * the same thing, option 2 and onFinish leave the room, and onConfirm resumes playback through
     * FlowCheckRemind.
     */
    protected void initShowOfflineSettingDialogSetting() {
        FileUtils.setListener(new OfflineSettingListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onOptionClick(int position) {
                LogUtil.d(TAG, "initShowOfflineSettingDialogSetting->onOptionClick->position:"
                        + position);
                // FileUtils.dismiss() runs before checkUninNetwork so the two prompts never stack.
                if (position == 0) {
                    FileUtils.dismiss();
                    // checkUninNetwork returns true only when it showed its dialog. Then loading
                    // waits for a button, and otherwise the delayed handleRoomId below runs.
                    if (!checkUninNetwork(new DialogUtils.DialogOptionListener() {
                        {
                            if (SupportConfig.hackEnabled) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onOptionClick(Dialog dialog, int btnPosition) {
                            LogUtil.d(TAG, "checkNetworkType->onBtnClick->btnPosition:"
                                    + btnPosition);
                            // Button 0 continues, 1 continues and stores the no-tip flag, and 2
                            // leaves the room. Any other position only logs, leaving the dialog
                            // open.
                            if (btnPosition == 0) {
                                dialog.dismiss();
                                handleRoomId();
                            } else if (btnPosition == 1) {
                                dialog.dismiss();
                                // The key is per room type: with getRoomType() returning 3 it is
                                // "unin_no_tip_3", so later checkUninNetwork calls for that room
                                // type skip the dialog.
                                PrefsManager.getInstance().putBoolean("unin_no_tip_"
                                        + getRoomType(), true);
                                handleRoomId();
                            } else if (btnPosition == 2) {
                                dialog.dismiss();
                                finish();
                            }
                        }
                    })) {
                        // Loading is posted 100 ms later on mainHandler rather than run inline, so
                        // it runs after this click callback has returned and the dismiss has been
                        // issued.
                        mainHandler.postDelayed(new Runnable() {
                            {
                                if (SupportConfig.hackEnabled) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public void run() {
                                handleRoomId();
                            }
                        }, 100);
                    }

                } else if (position == 1) {
                    // Same handling as option 0.
                    FileUtils.dismiss();
                    if (!checkUninNetwork(new DialogUtils.DialogOptionListener() {
                        {
                            if (SupportConfig.hackEnabled) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onOptionClick(Dialog dialog, int btnPosition) {
                            LogUtil.d(TAG, "checkNetworkType->onBtnClick->btnPosition:"
                                    + btnPosition);
                            if (btnPosition == 0) {
                                dialog.dismiss();
                                handleRoomId();
                            } else if (btnPosition == 1) {
                                dialog.dismiss();
                                PrefsManager.getInstance().putBoolean("unin_no_tip_"
                                        + getRoomType(), true);
                                handleRoomId();
                            } else if (btnPosition == 2) {
                                dialog.dismiss();
                                finish();
                            }
                        }
                    })) {
                        mainHandler.postDelayed(new Runnable() {
                            {
                                if (SupportConfig.hackEnabled) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public void run() {
                                handleRoomId();
                            }
                        }, 100);
                    }
                } else if (position == 2) {
                    // Option 2 closes the prompt and the activity without loading.
                    FileUtils.dismiss();
                    finish();
                }
            }

            @Override
            public void onConfirm() {
                LogUtil.d(TAG, "initShowOfflineSettingDialogSetting->onBtnClick()。。。。");
                LogUtil.d(TAG, "关闭仅wifi联网 继续加载。。。。 continuePlay()");
                // getFlowCheckRemind() is abstract and may return null, so continuePlay2() is
                // skipped then. The prompt is dismissed either way.
                if (getFlowCheckRemind() != null) {
                    getFlowCheckRemind().continuePlay2();
                }
                FileUtils.dismiss();
            }

            @Override
            public void onFinish() {
                // Leaves the room after closing the prompt.
                LogUtil.d(TAG, "initShowOfflineSettingDialogSetting->finish()。。。。");
                FileUtils.dismiss();
                finish();
            }

        });
        // Resets FileUtils' showing flag and makes the prompt non-cancelable, so the user must
        // pick an option or confirm.
        FileUtils.setShowing(false);
        FileUtils.setCancelable(false);
    }

    // 关闭即WiFi，修改流量配置
    private void closeWiFi() {
        // Turns off the wifi-only setting, tells the user that mobile networks now load, and
        // reports a CLOSE_WIFI_ONLY statistics event.
        UserEnvironment.setWifiOnly(false);
        // 在 2G/3G/4G 网络下继续加载
        ToastUtils.showToast(mContext, "已关闭仅wifi联网功能，2G/3G/4G网络正常联网");
        StatisticsManager.report(new StatisticsEvent(mContext, StatisticsKeys.CLOSE_WIFI_ONLY));
    }

    /**
     * Hides the navigation bar only when Build.DEVICE equals "mx3" and the SDK is KitKat or later.
     * On every other device it does nothing.
     */
    @TargetApi(11)
    private void hideNavBar() {
		/*
         * MX3 上隐藏虚拟导航栏
		 */
        if ("mx3".equals(android.os.Build.DEVICE) && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mDelegateManager != null) {
            mDelegateManager.pauseAll();
        }
        // Each acquire here is paired with the release in onPause.
        if (mWakeLock != null) {
            mWakeLock.acquire();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mDelegateManager != null) {
            mDelegateManager.resumeAll();
        }
        // Releases the lock taken in onResume; both calls check the same field, so they stay in
        // step.
        if (mWakeLock != null) {
            mWakeLock.release();
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. It
     * clears the back-press flag and hides tips.
     */
    @SuppressLint("HandlerLeak")
    protected Handler mainHandler = new Handler() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted by handleKeyEvent DOUBLE_FLAG_TIME after a first back press; clearing the
                // flag makes the next press count as a first press again.
                case MSG_RESET_DOUBLE_FLAG:
                    BaseLiveRoomActivity.this.doubleFlag = false;
                    break;
                case MSG_HIDE_TEXT_TIP:
                    hideTip();
                    break;
            }
        }

    };

    protected void hideTip() {

    }


    /**
     * Handles the two-press back exit when the parent has not consumed the key. For example, a
     * first press at 0 ms sets doubleFlag and queues a reset for 2000 ms. A second press at 1500
     * ms calls finishlogic(), but one at 2500 ms starts the cycle again.
     */
    @Override
    protected boolean handleKeyEvent(final int keyCode, final KeyEvent event) {
        boolean bSuc = super.handleKeyEvent(keyCode, event);
        if (bSuc == false) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    bSuc = true;
                    // Second press within the window: the hint toast is cancelled first so it does
                    // not linger after exit. finishlogic()'s return value is ignored.
                    if (doubleFlag) {
                        if (toast != null) {
                            toast.cancel();
                            toast = null;
                        }
                        finishlogic();
                    } else {
                        try {
                            // The earlier reset message is removed before a new one is queued, so
                            // only one reset is ever pending.
                            doubleFlag = true;
                            mainHandler.removeMessages(MSG_RESET_DOUBLE_FLAG);
                            mainHandler.sendEmptyMessageDelayed(MSG_RESET_DOUBLE_FLAG,
                                    DOUBLE_FLAG_TIME);
                            toast = ToastUtils.showToast(mContext,
                                    R.string.liveroom_double_exit_hint);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                // Keys other than back are reported as unhandled.
                default:
                    bSuc = false;
                    break;
            }
        }
        return bSuc;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mDelegateManager != null) {
            mDelegateManager.stopAll();
        }
        // The listener is attached on every onStart but detached only in onDestroy.
        if (tm != null)
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);// 注册phone状态监听


    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mDelegateManager != null) {
            mDelegateManager.startAll();
        }
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    /**
     * Cleans up what onCreate and later calls set up. Unregistering the receiver and detaching the
     * phone listener stops callbacks reaching a destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDelegateManager != null) {
            mDelegateManager.destroyAll();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }

        FileUtils.dismiss();

        if (toast != null) {
            toast.cancel();
            toast = null;
        }

        if (tm != null)
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        // Pairs with the register call in onCreate and uses the same receiver instance.
        BroadcastHelper.unregister(networkChangeListener);
    }

    @Override
    public BaseActivity getActivity() {
        return this;
    }

    /**
     * Forwards the trim level to every presenter, but only if the group exists.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (mDelegateManager != null) {
            mDelegateManager.sendMessageToAll(level);
        }
    }

    /**
     * Ringing and off-hook both count as a call in progress and call onPhoneOn(). Idle calls
     * onPhoneOff(), and other states only reach the superclass.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:// 来电话
                case TelephonyManager.CALL_STATE_OFFHOOK:// 通话中
                    onPhoneOn();
                    break;
                case TelephonyManager.CALL_STATE_IDLE:// 挂机
                    onPhoneOff();
                    break;
            }

            super.onCallStateChanged(state, incomingNumber);
        }

    };


    /**
     * Hook for subclasses; does nothing here. onPhoneOff below is the same for the idle state.
     */
    protected void onPhoneOn() {

    }

    protected void onPhoneOff() {

    }

    /**
     * Lazily creates the PresenterGroup on first call and returns the same instance afterwards.
     * Before this call, the lifecycle forwards have nothing to act on.
     */
    public PresenterGroup getDelegateManager() {
        if (mDelegateManager == null) {
            mDelegateManager = new PresenterGroup();
        }

        return mDelegateManager;
    }

    /**
     * Dims the area behind the window to 0.1 on SDK 14 and above; lower SDKs are left unchanged.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void fixGLSTransparent() {
        if (DensityUtil.getSdkInt() >= 14) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setDimAmount(0.1f);
        }
    }

    /**
     * 网络连接广播
     */
    public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    // 收到的网络广播次数，首次收到的广播不处理
    private int networkChangeNum = 0;
    /**
     * Counts every broadcast and ignores the first one after registration. Count 1 is skipped and
     * counts 2 onward are handled.
     */
    public BroadcastReceiver networkChangeListener = new BroadcastReceiver() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            networkChangeNum += 1;
            // From the second broadcast on, a connectivity change re-runs the network check, and
            // the app's net-mode action reloads the room directly.
            if (networkChangeNum > 1) {
                if (CONNECTIVITY_CHANGE_ACTION.equals(intent.getAction())) {
                    checkNetworkWhenChanged();
                } else if ("com.zaltatro.android.action.net_mode_changed".equals(intent.getAction())) {
                    handleRoomId();
                }
            }

        }
    };

    /**
     * Room type used to build the per-room "unin_no_tip_" preference key.
     */
    protected abstract int getRoomType();

    /**
     * Callbacks for the mobile-data prompt. checkNetworkWhenChanged calls showRemind and
     * resumeLoading, and the offline prompt's onConfirm calls continuePlay2.
     */
    public interface FlowCheckRemind {

        void showRemind();

        void continuePlay2();

        void resumeLoading();

    }

    /**
     * Receives the current traffic-protection setting from ShowFlowLossTip.
     */
    public interface FlowLossRemind {
        void onTrafficProtectedChanged(boolean isProtected);
    }

    protected abstract FlowLossRemind getFlowLossRemind();

    protected abstract FlowCheckRemind getFlowCheckRemind();

    /**
     * Loads the room. Every path that passes the network checks ends here.
     */
    protected abstract void handleRoomId();

    /**
     * Re-checks the network after a change. With no network it only toasts, and only when no
     * dialog field is set. Wifi loads the room, and mobile data without wifi-only shows the remind
     * and reinstalls the offline listener. Mobile data with wifi-only on calls resumeLoading.
     */
    protected void checkNetworkWhenChanged() {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            if (dialog == null)
                Toast.makeText(mContext, "未找到可用的网络连接", Toast.LENGTH_LONG).show();
        } else if (NetworkUtils.isWifiConnected(mContext)) {
            LogUtil.d(TAG, "checkNetworkWhenChanged->wifi 网络中 开始加载。。。");
            handleRoomId();
        } else if (!UserEnvironment.isWifiOnly()) {

            // A null FlowCheckRemind skips the remind, but the offline listener is still
            // reinstalled.
            if (getFlowCheckRemind() != null) {
                getFlowCheckRemind().showRemind();
            }

            LogUtil.d(TAG, "checkNetworkWhenChanged-> dialogOfflineSetting:"
                    + FileUtils.isShowing());
            initShowOfflineSettingDialogSetting();
        } else {
            if (getFlowCheckRemind() != null) {
                getFlowCheckRemind().resumeLoading();
            }
        }

    }

    /**
     * Returns true when it shows the three-button dialog, so the caller waits for the listener. It
     * shows the dialog only when UnicomManager.isUnicomNetwork() is true and this room type's
     * no-tip flag is unset. It returns false in all other cases.
     */
    protected boolean checkUninNetwork(DialogUtils.DialogOptionListener listener) {
        boolean isShow = false;
        if (UnicomManager.isUnicomNetwork()
                && !PrefsManager.getInstance()
                .getBoolean("unin_no_tip_" + getRoomType(), false)) {
            DialogUtils.showDialog(mActivity,
                    mContext.getString(R.string.liveroom_mobile_network_uniton), "继续观看",
                    "不再提示", "取消观看", listener);
            isShow = true;
        }
        return isShow;
    }

    /**
     * Entry check before loading. With no network it shows a dialog whose OK button leaves the
     * room. On wifi it loads at once. On mobile data it goes through the Unicom prompt and then
     * the flow-loss tip.
     */
    protected void checkNetworkType() {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            dialog = DialogUtils.showDialog(mActivity, "未找到可用的网络连接", "确定", null,
                    new DialogUtils.DialogClickListener() {
                        {
                            if (SupportConfig.hackEnabled) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onOKClick(Dialog dialog) {
                            try {
                                dialog.dismiss();
                                finish();
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onCancelClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
            // The dialog can be null, so the flag is set only when one exists.
            if (dialog != null)
                dialog.setCanceledOnTouchOutside(false);// 点击空白处时，不隐藏Dialog
        } else if (NetworkUtils.isWifiConnected(mContext)) {
            LogUtil.d(TAG, "wifi 网络中 开始加载。。。");
            handleRoomId();
        } else {
            // Mobile data goes on to the Unicom prompt and the flow-loss tip, Wi-Fi only or not
            // (the room's offline prompt is shown by no one here): without traffic protection
            // the tip loads the room at once.
            LogUtil.d(TAG,
                    "checkNetworkType-> dialogOfflineSetting:"
                            + FileUtils.isShowing());
            // When checkUninNetwork shows no dialog, ShowFlowLossTip runs at once. Otherwise it
            // runs from button 0 or 1, and button 2 finishes.
            if (!checkUninNetwork(new DialogUtils.DialogOptionListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onOptionClick(Dialog dialog, int btnPosition) {
                    if (btnPosition == 0) {
                        dialog.dismiss();
                        ShowFlowLossTip();
                    } else if (btnPosition == 1) {
                        dialog.dismiss();
                        PrefsManager.getInstance().putBoolean(
                                "unin_no_tip_" + getRoomType(), true);
                        ShowFlowLossTip();
                    } else if (btnPosition == 2) {
                        dialog.dismiss();
                        finish();
                    }
                }
            })) {
                ShowFlowLossTip();
            }
        }

    }

    /**
     * Reads the traffic-protection setting and passes it to the subclass's FlowLossRemind, which
     * decides what to show. Nothing happens when no FlowLossRemind is returned.
     */
    protected void ShowFlowLossTip() {
        /**
         * 流量保护开启的状态
         */

        boolean traficProtected = CommonSettings.getInstance().isTrafficProtected();
        LogUtil.d(TAG, "traficProtected = " + traficProtected);

        BaseLiveRoomActivity.FlowLossRemind flowLossRemind = getFlowLossRemind();
        if (flowLossRemind != null) {
            flowLossRemind.onTrafficProtectedChanged(traficProtected);
        }
    }

    /**
     * Run on the second back press inside DOUBLE_FLAG_TIME.
     */
    public abstract boolean finishlogic();


}
