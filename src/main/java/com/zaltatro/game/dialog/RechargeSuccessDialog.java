/*
 * Shown after a recharge: its title carries the recharged amount, and its body shows either the
 * account name and coin balance or, when the account has no payment password yet, a form for the
 * login password and a new payment password. setRechargeInfo fills these views and picks between
 * the two sections, so it must run after createView has inflated them. The positive button checks
 * the form and hands both passwords to ConfirmListener, or hands two nulls when no form applies.
 * Auto-dismiss is off, and a back press notifies BackPressedListener before the normal handling.
 */
package com.zaltatro.game.dialog;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.dialog8.CustomDialog;
import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.game.R;
import com.zaltatro.game.core.AccountManager;
import com.zaltatro.game.entity.AccountSafetyInfo;
import com.zaltatro.game.util.GameUtils;

import java.util.HashMap;

public class RechargeSuccessDialog extends CustomDialog {

    private TextView accountText, coinText;
    private LinearLayout setPayPwdLayout;
    private EditText loginPwdInput, payPwdInput;
    LinearLayout loginPwdLayout, payPwdLayout;
    private AccountSafetyInfo accountInfo;
    /**
     * Kept from setRechargeInfo, where it is put into the title text.
     */
    private int rechargeMoney;

    private RelativeLayout accountInfoLayout;//冲值成功页面提供的用户信息模块

    @Override
    protected View createView() {
        LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflate.inflate(R.layout.game_view_dialog_recharge_success, null);
        loginPwdLayout = (LinearLayout) view.findViewById(R.id.ll_input_login_pwd);
        payPwdLayout = (LinearLayout) view.findViewById(R.id.ll_input_pay_pwd);


        payPwdInput = (EditText) view.findViewById(R.id.et_input_pay_pwd);
        loginPwdInput = (EditText) view.findViewById(R.id.et_input_login_pwd);

        setPayPwdLayout = (LinearLayout) view.findViewById(R.id.game_ll_set_pay_passwd);

        accountInfoLayout = (RelativeLayout) view.findViewById(R.id.game_rl_account_info);

        accountText = (TextView) view.findViewById(R.id.game_tv_account);
        coinText = (TextView) view.findViewById(R.id.game_tv_coin);

        setButtonMode(1);
        setButtonText("确定");

        // accountInfo is still null unless setRechargeInfo already ran, so this branch shows the
        // account section; setRechargeInfo switches to the form when the password is not set.
        if (accountInfo == null || accountInfo.isPayPwdSet()) {
            setPayPwdLayout.setVisibility(View.GONE);
            accountInfoLayout.setVisibility(View.VISIBLE);
        }

        setDialogCallback(new DialogCallback() {

            @Override
            public void onPositiveClick() {
                // Only the password form needs checking. The login password must be non-empty
                // after trimming. The payment password must be non-empty after trimming and
                // exactly 6 characters untrimmed, so " 12345" with a leading space passes, while
                // "1234567" shows step 2.
                if ((accountInfo != null) && (!accountInfo.isPayPwdSet())) {
                    if (TextUtils.isEmpty(loginPwdInput.getText().toString().trim())) { //登录密码为空
                        showStep(1);
                    } else if (TextUtils.isEmpty(payPwdInput.getText().toString().trim()) || payPwdInput.getText().toString().length() != 6) { //支付密码为空或不是6位
                        showStep(2);
                    } else {
                        if (confirmListener != null) {
                            // Both values are passed as typed, without trimming.
                            confirmListener.onClick(loginPwdInput.getText().toString(), payPwdInput.getText().toString());
                        }
                    }
                } else {
                    confirmListener.onClick(null, null);
                }
            }

            @Override
            public void onNegativeClick() {

            }

            @Override
            public void onOptionClick(DialogOption row) {

            }

        });
        setAutoDismiss(false);
        // A touch outside the dialog does not close it, and with auto-dismiss off the button does
        // not close it either.
        setCanceledOnTouchOutside(false);
        return view;
    }


    /**
     * Step 1 shows the login-password hint and step 2 the payment-password hint; any other value
     * hides both.
     */
    private void showStep(int step) {
        loginPwdLayout.setVisibility(step == 1 ? View.VISIBLE : View.INVISIBLE);
        payPwdLayout.setVisibility(step == 2 ? View.VISIBLE : View.INVISIBLE);
    }

    public void setRechargeInfo(AccountSafetyInfo info, int rechargeMoney) {
        this.accountInfo = info;
        this.rechargeMoney = rechargeMoney;
        if ((accountInfo == null) || accountInfo.isPayPwdSet()) {
            setPayPwdLayout.setVisibility(View.GONE);
            accountInfoLayout.setVisibility(View.VISIBLE);
        } else {
            setPayPwdLayout.setVisibility(View.VISIBLE);
            accountInfoLayout.setVisibility(View.GONE);
        }
        // The account name and coin balance are read at call time, so the text shows the balance
        // as it was when this ran.
        accountText.setText("酷狗账号：" + CommonSettings.getInstance().getAccountName());
        coinText.setText("游币余额："
                + AccountManager.getInstance().getUserData().getYoubiNum() + "游币");

        HashMap<String, Integer> images = new HashMap<>();
        images.put(":img1", R.drawable.game_img_recharge_success_logo);
        // The ":img1" token is replaced by the logo drawable mapped above, placed ahead of the
        // amount text.
        Spannable title = GameUtils.buildSpannableWithImages(getContext(), images,
                ":img1 恭喜你，成功充值" + rechargeMoney + "游币"
        );
        setTitle(title);
    }

    public RechargeSuccessDialog(Context context) {
        super(context);
    }

    private ConfirmListener confirmListener;

    public void setConfirmListener(ConfirmListener listener) {
        confirmListener = listener;
    }

    public interface ConfirmListener {
        void onClick(String loginPwd, String payPwd);
    }


    public interface BackPressedListener {
        public void onBackPressed2();
    }

    private BackPressedListener backListener;

    /**
     * The listener runs before the parent's back handling.
     */
    @Override
    public void onBackPressed() {
        if (backListener != null) {
            backListener.onBackPressed2();
        }
        super.onBackPressed();
    }

    public void setBackListener(BackPressedListener listener) {
        backListener = listener;
    }


}
