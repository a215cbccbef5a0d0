package com.zaltatro.framework.setting.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.zaltatro.common.dialog8.CustomDialog;

/**
 * A dialog that edits one line of text: it opens with the given text, the positive button hands
 * the text to the listener, the negative button cancels.
 */
public class EditTextDialog extends CustomDialog {

    public interface InputListener {
        void onConfirm(String text);

        void onCancel();
    }

    private final InputListener listener;
    private EditText editText;

    public EditTextDialog(Context context, InputListener listener, String text) {
        super(context);
        this.listener = listener;
        editText.setText(text);
        editText.setSelection(editText.getText().length());
    }

    @Override
    protected View createContentView() {
        editText = new EditText(getContext());
        editText.setSingleLine(true);
        return editText;
    }

    public void setDialogTitle(CharSequence title) {
        setTitle(title);
    }

    @Override
    protected void onPositiveClick() {
        if (listener != null) {
            listener.onConfirm(editText.getText().toString());
        }
    }

    @Override
    protected void onNegativeClick() {
        if (listener != null) {
            listener.onCancel();
        }
    }
}
