/*
 * Shows a prompt with an OK button and an optional cancel button. The resource constructor keeps
 * the field defaults, so its cancel button is visible and the OK label comes from the layout. The
 * text constructor also sets the OK label and whether cancel shows. Both builders inflate the same
 * layout. When a listener is given, both buttons share it, so it has to tell them apart by view id
 * and dismiss the dialog itself.
 */
package com.zaltatro.ringtone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.resource.R;

public class AskDialog extends Dialog {

    private View.OnClickListener listener;

    /**
     * Has to be assigned before showPromptRes or showPromptText runs, since they read it once
     * while building the views.
     */
    private boolean showCancel = true;

    /**
     * String resource id for the OK label. 0 keeps the label from the layout.
     */
    private int okText;

    public AskDialog(Context context, View.OnClickListener listener, int resId) {
        super(context, R.style.dialogStyle);
        this.listener = listener;
        showPromptRes(resId);
    }

    public AskDialog(Context context, View.OnClickListener listener, String promptText,
            int okText, boolean showCancel) {
        super(context, R.style.dialogStyle);
        this.listener = listener;
        this.okText = okText;
        this.showCancel = showCancel;
        showPromptText(promptText);
    }

    void showPromptRes(int res) {
        this.setContentView(R.layout.ring_ask_dialog_layout);
        TextView promote_tv = (TextView) findViewById(R.id.promote_text);
        promote_tv.setText(res);

        TextView cancelBtn = (TextView) findViewById(R.id.ringtone_common_dialog_btn_cancel);
        TextView okBtn = (TextView) findViewById(R.id.ringtone_common_dialog_btn_ok);
        okBtn.setOnClickListener(listener);
        cancelBtn.setOnClickListener(listener);
        if (!showCancel)
            cancelBtn.setVisibility(View.GONE);
        else {
            cancelBtn.setVisibility(View.VISIBLE);
        }
        if (this.okText != 0) {
            okBtn.setText(okText);
            // The tag holds the label's resource id as an Integer, so the shared listener can read
            // it from the clicked view.
            okBtn.setTag(Integer.valueOf(okText));
        }
    }

    void showPromptText(String text) {
        this.setContentView(R.layout.ring_ask_dialog_layout);
        TextView promote_tv = (TextView) findViewById(R.id.promote_text);
        promote_tv.setText(text);

        TextView cancelBtn = (TextView) findViewById(R.id.ringtone_common_dialog_btn_cancel);
        TextView okBtn = (TextView) findViewById(R.id.ringtone_common_dialog_btn_ok);
        // With no listener, both buttons just dismiss. With one, neither button dismisses unless
        // the listener does.
        if (listener != null) {
            okBtn.setOnClickListener(listener);
            cancelBtn.setOnClickListener(listener);
        } else {
            okBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();

                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        if (!showCancel)
            cancelBtn.setVisibility(View.GONE);
        else {
            cancelBtn.setVisibility(View.VISIBLE);
        }
        if (this.okText != 0) {
            okBtn.setText(okText);
            okBtn.setTag(Integer.valueOf(okText));
        }
    }

}
