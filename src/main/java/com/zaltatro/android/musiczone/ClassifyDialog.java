/*
 * Shows a dialog with three text options and reports the tapped option's index, 0 to 2, to an
 * optional listener before dismissing itself. The constructor picks the label set from the
 * classify value. onClick maps each option view id to its index.
 */
package com.zaltatro.android.musiczone;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.dialog.base.SimpleDialog;

public class ClassifyDialog extends SimpleDialog implements View.OnClickListener {

    private OnItemChosenListener listener;
    private int classify;

    public ClassifyDialog(Context context, int classify) {
        super(context);
        setContentView(R.layout.playlist_classify);

        super.setDialogTitle(R.string.classify_dialog_title);

        TextView item1 = (TextView) findViewById(R.id.option1);
        item1.setOnClickListener(this);
        TextView item2 = (TextView) findViewById(R.id.option2);
        item2.setOnClickListener(this);
        TextView item3 = (TextView) findViewById(R.id.option3);
        item3.setOnClickListener(this);

        this.classify = classify;

        // A classify of 1 selects one pair of labels for the first two options, and any other
        // value selects the other pair. The third label is the same in both cases.
        int[] items = new int[3];
        if (1 == classify) {
            items[0] = R.string.mc_public_cmt;
            items[1] = R.string.mc_private_cmt;
        } else {
            items[0] = R.string.mc_my_playlist_cmt;
            items[1] = R.string.mc_collected_playlist_cmt;
        }
        items[2] = R.string.mc_user_playlist_cmt;

        item1.setText(items[0]);
        item2.setText(items[1]);
        item3.setText(items[2]);
    }

    @Override
    public void onClick(View view) {
        // Without a listener, taps do nothing and the dialog stays open. The index passed on
        // matches the order of option1 to option3.
        if (null != listener) {
            int id = view.getId();
            if (R.id.option1 == id) {
                listener.onItemChosen(0);
                dismiss();
            } else if (R.id.option2 == id) {
                listener.onItemChosen(1);
                dismiss();
            } else if (R.id.option3 == id) {
                listener.onItemChosen(2);
                dismiss();
            }
        }
    }

    public void setListener(OnItemChosenListener listener) {
        this.listener = listener;
    }

    public interface OnItemChosenListener {
        void onItemChosen(int option);
    }
}
