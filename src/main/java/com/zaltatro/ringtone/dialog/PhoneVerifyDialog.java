/*
 * Verifies a phone number by SMS code through InitCmmInterface and reports the result to two
 * optional listeners. Click listeners post request messages to workHandler, whose HandlerThread
 * makes the blocking calls and posts outcome codes to uiHandler on the main looper, which updates
 * toasts, buttons and fields. A java.util.Timer drives a countdown that relabels the get-code
 * button each second through countdownHandler. A static currentInstance lets only one dialog show
 * at a time. dismiss stops the timer, quits the worker thread and clears that slot, and show
 * rebuilds the handlers when the thread is gone.
 */
package com.zaltatro.ringtone.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.cmsc.cmmusic.init.GetAppInfoInterface;
import com.cmsc.cmmusic.init.InitCmmInterface;
import com.cmsc.cmmusic.init.Result;
import com.zaltatro.common.base.KGInputEditText;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.resource.R;
import com.zaltatro.ringtone.util.RingtonePrefs;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParserException;

public class PhoneVerifyDialog extends Dialog {

    private Context context;

    private View cancelButton;

    private TextView titleView;

    private Button okButton;

    KGInputEditText phoneInput;

    KGInputEditText codeInput;

    Button getCodeButton;

    String phoneNumber;

    /**
     * uiHandler runs on the main looper and workHandler on workThread's looper. initHandlers
     * rebuilds both each time show finds workThread null.
     */
    Handler uiHandler;
    Handler workHandler;

    private ResultListener resultListener;
    private PhoneVerifyCallback verifyCallback;

    protected HandlerThread workThread;

    /**
     * These are the what codes that workHandler sends to uiHandler. MSG_REQUEST_CODE and
     * MSG_SUBMIT_AUTH go the other way, from the click listeners to workHandler. The worker sends
     * MSG_DISABLE_BTN and MSG_ENABLE_BTN to toggle the get-code button around its call.
     */
    private static int MSG_CODE_SENT = 0;
    private static int MSG_SEND_FAIL = 1;
    private static int MSG_WAIT_RETRY = 2; // 等待60秒, 重新获取验证码
    private static int MSG_CODE_EXPIRED = 5; // 验证码已失效

    private static int MSG_AUTH_OK = 3; // 认证成功

    private static int MSG_AUTH_FAIL = 4; // 认证失败


    private static int MSG_REQUEST_CODE = 10;
    private static int MSG_SUBMIT_AUTH = 11;

    private static int MSG_ENABLE_BTN = 20;
    private static int MSG_DISABLE_BTN = 21;

    /**
     * Set to true once the first code request finishes, whether or not it succeeded. It decides
     * whether the restored button offers a retry or a first request.
     */
    boolean codeSent = false;

    /**
     * Starting value for countdown. The first tick fires at once and lowers it to 60, so the label
     * counts from 60 down to 1. The 61st tick, about 60 seconds after the start, restores the
     * button.
     */
    private static int COUNTDOWN_SECONDS = 61;

    /**
     * Setting it to 1 and sending what=1 makes the next tick restore the button at once. dismiss
     * and the phone-field listener both do this.
     */
    int countdown = COUNTDOWN_SECONDS;

    /**
     * The timer's thread only posts ticks. All view changes happen in countdownHandler.
     */
    Timer countdownTimer;

    /**
     * Every tick is sent as what=1. The handler ignores what and reads only countdown and
     * codeSent.
     */
    Handler countdownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Runs on the thread that created the dialog. Once countdown reaches 1, the timer is
            // stopped and the tick only re-enables the inputs and restores the button label.
            if (countdown > 1) {
                countdown--;
                getCodeButton.setText(countdown + "秒后重新获取");
                getCodeButton.setEnabled(false);
            } else if (countdown == 1) {
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                    countdownTimer = null;
                }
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

    TextView headerView;

    /**
     * A static slot shared by all instances. While it is non-null, show does nothing on any
     * instance.
     */
    private static PhoneVerifyDialog currentInstance;


    public PhoneVerifyDialog(Context context) {
        super(context, R.style.dialogStyle);
        this.context = context;
        codeSent = false;
        // The layout has to be inflated before initViews looks up its views. initViews has to run
        // before the setters below use okButton, cancelButton and titleView.
        this.setContentView(R.layout.kg_rington_unc_active_dialog);
        initViews();
        // Set after initViews so these labels replace the layout's. The title view starts hidden.
        setCancelText("取消");
        setOkText("确定");
        getTitleView().setVisibility(View.GONE);
    }


    private void initViews() {

        cancelButton = findViewById(R.id.btn_cancel);
        titleView = (TextView) findViewById(R.id.title);

        okButton = (Button) findViewById(R.id.btn_ok);

        phoneInput = (KGInputEditText) findViewById(R.id.unc_phone_num);

        codeInput = (KGInputEditText) findViewById(R.id.unc_phone_code);

        headerView = (TextView) findViewById(R.id.unc_title);

        phoneInput.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
        codeInput.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);

        getCodeButton = (Button) findViewById(R.id.unc_get_code_btn);

        // Creates the handlers before the listeners that post to them and before the
        // uiHandler.postDelayed call at the end of this method.
        initHandlers();

        getCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The trimmed number is captured here and reused by the later auth request, so
                // editing the field after asking for a code doesn't change the number submitted.
                phoneNumber = phoneInput.getText().toString().trim();

                // Checks run in this order: network permission, connectivity, then phone format.
                // Only a number that passes all three posts a code request.
                if (!com.zaltatro.common.environment.UserEnvironment.isNetworkAllowed()) {
                    NetworkUtils.showNetworkDisallowedTip(context);
                } else if (!NetworkUtils.isNetworkAvailable(context)) {
                    showToast("请先连接网络");
                } else if (isValidPhone(phoneNumber)) {
                    workHandler.sendEmptyMessage(MSG_REQUEST_CODE);
                } else {
                    if (TextUtils.isEmpty(phoneNumber)) {
                        showToast("请输入手机号, 再获取验证码");
                    } else {
                        showToast("手机号不存在, 请输入正确手机号");
                    }
                }

            }
        });

        phoneInput.setOnTextChanged(new com.zaltatro.common.base.KGInputEditText.OnTextChangedListener() {
            @Override
            public void onTextChanged(String s) {
                // Clearing the phone field stops any running countdown and restores the get-code
                // button at once, by the same countdown = 1 route that dismiss uses.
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

        ((Button) cancelButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard(phoneInput);
                // Dismisses first, then tells the callback and then the listener. Both are
                // optional, and both hear the cancel.
                dismiss();
                if (verifyCallback != null) {
                    verifyCallback.onCancel();
                }
                if (resultListener != null) {
                    resultListener.onCancel();
                }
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
                    // 验证
                    okButton.setEnabled(false);
                    workHandler.sendEmptyMessage(MSG_SUBMIT_AUTH);
                }
            }
        });

        phoneInput.getEditText().requestFocus();

        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                phoneInput.getEditText().requestFocus();
                showKeyboard(phoneInput.getEditText());
            }
        },  500);
    }

    public void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public void hideKeyboard(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE); // 隐藏键盘
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    0);
        } catch (Exception e) {
        }
    }

    @Override
    public void show() {
        // A second dialog, or this one shown again, does nothing while any instance is current.
        if (currentInstance == null) {
            currentInstance = this;
            // dismiss quits the worker thread, so after one both handlers are rebuilt on a new
            // thread before showing.
            if (workThread == null) {
                initHandlers();
            }
            super.show();
        }
    }

    @Override
    public void dismiss() {
        hideKeyboard(codeInput);
        // Stops the countdown and restores the button the same way clearing the phone field does.
        // The tick is queued on countdownHandler and runs after this method returns.
        countdown = 1;
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        countdownHandler.sendEmptyMessage(1);
        if (workThread != null) {
            // Quitting discards messages still queued. A call already running finishes on its
            // thread, and its reply still goes to uiHandler.
            workThread.quit();
            workThread = null;
        }
        currentInstance = null;
        // When the context is an activity that is already finishing, super.dismiss is skipped, but
        // the state above is reset anyway.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                super.dismiss();
            }
        } else {
            super.dismiss();
        }
    }

    private void initHandlers() {
        uiHandler = new Handler(context.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A sent code restarts the countdown from COUNTDOWN_SECONDS and clears any old
                // code from the field.
                if (msg.what == MSG_CODE_SENT) {
                    ToastUtils.show(context, "验证码已发送");
                    countdown = COUNTDOWN_SECONDS;
                    startCountdown();
                    codeInput.setText("");
                } else if (msg.what == MSG_SEND_FAIL) {
                    // Each failure branch stops the timer and leaves the get-code button enabled
                    // and labeled for a retry.
                    ToastUtils.show(context, "获取验证码失败");
                    getCodeButton.setText("重新获取");
                    getCodeButton.setEnabled(true);
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                } else if (msg.what == MSG_WAIT_RETRY) {
                    ToastUtils.show(context, "请60秒后再获取验证码");
                    getCodeButton.setText("重新获取");
                    getCodeButton.setEnabled(true);
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                } else if (msg.what == MSG_AUTH_FAIL) {
                    ToastUtils.show(context, "授权失败，请重试");
                    okButton.setEnabled(true);
                    codeInput.setText("");
                    getCodeButton.setText("重新获取");
                    getCodeButton.setEnabled(true);
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                } else if (msg.what == MSG_CODE_EXPIRED) {
                    ToastUtils.show(context, "验证码失效或过期");
                    getCodeButton.setText("重新获取");
                    getCodeButton.setEnabled(true);
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                    codeInput.setText("");
                } else if (msg.what == MSG_AUTH_OK) {
                    // Success saves the IMSI from GetAppInfoInterface to RingtonePrefs, then tells
                    // resultListener, then verifyCallback with the captured number and the code
                    // field's text. It dismisses only after that, so the callback still sees the
                    // entered code.
                    ToastUtils.show(context, "授权成功");
                    okButton.setEnabled(true);
                    RingtonePrefs.setColorPhoneImsi(context,GetAppInfoInterface.getIMSI(context));
                    if (resultListener != null) {
                        resultListener.onSuccess();
                    }
                    if (verifyCallback != null) {
                        verifyCallback.onVerified(phoneNumber, codeInput.getText().toString());
                    }
                    dismiss();
                } else if (msg.what == MSG_DISABLE_BTN) {
                    getCodeButton.setEnabled(false);
                } else if (msg.what == MSG_ENABLE_BTN) {
                    getCodeButton.setEnabled(true);
                }
            }

        };

        // getWorkLooper starts workThread if it isn't running, so building this handler also
        // starts the thread.
        workHandler = new Handler(getWorkLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_REQUEST_CODE) {
                    // Disables the button for the length of the blocking call. MSG_ENABLE_BTN at
                    // the end re-enables it, and on success the later countdown ticks disable it
                    // again.
                    uiHandler.sendEmptyMessage(MSG_DISABLE_BTN);
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                    Result getCodeResult = null;
                    try {
                        // A blocking network call on the worker thread. An IOException or
                        // XmlPullParserException leaves the result null, which counts as a send
                        // failure.
                        getCodeResult = InitCmmInterface.getValidateCode(context, phoneNumber);

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    }
                    // Only the result code "000000" counts as sent. A null result or any other
                    // code sends MSG_SEND_FAIL, whose obj carries the code or an empty string.
                    if (getCodeResult != null && getCodeResult.getResCode() != null
                            && "000000".equals(getCodeResult.getResCode())) {
                        uiHandler.sendEmptyMessage(MSG_CODE_SENT);
                    } else {
                        Message message = Message.obtain();
                        message.what = MSG_SEND_FAIL;
                        message.obj = getCodeResult != null ? getCodeResult.getResCode() : "";
                        uiHandler.sendMessage(message);
                    }
                    codeSent = true;
                    uiHandler.sendEmptyMessage(MSG_ENABLE_BTN);

                } else if (msg.what == MSG_SUBMIT_AUTH) {
                    Result authResult = null;
                    try {
                        // Submits the number captured at the last get-code click together with the
                        // code field's current text.
                        authResult = InitCmmInterface.smsLoginAuth(context, phoneNumber, codeInput.getText().toString());

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    }
                    // A null result, an empty code, or any code other than "000000" all report
                    // MSG_AUTH_FAIL.
                    if (authResult != null && !TextUtils.isEmpty(authResult.getResCode())) {
                        LogUtil.debug("RingtoneAuth", "resCode:" + authResult.getResCode() + ", resMsg:" + authResult.getResMsg());
                        if (authResult.getResCode().equals("000000")) {
                            uiHandler.sendEmptyMessage(MSG_AUTH_OK);
                        }
                        else {
                            uiHandler.sendEmptyMessage(MSG_AUTH_FAIL);
                        }
                    } else {
                        uiHandler.sendEmptyMessage(MSG_AUTH_FAIL);
                    }

                }
            }

        };
    }

    public Looper getWorkLooper() {
        if (workThread == null) {
            // Created lazily and reused for all later requests until dismiss() quits it.
            workThread = new HandlerThread(getClass().getName(), getThreadPriority());
            workThread.start();
        }
        return workThread.getLooper();
    }

    /**
     * Protected so a subclass can change the worker thread's priority. The default is background
     * priority.
     */
    protected int getThreadPriority() {
        return android.os.Process.THREAD_PRIORITY_BACKGROUND;
    }


    /**
     * Accepts 11 digits that start with 1 followed by a digit from 3 to 8, after cutting longer
     * input to its last 11 characters. For example, +86 followed by 13800000000 is 14 characters,
     * keeps 13800000000 and passes. Null or empty input returns false.
     */
    private boolean isValidPhone(String phone) {
        boolean found = false;
        if (!TextUtils.isEmpty(phone)) {
            if (phone.length() > 11) {
                phone = phone.substring(phone.length() - 11, phone.length());
            }
            // The pattern is anchored at both ends, so find() matches only when the whole string
            // fits it.
            String regExp = "^[1][3-8]\\d{9}$";
            Pattern p = Pattern.compile(regExp);
            Matcher m = p.matcher(phone);
            found = m.find();
        }
        return found;
    }

    private void showToast(String string) {
        ToastUtils.show(context, string);
    }

    /** Hears the verified phone number and its code, or the cancel. */
    public void setCallback(PhoneVerifyCallback callback) {
        verifyCallback = callback;
    }

    /** The text above the inputs. */
    public void setMessage(String message) {
        headerView.setText(message);
    }

    public interface PhoneVerifyCallback {
        void onVerified(String phone, String code);

        void onCancel();
    }

    public void setResultListener(ResultListener onDialogResult) {
        resultListener = onDialogResult;
    }

    /**
     * Fires at once and then every 1000 ms on the timer's own thread. Each run removes any tick
     * still pending before posting a new one, so at most one tick waits in countdownHandler.
     */
    private void startCountdown() {
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                countdownHandler.removeMessages(1);
                countdownHandler.sendEmptyMessage(1);
            }
        }, 0, 1000);
    }

    @Override
    public void setTitle(int titleId) {
        // Routes through setTitle(CharSequence) to titleView, so the window title itself is never
        // set.
        setTitle(context.getText(titleId));
    }

    public void setTitleText(String title) {
        // Empty text leaves the current title unchanged.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        setTitleText(String.valueOf(title));
    }

    /**
     * cancelButton is held as a View and cast here. The layout's btn_cancel has to be a Button, or
     * this method and the click wiring throw ClassCastException.
     */
    public void setCancelText(String str) {
        ((Button) cancelButton).setText(str);
    }

    public void setOkText(String str) {
        okButton.setText(str);
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * Frees the single-dialog slot without dismissing, so another instance can show.
     */
    public static void resetCurrentInstance() {
        currentInstance = null;
    }

    /**
     * A simpler alternative to PhoneVerifyCallback. On success it hears onSuccess before the
     * callback's onVerified. On cancel it hears onCancel after the callback's onCancel.
     */
    public interface ResultListener {
        public void onSuccess();
        public void onCancel();
    }

}
