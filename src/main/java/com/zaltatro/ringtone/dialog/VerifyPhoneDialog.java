/*
 * Verifies a phone number by sending an SMS code and then binding the phone with that code. Button
 * clicks read the inputs and post request messages to workHandler, which runs on a looper from
 * WorkerLooper and makes the blocking protocol calls. The worker reports each outcome as a message
 * to uiHandler on the main looper, which shows toasts, resets inputs and starts or stops the
 * countdown. A Timer ticks countdownHandler once per second to update the send button.
 * initHandlers runs inside setupListeners, so both handlers exist before any click can post to
 * them.
 */
package com.zaltatro.ringtone.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zaltatro.common.business.unicom.UnicomManager;
import com.zaltatro.common.business.unicom.config.UnicomConfig;
import com.zaltatro.common.business.unicom.entity.SendCodeResult;
import com.zaltatro.common.business.verify.entity.BindResult;
import com.zaltatro.common.business.verify.protocol.BindPhoneProtocol;
import com.zaltatro.common.business.verify.protocol.SendCodeProtocol;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.WorkerLooper;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ringtone.util.CarrierUtil;
import com.zaltatro.ringtone.util.RingtonePrefs;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 验证手机的弹窗
 */
public class VerifyPhoneDialog extends BaseDialog{
    
    /**
     * Each handler compares these codes only against its own messages, so a value only has to be
     * unique within uiHandler or within workHandler; countdownHandler's tick uses what 1 on a
     * separate queue.
     */
    private static int MSG_SEND_SUCCESS = 0; //发送短信成功
    private static int MSG_SEND_FAIL = 1; //发送短信失败
    private static int MSG_WAIT_60S = 2; //等待60秒后再获取验证码
    private static int MSG_CODE_EXPIRED = 5; //验证码过期
    private static int MSG_LOGIN_SUCCESS = 3; //登录成功
    private static int MSG_CODE_WRONG = 4; //验证码错误
    private static int MSG_REQUEST_SEND = 10; //请求发送短信
    private static int MSG_REQUEST_BIND = 11; //请求绑定或登录
    private static int MSG_ENABLE_BUTTON = 20; //设置发送验证码按钮为可用
    private static int MSG_DISABLE_BUTTON = 21; //设置发送验证码按钮为不可用

    /**
     * The first tick fires at once, so 61 shows "60秒后" first. The value reaches 1 after 60 ticks,
     * and the tick at about 60 seconds restores the button.
     */
    private static int COUNTDOWN_SECONDS = 61;

    /**
     * Set on the worker thread after every send attempt, whatever the result; it only chooses the
     * button label once the countdown ends.
     */
    boolean codeSent = false;

    private OnCodeListener listener;
    /**
     * Written from the click handler on the UI thread and read by the worker's send request, so it
     * holds the number as it was at click time.
     */
    String phoneNumber;
    
    Handler workHandler;
    Handler uiHandler;
    
    int countdownRemaining = COUNTDOWN_SECONDS;
    Timer countdownTimer;
    
    /**
     * Created by a field initializer with the no-argument Handler constructor, so it binds to the
     * looper of the thread that constructs the dialog; its handleMessage changes views.
     */
    Handler countdownHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(countdownRemaining > 1){
                countdownRemaining--;
                sendCodeButton.setText(countdownRemaining + "秒后重新获取");
                sendCodeButton.setEnabled(false);
            }else if(countdownRemaining == 1){
                if(codeSent){
                    sendCodeButton.setText("重新获取");
                    sendCodeButton.setEnabled(true);
                }else{
                    sendCodeButton.setText("获取验证码");
                }
                codeInput.setEnabled(true);
                sendCodeButton.setEnabled(true);
            }
        }
    };

    public VerifyPhoneDialog(Context context) {
        super(context);
        // Starting false makes the end of a countdown show "获取验证码" until a send has been
        // attempted.
        codeSent = false;
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        // Must come before the click listener below, since that listener posts to workHandler.
        initHandlers();
        
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                phoneNumber = phoneInput.getText().toString().trim();
                if (!UserEnvironment.isOnline()) {
                    NetworkUtils.showOfflineTip(mContext);
                    return;
                }

                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    showToast("请先连接网络");
                    return;
                }
                
                // Only the cached carrier value "unc" passes; any other value stops the request
                // with a toast.
                if (!CarrierUtil.getCachedCarrier(mContext).equals("unc")) {
                    showToast("请使用联通sim卡");
                    return;
                }
                
                // A non-empty but invalid number and an empty field get different toasts.
                if(isValidPhone(phoneNumber)){
                    //发送短信验证
                    workHandler.sendEmptyMessage(MSG_REQUEST_SEND);
                }else{
                    if(!TextUtils.isEmpty(phoneNumber)){
                        showToast("手机号不存在, 请输入正确手机号");
                    }else{
                        showToast("请输入手机号, 再获取验证码");
                    }
                }
            }
        });
    }

    /**
     * Checks only that both fields are non-empty; the number is not run through isValidPhone here.
     */
    protected void onPositiveBtnClick() {
        hideKeyboard(phoneInput);
        //手机号不能为空
        if(TextUtils.isEmpty(phoneInput.getText())){
            ToastUtils.show(mContext, "请输入手机号");
        }else{
            //验证码不能为空
            if(TextUtils.isEmpty(codeInput.getText())){
                ToastUtils.show(mContext, "请输入验证码");
            }else{
                //绑定
                workHandler.sendEmptyMessage(MSG_REQUEST_BIND);
            }
        }
    }

    protected void onNegativeBtnClick() {
        hideKeyboard(phoneInput);
        dismiss();
        if(listener != null){
            listener.onCancel();
        }
    }

    /**
     * Uses the window token of whichever view has focus, not the view passed in; any exception,
     * including a null focus, is swallowed so closing the keyboard never fails the caller.
     */
    public void hideKeyboard(View view){  
        try
        {
          InputMethodManager inputmanger = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);    
          inputmanger.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);  
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Cancelling the timer here stops further ticks from updating views after the dialog is gone.
     */
    @Override
    public void dismiss() {
        hideKeyboard(codeInput);
        if(countdownTimer != null){
            countdownTimer.cancel();
            countdownTimer = null;
        }
        super.dismiss();
    }
    
    private void initHandlers() {
        //初始化主线程Handler
        uiHandler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The worker already cancelled any old timer before the request, so this starts
                // the only running countdown from 61.
                if(msg.what == MSG_SEND_SUCCESS){
                    ToastUtils.show(mContext, "验证码已发送");
                    countdownRemaining = COUNTDOWN_SECONDS;
                    startCountdown();
                    codeInput.setText("");
                }else if(msg.what == MSG_SEND_FAIL){
                    ToastUtils.show(mContext, "获取验证码失败");
                    sendCodeButton.setText("重新获取");
                    sendCodeButton.setEnabled(true);
                    if(countdownTimer != null){
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                }else if(msg.what == MSG_WAIT_60S){
                    ToastUtils.show(mContext, "请60秒后再获取验证码");
                    sendCodeButton.setText("重新获取");
                    sendCodeButton.setEnabled(true);
                    if(countdownTimer != null){
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                }else if(msg.what == MSG_CODE_WRONG){
                    ToastUtils.show(mContext, "验证码错误，请重试");
                    codeInput.setText("");
                    sendCodeButton.setText("重新获取");
                    sendCodeButton.setEnabled(true);
                    if(countdownTimer != null){
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                }else if(msg.what == MSG_CODE_EXPIRED){
                    ToastUtils.show(mContext, "验证码失效或过期");
                    sendCodeButton.setText("重新获取");
                    sendCodeButton.setEnabled(true);
                    if(countdownTimer != null){
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                    codeInput.setText("");
                }else if(msg.what == MSG_LOGIN_SUCCESS){
                    //登录成功的回调
                    RingtonePrefs.setUncPhoneNum(mContext, phoneInput.getText().toString());
                    if(listener != null){
                        listener.onSuccess();
                    }
                    dismiss();
                }else if(msg.what == MSG_DISABLE_BUTTON){
                    sendCodeButton.setEnabled(false);
                }else if(msg.what == MSG_ENABLE_BUTTON){
                    sendCodeButton.setEnabled(true);
                }
            }
        };
        
        //初始化后台线程Handler
        workHandler = new Handler(WorkerLooper.obtain(this)) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what == MSG_REQUEST_SEND){
                    //屏蔽获取验证码按钮
                    uiHandler.sendEmptyMessage(MSG_DISABLE_BUTTON);
                    if(countdownTimer != null){
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                    // Blocks this worker thread until the protocol call returns.
                    SendCodeResult result = new SendCodeProtocol().request(mContext, phoneNumber);
                    String code = result.getCode();
                    // "000000" counts as success and "090103" as "wait 60 seconds"; any other code
                    // is a failure.
                    if("000000".equals(code)){
                        uiHandler.sendEmptyMessage(MSG_SEND_SUCCESS);
                    }else if("090103".equals(code)){
                        uiHandler.sendEmptyMessage(MSG_WAIT_60S);
                    }else{
                        Message failMsg = Message.obtain();
                        failMsg.what = MSG_SEND_FAIL;
                        failMsg.obj = result.getCode();
                        uiHandler.sendMessage(failMsg);
                    }
                    codeSent = true;
                    //启用获取验证码按钮
                    uiHandler.sendEmptyMessage(MSG_ENABLE_BUTTON);
                }else if(msg.what == MSG_REQUEST_BIND){
                    // Sends the current text of both inputs together with the channel id from
                    // UnicomConfig.
                    BindResult result = new BindPhoneProtocol().request(mContext, phoneInput.getText().toString(), UnicomConfig.getChannelId(), codeInput.getText().toString());
                    // A null result or an empty code is reported as a wrong code, the same as an
                    // unrecognised failure code.
                    if(result != null && !TextUtils.isEmpty(result.getCode())){
                        if(result.getCode().equals("000000")){
                            uiHandler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
                            // The token is stored only when the result carries user info; the
                            // phone is set either way.
                            if(result.getUserInfo() != null){
                                UnicomManager.getInstance().setToken(result.getUserInfo().getToken());
                            }
                            String phone = RingtonePrefs.getUncPhoneNum(mContext);
                            UnicomManager.getInstance().setPhone(phone);
                        }else{
                            // Both codes are treated as an expired code; the input is cleared so a
                            // new code can be entered.
                            if("770002".equals(result.getCode()) ||  "770012".equals(result.getCode())){ //验证码超时
                                uiHandler.sendEmptyMessage(MSG_CODE_EXPIRED);
                            }else{
                                uiHandler.sendEmptyMessage(MSG_CODE_WRONG);
                            }
                        }
                    }else{
                        uiHandler.sendEmptyMessage(MSG_CODE_WRONG);
                    }
                }
            }
        };
    }
    
    /**
     * A number longer than 11 characters is cut to its last 11. For example, "+8613812345678" (14
     * characters) becomes "13812345678", which matches. "12345678901" fails because its second
     * digit must be 3 to 8.
     */
    private boolean isValidPhone(String phone){
        if (!TextUtils.isEmpty(phone)) {
            String number = phone;
            if(phone.length() > 11){
                number = phone.substring(phone.length() - 11, phone.length());
            }
            Pattern p = Pattern.compile("^[1][3-8]\\d{9}$");
            Matcher m = p.matcher(number);
            return m.find();
        } else {
            return false;
        }
    }
    
    private void showToast(String msg){
        ToastUtils.show(mContext, msg);
    }
    
    public void setListener(OnCodeListener listener){
        this.listener = listener;
    }
    
    public void setDialogTitle(String title){
        setTitle(title);
    }
    
    /**
     * onSuccess fires after a successful bind, and onCancel fires when the negative button closes
     * the dialog.
     */
    public interface OnCodeListener{
        public void onSuccess();
        public void onCancel();
    }
    
    /**
     * Runs at once and then every 1000 ms on the Timer's own thread, handing each tick to
     * countdownHandler so views change on that handler's looper.
     */
    private void startCountdown(){
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            
            @Override
            public void run() {
                // Dropping any pending tick first keeps at most one tick queued, so a busy main
                // thread does not make the countdown jump by several seconds.
                countdownHandler.removeMessages(1);
                countdownHandler.sendEmptyMessage(1);
            }
        }, 0, 1000);
    }
}
