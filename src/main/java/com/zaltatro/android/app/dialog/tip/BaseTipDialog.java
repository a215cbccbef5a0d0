package com.zaltatro.android.app.dialog.tip;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.android.R;

/**
 * A tip dialog: a title, the content the screen gives (layout {@code dialog_ok_cancel}), a hint
 * line, and OK / cancel buttons that close it. A tap on either is handed to
 * {@link #onTraceClick(View)} first.
 */
public class BaseTipDialog extends Dialog implements View.OnClickListener {

    protected View hintView;
    private TextView titleView;
    private Button okButton;
    private Button cancelButton;

    public BaseTipDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        titleView = (TextView) findViewById(R.id.dialog_tip_title);
        hintView = findViewById(R.id.dialog_tip_hint);
        okButton = (Button) findViewById(R.id.dialog_tip_ok);
        cancelButton = (Button) findViewById(R.id.dialog_tip_cancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void setTitleText(int resId) {
        titleView.setText(resId);
    }

    public void setOkButtonText(int resId) {
        okButton.setText(resId);
    }

    public void setCancelButtonVisible(boolean visible) {
        cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        onTraceClick(v);
        dismiss();
    }

    /** Told of a tap on OK or cancel before the dialog closes. */
    protected void onTraceClick(View v) {
    }
}
