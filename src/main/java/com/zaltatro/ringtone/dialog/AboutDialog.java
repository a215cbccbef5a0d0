/*
 * Shows a fixed title and message that the user can leave only by tapping OK, which dismisses the
 * dialog and finishes the hosting activity. Back-key cancel and outside-touch cancel are both
 * turned off, and the key listener also swallows the back key.
 */
package com.zaltatro.ringtone.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.resource.R;

public class AboutDialog extends Dialog {
    private Activity activity;
    private Button okButton;
    private TextView messageView, titleView;
    private CharSequence message, title;
    /** 确定按钮点击事件 */
    private View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            // Checks the id so the listener acts only for the OK button it is attached to.
            if (viewId == R.id.common_dialog_btn_ok) {
                // The dialog is dismissed first and the activity finished after it. A null
                // activity only dismisses.
                dismiss();
                if (null != activity) {
                    activity.finish();
                }
            }
        }
    };


    public AboutDialog(Activity context, CharSequence message, CharSequence title) {
        super(context, R.style.dialogStyle);
        this.activity = context;
        this.message = message;
        this.title = title;
        initViews();
    };

    private void initViews() {
        setContentView(R.layout.ring_aboutdialog);
        messageView = ((TextView) findViewById(R.id.msg));
        titleView = ((TextView) findViewById(R.id.search_view_mEditText));
        okButton = ((Button) findViewById(R.id.common_dialog_btn_ok));
        okButton.setOnClickListener(okClickListener);
        titleView.setText(title);
        messageView.setText(message);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes back on both key down and key up, so it never reaches the dialog's own
                // back handling. Other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });

    };

}
