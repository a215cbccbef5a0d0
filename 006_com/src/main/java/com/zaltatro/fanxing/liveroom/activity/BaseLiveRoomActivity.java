/*
 * Base activity for live-room screens: keeps the screen on, forwards call-state changes, needs two
 * back presses to exit, and decides whether to load over the current network. onCreate sets up the
 * wake lock, the phone service and a network receiver, then shows the offline-setting dialog.
 * Connectivity broadcasts lead to checkNetworkChange, and the dialogs' choices lead to
 * resumeLoading, to finish(), or to the subclass's network and traffic callbacks. Subclasses
 * supply the room id, resumeLoading and both callbacks, and handle the exit itself. Resources are
 * paired across the lifecycle: wake lock in onResume/onPause, call listener in onStart/onDestroy,
 * receiver in onCreate/onDestroy.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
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

import com.zaltatro.common.base.listener.OfflineSettingListener;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.business.unicom.UnicomManager;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.share.model.QZoneShareModel;
import com.zaltatro.common.share.model.QQShareModel;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.state.AppState;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.CacheManager;
import com.zaltatro.fanxing.pro.config.FxProtocolConfig;
import com.zaltatro.fanxing.slide.SwipeBackActivity;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.DialogUtils.DialogButtonListener;
import com.zaltatro.fanxing.util.DialogUtils.DialogClickListener;
import com.zaltatro.fanxing.util.FxOfflineDialogUtil;

public abstract class BaseLiveRoomActivity extends SwipeBackActivity {
    private final String logTag = "BaseLiveRoomActivity";
    /**
     * True for two seconds after the first back press; handler message 1 clears it.
     */
    protected boolean exitPending = false;
    /**
     * FULL_WAKE_LOCK keeps the screen on, and is held only between onResume and onPause.
     */
    protected PowerManager.WakeLock wakeLock = null;
    protected TelephonyManager telephonyManager = null;
    protected Dialog flowDialog = null;
    protected boolean flowTipShown = false;
    /**
     * Hint toast from the first back press; cancelled by the second press, by onStop and by
     * onDestroy.
     */
    protected Toast exitToast;
    /**
     * Set only by checkNetworkType; once it exists, checkNetworkChange no longer shows the
     * no-network toast.
     */
    protected Dialog networkDialog;
    protected QQShareModel shareInfo;
    protected QZoneShareModel shareConfig;

    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    exitPending = false;
                    break;
                case 2:
                    onRetryLoad();
                    break;
            }
        }
    };

    protected void initShareModels() {
        // Both models are rebuilt when FxProtocolConfig.enabled is set or either one is missing;
        // otherwise the existing ones are reused.
        if (FxProtocolConfig.enabled || shareInfo == null || shareConfig == null) {
            shareInfo = new QQShareModel();
            shareInfo.init();
            shareConfig = new QZoneShareModel();
            shareConfig.init();
        }
    }

    /**
     * Goes into the cache key "unin_no_tip_" + id, so the Unicom reminder opt-out applies per
     * room.
     */
    protected abstract int getRoomId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyMx3UiFix();
        super.onCreate(savedInstanceState);
        applyWindowDim();
        // finish() does not end onCreate, so the setup below still runs, and onDestroy's
        // unregister always has a matching register.
        if (!AppState.isReady()) {
            finish();
        }
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "LiveRoom");
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        IntentFilter networkIntentFilter = new IntentFilter();
        networkIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkIntentFilter.addAction("com.zaltatro.android.action.net_mode_changed");
        BroadcastHelper.register(networkReceiver, networkIntentFilter);
        // The offline-setting dialog is shown on every create and shown again by
        // checkNetworkChange.
        initOfflineSetting();
    }

    /**
     * Options 0 and 1 do the same thing: close the dialog, show the Unicom reminder if it applies,
     * or otherwise resume loading after 100 ms. Option 2 and onFinish close the activity, and the
     * main button reports onNetworkRestored. Back and outside taps can't dismiss the dialog, so
     * the user has to pick.
     */
    protected void initOfflineSetting() {
        FxOfflineDialogUtil.show(new OfflineSettingListener() {
            @Override
            public void onBtnClick() {
                LogUtil.log(logTag, "initShowOfflineSettingDialogSetting->onBtnClick()。。。。");
                LogUtil.log(logTag, "关闭仅wifi联网 继续加载。。。。 continuePlay()");
                if (getNetworkDialogCallback() != null) {
                    getNetworkDialogCallback().onNetworkRestored();
                }
                FxOfflineDialogUtil.dismiss();
            }

            @Override
            public void onFinish() {
                LogUtil.log(logTag, "initShowOfflineSettingDialogSetting->finish()。。。。");
                FxOfflineDialogUtil.dismiss();
                finish();
            }

            @Override
            public void onOptionClick(int position) {
                LogUtil.log(logTag, "initShowOfflineSettingDialogSetting->onOptionClick->position:" + position);
                if (position == 0) {
                    FxOfflineDialogUtil.dismiss();
                    // Reminder buttons: 0 resumes, 1 resumes and stores the opt-out for this room,
                    // 2 closes the activity.
                    boolean showUnicom = showUnicomRemind(new DialogButtonListener() {
                        @Override
                        public void onButtonClick(Dialog dialog, int btnPosition) {
                            LogUtil.log(logTag, "checkNetworkType->onBtnClick->btnPosition:" + btnPosition);
                            if (btnPosition == 0) {
                                dialog.dismiss();
                                resumeLoading();
                            } else if (btnPosition == 1) {
                                dialog.dismiss();
                                CacheManager.getInstance().put("unin_no_tip_" + getRoomId(), true);
                                resumeLoading();
                            } else if (btnPosition == 2) {
                                dialog.dismiss();
                                finish();
                            }
                        }
                    });

                    if (!showUnicom) {
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                resumeLoading();
                            }
                        }, 100);
                    }
                } else if (position == 1) {
                    FxOfflineDialogUtil.dismiss();
                    boolean showUnicom = showUnicomRemind(new DialogButtonListener() {
                        @Override
                        public void onButtonClick(Dialog dialog, int btnPosition) {
                            LogUtil.log(logTag, "checkNetworkType->onBtnClick->btnPosition:" + btnPosition);
                            if (btnPosition == 0) {
                                dialog.dismiss();
                                resumeLoading();
                            } else if (btnPosition == 1) {
                                dialog.dismiss();
                                CacheManager.getInstance().put("unin_no_tip_" + getRoomId(), true);
                                resumeLoading();
                            } else if (btnPosition == 2) {
                                dialog.dismiss();
                                finish();
                            }
                        }
                    });

                    if (!showUnicom) {
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                resumeLoading();
                            }
                        }, 100);
                    }
                } else if (position == 2) {
                    FxOfflineDialogUtil.dismiss();
                    finish();
                }
            }
        });
        FxOfflineDialogUtil.setCancelable(false);
        FxOfflineDialogUtil.setCanceledOnTouchOutside(false);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void applyMx3UiFix() {
        // Only on the "mx3" device at API 19 or above is the navigation bar hidden.
        if ("mx3".equals(Build.DEVICE) && Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wakeLock != null) {
            // A wake lock is reference-counted by default, so each acquire here must meet the
            // release in onPause.
            wakeLock.acquire();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    @Override
    protected boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (super.handleKeyEvent(keyCode, event)) {
            return true;
        }
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            if (exitPending) {
                if (exitToast != null) {
                    exitToast.cancel();
                    exitToast = null;
                }
                handleDoubleBackExit();
                return true;
            }
            try {
                exitPending = true;
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 2000L);
                exitToast = ToastUtils.makeText(mContext, R.string.liveroom_double_exit_hint);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    public abstract boolean handleDoubleBackExit();

    /**
     * Idle calls onCallIdle; off-hook and ringing both call onCallActive; both hooks do nothing
     * unless a subclass overrides them.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    onCallIdle();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    onCallActive();
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        if (telephonyManager != null) {
            // Registered on every start but removed only in onDestroy with LISTEN_NONE, so calls
            // are still reported while the activity is stopped.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (exitToast != null) {
            exitToast.cancel();
            exitToast = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The network dialog is cancelled only while it is showing; the offline dialog is
        // dismissed in every case.
        if (networkDialog != null && networkDialog.isShowing()) {
            networkDialog.cancel();
        }
        FxOfflineDialogUtil.dismiss();
        if (exitToast != null) {
            exitToast.cancel();
            exitToast = null;
        }
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        BroadcastHelper.unregister(networkReceiver);
    }

    protected void onCallIdle() {

    }

    protected void onCallActive() {

    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void applyWindowDim() {
        // On API 14 and above the window behind is dimmed by 0.1.
        if (DensityUtil.getSdkInt() >= 14) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setDimAmount(0.1f);
        }
    }

    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A connectivity change re-checks the network, while the custom net-mode action
            // resumes loading with no check.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                checkNetworkChange();
            } else if ("com.zaltatro.android.action.net_mode_changed".equals(intent.getAction())) {
                resumeLoading();
            }
        }
    };

    /**
     * 网络状态变化后重新检查网络类型
     */
    protected void checkNetworkChange() {
        // Four outcomes: no network gives at most a toast; Wi-Fi resumes loading; mobile data in
        // Wi-Fi-only mode reports onExit; other mobile data reports onContinuePlay and shows the
        // offline dialog again. The callback is null-checked at each use because subclasses may
        // return null.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            // 没网络，如果原来的dialog存在，则不处理
            if (networkDialog == null) {
                Toast.makeText(mContext, "未找到可用的网络连接", Toast.LENGTH_LONG).show();
            }
        } else {
            // 有网络
            if (NetworkUtils.isWifi(mContext)) {
                LogUtil.log(logTag, "checkNetworkWhenChanged->wifi 网络中 开始加载。。。");
                resumeLoading();
            } else {
                // 不是wifi网络，判断是否仅wifi联网
                if (UserEnvironment.isWifiOnly()) {
                    if (getNetworkDialogCallback() != null) {
                        getNetworkDialogCallback().onExit();
                    }
                } else {
                    // offline setting/省流量
                    if (getNetworkDialogCallback() != null) {
                        getNetworkDialogCallback().onContinuePlay();
                    }
                    LogUtil.log(logTag, "checkNetworkWhenChanged-> dialogOfflineSetting:" + FxOfflineDialogUtil.isShowing());
                    initOfflineSetting();
                }
            }

        }
    }

    /**
     * Returns true only when the dialog was shown, that is, for a Unicom user who has not opted
     * out for this room; on false the caller has to continue by itself.
     */
    protected boolean showUnicomRemind(DialogButtonListener callback) {
        boolean isUnicom = UnicomManager.isUnicom();
        boolean isShow = false;
        if (isUnicom) {
            // 联通用户
            boolean notNotice = CacheManager.getInstance().getBoolean("unin_no_tip_" + getRoomId(), false);
            if (notNotice == false) {
                isShow = true;
                // 显示对话框
                DialogUtils.showDialog(mActivity, mContext.getString(R.string.liveroom_mobile_network_uniton), "继续观看",
                        "不再提示", "取消观看", callback);
            }
        }
        return isShow;
    }

    /**
     * No network gives a dialog whose OK button closes the activity, and Wi-Fi resumes loading.
     * Mobile data in Wi-Fi-only mode goes through the Unicom reminder to the traffic check, and
     * any other mobile case only logs.
     */
    protected void checkNetworkType() {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            networkDialog = DialogUtils.showDialog(mActivity, "未找到可用的网络连接", "确定", null, new DialogClickListener() {

                @Override
                public void onOKClick(Dialog dialog) {
                    try {
                        dialog.dismiss();
                        // Any exception from dismiss or finish is dropped, so the OK button never
                        // throws.
                        finish();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onCancelClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });
            // An outside tap can't close the dialog, so the user has to choose a button.
            networkDialog.setCanceledOnTouchOutside(false);
        } else {// 有网络
            if (NetworkUtils.isWifi(mContext)) {
                LogUtil.log(logTag, "wifi 网络中 开始加载。。。");
                resumeLoading();
            } else {
                // 不是wifi网络，判断是否仅wifi联网
                if (UserEnvironment.isWifiOnly() == true) {
                    boolean isUnicomShow = showUnicomRemind(new DialogButtonListener() {
                        @Override
                        public void onButtonClick(Dialog dialog, int btnPosition) {
                            if (btnPosition == 0) {
                                dialog.dismiss();
                                checkTrafficProtect();
                            } else if (btnPosition == 1) {
                                dialog.dismiss();
                                CacheManager.getInstance().put("unin_no_tip_" + getRoomId(), true);
                                checkTrafficProtect();
                            } else if (btnPosition == 2) {
                                dialog.dismiss();
                                finish();
                            }
                        }
                    });
                    if (!isUnicomShow) {
                        checkTrafficProtect();
                    }
                } else {
                    LogUtil.log(logTag, "checkNetworkType-> dialogOfflineSetting:" + FxOfflineDialogUtil.isShowing());
                }
            }
        }
    }

    /**
     * 流量管控
     */
    protected void checkTrafficProtect() {
        // Passes the stored traffic-protect flag to the subclass callback; nothing happens when
        // that callback is null.
        boolean traficProtected = CommonSettings.getInstance().isTrafficProtected();
        LogUtil.log(logTag, "traficProtected = " + traficProtected);
        TrafficProtectCallback flowRemind = getFlowRemindCallback();
        if (flowRemind != null) {
            flowRemind.onTrafficChecked(traficProtected);
        }
    }

    protected abstract void resumeLoading();

    protected abstract NetworkChangeCallback getNetworkDialogCallback();

    protected abstract TrafficProtectCallback getFlowRemindCallback();

    /**
     * onContinuePlay and onExit come from checkNetworkChange on mobile data, the latter in
     * Wi-Fi-only mode; onNetworkRestored comes from the offline dialog's main button.
     */
    public interface NetworkChangeCallback {
        public void onContinuePlay();

        public void onNetworkRestored();

        public void onExit();
    }

    public interface TrafficProtectCallback {
        /**
         * showNotice is the traffic-protect setting read in checkTrafficProtect.
         */
        public void onTrafficChecked(boolean showNotice);
    }

    /**
     * Runs when handler message 2 arrives; empty unless a subclass overrides it.
     */
    protected void onRetryLoad() {
    }
}
