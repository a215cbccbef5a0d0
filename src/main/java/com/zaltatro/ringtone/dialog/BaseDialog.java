package com.zaltatro.ringtone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.res.R;

/**
 * The ringtone module's phone check dialog: a title, the phone number and its SMS code with the
 * button that asks for the code, and OK / cancel, which subclasses handle.
 */
public class BaseDialog extends Dialog {

    protected final Context mContext;
    protected EditText phoneInput;
    protected EditText codeInput;
    protected Button sendCodeButton;
    private TextView titleView;

    public BaseDialog(Context context) {
        super(context, R.style.dialogStyle);
        mContext = context;
        setContentView(R.layout.ring_verify_phone_dialog);
        titleView = (TextView) findViewById(R.id.ring_verify_title);
        phoneInput = (EditText) findViewById(R.id.unc_phone_num);
        codeInput = (EditText) findViewById(R.id.unc_phone_code);
        sendCodeButton = (Button) findViewById(R.id.unc_get_code_btn);
        setupListeners();
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    protected void setupListeners() {
        findViewById(R.id.ring_verify_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPositiveBtnClick();
            }
        });
        findViewById(R.id.ring_verify_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNegativeBtnClick();
            }
        });
    }

    protected void onPositiveBtnClick() {
    }

    protected void onNegativeBtnClick() {
        dismiss();
    }
}
