/*
 * Binds a phone number by verification code: the user enters a number, requests a code, then
 * confirms number and code to an OnVerifyListener. The code request runs on a lazily started
 * background HandlerThread through requestHandler, which reports to resultHandler on the main
 * looper; that handler toggles the get-code button and starts a Timer whose ticks drive
 * countdownHandler to count the button label down. countdown, countdownTimer and codeSent are
 * shared by these handlers and the phone text watcher. The confirmed number is kept in
 * RingtonePrefs, prefilled on open, and a broadcast goes out when it changes.
 */
package com.zaltatro.ringtone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.base.KGInputEditText;
import com.zaltatro.common.business.unicom.util.SimCardUtil;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.res.R;
import com.zaltatro.ringtone.network.PhoneQuery;
import com.zaltatro.ringtone.util.RingtonePrefs;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneBindDialog extends Dialog {
    KGInputEditText phoneInput;
    KGInputEditText codeInput;
    Button getCodeButton;
    /**
     * Set to true after every code request, whether it succeeded or not; it picks the retry label
     * or the first-time label when a countdown ends.
     */
    boolean codeSent = false;
    protected HandlerThread handlerThread;
    Handler resultHandler;
    Handler requestHandler;
    TextView titleView;
    String phoneNumber;
    private static int MSG_CODE_SENT = 0;
    private static int MSG_CODE_FAILED = 1;
    private static int MSG_RESERVED_2 = 2;
    private static int MSG_RESERVED_5 = 5;
    private static int MSG_RESERVED_3 = 3;
    private static int MSG_RESERVED_4 = 4;
    private static int MSG_REQUEST_CODE = 10;
    private static int MSG_ENABLE_BUTTON = 20;
    private static int MSG_DISABLE_BUTTON = 21;
    /**
     * Starting value of countdown; the first tick decrements before drawing, so the button first
     * shows 60 seconds.
     */
    private static int COUNTDOWN_SECONDS = 61;

    /**
     * Remaining seconds, written by resultHandler, countdownHandler and the phone text watcher.
     */
    int countdown = COUNTDOWN_SECONDS;
    /**
     * Non-null only while a countdown is scheduled; each path that stops it cancels it and sets it
     * to null.
     */
    Timer countdownTimer;

    private Context context;

    private OnVerifyListener resultListener;
    private View cancelButton;
    private TextView titleText;
    private Button okButton;

    public PhoneBindDialog(Context context) {
        super(context, R.style.dialogStyle);
        this.context = context;
        this.codeSent = false;
        setContentView(R.layout.kg_rington_unc_active_dialog);

        initViews();

        setCancelText("取消");
        setOkText("确定");
        getHeaderView().setVisibility(View.GONE);
    }

    private void initViews() {
        cancelButton = findViewById(R.id.btn_cancel);
        titleText = (TextView) findViewById(R.id.title);
        okButton = (Button) findViewById(R.id.btn_ok);
        phoneInput = (KGInputEditText) findViewById(R.id.unc_phone_num);
        codeInput = (KGInputEditText) findViewById(R.id.unc_phone_code);
        titleView = (TextView) findViewById(R.id.unc_title);
        phoneInput.getEditText().setInputType(EditorInfo.TYPE_CLASS_PHONE);
        phoneInput.getEditText().setHint(context.getResources().getString(R.string.ctm_hint_text));

        codeInput.getEditText().setInputType(EditorInfo.TYPE_CLASS_PHONE);
        getCodeButton = (Button) findViewById(R.id.unc_get_code_btn);
        initHandlers();
        //given default value to phoneInput
        if (!TextUtils.isEmpty(RingtonePrefs.getColorCurrentPhone(context))) {
            this.phoneInput.setText(RingtonePrefs.getColorCurrentPhone(context));
        }

        getCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Kept in a field because requestHandler reads it later on the worker thread.
                phoneNumber = phoneInput.getText().toString().trim();

                // Checks run in order: network allowed by the user, then connected, then
                // SimCardUtil.isTelecomSim, then the number format; only a valid number reaches
                // the worker, and an invalid one gets a toast that differs for blank and non-blank
                // input.
                if (!UserEnvironment.isNetworkEnabled()) {
                    NetworkUtils.showNetworkDisabledDialog(context);
                } else if (!NetworkUtils.isNetworkConnected(context)) {
                    showToast("请先连接网络");
                } else if (!SimCardUtil.isTelecomSim()) {
                    showToast("请使用电信sim卡");
                } else if (isValidPhone(phoneNumber)) {
                    //send request to get code
                    requestHandler.sendEmptyMessage(MSG_REQUEST_CODE);
                } else if (!TextUtils.isEmpty(phoneNumber)) {
                    showToast("手机号不存在, 请输入正确手机号");
                } else {
                    showToast("请输入手机号, 再获取验证码");
                }
            }
        });

        phoneInput.setOnTextChanged(new KGInputEditText.OnTextChangedListener() {
            @Override
            public void onTextChanged(String text) {
                // Clearing the number aborts any countdown: countdown is forced to 1 and one tick
                // is posted, so countdownHandler restores the get-code label and re-enables the
                // button at once.
                if (TextUtils.isEmpty(phoneInput.getText())) {
                    countdown = 1;
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                    countdownHandler.sendEmptyMessage(1);
                }

            }

        });

        ((Button) this.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(phoneInput);
                dismiss();
                if (resultListener != null)
                    resultListener.onCancel();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(phoneInput);
                if (TextUtils.isEmpty(phoneInput.getText())) {
                    ToastUtils.show(context, "请输入手机号");
                } else if (TextUtils.isEmpty(codeInput.getText())) {
                    ToastUtils.show(context, "请输入验证码");
                } else {
                    //send broadcast if the phone num had changed
                    if (TextUtils.isEmpty(RingtonePrefs.getColorCurrentPhone(context)) || !RingtonePrefs.getColorCurrentPhone(context).equals(phoneInput.getText().toString())) {
                        // The broadcast fires when no number was stored before or the stored one
                        // differs from the entered text; confirming the same number twice sends it
                        // only the first time.
                        Intent intent = new Intent(
                                "com.zaltatro.android.ctmphonechanged");
                        context.sendBroadcast(intent);
                    }
                    // The number is saved before onConfirm, so the listener already sees the new
                    // value in RingtonePrefs.
                    RingtonePrefs.setColorCurrentPhone(context, phoneInput.getText().toString());
                    // resultListener is used here without a null check, so setResultListener must
                    // be called before the user can confirm.
                    resultListener.onConfirm(phoneInput.getText().toString(), codeInput.getText().toString());
                    dismiss();
                }
            }
        });

        phoneInput.getEditText().requestFocus();
        // Focus is requested again after 500 ms on the main thread, and the keyboard is shown, so
        // this happens after the dialog window is up.
        phoneInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                phoneInput.getEditText().requestFocus();
                showKeyboard(phoneInput.getEditText());
            }
        }, 500);
    }

    public void showKeyboard(View view) {
        InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which hideKeyboard and
        // dismiss do.
        im.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public void hideKeyboard(View v) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The argument is not used: the window token comes from the currently focused view,
            // and any exception, such as when nothing has focus, is swallowed.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {

        }
    }

    @Override
    public void dismiss() {
        // Hiding the keyboard before super.dismiss runs while the window and its focused view
        // still exist.
        hideKeyboard(codeInput);
        super.dismiss();
    }

    private void initHandlers() {
        // Bound to the main looper so its view updates run on the main thread even though
        // requestHandler sends from the worker.
        resultHandler = new Handler(context.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_CODE_SENT) {
                    ToastUtils.show(context, "验证码已发送");
                    // Reset to the full count before the timer starts so the label counts down
                    // from 60.
                    countdown = COUNTDOWN_SECONDS;
                    startCountdown();
                    codeInput.setText("");
                } else if (msg.what == MSG_CODE_FAILED) {
                    ToastUtils.show(context, "获取验证码失败");
                    getCodeButton.setText("重新获取");
                    getCodeButton.setEnabled(true);
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }

                } else if (msg.what == MSG_DISABLE_BUTTON) {
                    getCodeButton.setEnabled(false);
                } else if (msg.what == MSG_ENABLE_BUTTON) {
                    getCodeButton.setEnabled(true);
                }
            }
        };

        // Runs on the worker looper, so the blocking request.queryResCode() call does not stall the UI.
        requestHandler = new Handler(getWorkerLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Before the blocking query the button is disabled through the main thread and any
                // running countdown is cancelled.
                if (msg.what == MSG_REQUEST_CODE) {
                    resultHandler.sendEmptyMessage(MSG_DISABLE_BUTTON);
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                    PhoneQuery request = new PhoneQuery(phoneNumber);
                    String resCode = request.queryResCode();
                    LogUtil.debug("hch-ringtone", "resCode = " + resCode);
                    // Only the exact string "000000" counts as success; any other value, including
                    // null, takes the failure path.
                    if ("000000".equals(resCode)) {
                        resultHandler.sendEmptyMessage(MSG_CODE_SENT);
                    } else {
                        resultHandler.sendEmptyMessage(MSG_CODE_FAILED);
                    }
                    // resultHandler handles its messages in the order sent, so MSG_ENABLE_BUTTON
                    // is processed after the success or failure message.
                    codeSent = true;
                    resultHandler.sendEmptyMessage(MSG_ENABLE_BUTTON);
                }
            }
        };
    }

    public Looper getWorkerLooper() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread(getClass().getName(), getThreadPriority());
            handlerThread.start();
        }

        return handlerThread.getLooper();
    }

    protected int getThreadPriority() {
        return Process.THREAD_PRIORITY_BACKGROUND;
    }

    private boolean isValidPhone(String phoneNumber) {
        boolean isValid = false;
        if (!TextUtils.isEmpty(phoneNumber)) {
            // Only the last 11 characters are checked, so a "+86" prefix in front of 11 digits is
            // ignored; the change is local, and the phoneNumber field still holds the full text
            // sent to PhoneQuery.
            if (phoneNumber.length() > 11) {
                phoneNumber = phoneNumber.substring(phoneNumber.length() - 11, phoneNumber.length());
            }
            // Matches exactly 11 digits: a 1, then a digit from 3 to 8, then nine more digits;
            // "12345678901" fails on its second digit.
            String str = "^[1][3-8]\\d{9}$";
            Pattern p = Pattern.compile(str);
            Matcher m = p.matcher(phoneNumber);
            if (m.find()) {
                isValid = true;
            }
        }

        return isValid;
    }

    private void showToast(String string) {
        ToastUtils.show(context, string);
    }

    public void setResultListener(OnVerifyListener listener) {
        this.resultListener = listener;
    }

    public void setTitleText(String title){
        this.titleView.setText(title);
    }

    private void startCountdown() {
        countdownTimer = new Timer();
        TimerTask message = new TimerTask() {
            @Override
            public void run() {
                countdownHandler.removeMessages(1);
                countdownHandler.sendEmptyMessage(1);
            }
        };

        // The first tick fires at once, then one each second, on the Timer's own thread; each tick
        // is handed to countdownHandler for the view update.
        countdownTimer.schedule(message, 0, 1000);
    }

    /**
     * Created with the no-argument constructor as a field initializer, so it binds to the looper
     * of the thread that constructs the dialog and exists before initViews attaches the text
     * watcher that posts to it.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (countdown > 1) {
                countdown--;
                getCodeButton.setText(countdown + "秒后重新获取");
                getCodeButton.setEnabled(false);
            } else if (countdown == 1) {
                if (codeSent) {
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

    public interface OnVerifyListener {
        public void onCancel();

        public void onConfirm(String phone, String code);
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the resource text and routes it to setHeaderText, so titles go to the header
        // view rather than the platform dialog title.
        setTitle(context.getText(titleId));
    }

    public void setHeaderText(String title) {
        if (!TextUtils.isEmpty(title)) {
            this.titleText.setText(title);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        setHeaderText(String.valueOf(title));
    }

    public void setCancelText(String str) {
        ((Button) this.cancelButton).setText(str);
    }

    public void setOkText(String str) {
        this.okButton.setText(str);
    }

    public TextView getHeaderView() {
        return this.titleText;
    }
}
