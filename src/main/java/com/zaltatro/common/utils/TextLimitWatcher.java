package com.zaltatro.common.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Watches an input field. With a maximum length set, text typed or pasted beyond it is cut back
 * to the maximum and a tip says how long the text may be ("意见反馈字数不能超过" + "140字").
 * Screens subclass it to react to each change; without a maximum it only watches.
 */
public class TextLimitWatcher implements TextWatcher {

    private final Context context;
    private final EditText editText;
    private int maxLength;
    private String overLimitTip;

    public TextLimitWatcher(Context context, EditText editText) {
        this.context = context;
        this.editText = editText;
    }

    /** The most characters the field takes; 0 or less: no limit. */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setOverLimitTip(String tip) {
        this.overLimitTip = tip;
    }

    public void setOverLimitMessage(String tip) {
        setOverLimitTip(tip);
    }

    public void setLimitTip(String tip) {
        setOverLimitTip(tip);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (maxLength <= 0 || s == null || s.length() <= maxLength) {
            return;
        }
        s.delete(maxLength, s.length());
        if (editText != null) {
            editText.setSelection(s.length());
        }
        if (context != null && overLimitTip != null) {
            ToastUtils.show(context, overLimitTip + maxLength + "字");
        }
    }
}
