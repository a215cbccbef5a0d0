/*
 * Builds a two-button delete dialog from an inflated layout. The constructor inflates the view and
 * finds both buttons; show then creates the Dialog through DialogFactory and wires the buttons.
 * Each button dismisses the dialog before calling its listener, if one is set.
 * setOnDelButtonClickedListener returns the dialog so that it can be chained before show.
 */
package com.zaltatro.ktv.android.message.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.DialogFactory;

public class DeleteMessageDialog {

    private Activity activity;

    private View view;

    private Dialog dialog;

    private Button delButton;

    private Button cancelButton;

    private OnDelButtonClickedListener delListener;

    private OnCancelClickedListener cancelListener;

    public interface OnDelButtonClickedListener {
        public void onDelButtonClicked();
    }

    public interface OnCancelClickedListener {
        public void onCancelClicked();
    }

    public DeleteMessageDialog(Activity mActivity) {
        this.activity = mActivity;

        view = activity.getLayoutInflater().inflate(R.layout.ktv_message_del_dialog, null);
        delButton = (Button) view.findViewById(R.id.del);
        cancelButton = (Button) view.findViewById(R.id.cancel);
    }

    /**
     * Each call creates a new Dialog and rebinds both buttons to it.
     */
    public void show() {
        dialog = DialogFactory.createDialog(activity, view);
        delButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog closes first, so the listener runs with it already dismissed.
                dialog.dismiss();
                if (null != delListener) {
                    delListener.onDelButtonClicked();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (null != cancelListener) {
                    cancelListener.onCancelClicked();
                }
            }
        });

    }

    /**
     * Returns this for chaining; the listener may be set before or after show, because the click
     * handler reads the field only when the button is clicked.
     */
    public DeleteMessageDialog setOnDelButtonClickedListener(OnDelButtonClickedListener listener) {
        this.delListener = listener;
        return this;
    }
}
