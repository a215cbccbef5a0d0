/*
 * Runs a DIY ringtone upload as a chain of server steps on a private HandlerThread, and shows
 * every dialog and progress spinner through a second handler on the main looper. upload() stores
 * the ringtone and starts either the token path (MSG_REFRESH_TOKEN) or the identity path
 * (MSG_CHECK_IDENTIFY), depending on the operator string. Each worker step does one of three
 * things: posts the next worker message, posts a UI message that asks the user, or ends with a tip
 * dialog. Dialog callbacks resume the chain by posting worker messages again, until MSG_UPLOAD_DIY
 * sends the file. The ringtone field and the monthlyOpened flag carry state between steps, and
 * release() must be called to stop the worker looper.
 */
package com.zaltatro.ringtone.diy;

import com.zaltatro.ringtone.util.RingtoneUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.business.unicom.UnicomManager;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.common.module.ringtone.model.ColorRingInfo;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.player.convert.AudioConverter;
import com.zaltatro.common.player.convert.IConvertListener;
import com.zaltatro.common.player.kugouplayer.LibraryManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.android.R;
import com.zaltatro.ringtone.colordialog.OpenColorRingtoneDialog;
import com.zaltatro.ringtone.database.RingtoneDao;
import com.zaltatro.ringtone.dialog.FirstVerifyDialog;
import com.zaltatro.ringtone.dialog.OpenRbtDiyDialog;
import com.zaltatro.ringtone.dialog.OpenUncMonthDialog;
import com.zaltatro.ringtone.dialog.PhoneCodeDialog;
import com.zaltatro.ringtone.dialog.PhoneVerifyDialog;
import com.zaltatro.ringtone.dialog.RingAskDialog;
import com.zaltatro.ringtone.model.DiyResult;
import com.zaltatro.ringtone.network.RingtoneDataLoader;
import com.zaltatro.ringtone.request.RingFileUploader;
import com.zaltatro.ringtone.widget.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class DiyRingtonePresenter {
    // worker thread messages
    private static final int MSG_OPEN_MONTHLY = 2;
    /**
     * Starts the token path: refresh the session token if none is saved, then run the DIY setup,
     * DIY status and color ring mode checks, in that order.
     */
    private static final int MSG_REFRESH_TOKEN = 4;
    /**
     * Queries the count-down state for the saved phone. If it is enabled the upload starts; if it
     * is not, the DIY confirm dialog is shown.
     */
    private static final int MSG_DIY_UNC_STATUS = 6;
    /**
     * Arrives with msg.obj null when posted through sendWorker, or with a wav path String when
     * posted from the conversion listener; the two cases take different branches.
     */
    private static final int MSG_UPLOAD_DIY = 8;
    /**
     * Posted only when the OK button of the DIY confirm dialog is clicked.
     */
    private static final int MSG_OPEN_DIY_BUSINESS = 16;
    /**
     * Entry step for any operator other than "unc"; it checks for a saved phone before querying
     * the color ring status.
     */
    private static final int MSG_CHECK_IDENTIFY = 18;
    private static final int MSG_OPEN_COLOR_SERVICE = 20;
    /**
     * Carries its phone and code in a Bundle placed in msg.obj, not in the message data, because
     * the handler reads msg.obj.
     */
    private static final int MSG_VERIFY_CODE = 22;
    /**
     * Carries a Ringtone in msg.obj and reposts itself after a delay when the server answers with
     * a non-success result.
     */
    private static final int MSG_SET_DEFAULT_COLOR = 24;

    // main thread messages
    private static final int UI_MSG_SHOW_DIALOG_2 = 17;
    /**
     * msg.obj may hold a String to use as the spinner message.
     */
    private static final int UI_MSG_SHOW_PROGRESS = 19;
    private static final int UI_MSG_HIDE_PROGRESS = 21;
    private static final int UI_MSG_SHOW_TIP_DIALOG = 23;
    /**
     * Shows the DIY confirm dialog, whose buttons are handled by dialogClickListener.
     */
    private static final int UI_MSG_SHOW_DIALOG_3 = 25;
    private static final int UI_MSG_SHOW_VERIFY_DIALOG = 33;
    private static final int UI_MSG_SHOW_VERIFY_FIRST_DIALOG = 35;
    /**
     * msg.obj holds a Boolean that is passed to the monthly dialog; a null obj is treated as
     * false.
     */
    private static final int UI_MSG_SHOW_DIALOG_1 = 37;

    /**
     * Kept between messages so the hide message can dismiss the spinner that an earlier show
     * message created.
     */
    private LoadingDialog progressDialog;
    private RingAskDialog tipDialog;
    /**
     * Held in a field so the click listener can dismiss the same instance that the UI handler
     * showed.
     */
    private OpenRbtDiyDialog confirmDialog;
    private PhoneCodeDialog phoneCodeDialog;
    private Context context;
    /**
     * Owns the looper for workHandler; release() quits that looper, which ends the thread.
     */
    private HandlerThread workerThread;
    private Handler workHandler;
    private Handler uiHandler;
    /**
     * Set by upload() on the caller's thread and read later on the worker thread. MSG_UPLOAD_DIY
     * may replace it with the database copy of the same id.
     */
    private Ringtone ringtone;
    /**
     * Written during the MSG_REFRESH_TOKEN chain and read by MSG_OPEN_MONTHLY. When true,
     * MSG_OPEN_MONTHLY only queries the monthly status; when false, it first opens the color
     * service.
     */
    private boolean monthlyOpened = false;
    /**
     * MSG_SET_DEFAULT_COLOR queries the server only while this list's size is at most the ring's
     * position.
     */
    private List<Integer> pendingIds = new ArrayList<>();

    public DiyRingtonePresenter(Context context) {
        this.context = context;
        // start() must come before getLooper(): HandlerThread returns a null looper until its
        // thread is running. The UI handler uses the context's main looper, so dialogs run on the
        // main thread whichever thread builds the presenter.
        workerThread = new HandlerThread(
                DiyRingtonePresenter.class.getSimpleName() + "$HandlerThread");
        workerThread.start();
        workHandler = new WorkHandler(workerThread.getLooper());
        uiHandler = new UiHandler(this.context.getMainLooper());
    }

    /**
     * The ringtone is kept in a field because MSG_UPLOAD_DIY reads it later on the worker thread.
     * The "unc" operator goes through the token checks. Any other operator starts with the
     * identity check.
     */
    public void upload(Ringtone ringtone) {
        // Stored before any message is posted, so the worker sees this ringtone when
        // MSG_UPLOAD_DIY eventually runs.
        this.ringtone = ringtone;
        // The spinner is requested before branching; the verify-dialog branch hides it again
        // because that branch waits for user input.
        uiHandler.sendEmptyMessage(UI_MSG_SHOW_PROGRESS);
        if (CarrierUtil.getOperator(context).equals("unc")) {
            // The phone must be verified again when the stored token is empty or the token-failure
            // flag in settings is true; otherwise the worker goes straight to the token refresh.
            if ((CarrierUtil.getOperator(context).equals(
                    "unc") && (TextUtils.isEmpty(UnicomManager
                    .getInstance().getToken()) || com.zaltatro.common.settings.CommonSettings.getInstance().getBoolean(
                    "RINGTON_UNC_TOKEN_IS_FAILURE", false)))) {
                sendUi(UI_MSG_HIDE_PROGRESS);
                showVerifyDialog();
            } else {
                workHandler.sendEmptyMessage(MSG_REFRESH_TOKEN);
            }
        } else {
            workHandler.sendEmptyMessage(MSG_CHECK_IDENTIFY);
        }
    }

    // 验证手机号码
    private void showVerifyDialog() {
        // On success the identity is saved and the failure flag is cleared, so the next upload()
        // skips this dialog. The spinner is then reshown and the token path starts. Cancel leaves
        // the flow stopped, with the spinner already hidden.
        PhoneVerifyDialog dialog = new PhoneVerifyDialog(context);
        dialog.setMessage("亲，设置彩铃需先验证手机号哦~");
        dialog.setListener(new PhoneVerifyDialog.PhoneVerifyListener() {

            @Override
            public void onVerified() {
                DiyAccount.saveIdentity(context, CarrierUtil.getIdentity(context));
                com.zaltatro.common.settings.CommonSettings.getInstance().putBoolean("RINGTON_UNC_TOKEN_IS_FAILURE", false);
                uiHandler.sendEmptyMessage(UI_MSG_SHOW_PROGRESS);
                workHandler.sendEmptyMessage(MSG_REFRESH_TOKEN);
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    /**
     * Shows the spinner without starting any step.
     */
    public void showProgress() {
        sendUi(UI_MSG_SHOW_PROGRESS);
    }

    /**
     * Drops every queued message on both handlers so no pending step or dialog runs later.
     * Quitting the worker looper ends its thread, and any worker message posted after that is
     * refused by the looper.
     */
    public void release() {
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (workHandler != null && workHandler.getLooper() != null) {
            workHandler.removeCallbacksAndMessages(null);
            workHandler.getLooper().quit();
        }
    }

    /**
     * Callable from any thread because it only posts to uiHandler. The hide message is sent before
     * the tip message and both go to the same handler, so the spinner is gone before the tip
     * appears. Most failure branches in the worker end the flow here.
     */
    private void showTipDialog(String tip) {
        Message msg = uiHandler.obtainMessage();
        msg.what = UI_MSG_SHOW_TIP_DIALOG;
        Bundle bundle = new Bundle();
        bundle.putBoolean("needShowRightBtn", true);
        bundle.putString("tipString", tip);
        bundle.putInt("okBtnId", R.string.diy_sub_dialog_btn_iknow_text);
        msg.setData(bundle);
        uiHandler.sendEmptyMessage(UI_MSG_HIDE_PROGRESS);
        uiHandler.sendMessage(msg);
    }

    /**
     * Runs only on the main looper, so every dialog is built and shown on the main thread.
     */
    private class UiHandler extends Handler {

        public UiHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Without a context no dialog can be built, so the message is dropped.
            if (context == null)
                return;
            switch (msg.what) {
                // Only the "tipString" entry of the bundle is read; the button text is fixed here.
                case UI_MSG_SHOW_TIP_DIALOG:
                    Bundle data = msg.getData();
                    if (data != null) {
                        String tipText = data.getString("tipString");
                        tipDialog = new RingAskDialog(context, 1);
                        tipDialog.setMessage(tipText);
                        tipDialog.setPositiveHint("知道了");
                        tipDialog.show();
                    }
                    break;
                case UI_MSG_SHOW_PROGRESS:
                    // A new spinner is built only when none exists or the current one is not
                    // showing, so repeated show requests while it is visible do nothing.
                    if (progressDialog == null
                            || (progressDialog != null && !progressDialog
                            .isShowing())) {
                        progressDialog = new LoadingDialog(context);
                        progressDialog.setCanceledOnTouchOutside(false);
                        if (msg.obj != null && msg.obj instanceof String) {
                            progressDialog.setMessage((String) msg.obj);
                        } else {
                            progressDialog.show();
                        }
                    }
                    break;
                // Does nothing if no spinner was ever built; dismissing it again after it is
                // closed is a no-op.
                case UI_MSG_HIDE_PROGRESS:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
                case UI_MSG_SHOW_DIALOG_1:
                    // The Boolean comes from postUi in the worker: true when the color ring mode
                    // already allows monthly or the DIY service opened, false when opening the DIY
                    // service failed.
                    boolean isColorRingEnabled=false;
                    if(msg.obj!=null)
                        isColorRingEnabled=(Boolean)msg.obj;

                    OpenUncMonthDialog dialog=new OpenUncMonthDialog(context,isColorRingEnabled);
                    dialog.setOnDialogClickListener(new DialogCallback() {
                        @Override
                        public void onPositiveClick() {
                            // Only the positive button continues the flow, through
                            // MSG_OPEN_MONTHLY; the negative button ends it, with the spinner
                            // already hidden before this dialog was posted.
                            sendWorker(MSG_OPEN_MONTHLY);
                        }

                        @Override
                        public void onNegativeClick() {

                        }

                        @Override
                        public void onOptionClick(DialogOption option) {

                        }
                    });
                    dialog.show();
                    break;
                case UI_MSG_SHOW_DIALOG_2:
                    // Reached from MSG_CHECK_IDENTIFY when the color ring status query fails.
                    // Confirming goes straight to MSG_OPEN_COLOR_SERVICE without reshowing the
                    // spinner.
                    OpenColorRingtoneDialog dialog2 = new OpenColorRingtoneDialog(
                            context, 500, "", "");
                    dialog2.setListener(new OpenColorRingtoneDialog.OnConfirmListener() {

                        @Override
                        public void onConfirm(Context context) {
                            sendWorker(MSG_OPEN_COLOR_SERVICE);
                        }
                    });
                    dialog2.show();
                    break;
                case UI_MSG_SHOW_DIALOG_3:
                    // Built with the shared click listener; OK continues with
                    // MSG_OPEN_DIY_BUSINESS and cancel only dismisses it.
                    confirmDialog = new OpenRbtDiyDialog(context, dialogClickListener);
                    confirmDialog.show();
                    break;
                case UI_MSG_SHOW_VERIFY_DIALOG:
                    // Shown after the DIY business is opened. The entered phone and code travel to
                    // MSG_VERIFY_CODE in a Bundle, and the spinner is requested before the worker
                    // message so it is up while the check runs.
                    phoneCodeDialog = new PhoneCodeDialog(context);
                    phoneCodeDialog.setListener(new PhoneCodeDialog.PhoneCodeListener() {

                        @Override
                        public void onCodeInput(String phone, String code) {
                            Message msg = workHandler.obtainMessage();
                            msg.what = MSG_VERIFY_CODE;
                            Bundle data = new Bundle();
                            data.putString("phone", phone);
                            data.putString("code", code);
                            msg.obj = data;
                            uiHandler.sendEmptyMessage(UI_MSG_SHOW_PROGRESS);
                            workHandler.sendMessage(msg);
                        }
                    });
                    phoneCodeDialog.show();
                    break;
                case UI_MSG_SHOW_VERIFY_FIRST_DIALOG:
                    // Shown when no phone is saved yet. Confirm removes any queued
                    // MSG_CHECK_IDENTIFY before posting a new one, so only one check is pending.
                    // The phone and identify arguments are not used here; the rerun reads the
                    // phone from DiyAccount.
                    FirstVerifyDialog dialog1 = new FirstVerifyDialog(context);
                    dialog1.setMessage("亲，首次上传DIY彩铃需先验证手机号哦~");
                    dialog1.setListener(new FirstVerifyDialog.FirstVerifyListener() {
                        @Override
                        public void onConfirm(String phone, String identify) {
                            workHandler.removeMessages(MSG_CHECK_IDENTIFY);
                            workHandler.sendEmptyMessage(MSG_CHECK_IDENTIFY);

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    dialog1.show();
                    break;
            }
        }
    }

    /**
     * Tracking is wrapped in a catch of Throwable, so a failure there never stops the button
     * handling. On OK the spinner and the worker step are posted before the dialog is dismissed.
     */
    private View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                DataCollector.getInstance().trackClick(view);
            } catch (Throwable e) {
            }
            if (view.getId() == R.id.ringtone_common_dialog_btn_cancel) {
                if (confirmDialog != null)
                    confirmDialog.dismiss();
            } else if (view.getId() == R.id.ringtone_common_dialog_btn_ok) {
                uiHandler.sendEmptyMessage(UI_MSG_SHOW_PROGRESS);
                workHandler.sendEmptyMessage(MSG_OPEN_DIY_BUSINESS);
                if (confirmDialog != null)
                    confirmDialog.dismiss();
            }
        }
    };

    /**
     * Steps run one at a time on the worker looper, so the blocking network calls inside each case
     * never stall the main thread, and a step posted from another step runs only after the current
     * one returns.
     */
    private class WorkHandler extends Handler {

        public WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (context == null)
                return;
            // Checked before every step. With no network the spinner is hidden, a toast is posted
            // to the main looper, and the message is dropped; this also ends the retry loop of
            // MSG_SET_DEFAULT_COLOR.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                sendUi(UI_MSG_HIDE_PROGRESS);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        RingtoneUtils.showToastWithDuration(context, context.getResources().getString(
                                R.string.no_network),
                                Toast.LENGTH_SHORT);
                    }
                });
                return;
            }
            switch (msg.what) {
                case MSG_REFRESH_TOKEN:
                    // A refresh is attempted only when no session token is saved; a saved token
                    // skips straight to the DIY setup call.
                    if (TextUtils.isEmpty(DiyAccount
                            .getToken(context))) {
                        RingtoneDataLoader diyApi = new RingtoneDataLoader();
                        DiyResult result = diyApi.refreshToken(
                                context,
                                RingtoneUtils.getCmmHeaders(context));
                        // The new token is saved only when the result is non-null, successful and
                        // carries a token. A null result and a refused result show different tip
                        // texts, and the break skips every later call in this case.
                        if (result != null && result.isSuccess()
                                && result.getToken() != null) {
                            DiyAccount.saveSessionToken(context,
                                    result.getToken());
                        } else {
                            if (result == null) {
                                showTipDialog(context.getResources().getString(
                                        R.string.diy_sub_dialog_tips_fail_busy_text,
                                        "网络连接异常"));
                            } else {
                                showTipDialog(context.getResources().getString(
                                        R.string.diy_sub_dialog_tips_fail_busy_text,
                                        "token失效，请重新验证"));
                            }
                            break;
                        }
                    }
                    RingtoneDataLoader diyApi = new RingtoneDataLoader();
                    DiyResult result = diyApi.setDiyRing(context, RingtoneUtils.getCmmHeaders(context));
                    if (result == null) {
                        showTipDialog(context.getResources().getString(
                                R.string.diy_sub_dialog_tips_fail_busy_text,
                                "设置DIY炫铃失败"));
                    } else {
                        // With status 1 the upload starts at once. With any other status the chain
                        // continues: DIY status, then color ring mode, then opening the DIY
                        // service.
                        boolean success = result.isSuccess();
                        if (success) {
                            boolean onOpenLimit = false;
                            int status = result.getStatus();
                            onOpenLimit = (status == 1);
                            if (onOpenLimit) {
                                sendWorker(MSG_UPLOAD_DIY);
                            } else {
                                RingtoneDataLoader diyApi2 = new RingtoneDataLoader();
                                DiyResult result2 = diyApi2.queryDiyStatus(context, RingtoneUtils.getCmmHeaders(context));
                                if (result2 == null) {
                                    showTipDialog(context.getResources().getString(
                                            R.string.diy_sub_dialog_tips_fail_busy_text,
                                            "设置DIY炫铃失败"));
                                } else {
                                    // Only a successful DIY status of 1 continues. An unsuccessful
                                    // result and a successful result with another status both end
                                    // with the same unsupported tip.
                                    if (result2.isSuccess()
                                            && result2.getStatus() == 1) {
                                        RingtoneDataLoader diyApi3 = new RingtoneDataLoader();
                                        DiyResult result3 = diyApi3.queryColorRingStatus(context, RingtoneUtils.getCmmHeaders(context));
                                        if (result3 == null) {
                                            showTipDialog(context.getResources().getString(
                                                    R.string.diy_sub_dialog_tips_fail_busy_text,
                                                    "设置DIY炫铃失败"));
                                        } else if (result3.getMode() == 0
                                                || result3.getMode() == 2
                                                || result3.getMode() == 4) {
                                            monthlyOpened = true;
                                            sendUi(UI_MSG_HIDE_PROGRESS);
                                            postUi(true, UI_MSG_SHOW_DIALOG_1);
                                        } else {
                                            monthlyOpened = false;
                                            RingtoneDataLoader api = new RingtoneDataLoader();
                                            DiyResult result4 = api.openDiyService(context, RingtoneUtils.getCmmHeaders(context));
                                            if (result4 == null) {
                                                showTipDialog(context.getResources().getString(
                                                        R.string.diy_sub_dialog_tips_fail_busy_text,
                                                        "设置DIY炫铃失败"));
                                            } else if (result4.isSuccess()
                                                    && result4.getStatus() == 1) {
                                                sendUi(UI_MSG_HIDE_PROGRESS);
                                                postUi(true, UI_MSG_SHOW_DIALOG_1);
                                            } else {
                                                sendUi(UI_MSG_HIDE_PROGRESS);
                                                postUi(false, UI_MSG_SHOW_DIALOG_1);
                                            }
                                        }
                                    } else if (!result2.isSuccess()) {
                                        showTipDialog(context.getResources().getString(
                                                R.string.diy_unc_unsupport));
                                    } else {
                                        showTipDialog(context.getResources().getString(
                                                R.string.diy_unc_unsupport));
                                    }
                                }
                            }
                        } else {
                            showTipDialog(context.getResources().getString(
                                    R.string.diy_sub_dialog_tips_fail_busy_text,
                                    "设置DIY炫铃失败"));
                        }
                    }
                    break;
                case MSG_OPEN_MONTHLY:

                    // When monthly is already open, one status query decides the result. A
                    // successful query queues the upload, which runs after this step returns and
                    // after the statistics report below.
                    if(monthlyOpened){
                        boolean queryCountDown=false;
                        RingtoneDataLoader api=new RingtoneDataLoader();
                        DiyResult result5=api.queryMonthlyStatus(context,RingtoneUtils.getCmmHeaders(context));
                        queryCountDown=(result5!=null && result5.isSuccess());
                        if(queryCountDown){
                            sendWorker(MSG_UPLOAD_DIY);
                            RingtoneDataLoader diyApi21 = new RingtoneDataLoader();
                            // The cast requires the presenter to have been built with an Activity
                            // context; any other Context type throws here.
                            diyApi21.reportStatistics((Activity) context, 39, 0, 5,
                                    0);
                        }else{
                            if(result5==null){
                                showTipDialog(context.getResources().getString(
                                        R.string.diy_sub_dialog_tips_fail_busy_text,
                                        "开通炫铃包月业务失败"));
                            }else{
                                showTipDialog(context.getResources().getString(
                                        R.string.diy_sub_dialog_tips_fail_busy_text,
                                        "开通炫铃包月业务失败"));
                            }
                        }

                    }else{
                        // When monthly was not marked open, the color service is opened first,
                        // then the monthly status is queried. Both must succeed before the upload
                        // is queued.
                        RingtoneDataLoader api=new RingtoneDataLoader();
                        DiyResult result4=api.openColorService(context,RingtoneUtils.getCmmHeaders(context),"","");
                        boolean onOpenLimit=false;
                        onOpenLimit=(result4 !=null && result4.isSuccess());
                        if(onOpenLimit){
                            RingtoneDataLoader api2=new RingtoneDataLoader();
                            DiyResult result5=api2.queryMonthlyStatus(context,RingtoneUtils.getCmmHeaders(context));
                            onOpenLimit=(result5!=null && result5.isSuccess());
                            if(onOpenLimit){
                                sendWorker(MSG_UPLOAD_DIY);
                                RingtoneDataLoader diyApi21 = new RingtoneDataLoader();
                                diyApi21.reportStatistics((Activity) context, 39, 0, 5,
                                        0);
                            }else{
                                if(result5==null){
                                    showTipDialog(context.getResources().getString(
                                            R.string.diy_sub_dialog_tips_fail_busy_text,
                                            "开通炫铃包月业务失败"));
                                }else{
                                    showTipDialog(context.getResources().getString(
                                            R.string.diy_sub_dialog_tips_fail_busy_text,
                                            "开通炫铃包月业务失败"));
                                }
                            }
                        }else{
                            // A null result and an unsuccessful result show the same failure tip.
                            if(result4==null){
                                showTipDialog(context.getResources().getString(
                                        R.string.diy_sub_dialog_tips_fail_busy_text,
                                        "开通炫铃包月业务失败"));
                            }else{
                                showTipDialog(context.getResources().getString(
                                        R.string.diy_sub_dialog_tips_fail_busy_text,
                                        "开通炫铃包月业务失败"));
                            }
                        }
                    }
                    break;
                case MSG_DIY_UNC_STATUS:
                    // The phone comes from DiyAccount, so this step depends on a phone saved by an
                    // earlier verification.
                    List<BasicNameValuePair> qparams=new ArrayList<>();
                    qparams.add(new BasicNameValuePair("mdn",DiyAccount.getPhone(context)));
                    qparams.add(new BasicNameValuePair("is_count_down_num", "1"));
                    RingtoneDataLoader diyApi21 = new RingtoneDataLoader();
                    DiyResult result5 = diyApi21.queryCountDown(context,qparams);
                    if(result5==null){
                        showTipDialog(context.getResources().getString(
                                R.string.diy_sub_dialog_tips_fail_busy_text,
                                "查询DIY业务失败"));
                    }else{
                        // isOk and isEnabled must both be true to upload. Ok but not enabled
                        // offers the DIY confirm dialog, and a result that is not ok shows the
                        // query failure tip.
                        if(result5.isOk() && result5.isEnabled()){
                            sendWorker(MSG_UPLOAD_DIY);
                        }else if(result5.isOk() && !result5.isEnabled()){
                            sendUi(UI_MSG_HIDE_PROGRESS);
                            sendUi(UI_MSG_SHOW_DIALOG_3);
                        }else{
                            showTipDialog(context.getResources().getString(
                                    R.string.diy_sub_dialog_tips_fail_busy_text,
                                    "查询DIY业务失败"));
                        }
                    }
                    break;
                case MSG_UPLOAD_DIY:
                    // an online ringtone is first converted to a local wav file, then uploaded
                    if (ringtone.getUrl() != null && ringtone.getUrl().startsWith("http")) {
                        ringtone = RingtoneDao.getRingtone(
                                context, ringtone.getId());
                        if (msg.obj == null) {
                            convertRingtone(ringtone);
                            break;
                        }
                        String wavPath = (String) msg.obj;
                        if (wavPath == null) {
                            convertRingtone(ringtone);
                            break;
                        }
                        ringtone.setLocalPath(wavPath);
                    }
                    if (LogUtil.enabled) {
                        LogUtil.debug("hch-ringtone",
                                "filePath = " + ringtone.getFilePath());
                    }
                    String audioId = null;
                    // The file must have a non-empty path and exist on disk; otherwise the spinner
                    // is hidden and a missing-file toast ends the flow.
                    if (!TextUtils.isEmpty(ringtone.getFilePath()) &&
                            new MediaFile(
                                    ringtone.getFilePath()).exists()) {
                        RingtoneDataLoader diyApi3 = new RingtoneDataLoader();
                        // uploadSuccess becomes true only when three calls all succeed in order:
                        // the upload token request returns an upload URL, the file upload to that
                        // URL succeeds, and a second lookup returns the server URL used below.
                        DiyResult tokenResult = diyApi3.requestUploadToken(ringtone.getFilePath());
                        String serverUrl = null;
                        boolean uploadSuccess = false;
                        if (tokenResult != null && tokenResult.hasUploadUrl()) {
                            RingFileUploader uploader = new RingFileUploader();
                            RingFileUploader.UploadResult uploadResult = uploader.uploadFile(ringtone,
                                    tokenResult.getUrl());
                            if (LogUtil.enabled) {
                                LogUtil.debug("hch-ringtone",
                                        "start uploading ring file filepath = "
                                                + ringtone.getFilePath());
                            }
                            if (uploadResult != null && uploadResult.isSuccess()) {
                                DiyResult result2 = new RingtoneDataLoader().fetchUploadUrl(ringtone.getFilePath());
                                if (result2 != null && result2.hasUploadUrl()) {
                                    serverUrl = result2.getUrl();
                                    uploadSuccess = true;
                                    if (LogUtil.enabled) {
                                        LogUtil.debug(
                                                "hch-ringtone",
                                                "uploadding ring file successful and url = "
                                                        + serverUrl);
                                    }
                                }
                            }
                        }
                        boolean createSuccess = false;
                        boolean applySuccess = false;
                        // For "ctm", createAudio runs only after a successful upload, and
                        // updateAudio runs only when createAudio returned an audio id. The skipped
                        // branches set their flags to true, so the final check then rests on the
                        // earlier flags. For example, when createAudio fails, audioId stays null,
                        // applySuccess becomes true and createSuccess stays false, so the failure
                        // tip is shown.
                        if (CarrierUtil.getOperator(context)
                                .equals("ctm")) {
                            if (uploadSuccess == true && serverUrl != null) {
                                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                                params.add(new BasicNameValuePair("ringName",
                                        ringtone.getName()));
                                params.add(new BasicNameValuePair("userPhone",
                                        DiyAccount
                                                .getPhone(context)));
                                params.add(new BasicNameValuePair("url", serverUrl));
                                RingtoneDataLoader diyApi4 = new RingtoneDataLoader();
                                DiyResult result2 = diyApi4.createAudio(context, params);
                                if (result2 != null && result2.isOk()) {
                                    audioId = result2.getAudioId();
                                    createSuccess = true;
                                }
                            } else {
                                createSuccess = true;
                            }

                            if (createSuccess == true && audioId != null) {
                                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                                params.add(new BasicNameValuePair("audio_id", audioId));
                                params.add(new BasicNameValuePair("userPhone",
                                        DiyAccount
                                                .getPhone(context)));
                                RingtoneDataLoader diyApi5 = new RingtoneDataLoader();
                                DiyResult result2 = diyApi5.updateAudio(context, params);
                                if (result2 != null && result2.isOk()) {
                                    applySuccess = true;
                                }
                            } else {
                                applySuccess = true;
                            }
                        } else if (CarrierUtil.getOperator(context)
                                .equals("unc") && uploadSuccess == true && serverUrl != null) {
                            // For "unc" after a successful upload, creation counts as done. The
                            // ring is applied by file MD5 and name, and success or either of the
                            // two listed result codes counts as applied. The color ring info is
                            // then saved and a broadcast announces the change.
                            createSuccess = true;
                            String md5 = RingtoneUtils
                                    .fileMd5(ringtone.getFilePath());
                            String ringName = ringtone.getName();
                            RingtoneDataLoader diyApi6 = new RingtoneDataLoader();
                            DiyResult result2 = diyApi6.setColorRing(context,
                                    RingtoneUtils.getCmmHeaders(context), md5, ringName);
                            if (result2 != null
                                    && (result2.isSuccess()
                                    || result2.getCode().equals("000001") || result2
                                    .getCode().equals("000004"))) {
                                applySuccess = true;
                                ColorRingInfo info = Ringtone.toColorRingInfo(ringtone);
                                DiyAccount.saveColorRing(context, info);
                                if (LogUtil.enabled) {
                                    LogUtil.debug("hch-ringtone",
                                            "set diy color ring successful ringName = "
                                                    + ringtone.getName());
                                }
                                Intent intent = new Intent(
                                        "com.zaltatro.android.boss.color_manage_state");
                                BroadcastHelper.sendBroadcast(intent);
                            }
                        } else {
                            // Other operators, and "unc" after a failed upload, set both flags, so
                            // the outcome depends only on uploadSuccess.
                            createSuccess = true;
                            applySuccess = true;
                        }
                        // All three flags must be true for the success tip with the ring name and
                        // the statistics report; any false flag gives the upload failure tip.
                        if (uploadSuccess == true
                                && createSuccess == true
                                && applySuccess == true) {
                            showTipDialog(context.getResources().getString(
                                    R.string.diy_sub_dialog_tips_success_text,
                                    ringtone.getName()));
                            RingtoneDataLoader diyApi7 = new RingtoneDataLoader();
                            diyApi7.reportStatistics((Activity) context, 41, 0, 5,
                                    0);
                        } else {
                            showTipDialog(context.getResources().getString(
                                    R.string.diy_sub_dialog_tips_fail_busy_text,
                                    "上传DIY彩铃失败"));
                        }
                    } else {
                        sendUi(UI_MSG_HIDE_PROGRESS);
                        RingtoneUtils.showToastWithDuration(context, "DIY彩铃文件不存在",
                                Toast.LENGTH_SHORT);
                    }
                    break;

                case MSG_VERIFY_CODE:
                    Bundle bundle = null;
                    String phone = null, code = null;
                    // The Bundle comes from the code dialog. If the phone or the code is missing,
                    // no request is made and no message is posted, so the spinner stays shown.
                    if (msg != null && (bundle = (Bundle) msg.obj) != null) {
                        phone = bundle.getString("phone");
                        code = bundle.getString("code");
                    }
                    if (phone != null && code != null) {
                        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                        params.add(new BasicNameValuePair("mdn", phone));
                        params.add(new BasicNameValuePair("mdn_type", "2"));
                        params.add(new BasicNameValuePair("random_key", code));
                        RingtoneDataLoader diyApi7 = new RingtoneDataLoader();
                        DiyResult result2 = diyApi7.verifyPhoneCode(context, params);
                        // An ok verification goes straight to the upload; any other result,
                        // including null, shows the open-DIY failure tip.
                        if (result2 != null && result2.isOk()) {
                            sendWorker(MSG_UPLOAD_DIY);
                            if (LogUtil.enabled) {
                                LogUtil.debug("hch-ringtone",
                                        "openDiy result is success");
                            }
                        } else {
                            showTipDialog(context.getResources().getString(
                                    R.string.diy_sub_dialog_tips_fail_busy_text,
                                    "开通DIY业务失败"));
                        }
                    }
                    break;
                case MSG_OPEN_DIY_BUSINESS:
                    // Uses the saved phone with the same mdn_type as the code check. An ok result
                    // hides the spinner and opens the code entry dialog.
                    List<BasicNameValuePair> openParams = new ArrayList<BasicNameValuePair>();
                    openParams.add(new BasicNameValuePair("mdn", DiyAccount
                            .getPhone(context)));
                    openParams.add(new BasicNameValuePair("mdn_type", "2"));
                    RingtoneDataLoader diyApi8 = new RingtoneDataLoader();
                    DiyResult openResult = diyApi8.openDiyBusiness(context, openParams);
                    if (openResult != null && openResult.isOk()) {
                        uiHandler.sendEmptyMessage(UI_MSG_HIDE_PROGRESS);
                        uiHandler.sendEmptyMessage(UI_MSG_SHOW_VERIFY_DIALOG);
                    } else {
                        showTipDialog(context.getResources().getString(
                                R.string.diy_sub_dialog_tips_fail_busy_text,
                                "开通DIY业务失败"));
                    }
                    break;
                case MSG_CHECK_IDENTIFY:
                    // With no saved phone the first-verify dialog is shown, and its confirm reruns
                    // this check. A null or unsuccessful color ring status offers to open the
                    // color service; a successful one moves on to the count-down query.
                    if (TextUtils.isEmpty(DiyAccount
                            .getPhone(context))) {
                        sendUi(UI_MSG_SHOW_VERIFY_FIRST_DIALOG);
                    } else {
                        RingtoneDataLoader diyApi9 = new RingtoneDataLoader();
                        DiyResult result2 = diyApi9.queryColorRingStatus(context, RingtoneUtils.getCmmHeaders(context));
                        if (result2 == null || !result2.isSuccess()) {
                            sendUi(UI_MSG_SHOW_DIALOG_2);
                        } else {
                            sendWorker(MSG_DIY_UNC_STATUS);
                        }
                    }
                    break;
                case MSG_OPEN_COLOR_SERVICE:
                    RingtoneDataLoader diyApi10 = new RingtoneDataLoader();
                    // The same call as in MSG_OPEN_MONTHLY, with empty strings for the last two
                    // arguments; success continues to the count-down query.
                    DiyResult result3 = diyApi10.openColorService(context, RingtoneUtils.getCmmHeaders(context), "", "");
                    if (result3 == null || !result3.isSuccess()) {
                        showTipDialog(context.getResources().getString(
                                R.string.diy_sub_dialog_tips_fail_busy_text,
                                "开通彩铃包月业务失败"));
                    } else {
                        sendWorker(MSG_DIY_UNC_STATUS);

                    }
                    break;
                case MSG_SET_DEFAULT_COLOR:
                    // Runs only when obj is a Ringtone and the pending list's size does not exceed
                    // the ring's position. Success saves a type 1 color ring whose color id is the
                    // result code, then broadcasts. An unsuccessful result retries after 15 * 1000
                    // * 2 = 30000 ms, and a null result stops without retrying.
                    if (msg.obj instanceof Ringtone) {
                        Ringtone ring = (Ringtone) msg.obj;
                        if (pendingIds.size() <= ring.getPosition()) {
                            RingtoneDataLoader diyApi11 = new RingtoneDataLoader();
                            DiyResult result2 = diyApi11.queryDefaultColor(
                                    context,
                                    RingtoneUtils.getCmmHeaders(context),
                                    ring.getId(), "");
                            if (result2 != null && result2.isSuccess()) {
                                ColorRingInfo info = new ColorRingInfo();
                                info.setType(1);
                                info.setColorId(result2.getCode());
                                info.setName(ring.getName());
                                info.setId(ring.getId());
                                DiyAccount.saveColorRing(
                                        context, info);
                                Intent intent = new Intent(
                                        "com.zaltatro.android.boss.manager_default_color_message");
                                BroadcastHelper.sendBroadcast(intent);
                            } else if (result2 != null && !result2.isSuccess()) {
                                postWorkerDelayed(ring, MSG_SET_DEFAULT_COLOR,
                                        15 * 1000 * 2);
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Skips the post when the handler is null; the posted message has no obj, which is how
     * MSG_UPLOAD_DIY tells a fresh start from a finished conversion.
     */
    private void sendWorker(int msg) {
        if (workHandler != null)
            workHandler.sendEmptyMessage(msg);
    }

    private void sendUi(int msg) {
        if (uiHandler != null)
            uiHandler.sendEmptyMessage(msg);
    }

    /**
     * Like sendUi, but carries an object in msg.obj, such as the Boolean read by
     * UI_MSG_SHOW_DIALOG_1.
     */
    protected void postUi(Object object, int what) {
        if (uiHandler != null) {
            Message msg = uiHandler.obtainMessage();
            msg.what = what;
            msg.obj = object;
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Used by the conversion listener to hand the wav path back to MSG_UPLOAD_DIY on the worker
     * thread.
     */
    protected void postWorker(Object object, int what) {
        if (workHandler != null) {
            Message msg = workHandler.obtainMessage();
            msg.what = what;
            msg.obj = object;
            workHandler.sendMessage(msg);
        }
    }

    /**
     * The delay is counted from the time of posting; release() removes a pending delayed message
     * along with the rest.
     */
    protected void postWorkerDelayed(Object object, int what, long delayMillis) {
        if (workHandler != null) {
            Message msg = workHandler.obtainMessage();
            msg.what = what;
            msg.obj = object;
            workHandler.sendMessageDelayed(msg, delayMillis);
        }
    }

    /**
     * Runs on the worker thread from MSG_UPLOAD_DIY. If the native library fails to load or the
     * ringtone has no file path, the flow ends with the failure tip.
     */
    private void convertRingtone(final Ringtone ringtone) {
        if (!LibraryManager.loadLibrary()) {
            if (LogUtil.enabled) {
                LogUtil.debug("hch-ringtone", "initPlayer fail");
            }
            showTipDialog("上传DIY彩铃失败");
            return;
        }
        String mp3Path = ringtone.getFilePath();
        if (mp3Path == null) {
            showTipDialog("上传DIY彩铃失败");
            return;
        }
        File wavDir = new MediaFile(
                CommonConstants.RINGTONE_WAV_DIR);
        if (!wavDir.exists()) {
            wavDir.mkdirs();
        }
        // The ring name is appended directly to the directory constant, so the constant must end
        // with a separator; for example, the name "song" gives the directory followed by
        // "song.wav".
        final String path = CommonConstants.RINGTONE_WAV_DIR
                + ringtone.getName() + ".wav";
        // The listener is a binder stub, so its callbacks may arrive off the worker thread; each
        // callback only posts messages and unregisters itself, never touching dialogs directly.
        IConvertListener.Stub listener = new IConvertListener.Stub() {

            @Override
            public void onError(int what, int extra) throws RemoteException {
                if (LogUtil.enabled) {
                    LogUtil.info("hch-ringtone",
                            "convertToAlaw onError what = " + what
                                    + ", extra = " + extra);
                }
                showTipDialog("上传DIY彩铃失败");
                AudioConverter.unregisterListener(this);
            }

            @Override
            public void onStart() throws RemoteException {
                if (LogUtil.enabled) {
                    LogUtil.debug("hch-ringtone", "convertToAlaw start-----------");
                }
            }

            @Override
            public void onCompletion() throws RemoteException {
                // onCompletion is the only place that resumes the upload, through a worker message
                // carrying the wav path. onError ends the flow with the failure tip.
                if (LogUtil.enabled) {
                    LogUtil.debug("hch-ringtone", "convertToAlaw onComplection-----------");
                }
                postWorker(path, MSG_UPLOAD_DIY);
                AudioConverter.unregisterListener(this);
            }

        };
        // The listener is registered before convert() is called, so no callback from the
        // conversion can be missed.
        AudioConverter.registerListener(listener);
        AudioConverter.convert( mp3Path, path, 3);
    }
}
