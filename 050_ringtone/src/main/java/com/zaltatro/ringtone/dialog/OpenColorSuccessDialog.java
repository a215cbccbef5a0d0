/*
 * A confirmation dialog in the shared dialog style that shows the open-color success layout;
 * tapping its confirm text only closes it.
 */
package com.zaltatro.ringtone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.res.R;

public class OpenColorSuccessDialog extends Dialog {

    public OpenColorSuccessDialog(Context context) {
        super(context, R.style.dialogStyle);
        setContentView(R.layout.ringtone_open_color_success);

        setupConfirm();
    }

    public void setupConfirm() {
        TextView openColorConfirm = (TextView) findViewById(R.id.openColorConfirm);
        openColorConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is the confirm control's only effect; nothing is reported back to the
                // caller.
                dismiss();
            }
        });
    }
}
