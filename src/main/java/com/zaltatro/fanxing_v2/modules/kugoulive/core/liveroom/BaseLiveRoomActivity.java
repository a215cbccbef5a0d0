/*
 * A base live-room activity that keeps the screen on, reacts to phone calls, and holds at most one
 * error dialog and one confirm dialog at a time. onCreate fetches the telephony service and builds
 * a call-state listener, onStart registers it, and onDestroy unregisters it and dismisses any
 * dialog still showing. Call changes arrive through onCallIdle and onCallRinging, which subclasses
 * implement. Dialog buttons are reported through onPositiveAction and onNegativeAction, using the
 * int codes passed to showConfirmDialog.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.liveroom;

import android.content.DialogInterface;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.dialog8.CustomDialog;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.util.DialogUtils;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;

import java.lang.ref.WeakReference;

public abstract class BaseLiveRoomActivity extends BaseKugouLiveActivity implements LiveRoomHost {
    /**
     * Built in onCreate, registered in onStart, and unregistered and nulled in onDestroy.
     */
    private CallStateListener callStateListener;
    protected TelephonyManager telephonyManager = null;
    private CustomDialog errorDialog;
    private CustomDialog confirmDialog;

    public BaseLiveRoomActivity() {
        // Keeps a reference to the Nuwa Hack class
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Static and holding only a weak reference, so the telephony registration does not keep the
     * activity itself reachable.
     */
    private static class CallStateListener extends PhoneStateListener {
        private final WeakReference<BaseLiveRoomActivity> activityRef;

        CallStateListener(BaseLiveRoomActivity activity) {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            this.activityRef = new WeakReference<>(activity);
        }

        public void onCallStateChanged(int state, String incomingNumber) {
            BaseLiveRoomActivity activity = this.activityRef.get();
            // Events are dropped once the activity is collected or finishing, so the abstract call
            // hooks never run on a closing room.
            if (activity != null && !activity.isFinishing()) {
                switch (state) {
                    // Per TelephonyManager, 0 is CALL_STATE_IDLE and 1 is CALL_STATE_RINGING; 2
                    // (off hook) and any other value fall to the default case and call no hook.
                    case 0:
                        activity.onCallIdle();
                        break;
                    case 1:
                        activity.onCallRinging();
                        break;
                    default:
                        break;
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_KEEP_SCREEN_ON
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // "phone" is the value of Context.TELEPHONY_SERVICE; the result may be null, which onStart
        // and onDestroy check.
        this.telephonyManager = (TelephonyManager) getSystemService("phone");
        this.callStateListener = new CallStateListener(this);
    }

    protected void onStart() {
        super.onStart();
        if (this.telephonyManager != null && this.callStateListener != null) {
            // LISTEN_CALL_STATE
            this.telephonyManager.listen(this.callStateListener, 32);
        }
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    public void onDestroy() {
        super.onDestroy();
        if (this.telephonyManager != null) {
            // LISTEN_NONE
            this.telephonyManager.listen(this.callStateListener, 0);
            this.telephonyManager = null;
            this.callStateListener = null;
        }
        releaseDialogs();
    }

    private void releaseDialogs() {
        if (this.errorDialog != null && this.errorDialog.isShowing()) {
            this.errorDialog.dismiss();
        }
        if (this.confirmDialog != null && this.confirmDialog.isShowing()) {
            this.confirmDialog.dismiss();
        }
    }

    @Override
    public void showRoomMenu() {
        DialogUtils.showRechargeDialog(this);
    }

    public abstract void onCallIdle();

    public abstract void onCallRinging();

    public void showErrorDialog(String error) {
        // While an error dialog is showing, later errors are dropped, so the first message stays
        // on screen.
        if (this.errorDialog == null || !this.errorDialog.isShowing()) {
            this.errorDialog = KtvDialogs.showConfirmDialog(this, error, "确定", new DialogInterface.OnClickListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                // Confirming an error dismisses the dialog and finishes the activity.
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    BaseLiveRoomActivity.this.finish();
                }
            }, null, null);
            // Only the positive button is shown, and cancelling (for example with back) also
            // finishes the activity, so every way out of the error dialog leaves the room.
            this.errorDialog.setButtonMode(CustomDialog.MODE_POSITIVE_ONLY);
            this.errorDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                public void onCancel(DialogInterface dialog) {
                    BaseLiveRoomActivity.this.finish();
                }
            });
        }
    }

    public void showConfirmDialog(String message, String positiveBtn, final int positiveCode, String negativeBtn, final int negativeCode, final boolean autoDismiss) {
        // Same single-instance rule as the error dialog: a call made while one is showing does
        // nothing.
        if (this.confirmDialog == null || !this.confirmDialog.isShowing()) {
            this.confirmDialog = KtvDialogs.showConfirmDialog(this, message, positiveBtn, new DialogInterface.OnClickListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                public void onClick(DialogInterface dialog, int which) {
                    // Example: autoDismiss false with positiveCode 3 leaves the dialog open and
                    // calls onPositiveAction(3), while a code of 0 means no callback.
                    if (autoDismiss) {
                        dialog.dismiss();
                    }
                    if (positiveCode != 0) {
                        BaseLiveRoomActivity.this.onPositiveAction(positiveCode);
                    }
                }
            }, negativeBtn, new DialogInterface.OnClickListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                public void onClick(DialogInterface dialog, int which) {
                    // The negative button always closes the dialog; isButton true tells
                    // onNegativeAction that the event came from a click rather than a cancel.
                    dialog.dismiss();
                    if (negativeCode != 0) {
                        BaseLiveRoomActivity.this.onNegativeAction(negativeCode, true);
                    }
                }
            });
            this.confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                // Cancelling reports the negative code with isButton false; no dismiss is needed
                // because a cancel already closes the dialog.
                public void onCancel(DialogInterface dialog) {
                    if (negativeCode != 0) {
                        BaseLiveRoomActivity.this.onNegativeAction(negativeCode, false);
                    }
                }
            });
            this.confirmDialog.setAutoDismiss(false);
        }
    }

    /**
     * Empty by default; it receives the nonzero positive codes from showConfirmDialog.
     */
    protected void onPositiveAction(int code) {
    }

    protected void onNegativeAction(int code, boolean isButton) {
    }

    public void closeDialogs() {
        // Same checks as releaseDialogs, but public and in the opposite order, so callers can
        // close both dialogs without destroying the activity.
        if (this.confirmDialog != null && this.confirmDialog.isShowing()) {
            this.confirmDialog.dismiss();
        }
        if (this.errorDialog != null && this.errorDialog.isShowing()) {
            this.errorDialog.dismiss();
        }
    }
}
