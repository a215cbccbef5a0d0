/*
 * Builds a purchase-hint confirmation dialog whose title, prompt and buttons depend on the user's
 * VIP status, all set once in the constructor.
 */
package com.zaltatro.android.mymusic.playlist;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.dialog.confirm.ConfirmDialog;

//继续购买/前往购买
public class VipHintDialog extends ConfirmDialog {
    
    public VipHintDialog(Activity activity, ConfirmDialog.OnDialogClickListener listener,
                        boolean isVip, boolean isVipOutDate) {
        super(activity, listener);
        
        // The content view is set first so that the lookup below finds the prompt view in this
        // layout.
        setContentView(R.layout.kg_vip_hint_dialog);
        
        TextView promptTextView = (TextView) findViewById(R.id.upgrade_vip_hint_text);
        
        setTitleText(R.string.upgrade_vip_no_remind);
        extraView.setVisibility(View.GONE);
        
        // An active VIP gets only the continue-buy button. Expired status takes the second branch
        // whatever isVip is, and any other user sees the non-VIP prompt; both of those set a
        // negative text and the go-buy button.
        if (isVip && !isVipOutDate) {
            promptTextView.setText(R.string.dialog_text_vip_user_can_btn_contiue);
            setPositiveText(R.string.continue_buy);
            setNegativeVisible(false);
        } else {
            if (isVipOutDate) {
                setTitleText(R.string.upgrade_vip_no_more_remind);
                promptTextView.setText(R.string.common_543);
                setNegativeText(R.string.common_541);
            } else {
                promptTextView.setText(R.string.dialog_text_novip_can_btn_contiue);
                setNegativeText(R.string.common_542);
            }
            setPositiveText(R.string.go_buy);
        }
        
      
    }
}
