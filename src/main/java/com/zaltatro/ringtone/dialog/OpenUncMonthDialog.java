/*
 * Offers a confirm-or-cancel choice for opening a monthly service, hiding the color section when
 * only the price applies. Confirm calls the optional OnOpenConfirmListener and then closes;
 * cancel, the back key and outside touches just close.
 */
package com.zaltatro.ringtone.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.zaltatro.res.R;
import com.zaltatro.ringtone.widget.ButtonDialog;

public class OpenUncMonthDialog extends ButtonDialog {

    private OnOpenConfirmListener listener;
    private Context context;
    private boolean priceOnly;
    private LinearLayout uncColorLayout;
    private LinearLayout uncMonthLayout;

    public OpenUncMonthDialog(Context context, boolean isUncMothPriceOnly) {
        super(context, R.style.dialogStyle);
        this.context = context;
        this.priceOnly = isUncMothPriceOnly;
        setupViews();
    }

    private void setupViews() {
        this.setContentView(R.layout.ring_open_unc_month_dialog);

        uncColorLayout = (LinearLayout) findViewById(R.id.openUncColorLayout);
        uncMonthLayout = (LinearLayout) findViewById(R.id.openUncMonthLayout);

        // GONE removes the color layout from the flow, so it takes no space when priceOnly is
        // true; false shows it.
        if (priceOnly) {
            uncColorLayout.setVisibility(View.GONE);
        } else {
            uncColorLayout.setVisibility(View.VISIBLE);
        }

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        setCancelText("取消");
        setOkText("确定");
        // okListener and closeListener are field initializers, which Java runs before the
        // constructor body, so they are already set when setupViews passes them here.
        setOkListener(okListener);
        setCancelListener(closeListener);
    }


    public View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };


    public View.OnClickListener okListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is called before dismiss, so it runs while the dialog is still showing.
            if (listener != null) {
                listener.onConfirm();
            }
            dismiss();
        }
    };

    public void setListener(OnOpenConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnOpenConfirmListener {
        public void onConfirm();
    }
}
