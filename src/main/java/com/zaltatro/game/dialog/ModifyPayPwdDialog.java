/*
 * Collects the old password, the new password and a repeat of the new payment password, with
 * auto-dismiss turned off so a caller can run isInputValid and read the values before choosing to
 * close the dialog. createView inflates the layout, attaches one shared focus listener to all
 * three inputs and wires the forgot-password link to the reset screen. isInputValid checks the
 * fields in order and calls showStep for the first failure, which selects that input, shows only
 * its hint row and focuses it. When that input later loses focus, hideHintForField hides the row
 * again.
 */
package com.zaltatro.game.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.common.dialog8.CustomDialog;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.game.R;
import com.zaltatro.game.activity.PayPwdResetActivity;
import com.zaltatro.game.entity.AccountSafetyInfo;

/**
 * 修改支付密码
 */
public class ModifyPayPwdDialog extends CustomDialog{

    private View oldPwdLayout, newPwdLayout, confirmPwdLayout;
    private EditText oldPwdInput, newPwdInput, confirmPwdInput;
    private TextView confirmTipText, forgetPwdText, accountText;
    /**
     * Original text of the confirmation hint row, saved in createView so showStep can restore it
     * after step 3 has replaced it with the mismatch message.
     */
    private CharSequence confirmTipDefault;

    private AccountSafetyInfo accountInfo;

    /**
     * Shared by all three inputs: when one loses focus, it drops the selected state that showStep
     * gave it and hides that field's hint row, so an error shows only until the user moves away.
     * Gaining focus does nothing.
     */
    protected View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener () {
        @Override
        public void onFocusChange ( View v , boolean hasFocus ) {
            if(!hasFocus) {
                v.setSelected(false);
                hideHintForField(v, hasFocus);
            }
        }
    };
    public ModifyPayPwdDialog ( Context context ) {
        super( context );
    }

    public void setAccountInfo(AccountSafetyInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    protected View createView () {
        View layout = LayoutInflater.from( getContext() ).inflate( R.layout.game_dialog_modify_paypwd , null);
        setTitle( "修改支付密码" );
        setButtonMode( 1 );
        setButtonText("确认修改");

        confirmTipText = (TextView) layout.findViewById( R.id.tv_confirm_tips );
        // Read here, before any showStep call, while the row still holds the text from the layout.
        confirmTipDefault = confirmTipText.getText();
        accountText = (TextView)layout.findViewById( R.id.tv_account );
        accountText.setText("账号：" + UserEnvironment.getUserName());
        oldPwdInput = (EditText) layout.findViewById( R.id.et_input_old_paypwd );
        newPwdInput = (EditText) layout.findViewById( R.id.et_input_new_paypwd );
        confirmPwdInput = (EditText) layout.findViewById( R.id.et_input_confirm_newpaypwd );

        oldPwdInput.setOnFocusChangeListener( focusListener );
        newPwdInput.setOnFocusChangeListener( focusListener );
        confirmPwdInput.setOnFocusChangeListener( focusListener );

        oldPwdLayout = layout.findViewById( R.id.ll_input_old_paypwd );
        newPwdLayout = layout.findViewById( R.id.ll_input_new_paypwd );
        confirmPwdLayout = layout.findViewById( R.id.ll_input_confirm_newpaypwd );
        forgetPwdText = (TextView) layout.findViewById(R.id.tv_forget_pay_pwd);
        forgetPwdText.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                // Passes accountInfo as given to setAccountInfo, which stays null if that was
                // never called. The dialog closes right after the reset screen is started.
                getContext().startActivity(PayPwdResetActivity.newIntent(getContext(), accountInfo));
                dismiss();
            }
        } );
        // With auto-dismiss off, pressing the button leaves the dialog open, so a failed
        // isInputValid can keep it up for correction.
        setAutoDismiss(false);
        return layout;
    }

    /**
     * Checks the fields from top to bottom and reports only the first failure: each trimmed value
     * needs at least 6 characters, and then the trimmed confirmation must equal the trimmed new
     * password. For example, with old "abcdef" and new "abc123", a confirmation of "abc12" fails
     * the length check and shows step 2, while "abc124" passes it and shows step 3. Returns true
     * only when all four checks pass.
     */
    public boolean isInputValid(){
        boolean result = false;
        if(oldPwdInput.getText() == null || oldPwdInput.getText().toString().trim().length() < 6) { //密码为空或者密码长度小于6位
            showStep(0);
        } else if(newPwdInput.getText() == null || newPwdInput.getText().toString().trim().length() < 6) {
            showStep( 1 );
        } else if(confirmPwdInput.getText() == null || confirmPwdInput.getText().toString().trim().length() < 6) {
            showStep( 2 );
        } else if(!confirmPwdInput.getText().toString().trim().equals( newPwdInput.getText().toString().trim() )){
            showStep( 3 );
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Step 3 reuses the confirmation field's hint row but changes its text to the mismatch
     * message; step 2 restores the earlier text.
     */
    private void showStep(int step) {
        // Each input is selected and its hint row shown only for its own step. The other rows are
        // set INVISIBLE rather than GONE, so they keep their space and the form does not shift.
        oldPwdInput.setSelected( step == 0);
        oldPwdLayout.setVisibility( step == 0 ? View.VISIBLE : View.INVISIBLE);

        newPwdInput.setSelected( step == 1);
        newPwdLayout.setVisibility( step == 1 ? View.VISIBLE : View.INVISIBLE);

        confirmPwdInput.setSelected( step == 2 || step == 3 );
        confirmPwdLayout.setVisibility( step == 2 || step == 3 ? View.VISIBLE : View.INVISIBLE);

        if(step == 3) {
            confirmTipText.setText( "两次输入的密码不一致" );
        } else if(step == 2) {
            confirmTipText.setText( confirmTipDefault );
        }

        // Focus goes to the failing field; steps 2 and 3 share the confirmation input.
        switch ( step ) {
            case 0:
                oldPwdInput.requestFocus();
                break;
            case 1:
                newPwdInput.requestFocus();
                break;
            case 2:
            case 3:
                confirmPwdInput.requestFocus();
                break;
        }
    }

    /**
     * Returns the trimmed text, the same value that isInputValid measured; it returns null only
     * when the field's text is null.
     */
    public String getOldPwd () {
        if(oldPwdInput.getText() == null) return null;
        return oldPwdInput.getText().toString().trim();
    }

    /**
     * After isInputValid succeeds, this trimmed confirmation equals the trimmed new password, so
     * it also stands for the new value.
     */
    public String getConfirmPwd(){
        if(confirmPwdInput.getText() == null) return null;
        return confirmPwdInput.getText().toString().trim();
    }


    /**
     * Finds the hint row by matching the view's id. A view with any other id leaves every row
     * unchanged.
     */
    protected void hideHintForField(View v, boolean hasFocus) {
        if(v.getId() == R.id.et_input_old_paypwd) {
            oldPwdLayout.setVisibility(View.INVISIBLE);
        } else if(v.getId() == R.id.et_input_new_paypwd) {
            newPwdLayout.setVisibility(View.INVISIBLE);
        } else if(v.getId() == R.id.et_input_confirm_newpaypwd) {
            confirmPwdLayout.setVisibility(View.INVISIBLE);
        }
    }
}
