/*
 * Shows a message dialog without a close button, whose button layout comes from the mode passed to
 * the constructor; the text is set afterwards through either setter.
 */
package com.zaltatro.ringtone.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.dialog.CommonDialog;
import com.zaltatro.res.R;

/**
 * 提示框，可设置显示文本
 */
public class AskDialog extends CommonDialog {

    private TextView messageView;

    public AskDialog(Context context, int mode) {
        super(context);
        initDialog(mode);
    }

    private void initDialog(int mode) {
        setButtonMode(mode);
        setCloseButtonVisible(false);
    }

    // 对话框主体
    protected View createBodyView() {
        View view = LayoutInflater.from(getContext()).
                inflate(R.layout.ring_ask_dialog_layout, null);
        // messageView is assigned only here, so both setters below need createBodyView to have run
        // first or they throw NullPointerException.
        messageView = (TextView) view.findViewById(R.id.text);
        return view;
    }

    /**
     * 设置窗口上的文字
     */
    public void setMessageText(CharSequence text) {
        messageView.setText(text);
    }

    /**
     * 设置窗口上的信息
     */
    public void setMessageResId(int textId) {
        // Takes a string resource id, so TextView resolves it against the context's resources.
        messageView.setText(textId);
    }
}
