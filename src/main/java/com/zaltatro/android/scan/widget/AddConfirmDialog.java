/*
 * Confirmation dialog on the shared simple layout that asks whether to add something, with its
 * delete and save-to-cloud views hidden and the left button labelled add and the right button
 * labelled don't add.
 */
package com.zaltatro.android.scan.widget;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.dialog.base.callback.DialogCallback;
import com.zaltatro.android.app.dialog.confirm.ConfirmDialog;

public class AddConfirmDialog extends ConfirmDialog {
    private TextView messageView;
    
    public AddConfirmDialog(Activity context, DialogCallback cb) {
        super(context, cb);
        setContentView(R.layout.dialog_simple);

        messageView = (TextView) findViewById(R.id.dialog_simple_message);
        // Must run after setContentView, because findViewById only finds these views once the
        // layout has been inflated.
        hideExtraViews();

        setLeftButtonText("添加");
        setRightButtonText("不添加");
    }

    private void hideExtraViews() {
        findViewById(R.id.dialog_simple_delete_layout).setVisibility(View.GONE);
        findViewById(R.id.dialog_save_to_cloud).setVisibility(View.GONE);
    }
}
