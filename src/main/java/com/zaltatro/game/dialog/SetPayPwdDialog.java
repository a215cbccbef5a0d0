/*
 * Collects the login password and a new 6-character payment password, with auto-dismiss off so the
 * caller can run isInputValid from the button and read getLoginPwd and getPayPwd once it passes. A
 * failed check shows the hint row for the failing field, marks that field selected and focuses it.
 * When a field loses focus, the shared listener clears its selection but leaves the hint row
 * showing until the next check replaces it.
 */
package com.zaltatro.game.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.dialog8.CustomDialog;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.game.R;

/**
 * 设置支付密码
 */
public class SetPayPwdDialog extends CustomDialog{

    EditText loginPwdInput,payPwdInput;
    LinearLayout loginPwdLayout, payPwdLayout;

    protected View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener () {
        @Override
        public void onFocusChange ( View v , boolean hasFocus ) {
            if(!hasFocus) {
                v.setSelected(false);
            }
        }
    };
    public SetPayPwdDialog ( Context context ) {
        super( context );
    }

    protected View createView () {

        View content = LayoutInflater.from( getContext() ).inflate( R.layout.game_dialog_setting_pay_pwd , null);
        setTitle( "设置支付密码" );
        setButtonText( "确定" );
        setButtonMode( 1 );

        TextView account = (TextView) content.findViewById( R.id.tv_account );
        account.setText( "账号：" + UserEnvironment.getUserName() );
        loginPwdInput = (EditText) content.findViewById( R.id.et_input_login_pwd );
        payPwdInput = (EditText) content.findViewById( R.id.et_input_pay_pwd );

        loginPwdInput.setOnFocusChangeListener( focusListener );
        payPwdInput.setOnFocusChangeListener( focusListener );

        loginPwdLayout = (LinearLayout) content.findViewById( R.id.ll_input_login_pwd );
        payPwdLayout = (LinearLayout) content.findViewById( R.id.ll_input_pay_pwd );

        setAutoDismiss(false);
        return content;
    }

    /**
     * Reports only the first failure. The login password needs one non-space character. The
     * payment password must be exactly 6 characters after trimming, so " 123456 " passes while
     * "12345" shows step 2.
     */
    public boolean isInputValid(){
        if(loginPwdInput.getText() == null || loginPwdInput.getText().toString().trim().length() <= 0) {
            showStep( 1 );

            loginPwdInput.setSelected( true );
            payPwdInput.setSelected( false );
            loginPwdInput.requestFocus();
            return false;
        } else if(payPwdInput.getText() == null || payPwdInput.getText().toString().trim().length() != 6) {
            showStep( 2 );

            payPwdInput.setSelected( true );
            loginPwdInput.setSelected( false );
            payPwdInput.requestFocus();
            return false;
        }

        return true;
    }

    private void showStep(int step) {
        // INVISIBLE keeps each row's space, so the form does not shift when a hint appears.
        loginPwdLayout.setVisibility( step == 1 ? View.VISIBLE : View.INVISIBLE);
        payPwdLayout.setVisibility( step == 2 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Trimmed in the same way as the check, so the returned value is the one that was validated;
     * null only when the field's text is null.
     */
    public String getLoginPwd () {
        if(loginPwdInput.getText() == null) return null;
        return loginPwdInput.getText().toString().trim();
    }

    public String getPayPwd(){
        if(payPwdInput.getText() == null) return null;
        return payPwdInput.getText().toString().trim();
    }
}
