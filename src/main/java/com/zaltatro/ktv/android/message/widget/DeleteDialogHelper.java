/*
 * Shows a delete dialog with one option through DialogUtils and passes the user's choice to
 * listeners set by the caller. The constructor takes an Activity, which showDialog later uses as
 * the dialog's host. Choosing the option calls DelButtonListener.onDelClick, and the negative
 * action calls NegativeClickListener.onCancel. Each listener is skipped when it is null.
 */
package com.zaltatro.ktv.android.message.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.framework.common.util.DialogUtils;

public class DeleteDialogHelper {

    private Button delButton, cancelButton;
    private DelButtonListener delListener;
    private Dialog dialog;

    /**
     * Returns this so the setter can be chained with showDialog.
     */
    public DeleteDialogHelper setDelButtonListener(DelButtonListener l) {
        delListener = l;
        return this;
    }



    public interface DelButtonListener {
        public void onDelClick();
    }

    private View view;
    private Activity activity;

    private NegativeClickListener negativeListener;

    public interface NegativeClickListener {
        public void onCancel();
    }

    public DeleteDialogHelper(Activity mActivity) {
        activity = mActivity;
        view = mActivity.getLayoutInflater().inflate(R.layout.ktv_message_del_dialog, null);
        delButton = (Button) view.findViewById(R.id.del);
        cancelButton = (Button) view.findViewById(R.id.cancel);
    }

    public void showDialog() {
        // No title is passed and the extra view array is empty. The returned dialog is kept in the
        // field.
        dialog = DialogUtils.showOptionDialog(activity, null, new String[] {
                "删除"
        }, new DialogCallback() {

            @Override
            public void onOptionClick(DialogOption row) {
                if (delListener != null) {
                    delListener.onDelClick();
                }
            }

            @Override
            public void onNegativeClick() {
                if (negativeListener != null) {
                    negativeListener.onCancel();
                }
            }
        }, new View[] {});
    }
}
