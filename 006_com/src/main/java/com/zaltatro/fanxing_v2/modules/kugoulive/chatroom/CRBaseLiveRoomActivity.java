/*
 * Abstract live-room activity that keeps the screen on, relays phone-call states to subclasses and
 * turns device-orientation readings into portrait or landscape switches. A switch happens only
 * after a pose has been held for a second. The call listener is registered in onStart and removed
 * in onDestroy. The orientation listener is created or re-enabled on each resume, disabled on
 * pause and dropped on stop. Room-load failures show a dialog whose button finishes the activity,
 * and showMoreMenu and hideMoreMenu pause and resume orientation switching.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing_v2.common.base.FxSlidingBaseUIActivity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.utils.DialogHelper;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.utils.ErrorHelper;
import com.zaltatro.ktv.android.common.dialog.DialogUtil;

import java.lang.ref.WeakReference;

public abstract class CRBaseLiveRoomActivity extends FxSlidingBaseUIActivity implements RoomHost {
    protected boolean liveFlag;
    protected long portraitDuration;
    protected long landscapeDuration;
    protected long lastOrientationTime;
    private boolean orientationSuspended;
    private OrientationEventListener orientationListener;
    protected TelephonyManager telephonyManager = null;
    private PhoneCallListener phoneCallListener;

    public CRBaseLiveRoomActivity() {
        // References the Nuwa Hack class for the hotfix class-verification workaround
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The listener is created once here and reused on every onStart registration.
        phoneCallListener = new PhoneCallListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (telephonyManager != null && phoneCallListener != null) {
            telephonyManager.listen(phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Nulling the listener makes the next resume build a fresh one, while onPause only
        // disables it so the same listener is re-enabled on resume.
        if (this.orientationListener != null) {
            this.orientationListener.disable();
            this.orientationListener = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.orientationListener != null)
            this.orientationListener.disable();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posting defers enabling until the content view's message queue runs the task.
        getContentView().post(new Runnable() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                enableOrientationListener();
            }
        });
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * Counts 0-20 and 340-359 degrees as near portrait; e.g. r=350 adds the time since the last
     * reading, while r=30 or ORIENTATION_UNKNOWN (-1) resets the portrait total.
     */
    protected boolean isNearPortrait(int r) {
        if (r == OrientationEventListener.ORIENTATION_UNKNOWN || (r > 20 && r < 340)) {
            this.portraitDuration = 0;
            return false;
        } else {
            this.landscapeDuration = 0;
            this.portraitDuration += System.currentTimeMillis() - this.lastOrientationTime;
            return true;
        }
    }

    protected boolean isNearLandscape(int r) {
        // Near landscape means 70-110 or 250-290 degrees; e.g. r=100 gives |10|<=20 and
        // accumulates, while r=-1 fails both checks and resets the landscape total.
        if (Math.abs(r - 90) > 20 && Math.abs(r - 270) > 20) {
            this.landscapeDuration = 0;
            return false;
        } else {
            this.portraitDuration = 0;
            this.landscapeDuration += System.currentTimeMillis() - this.lastOrientationTime;
            return true;
        }
    }

    private void enableOrientationListener() {
        if (this.orientationListener == null) {
            // Portrait is tested first, so landscape is considered only when the reading is not
            // near portrait.
            this.orientationListener = new OrientationEventListener(this, 2) {
                @Override
                public void onOrientationChanged(int r) {
                    if (!CRBaseLiveRoomActivity.this.orientationSuspended) {
                        // With readings about 200 ms apart at r=0, the total reaches 1000 on the
                        // fifth reading; it keeps growing afterwards, so switchToPortrait is
                        // called again on each later reading while the pose holds.
                        if ((CRBaseLiveRoomActivity.this.isNearPortrait(r)) && (CRBaseLiveRoomActivity.this.portraitDuration >= 1000)) {
                            CRBaseLiveRoomActivity.this.switchToPortrait();
                        } else {
                            if ((CRBaseLiveRoomActivity.this.isNearLandscape(r)) && (CRBaseLiveRoomActivity.this.landscapeDuration >= 1000)) {
                                CRBaseLiveRoomActivity.this.switchToLandscape();
                            }
                        }

                        // Updated after every accepted reading, so each duration is a sum of the
                        // gaps between consecutive readings.
                        CRBaseLiveRoomActivity.this.lastOrientationTime = System.currentTimeMillis();
                    }
                }
            };
        }
        // Resetting the timestamp here keeps the time spent disabled out of the first accumulated
        // interval.
        this.lastOrientationTime = System.currentTimeMillis();
        this.orientationListener.enable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (telephonyManager != null) {
            // LISTEN_NONE unregisters the listener before both references are cleared.
            telephonyManager.listen(phoneCallListener, PhoneStateListener.LISTEN_NONE);
            telephonyManager = null;
            phoneCallListener = null;
        }
    }

    public abstract void switchToPortrait();

    public abstract void switchToLandscape();

    public abstract View getContentView();

    /**
     * Holds the activity only through a WeakReference, so the registration with the telephony
     * service does not keep the activity reachable.
     */
    private static class PhoneCallListener extends PhoneStateListener{
        private final WeakReference<CRBaseLiveRoomActivity> activityRef;

        PhoneCallListener(CRBaseLiveRoomActivity activity) {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            CRBaseLiveRoomActivity activity = activityRef.get();
            // Callbacks arriving after the activity is collected or finishing are dropped.
            if (activity == null || activity.isFinishing())
                return;

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    activity.onCallIdle();
                    break;
                // Off-hook is ignored; only ringing and return to idle reach the activity.
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    activity.onCallRinging();
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    public abstract void onCallIdle();
    public abstract void onCallRinging();

    public void onRoomLoaded() {

    }

    /**
     * Falls back to a fixed load-failure message when handleRoomError finds no text to show.
     */
    public void onRoomInfoFailed(Integer errorCode, String errorMsg) {
        if (!isFinishing()) {
            if (!handleRoomError(errorCode, errorMsg)) {
                showErrorDialog("加载房间信息失败");
            }
        }
    }

    /**
     * Returns true once a dialog is shown. The server's errorMsg wins, then ErrorHelper's lookup
     * for errorCode, and false is returned when both are empty so the caller can decide.
     */
    public boolean handleRoomError(Integer errorCode, String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) // 优先使用server传递的错误信息
            showErrorDialog(errorMsg);
        else {
            String msg = ErrorHelper.getErrorMessage(errorCode);
            if (!TextUtils.isEmpty(msg))
                showErrorDialog(msg);
            else {
                // 需要进一步处理
                return false;
            }
        }
        return true;
    }

    public void showErrorDialog(String msg) {
        // The dialog's button both dismisses it and finishes the activity, so any error shown here
        // ends the room.
        DialogUtil.showDialog(this, msg, new DialogInterface.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                CRBaseLiveRoomActivity.this.finish();
            }
        });
    }

    @Override
    public void showInputPanel() {
        DialogHelper.showRechargeDialog(this);
    }

    /**
     * While set, onOrientationChanged skips readings entirely, leaving the durations and timestamp
     * unchanged until hideMoreMenu clears it.
     */
    @Override
    public synchronized void showMoreMenu() {
        orientationSuspended = true;
    }

    @Override
    public synchronized void hideMoreMenu() {
        orientationSuspended = false;
    }
}
