/*
 * Single-line text prompt shown as a bottom dialog. The constructor sets the window to resize for
 * the keyboard, binds the field and confirm button, and applies BaseDialog's layout. Confirm hands
 * the text to the OnConfirmListener and then dismisses, the back key dismisses directly, and each
 * show clears the field.
 */
package com.zaltatro.ktv.android.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.ktv.R;

public class InputDialog extends BaseDialog implements View.OnClickListener {

    public EditText editText;
    private Button confirmButton;
    private OnConfirmListener callBack;

    public InputDialog(Context activity, OnConfirmListener callBack) {
        super(activity);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.callBack = callBack;
        initViews(contentView);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ktv_input_dialog_layout, null);
    }

    public void initViews(View view) {
        editText = (EditText) view.findViewById(R.id.ktv_input_content);
        editText.requestFocus();
        confirmButton = (Button) view.findViewById(R.id.ktv_confirm);

        setupListeners();
        updateWindowLayout();
    }

    @Override
    protected void onShown() {
        super.onShown();
        // Runs from BaseDialog's show listener, so text from a previous showing is cleared each
        // time the dialog appears.
        editText.setText("");
    }

    private void setupListeners() {
        confirmButton.setOnClickListener(this);
        setOnKeyListener(new OnKeyListener() {
            {
                System.out.println(Hack.class);
            }

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
                boolean result = false;
                // Only the back key's ACTION_DOWN is consumed, and it dismisses without invoking
                // the listener. The matching up event returns false.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dismiss();
                    result = true;
                }
                return result;
            }
        });
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public void setMaxLength(int max) {
        // Replaces any filters already set on the field with just this length limit. For example,
        // a max of 20 stops input beyond 20 characters.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(max);
        editText.setFilters(filters);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ktv_confirm) {
            if (callBack != null) {
                // The listener sees the text before dismiss runs. Dismissing does not clear the
                // field; clearing happens on the next show.
                callBack.onClick(v, editText.getText().toString());
            }
            dismiss();
        }
    }

    public interface OnConfirmListener {
        void onClick(View view, String content);
    }
}
