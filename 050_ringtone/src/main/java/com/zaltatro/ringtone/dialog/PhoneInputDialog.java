/*
 * Collects a phone number and a code in a dialog and passes both to a ConfirmListener. The
 * constructor inflates the layout and wires the views in initViews, which prefills the phone field
 * from RingtonePrefs when a number is saved. Tapping OK checks that both fields are non-empty,
 * gives both strings to the listener if one is set, and dismisses. Cancel only dismisses. Every
 * dismissal hides the keyboard first through the overridden dismiss.
 */
package com.zaltatro.ringtone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.zaltatro.common.base.KGInputEditText;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.resource.R;
import com.zaltatro.ringtone.util.RingtonePrefs;

public class PhoneInputDialog extends Dialog {

    /**
     * Used for resources, toasts, prefs and the input method service. The constructor assigns it
     * before calling initViews, which reads it right away.
     */
    private Context context;

    KGInputEditText phoneInput;

    KGInputEditText codeInput;

    Button okButton;

    Button cancelButton;

    private ConfirmListener confirmListener;

    public PhoneInputDialog(Context context) {
        super(context, R.style.dialogStyle);
        // The layout has to be set before initViews, because findViewById searches it.
        this.setContentView(R.layout.ring_open_rbtdiy_dialog_layout);
        this.context = context;
        initViews();
    }

    public void initViews() {
        okButton = (Button) findViewById(R.id.btn_ok);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        phoneInput = (KGInputEditText) findViewById(R.id.unc_phone_num);
        phoneInput.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
        phoneInput.getEditText().setHint(context.getResources().getString(R.string.ctm_hint_text));
        codeInput = (KGInputEditText) findViewById(R.id.unc_phone_code);
        codeInput.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
        // If no number is saved, or it is empty, the field keeps showing the hint.
        if (!TextUtils.isEmpty(RingtonePrefs.getColorCurrentPhone(context))) {
            phoneInput.setText(RingtonePrefs.getColorCurrentPhone(context));
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard(phoneInput);
                dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard(phoneInput);
                // The phone field is checked first, so when both fields are empty only the phone
                // prompt appears and the dialog stays open.
                if (TextUtils.isEmpty(phoneInput.getText())) {
                    ToastUtils.show(context, "请输入手机号");
                } else if (TextUtils.isEmpty(codeInput.getText())) {
                    ToastUtils.show(context, "请输入验证码");
                } else {
                    // 验证

                    if (confirmListener != null) {
                        confirmListener.onConfirm(phoneInput.getText().toString(),
                                codeInput.getText().toString());
                    }
                    dismiss();
                }
            }
        });

        phoneInput.getEditText().requestFocus();
        // The view posts this to the main thread. The 500 ms delay lets the window attach before
        // focus and keyboard are requested.
        phoneInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                phoneInput.getEditText().requestFocus();
                showKeyboard(phoneInput.getEditText());
            }
        }, 500);
    }

    public void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public void hideKeyboard(View view) {
        // getCurrentFocus() returns null when nothing in the window has focus. The catch swallows
        // that and any other exception, so dismissing goes on even when the keyboard can't be
        // hidden.
        try {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE); // 隐藏键盘
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    0);
        } catch (Exception e) {
        }
    }

    @Override
    public void dismiss() {
        // Runs before super.dismiss, while the window still has a focused view whose token
        // hideKeyboard reads.
        hideKeyboard(codeInput);
        super.dismiss();
    }

    /**
     * Replaces any earlier listener. Passing null makes OK only dismiss.
     */
    public void setConfirmListener(ConfirmListener listener) {
        this.confirmListener = listener;
    }

    public interface ConfirmListener {
        public void onConfirm(String phone, String code);
    }


}
