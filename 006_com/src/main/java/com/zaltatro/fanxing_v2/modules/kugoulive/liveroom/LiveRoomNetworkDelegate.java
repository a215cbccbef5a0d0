/*
 * Decides whether the room may play on the current network and reports the result as messages. It
 * sends 1001 to resume play, 1002 to pause on mobile data, 1003 when a change lands on an allowed
 * mobile network, and 1022 on wifi. The constructor adjusts the window, runs checkNetworkState
 * once and registers networkReceiver, whose connectivity broadcasts go to onNetworkChanged;
 * onDestroy closes the prompts and unregisters it. On mobile data the first check runs in order:
 * the wifi-only setting dialog, then the carrier traffic prompt, then the traffic-protection
 * prompt. Each of these can resume play or call requestRefresh.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.zaltatro.common.base.OfflineSettingDialog;
import com.zaltatro.common.base.OfflineSettingDialog.Listener;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.business.unicom.UnicomManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.traffic.TrafficConfig;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.CacheManager;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.DialogUtils.DialogButtonListener;
import com.zaltatro.fanxing.util.DialogUtils.DialogClickListener;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.common.base.BasePresenter;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;

/**
 * 网络管理
 */
public class LiveRoomNetworkDelegate extends BasePresenter {
    /**
     * A new dialog replaces this on each showLoadingDialog call, so only the latest one is
     * dismissed in onDestroy.
     */
    private OfflineSettingDialog loadingDialog;
    private String logTag = "LiveRoomCommomDelegate";
    /**
     * A non-zero type skips the video/audio choice in checkTrafficProtection, and each type has
     * its own "don't show again" flag key.
     */
    private int roomType = 0;           // 房间类型

    public LiveRoomNetworkDelegate(FxBaseActivity activity, int roomType) {
        super(activity);
        this.roomType = roomType;

        // Network state is checked once here; later changes reach onNetworkChanged through
        // networkReceiver.
        applyMxSystemUiFix();
        applyWindowDim();
        checkNetworkState();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // This registration is undone only by the unregister call in onDestroy.
        BroadcastHelper.registerReceiver(networkReceiver, intentFilter);
    }

    @Override
    public void setRootView(View rootView) {
        super.setRootView(rootView);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        if (loadingDialog != null) {
            // The dismiss listener is cleared first, so closing the wifi-only dialog during
            // teardown runs no dismiss listener.
            loadingDialog.setDismissListener((DialogInterface.OnDismissListener) null);
            loadingDialog.dismissDialog();
        }
        BroadcastHelper.unregisterReceiver(networkReceiver);
        Logger.info(logTag, "onDestroy。。。");
    }

    private void resumePlay() {
        sendEmptyMessage(1001);
    }

    private void pauseOnMobileNetwork() {
        sendEmptyMessage(1002);
    }

    private void resumeAfterNetworkRestore() {
        sendEmptyMessage(1003);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void applyMxSystemUiFix() {
        // On one specific device model running API 19 or higher, the decor view hides the
        // navigation bar.
        if ("mx3".equals(Build.DEVICE)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (activity != null) {
                    View decorView = activity.getWindow().getDecorView();
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void applyWindowDim() {
        // On API 14 and above, the window dims what lies behind it by 0.10 on the 0-to-1 dim
        // scale.
        if (DensityUtil.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (activity != null) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setDimAmount(0.10f);
            }
        }
    }

    protected void showLoadingDialog(Listener callback) {
        // Each call builds and shows a fresh dialog with the given callbacks.
        loadingDialog = new OfflineSettingDialog(activity);
        loadingDialog.setCallback(callback);
        loadingDialog.showDialog();
    }

    protected boolean showUnicomTrafficDialog(DialogButtonListener listener) {
        // Returns true only when it shows the prompt, which happens for a carrier-service user who
        // has not chosen "don't show again" for this roomType. The key is "unin_no_tip_" plus the
        // type, for example "unin_no_tip_0". When it returns false, callers continue on their own.
        boolean isUnicomService = UnicomManager.isUnicomService();
        if (isUnicomService) {
            boolean curRoomTips = CacheManager.getInstance().getBoolean("unin_no_tip_" + roomType, false);
            if (!curRoomTips) {
                dialog = DialogUtils.showThreeButtonDialog(activity,
                        activity.getString(ResourceIds.StringIds.liveroom_mobile_network_uniton),
                        "继续观看", "不再提示", "取消观看", listener);
                return true;
            }
        }
        return false;
    }

    /**
     * 检查网络连接
     */
    protected void checkNetworkState() {
        // With no network, OK dismisses the dialog and calls requestRefresh, and the cancel
        // callback only dismisses it. Touches outside the dialog do not close it.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            dialog = DialogUtils.showTwoButtonDialog(activity, "未找到可用的网络连接", "确定", null,
                    new DialogClickListener() {
                        @Override
                        public void onOKClick(Dialog dialog) {
                            // Any exception from dismiss or requestRefresh is swallowed.
                            try {
                                dialog.dismiss();
                                requestRefresh();
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onCancelClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
            dialog.setCanceledOnTouchOutside(false);
        } else {
            // On wifi the first check only logs and sends no message.
            if (NetworkUtils.isWifi(activity)) {
                Logger.info(logTag, "wifi 网络中 开始加载。。。");
            } else if (!UserEnvironment.isMobileNetworkAllowed()) {
                // On mobile data with the wifi-only setting on, dismissing the setting dialog
                // leads to requestRefresh. Continuing runs the carrier prompt and resumes play
                // without the traffic-protection check.
                showLoadingDialog(new Listener() {

                    @Override
                    public void onPositionChanged(int oldroomType) {

                    }

                    @Override
                    public void onDismissFinish() {
                        Logger.info(logTag, "OnDismissListener finish()。。。。");
                        requestRefresh();
                    }

                    @Override
                    public void onContinueLoad() {
                        Logger.info(logTag, "关闭仅wifi联网 继续加载。。。。");

                        boolean isUnicomShown = showUnicomTrafficDialog(new DialogButtonListener() {

                            @Override
                            public void onButtonClick(Dialog dialog, int position) {
                                // Position 0 continues, position 1 also stores the "don't show
                                // again" flag for this roomType, and position 2 cancels and calls
                                // requestRefresh.
                                if (position == 0) {
                                    dialog.dismiss();
                                    resumePlay();
                                } else if (position == 1) {
                                    dialog.dismiss();
                                    // 不再提示
                                    CacheManager.getInstance().putBoolean("unin_no_tip_" + roomType, true);
                                    resumePlay();
                                } else if (position == 2) {
                                    dialog.dismiss();
                                    requestRefresh();
                                }
                            }
                        });
                        if (!isUnicomShown) {
                            resumePlay();
                        }
                    }
                });
            } else {
                // On mobile data that is already allowed, either continue button on the carrier
                // prompt, or its absence, leads into checkTrafficProtection.
                boolean isUnicomShown = showUnicomTrafficDialog(new DialogButtonListener() {

                    @Override
                    public void onButtonClick(Dialog dialog, int position) {
                        if (position == 0) {
                            dialog.dismiss();
                            checkTrafficProtection();
                        } else if (position == 1) {
                            dialog.dismiss();
                            // 不再提示
                            CacheManager.getInstance().putBoolean("unin_no_tip_" + roomType, true);
                            checkTrafficProtection();
                        } else if (position == 2) {
                            dialog.dismiss();
                            requestRefresh();
                        }
                    }
                });
                if (!isUnicomShown) {
                    checkTrafficProtection();
                }
            }
        }
    }

    /**
     * 移动流量保护检查对话框
     */
    public static int playMode = 1;     // 播放模式—— 1：视频， 0：音频

    protected void checkTrafficProtection() {
        // When traffic protection is on, the user must confirm playback; when it is off, play
        // resumes at once. Room type 0 in video mode gets the three-way choice, and every other
        // case gets the two-button continue prompt.
        boolean isMobileContinue = TrafficConfig.getInstance().isTrafficProtected();
        if (isMobileContinue) {
            if (roomType != 0) {
                showMobileContinueDialog();
            } else {
                if (playMode == 1) {
                    Logger.info("Liveroom", "onFlowLossed ::MODE_VIDEO");
                    dialog = DialogUtils.showThreeButtonDialog(activity,
                            activity.getString(ResourceIds.StringIds.liveroom_mobile_network_tip), "视频播放",
                            "音频播放", "取消", new DialogButtonListener() {

                                @Override
                                public void onButtonClick(Dialog dialog, int position) {
                                    // Both play choices turn traffic protection off, so later
                                    // checks resume without asking; the audio choice also sets
                                    // playMode to 0.
                                    if (position == 0) {
                                        dialog.dismiss();
                                        TrafficConfig.getInstance().setTrafficProtected(false);
                                        resumePlay();
                                    } else if (position == 1) {
                                        dialog.dismiss();
                                        playMode = 0;
                                        TrafficConfig.getInstance().setTrafficProtected(false);
                                        resumePlay();
                                    } else if (position == 2) {
                                        dialog.dismiss();
                                        requestRefresh();
                                    }
                                }
                            });
                } else {
                    showMobileContinueDialog();
                }
            }
        } else {
            resumePlay();
        }
    }

    /**
     * 监听网络状态变化
     */
    protected void onNetworkChanged() {
        Logger.info(logTag, "checkNetworkWhenChanged->......");
        // When the network is lost, the toast is skipped whenever the dialog field is non-null.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            if (dialog == null) {
                Toast.makeText(activity, "未找到可用的网络连接", Toast.LENGTH_LONG).show();
            }
        } else {
            if (NetworkUtils.isWifi(activity)) {
                Logger.info(logTag, "wifi 网络中 开始加载。。。");
                // A change to wifi sends 1022 and shows no prompt.
                sendEmptyMessage(1022);
            } else if (!UserEnvironment.isMobileNetworkAllowed()) {
                // Play is paused with 1002 before the wifi-only dialog appears. Unlike the first
                // check, continuing here resumes directly without the carrier prompt.
                pauseOnMobileNetwork();
                showLoadingDialog(new Listener() {

                    @Override
                    public void onPositionChanged(int oldroomType) {
                    }

                    @Override
                    public void onDismissFinish() {
                        requestRefresh();
                    }

                    @Override
                    public void onContinueLoad() {
                        Logger.info(logTag, "关闭仅wifi联网 继续加载。。。。 continuePlay()");
                        resumePlay();
                    }
                });
            } else {
                // On allowed mobile data, 1003 is sent without the carrier or traffic-protection
                // prompts that the first check runs.
                resumeAfterNetworkRestore();
            }
        }
    }

    /**
     * 利用BroadcastReceiver实现监听网络状态变化
     */
    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only connectivity changes are handled, matching the single action registered in the
            // constructor.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                onNetworkChanged();
            }
        }
    };

    private void showMobileContinueDialog() {
        // OK turns traffic protection off and resumes play; cancel calls requestRefresh.
        dialog = DialogUtils.showTwoButtonDialog(activity, activity.getString(ResourceIds.StringIds.liveroom_mobile_network_tip),
                "继续播放", "取消", new DialogClickListener() {

                    @Override
                    public void onOKClick(Dialog dialog) {
                        dialog.dismiss();
                        TrafficConfig.getInstance().setTrafficProtected(false);
                        resumePlay();
                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                        requestRefresh();
                    }
                });
    }
}
