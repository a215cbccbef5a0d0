/*
 * Shows a notice that the payment password was changed, with a logo drawn inline at the start of
 * the message, and closes itself when its single button is pressed.
 */
package com.zaltatro.game.dialog;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.dialog8.CustomDialog;
import com.zaltatro.game.R;
import com.zaltatro.game.util.GameUtils;

import java.util.HashMap;

/**
 * 支付密码修改成功
 */
public class ModifyPayPwdSuccessDialog extends CustomDialog{

    private TextView successText;
    protected View createView () {
        View layout = LayoutInflater.from( getContext() ).inflate( R.layout.game_dialog_modify_pwd_succed , null);

        successText = (TextView)layout.findViewById( R.id.tv_modify_paypwd_success );
        // Maps the ":img1" token at the head of the text to the logo drawable;
        // buildSpannableWithImages receives the map together with the text.
        HashMap< String , Integer > images = new HashMap< String , Integer >();
        images.put( ":img1" , R.drawable.game_img_recharge_success_logo );
        Spannable text = GameUtils.buildSpannableWithImages( getContext() , images , ":img1 支付密码已修改成功，请妥善保存。以保证财产安全。" );
        successText.setText( text );

        // The base class no longer dismisses on button click, so onPositiveClick closes the
        // dialog after the parent's handling has run.
        setAutoDismiss(false);
        setButtonMode(1);
        setButtonText( "知道了" );

        return layout;
    }

    /**
     * Runs the parent's click handling first and then dismisses; auto-dismiss is off, so without
     * this call the dialog would stay open.
     */
    @Override
    protected void onPositiveClick() {
        super.onPositiveClick();
        dismiss();
    }

    public ModifyPayPwdSuccessDialog ( Context context ) {
        super( context );
    }

}
