package com.zaltatro.ringtone.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.res.R;

/**
 * The ringtone dialogs' base: the dialog's own layout above a row of two buttons (negative,
 * positive; ids ringtone_common_dialog_btn_cancel and _ok), whose texts and listeners the dialog
 * sets.
 */
public class BaseDialog extends Dialog {

    private final ViewGroup content;
    private final TextView positiveButton;
    private final TextView negativeButton;

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        super.setContentView(R.layout.ring_base_dialog);
        content = (ViewGroup) findViewById(R.id.ring_base_dialog_content);
        positiveButton = (TextView) findViewById(R.id.ringtone_common_dialog_btn_ok);
        negativeButton = (TextView) findViewById(R.id.ringtone_common_dialog_btn_cancel);
    }

    /** The dialog's own layout goes above the buttons. */
    @Override
    public void setContentView(int layoutResID) {
        content.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResID, content, true);
    }

    public void setPositiveText(String text) {
        positiveButton.setText(text);
    }

    public void setNegativeText(String text) {
        negativeButton.setText(text);
    }

    public void setPositiveListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }

    public void setNegativeListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
    }

    public void setNegativeButtonVisible(boolean visible) {
        negativeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
