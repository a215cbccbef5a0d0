/*
 * Collects a phone number and an SMS verification code, requesting the code on a background thread
 * and handing the pair to a DialogResultListener. A tap on the get-code button posts
 * MSG_REQUEST_CODE to workerHandler, which runs on a lazily started HandlerThread, calls
 * RingtoneDataLoader.requestVerifyCode and sends the outcome to verifyHandler, which updates the
 * views on the thread that built the dialog. A successful send starts a Timer whose ticks drive
 * countdownHandler to count the button down. submit stores the number and code in RingtonePrefs
 * before confirming, while dismiss stops the timer and quits the worker looper, so an instance
 * serves a single showing.
 */
package com.zaltatro.ringtone.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ringtone.model.CategoryBase;
import com.zaltatro.ringtone.network.RingtoneDataLoader;
import com.zaltatro.ringtone.util.RingtoneUtils;
import com.zaltatro.ringtone.util.RingtonePrefs;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneVerifyDialog extends ColorRingAuthDialog {
    /**
     * Values for msg.what on verifyHandler; they only need to stay distinct from one another.
     */
    private static int CODE_SENT = 0;
    private static int CODE_FAILED = 1;
    private static int CODE_WAIT = 2;
    private static int CODE_EXPIRED = 5;
    private static int MSG_RETRY = 3;
    private static int MSG_AUTH_FAILED = 4;

    /**
     * Sent only to workerHandler, so it cannot clash with the codes above even if it shared a
     * value.
     */
    private static int MSG_REQUEST_CODE = 10;

    private static int MSG_ENABLE_BUTTON = 20;
    private static int MSG_DISABLE_BUTTON = 21;

    /**
     * One more than the shown seconds, because the first tick decrements before drawing: 61
     * becomes 60 on the immediate first tick.
     */
    private static int COUNTDOWN_SECONDS = 61;

    String phoneNumber;
    /**
     * Set to true by the worker after the first request, whatever its outcome; it decides whether
     * the button later reads "重新获取" or "获取验证码".
     */
    boolean codeRequested = false;
    int countdownSeconds = COUNTDOWN_SECONDS;
    Timer countdownTimer;
    /**
     * Built after the superclass constructor returns, and bound to the looper of the thread
     * creating the dialog, so ticks from the Timer thread reach the views there.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ticks at 0 s to 59 s show 60 down to 1 with the button disabled; the tick at 60 s
            // finds 1 and takes the branch below.
            if (countdownSeconds > 1) {
                --countdownSeconds;
                getCodeButton.setText(countdownSeconds + "秒后重新获取");
                getCodeButton.setEnabled(false);
            } else if (countdownSeconds == 1) {
                if (codeRequested) {
                    getCodeButton.setText("重新获取");
                    getCodeButton.setEnabled(true);
                } else {
                    getCodeButton.setText("获取验证码");
                }
                codeInput.setEnabled(true);
                getCodeButton.setEnabled(true);
            }
        }
    };

    /**
     * Both are assigned from initViews, which the superclass constructor calls before this class's
     * field initialisers run; giving these fields an initialiser, even null, would overwrite the
     * handlers.
     */
    Handler verifyHandler;
    Handler workerHandler;
    private DialogResultListener resultListener;


    public PhoneVerifyDialog(Context context) {
        super(context);
        // Closing is left to submit and onCancelClick, which call dismiss themselves.
        setAutoDismiss(false);
        codeRequested = false;
    }

    @Override
    protected void initViews() {
        super.initViews();
        initHandlers();

        // Pre-fills the number stored by an earlier successful submit.
        if (!TextUtils.isEmpty(RingtonePrefs.getCmmPhoneNum(hostContext))) {
            phoneInput.setText(RingtonePrefs.getCmmPhoneNum(hostContext));
        }

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                phoneNumber = phoneInput.getText().toString().trim();
                // Checks run in order: online mode, then connectivity, then number format; only a
                // number passing all three reaches the worker thread.
                if (!UserEnvironment.isOnlineMode()) {
                    NetworkUtils.showOfflineModeDialog(hostContext);
                } else if (!NetworkUtils.isNetworkConnected(hostContext)) {
                    showToast("请先连接网络");
                } else if (isValidPhone(phoneNumber)) {
                    // phoneNumber is written here on the UI thread and read by workerHandler, so
                    // it must be set before this message is sent.
                    workerHandler.sendEmptyMessage(MSG_REQUEST_CODE);

                    if (codeInput != null) codeInput.requestFocus();
                } else if (!TextUtils.isEmpty(phoneNumber)) {
                    showToast("手机号不存在, 请输入正确手机号");
                } else {
                    showToast("请输入手机号, 再获取验证码");
                }
            }
        });
    }

    protected void submit() {
        // Only emptiness is checked here; the phone format check applies only when a code is
        // requested.
        if (TextUtils.isEmpty(phoneInput.getText())) {
            ToastUtils.showToast(hostContext, "请输入手机号");
        } else if (TextUtils.isEmpty(codeInput.getText())) {
            ToastUtils.showToast(hostContext, "请输入验证码");
        } else {
            // 隐藏键盘
            hideKeyboard(phoneInput);
            // The broadcast is sent when no number was stored yet or the new number differs, and
            // it is sent before the new number is saved so the comparison still sees the old
            // value.
            if (TextUtils.isEmpty(RingtonePrefs.getCmmPhoneNum(hostContext)) || !RingtonePrefs.getCmmPhoneNum(hostContext).equals(phoneInput.getText().toString())) {
                /*
                        手机号与之前不相同,发送切换手机号广播
				        */
                Intent intent = new Intent("com.zaltatro.android.ringphonechanged");
                BroadcastHelper.sendBroadcast(intent);
            }
            // 将输入的电话号码存储到本地
            RingtonePrefs.setCmmPhoneNum(hostContext, phoneInput.getText().toString());
            // 将验证码存到本地
            RingtonePrefs.setCmmSmsCode(hostContext, codeInput.getText().toString());
            // Requires a listener set through setResultListener before the user can confirm.
            resultListener.onConfirm(phoneInput.getText().toString(), codeInput.getText().toString());
            dismiss();
        }
    }

    protected void onCancelClick() {
        hideKeyboard(phoneInput);
        if (resultListener != null) {
            resultListener.onCancel();
        }
        dismiss();
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard(final View v) {
        try{
            InputMethodManager imm = (InputMethodManager) hostContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the window token of whichever view has focus; if nothing has focus the
            // NullPointerException is caught and the call does nothing.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }catch (Exception e){

        }
    }

    private void initHandlers() {
        verifyHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == CODE_SENT) {
                    ToastUtils.showToast(hostContext, "验证码已发送");
                    countdownSeconds = COUNTDOWN_SECONDS;
                    startCountdown();
                    codeInput.setText("");
                } else if (msg.what == CODE_FAILED) {
                    ToastUtils.showToast(hostContext, "获取验证码失败");
                    getCodeButton.setText("重新获取");
                    getCodeButton.setEnabled(true);
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                } else if (msg.what == CODE_WAIT) {
                    ToastUtils.showToast(hostContext, "请60秒后再获取验证码");
                    getCodeButton.setText("重新获取");
                    getCodeButton.setEnabled(true);
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                } else if (msg.what == MSG_AUTH_FAILED) {
                    ToastUtils.showToast(hostContext, "授权失败，请重试");
                    codeInput.setText("");
                    getCodeButton.setText("重新获取");
                    getCodeButton.setEnabled(true);
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                } else if (msg.what == CODE_EXPIRED) {
                    ToastUtils.showToast(hostContext, "验证码失效或过期");
                    getCodeButton.setText("重新获取");
                    getCodeButton.setEnabled(true);
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                    codeInput.setText("");
                } else if (msg.what == MSG_RETRY) {
                    // 重试消息不做处理
                } else if (msg.what == MSG_DISABLE_BUTTON) {
                    getCodeButton.setEnabled(false);
                } else if (msg.what == MSG_ENABLE_BUTTON) {
                    getCodeButton.setEnabled(true);
                }
            }
        };
        // The looper comes from getLooper, so the first use starts the background HandlerThread;
        // the blocking network call below therefore never runs on the UI thread.
        workerHandler = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_REQUEST_CODE) {
                    // View changes from this thread go through verifyHandler, since only the
                    // dialog's thread may touch its views.
                    verifyHandler.sendEmptyMessage(MSG_DISABLE_BUTTON);
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }

                    CategoryBase ringtoneBeanCode = RingtoneDataLoader.requestVerifyCode(hostContext, RingtoneUtils.getCmmHeaders(hostContext), phoneNumber);
                    // Only a non-null result whose result code equals "000000" counts as sent; a
                    // null result or any other code reports failure.
                    if (ringtoneBeanCode != null && ringtoneBeanCode.getResultCode() != null && "000000".equals(ringtoneBeanCode.getResultCode())) {
                        if (verifyHandler != null) verifyHandler.sendEmptyMessage(CODE_SENT);
                    } else if (verifyHandler != null) {
                        verifyHandler.sendEmptyMessage(CODE_FAILED);
                    }
                    codeRequested = true;
                    // Queued after the result message, so the button is re-enabled whatever the
                    // outcome; on success the countdown ticks disable it again.
                    if (verifyHandler != null) verifyHandler.sendEmptyMessage(MSG_ENABLE_BUTTON);
                }
            }
        };
    }

    @Override
    public void dismiss() {
        hideKeyboard(codeInput);
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        // Drops queued UI updates so that none are applied to a dismissed dialog.
        if (verifyHandler != null) verifyHandler.removeCallbacksAndMessages(null);
        if (workerHandler != null) {
            if (workerHandler.getLooper() != null) {
                workerHandler.removeCallbacksAndMessages(null);
                // Quitting ends the HandlerThread, but handlerThread keeps its reference, so this
                // instance cannot request another code afterwards.
                workerHandler.getLooper().quit();
            }
        }
        // Guards super.dismiss so that calling dismiss on a dialog that is not showing only does
        // the cleanup above.
        if(isShowing()) {
            super.dismiss();
        }
    }

    protected HandlerThread handlerThread;

    public Looper getLooper() {
        if (handlerThread == null) {
            // HandlerThread takes an android.os.Process priority; getLooper then blocks until the
            // thread has prepared its looper.
            handlerThread = new HandlerThread(getClass().getName(),
                    getThreadPriority());
            handlerThread.start();
        }

        return handlerThread.getLooper();
    }

    protected int getThreadPriority() {
        // 10 equals Process.THREAD_PRIORITY_BACKGROUND; subclasses may override it.
        return 10;
    }

    private boolean isValidPhone(String number) {
        if (!TextUtils.isEmpty(number)) {
            // Longer input keeps its last 11 characters, so "+8613800000000" becomes "13800000000"
            // and passes.
            if (number.length() > 11) {
                number = number.substring(number.length() - 11, number.length());
            }
            // Requires exactly 11 digits: a 1, then a digit from 3 to 8, then nine more; shorter
            // input fails.
            String num = "^[1][3-8]\\d{9}$";
            Pattern p = Pattern.compile(num);
            Matcher m = p.matcher(number);
            return m.find();
        }
        return false;
    }

    private void showToast(String text) {
        ToastUtils.showToast(hostContext, text);
    }

    public void setResultListener(DialogResultListener l) {
        this.resultListener = l;
    }

    public interface DialogResultListener {
        void onCancel();

        void onConfirm(String phoneNumber, String code);
    }

    public void setDialogTitle(String title) {
        setTitle(title);
    }

    private void startCountdown() {
        countdownTimer = new Timer();
        // Delay 0 and period 1000 ms, so the first tick fires at once; removeMessages keeps at
        // most one pending tick in the queue.
        countdownTimer.schedule(new TimerTask() {
            public void run() {
                countdownHandler.removeMessages(1);
                countdownHandler.sendEmptyMessage(1);
            }

        }, 0, 1000);
    }
}
