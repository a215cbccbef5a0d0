package com.zaltatro.android.app.dialog.option;

import android.content.Context;

import com.zaltatro.common.dialog8.CustomDialog;
import com.zaltatro.common.dialog8.DialogOption;

/**
 * A dialog that offers a list of options; the one pressed is handed on by its position.
 */
public class OptionPicker extends CustomDialog {

    public interface OnOptionSelectedListener {
        void onOptionSelected(int position);
    }

    private OnOptionSelectedListener listener;

    public OptionPicker(Context context, OnOptionSelectedListener listener) {
        super(context);
        this.listener = listener;
        setButtonMode(MODE_NEGATIVE_ONLY);
    }

    public void setOnOptionSelectedListener(OnOptionSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onOptionClick(DialogOption option) {
        super.onOptionClick(option);
        if (listener != null) {
            listener.onOptionSelected(option.getPosition());
        }
    }
}
