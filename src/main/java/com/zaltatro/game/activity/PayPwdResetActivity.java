/*
 * Lets the user reset the payment password with an SMS check code, splitting work between
 * onHandleMessage, which updates views, and onWorkerMessage, which makes the network requests,
 * linked by shared what-codes. The account safety info comes either from the launching intent or
 * from a worker fetch, and both sides read it once it is loaded. Pressing the code button spends
 * one of a daily allowance kept in preferences, starts a 60-second countdown and asks the worker
 * to check the phone; only a successful check unlocks the code input. Confirming validates the
 * three inputs on the UI side and hands the code and new password to the worker, whose result
 * becomes a success dialog or a toast.
 */
package com.zaltatro.game.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog.CommonDialog;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.util.SkinUtil;
import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.game.R;
import com.zaltatro.game.base.BaseWorkerFragmentActivity;
import com.zaltatro.game.delegate.TitleBarDelegate;
import com.zaltatro.game.entity.AccountSafetyInfo;
import com.zaltatro.game.request.AccountSafetyTask;
import com.zaltatro.game.request.MobileCheckApi;
import com.zaltatro.game.request.ResetPasswordApi;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.ToastUtils;
import com.zaltatro.game.widgets.TipsLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 取回支付密码
 */
public class PayPwdResetActivity extends BaseWorkerFragmentActivity implements View.OnClickListener {
    private TipsLayout tipsLayout;
    private TextView contactUsText;
    private View phoneInfoLayout;
    private TextView accountText;
    private TextView phoneText;
    private TextView identifyHintText;
    private TextView identifyCodeButton;
    private EditText identifyCodeInput;
    private EditText newPwdInput;
    private EditText newPwdConfirmInput;
    private Button confirmResetButton;

    /**
     * Supplies the phone number for masking and checks; set from the intent in initViews or by the
     * worker under MSG_SEND_CODE, and read by UI code only after MSG_PHONE_INFO has been sent.
     */
    private AccountSafetyInfo safetyInfo;
    private CommonDialog messageDialog;

    /** 消息使验证码输入框可用 */
    private final int MSG_ENABLE_INPUT = 4;
    /** 每日验证码请求限制次数 */
    private final int MAX_IDENTIFY_TIMES = 10;

    /**
     * Starting value of the countdown: the button shows 60 down to 0, which is 61 one-second
     * ticks, before it becomes clickable again.
     */
    private final int COUNTDOWN_SECONDS = 60;
    
    /**
     * False makes the next MSG_COUNTDOWN start from COUNTDOWN_SECONDS and ignore arg1; true means
     * arg1 carries the seconds left.
     */
    private boolean isCountingDown = false;

    /** 消息更新验证码按钮的倒计时 */
    private final int MSG_COUNTDOWN = 0;
    /** 消息更新显示账号和手机的layout */
    private final int MSG_PHONE_INFO = 1;
    /** 消息发送获取手机的请求 */
    private final int MSG_SEND_CODE = 2;
    /** 消息检查手机号状态 */
    private final int MSG_CHECK_PHONE = 3;
    /** 消息显示验证次数提示 */
    private final int MSG_SHOW_IDENTIFY_HINT = 4;
    /** 错误提示 */
    private final int MSG_IDENTIFY_ERROR = 5;
    /** 重置密码 */
    private final int MSG_RESET_PASSWORD = 6;
    /** 消息重置密码成功 */
    private final int MSG_RESET_SUCCESS = 7;
    /** 消息重置密码失败 */
    private final int MSG_RESET_ERROR = 8;

    /**
     * References the Hack class only when SupportConfig.hackEnabled is set; the anonymous
     * callbacks below repeat the same block in their initializers.
     */
    public PayPwdResetActivity() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.game_activity_pay_pwd_reset);

        initTitleBar();

        initViews();
    }

    private void initViews() {
        tipsLayout = (TipsLayout) findViewById(R.id.custom_tipslayout);
        contactUsText = (TextView) findViewById(R.id.tv_contact_us);

        phoneInfoLayout = findViewById(R.id.ll_phone_info);

        accountText = (TextView) findViewById(R.id.tv_account);
        accountText.setText("酷狗账号："+UserEnvironment.getUserName());

        phoneText = (TextView) findViewById(R.id.tv_phone);
        identifyHintText = (TextView) findViewById(R.id.tv_identify_times);

        identifyCodeButton = (TextView) findViewById(R.id.tv_identify_code);
        identifyCodeButton.setOnClickListener(this);
        identifyCodeInput = (EditText) findViewById(R.id.et_identify_code);
        // Stays disabled until a phone check succeeds; validateInput reads this state to require a
        // code request before confirming.
        identifyCodeInput.setEnabled(false);

        newPwdInput = (EditText) findViewById(R.id.et_input_new_paypwd);
        newPwdConfirmInput = (EditText) findViewById(R.id.et_input_confirm_newpaypwd);

        confirmResetButton = (Button) findViewById(R.id.btn_confirm_reset);
       
        // The edit area is white on the default skin and a translucent color when a custom skin is
        // active.
        int color=getResources().getColor(R.color.white);
        if(SkinUtil.isCustomSkin()){
        	color=getResources().getColor(R.color.trans_40000000);
        }
        findViewById(R.id.ll_edit_layout).setBackgroundColor(color);
        confirmResetButton.setOnClickListener(this);

        findViewById(R.id.tv_service_phone_num).setOnClickListener(this);
        findViewById(R.id.tv_service_qq).setOnClickListener(this);

        //获取安全信息（包括手机号）
        safetyInfo = getIntent().getParcelableExtra("safetyinfo");
        // With safety info from the intent the phone row is filled at once; otherwise the tips
        // layout is shown in state 1 and the worker fetches the info, and the tips stay visible if
        // that fetch is skipped or fails.
        if(safetyInfo != null){
            sendEmptyMessage(MSG_PHONE_INFO);
        }else {
            tipsLayout.showTips(1);
            postEmptyMessage(MSG_SEND_CODE);
        }
    }

    /**
     * Masks the five characters at indexes 2 to 6, e.g. 13812345678 gives 13*****5678;
     * String.replace swaps every occurrence of that five-character run. A null number, or one
     * shorter than 11 characters after trimming, hides the phone row and points the user to
     * customer service.
     */
    private void updatePhoneInfo(String phoneNum){
        if(phoneNum != null && phoneNum.trim().length() >= 11){
            String temphonNum = phoneNum.replace(phoneNum.substring(2, 7), "*****");
            phoneInfoLayout.setVisibility(View.VISIBLE);
            contactUsText.setText("联系客服找回");
            phoneText.setText("安全手机：" +temphonNum);
        }else {
            phoneInfoLayout.setVisibility(View.GONE);
            contactUsText.setText("账号未绑定手机，请联系客服");
        }
    }

    /**
     * The extra is left out for a null info, which makes the activity fetch the safety info
     * itself.
     */
    public static Intent newIntent(Context context, AccountSafetyInfo info) {
        Intent intent = new Intent(context, PayPwdResetActivity.class);
        if(info != null){
            intent.putExtra("safetyinfo", info);
        }
        return intent;
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            // MSG_SHOW_IDENTIFY_HINT has the same value 4, so the worker's reply to a successful
            // phone check lands here: the code input is unlocked and arg1, the remaining daily
            // count, is passed on to be stored.
            case MSG_ENABLE_INPUT:
                identifyCodeInput.setEnabled(true);
                showIdentifyHint(msg.arg1);
                break;
            case MSG_COUNTDOWN:
                // Example: the first message arrives with isCountingDown false, so 60 is shown and
                // 59 is scheduled one second later; each tick shows arg1 and schedules arg1 - 1.
                int leftSeconds = COUNTDOWN_SECONDS;
                if(isCountingDown){
                    leftSeconds = msg.arg1;
                }
                if(leftSeconds >= 0){
                    isCountingDown = true;
                    String countDown = leftSeconds+"秒后重发";
                    identifyCodeButton.setText(countDown);
                    leftSeconds --;

                    Message message = obtainMessage();
                    message.arg1 = leftSeconds;
                    message.what = MSG_COUNTDOWN;
                    postMessageDelayed(message, 1000);
                }else {
                    isCountingDown = false;
                    identifyCodeButton.setClickable(true);
                    identifyCodeButton.setTextColor(SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT));
                    identifyCodeButton.setText("获取验证码");
                }
                break;
            case MSG_PHONE_INFO:
                tipsLayout.hideTips();
                // Only sent once safetyInfo is non-null, so getPhoneNum runs on a loaded object.
                updatePhoneInfo(safetyInfo.getPhoneNum());
                break;
            // Shows the check failure in the hint line; the countdown started in onClick keeps
            // running, so the button stays locked until it ends.
            case MSG_IDENTIFY_ERROR:
                Bundle data = msg.getData();
                String prompt = data.getString("prompt");
                if(prompt != null){
                    identifyHintText.setText(prompt);
                }
                break;
            case MSG_RESET_SUCCESS:
                // A one-button dialog whose positive button dismisses it and closes the activity.
                messageDialog = new CommonDialog(this);
                messageDialog.setMessage("密码修改成功");
                messageDialog.setTitleVisible(false);
                messageDialog.setButtonMode(1);
                messageDialog.setPositiveHint("知道了");
                messageDialog.setOnDialogClickListener(new DialogCallback() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onPositiveClick() {
                        messageDialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onOptionClick(DialogOption row) {
                    }

                    @Override
                    public void onNegativeClick() {
                    }
                });
                messageDialog.show();
                break;
            case MSG_RESET_ERROR:
                Bundle data1 = msg.getData();
                String prompt1 = data1.getString("prompt");
                if(prompt1 != null){
                    ToastUtils.showToastAsync(prompt1);
                }
                break;
        }
    }

    /**
     * Handles the three network requests (safety info fetch, phone check, password reset) and
     * reports results to onHandleMessage through sendMessage and sendEmptyMessage.
     */
    @Override
    public void onWorkerMessage(Message msg) {
        super.onWorkerMessage(msg);
        Message message = null;
        switch (msg.what) {
            case MSG_SEND_CODE:
                String account = UserEnvironment.getUserName();
                String token = UserEnvironment.getToken();
                int kugouId = UserEnvironment.getUserId();
                // Without a user id, user name and token nothing is fetched and no toast is shown.
                if(kugouId != 0 && account != null && token != null){
                    AccountSafetyTask task = new AccountSafetyTask();
                    AccountSafetyTask.AccountSafetyResponse response = task.fetchAccountSafety();
                    if(response != null && response.isOk()) {
                        safetyInfo = response.getSafetyInfo();
                        if(safetyInfo != null){
                            sendEmptyMessage(MSG_PHONE_INFO);
                        }else {
                            ToastUtils.showToastAsync("账号安全信息获取失败");
                        }
                    }else {
                        ToastUtils.showToastAsync("账号安全信息获取失败");
                    }
                }
                break;
            case MSG_CHECK_PHONE:
                // arg1 is the count already decremented in onClick; it is passed through unchanged
                // so it is saved only when the check succeeds.
                int times = msg.arg1;
                String phoneNum = safetyInfo.getPhoneNum();
                MobileCheckApi task = new MobileCheckApi();
                MobileCheckApi.MobileCheckResult mResult = task.checkMobile(phoneNum);
                message = obtainMessage();
                // isOk marks a usable response and isSuccess the server's acceptance; a usable
                // refusal shows the server's prompt, anything else a generic send-failure text.
                if(mResult != null && mResult.isOk()){
                    if(mResult.isSuccess()){
                        message.what = MSG_SHOW_IDENTIFY_HINT;
                        message.arg1 = times;
                        sendMessage(message);
                    }else {
                        message.what = MSG_IDENTIFY_ERROR;
                        Bundle data = new Bundle();
                        data.putString("prompt", mResult.getPrompt());
                        message.setData(data);
                        sendMessage(message);
                    }
                }else {
                    message.what = MSG_IDENTIFY_ERROR;
                    Bundle data = new Bundle();
                    data.putString("prompt", "发送验证码失败");
                    message.setData(data);
                    sendMessage(message);
                }
                break;
            case MSG_RESET_PASSWORD:
                Bundle data = msg.getData();
                String checkCode = data.getString("checkCode");
                String newPassword = data.getString("newPassword");
                // A missing code or password ends handling with no reply to the UI.
                if(checkCode == null || newPassword == null)
                    return;
                ResetPasswordApi task1 = new ResetPasswordApi();
                ResetPasswordApi.ResetPasswordResult result = task1.resetPassword(checkCode, newPassword);
                message = obtainMessage();
                if(result != null && result.isOk()){
                    if(result.isSuccess()){
                        sendEmptyMessage(MSG_RESET_SUCCESS);
                    }else {
                        // The prompt is written into the incoming bundle, which is then attached
                        // to the reply and read under MSG_RESET_ERROR.
                        message.what = MSG_RESET_ERROR;
                        Bundle data1 = new Bundle();
                        data.putString("prompt", result.getPrompt());
                        message.setData(data);
                        sendMessage(message);
                    }
                }else {
                    message.what = MSG_RESET_ERROR;
                    Bundle data1 = new Bundle();
                    data.putString("prompt", "密码重置失败");
                    message.setData(data);
                    sendMessage(message);
                }
                break;
        }
    }

    /**
     * The back arrow simply finishes the activity, discarding any typed input.
     */
    private void initTitleBar() {
        initTitleDelegate();
        getTitleDelegate().enableBack();
        getTitleDelegate().setBackIconRes(R.drawable.ic_common_title_bar_back);
        getTitleDelegate().setBackCallback(new TitleBarDelegate.BackCallback() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }
        });

        getTitleDelegate().setTitle("取回支付密码");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_identify_code) {
            // 获取验证码
            int times = getIdentifyTimesToday() - 1;
            if(times >= 0) {
                // The button is dimmed and made unclickable before the check and countdown begin,
                // so repeated taps cannot queue more checks until the countdown resets it.
                identifyCodeButton.setTextColor(SkinManager.getInstance().getColor(SkinColor.SECONDARY_TEXT));
                identifyCodeButton.setClickable(false);
                Message msg = obtainWorkerMessage();
                msg.what = MSG_CHECK_PHONE;
                msg.arg1 = times;
                postMessage(msg);
                //锁定按钮倒计时1分钟
                sendEmptyMessage(MSG_COUNTDOWN);
            }else {
                ToastUtils.showToastAsync("每日发送验证码次数限制5次");
            }
        } else if (id == R.id.btn_confirm_reset) {
            // 确认修改
            if(validateInput()){
                String checkCode = identifyCodeInput.getText().toString().trim();
                
                // The password sent is the trimmed confirm field; validateInput has already
                // required it to equal the new-password field.
                String newPassword = newPwdConfirmInput.getText() == null ? null : newPwdConfirmInput.getText().toString().trim();
                Bundle data = new Bundle();
                data.putString("checkCode", checkCode);
                data.putString("newPassword", newPassword);
                Message msg = obtainWorkerMessage();
                msg.what = MSG_RESET_PASSWORD;
                msg.setData(data);
                postMessage(msg);
            }
        } else if(id == R.id.tv_service_phone_num){
            // ACTION_DIAL opens the dialer prefilled with the service number from resources
            // without placing the call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + getString(R.string.game_contact_tel_subline));
            intent.setData(data);
            startActivity(intent);
        } else if(id == R.id.tv_service_qq){
            // Copies the contact string from resources and confirms with a toast.
            GameUtils.copyToClipboard(getString(R.string.game_contact_qq));
            ToastUtils.showToastAsync("已复制");
        }
    }

    /**
     * Checks in order and toasts only the first problem: a code must have been requested, the
     * untrimmed code must have at least 4 characters, the trimmed new password exactly 6, and both
     * password fields must match untrimmed. Example: " 123456" passes the length check but still
     * fails the match if the confirm field holds "123456".
     */
    private boolean validateInput(){
        boolean result = false;
        if(!identifyCodeInput.isEnabled()){
            ToastUtils.showToastAsync("请先发送验证码");
        }else if(identifyCodeInput.getText() != null && identifyCodeInput.getText().toString().length() >= 4){
            if(newPwdInput.getText() != null && newPwdInput.getText().toString().trim().length() == 6){
                if(newPwdConfirmInput.getText() == null){
                    ToastUtils.showToastAsync("请再次输入新密码");
                }else if(!newPwdInput.getText().toString().equals(newPwdConfirmInput.getText().toString())){
                    ToastUtils.showToastAsync("两次输入的密码不一致");
                }else {
                    result = true;
                }
            }else {
                ToastUtils.showToastAsync(getString(R.string.pay_password_input_num));
            }
        }else {
            ToastUtils.showToastAsync("请输入正确的验证码");
        }
        return result;
    }

    /**
     * Masks the phone like updatePhoneInfo but without its length check, so substring(2, 7) needs
     * at least 7 characters; the remaining count is saved as "yyyy-MM-dd;9" style text.
     */
    private void showIdentifyHint(int times){
        String phoneNum = safetyInfo.getPhoneNum();
        String temphonNum = phoneNum.replace(phoneNum.substring(2, 7), "*****");
        identifyHintText.setText("已发送验证码到您的安全手机 " + temphonNum);
        identifyHintText.setVisibility(View.VISIBLE);
        PreferenceUtils.putString(this, "identifyTimes", getTodayDate() + ";" + times);
    }
    
    /**
     * Falls back to MAX_IDENTIFY_TIMES when nothing is stored, when the stored text lacks today's
     * date, or when the part after the last semicolon is not an integer, so a count saved on an
     * earlier day resets to 10.
     */
    private int getIdentifyTimesToday(){
        int times = MAX_IDENTIFY_TIMES;
        String identifyStr = PreferenceUtils.getString(this, "identifyTimes", null);
        if(identifyStr != null && identifyStr.contains(getTodayDate())){
            identifyStr = identifyStr.substring(identifyStr.lastIndexOf(";") + 1);
            try{
                times = Integer.parseInt(identifyStr.trim());
            }catch (Exception e){
            }
        }
        return times;
    }

    private String getTodayDate(){
        // Local date in yyyy-MM-dd form, used both as the stored day key and as the text searched
        // for with contains.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date());
    }
}
