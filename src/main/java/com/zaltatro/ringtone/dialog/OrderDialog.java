package com.zaltatro.ringtone.dialog;

import android.content.Context;

import com.zaltatro.common.dialog8.CustomDialog;
import com.zaltatro.res.R;
import com.zaltatro.ringtone.util.RingtonePrefs;

/**
 * Asks the user to confirm ordering a colour ring (its name, price in yuan and how long it plays)
 * or opening the carrier's colour-ring service (the carrier's tip); confirming hands on to the
 * callback, which goes on with the order.
 */
public class OrderDialog extends CustomDialog {

    public interface OrderDialogCallback {
        void onConfirm(Context context);
    }

    private OrderDialogCallback callback;

    public OrderDialog(Context context) {
        super(context);
        setTitle(R.string.ring_order_title);
        refresh();
    }

    public OrderDialog(Context context, int duration, String price, String name) {
        super(context);
        setTitle(R.string.ring_order_title);
        setMessage(context.getString(R.string.ring_order_message, name, price, duration));
    }

    /** Shows the carrier's current tip for opening the service. */
    public void refresh() {
        setMessage(RingtonePrefs.getCmmInterfaceTips(getContext()));
    }

    public void setCallback(OrderDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPositiveClick() {
        super.onPositiveClick();
        if (callback != null) {
            callback.onConfirm(getContext());
        }
    }
}
