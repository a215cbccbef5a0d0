/*
 * Shows a dialog that collects a phone number and an SMS verification code through the inherited
 * phoneEditText, codeEditText and sendCodeButton. The send button checks online mode, network,
 * operator and number, then posts to workHandler, which makes the send call on a worker looper and
 * reports back through uiHandler to start a countdown on the button. Confirming either verifies
 * the code on the worker in open API mode and calls the listener on success, or stores the number
 * and hands number and code straight to the listener. dismiss stops the countdown timer.
 */
package com.zaltatro.ringtone.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.WorkerLooper;
import com.zaltatro.resources.R;
import com.zaltatro.ringtone.util.RingtoneUtils;
import com.zaltatro.ringtone.helper.PhoneStore;
import com.zaltatro.ringtone.helper.RingtoneSettings;
import com.zaltatro.ringtone.model.CrbtResult;
import com.zaltatro.ringtone.network.RingtoneDataLoader;
import com.zaltatro.ringtone.protocol.SendCodeRequest;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class VerifyCodeDialog extends BaseDialog {
    /**
     * msgSendRequest and msgVerifyRequest are read only by workHandler, the rest only by
     * uiHandler, so values need only be distinct within one handler; being non-final statics, any
     * assignment would affect every instance.
     */
    protected static int msgCodeSent = 0;
    protected static int msgCodeSendFailed = 1;
    private static int msgVerifyOk = 3;
    private static int msgVerifyFailed = 4;
    private static int msgVerifyRequest = 11;
    protected static int msgSendRequest = 10;
    protected static int msgEnableButton = 20;
    protected static int msgDisableButton = 21;

    /**
     * 验证码获取后，倒计时的秒数
     */
    protected static int countdownSeconds = 61;

    Handler uiHandler;
    Handler workHandler;

    protected VerifyListener listener;

    /**
     * 手机号码
     */
    protected String phoneNumber;
    /**
     *验证码是否已经被发送
     */
    boolean codeSent = false;

    /**
     * 是否使用open api模式
     */
    boolean openApiMode;

    public VerifyCodeDialog(Context context) {
        super(context);
        codeSent = false;
    }

    public VerifyCodeDialog( Context context, boolean apiMode) {
        super(context);
        codeSent = false;
        openApiMode = apiMode;
    }

    @Override
    protected void initViews() {
        super.initViews();
        phoneEditText.setHint(mContext.getResources().getString(R.string.ctm_hint_text));
        initHandlers();

        if (!TextUtils.isEmpty(PhoneStore.getPhoneNumber(mContext))) {
            phoneEditText.setText(PhoneStore.getPhoneNumber(mContext));
        }

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored in the field before posting, because the worker reads phoneNumber when it
                // handles msgSendRequest.
                phoneNumber = phoneEditText.getText().toString().trim();
                if (!UserEnvironment.isOnlineMode()) {
                    NetworkUtils.showOfflineModeTip(mContext);
                } else if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    showToast("请先连接网络");
                } else if (!RingtoneSettings.getOperator(mContext).equals("ctm")) {
                    showToast("请使用电信sim卡");
                } else if (isValidPhone(phoneNumber)) {
                    workHandler.sendEmptyMessage(msgSendRequest);
                } else {
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        showToast("手机号不存在, 请输入正确手机号");
                    } else {
                        showToast("请输入手机号, 再获取验证码");
                    }
                }
            }
        });
    }

    @Override
    protected void onPositiveBtnClick() {
        hideKeyboard(phoneEditText);
        if (TextUtils.isEmpty(phoneEditText.getText())) {
            ToastUtils.show(mContext, "请输入手机号");
        } else if (TextUtils.isEmpty(codeEditText.getText())) {
            ToastUtils.show(mContext, "请输入验证码");
        } else {
            if (openApiMode) {
                workHandler.sendEmptyMessage(msgVerifyRequest);
            } else {
                // The ringphonechanged broadcast goes out only when the saved number is missing or
                // differs from the entered one, and it is sent before saving so the comparison
                // still sees the old value.
                if (TextUtils.isEmpty(PhoneStore.getPhoneNumber(mContext)) || !PhoneStore.getPhoneNumber(mContext).equals(phoneEditText.getText().toString())) {
                    Intent intent = new Intent("com.zaltatro.android.boss.ringphonechanged");
                    BroadcastHelper.sendBroadcast(intent);
                }
                PhoneStore.savePhoneNumber(mContext, phoneEditText.getText().toString());
                // The dialog is dismissed before onConfirm, which then reads the entered texts
                // from the views.
                dismiss();
                listener.onConfirm(phoneEditText.getText().toString(), codeEditText.getText().toString());
            }
        }
    }

    @Override
    protected void onNegativeBtnClick() {
        dismiss();
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * Hides the keyboard from the window of whatever view currently has focus; any exception, such
     * as when nothing has focus, is swallowed so callers see no error.
     */
    public void hideKeyboard(View view) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {

        }
    }

    @Override
    public void dismiss() {
        hideKeyboard(codeEditText);
        // Cancelling the timer stops the once-per-second ticks that would otherwise keep posting
        // button updates after the dialog is gone.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        super.dismiss();
    }

    private void initHandlers() {
        uiHandler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == msgCodeSent) {
                    ToastUtils.show(mContext, "验证码已发送");
                    // Each successful send restarts the countdown from countdownSeconds and clears
                    // any code typed for an earlier request.
                    countdown = countdownSeconds;
                    startCountdown();
                    codeEditText.setText("");
                } else if (msg.what == msgCodeSendFailed) {
                    ToastUtils.show(mContext, "获取验证码失败");
                    sendCodeButton.setText("重新获取");
                    sendCodeButton.setEnabled(true);
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                } else if (msg.what == msgDisableButton) {
                    sendCodeButton.setEnabled(false);
                } else if (msg.what == msgEnableButton) {
                    sendCodeButton.setEnabled(true);
                } else if (msg.what == msgVerifyOk) {
                    listener.onConfirm(phoneEditText.getText().toString(), codeEditText.getText().toString());
                    dismiss();
                } else if (msg.what == msgVerifyFailed) {
                    ToastUtils.show(mContext, "验证码错误，请重试");
                    codeEditText.setText("");
                    sendCodeButton.setText("重新获取");
                    sendCodeButton.setEnabled(true);
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                }
            }
        };

        // network requests run off the main thread
        workHandler = new Handler (WorkerLooper.obtain(this)) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == msgSendRequest) {
                    // The button stays disabled during the blocking request, and an earlier
                    // countdown is cancelled so an old timer does not keep ticking alongside the
                    // new one.
                    uiHandler.sendEmptyMessage(msgDisableButton);

                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }

                    String resCode;
                    if (openApiMode) {
                        RingtoneDataLoader cl = new RingtoneDataLoader();
                        resCode = cl.sendOpenApiCode(mContext, phoneNumber, RingtoneUtils.getClientId(mContext));
                    } else {
                        SendCodeRequest sendCode = new SendCodeRequest(phoneNumber);
                        resCode = sendCode.send();
                    }

                    if (LogUtil.isDebug) {
                        LogUtil.log("jdoe-ringtone", "resCode = " + resCode);
                    }

                    // Only the exact string 000000 counts as success; any other value, including
                    // null, takes the failure path.
                    if ("000000".equals(resCode)) {
                        uiHandler.sendEmptyMessage(msgCodeSent);
                    } else {
                        uiHandler.sendEmptyMessage(msgCodeSendFailed);
                    }
                    // codeSent becomes true after any attempt, failed or not, and decides the
                    // label shown when the countdown ends.
                    codeSent = true;
                    // msgEnableButton follows the result message, so the button is enabled even
                    // after success; the countdown's ticks disable it again while seconds remain.
                    uiHandler.sendEmptyMessage(msgEnableButton);
                } else if (msg.what == msgVerifyRequest) {
                    RingtoneDataLoader cl = new RingtoneDataLoader();
                    CrbtResult result = cl.checkOpenApiCode(mContext, phoneNumber, codeEditText.getText().toString().trim(), RingtoneUtils.getClientId(mContext));
                    // Verification fails when the result has no data or is not marked successful;
                    // only on success are the token and number saved, before the UI is told.
                    if (result.getData() == null || !result.isSuccess()) {
                        uiHandler.sendEmptyMessage(msgVerifyFailed);
                    } else {
                        PhoneStore.saveToken(mContext, result.getToken());
                        PhoneStore.savePhoneNumber(mContext, phoneNumber);
                        uiHandler.sendEmptyMessage(msgVerifyOk);
                    }
                }

            }
        };

    }

    /**
     * Passes only an 11-digit string whose first digit is 1 and second is 3 to 8; '+86' followed
     * by such a number passes after trimming, while a number whose second digit is 2 fails. Empty
     * or null input returns false.
     */
    protected boolean isValidPhone(String value) {
        boolean ret = false;

        if (!TextUtils.isEmpty(value)) {

            // only the last 11 digits are checked
            if (value.length() > 11) {
                value = value.substring(value.length()-11, value.length());
            }

            ret = Pattern.compile("^[1][3-8]\\d{9}$").matcher(value).find();
        }
        return ret;
    }

    protected void showToast(String text) {
        ToastUtils.show(mContext, text);
    }

    public static interface VerifyListener {
        public void onConfirm(String phone, String code);
        public void onCancel();
    }

    public void setListener(VerifyListener listener) {
        this.listener = listener;
    }

    public void setDialogTitle(String title) {
        setTitle(title);
    }

    /**
     * 当前的倒计时时间
     */
    int countdown = countdownSeconds;

    Timer countdownTimer;

    /**
     * Built with no looper argument, so it binds to the looper of the thread constructing the
     * dialog; it ignores msg.what and treats each message as one tick.
     */
    Handler countdownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Starting from 61, the first tick shows 60 and later ticks count down to 1; the tick
            // that finds countdown at 1 restores the label, so the wait shown is 60 seconds.
            if (countdown > 1) {
                countdown--;
                sendCodeButton.setText(countdown + "秒后重新获取");
                sendCodeButton.setEnabled(false);
            } else if (countdown == 1) {
                if (codeSent) {
                    sendCodeButton.setText("重新获取");
                    sendCodeButton.setEnabled(true);
                } else {
                    sendCodeButton.setText("获取验证码");
                }
                codeEditText.setEnabled(true);
                sendCodeButton.setEnabled(true);
            }

        }
    };

    protected void startCountdown() {
        countdownTimer = new Timer();
        // Ticks start at once and repeat every 1000 ms on the Timer's own thread, which only posts
        // to countdownHandler.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Dropping any tick still queued keeps at most one pending, so a busy main thread
                // does not process a burst of them.
                countdownHandler.removeMessages(1);
                countdownHandler.sendEmptyMessage(1);
            }

        }, 0, 1000);
    }
}
