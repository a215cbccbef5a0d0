/*
 * Shows a bottom input dialog whose confirm button passes the typed text to OnInputConfirmListener
 * and then closes. Callers can set input type, maximum length and hint after construction. The
 * field is emptied every time the dialog is shown, so text never carries over between shows.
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

import com.zaltatro.ktv.resource.R;

public class InputDialog extends BaseDialog implements View.OnClickListener {
    public EditText inputEditText;
    private Button confirmButton = null;
    private OnInputConfirmListener callBack;

    public InputDialog(Context context, OnInputConfirmListener callBack) {
        super(context);
        // ADJUST_RESIZE keeps the field above the soft keyboard; unlike CommentDialog, no keyboard
        // state is forced.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.callBack = callBack;
        initViews(contentView);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ktv_input_dialog_layout, null);
    }

    public void initViews(View view) {
        inputEditText = (EditText) view.findViewById(R.id.ktv_input_content);
        inputEditText.requestFocus();
        confirmButton = (Button) view.findViewById(R.id.ktv_confirm);
        bindListeners();
        // Applied at construction so a plain show() also gets the full-width, bottom layout.
        applyLayoutParams();
    }

    @Override
    protected void onDialogShow() {
        super.onDialogShow();
        // Because this runs on every show, text set with setText before showing is wiped; only the
        // hint survives.
        inputEditText.setText("");
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(this);

        setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean consumed = false;
                // 按下后退键时关闭对话框
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dismiss();
                    consumed = true;
                }

                return consumed;
            }
        });
    }

    public void setInputType(int tyoe) {
        inputEditText.setInputType(tyoe);
    }

    public void setMaxLength(int maxLength) {
        // setFilters replaces any filters already on the field. For example, maxLength 20 stops
        // typed or pasted text beyond 20 characters.
        InputFilter[] inputfilter = {new InputFilter.LengthFilter(maxLength)};
        inputEditText.setFilters(inputfilter);
    }

    public void setHint(String hint) {
        inputEditText.setHint(hint);
    }

    public interface OnInputConfirmListener {
        public void onClick(View v, String content);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ktv_confirm) {
            if (callBack != null) {
                // The text is passed unchecked and may be empty, and the dialog is dismissed even
                // when callBack is null.
                callBack.onClick(v, inputEditText.getText().toString());
            }
            dismiss();
        }
    }
}
