/*
 * A notice dialog for the phone tip layout with a single ok button that only closes it; the
 * negative button is hidden and outside touches do not close it.
 */
package com.zaltatro.ringtone.dialog;

import android.content.Context;
import android.view.View;

import com.zaltatro.res.R;
import com.zaltatro.ringtone.widget.ButtonDialog;

public class PhoneTipDialog extends ButtonDialog {
    public PhoneTipDialog(Context context) {
        super(context, R.style.dialogStyle);
        setupViews();
    }


    public void setupViews() {
        this.setContentView(R.layout.rbt_phone_tip_dialog);
        setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setOkText("确定");

        setNegativeButtonVisible(false);

        setCanceledOnTouchOutside(false);
    }

}
