package com.zaltatro.common.widget;

import android.content.Context;
import android.view.Window;

import com.zaltatro.android.R;

/**
 * "Loading, please wait": a small dialog with the turning loading picture and a line of text,
 * shown while a job runs.
 */
public class KGProgressDialog extends android.app.Dialog {

    private final CommonLoadingView loadingView;

    public KGProgressDialog(Context context) {
        super(context, R.style.CommDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingView = new CommonLoadingView(context);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        loadingView.setPadding(padding, padding, padding, padding);
        loadingView.setBackgroundColor(0xcc000000);
        setContentView(loadingView);
    }

    /** The text under the loading picture. */
    public void setLoadingText(CharSequence text) {
        loadingView.setText(text);
    }

    public void setMessage(CharSequence text) {
        setLoadingText(text);
    }
}
