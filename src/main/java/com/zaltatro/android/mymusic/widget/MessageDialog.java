package com.zaltatro.android.mymusic.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.dialog.tip.BaseTipDialog;

/**
 * A message with one button that closes it (the favourites' guess tab tells why no songs came).
 */
public class MessageDialog extends BaseTipDialog {

    private final TextView messageView;

    public MessageDialog(Context context, int messageId, int buttonTextId) {
        super(context);
        setContentView(R.layout.dialog_ok_cancel);
        setCancelButtonVisible(false);
        hintView.setVisibility(View.GONE);
        setOkButtonText(buttonTextId);
        messageView = (TextView) findViewById(R.id.dialog_msg_message);
        setMessage(messageId);
    }

    public void setMessage(int messageId) {
        messageView.setText(messageId);
    }
}
